/*
 * Places one question in a revision list: its id, its number and a status string, each set and
 * read directly.
 */
package com.galridex.reader.entities;

public class ReviseQuestionsEntity implements java.io.Serializable {
    private String questionId;
    /**
     * Defaults to 0 if never set. Nothing checks that numbers are unique or consecutive across
     * entries.
     */
    private int questionNo;
    private String questionStatus;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }


    public String getQuestionId() {
        return questionId;
    }

    public int getQuestionNo() {
        return questionNo;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }
}
