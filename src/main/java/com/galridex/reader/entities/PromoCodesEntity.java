/*
 * A promo code with its id, the code text and a description, each a plain string field with a
 * getter and setter and no validation.
 */
package com.galridex.reader.entities;

public class PromoCodesEntity implements java.io.Serializable {
    private String id;
    private String code;
    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getId() {
        return id;
    }
}
