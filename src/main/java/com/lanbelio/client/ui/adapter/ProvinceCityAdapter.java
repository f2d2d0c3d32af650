/*
 * Lists provinces (type 0) or cities (type 1) as rows, marks the currently chosen name and reports
 * taps through ItemClick. The chosen name starts from the global province or city value. It is
 * replaced whenever a row with a non-empty name is tapped, and each bound row compares its own
 * name against it to show or hide the chosen marker. A tap redraws all rows before the callback
 * runs.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ProvinceCity;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

public class ProvinceCityAdapter extends RecyclerView.Adapter<ProvinceCityAdapter.ViewHolder> {

    Context context;
    List<ProvinceCity> list;
    /**
     * 0 for the province list and 1 for the city list; it picks which global value seeds the
     * selection and what the callback receives.
     */
    int type;
    ItemClick itemClick;

    /**
     * The name of the currently chosen row for either list type; it is never null, since an empty
     * or null global becomes "".
     */
    String province;

    public ProvinceCityAdapter(Context context, List<ProvinceCity> list, int type,
                               ItemClick itemClick) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.itemClick = itemClick;

        if (type == 0) {
            province = TextUtils.isEmpty(GlobalConstants.province) ? "" : GlobalConstants.province;
        } else {
            province = TextUtils.isEmpty(GlobalConstants.city) ? "" : GlobalConstants.city;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.province_city_layout, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click handler below reads this row's own entry.
        final ProvinceCity provinceCity = list.get(position);
        holder.name.setText(provinceCity.name);
        holder.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows with an empty name can't be chosen and fire no callback.
                if (!TextUtils.isEmpty(provinceCity.name)) {
                    province = provinceCity.name;
                    // Redraws every row so the old marker hides and the new one shows.
                    notifyDataSetChanged();
                    // A province sends its id as the key along with its name; a city sends its
                    // name as the key and an empty name.
                    if (type == 0) {
                        itemClick.itemClick(type, provinceCity.id, provinceCity.name);
                    } else {
                        itemClick.itemClick(type, provinceCity.name, "");
                    }
                }
            }
        });

        if (type == 1) {
            // City rows have no arrow; INVISIBLE keeps the arrow's space so the row text stays
            // aligned.
            holder.arrow.setVisibility(View.INVISIBLE);
        }

        // A row is marked when its non-empty name equals the chosen name; both branches set
        // visibility because views are reused.
        if (!TextUtils.isEmpty(provinceCity.name) && province.equals(provinceCity.name)) {
            holder.choose_tv.setVisibility(View.VISIBLE);
        } else {
            holder.choose_tv.setVisibility(View.GONE);
        }

        // The separator is hidden on the last row and shown on every other row.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return list == null ? 0 : list.size();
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

    /**
     * Receives the list type, a key (a province id or a city name) and a name (the province name,
     * or empty for cities).
     */
    public interface ItemClick {
        void itemClick(int type, String key, String name);
    }
}
