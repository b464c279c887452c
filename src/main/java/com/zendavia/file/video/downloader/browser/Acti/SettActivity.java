/*
 * Hosts the settings screen in the content area, adding the fragment only on a fresh start, since
 * after recreation the fragment manager restores the existing one.
 */
package com.zendavia.file.video.downloader.browser.Acti;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zendavia.file.video.downloader.browser.Frag.SettingsFragment;

/**
 * Shows SettingsFragment.
 */
public class SettActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
