/*
 * Supplies a list of FoundItem entries through a BaseAdapter, drawing each entry as an icon, a
 * title and a tip, with a red dot driven by a map of DredDot records. getView recycles rows
 * through a ViewHolder stored as the view tag and picks the DredDot for each entry. It then
 * attaches a click handler that hides the dot, stores the record's start under its name in
 * SpUtils, and finally calls the optional OnItemClickListener.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.DredDot;
import com.lanbelio.client.bean.FoundItem;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.SpUtils;

import java.util.HashMap;
import java.util.List;

public class LinearLayoutListAdapter extends BaseAdapter {

    /**
     * Held by reference and never null-checked: getCount, getItem and getView all dereference it,
     * so the constructor needs a non-null list.
     */
    private List<FoundItem> list;
    private Context context;
    private OnItemClickListener onItemClickListener = null;
    /**
     * May be null; in that case no tip text is set and the red dot stays hidden.
     */
    private HashMap<String, DredDot> hashMap;

    public LinearLayoutListAdapter(Context context, List<FoundItem> list, HashMap<String, DredDot> hashMap) {
        this.context = context;
        this.list = list;
        this.hashMap = hashMap;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated and given its ViewHolder only when no recycled view is offered;
        // after this, both cases read the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.linearlayout_list_item, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // A non-empty remote icon URL takes precedence; otherwise the local drawable resId is
        // shown.
        if (!TextUtils.isEmpty(list.get(position).icon)) {
            ImgLoader.getInstance().showIcon(list.get(position).icon, holder.icon);
        } else {
            holder.icon.setImageResource(list.get(position).resId);
        }
        holder.title.setText(list.get(position).title);
        boolean isShowRedDot = false;
        DredDot dredDot = null;
        if (hashMap != null) {
            // Local-icon items map to fixed keys by drawable: icon_found_ebook to "ebook",
            // icon_found_gallery to "gallery", icon_found_live to "live" and icon_found_course to
            // "courseware"; any other drawable finds no record.
            if (TextUtils.isEmpty(list.get(position).icon)) {
                if (list.get(position).resId == R.drawable.icon_found_ebook) {
                    dredDot = hashMap.get("ebook");
                } else if (list.get(position).resId == R.drawable.icon_found_gallery) {
                    dredDot = hashMap.get("gallery");
                } else if (list.get(position).resId == R.drawable.icon_found_live) {
                    dredDot = hashMap.get("live");
                } else if (list.get(position).resId == R.drawable.icon_found_course) {
                    dredDot = hashMap.get("courseware");
                }
            } else {//items with a remote icon are keyed by title
                dredDot = hashMap.get(list.get(position).title);
            }
            if (dredDot != null) {
                holder.tip.setText(dredDot.desc);
                // The dot is shown only when Commons.isFoundItemShowRedDot accepts the record;
                // with no map or no record it stays INVISIBLE, which keeps its layout space.
                isShowRedDot = Commons.isFoundItemShowRedDot(dredDot);
            }
        }
        holder.point.setVisibility(isShowRedDot ? View.VISIBLE : View.INVISIBLE);

        // A final copy is needed for the anonymous listener; the listener is reattached on every
        // getView, replacing the one bound for a previous position.
        final DredDot finalDredDot = dredDot;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalDredDot != null) {
                    holder.point.setVisibility(View.INVISIBLE);
                    // Hides the dot immediately and stores the record's start value under its name
                    // key, and only then does the outer listener run.
                    SpUtils.put(finalDredDot.name, finalDredDot.start);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, v, position);
                }
            }
        });
        return convertView;
    }


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * item点击事件接口
     */
    public interface OnItemClickListener {
        public void onItemClick(ViewGroup parent, View view, int position);
    }


    /**
     * Caches child views looked up once per inflated row, so recycled rows skip the findViewById
     * calls.
     */
    public static class ViewHolder {

        public View rootView;
        public ImageView icon;
        public TextView title;
        public TextView tip;
        public ImageView iconTip;
        public ImageView point;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.icon = (ImageView) rootView.findViewById(R.id.icon);
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.tip = (TextView) rootView.findViewById(R.id.tip);
            this.iconTip = (ImageView) rootView.findViewById(R.id.icon_tip);
            this.point = (ImageView) rootView.findViewById(R.id.point);
        }

    }
}
