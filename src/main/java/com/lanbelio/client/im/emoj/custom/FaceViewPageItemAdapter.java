/*
 * Supplies ViewPager pages, each a GridView built from one inner list of faces held by the
 * CustomFaceConversionUtil instance. instantiateItem looks up the page's category by the same
 * position and picks one of two grid layouts: a 7-column layout for the category named "Emoji",
 * and a 4-column layout for any other. A tap on a cell is forwarded to the registered
 * OnFaceClickListener. destroyItem removes a page's grid again when the pager drops it.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.util.Dimensions;

import java.util.List;

public class FaceViewPageItemAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * One inner list per page; getCount returns its size and instantiateItem indexes it by page
     * position.
     */
    private List<List<ChatEmoji>> mFaceLists;
    private List<FaceCate> mFaceCates;

    private OnFaceClickListener mOnFaceClickListener;

    public FaceViewPageItemAdapter(Context context) {
        this.mContext = context;
        // Both lists are taken once from the shared converter instance, so the page count and
        // contents follow whatever that instance holds.
        mFaceLists = CustomFaceConversionUtil.getInstace().mFaceLists;
        mFaceCates = CustomFaceConversionUtil.getInstace().mFaceCates;
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        this.mOnFaceClickListener = listener;
    }

    @Override
    public int getCount() {
        return mFaceLists.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the page key, so a plain identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        // The category and the face list are fetched with the same index, so the converter's
        // categories must line up with mFaceLists.
        FaceCate faceCate = CustomFaceConversionUtil.getInstace().getFaceCate(position);
        final List<ChatEmoji> faces = mFaceLists.get(position);
        GridView gridView;
        // Only an mCate exactly equal to "Emoji" gets the emoji layout; any other value, including
        // null, falls through to the face layout.
        if ("Emoji".equals(faceCate.mCate)) {
            gridView = createEmojiView(faces);
        } else {
            gridView = createFaceView(faces);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the cell index inside this page's grid, shadowing the page
                // position, so it indexes this page's faces list.
                ChatEmoji chatEmoji = faces.get(position);

                if (mOnFaceClickListener != null) {
                    // Entries with a null character are dropped unless their id equals
                    // face_del_ico_pressed, so the delete entry still reaches the listener.
                    if (chatEmoji.getCharacter() != null || chatEmoji.getId() == R.drawable.face_del_ico_pressed) {
                        mOnFaceClickListener.onFaceClick(chatEmoji);
                    }
                }
            }
        });
        // The grid is attached before being returned, and destroyItem later removes the same
        // object.
        container.addView(gridView);

        return gridView;
    }

    private GridView createEmojiView(List<ChatEmoji> list) {
        GridView gView1 = new GridView(mContext);
        gView1.setPadding(Dimensions.dip2px(21), Dimensions.dip2px(18), Dimensions.dip2px(21), Dimensions.dip2px(14));
        CustomEmojiAdapter menuAdapter = new CustomEmojiAdapter(mContext, list);
        gView1.setAdapter(menuAdapter);
        gView1.setNumColumns(7);
        gView1.setBackgroundColor(0);
        gView1.setVerticalSpacing(Dimensions.dip2px(23));
        gView1.setColumnWidth(Dimensions.dip2px(37));
        // STRETCH_SPACING keeps each of the 7 columns at 37dp and spreads leftover width into the
        // gaps.
        gView1.setStretchMode(GridView.STRETCH_SPACING);
        gView1.setCacheColorHint(0);
        // A transparent selector suppresses the default pressed highlight on cells.
        gView1.setSelector(new ColorDrawable(0));
        gView1.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
        gView1.setGravity(Gravity.CENTER);
        return gView1;
    }

    private GridView createFaceView(List<ChatEmoji> list) {
        GridView gView1 = new GridView(mContext);
        gView1.setPadding(0, Dimensions.dip2px(5), 0, Dimensions.dip2px(5));
        CustomFaceAdapter menuAdapter = new CustomFaceAdapter(mContext, list);
        gView1.setAdapter(menuAdapter);
        gView1.setNumColumns(4);
        gView1.setBackgroundColor(0);
        gView1.setVerticalSpacing(Dimensions.dip2px(7));
        gView1.setColumnWidth(Dimensions.dip2px(57));
        // STRETCH_COLUMN_WIDTH instead widens the 4 columns to fill the row.
        gView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gView1.setCacheColorHint(0);
        gView1.setSelector(new ColorDrawable(0));
        gView1.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT));
        gView1.setGravity(Gravity.CENTER);

        return gView1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View pView = (View) object;
        // The object is the GridView that instantiateItem added, so removing it undoes that add.
        container.removeView(pView);
    }
}
