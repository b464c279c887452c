/*
 * Keeps every tab as a MyWebView in webViewArrayList, with the static ACTIVE_WEB_VIEW_NUMBER
 * giving the one BrowseFragment shows. Tabs come from the saved bundle, from an intent sent by the
 * history screen, or from the menu. addNewTab always makes the new tab active, and the caller must
 * then have the fragment show it. The tab chooser works through a "tabChoosed" broadcast: the
 * receiver sets the index or opens a home tab, then dismisses the dialog, and the dismiss shows
 * the active tab. Settings are copied into BrowseFragment's static fields before any tab loads.
 */
package com.zendavia.file.video.downloader.browser.Acti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavia.file.video.downloader.browser.Adapt.TabsChooserRecyclerViewAdapter;
import com.zendavia.file.video.downloader.browser.Frag.BrowseFragment;
import com.zendavia.file.video.downloader.browser.Frag.Progress_Fragment;
import com.zendavia.file.video.downloader.browser.Khach.BundleManager;
import com.zendavia.file.video.downloader.browser.R;
import com.zendavia.file.video.downloader.browser.WebView.MyWebView;

import java.util.ArrayList;

/**
 * Holds the open tabs and shows BrowseFragment, or Progress_Fragment from the menu. The tabs'
 * addresses and the active index are saved through BundleManager when it pauses and restored
 * when it is created.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so BrowseFragment and the receiver can read and set it; it outlives the activity,
     * and a restored bundle overwrites it.
     */
    public static int ACTIVE_WEB_VIEW_NUMBER = 0;

    /**
     * Public because BrowseFragment reads it through getActivity(); list order is tab order and is
     * the order saved in onPause.
     */
    public ArrayList<MyWebView> webViewArrayList = new ArrayList<>();
    /**
     * Created with the activity, so each MyWebView can take it as its callbacks before the
     * fragment is attached.
     */
    private BrowseFragment browseFragment = new BrowseFragment();
    private BundleManager bundleManager;
    /**
     * Kept so the receiver can dismiss the chooser that is open.
     */
    private AlertDialog tabsChooserDialog;
    private BroadcastReceiver tabChoosedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unset settings take the defaults in pref_browser.
        PreferenceManager.setDefaultValues(this, R.xml.pref_browser, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read after setDefaultValues, so both keys hold values; the limit is stored as text and
        // parsed here.
        BrowseFragment.HOME_PAGE = sharedPreferences.getString("HomePageKey", null);
        BrowseFragment.DOWNLOAD_LIMIT = Integer.parseInt(sharedPreferences.getString("downloadLimitKey", null));

        bundleManager = new BundleManager(this);
        // Null means nothing was saved, and a single home-page tab is opened. Otherwise the tabs
        // are made again in saved order, and the saved index replaces the one addNewTab left on
        // the last tab. For example, saved [x, y] with active 0 gives two tabs and index 0.
        Bundle bundle = bundleManager.restoreFromPreferences();
        if (bundle != null) {
            for (String url : bundle.getStringArrayList("urls")) {
                addNewTab(url);
            }
            ACTIVE_WEB_VIEW_NUMBER = bundle.getInt("active");
        } else {
            addNewTab(BrowseFragment.HOME_PAGE);
        }
        // Runs after the restore, so a tab asked for by the launching intent is appended and
        // becomes active; the fragment shows it once its view is created.
        openTabFromIntent(getIntent());

        // Attached only after tabs exist, because the fragment's onCreateView shows the active
        // tab.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, browseFragment).commit();

        // Key 1 carries the tab chosen in the chooser; Key 2 means the last tab was closed.
        tabChoosedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other code, including a missing extra read as 0, opens a fresh home tab. The
                // list is not shown again here, because the dismiss below triggers
                // showActiveWebView.
                if (intent.getIntExtra("Key", 0) == 1) {
                    ACTIVE_WEB_VIEW_NUMBER = intent.getIntExtra("position", 0);
                } else {
                    addNewTab(BrowseFragment.HOME_PAGE);
                }
                tabsChooserDialog.dismiss();
            }
        };
        // Registered for the whole life of the activity and removed in onDestroy.
        registerReceiver(tabChoosedReceiver, new IntentFilter("tabChoosed"));
    }

    /**
     * Opens a tab at the url and makes it the active one. The caller shows it.
     */
    private void addNewTab(String url) {
        MyWebView webView = new MyWebView(this, browseFragment);
        webView.loadUrl(url);
        webViewArrayList.add(webView);
        ACTIVE_WEB_VIEW_NUMBER = webViewArrayList.size() - 1;
    }

    // The history screen sends "addNewTab" and "url" to open an address in a new tab.
    private boolean openTabFromIntent(Intent intent) {
        // Returns whether a tab was added, so onNewIntent knows to show it; onCreate ignores the
        // result because the fragment has no view yet.
        if (intent.getBooleanExtra("addNewTab", false)) {
            addNewTab(intent.getStringExtra("url"));
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the running activity gets a new intent, as after a tap in history.
        if (openTabFromIntent(intent)) {
            browseFragment.showActiveWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves each tab's current address in tab order, together with the active index, for the
        // restore in onCreate.
        ArrayList<String> urls = new ArrayList<>();
        for (MyWebView webView : webViewArrayList) {
            urls.add(webView.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putInt("active", ACTIVE_WEB_VIEW_NUMBER);
        bundleManager.saveToPreferences(bundle);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tabChoosedReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_main_new_tab:
                // The new tab loads the home page read at start or changed later by
                // SettingsFragment.
                addNewTab(BrowseFragment.HOME_PAGE);
                browseFragment.showActiveWebView();
                return true;
            case R.id.nav_main_tabs:
                showTabsChooser();
                return true;
            case R.id.nav_main_history:
                startActivity(new Intent(this, HistActivity.class));
                return true;
            case R.id.nav_main_downloads:
                // Added to the back stack, so Back returns to the browser.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Progress_Fragment()).addToBackStack(null).commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the tabs in a dialog. The adapter takes the web views from their parents, so the
     * active one is shown again whenever the dialog closes.
     */
    private void showTabsChooser() {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TabsChooserRecyclerViewAdapter(webViewArrayList));
        // Overwritten each time the chooser opens; the receiver dismisses the one opened last.
        tabsChooserDialog = new AlertDialog.Builder(this).setView(recyclerView).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                browseFragment.showActiveWebView();
            }
        }).show();
    }
}
