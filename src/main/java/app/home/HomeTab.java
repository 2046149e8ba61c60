package app.home;

/**
 * The places the home screen can open: its bottom tabs and the drawer's entries. Screens pass a
 * tab to the home screen by name (the "GO_TO_TAB" extra).
 */
public enum HomeTab {
    STORE,
    LIBRARY,
    COMMUNITY,
    COMMUNITY_CHAT,
    LIVE_SESSIONS,
    ORDER_DETAILS,
    REFERRERS,
    AFFILIATE,
    BOOKMARKS,
    BLOGS,
    ABOUT,
    HELP,
    FACEBOOK,
    INSTAGRAM,
    TWITTER,
    LOGOUT
}
