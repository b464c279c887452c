/*
 * Lists browsing history rows and date header rows from one list for HistActivity, and lets the
 * user open, select or delete entries. getItemViewType picks a layout id for each item,
 * onCreateViewHolder inflates that layout and builds the matching holder, and onBindViewHolder
 * fills whichever holder it receives. Selection state lives in static fields of HistActivity
 * (isInActionMode, selectedItemArrayList, totalSelectedCount); binding reads them, taps update
 * them, and each change is followed by updateCounterUI. Deleting an entry removes its row from the
 * HistoryTable database table before removing it from the list.
 */
package com.zendavia.file.video.downloader.browser.Adapt;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavia.file.video.downloader.browser.Acti.HistActivity;
import com.zendavia.file.video.downloader.browser.Acti.MainActivity;
import com.zendavia.file.video.downloader.browser.Dat.HistoryDataBaseHelper;
import com.zendavia.file.video.downloader.browser.MOd.HistoryItem;
import com.zendavia.file.video.downloader.browser.R;

import java.util.ArrayList;

public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Holds the headers and entries in display order, so each position maps straight to one row.
     */
    private ArrayList<HistoryItem> historyArrayList;
    /**
     * Used as the context for inflation-independent work: starting MainActivity, opening the
     * database, refreshing the counter and handling long clicks.
     */
    private HistActivity histActivity;
    public HistoryRecyclerViewAdapter(ArrayList<HistoryItem> historyArrayList, HistActivity histActivity) {
        this.historyArrayList = historyArrayList;
        this.histActivity = histActivity;
    }


    // Items titled "Date" are date headers; everything else is a regular history entry.
    @Override
    public int getItemViewType(int position) {

        // The layout id also serves as the view type, so onCreateViewHolder can inflate exactly
        // the id it receives; for example, an item titled "Date" gets the header layout and any
        // other title gets the entry layout.
        if (!TextUtils.equals(historyArrayList.get(position).getTitle(), "Date")){
                return R.layout.history_recycler_view_list_item;
        }
        else {

            return R.layout.history_recycler_view_list_item_date_header;

        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Returns the holder type that matches the layout, which onBindViewHolder then tells apart
        // with instanceof.
        switch (viewType){

            case R.layout.history_recycler_view_list_item:
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.history_recycler_view_list_item, viewGroup, false);
                return new HistryViewHolder(view);


            case R.layout.history_recycler_view_list_item_date_header:
                View view2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.history_recycler_view_list_item_date_header, viewGroup, false);
                return new HistoryHeaderViewHolder(view2);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Final so the listeners below act on the item bound at this position.
        final HistoryItem curruntHistoryItem = historyArrayList.get(position);

        if (holder instanceof HistryViewHolder) {

           // In action mode the checkbox replaces the delete button. The checked state is
           // recomputed from selectedItemArrayList on every bind because a recycled holder may
           // still show another row's check.
           if (HistActivity.isInActionMode) {
               ((HistryViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
               ((HistryViewHolder) holder).deleteItemImageButton.setVisibility(View.GONE);

               if (HistActivity.selectedItemArrayList.contains(curruntHistoryItem)) {

                   ((HistryViewHolder) holder).checkBox.setChecked(true);

               } else {

                   ((HistryViewHolder) holder).checkBox.setChecked(false);

               }


           } else {

                ((HistryViewHolder) holder).checkBox.setVisibility(View.GONE);
                ((HistryViewHolder) holder).checkBox.setChecked(false);
                ((HistryViewHolder) holder).deleteItemImageButton.setVisibility(View.VISIBLE);

           }

            ((HistryViewHolder) holder).titleTextView.setText(curruntHistoryItem.getTitle());

            ((HistryViewHolder) holder).urlTextView.setText(curruntHistoryItem.getUrl());



            ((HistryViewHolder) holder).historyItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In action mode a tap toggles selection and keeps the count and the list in
                    // step; for example, with a count of 2, tapping an unchecked row checks it,
                    // raises the count to 3 and adds the item.
                    if (HistActivity.isInActionMode) {

                        if (((HistryViewHolder) holder).checkBox.isChecked()) {

                            ((HistryViewHolder) holder).checkBox.setChecked(false);

                         HistActivity.totalSelectedCount--;

                          HistActivity.selectedItemArrayList.remove(curruntHistoryItem);
                            histActivity.updateCounterUI();

                        } else {


                            ((HistryViewHolder) holder).checkBox.setChecked(true);

                            HistActivity.totalSelectedCount++;

                            HistActivity.selectedItemArrayList.add(curruntHistoryItem);

                            histActivity.updateCounterUI();

                        }


                    } else {

                        // Outside action mode the tap opens the entry's URL in a new tab of
                        // MainActivity through the "addNewTab" and "url" extras, then closes the
                        // history screen.
                        Intent intent = new Intent(histActivity, MainActivity.class);
                        intent.putExtra("addNewTab", true);
                        intent.putExtra("url", curruntHistoryItem.getUrl());
                        histActivity.startActivity(intent);
                        histActivity.finish();

                    }

                }
            });

            ((HistryViewHolder) holder).historyItemContainer.setOnLongClickListener(histActivity);


            ((HistryViewHolder) holder).deleteItemImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the position captured when the row was bound.
                    removeHistoryItemFromDataBase(position);

                }
            });

        } else if (holder instanceof HistoryHeaderViewHolder) {

            ((HistoryHeaderViewHolder) holder).dateTextView.setText(curruntHistoryItem.getDate());


        }

    }

    @Override
    public int getItemCount() {
        return historyArrayList.size();
    }


    /**
     * Deletes one history entry from storage and from the displayed list. The id is read from the
     * list before the list removal, because both steps rely on the same position.
     */
    private void removeHistoryItemFromDataBase(int position) {

        // Opens a fresh database handle for each delete and closes it right after the single
        // delete call.
        SQLiteDatabase sqLiteDatabase = new HistoryDataBaseHelper(histActivity).getReadableDatabase();

        // Matches the row by its _id, passed as a bound argument rather than joined into the where
        // clause.
        sqLiteDatabase.delete("HistoryTable", "_id = ?", new String[]{String.valueOf(historyArrayList.get(position).getId())});
        sqLiteDatabase.close();

        historyArrayList.remove(position);

        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, so their stored positions match the
        // shortened list.
        notifyItemRangeChanged(position, historyArrayList.size());


    }




    /**
     * Holds the views of a normal history row, including the checkbox shown only in action mode.
     */
    class HistryViewHolder extends RecyclerView.ViewHolder
    {

        TextView titleTextView, urlTextView;
        LinearLayout historyItemContainer;
        CheckBox checkBox;
        ImageButton deleteItemImageButton;

        public HistryViewHolder(@NonNull View itemView)
        {
            super(itemView);

            historyItemContainer = itemView.findViewById(R.id.ll_history_list_item_container);

            titleTextView = itemView.findViewById(R.id.tv_history_title);

            urlTextView = itemView.findViewById(R.id.tv_history_url);

            deleteItemImageButton = itemView.findViewById(R.id.ib_history_item_delete);

            checkBox = itemView.findViewById(R.id.history_item_check_box);

        }


    }


    /**
     * Holds the views of a date header row; only dateTextView is filled during binding.
     */
    class HistoryHeaderViewHolder extends RecyclerView.ViewHolder{

        TextView dateTextView;
        LinearLayout dateTextViewContainer;

        public HistoryHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            dateTextView = itemView.findViewById(R.id.tv_date_header);
            dateTextViewContainer = itemView.findViewById(R.id.ll_date_header_container);



        }
    }




}
