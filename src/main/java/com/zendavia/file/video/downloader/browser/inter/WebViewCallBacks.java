/*
 * Declares callbacks that an implementing class receives for WebView resource loads, page start
 * and finish, progress updates and download requests.
 */
package com.zendavia.file.video.downloader.browser.inter;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallBacks {

    void onLoadResourceCalled(WebView view, String url);

    void pageLoadingStarted(String url, Bitmap favicon);

    void pageLoadingFinished(WebView webView, String url);

    void updateProgress(int progress);

    void downLoadListenerCalled(String url, String contentDisposition,  long contentLength);
}
