/*
 * Shows the open browser tabs, one row per MyWebView in the list, with a title, a favicon and a
 * close button, and highlights the row whose index equals MainActivity.ACTIVE_WEB_VIEW_NUMBER.
 * Choosing or closing a tab changes that static index and reports to the rest of the app through a
 * broadcast with action "tabChoosed", whose "Key" extra is 1 when a tab is chosen and 2 when the
 * last tab has been closed. The context used for colours and broadcasts is captured in
 * onCreateViewHolder, so it is set before any row is bound or clicked.
 */
package com.zendavia.file.video.downloader.browser.Adapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavia.file.video.downloader.browser.Acti.MainActivity;
import com.zendavia.file.video.downloader.browser.R;
import com.zendavia.file.video.downloader.browser.WebView.MyWebView;

import java.util.ArrayList;

public class TabsChooserRecyclerViewAdapter extends RecyclerView.Adapter<TabsChooserRecyclerViewAdapter.MyViewHolder> {

    /**
     * Set in onCreateViewHolder; changeAndNotify and deleteAndNotify rely on it being non-null.
     */
    private Context context;
    /**
     * The same list the caller holds, so closing a tab here removes the web view from it as well.
     */
    private ArrayList<MyWebView> webViewArrayList;

    public TabsChooserRecyclerViewAdapter(ArrayList<MyWebView> webViewArrayList) {
        this.webViewArrayList = webViewArrayList;

    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView titleTextView;
        ImageView faviconImageView;
        ImageButton closeTabImageButton;
        LinearLayout mainContainerLineaLayout, tabBar;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.et_tabs_chooser_item_title);

            mainContainerLineaLayout = itemView.findViewById(R.id.tabs_chooser_list_item_container);

            closeTabImageButton = itemView.findViewById(R.id.ib_tabs_chooser_close_tab);

            tabBar = itemView.findViewById(R.id.ll_tab_bar);

            faviconImageView = itemView.findViewById(R.id.iv_tabs_chooser_item_favicon);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        context = viewGroup.getContext();

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tabs_chooser_list_item, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        final WebView currentWebView = webViewArrayList.get(position);

        // Only the active tab gets the selected background and the accent colour; every other row
        // is reset explicitly, so recycled holders do not keep the highlight.
        if (position == MainActivity.ACTIVE_WEB_VIEW_NUMBER){
            myViewHolder.tabBar.setBackgroundResource(R.drawable.selected_tab_background_tabs_chooser);
            myViewHolder.closeTabImageButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        else {
            myViewHolder.tabBar.setBackgroundResource(R.drawable.main_background);
            myViewHolder.closeTabImageButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight));
        }

        String itemTitle = currentWebView.getTitle();

        // A page without a title, null or empty, is shown as "New Tab".
        if (itemTitle == null || TextUtils.isEmpty(itemTitle)) {
            myViewHolder.titleTextView.setText("New Tab");
        }else {
            myViewHolder.titleTextView.setText(itemTitle);
        }

        Bitmap favicon = currentWebView.getFavicon();

        // The default icon is used when there is no favicon, and also when the title is
        // "about:blank" even if a favicon exists.
        if (favicon == null){
            myViewHolder.faviconImageView.setImageResource(R.drawable.ic_new_tab_default_favicon);
        } else {

            if ("about:blank".equals(itemTitle)){

                myViewHolder.faviconImageView.setImageResource(R.drawable.ic_new_tab_default_favicon);

            } else {
                myViewHolder.faviconImageView.setImageBitmap(favicon);

            }

        }

        myViewHolder.mainContainerLineaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeAndNotify(view,position );

            }
        });

        myViewHolder.closeTabImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteAndNotify(position);

            }
        });



        // Detach the web view from any previous parent so it can be attached elsewhere.
        if (currentWebView.getParent() != null){

            ((ViewGroup)(currentWebView.getParent())).removeView(currentWebView);

        }

    }


    /**
     * Makes the tapped tab active and broadcasts the choice; for example, tapping position 2 sets
     * the static index to 2 and sends Key 1 with position 2. The index is updated before the
     * broadcast is sent.
     */
    private void changeAndNotify(View view, int position){

        Intent intent = new Intent("tabChoosed");

        intent.putExtra("Key", 1);

        intent.putExtra("position", position);

        MainActivity.ACTIVE_WEB_VIEW_NUMBER = position;

        context.sendBroadcast(intent);

    }

    /**
     * Removes a tab and picks the next active index, or broadcasts that no tabs remain.
     */
    private void deleteAndNotify(int position){


        MainActivity.ACTIVE_WEB_VIEW_NUMBER = position;

        webViewArrayList.remove(position);


        // When the last tab is gone, only Key 2 is sent, with no position extra.
        if (webViewArrayList.size() == 0){

            Intent intent = new Intent("tabChoosed");

            intent.putExtra("Key", 2);

            context.sendBroadcast(intent);


        }else {

            // With tabs left, the last remaining tab becomes active; for example, closing index 0
            // of three tabs leaves two and sets the index to 1.
            MainActivity.ACTIVE_WEB_VIEW_NUMBER = webViewArrayList.size()-1;


        }


        // Rebinds the remaining rows so their captured positions and highlight follow the new
        // indices.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, webViewArrayList.size());

    }


    @Override
    public int getItemCount() {
        return webViewArrayList.size();
    }


}
