/*
 * Plain holder for five strings: message text, creation time, type, wid and cid.
 * AppUtils.getMessageIconRes gives the work icon only for a msgType of "WORK" and the system icon
 * for any other value, null included.
 */
package com.peltalor.modelbean.bean;

public class MessageBean {

    String message;
    String createTime;
    String msgType;
    String wid;
    String cid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

}
