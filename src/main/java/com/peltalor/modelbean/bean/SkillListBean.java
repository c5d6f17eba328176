/*
 * A row made of a title plus three parallel slots of price, image, label and id.
 */
package com.peltalor.modelbean.bean;

public class SkillListBean {
    public String title;
    public String price1, price2, price3;
    public String image1, image2, image3;
    public String label1, label2, label3;
    public String id1, id2, id3;
}
