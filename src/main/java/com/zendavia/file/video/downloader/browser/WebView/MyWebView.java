/*
 * A WebView with JavaScript enabled that forwards page start and finish, each loaded resource,
 * loading progress and download requests to one WebViewCallBacks, passing on only the fields that
 * interface takes. The callbacks are fixed when the view is built, so every tab MainActivity
 * creates reports to the same BrowseFragment, shown or not.
 */
package com.zendavia.file.video.downloader.browser.WebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendavia.file.video.downloader.browser.inter.WebViewCallBacks;

/**
 * One tab. Hands its page, resource, progress and download events to the WebViewCallBacks it is
 * built with.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, final WebViewCallBacks webViewCallBacks) {
        super(context);

        getSettings().setJavaScriptEnabled(true);

        // Setting a WebViewClient also means followed links load inside this view.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewCallBacks.pageLoadingStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewCallBacks.pageLoadingFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                webViewCallBacks.onLoadResourceCalled(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webViewCallBacks.updateProgress(newProgress);
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The user agent and MIME type are dropped; only the address, the disposition
                // header and the length go on.
                webViewCallBacks.downLoadListenerCalled(url, contentDisposition, contentLength);
            }
        });
    }
}
