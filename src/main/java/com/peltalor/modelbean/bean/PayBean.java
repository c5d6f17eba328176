/*
 * Plain holder for four strings: price, totalPrice, prepay and oid.
 */
package com.peltalor.modelbean.bean;

public class PayBean {

    /**
     * Amounts are kept as text, not numbers, so callers must parse them before comparing or
     * adding.
     */
    String price;
    String totalPrice;
    String prepay;
    String oid;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPrepay() {
        return prepay;
    }

    public void setPrepay(String prepay) {
        this.prepay = prepay;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

}
