package app.search;

import java.util.ArrayList;

/**
 * The course search's suggestions: a JSON array of matching items.
 */
public class SearchResponse extends ArrayList<SearchItem> {
}
