/*
 * Builds the launch intent from the package manager, runs MainActivity's lifecycle with it, then
 * reads the static ACTIVE_WEB_VIEW_NUMBER together with the activity's webViewArrayList to print
 * one status line.
 */
package com.zendavia.file.video.downloader.browser;

import android.content.Intent;

import com.zendavia.file.video.downloader.browser.Acti.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (the README's start command, not one of the tests): Robolectric plays Android and
 * launches MainActivity from the launcher's intent, then this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zendavia.file.video.downloader.browser");
        // setup() carries the activity through create, start, post-create, resume and visible, so
        // its tabs exist before they are read below.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // ACTIVE_WEB_VIEW_NUMBER is used as a zero-based list index, hence the +1: index 0 prints
        // as tab 1.
        System.out.println(mainActivity.getTitle() + " started: tab " + (MainActivity.ACTIVE_WEB_VIEW_NUMBER + 1)
                + " of " + mainActivity.webViewArrayList.size() + " shows "
                + mainActivity.webViewArrayList.get(MainActivity.ACTIVE_WEB_VIEW_NUMBER).getUrl());
    }
}
