/*
 * Holds a user's punch-card figures as ints and the user's identity and time details as strings.
 * All of them are read and written through getters and setters with no checks.
 */
package com.jalreto.zto.bean;

public class SignInEntity {
    private String name;
    private String companyName;
    private String avatar;
    private String uuid;
    /**
     * The int fields start at 0 and the strings at null until a setter runs, and no field is
     * derived from another.
     */
    private int punchcardCount;
    private int punchcardRanking;
    private int beatPerc;
    /**
     * Kept as a string; nothing here parses or formats it.
     */
    private String lastPunchcardTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPunchcardCount() {
        return punchcardCount;
    }

    public void setPunchcardCount(int punchcardCount) {
        this.punchcardCount = punchcardCount;
    }

    public int getPunchcardRanking() {
        return punchcardRanking;
    }

    public void setPunchcardRanking(int punchcardRanking) {
        this.punchcardRanking = punchcardRanking;
    }

    public int getBeatPerc() {
        return beatPerc;
    }

    public void setBeatPerc(int beatPerc) {
        this.beatPerc = beatPerc;
    }

    public String getLastPunchcardTime() {
        return lastPunchcardTime;
    }

    public void setLastPunchcardTime(String lastPunchcardTime) {
        this.lastPunchcardTime = lastPunchcardTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
