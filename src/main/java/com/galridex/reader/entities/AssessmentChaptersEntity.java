/*
 * Pairs a chapter name with its list of goal results. Nothing in the class assigns either field,
 * so a newly constructed instance returns null from both getters.
 */
package com.galridex.reader.entities;

public class AssessmentChaptersEntity implements java.io.Serializable {
    private String chapterName;
    private java.util.ArrayList<AssessmentGoalsEntity> goalList;

    public String getChapterName() {
        return chapterName;
    }

    public java.util.ArrayList<AssessmentGoalsEntity> getGoalList() {
        return goalList;
    }

}
