/*
 * Plain holder for one item with id, type, title, url, cover and creation time as strings, plus
 * two lists of loosely typed maps, paragraph and voteModel. Setters store the given list
 * references and getters return them, so edits made through either side show up in the bean.
 */
package com.peltalor.modelbean.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class NewBean {

    String id;
    String type;
    String title;
    String url;
    String cover;
    String createTime;
    /**
     * Each entry maps text keys to untyped values, so readers must cast values themselves; the
     * list is null until set.
     */
    ArrayList<HashMap<String, Object>> paragraph;
    ArrayList<HashMap<String, Object>> voteModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<HashMap<String, Object>> getParagraph() {
        return paragraph;
    }

    public void setParagraph(ArrayList<HashMap<String, Object>> paragraph) {
        this.paragraph = paragraph;
    }

    public ArrayList<HashMap<String, Object>> getVoteModel() {
        return voteModel;
    }

    public void setVoteModel(ArrayList<HashMap<String, Object>> voteModel) {
        this.voteModel = voteModel;
    }

}
