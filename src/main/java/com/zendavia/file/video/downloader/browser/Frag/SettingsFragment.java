/*
 * Shows browser settings from pref_browser and copies two list choices into static fields of
 * BrowseFragment. On creation, each top-level ListPreference gets its summary and any matching
 * static from the stored value. After that, a listener repeats the same update whenever a
 * preference changes, until onDestroy unregisters it.
 */
package com.zendavia.file.video.downloader.browser.Frag;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.zendavia.file.video.downloader.browser.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These keys must match the keys in pref_browser, or the matching BrowseFragment static is
     * never set.
     */
    private static final String KEY_DOWNLOAD_LIMIT = "downloadLimitKey";
    private static final String KEY_START_PAGE = "HomePageKey";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_browser);

        SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
        PreferenceScreen prefScreen = getPreferenceScreen();
        // Only direct children of the screen are visited, so a ListPreference nested inside a
        // category is not given a summary here. A key with no stored value is read as "".
        int count = prefScreen.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference p = prefScreen.getPreference(i);
            if (p instanceof ListPreference) {
                String value = sharedPref.getString(p.getKey(), "");
                setPreferenceSummary(p, value);
            }
        }
        // Pairs with the unregister call in onDestroy.
        sharedPref.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Sets HOME_PAGE to the raw value for the start-page key. For the download-limit key, the
     * value must be a numeric string, because Integer.parseInt throws NumberFormatException
     * otherwise.
     */
    void setPreferenceSummary(Preference preference, String value) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;

            if (listPreference.getKey().equals(KEY_START_PAGE))
                BrowseFragment.HOME_PAGE = value;
            else if (listPreference.getKey().equals(KEY_DOWNLOAD_LIMIT))
                BrowseFragment.DOWNLOAD_LIMIT = Integer.parseInt(value);

            // For example, a value found at index 2 of the entry values shows entries[2] as the
            // summary. A value not in the list gives -1, and the summary is left unchanged.
            int prefIndex = listPreference.findIndexOfValue(value);
            if (prefIndex >= 0) {
                preference.setSummary(listPreference.getEntries()[prefIndex]);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys that are not on this screen, so those changes are
        // skipped.
        Preference preference = findPreference(key);
        if (null != preference && preference instanceof ListPreference) {
            String value = sharedPreferences.getString(preference.getKey(), "");

            if (preference.getKey().equals(KEY_START_PAGE))
                BrowseFragment.HOME_PAGE = value;
            else if (preference.getKey().equals(KEY_DOWNLOAD_LIMIT))
                BrowseFragment.DOWNLOAD_LIMIT = Integer.parseInt(value);

            setPreferenceSummary(preference, value);
        }
    }

    @Override
    public void onDestroy() {
        SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
        sharedPref.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
