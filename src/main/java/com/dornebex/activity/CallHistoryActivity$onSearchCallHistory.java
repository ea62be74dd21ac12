package com.dornebex.activity;

public interface CallHistoryActivity$onSearchCallHistory {
    void leaveSearch();

    void prepareSearch();

    /**
     * isDeleting is true when text was shortened or cleared; keywords is always the full field
     * text.
     */
    void searcByKeywords(boolean isDeleting, String keywords);
}
