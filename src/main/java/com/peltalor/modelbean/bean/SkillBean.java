package com.peltalor.modelbean.bean;

/**
 * Plain holder with no checks. Price and level are text; only value is numeric.
 */
public class SkillBean {

    public String label;
    public String code;
    public String price;
    public String level;
    public int value;
}
