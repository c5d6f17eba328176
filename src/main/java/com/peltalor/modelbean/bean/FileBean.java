/*
 * Plain data holder with a name, a path, a firstimage string and a childImg string array, each
 * behind a getter and setter that do no checks.
 */
package com.peltalor.modelbean.bean;

public class FileBean {

    String name;
    String path;
    String firstimage;
    String[] childImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstimage() {
        return firstimage;
    }

    public void setFirstimage(String firstimage) {
        this.firstimage = firstimage;
    }

    /**
     * Returns the bean's own array, so changing its elements changes this bean.
     */
    public String[] getChildImg() {
        return childImg;
    }

    public void setChildImg(String[] childImg) {
        this.childImg = childImg;
    }

}
