package app.livesessions;

import java.util.ArrayList;
import java.util.List;

/** A group of conditions that all have to hold (the "query" or "filters" of a live session request). */
public class LiveSessionQuery {
    private List<LiveSessionCondition> conditions = new ArrayList<>();

    public List<LiveSessionCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<LiveSessionCondition> conditions) {
        this.conditions = conditions;
    }
}
