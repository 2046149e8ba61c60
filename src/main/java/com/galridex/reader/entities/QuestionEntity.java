package com.galridex.reader.entities;

public class QuestionEntity implements java.io.Serializable {
    private String objective;
    private String questionId;
    private String reviseListColor;

    public String getObjective() {
        return objective;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getReviseListColor() {
        return reviseListColor;
    }

}
