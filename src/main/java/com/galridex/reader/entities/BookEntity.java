/*
 * Carries what one course or book listing shows or acts on: identity, catalogue text, availability
 * flags, counts, ratings, package contents, variants, pricing and trial terms, media and raw JSON
 * strings. Every setter stores its argument as given and every getter returns the stored value,
 * with no checks, conversions or derived fields. Keeping related values consistent, such as price
 * against mrp and discount, is left to the code that fills the object. Three members are also
 * public fields, and three values can only be read.
 */
package com.galridex.reader.entities;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape. Adding,
 * removing or retyping a field therefore makes instances serialized before the change unreadable.
 * Serializing an instance also needs every object it references, including the elements of both
 * lists, to be serializable.
 */
public class BookEntity implements java.io.Serializable {
    /**
     * Kept as a raw JSON string rather than parsed; readers must parse it themselves and handle
     * null when it was never set.
     */
    private String bookJsonObject;
    private boolean freeTrial;
    /**
     * Not tied to freeTrial here, so trialDays can be non-zero while freeTrial is false, or the
     * reverse.
     */
    private int trialDays;
    /**
     * Money-like text, like price and mrp; no numeric parsing happens in this class.
     */
    private String setupFee;
    private String bookIdExist;
    private String bookType;
    private String author;
    /**
     * bookId, title and publisher are public as well as reachable through accessors, so code may
     * write them directly. Because the setters only assign, both routes leave the same state.
     */
    public String bookId;
    /**
     * The field and both of its accessors use this exact spelling. The field name is part of the
     * serialized form, so renaming it breaks reading instances serialized earlier.
     */
    private String donloadStatus;
    private String thumbnailUrl;
    public String title;
    private String webUrlId;
    private boolean availableOnAndroid;
    private boolean availableForMarket;
    /**
     * liveTestCount and liveClassCount are plain ints starting at 0, so an unset count reads the
     * same as a real zero.
     */
    private int liveTestCount;
    private int liveClassCount;
    private boolean availableForMembership;
    /**
     * An int with no range check; nothing here keeps it within 0 to 100 or any other bound.
     */
    private int courseProgress;
    private boolean certificate;
    private boolean showValidity;
    private String courseType;
    private boolean isAllowOffLine;
    private int userCount;
    private int discussionCount;
    private String subject;
    /**
     * Stored separately from validity and validityType and never computed from them, so all three
     * must be set together if they are to agree.
     */
    private boolean expired;
    private String validityType;
    private String displayLanguage;
    public String publisher;
    /**
     * coursesCountPackage and usersCountPackage are not derived from coursesPackage, so this count
     * and the list's size can differ.
     */
    private int coursesCountPackage;
    private String productType;
    private int usersCountPackage;
    private String defaultCover;
    /**
     * The setter keeps the caller's list reference and the getter hands back that same list, so
     * changes made through either side show up in this entity. The field starts null, unlike
     * productVariants.
     */
    private java.util.ArrayList<com.galridex.reader.models.CoursePackageItem> coursesPackage;
    private String category;
    private boolean hidePackageRibbon;
    private boolean allowReview;
    private String rating;
    private int totalRatings;
    private boolean isSample;
    /**
     * Both JSON arrays are stored as text, and nothing here checks that they hold valid JSON or an
     * array.
     */
    private String sampleSectionJsonArray;
    private String courseTocItemsJsonArray;
    private boolean singleClickCheckout;
    private boolean hasPhysicalGoods;
    private String validity;
    private String description;
    private boolean pricingPlanAdded;
    private boolean productVariant;
    /**
     * Starts as an empty list, so getProductVariants() returns a non-null list until
     * setProductVariants is given null. The setter replaces the reference rather than copying it,
     * and the getter exposes that same list for changes.
     */
    private java.util.ArrayList<com.galridex.reader.entities.ProductVariant> productVariants = new java.util.ArrayList<>();
    private boolean allowSubscription;
    /**
     * price, mrp, discount and priceWithoutTax are separate strings, and none is derived from the
     * others. For instance, mrp "500" with discount "20" does not make price "400" here, so
     * whoever fills the object must set each value.
     */
    private String price;
    private String mrp;
    private String discount;
    private String priceWithoutTax;
    private String courseCreditLabel;
    /**
     * Size text; any numeric comparison or display formatting needs parsing outside this class.
     */
    private String sizeInMb;
    private String totalQuestionCount;
    private String videoUrl;
    /**
     * An int defaulting to 0; the class records no unit and checks no range.
     */
    private int videoDuration;
    /**
     * Nothing in the class assigns this field, so it reads false unless restored by
     * deserialization or set by reflection.
     */
    private boolean recurringCheckoutV2;
    /**
     * Initialized to an empty string, and nothing in the class reassigns it. getPriceEndingLabel()
     * therefore returns non-null on a new instance, unlike the other string fields.
     */
    private String priceEndingLabel = "";
    /**
     * Read-only like recurringCheckoutV2, so a new instance reports false.
     */
    private boolean freeTrialAvailableForHome;

