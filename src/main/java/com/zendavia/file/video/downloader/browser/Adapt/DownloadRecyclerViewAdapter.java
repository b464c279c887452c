/*
 * Shows a list of download entries, one row per DownloadFileData, with each row's file name and
 * its size or percentage text. The adapter keeps the list reference it was given rather than a
 * copy, so removals made by the cross button also change the caller's list. Tapping a row passes
 * that row's entry to Downloader_service.startDownload, and the cross deletes the entry and tells
 * the RecyclerView about the removal.
 */
package com.zendavia.file.video.downloader.browser.Adapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavia.file.video.downloader.browser.MOd.DownloadFileData;
import com.zendavia.file.video.downloader.browser.R;
import com.zendavia.file.video.downloader.browser.Service.Downloader_service;

import java.util.ArrayList;

public class DownloadRecyclerViewAdapter extends RecyclerView.Adapter<DownloadRecyclerViewAdapter.MyRecyclerViewHolder>  {

        /**
         * Backs both getItemCount and binding, so any change made to it outside the adapter needs
         * a matching notify call before the next layout.
         */
        private ArrayList<DownloadFileData> downloadFileDataArrayList;

        public DownloadRecyclerViewAdapter(ArrayList<DownloadFileData> downloadFileDataArrayList) {
            this.downloadFileDataArrayList = downloadFileDataArrayList;
        }

    /**
     * Looks up the four child views once per inflated row, so binding a recycled row does not
     * search the view tree again.
     */
    public class MyRecyclerViewHolder extends RecyclerView.ViewHolder{
            public TextView fileNameTextView, fileSizePercentageTextView;
            public ImageButton downloadCancelImageButton;
            public LinearLayout containerLayout;
        public MyRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            fileNameTextView = itemView.findViewById(R.id.list_item_tv_download_file_name);
            fileSizePercentageTextView = itemView.findViewById(R.id.list_item_tv_download_file_percentage);
            downloadCancelImageButton = itemView.findViewById(R.id.list_item_image_button_cross);
            containerLayout = itemView.findViewById(R.id.ll_download_item);

        }
    }

    @NonNull
    @Override
    public MyRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the XML layout params apply while
        // leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_recyclerview_list_item, viewGroup, false);
            return new MyRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecyclerViewHolder myRecyclerViewHolder, final int i) {
        // Captured as final so the click listeners act on the entry bound at this moment; a
        // recycled holder gets new listeners on its next bind.
        final DownloadFileData currentItem = downloadFileDataArrayList.get(i);
        myRecyclerViewHolder.fileNameTextView.setText(currentItem.getFilename());
        myRecyclerViewHolder.fileSizePercentageTextView.setText(currentItem.getFileSize());

        // A tap on the row hands the file to Downloader_service.
        myRecyclerViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Downloader_service.startDownload(view.getContext(), currentItem);
            }
        });

        // The cross removes the row; the rows after it are rebound with their new positions.
        myRecyclerViewHolder.downloadCancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFileDataArrayList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, downloadFileDataArrayList.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count drops right after the cross removes an entry.
        return downloadFileDataArrayList.size();
    }

}
