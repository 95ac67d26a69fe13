/*
 * Lists PoiInfo search results as rows showing each place's name, address and distance from the
 * point passed to the constructor. Distance is computed at bind time from that fixed point to the
 * place's location with DistanceUtil, truncated to an int and formatted by
 * NumberUtils.kmConversion.
 */
package com.solvator.fig.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solvator.fig.R;
import com.solvator.fig.app.AppAdapter;
import com.solvator.fig.other.NumberUtils;

public final class LocationPoiAdapter extends AppAdapter<PoiInfo> {
    /**
     * Origin for every row's distance; it is set once in the constructor and never updated, so
     * rows keep measuring from the original point.
     */
    private LatLng currentLatLng;

    public LocationPoiAdapter(Context context, LatLng latLng) {
        super(context);
        this.currentLatLng = latLng;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        TextView itemName;
        TextView itemAddress;
        TextView itemJuli;


        private ViewHolder() {
            super(R.layout.location_item);
            itemName = findViewById(R.id.item_name);
            itemAddress = findViewById(R.id.item_address);
            itemJuli = findViewById(R.id.item_juli);
        }


        @Override
        public void onBindView(int position) {
            itemName.setText(LocationPoiAdapter.this.getItem(position).getName());
            itemAddress.setText(getItem(position).getAddress());

            // The cast drops the fractional part before formatting, so a distance of 1234.9 is
            // passed on as 1234.
            itemJuli.setText(NumberUtils.kmConversion((int) DistanceUtil.getDistance(currentLatLng, getItem(position).getLocation())));

        }
    }
}
