/*
 * Holds the state of one quiz run in a shared instance: questions, current index, per-question
 * result arrays, an answer map, per-test progress JSON, section attempt counters, and timing and
 * display flags. getInstance creates the instance lazily, recreate replaces it, and clearAll drops
 * it so the next getInstance starts fresh. Results must be created by initResults or setResults
 * before putResultArray or getResultArray run. Attempt checks find a section by its status string
 * and compare its position against its downloadId.
 */
package app.common;

import com.galridex.reader.entities.QuestionEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizSession {

        /**
         * Shared instance behind getInstance, recreate and clearAll; it is replaced as a whole,
         * never reset field by field.
         */
        private static QuizSession instance;
        private boolean active;
        private boolean ready;
        private String sessionId, userId, testId;

        private String prompt, selectedOption, feedback, nextAction, status, subtitle, courseName;
        private ArrayList<QuestionEntity> questions;

        private int currentIndex;
        /**
         * Maps each question id to a JSONArray of its recorded results; null until initResults or
         * setResults.
         */
        private JSONObject results;
        private HashMap<String, String> answerMap;
        private ArrayList<String> selectedIds;

        private boolean submitted, finished, paused, locked, hidden, completed, reviewMode, autoPlay, muted;
        /**
         * Attempt counters searched by getStatus(): getPosition() is the count used and
         * getDownloadId() is the limit; null until setSectionId.
         */
        private ArrayList<DownloadRecord> sections;

        private long startTime, endTime, lastSync;
        /**
         * progress maps a test id to its saved progress object and is created on the first
         * putProgress.
         */
        private JSONObject metadata, progress;

        /**
         * Only strings and collections get starting values here; sessionId, testId, results,
         * metadata, progress and sections stay null, the other booleans stay false and
         * currentIndex stays 0.
         */
        public QuizSession() {
                muted = false;
                locked = false;
                subtitle = "";
                nextAction = "";
                startTime = 0L;
                endTime = 0L;
                autoPlay = false;
                userId = "";
                selectedOption = "";
                status = "";
                courseName = "";
                answerMap = new HashMap<>();
                questions = new ArrayList<>();
                selectedIds = new ArrayList<>();
                prompt = "";
                feedback = "";
        }

        // Drops any existing session and starts a fresh one.
        public static QuizSession recreate(){
             // Callers still holding the previous instance keep using it; only later getInstance
             // calls see the new one.
             if(instance!=null)
                instance = null;

             instance = new QuizSession();
             return instance;
        }

        public static QuizSession getInstance(){
                if (instance == null) {
                        instance = new QuizSession();
                }
                return instance;
        }

        /**
         * Returns null both when no progress has been stored yet and when entryId has no entry, so
         * callers cannot tell these cases apart.
         */
        public JSONObject getProgressEntry(String entryId) throws JSONException {
                if(progress == null){
                    return null;
                }
                if(progress.has(entryId)){
                        return progress.getJSONObject(entryId);
                }
                return null;
        }

        /**
         * The parameters shadow the fields; this.progress is the map of all entries, and put
         * replaces any earlier entry for the same id.
         */
        public void putProgress(String testId, JSONObject progress) throws JSONException {
                if(this.progress == null)
                    this.progress = new JSONObject();
                this.progress.put(testId, progress);
        }

        public void removeProgress(String testId) {
                if(progress == null) return;
                if(progress.has(testId)){
                        progress.remove(testId);
                }
        }

        public void setFinished(boolean paramBoolean) {
                this.finished = paramBoolean;
        }

        public boolean isFinished() {
                return this.finished;
        }

        public String getUserId() {
                return this.userId;
        }

        public void setUserId(String paramString) {
                this.userId = paramString;
        }

        public long getEndTime() {
                return this.endTime;
        }

        public void setEndTime(long paramLong) {
                this.endTime = paramLong;
        }

        /**
         * Stores the list reference itself, so later changes the caller makes to it show up in
         * canAttempt, getMaxAttempts and adjustAttempts.
         */
        public void setSectionId(ArrayList<DownloadRecord> paramInt) {
                this.sections = paramInt;
        }

        public void setSelectedOption(String paramString) {
                this.selectedOption = paramString;
        }

        // Returns the index of the first question with the given objective, or 0 if none matches.
        public int indexOfObjective(String paramString) {
                // The no-match result is also 0, so a match at index 0 and no match look the same.
                // For objectives [A, B], "a" gives 0, "b" gives 1 and "c" gives 0, since matching
                // ignores case.
                int index = 0;
                for(int i = 0; i < questions.size(); i++){
                        if(questions.get(i).getObjective().equalsIgnoreCase(paramString)){
                                return i;
                        }
                }
                return index;
        }

        /**
         * Stores the caller's list itself; clearQuestions and clearAll empty that same list.
         */
        public void setQuestions(ArrayList<QuestionEntity> questions) {
                this.questions = questions;
        }

        public void setSessionId(String paramString) {
                this.sessionId = paramString;
        }

        public String getObjective2(int paramInt) {
                return questions.get(paramInt).getObjective();
        }

        public String getCourseName() {
                return this.courseName;
        }

        public void setCourseName(String paramString) {
                this.courseName = paramString;
        }

        public int getCurrentIndex() {
                return this.currentIndex;
        }

        public void setCurrentIndex(int paramInt) {
                this.currentIndex = paramInt;
        }

        public boolean isActive() {
                return this.active;
        }

        public void setActive(boolean paramBoolean) {
                this.active = paramBoolean;
        }

        public void setMuted(boolean paramBoolean) {
                this.muted = paramBoolean;
        }

        public boolean isReady() {
                return this.ready;
        }

        public void setReady(boolean paramBoolean) {
                this.ready = paramBoolean;
        }

        public String getFeedback() {
                return this.feedback;
        }

        public void setFeedback(String paramString) {
                this.feedback = paramString;
        }

        public String getSubtitle() {
                return this.subtitle;
        }

        public void setSubtitle(String paramString) {
                this.subtitle = paramString;
        }

        public String getNextAction() {
                return this.nextAction;
        }

        public void setNextAction(String paramString) {
                this.nextAction = paramString;
        }

        public String getSessionId() {
                return this.sessionId;
        }

        public String getStatus() {
                return this.status;
        }

        public void setStatus(String paramString) {
                this.status = paramString;
        }

        public void setReviewMode(boolean paramBoolean) {
                this.reviewMode = paramBoolean;
        }

        public HashMap<String, String> getAnswerMap() {
                return this.answerMap;
        }

        public void setAnswerMap(HashMap<String, String> paramHashMap) {
                this.answerMap = paramHashMap;
        }

        /**
         * Empties the question list, drops results and nulls the shared instance so the next
         * getInstance builds a new session. It does nothing if the shared instance is already
         * null, even when called on a detached object.
         */
        public void clearAll() {
                if (QuizSession.instance != null) {
                        this.questions.clear();
                        this.results = null;
                        QuizSession.instance = null;
                }
        }

        public void clearQuestions() {
                if (this.questions != null) {
                        this.questions.clear();
                }
        }

        public void clearResults() {
                this.results = null;
        }

        public boolean isLocked() {
                return this.locked;
        }

        public void setLocked(boolean paramBoolean) {
                this.locked = paramBoolean;
        }

        // Starts an empty result array for every question id.
        public void initResults() throws JSONException {
                // Replaces any earlier results with an empty array per question id; questions
                // sharing an id collapse into one key.
                this.results = new JSONObject();
                for (int i = 0; i < this.questions.size(); ++i) {
                        String str = this.questions.get(i).getQuestionId();
                        this.results.put(str, new JSONArray());
                }
        }

    public void setAutoPlay(boolean paramBoolean) {
            this.autoPlay = paramBoolean;
    }

    public boolean isReviewMode() {
            return this.reviewMode;
    }

    public boolean isAutoPlay() {
            return this.autoPlay;
    }

    /**
     * Returns the limit (getDownloadId) of the first section whose status equals the argument
     * exactly, or 0 when none matches; sections must have been set with setSectionId.
     */
    public int getMaxAttempts(String paramString) {
        DownloadRecord entity = null;
        for(DownloadRecord s : this.sections){
            if(s.getStatus().equals(paramString)){
               entity = s;
               break;
            }
        }
        if(entity != null){
           return entity.getDownloadId();
        }
        return 0;
    }

    public boolean isMuted() {
            return this.muted;
    }

    // True when the matching section is below its limit, or when no section matches.
    public boolean canAttempt(String paramString) {
            // A matching section at position 2 with downloadId 3 gives 2 < 3, true; at position 3
            // it gives false. A null section list or an unmatched status also gives true, so
            // limits apply only to listed sections.
            boolean canAttempt = false;
            DownloadRecord section = null;
            if(this.sections == null) return true;
            for(DownloadRecord s : this.sections){
                if(s.getStatus().equals(paramString)){
                    section = s;
                    break;
                }
            }
            if(section != null){
                canAttempt = section.getPosition() < section.getDownloadId();
            }else{
                canAttempt = true;
            }
            return canAttempt;
    }

    // Increments or decrements the count of the matching section.
    public void adjustAttempts(String paramString, boolean paramBoolean) {

            // Does nothing without sections or with a null or empty key. The count has no bounds:
            // a decrement at 0 leaves -1, and an increment can pass the limit that canAttempt
            // checks.
            if(!hasSections()){
                return;
            }
            if(paramString == null || paramString.isEmpty()) return;

            DownloadRecord section = null;
            for(DownloadRecord s : this.sections){
                if(s.getStatus().equals(paramString)){
                    section = s;
                    break;
                }
            }

            if(section != null){
               int position = section.getPosition();
               if(paramBoolean)
                   position++;
               else
                   position--;
               section.setPosition(position);
            }
    }

    public void setPrompt(String paramString) {
            this.prompt = paramString;
    }

    public void setSelectedIds(ArrayList<String> paramArrayList) {
            this.selectedIds = paramArrayList;
    }

    /**
     * Null-safe: 0 for a null or empty list.
     */
    public int getQuestionCount() {
            int count = 0;

            if(questions != null){
               count = questions.size();
            }
            return count;
    }

    public String getTestId() {
            return testId;
    }

    public ArrayList<String> getSelectedIds() {
            return selectedIds;
    }

    public void setTestId(String paramString) {
            this.testId = paramString;
    }

    public QuestionEntity getQuestion(int paramInt) {

            // Returns null only for a null or empty list; otherwise the index is used as given, so
            // an out-of-range index throws IndexOutOfBoundsException.
            if(questions != null && questions.size() > 0){
                return questions.get(paramInt);
            }
            return null;
    }

    public JSONObject getResults() {
            return this.results;
    }

    public void setResults(JSONObject paramJSONObject) {
            this.results = paramJSONObject;
    }

    public void setCompleted(boolean paramBoolean) {
            this.completed = paramBoolean;
    }

    /**
     * Needs results to exist, set up by initResults or setResults first; put overwrites any
     * existing array for the key.
     */
    public void putResultArray(String paramString, JSONArray paramJSONArray) throws JSONException {
            this.results.put(paramString, paramJSONArray);
    }

    /**
     * getJSONArray throws JSONException when the key is absent or not an array, so the id must
     * have been added by initResults or putResultArray.
     */
    public JSONArray getResultArray(String paramString) throws JSONException {
            return this.results.getJSONArray(paramString);
    }

    public void setStartTime(long paramLong) {
            this.startTime = paramLong;
    }

    public JSONObject getMetadata() {
            return this.metadata;
    }

    public void setMetadata(JSONObject paramJSONObject) {
            this.metadata = paramJSONObject;
    }

    public boolean isHidden() {
            return this.hidden;
    }

    public void setHidden(boolean hidden) {
            this.hidden = hidden;
    }

    /**
     * True only for a non-null, non-empty list; adjustAttempts uses it as its guard.
     */
    public boolean hasSections() {
            return this.sections != null && this.sections.size() > 0;
    }

    public boolean isCompleted() {
            return this.completed;
    }

    public long getStartTime() {
            return this.startTime;
    }

    public void setSubmitted(boolean paramBoolean) {
            this.submitted = paramBoolean;
    }

    public boolean isSubmitted() {
            return this.submitted;
    }

    public void setProgress(JSONObject paramJSONObject) {
            this.progress = paramJSONObject;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paramBoolean) {
            this.paused = paramBoolean;
    }

    public String getSelectedOption() {
            return selectedOption;
    }

    public void setLastSync(long paramLong) {
            this.lastSync = paramLong;
    }

    public long getLastSync() {
        return lastSync;
    }
}
