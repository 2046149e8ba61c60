/*
 * One variant of a product: an id, a product type, a selection flag, the hasPricingPlan2 flag and
 * the list of validity variants under it, each read and written directly.
 */
package com.galridex.reader.entities;

public class ProductVariant implements java.io.Serializable {
    /**
     * Per instance only. Marking one variant selected does not clear the others, so code that
     * allows a single choice must unset the rest itself.
     */
    private boolean selected;
    private String id;
    private String productType;
    /**
     * Null until set. The getter returns the same list instance, so changes made through it show
     * in this variant.
     */
    private java.util.ArrayList<com.galridex.reader.entities.ValidityVariant> validityVariants;
    private boolean hasPricingPlan2;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public java.util.ArrayList<com.galridex.reader.entities.ValidityVariant> getValidityVariants() {
        return validityVariants;
    }

    public void setValidityVariants(java.util.ArrayList<com.galridex.reader.entities.ValidityVariant> validityVariants) {
        this.validityVariants = validityVariants;
    }

    public boolean isHasPricingPlan2() {
        return hasPricingPlan2;
    }

    public void setHasPricingPlan2(boolean hasPricingPlan2) {
        this.hasPricingPlan2 = hasPricingPlan2;
    }

}
