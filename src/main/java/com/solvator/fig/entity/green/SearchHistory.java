/*
 * Records one search entry: its text, a type code, how many times it was searched, the searching
 * user's id, an extra string, and insert and update timestamps in epoch milliseconds. The full
 * constructor restores every field as stored. The short constructors set the title (and type where
 * given), then call def to stamp both times and start the count. Everything else is plain getters
 * and setters.
 */
package com.solvator.fig.entity.green;

public class SearchHistory {

    /**
     * Left null by every constructor except the full one.
     */
    private Long id;
    private int type;
    private String title;
    private int searchCount;
    private String searchUserId;
    private String extra;

    /**
     * Both timestamps are boxed and stay null after the no-argument constructor; only def or the
     * full constructor fills them.
     */
    private Long insertTimeStamp;
    private Long updateTimeStamp;

    public SearchHistory(Long id, int type, String title, int searchCount,
            String searchUserId, String extra, Long insertTimeStamp,
            Long updateTimeStamp) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.searchCount = searchCount;
        this.searchUserId = searchUserId;
        this.extra = extra;
        this.insertTimeStamp = insertTimeStamp;
        this.updateTimeStamp = updateTimeStamp;
    }

    public SearchHistory() {
    }

    public SearchHistory(int type, String title){
        this.type = type;
        this.title = title;
        def();
    }

    /**
     * The type field stays 0 here.
     */
    public SearchHistory(String title){
        this.title = title;
        def();
    }

    // Sets the timestamps to now and starts the search count at 1.
    private void def(){
        this.insertTimeStamp = System.currentTimeMillis();
        this.updateTimeStamp = System.currentTimeMillis();
        this.searchCount = 1;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSearchCount() {
        return this.searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public String getSearchUserId() {
        return this.searchUserId;
    }

    public void setSearchUserId(String searchUserId) {
        this.searchUserId = searchUserId;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getInsertTimeStamp() {
        return this.insertTimeStamp;
    }

    public void setInsertTimeStamp(Long insertTimeStamp) {
        this.insertTimeStamp = insertTimeStamp;
    }

    public Long getUpdateTimeStamp() {
        return this.updateTimeStamp;
    }

    public void setUpdateTimeStamp(Long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

}
