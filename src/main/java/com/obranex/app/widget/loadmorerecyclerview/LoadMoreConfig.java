/*
 * Holds the paging settings as public fields that a list screen reads directly; setPageSize is the
 * only setter, and the other fields are assigned without one.
 */
package com.obranex.app.widget.loadmorerecyclerview;

/**
 * Paging parameters of a list screen. A page shorter than pageSize is the last one.
 */
public class LoadMoreConfig {
    /** Rows the server returns for a full page. */
    public int pageSize = 10;
    /** Most pages a screen will ask for. */
    public int maxPages = Integer.MAX_VALUE;
    /** Rows the server holds, when known. */
    public int totalCount = Integer.MAX_VALUE;
    /** Least row count before the footer shows; 0 shows it at once. */
    public int stateCode = 0;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
