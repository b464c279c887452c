/*
 * Shows the list of active downloads, keeps it in step with download broadcasts and shows a banner
 * ad. onCreateView builds the adapter, registers a receiver for the "adapter_downloader_service"
 * action and schedules an empty-list check; onDestroyView unregisters that receiver. The receiver
 * and the delayed check both read Downloader_service.total_number_of_downloads to decide whether
 * the empty-state view is shown. The options menu opens SettActivity.
 */
package com.zendavia.file.video.downloader.browser.Frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zendavia.file.video.downloader.browser.Acti.SettActivity;
import com.zendavia.file.video.downloader.browser.Adapt.Adapter_Downloader_Service;
import com.zendavia.file.video.downloader.browser.R;
import com.zendavia.file.video.downloader.browser.Service.Downloader_service;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Progress_Fragment extends Fragment {

    /**
     * Static so that code outside this fragment can reach the live adapter; it is replaced with a
     * new instance each time the view is created.
     */
    public static Adapter_Downloader_Service adapter_downloader_service;
    private ListView listView;

    private RelativeLayout mEmptyView;
    private BroadcastReceiver mNotifyDataSetchangedRciever;
    private AdView mAdView;

    /**
     * Casts the host to AppCompatActivity and uses its support action bar, so the host must be an
     * AppCompatActivity that has one. setHasOptionsMenu(true) is what makes onCreateOptionsMenu
     * run.
     */
    private void setActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("Downloads Progress");

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.progress_fragment_activity, viewGroup, false);
        setActionBar();
        mEmptyView = view.findViewById(R.id.pr_empty_view_container);
        adapter_downloader_service = new Adapter_Downloader_Service(getActivity());
        listView = view.findViewById(R.id.progress_ly_listview);
        listView.setAdapter(adapter_downloader_service);
        // A CODE extra of 1 redraws the list. A CODE of 2 shows the empty view when the download
        // count is 0 and hides it otherwise. A missing extra reads as 0, which matches neither
        // case and is ignored.
        mNotifyDataSetchangedRciever = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                int code = intent.getIntExtra("CODE", 0);
                if (code == 1) {
                    Progress_Fragment.adapter_downloader_service.notifyDataSetChanged();
                } else if (code == 2) {
                    if (Downloader_service.total_number_of_downloads == 0) {
                        if (!Progress_Fragment.this.mEmptyView.isShown()) {
                            Progress_Fragment.this.mEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Progress_Fragment.this.mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The receiver registered here must stay paired with the unregister in onDestroyView.
        getActivity().registerReceiver(mNotifyDataSetchangedRciever, new IntentFilter("adapter_downloader_service"));
        // About 500 ms after the view is built, this shows the empty view if there are no
        // downloads. It only ever shows it; hiding is left to CODE 2 broadcasts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (Downloader_service.total_number_of_downloads == 0) {
                    Progress_Fragment.this.mEmptyView.setVisibility(View.VISIBLE);
                }

            }
        }, 500);

        // The banner's placement id comes from the fbads string resource. The ad is added to
        // banner_container1 and then loaded.
        mAdView = new AdView(getActivity(), getString(R.string.fbads), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container1);
        adContainer.addView(mAdView);
        mAdView.loadAd();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver from onCreateView before the view is torn down, so no broadcast
        // reaches the views after they are gone.
        getActivity().unregisterReceiver(mNotifyDataSetchangedRciever);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.progress_fragment_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The settings item opens SettActivity, and the result of the super call is still returned
        // for every item.
        if (menuItem.getItemId() == R.id.nav_progress_settings_main) {
            startActivity(new Intent(getActivity(), SettActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
