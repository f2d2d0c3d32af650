/*
 * Shows a list of groups read from ArtContactDB, with a search header on top, choosing ordinary or
 * class groups by the position argument. Arguments are read in onCreate, and the header and
 * adapter are built in onActivityCreated. The list is reloaded on every onResume, and a GroupEvent
 * with the count is posted whenever the list is non-empty. Tapping a group opens a group chat or
 * posts a ForwardEvent, depending on the contacts type. The database is closed when the view is
 * destroyed.
 */
package com.lanbelio.client.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.adapters.CommonGroupAdapter;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.event.GroupEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通会话里面的群
 */
public class GroupFragment extends BaseFragment implements RecyclerViewItemClick {
    /**
     * Bundle key for the list index: 0 reads fetchGroups, 1 reads fetchClassGroups, and any other
     * value leaves the list empty.
     */
    private static final String ARG_PARAM = "param";

    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.nodata) ImageView nodata;

    private int position;
    private CommonGroupAdapter adapter;
    private View yiLetterSearch;
    private int mContactsType;
    private TextView hint;


    /**
     * param picks the group source; contactsType decides what a tap does and is also passed on to
     * the search screen.
     */
    public static GroupFragment newInstance(int param, int contactsType) {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        args.putInt("contacts_type", contactsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int provideLayout() {
        return R.layout.fragment_group_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both position and mContactsType stay 0, so ordinary groups are
        // fetched.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_PARAM);
            mContactsType = getArguments().getInt("contacts_type");
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is inflated with no parent and handed to the adapter in initData. Clicking it
        // opens the search screen with the type "3" and this fragment's contacts type.
        yiLetterSearch = LayoutInflater.from(getActivity()).inflate(R.layout.view_serch_user_group, null);
        hint = (TextView) yiLetterSearch.findViewById(R.id.hint);
        hint.setText("搜索群聊");
        yiLetterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOrGroupSearchActivity.start(getActivity(), "3", mContactsType);
            }
        });
        // Must run after the header is built, because initData adds yiLetterSearch to the adapter
        // as its header view.
        initData();
    }

    private void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new CommonGroupAdapter(getActivity());
        adapter.addHeaderView(yiLetterSearch);
        recyclerView.setAdapter(adapter);
        adapter.setItemClick(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getGroup();
    }

    public void getGroup() {
        List<ArtGroupEntity> groups = null;
        // Any position other than 0 or 1 leaves groups null, which takes the no-data branch below.
        if(position == 0){
            groups = ArtContactDB.getInstance().fetchGroups();
        }else if(position == 1){
            groups = ArtContactDB.getInstance().fetchClassGroups();
        }
        // On an empty or null result the no-data image is shown and the adapter is cleared;
        // otherwise the no-data image is hidden.
        if(groups == null || groups.size() == 0){
            nodata.setVisibility(View.VISIBLE);
            adapter.setNewData(new ArrayList<ArtGroupEntity>());
            adapter.notifyDataSetChanged();
            return;
        }
        nodata.setVisibility(View.GONE);
        // The count is posted as text, so 5 groups give "5". An empty list returns before this
        // line, so it posts no event.
        EventBus.getDefault().post(new GroupEvent(position, groups.size()+""));
        adapter.setNewData(groups);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void itemClick(Object object) {
        if (object instanceof ArtGroupEntity) {
            // A contacts type other than these two makes a tap do nothing.
            if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL){
                ChatActivity.navToChat(getContext(), ((ArtGroupEntity) object).realmGet$im_group_id(), TIMConversationType.Group,((ArtGroupEntity) object).realmGet$class_id());
            }else if (mContactsType == ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE){
                EventBus.getDefault().post(new ForwardEvent(getContext(), (ArtGroupEntity)object));
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared database instance is closed each time the view is destroyed; the next
        // getGroup obtains it again through getInstance.
        ArtContactDB.getInstance().close();
    }

}
