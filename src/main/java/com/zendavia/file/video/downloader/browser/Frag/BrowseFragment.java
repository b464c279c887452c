/*
 * Places whichever MyWebView MainActivity marks active in a container, and receives the
 * WebViewCallBacks of every tab, so events from tabs that are not shown reach the same address
 * bar, progress bar and file list. Resources ending in .mp4 and the web view's download requests
 * feed one list of DownloadFileData. That list holds each URL once and is cleared whenever any
 * page starts loading. Each finished page is written as a history row dated with the current day.
 */
package com.zendavia.file.video.downloader.browser.Frag;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavia.file.video.downloader.browser.Acti.MainActivity;
import com.zendavia.file.video.downloader.browser.Adapt.DownloadRecyclerViewAdapter;
import com.zendavia.file.video.downloader.browser.Dat.HistoryDataBaseHelper;
import com.zendavia.file.video.downloader.browser.MOd.DownloadFileData;
import com.zendavia.file.video.downloader.browser.R;
import com.zendavia.file.video.downloader.browser.WebView.MyWebView;
import com.zendavia.file.video.downloader.browser.inter.WebViewCallBacks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the active tab with an address bar and a progress bar, and under the page the video files
 * found on it. Every tab's web view reports to this fragment.
 */
public class BrowseFragment extends Fragment implements WebViewCallBacks {

    /**
     * Both are set from the saved settings when MainActivity starts, and by SettingsFragment.
     */
    public static String HOME_PAGE;
    public static int DOWNLOAD_LIMIT;

    private EditText addressBarEditText;
    private ProgressBar pageProgressBar;
    private FrameLayout webViewContainer;

    /**
     * Holds the files of the current page only; the adapter wraps this same list, so every change
     * must be followed by a notify call.
     */
    private ArrayList<DownloadFileData> downloadFileDataArrayList = new ArrayList<>();
    private DownloadRecyclerViewAdapter downloadRecyclerViewAdapter = new DownloadRecyclerViewAdapter(downloadFileDataArrayList);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_browse, viewGroup, false);
        getActivity().setTitle(R.string.app_name);

        addressBarEditText = view.findViewById(R.id.et_address_bar);
        pageProgressBar = view.findViewById(R.id.pb_page_progress);
        webViewContainer = view.findViewById(R.id.fl_web_view_container);

        RecyclerView downloadRecyclerView = view.findViewById(R.id.rv_download_files);
        downloadRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        downloadRecyclerView.setAdapter(downloadRecyclerViewAdapter);

        // Enter (or the keyboard's Go) loads the typed address into the active tab.
        addressBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Loads the text exactly as typed, and any editor action, not only Go, triggers
                // it.
                getActiveWebView().loadUrl(textView.getText().toString());
                return true;
            }
        });

        // Called here because the container exists only once the view is inflated.
        showActiveWebView();
        return view;
    }

    private MyWebView getActiveWebView() {
        // Reads the index fresh on each call; it must lie within the tab list.
        return ((MainActivity) getActivity()).webViewArrayList.get(MainActivity.ACTIVE_WEB_VIEW_NUMBER);
    }

    /**
     * Puts the active tab's web view in the page area, taking it from any earlier parent.
     */
    public void showActiveWebView() {
        MyWebView webView = getActiveWebView();
        // A view can have only one parent, and the chooser's list may still hold this one, so it
        // is detached first.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Removes the previous tab's view from the container.
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);
        addressBarEditText.setText(webView.getUrl());
    }

    /**
     * Adds a found file to the list under the page, once per address.
     */
    private void addDownloadFile(String filename, long fileSize, String url) {
        // Linear search by URL, so a repeated resource is ignored and the first filename is kept.
        for (DownloadFileData downloadFileData : downloadFileDataArrayList) {
            if (downloadFileData.getUrlString().equals(url)) {
                return;
            }
        }
        // The status starts empty, and the adapter is told only of the one row added at the end.
        downloadFileDataArrayList.add(new DownloadFileData(filename, (int) fileSize, url, ""));
        downloadRecyclerViewAdapter.notifyItemInserted(downloadFileDataArrayList.size() - 1);
    }

    @Override
    public void onLoadResourceCalled(WebView view, String url) {
        // Only the last path segment is checked, so a query string does not block the match: a
        // path ending /v/clip.mp4 with ?x=1 still gives clip.mp4. The size is unknown here and
        // recorded as 0.
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName != null && fileName.endsWith(".mp4")) {
            addDownloadFile(fileName, 0, url);
        }
    }

    @Override
    public void pageLoadingStarted(String url, Bitmap favicon) {
        addressBarEditText.setText(url);
        // The list shows the files of the page now loading.
        downloadFileDataArrayList.clear();
        downloadRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageLoadingFinished(WebView webView, String url) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", webView.getTitle());
        contentValues.put("url", url);
        // Day, short month and year in the device locale; HistActivity groups rows by this exact
        // string, so a change of pattern changes how days are split.
        contentValues.put("date", new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date()));
        // A helper is opened and closed for each finished page.
        HistoryDataBaseHelper historyDataBaseHelper = new HistoryDataBaseHelper(webView.getContext());
        historyDataBaseHelper.getWritableDatabase().insert("HistoryTable", null, contentValues);
        historyDataBaseHelper.close();
    }

    @Override
    public void updateProgress(int progress) {
        pageProgressBar.setProgress(progress);
    }

    @Override
    public void downLoadListenerCalled(String url, String contentDisposition, long contentLength) {
        // The filename is guessed from the Content-Disposition header and the URL, and the length
        // comes from the web view.
        addDownloadFile(URLUtil.guessFileName(url, contentDisposition, null), contentLength, url);
    }
}
