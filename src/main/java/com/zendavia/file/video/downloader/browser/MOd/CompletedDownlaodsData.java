/*
 * Holds the details of one finished download: the file, its display name, size, URI and duration,
 * plus a thumbnail that is set separately.
 */
package com.zendavia.file.video.downloader.browser.MOd;

import android.graphics.Bitmap;

import java.io.File;

public class CompletedDownlaodsData {
    private File file;
    private String fileName;
    private long fileSize;
    private String fileUri;
    /**
     * Not set by the constructor, so it stays null until setFileThumbnailBitmap is called.
     */
    private Bitmap fileThumbnailBitmap;
    private long fileDuration;

    /**
     * The thumbnail is left null here. The name and duration can be changed later through setters.
     */
    public CompletedDownlaodsData(File file, String fileName, long fileSize, String fileUri, long fileDuration) {
        this.file = file;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUri = fileUri;
        this.fileDuration = fileDuration;
    }

    public void setFileThumbnailBitmap(Bitmap fileThumbnailBitmap) {
        this.fileThumbnailBitmap = fileThumbnailBitmap;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public Bitmap getFileThumbnailBitmap() {
        return fileThumbnailBitmap;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public File getFile() {
        return file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
