/*
 * Holds one download entry, with a name, byte size, source URL and a status string that can
 * change, and formats the size as megabytes for display.
 */
package com.zendavia.file.video.downloader.browser.MOd;

import java.text.DecimalFormat;

public class DownloadFileData {
    String filename;
    String status;
    int fileSize;
    String urlString;

    public DownloadFileData(String filename, int fileSize, String urlString, String status) {
        this.filename = filename;
        this.fileSize = fileSize;
        this.urlString = urlString;
        this.status = status;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrlString() {
        return urlString;
    }

    public String getFileSize() {
        // Divides by 1,000,000, not by 1,048,576. For example, 2,500,000 bytes gives 2.5, and the
        // "00.00" pattern turns that into "02.50 MB".
        return new DecimalFormat("00.00").format((double) fileSize / 1000000) + " MB";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
