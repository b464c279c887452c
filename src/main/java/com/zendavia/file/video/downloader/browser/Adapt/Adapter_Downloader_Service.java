/*
 * Adapts Downloader_service's static download list for a ListView and reads it again on every
 * call, so the rows follow the service whenever the list is told to redraw. Each row uses the
 * platform's two-line layout, with the file name on top and the size and status below, separated
 * by three spaces.
 */
package com.zendavia.file.video.downloader.browser.Adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavia.file.video.downloader.browser.MOd.DownloadFileData;
import com.zendavia.file.video.downloader.browser.Service.Downloader_service;

/**
 * Shows Downloader_service's downloads, each with its name, size and status.
 */
public class Adapter_Downloader_Service extends BaseAdapter {

    private Context context;

    public Adapter_Downloader_Service(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // No copy is kept; the count and the rows always come straight from the service's list.
        return Downloader_service.downloadFileDataArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return Downloader_service.downloadFileDataArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is passed in; a recycled row just gets new text.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        }
        DownloadFileData downloadFileData = Downloader_service.downloadFileDataArrayList.get(i);
        ((TextView) view.findViewById(android.R.id.text1)).setText(downloadFileData.getFilename());
        ((TextView) view.findViewById(android.R.id.text2)).setText(downloadFileData.getFileSize() + "   " + downloadFileData.getStatus());
        return view;
    }
}
