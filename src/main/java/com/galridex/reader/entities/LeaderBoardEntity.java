/*
 * One leaderboard row: a name, marksObtainer as text, a rank and a profile image URL, each with a
 * plain getter and setter.
 */
package com.galridex.reader.entities;

public class LeaderBoardEntity implements java.io.Serializable {
    private String name;
    /**
     * A string, not a number, so sorting rows by it compares text unless the caller parses it
     * first. For example, "10" sorts before "9".
     */
    private String marksObtainer;
    /**
     * Defaults to 0 when not set; nothing here checks that ranks are unique or ordered.
     */
    private int rank;
    private String profileImageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarksObtainer() {
        return marksObtainer;
    }

    public void setMarksObtainer(String marksObtainer) {
        this.marksObtainer = marksObtainer;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
