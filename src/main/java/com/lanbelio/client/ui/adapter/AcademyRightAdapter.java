/*
 * Fills a list of Academy entries with one of two row kinds, chosen by the adapter-wide type
 * field. When type is 2 the rows show a title and text; otherwise they show a round icon loaded
 * through Glide, a name and a level line. Because type applies to every row at once, callers set
 * it before the list draws. Changing it later needs a data-set-changed notification so rows are
 * rebuilt with the matching view type. Each row kind caches its child views in its own holder
 * class, stored as the row's tag.
 */
package com.lanbelio.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Academy;
import com.lanbelio.client.view.CircleImageView;

import java.util.List;

public class AcademyRightAdapter extends ArrayAdapter<Academy> {

    private Activity mContext;
    private int type;
    private String parentTitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public AcademyRightAdapter(Context context, int textViewResourceId,
                               List<Academy> objects) {
        super(context, textViewResourceId, objects);
        // The cast means the adapter must be built with an Activity context; any other Context
        // fails here with ClassCastException.
        mContext = (Activity) context;
    }

    // The two row kinds are two view types, so the list hands back a recycled row of the kind
    // that the current type shows.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same view type, so a recycled row always matches the branch
        // getView takes; for example, type 2 gives 0 and type 5 gives 1.
        return type == 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 2 shows title and text rows; any other value shows icon rows.
        if(type == 2) {
            ViewHolder1 viewHolder;
            if (convertView == null) {
                // With a null parent, the layout params on the XML root are not applied to the
                // inflated row.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.courseright_text_item, null);
                viewHolder = new ViewHolder1();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);

                convertView.setTag(viewHolder);
            } else {
                // The tag is safely a ViewHolder1 only because the view types keep text rows and
                // icon rows in separate recycling pools.
                viewHolder = (ViewHolder1) convertView.getTag();
            }

            Academy data = getItem(position);
            viewHolder.title.setText(data.title);
            viewHolder.desc.setText(data.text);
        } else {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.courseright_item, null);

                viewHolder = new ViewHolder2();
                viewHolder.user_icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.level_ = (TextView) convertView.findViewById(R.id.level_);
                viewHolder.subscribe = (TextView) convertView.findViewById(R.id.subscribe);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }


            Academy data = getItem(position);
            if (data != null) {
                viewHolder.name.setText(data.title);
                viewHolder.level_.setText(data.text);

                final CircleImageView userIcon = viewHolder.user_icon;
                // For a null or empty icon, any pending Glide load on this view is cleared first,
                // so a late image for an earlier item cannot replace the default drawable.
                if (TextUtils.isEmpty(data.icon)) {
                    Glide.clear(userIcon);
                    userIcon.setImageResource(R.drawable.icon_college_defalut);
                } else {
                    Log.d("AcademyRightAdapter", "url=" + data.icon);
                    // The bitmap goes into a target bound to the view, so a recycled row's
                    // earlier request is cancelled when a new one starts.
                    Glide.with(getContext()).
                            load(data.icon).asBitmap().placeholder(R.drawable.icon_college_defalut).error(R.drawable.icon_college_defalut).into(new BitmapImageViewTarget(userIcon) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    Log.d("AcademyRightAdapter", "resource=" + bitmap);
                                    super.setResource(bitmap);
                                }
                            });
                }
            }
        }
        return convertView;
    }

    /**
     * Holds a text row's views so findViewById runs only when that row is first inflated.
     */
    public class ViewHolder1 {
        public TextView title;
        public TextView desc;
    }

    /**
     * Holds an icon row's views, looked up once at inflation and reused when the row is recycled.
     */
    public class ViewHolder2 {
        public CircleImageView user_icon;
        public TextView name;
        public TextView level_;
        public TextView subscribe;
    }

    class dOnClickListener implements View.OnClickListener {
        private String name = null;
        private String icon = null;
        private TextView view;
        private String id;
        private boolean dflag = false;

        /**
         * All five values come from the constructor; afterwards only the view and the id can be
         * replaced, through setT and setId.
         */
        public dOnClickListener(TextView view, String id, boolean dflag, String icon, String name) {
            this.icon = icon;
            this.name = name;
            this.view = view;
            this.id = id;
            this.dflag = dflag;

        }

        public TextView getT() {
            return view;
        }

        public void setT(TextView view) {
            this.view = view;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
