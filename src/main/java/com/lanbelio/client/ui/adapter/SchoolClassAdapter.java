/*
 * Shows a fixed array of strings as plain rows, reusing the province and city row layout with its
 * arrow and chosen marker always hidden. It sets up no click handling; each bind only sets the
 * text and the last-row separator.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;

public class SchoolClassAdapter extends RecyclerView.Adapter<SchoolClassAdapter.ViewHolder> {

    Context context;
    /**
     * Row labels in display order; a null array gives an empty list.
     */
    String[] list;

    public SchoolClassAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as ProvinceCityAdapter, which is why some of its views are
        // hidden below.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.province_city_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = list[position];
        holder.name.setText(name);

        // Both are hidden on every bind, so no row ever shows the arrow or the marker from the
        // shared layout.
        holder.arrow.setVisibility(View.GONE);
        holder.choose_tv.setVisibility(View.GONE);

        // Hides the separator under the last row; it is made visible again for other rows that
        // reuse this view.
        if (position == list.length - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return list == null ? 0 : list.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, choose_tv;
        View choose, arrow, line;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            choose_tv = (TextView) itemView.findViewById(R.id.choose_tv);
            choose = itemView.findViewById(R.id.choose);
            arrow = itemView.findViewById(R.id.arrow_icon);
            line = itemView.findViewById(R.id.line);
        }
    }
}
