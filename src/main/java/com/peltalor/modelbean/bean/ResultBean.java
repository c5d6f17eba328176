/*
 * Plain holder for an int success code, a message and data kept as unparsed text; nothing here
 * checks what the code's values mean.
 */
package com.peltalor.modelbean.bean;

public class ResultBean {

    int success;
    String message;
    String data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
