/*
 * Plain holder for an int type plus price, time and title strings; type starts at 0 and the
 * strings at null until set, and amounts stay text for callers to parse.
 */
package com.peltalor.modelbean.bean;

public class WalletBean {

    int type;
    String price;
    String time;
    String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
