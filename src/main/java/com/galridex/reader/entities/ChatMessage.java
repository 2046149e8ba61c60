package com.galridex.reader.entities;

public class ChatMessage implements java.io.Serializable {
    private String id;

    public String getId() {
        return id;
    }

}
