/*
 * Serializable skill entry whose public fields are a label, code, price, level and integer value.
 */
package com.peltalor.modelbean.bean;

import java.io.Serializable;

public class SkillBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String label;
    public String code;
    public String price;
    public String level;
    public int value;
}
