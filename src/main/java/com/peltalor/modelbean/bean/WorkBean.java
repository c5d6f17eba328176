/*
 * Serializable record of a work listing: its poster (cid), photo, title, pricing, status,
 * schedule, location, counters, and the users attached as models, applicants, invitees and signed.
 * Every accessor except setStartTime simply reads or writes its field without checks. setStartTime
 * passes the incoming text through AppUtils.stripTimeSuffix before storing it, so getStartTime
 * returns the processed form rather than the value that was passed in.
 */
package com.peltalor.modelbean.bean;

import com.peltalor.modelbean.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkBean implements Serializable {

    /**
     * The serial version is fixed, so deserialization does not depend on a hash computed from the
     * class shape; changing this value breaks reading objects written with the old one.
     */
    private static final long serialVersionUID = 1757085848521953819L;

    /**
     * Fields are package-private, so other classes in the bean package can reach them without the
     * accessors. UserBean is written along with this object, so it must be Serializable or writing
     * a WorkBean fails.
     */
    UserBean cid;
    String id, photo, title, gender, priceUnit, priceStr,
            workStatus, workType, priceLong, introduction;
    /**
     * The setter and getter hand over the same array, so a caller who edits the returned array
     * also changes this bean.
     */
    String[] times;
    String startTime, address;
    /**
     * All four user lists are stored by reference, and any of them can be null until set; later
     * changes a caller makes to a list it passed in show through the getters.
     */
    ArrayList<UserBean> models;
    ArrayList<UserBean> applyModels;
    ArrayList<UserBean> inviteModels;
    ArrayList<UserBean> signedModels;
    String hfrom, hto;
    int pplCount, modelCount, browseCount;
    /**
     * Coordinates have no range check, and a bean that was never given a location reports 0.0,
     * 0.0.
     */
    double latitude, longitude;
    /**
     * These int fields stay 0 until set, and interview stays false.
     */
    int comBtn, mdlBtn, quantity, priceFrom;
    boolean interview;

    public int getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(int priceFrom) {
        this.priceFrom = priceFrom;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getPriceLong() {
        return priceLong;
    }

    public void setPriceLong(String priceLong) {
        this.priceLong = priceLong;
    }

    public String getHfrom() {
        return hfrom;
    }

    public void setHfrom(String hfrom) {
        this.hfrom = hfrom;
    }

    public String getHto() {
        return hto;
    }

    public void setHto(String hto) {
        this.hto = hto;
    }

    public ArrayList<UserBean> getSignedModels() {
        return signedModels;
    }

    public void setSignedModels(ArrayList<UserBean> signedModels) {
        this.signedModels = signedModels;
    }

    public ArrayList<UserBean> getApplyModels() {
        return applyModels;
    }

    public void setApplyModels(ArrayList<UserBean> applyModels) {
        this.applyModels = applyModels;
    }

    public ArrayList<UserBean> getInviteModels() {
        return inviteModels;
    }

    public void setInviteModels(ArrayList<UserBean> inviteModels) {
        this.inviteModels = inviteModels;
    }

    public int getModelCount() {
        return modelCount;
    }

    public void setModelCount(int modelCount) {
        this.modelCount = modelCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public UserBean getCid() {
        return cid;
    }

    public void setCid(UserBean cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isInterview() {
        return interview;
    }

    public void setInterview(boolean interview) {
        this.interview = interview;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getPplCount() {
        return pplCount;
    }

    public void setPplCount(int pplCount) {
        this.pplCount = pplCount;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public ArrayList<UserBean> getModels() {
        return models;
    }

    public void setModels(ArrayList<UserBean> models) {
        this.models = models;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String time) {
        this.startTime = AppUtils.stripTimeSuffix(time);
    }

    public String[] getTimes() {
        return times;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public int getComBtn() {
        return comBtn;
    }

    public void setComBtn(int comBtn) {
        this.comBtn = comBtn;
    }

    public int getMdlBtn() {
        return mdlBtn;
    }

    public void setMdlBtn(int mdlBtn) {
        this.mdlBtn = mdlBtn;
    }
}
