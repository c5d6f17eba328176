/*
 * Holds a user and two scores. setRating stores the value as the time score for type 1 or the
 * manner score for type 2, and ignores any other type.
 */
package com.peltalor.modelbean.bean;

public class RatingBean {

    int timeScore, mannerScore;

    UserBean ub;

    public UserBean getUb() {
        return ub;
    }

    public void setUb(UserBean ub) {
        this.ub = ub;
    }

    public int getTimeScore() {
        return timeScore;
    }

    public void setRating(int type, int value) {
        switch (type){
            case 1:
                this.timeScore = value;
                break;
            case 2:
                this.mannerScore = value;
                break;
        }
    }

    public int getMannerScore() {
        return mannerScore;
    }
}
