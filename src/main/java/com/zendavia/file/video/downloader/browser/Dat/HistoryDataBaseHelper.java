/*
 * Creates and opens History.db at version 1 with a single table. HistActivity and BrowseFragment
 * each build their own helper and close it when done. The autoincrement _id gives insertion order,
 * which HistActivity sorts by.
 */
package com.zendavia.file.video.downloader.browser.Dat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the visited pages in HistoryTable: _id, title, url and the day's date.
 */
public class HistoryDataBaseHelper extends SQLiteOpenHelper {

    public HistoryDataBaseHelper(Context context) {
        super(context, "History.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE HistoryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
