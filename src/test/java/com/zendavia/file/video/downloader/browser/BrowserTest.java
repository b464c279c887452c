/*
 * Robolectric tests that drive the app through its screens. Each test starts from a MainActivity
 * built to the resumed state and from a local HTTP server on a free port that returns the request
 * path as the body. No page really loads, so web view events are fired by hand through the
 * shadow's clients. Service work is awaited by polling a download's status while idling the main
 * looper, so that posted completions run. Static fields in the app carry over between tests, which
 * is why setup clears the download list.
 */
package com.zendavia.file.video.downloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zendavia.file.video.downloader.browser.Acti.HistActivity;
import com.zendavia.file.video.downloader.browser.Acti.MainActivity;
import com.zendavia.file.video.downloader.browser.Acti.SettActivity;
import com.zendavia.file.video.downloader.browser.Dat.HistoryDataBaseHelper;
import com.zendavia.file.video.downloader.browser.Frag.BrowseFragment;
import com.zendavia.file.video.downloader.browser.Frag.SettingsFragment;
import com.zendavia.file.video.downloader.browser.MOd.DownloadFileData;
import com.zendavia.file.video.downloader.browser.Service.Downloader_service;
import com.zendavia.file.video.downloader.browser.WebView.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * setup() runs create, start and resume, so BrowseFragment has shown the first tab before any
     * test body runs.
     */
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private MainActivity mainActivity = controller.get();

    private CountDownLatch slowFileReleased = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    // Serves each path's own name as the file; /missing.mp4 answers 404, /slow.mp4 waits for the latch.
    @Before
    public void startServer() throws IOException {
        Downloader_service.downloadFileDataArrayList.clear();
        Downloader_service.total_number_of_downloads = 0;
        // Port 0 takes a free port, and base is built from the port chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets the held request wait without blocking the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/slow.mp4")) slowFileReleased.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The length equals the path's byte count, so /a.mp4 gives a 6-byte file reading
            // "/a.mp4". A 404 still sends a body, but the service fails on the status first.
            exchange.sendResponseHeaders(path.equals("/missing.mp4") ? 404 : 200, path.length());
            exchange.getResponseBody().write(path.getBytes());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        slowFileReleased.countDown();
        server.stop(0);
    }

    /**
     * Idles the looper first so the RecyclerView has laid out its rows; the row at that position
     * must be laid out.
     */
    private static View row(View recyclerView, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private View shownWebView() {
        // The first child of the page container is the tab being shown.
        return ((ViewGroup) mainActivity.findViewById(R.id.fl_web_view_container)).getChildAt(0);
    }

    @Test
    public void typedAddressLoadsInTheActiveTabAndAFinishedPageIsRecorded() {
        MyWebView webView = mainActivity.webViewArrayList.get(0);
        assertEquals(BrowseFragment.HOME_PAGE, webView.getUrl());
        assertSame(webView, shownWebView());

        EditText addressBar = mainActivity.findViewById(R.id.et_address_bar);
        addressBar.setText("https://example.org/a");
        // Runs the listener BrowseFragment set, loading the typed text into this tab.
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.org/a", webView.getUrl());

        // The start is reported for address b while a was requested, so the bar has to follow the
        // callback.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.org/b", null);
        assertEquals("https://example.org/b", addressBar.getText().toString());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) mainActivity.findViewById(R.id.pb_page_progress)).getProgress());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.org/b");
        // Only one row exists, so the single query reads what onPageFinished wrote: title and url
        // joined by |.
        assertEquals("https://example.org/a|https://example.org/b", DatabaseUtils.stringForQuery(
                new HistoryDataBaseHelper(mainActivity).getReadableDatabase(), "SELECT title || '|' || url FROM HistoryTable", null));
    }

    @Test
    public void historyShowsDaysOpensAPageInANewTabAndDeletesSelectedRows() {
        SQLiteDatabase db = new HistoryDataBaseHelper(mainActivity).getWritableDatabase();
        // Fixed date strings; ids follow insert order, so C is the newest.
        db.execSQL("INSERT INTO HistoryTable (title, url, date) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)", new Object[]{
                "A", "https://a.example/", "01 Dec", "B", "https://b.example/", "02 Dec", "C", "https://c.example/", "02 Dec"});
        HistActivity histActivity = Robolectric.buildActivity(HistActivity.class).setup().get();
        View list = ((ViewGroup) histActivity.findViewById(android.R.id.content)).getChildAt(0);

        // Newest first: 02 Dec, C, B, 01 Dec, A.
        assertEquals("02 Dec", ((TextView) row(list, 0, R.id.tv_date_header)).getText().toString());
        assertEquals("C", ((TextView) row(list, 1, R.id.tv_history_title)).getText().toString());
        assertEquals("01 Dec", ((TextView) row(list, 3, R.id.tv_date_header)).getText().toString());
        // Row 4 is A; tapping it starts MainActivity with the new-tab extras, which are then
        // delivered as a new intent.
        row(list, 4, R.id.ll_history_list_item_container).performClick();
        controller.newIntent(shadowOf(histActivity).getNextStartedActivity());
        assertEquals("https://a.example/", mainActivity.webViewArrayList.get(MainActivity.ACTIVE_WEB_VIEW_NUMBER).getUrl());
        // The added tab is index 1 and is shown, because onNewIntent calls showActiveWebView.
        assertSame(mainActivity.webViewArrayList.get(1), shownWebView());

        // The row's own delete button removes A from the table without action mode.
        row(list, 4, R.id.ib_history_item_delete).performClick();
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
        // A long press enters action mode, and Back then leaves it instead of closing the screen.
        row(list, 1, R.id.ll_history_list_item_container).performLongClick();
        histActivity.onBackPressed();
        assertFalse(HistActivity.isInActionMode);
        // With nothing selected, delete removes nothing.
        row(list, 1, R.id.ll_history_list_item_container).performLongClick();
        shadowOf(histActivity).clickMenuItem(R.id.nav_history_delete);
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
        row(list, 1, R.id.ll_history_list_item_container).performLongClick();
        // Rows 1 and 2 are C and B; in action mode each tap selects, and the title counts them.
        row(list, 1, R.id.ll_history_list_item_container).performClick();
        row(list, 2, R.id.ll_history_list_item_container).performClick();
        assertEquals("2 selected", histActivity.getTitle().toString());
        shadowOf(histActivity).clickMenuItem(R.id.nav_history_delete);
        // Both remaining rows are gone after delete.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "HistoryTable"));
    }

    private View chooserRow(int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser's RecyclerView is the view given to the AlertDialog, which appcompat places
        // in its custom panel.
        return row(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0), position, id);
    }

    @Test
    public void chooserShowsAndClosesTabsAndClosingTheLastOpensAFreshOne() {
        // Two new tabs give three in all; the second is loaded with address b.
        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_new_tab);
        mainActivity.webViewArrayList.get(1).loadUrl("https://b.example/");
        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_new_tab);
        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_tabs);
        assertEquals("https://b.example/", ((TextView) chooserRow(1, R.id.et_tabs_chooser_item_title)).getText().toString());
        // Tapping a row picks that tab; the broadcast closes the dialog, and its dismiss shows the
        // chosen tab.
        chooserRow(1, R.id.tabs_chooser_list_item_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(mainActivity.webViewArrayList.get(1), shownWebView());

        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_tabs);
        // Closing row 0 three times goes from 3 tabs to 2 to 1; closing the last one sends a code
        // other than 1, which opens a fresh home-page tab.
        chooserRow(0, R.id.ib_tabs_chooser_close_tab).performClick();
        assertEquals(2, mainActivity.webViewArrayList.size());
        chooserRow(0, R.id.ib_tabs_chooser_close_tab).performClick();
        chooserRow(0, R.id.ib_tabs_chooser_close_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mainActivity.webViewArrayList.size());
        assertEquals(BrowseFragment.HOME_PAGE, mainActivity.webViewArrayList.get(0).getUrl());
        assertSame(mainActivity.webViewArrayList.get(0), shownWebView());
    }

    @Test
    public void tabsAndSettingsLastPastARestart() {
        // Values set on these ListPreferences go to the default shared preferences, and the
        // summary shows the label of the chosen entry.
        SettActivity settActivity = Robolectric.buildActivity(SettActivity.class).setup().get();
        SettingsFragment settingsFragment = (SettingsFragment) settActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference homePage = settingsFragment.findPreference("HomePageKey");
        ListPreference downloadLimit = settingsFragment.findPreference("downloadLimitKey");
        assertEquals("Google", homePage.getSummary().toString());
        homePage.setValue("https://duckduckgo.com");
        downloadLimit.setValue("3");
        assertEquals("DuckDuckGo", homePage.getSummary().toString());
        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_new_tab);
        // The new tab uses the changed home page without a restart.
        assertEquals("https://duckduckgo.com", mainActivity.webViewArrayList.get(1).getUrl());

        // Set to 0 so the restored index can be told apart from the last index that addNewTab
        // leaves.
        MainActivity.ACTIVE_WEB_VIEW_NUMBER = 0;
        controller.pause().stop().destroy();
        // Cleared so that the 3 seen after the restart must come from the saved preference.
        BrowseFragment.DOWNLOAD_LIMIT = 0;
        // A new MainActivity rebuilds its two tabs from what onPause saved.
        mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://duckduckgo.com", mainActivity.webViewArrayList.get(1).getUrl());
        assertEquals(2, mainActivity.webViewArrayList.size());
        assertEquals(0, MainActivity.ACTIVE_WEB_VIEW_NUMBER);
        assertEquals("https://duckduckgo.com", BrowseFragment.HOME_PAGE);
        assertEquals(3, BrowseFragment.DOWNLOAD_LIMIT);
    }

    // Starts the service as Android would for startService.
    private void startService() {
        // Takes the intent that startDownload sent and runs onStartCommand on the test thread.
        Robolectric.buildService(Downloader_service.class, shadowOf(mainActivity.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
    }

    private void waitFor(DownloadFileData download, String status) throws InterruptedException {
        // Polls for up to about two seconds, idling between checks so the service's posted
        // completions run and start waiting files.
        for (int i = 0; i < 200 && !download.getStatus().equals(status); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(status, download.getStatus());
    }

    @Test
    public void filesFoundOnAPageAreListedAndATapDownloadsOne() throws Exception {
        // With no downloads the screen shows its empty view; its settings item opens the settings.
        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_downloads);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, mainActivity.findViewById(R.id.pr_empty_view_container).getVisibility());
        shadowOf(mainActivity).clickMenuItem(R.id.nav_progress_settings_main);
        assertEquals(SettActivity.class.getName(), shadowOf(mainActivity).getNextStartedActivity().getComponent().getClassName());
        mainActivity.onBackPressed();

        MyWebView webView = mainActivity.webViewArrayList.get(0);
        // The repeated a.mp4 and the .css are ignored, so this adds a and b; the download-listener
        // file makes three rows.
        for (String path : new String[]{"/a.mp4", "/style.css", "/b.mp4", "/a.mp4"}) {
            shadowOf(webView).getWebViewClient().onLoadResource(webView, base + path);
        }
        // The filename comes from the disposition header, not the URL; 1500000 bytes is expected
        // to show as 01.50 MB.
        shadowOf(webView).getDownloadListener().onDownloadStart(base + "/get?id=7", null, "attachment; filename=\"clip.mp4\"", null, 1500000);
        RecyclerView list = mainActivity.findViewById(R.id.rv_download_files);
        assertEquals("clip.mp4 01.50 MB", ((TextView) row(list, 2, R.id.list_item_tv_download_file_name)).getText() + " "
                + ((TextView) row(list, 2, R.id.list_item_tv_download_file_percentage)).getText());
        // Tapping row 0 hands a.mp4 to the service, and it stays listed.
        row(list, 0, R.id.ll_download_item).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        startService();
        waitFor(Downloader_service.downloadFileDataArrayList.get(0), "done");
        File file = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.mp4");
        assertEquals("/a.mp4", new String(Files.readAllBytes(file.toPath())));
        // The cross on row 1 (b.mp4) removes it from the page's list.
        row(list, 1, R.id.list_item_image_button_cross).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(mainActivity).clickMenuItem(R.id.nav_main_downloads);
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = mainActivity.findViewById(R.id.progress_ly_listview);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("a.mp4", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The size 0 recorded by onLoadResource shows as 00.00 MB next to the status.
        assertEquals("00.00 MB   done", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void aDownloadWaitsForTheLimitAndAnHttpErrorFailsOnlyItsRow() throws Exception {
        // With a limit of 1, slow takes the only slot and missing must wait.
        BrowseFragment.DOWNLOAD_LIMIT = 1;
        DownloadFileData slow = new DownloadFileData("slow.mp4", 0, base + "/slow.mp4", "");
        DownloadFileData missing = new DownloadFileData("missing.mp4", 0, base + "/missing.mp4", "");
        Downloader_service.startDownload(mainActivity, slow);
        Downloader_service.startDownload(mainActivity, missing);
        startService();
        waitFor(slow, "0%");
        // Gives a wrongly started second download time to show; missing must still be queued.
        Thread.sleep(100);
        assertEquals("queued", missing.getStatus());
        // Both files are counted, even though one is waiting.
        assertEquals(2, Downloader_service.total_number_of_downloads);

        // Releasing slow frees the slot; the posted completion starts missing, whose 404 fails
        // only that row.
        slowFileReleased.countDown();
        waitFor(slow, "done");
        waitFor(missing, "failed");
    }
}
