/*
 * Plain holder for a title, three item strings, three key strings, a custom string, a boolean tip
 * and an int customStatus, each with a getter and setter that only store or return the value.
 */
package com.peltalor.modelbean.bean;

public class SelectItem {

    String title;
    String item1;
    String item2;
    String item3;
    String key1;
    String key2;
    String key3;
    String custom;
    /**
     * The getter uses the is prefix, so bean-style readers see this property as tip; it is false
     * until set.
     */
    boolean tip;
    /**
     * Starts at 0 until set, while all the string fields start as null; nothing here limits which
     * values it may take.
     */
    int customStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getItem3() {
        return item3;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public int getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(int customStatus) {
        this.customStatus = customStatus;
    }

}
