/*
 * Plain holder for five strings named icon, tip, title colour, title and tag. titleColor is kept
 * as raw text; nothing here parses it into a colour value, and every field stays null until set.
 */
package com.peltalor.modelbean.bean;

public class MainTabBean {

    String icon;
    String tip;
    String titleColor;
    String title;
    String tag;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
