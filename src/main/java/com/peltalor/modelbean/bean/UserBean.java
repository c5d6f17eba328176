/*
 * Plain serializable record of one user: identity and profile strings, int measurements and
 * scores, string arrays, three string sets and a SkillBean array. Every accessor passes references
 * straight through, so arrays and sets returned by getters are the bean's own and changing them
 * changes the bean. Implementing Serializable lets the whole record be written out and read back,
 * which works only while every non-null field's type can itself be serialized.
 */
package com.peltalor.modelbean.bean;

import java.io.Serializable;
import java.util.HashSet;

public class UserBean implements Serializable {

    /**
     * Fixed version id: serialized copies stay readable after class changes only while this stays
     * 1; changing it makes older serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ActivityBinder.trackShare logs this id when a user is shared.
     */
    String id;
    String name;
    String head;
    String bg;
    String cup;
    String gender;
    String phone;
    String experience;
    String dgtoken;
    String dguid;
    String invStatus;
    String kw;
    /**
     * Count kept as text, unlike the int fields below, so callers parse it before any arithmetic.
     */
    String collCount;
    /**
     * The int fields from here on default to 0 when never set, so a stored 0 cannot be told apart
     * from a missing value.
     */
    int cert;
    int level;
    int miFill;
    int mscore;
    int ascore;
    int bust;
    int height;
    int hips;
    int shoes;
    int waist;
    int weight;
    /**
     * Array fields default to null rather than empty, so callers must check before iterating.
     */
    String[] photo;
    String[] video;
    String[] stid;
    /**
     * Each HashSet keeps a string only once and in no set order; adding a duplicate leaves the set
     * unchanged. All three sets are null until set.
     */
    HashSet<String> coll;
    HashSet<String> failSks;
    HashSet<String> ckSks;
    /**
     * SkillBean must also be Serializable, otherwise serializing a user whose skill array holds
     * elements throws NotSerializableException.
     */
    SkillBean[] skill;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getCup() {
        return cup;
    }

    public void setCup(String cup) {
        this.cup = cup;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getDgtoken() {
        return dgtoken;
    }

    public void setDgtoken(String dgtoken) {
        this.dgtoken = dgtoken;
    }

    public String getDguid() {
        return dguid;
    }

    public void setDguid(String dguid) {
        this.dguid = dguid;
    }

    public String getInvStatus() {
        return invStatus;
    }

    public void setInvStatus(String invStatus) {
        this.invStatus = invStatus;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getCollCount() {
        return collCount;
    }

    public void setCollCount(String collCount) {
        this.collCount = collCount;
    }

    public int getCert() {
        return cert;
    }

    public void setCert(int cert) {
        this.cert = cert;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMiFill() {
        return miFill;
    }

    public void setMiFill(int miFill) {
        this.miFill = miFill;
    }

    public int getMscore() {
        return mscore;
    }

    public void setMscore(int mscore) {
        this.mscore = mscore;
    }

    public int getAscore() {
        return ascore;
    }

    public void setAscore(int ascore) {
        this.ascore = ascore;
    }

    public int getBust() {
        return bust;
    }

    public void setBust(int bust) {
        this.bust = bust;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHips() {
        return hips;
    }

    public void setHips(int hips) {
        this.hips = hips;
    }

    public int getShoes() {
        return shoes;
    }

    public void setShoes(int shoes) {
        this.shoes = shoes;
    }

    public int getWaist() {
        return waist;
    }

    public void setWaist(int waist) {
        this.waist = waist;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String[] getPhoto() {
        return photo;
    }

    public void setPhoto(String[] photo) {
        this.photo = photo;
    }

    public String[] getVideo() {
        return video;
    }

    public void setVideo(String[] video) {
        this.video = video;
    }

    public String[] getStid() {
        return stid;
    }

    public void setStid(String[] stid) {
        this.stid = stid;
    }

    /**
     * Returns the live set, so adding to or removing from it changes this user directly.
     */
    public HashSet<String> getColl() {
        return coll;
    }

    public void setColl(HashSet<String> coll) {
        this.coll = coll;
    }

    public HashSet<String> getFailSks() {
        return failSks;
    }

    public void setFailSks(HashSet<String> failSks) {
        this.failSks = failSks;
    }

    public HashSet<String> getCkSks() {
        return ckSks;
    }

    public void setCkSks(HashSet<String> ckSks) {
        this.ckSks = ckSks;
    }

    public SkillBean[] getSkill() {
        return skill;
    }

    /**
     * Stores the caller's array itself; later writes to that array show up in this bean.
     */
    public void setSkill(SkillBean[] skill) {
        this.skill = skill;
    }

}
