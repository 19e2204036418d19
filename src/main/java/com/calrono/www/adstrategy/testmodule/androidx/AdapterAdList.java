/*
 * Binds the debug list of pooled ad spaces to a RecyclerView. Each row shows a space's id, type,
 * group and layer, and below it one inflated sub-row per platform ad with platform, unit id, state
 * and eCPM. Row clicks, long clicks and sub-row clicks all go to the one ItemClickListener given
 * at construction, a sub-row click carrying that ad's unit id.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;

import java.util.List;

/**
 * The pooled ad spaces, each with a sub-row per platform ad. A long click on a space toggles the
 * log panel; a click on a platform ad opens its eCPM dialog.
 */
public class AdapterAdList extends RecyclerView.Adapter<AdapterAdList.AdViewHolder> {

    public interface ItemClickListener {
        void onItemClick();

        void onItemLongClick();

        /**
         * @param id the platform ad's unit id
         */
        void onItemSubClick(String id);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy; after the caller changes it the adapter must be
     * notified for rows to update.
     */
    private final List<TestListAdData> adList;
    private final ItemClickListener itemClickListener;

    public AdapterAdList(Context context, List<TestListAdData> adList, ItemClickListener itemClickListener) {
        this.context = context;
        this.adList = adList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        TestListAdData data = adList.get(position);
        holder.tvAdInfo.setText("广告位: " + data.getId() + "  类型: " + data.getType()
                + "  group: " + data.getGroup_id() + "  layer: " + data.getLayer_id());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onItemLongClick();
                // Returning true consumes the long click, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
        // A recycled holder still holds the sub-rows of the space it showed before; clearing first
        // keeps them from piling up.
        holder.llPlatformList.removeAllViews();
        // A space with no platform ads simply gets no sub-rows; TestListAdData's list is created
        // with the object, so this loop never meets null.
        for (final PlatformAdEntity platformAd : data.getListPlatform()) {
            // Inflated against the list for its layout params but not attached, because addView
            // below attaches it.
            View row = LayoutInflater.from(context).inflate(R.layout.item_ad_platform, holder.llPlatformList, false);
            ((TextView) row.findViewById(R.id.tv_platform_info)).setText(platformAd.getPlatform() + "  " + platformAd.getUnit_id()
                    + "  " + platformAd.getState() + "  eCPM: " + platformAd.getEcpm());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own row's ad, so every sub-row reports its own
                    // unit id.
                    itemClickListener.onItemSubClick(platformAd.getUnit_id());
                }
            });
            holder.llPlatformList.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    /**
     * Looks up the two views once per inflated row so each bind can skip findViewById.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAdInfo;
        final LinearLayout llPlatformList;

        AdViewHolder(View itemView) {
            super(itemView);
            tvAdInfo = itemView.findViewById(R.id.tv_ad_info);
            llPlatformList = itemView.findViewById(R.id.ll_platform_list);
        }
    }
}