    public String getBookJsonObject() {
        return bookJsonObject;
    }

    public void setBookJsonObject(String bookJsonObject) {
        this.bookJsonObject = bookJsonObject;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public String getSetupFee() {
        return setupFee;
    }

    public void setSetupFee(String setupFee) {
        this.setupFee = setupFee;
    }

    public String getBookIdExist() {
        return bookIdExist;
    }

    public void setBookIdExist(String bookIdExist) {
        this.bookIdExist = bookIdExist;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getDonloadStatus() {
        return donloadStatus;
    }

    public void setDonloadStatus(String donloadStatus) {
        this.donloadStatus = donloadStatus;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrlId() {
        return webUrlId;
    }

    public void setWebUrlId(String webUrlId) {
        this.webUrlId = webUrlId;
    }

    public boolean isAvailableOnAndroid() {
        return availableOnAndroid;
    }

    public void setAvailableOnAndroid(boolean availableOnAndroid) {
        this.availableOnAndroid = availableOnAndroid;
    }

    public boolean isAvailableForMarket() {
        return availableForMarket;
    }

    public void setAvailableForMarket(boolean availableForMarket) {
        this.availableForMarket = availableForMarket;
    }

    public int getLiveTestCount() {
        return liveTestCount;
    }

    public void setLiveTestCount(int liveTestCount) {
        this.liveTestCount = liveTestCount;
    }

    public int getLiveClassCount() {
        return liveClassCount;
    }

    public void setLiveClassCount(int liveClassCount) {
        this.liveClassCount = liveClassCount;
    }

    public boolean isAvailableForMembership() {
        return availableForMembership;
    }

    public void setAvailableForMembership(boolean availableForMembership) {
        this.availableForMembership = availableForMembership;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(int courseProgress) {
        this.courseProgress = courseProgress;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public boolean isShowValidity() {
        return showValidity;
    }

    public void setShowValidity(boolean showValidity) {
        this.showValidity = showValidity;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Pairs with setIsAllowOffLine rather than a setAllowOffLine, so the read and write names
     * differ in form. Searching for one name will not find the other.
     */
    public boolean isAllowOffLine() {
        return isAllowOffLine;
    }

    public void setIsAllowOffLine(boolean isAllowOffLine) {
        this.isAllowOffLine = isAllowOffLine;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getDiscussionCount() {
        return discussionCount;
    }

    public void setDiscussionCount(int discussionCount) {
        this.discussionCount = discussionCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getValidityType() {
        return validityType;
    }

    public void setValidityType(String validityType) {
        this.validityType = validityType;
    }

    public void setDisplayLanguage(String displayLanguage) {
        this.displayLanguage = displayLanguage;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getCoursesCountPackage() {
        return coursesCountPackage;
    }

    public void setCoursesCountPackage(int coursesCountPackage) {
        this.coursesCountPackage = coursesCountPackage;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setUsersCountPackage(int usersCountPackage) {
        this.usersCountPackage = usersCountPackage;
    }

    public void setDefaultCover(String defaultCover) {
        this.defaultCover = defaultCover;
    }

    public java.util.ArrayList<com.galridex.reader.models.CoursePackageItem> getCoursesPackage() {
        return coursesPackage;
    }

    public void setCoursesPackage(java.util.ArrayList<com.galridex.reader.models.CoursePackageItem> coursesPackage) {
        this.coursesPackage = coursesPackage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHidePackageRibbon() {
        return hidePackageRibbon;
    }

    public void setHidePackageRibbon(boolean hidePackageRibbon) {
        this.hidePackageRibbon = hidePackageRibbon;
    }

    public boolean isAllowReview() {
        return allowReview;
    }

    public void setAllowReview(boolean allowReview) {
        this.allowReview = allowReview;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getTotalRatings() {
        return totalRatings;
    }

    public void setTotalRatings(int totalRatings) {
        this.totalRatings = totalRatings;
    }

    public void setIsSample(boolean isSample) {
        this.isSample = isSample;
    }

    public void setSampleSectionJsonArray(String sampleSectionJsonArray) {
        this.sampleSectionJsonArray = sampleSectionJsonArray;
    }

    public void setCourseTocItemsJsonArray(String courseTocItemsJsonArray) {
        this.courseTocItemsJsonArray = courseTocItemsJsonArray;
    }

    public boolean isSingleClickCheckout() {
        return singleClickCheckout;
    }

    public void setSingleClickCheckout(boolean singleClickCheckout) {
        this.singleClickCheckout = singleClickCheckout;
    }

    public boolean isHasPhysicalGoods() {
        return hasPhysicalGoods;
    }

    public void setHasPhysicalGoods(boolean hasPhysicalGoods) {
        this.hasPhysicalGoods = hasPhysicalGoods;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPricingPlanAdded() {
        return pricingPlanAdded;
    }

    public void setPricingPlanAdded(boolean pricingPlanAdded) {
        this.pricingPlanAdded = pricingPlanAdded;
    }

    public boolean isProductVariant() {
        return productVariant;
    }

    public void setProductVariant(boolean productVariant) {
        this.productVariant = productVariant;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this entity.
     */
    public java.util.ArrayList<com.galridex.reader.entities.ProductVariant> getProductVariants() {
        return productVariants;
    }

    public void setProductVariants(java.util.ArrayList<com.galridex.reader.entities.ProductVariant> productVariants) {
        this.productVariants = productVariants;
    }

    public boolean isAllowSubscription() {
        return allowSubscription;
    }

    public void setAllowSubscription(boolean allowSubscription) {
        this.allowSubscription = allowSubscription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(String priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public void setCourseCreditLabel(String courseCreditLabel) {
        this.courseCreditLabel = courseCreditLabel;
    }

    public void setSizeInMb(String sizeInMb) {
        this.sizeInMb = sizeInMb;
    }

    public String getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(String totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isRecurringCheckoutV2() {
        return recurringCheckoutV2;
    }

    public String getPriceEndingLabel() {
        return priceEndingLabel;
    }

    public boolean isFreeTrialAvailableForHome() {
        return freeTrialAvailableForHome;
    }


    public String getDisplayLanguage() {
        return displayLanguage;
    }

    public int getUsersCountPackage() {
        return usersCountPackage;
    }

    public String getDefaultCover() {
        return defaultCover;
    }

    /**
     * Reads the field of the same name, which Java allows because fields and methods are looked up
     * separately. It is written by setIsSample.
     */
    public boolean isSample() {
        return isSample;
    }

    public String getSampleSectionJsonArray() {
        return sampleSectionJsonArray;
    }

    public String getCourseTocItemsJsonArray() {
        return courseTocItemsJsonArray;
    }

    public String getValidity() {
        return validity;
    }

    public String getCourseCreditLabel() {
        return courseCreditLabel;
    }

    public String getSizeInMb() {
        return sizeInMb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
