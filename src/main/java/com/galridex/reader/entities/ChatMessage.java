package com.galridex.reader.entities;

import java.util.Date;

/**
 * A message of a live class's chat, as stored in its Firestore collection (fields date, txt,
 * uname, uid); the id is the document's id, set after reading.
 */
public class ChatMessage implements java.io.Serializable {
    private String id;
    private Date date;
    private String txt;
    private String uname;
    private String uid;

    public ChatMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
