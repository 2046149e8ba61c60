/*
 * Pairs a suggestion's id with its fname text through plain getters and setters, storing each
 * value unchanged.
 */
package com.galridex.reader.entities;

public class AutoSuggestEntity implements java.io.Serializable {
    private String fname;
    private String id;

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getFname() {
        return fname;
    }
}
