/*
 * Reads HistoryTable into one flat list for a RecyclerView, inserting a header item wherever the
 * date changes, and lets the user pick rows to delete. The selection lives in three public static
 * fields that HistoryRecyclerViewAdapter can reach, since it gets this activity and updates the
 * count shown in the title. leaveActionMode resets those fields and redraws the list, menu and
 * title together. A delete runs one SQL delete per picked item, then clears the selection and
 * reloads from the database, so the headers are rebuilt from what is left.
 */
package com.zendavia.file.video.downloader.browser.Acti;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavia.file.video.downloader.browser.Adapt.HistoryRecyclerViewAdapter;
import com.zendavia.file.video.downloader.browser.Dat.HistoryDataBaseHelper;
import com.zendavia.file.video.downloader.browser.MOd.HistoryItem;
import com.zendavia.file.video.downloader.browser.R;

import java.util.ArrayList;

/**
 * Lists HistoryTable newest first, with a "Date" header row before each day. A long press on a row
 * starts action mode, where taps select rows and the menu's delete removes them.
 */
public class HistActivity extends AppCompatActivity implements View.OnLongClickListener {

    /**
     * True from a long press until leaveActionMode; onCreateOptionsMenu reads it to decide whether
     * delete is shown.
     */
    public static boolean isInActionMode = false;
    /**
     * Items picked in action mode; delete uses only their ids, and a header's id of 0 matches no
     * AUTOINCREMENT row.
     */
    public static ArrayList<HistoryItem> selectedItemArrayList = new ArrayList<>();
    /**
     * Number shown in the title by updateCounterUI; it is reset together with the list.
     */
    public static int totalSelectedCount = 0;

    /**
     * Handed to the adapter once; loadHistory refills this same list in place, so the adapter
     * never needs a new reference.
     */
    private ArrayList<HistoryItem> historyItemArrayList = new ArrayList<>();
    private HistoryRecyclerViewAdapter historyRecyclerViewAdapter;
    private HistoryDataBaseHelper historyDataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        historyDataBaseHelper = new HistoryDataBaseHelper(this);
        // The adapter is built before leaveActionMode and loadHistory run, because both notify it.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its long-click listener, which is how a long press on
        // a row reaches onLongClick.
        historyRecyclerViewAdapter = new HistoryRecyclerViewAdapter(historyItemArrayList, this);
        recyclerView.setAdapter(historyRecyclerViewAdapter);
        setContentView(recyclerView);

        // The selection state is static, so a new screen starts it clear.
        leaveActionMode();
        loadHistory();
    }

    /**
     * Walks rows by descending _id, so the newest insert comes first, and adds a header whenever a
     * row's date differs from the row before it. Example: A (01 Dec), then B and C (02 Dec) give
     * 02 Dec, C, B, 01 Dec, A. Only neighbours are compared, so a date that comes back after
     * another date gets a second header.
     */
    private void loadHistory() {
        historyItemArrayList.clear();
        Cursor cursor = historyDataBaseHelper.getReadableDatabase()
                .query("HistoryTable", null, null, null, null, null, "_id DESC");
        String lastDate = null;
        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            // lastDate starts null, so a first row whose date is null gets no header.
            if (!TextUtils.equals(date, lastDate)) {
                // Header items carry id 0, the title "Date", no url, and the day in the date
                // field.
                historyItemArrayList.add(new HistoryItem(0, "Date", null, date));
                lastDate = date;
            }
            historyItemArrayList.add(new HistoryItem(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("url")), date));
        }
        // The cursor is closed before the adapter redraws from the filled list.
        cursor.close();
        historyRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Closes the connection of the helper opened in onCreate.
        historyDataBaseHelper.close();
        super.onDestroy();
    }

    public void updateCounterUI() {
        if (isInActionMode) {
            setTitle(totalSelectedCount + " selected");
        } else {
            setTitle("History");
        }
    }

    @Override
    public boolean onLongClick(View view) {
        isInActionMode = true;
        historyRecyclerViewAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
        updateCounterUI();
        return true;
    }

    /**
     * Clears both the list and the count so the next action mode starts from zero; onCreate,
     * delete and Back all use it.
     */
    private void leaveActionMode() {
        isInActionMode = false;
        selectedItemArrayList.clear();
        totalSelectedCount = 0;
        historyRecyclerViewAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
        updateCounterUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        // Rebuilt on every invalidateOptionsMenu, so delete appears and disappears with action
        // mode.
        menu.findItem(R.id.nav_history_delete).setVisible(isInActionMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_history_delete) {
            SQLiteDatabase sqLiteDatabase = historyDataBaseHelper.getWritableDatabase();
            // One delete per item by primary key; with an empty selection nothing is removed, yet
            // action mode still ends.
            for (HistoryItem historyItem : selectedItemArrayList) {
                sqLiteDatabase.delete("HistoryTable", "_id = ?", new String[]{String.valueOf(historyItem.getId())});
            }
            // The selection is cleared before the reload, so no picked item refers to a row the
            // reload dropped.
            leaveActionMode();
            loadHistory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves action mode before it leaves the screen.
        if (isInActionMode) {
            leaveActionMode();
        } else {
            super.onBackPressed();
        }
    }
}
