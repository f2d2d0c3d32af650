/*
 * Shows one icon per face category in a horizontal strip, highlights the chosen one and reports
 * taps on the others. The constructor wraps every FaceCate of the CustomFaceConversionUtil
 * singleton in order, so adapter positions equal category indexes. It also installs a horizontal
 * layout manager and a decoration that draws thin grey dividers. Selection is driven from outside:
 * a tap only calls the listener, and the owner must call setChoosed to move the highlight.
 */
package com.lanbelio.client.im.emoj.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanbelio.client.R;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情分类item列表adapter
 */
public class CateItemAdapter extends RecyclerView.Adapter<CateItemAdapter.Holder> {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<Wrapper> mData;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The wrapper currently highlighted; it lets setChoosed skip work when the same category is
     * chosen again.
     */
    private Wrapper mChoosedWrapper;

    public CateItemAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
        mData = new ArrayList<>();
        // Categories must already be loaded; otherwise the strip is built empty, and nothing here
        // fills it later.
        for (int i = 0; i < CustomFaceConversionUtil.getInstace().mFaceCates.size(); i++) {
            Wrapper wrapper = new Wrapper(CustomFaceConversionUtil.getInstace().mFaceCates.get(i));
            mData.add(wrapper);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setChoosed(FaceCate faceCate) {
        // Categories are compared by identity; a null category, or one absent from the list,
        // clears every highlight.
        if (mChoosedWrapper == null || mChoosedWrapper.mFaceCate != faceCate) {
            for (int i = 0; i < mData.size(); i++) {
                Wrapper wrapper = mData.get(i);
                if (faceCate == wrapper.mFaceCate) {
                    wrapper.mChoosed = true;
                    mChoosedWrapper = wrapper;
                } else {
                    wrapper.mChoosed = false;
                }
            }
            // A full refresh redraws both the previously highlighted item and the new one.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chat_view_face_cate_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Wrapper wrapper = mData.get(position);
        holder.bind(wrapper);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Pairs a 2px right offset per item with a divider drawn into that gap.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves 2px to the right of each item.
            outRect.set(0, 0, 2, 0);
        }

        private void drawVertical(Canvas canvas, RecyclerView parent) {
            int mDividerWidth = 2;
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(0xFFECECEC);
            mPaint.setStyle(Paint.Style.FILL);
            // The divider is 25dp tall and centred vertically: for a 100px strip where 25dp is
            // 50px, top is 25 and bottom is 75.
            int top = (parent.getMeasuredHeight() - Dimensions.dip2px(25)) / 2;
            int bottom = top + Dimensions.dip2px(25);
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts right after the child's margin, inside the gap reserved by
                // getItemOffsets.
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + mDividerWidth;
                if (mPaint != null) {
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawVertical(c, parent);
        }
    };

    class Holder extends RecyclerView.ViewHolder {
        private ImageView mPicIV;
        private View mFrameV;

        public Holder(View itemView) {
            super(itemView);
            mPicIV = (ImageView) itemView.findViewById(R.id.pic);
            mFrameV = itemView.findViewById(R.id.frame);
        }

        public void bind(final Wrapper wrapper) {
            // Highlighted items get a light grey frame and the others a transparent one.
            if (wrapper.mChoosed) {
                mFrameV.setBackgroundColor(0xFFF6F6F8);
            } else {
                mFrameV.setBackgroundColor(0x00000000);
            }
            mPicIV.setImageResource(wrapper.mFaceCate.mResID);
            // The listener is replaced on every bind, so it always refers to the wrapper now at
            // this position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the category that is already chosen are ignored.
                    if (!wrapper.mChoosed) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(wrapper.mFaceCate);
                        }
                    }
                }
            });
        }
    }

    /**
     * Pairs a category with its highlight flag; only setChoosed changes the flag.
     */
    class Wrapper {
        public FaceCate mFaceCate;
        public boolean mChoosed;

        public Wrapper(FaceCate faceCate) {
            mFaceCate = faceCate;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(FaceCate faceCate);
    }
}
