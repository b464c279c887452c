/*
 * Value object built by HistActivity: a stored row carries its database id, title, url and date,
 * while a header carries id 0, the title "Date", no url and the day to show.
 */
package com.zendavia.file.video.downloader.browser.MOd;

/**
 * One row of HistoryTable, or a date header row when the title is "Date".
 */
public class HistoryItem {
    private long id;
    private String title;
    private String url;
    private String date;

    public HistoryItem(long id, String title, String url, String date) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
