/*
 * Shows group members in a five-column grid. The constructor inflates the layout and wires a
 * GridLayoutManager, a row-spacing decoration and an adapter that shares this view's users list.
 * setUsers refills that list in place and notifies the adapter. The click listener is handed
 * straight to the adapter.
 */
package com.lanbelio.client.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.adapter.GroupMemberItemAdapter;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class GroupMembers extends LinearLayout {
    /**
     * Column count used both by the grid manager and by the row arithmetic in itemDecoration.
     */
    private static final int COLUMN_MAX = 5;

    /**
     * The same list instance goes to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<ArtUserEntity> users = new ArrayList<>();

    private GroupMemberItemAdapter memberItemAdapter;

    public GroupMembers(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_group_members, this, true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, COLUMN_MAX);
        recyclerView = (RecyclerView) findViewById(R.id.membersRecyclerView);
        // itemDecoration is set by a field initializer, which Java runs before this constructor
        // body, so it is non-null here even though it is declared further down.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        memberItemAdapter = new GroupMemberItemAdapter(context, users);
        recyclerView.setAdapter(memberItemAdapter);

    }
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            int allLines = (int) Math.ceil((double)count / COLUMN_MAX);
            int positionLines = (int) Math.ceil(((double)position + 1) / COLUMN_MAX);
            if(positionLines<allLines) {
                outRect.bottom = Dimensions.dip2px(getContext(), 19);
            }
        }
    };

    private RecyclerView recyclerView;

    public void setUsers(List<ArtUserEntity> users,boolean showAction) {
        // The adapter holds this same list, so it sees the new contents; a null argument throws at
        // addAll.
        this.users.clear();
        this.users.addAll(users);
        // showAction is set before the notify, so the rebind that follows uses the new value.
        memberItemAdapter.setShowAction(showAction);
        memberItemAdapter.notifyDataSetChanged();
    }

    public void setOnMemberClickListener(GroupMemberItemAdapter.OnMemberClickListener onMemberClickListener) {
        memberItemAdapter.setOnMemberClickListener(onMemberClickListener);
    }

}
