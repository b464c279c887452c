/*
 * Saves a Bundle into private SharedPreferences and reads it back. saveToPreferences writes the
 * Bundle into a Parcel, marshals it to bytes and stores them as Base64 under "parcel" in the
 * "instance" file. restoreFromPreferences reverses those steps.
 */
package com.zendavia.file.video.downloader.browser.Khach;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import com.zendavia.file.video.downloader.browser.Acti.MainActivity;

import java.io.ByteArrayOutputStream;

public class BundleManager {

    MainActivity activity;

    public BundleManager(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * If writing to the parcel fails, the error is logged, data stays null and the stored value is
     * left untouched. commit writes synchronously.
     */
    public void saveToPreferences(Bundle bundle) {
        String data = null;
        Parcel p = Parcel.obtain();
        try {
            bundle.writeToParcel(p, 0);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(p.marshall(), 0, p.marshall().length);
            data = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.toString(), e);
        } finally {
            p.recycle();
        }

        if (null != data) {
            SharedPreferences prefs = activity.getSharedPreferences("instance", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("parcel", data);
            edit.commit();
        }
    }

    /**
     * Returns null when nothing has been saved.
     */
    public Bundle restoreFromPreferences() {
        Bundle bundle = null;
        SharedPreferences prefs = activity.getSharedPreferences("instance", Context.MODE_PRIVATE);
        String data = prefs.getString("parcel", null);
        if (null != data) {
            Parcel p = Parcel.obtain();
            try {
                byte[] buff = Base64.decode(data, Base64.DEFAULT);
                p.unmarshall(buff, 0, buff.length);
                // unmarshall leaves the read position at the end, so it is reset to 0 before
                // readBundle.
                p.setDataPosition(0);
                bundle = p.readBundle();
            } finally {
                p.recycle();
            }
        }
        return bundle;
    }
}
