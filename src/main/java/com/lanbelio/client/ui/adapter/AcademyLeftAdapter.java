/*
 * Renders a list of Academy entries as single-choice rows: one position, held in select and
 * starting at 0, is drawn highlighted and every other row is drawn muted. getView reads select
 * only when it builds a row. So after calling setSelect, the caller must have the list redraw
 * before the new highlight appears.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Academy;

import java.util.List;

public class AcademyLeftAdapter extends ArrayAdapter<Academy> {
    /**
     * Index of the highlighted row; it is not checked against the list size, so a value outside
     * the list leaves every row muted.
     */
    private int select=0;
    private Context mContext;
	public AcademyLeftAdapter(Context context, int textViewResourceId,
			List<Academy> objects) {
		super(context, textViewResourceId, objects);
		mContext=context;
	}
	public int getSelect() {
		return select;
	}
	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each row starts from the layout's defaults before its
		// colours are set for the current selection.
		View view=LayoutInflater.from(mContext).inflate(R.layout.courseleft_item, parent,false);
		TextView name=(TextView) view.findViewById(R.id.course_name);
        ImageView yanse = (ImageView) view.findViewById(R.id.yanse);
		Academy data=getItem(position);
		// A null item leaves the freshly inflated row with its layout defaults and no title.
		if(data!=null){
			name.setText(data.title);
			if(position==select){
				yanse.setBackgroundColor(Color.parseColor("#32be78"));
			}else {
				yanse.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}
            if (select == position) {
                name.setTextColor(Color.parseColor("#32be78"));
                name.setBackgroundColor(Color.WHITE);
            } else {
                name.setTextColor(Color.parseColor("#707070"));
                name.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }
		}
		return view;
	}

}
