/*
 * Holds one resolution and URL option for a download. The size text is filled in later through
 * setFileSize.
 */
package com.zendavia.file.video.downloader.browser.MOd;

public class VimeoDownloadFileSubData {
    private String resolution;
    private String url;
    /**
     * Not set by the constructor, so getFileSize returns null until setFileSize is called.
     */
    private String fileSize;

    public VimeoDownloadFileSubData(String url, String resolution) {
        this.url = url;
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
