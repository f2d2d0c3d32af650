/*
 * Shows every member of one group in a GroupMembers view, with the owner moved to the front and
 * the count in the title. The group and owner ids come in as intent extras set by start.
 * getMembers asks GroupMemberCache for the list and falls back to its local copy on failure,
 * dismissing the loading dialog either way. Member taps open a profile web page, and add or delete
 * open the member screens. A group_member_change FlagEvent reloads the list, so the EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.DeleteGroupMemberActivity;
import com.lanbelio.client.contacts.activity.MultiSelectedContactsActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.adapter.GroupMemberItemAdapter;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.im.view.GroupMembers;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupMoreMembersActivity extends BaseActivity {

    private GroupMembers membersCM;
    /**
     * Starts empty so the click handlers always have a list, even before the first load; each load
     * replaces it with the list the cache returns.
     */
    private List<ArtUserEntity> groupMembers = new ArrayList<>();
    private ArtGroupEntity groupInfo;
    private String groupID;
    private String groupOwner;
    /**
     * Holds the dialog from the most recent getMembers call; both load callbacks dismiss whatever
     * this field holds.
     */
    private LoadingDialog dialog;


    /**
     * The context must be an Activity because of the transition cast; onCreate reads the two
     * extras back by these keys.
     */
    public static void start(final Context context, final String groupID, final String groupOwner) {
        Intent intent = new Intent(context, GroupMoreMembersActivity.class);
        intent.putExtra("groupID", groupID);
        intent.putExtra("groupOwner", groupOwner);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        groupID = getIntent().getStringExtra("groupID");
        groupOwner = getIntent().getStringExtra("groupOwner");
        membersCM = (GroupMembers) findViewById(R.id.members);

        // The title shows a count of 0 until a load callback replaces it.
        setTabBar("返回", null, "更多成员(0)", null, null);
        getMembers();
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_group_more_members;
    }

    private void getMembers() {
        dialog = new LoadingDialog(this);
        dialog.setShowMsg("请等待");
        dialog.show();

        GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                // The owner is moved to index 0 in the cache's list before the list is stored and
                // shown.
                resortByOwner(users);
                groupMembers = users;
                membersCM.setUsers(groupMembers, canAddDelete());
                setTabBar("返回", null, "更多成员(" + groupMembers.size() + ")", null, null);
                dialog.dismiss();
            }

            @Override
            public void OnDataFailed() {
                getOldGroupMembers();
            }
        });
        // The click listener is set here rather than in a callback, so it is in place whether the
        // load succeeds, fails or is still pending.
        setMemberClick();
    }

    private void getOldGroupMembers() {

        // The fallback list is shown without the owner being moved to the front.
        groupMembers = GroupMemberCache.getInstance().getLocalMembers(groupID);
        membersCM.setUsers(groupMembers, canAddDelete());
        setTabBar("返回", null, "更多成员(" + groupMembers.size() + ")", null, null);
        dialog.dismiss();
    }

    private void setMemberClick() {

        membersCM.setOnMemberClickListener(new GroupMemberItemAdapter.OnMemberClickListener() {
            @Override
            public void OnMemberClick(final ArtUserEntity user) {
                WebActivity.start(GroupMoreMembersActivity.this, GlobalConstants.Profile_H5 + user.realmGet$id(), "详细资料");
            }

            @Override
            public void OnAddClick() {
                // Passes the ids of the members now shown, together with the group id.
                MultiSelectedContactsActivity.start(mContext, MultiSelectedContactsActivity.TYPE_ADD_GROUP_MEMBER, Commons.getUserIds(groupMembers), groupID);
            }

            @Override
            public void OnDeleteClick() {
                DeleteGroupMemberActivity.start(mContext, groupID, groupMembers.size() + "");
            }

        });
    }

    /**
     * The flag handed to the view with the member list is true only for teachers.
     */
    private boolean canAddDelete() {
        if (GlobalConstants.isTeacher())
            return true;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Moves the first member whose id equals groupOwner to the front, in place. For example, ids
     * [a, b, owner, c] become [owner, a, b, c]. If no id matches, or groupOwner is null, the order
     * stays as it was.
     */
    private void resortByOwner(List<ArtUserEntity> users) {
        for (int i = 0; i < users.size(); i++) {
            ArtUserEntity user = users.get(i);
            if (user.realmGet$id().equals(groupOwner)) {
                users.remove(i);
                // The break stops the loop after one move, because removing and re-inserting has
                // shifted the indices.
                users.add(0, user);
                break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread; only the group_member_change flag reloads, showing a
     * new loading dialog.
     */
    public void onEventMainThread(final FlagEvent event) {
        if (event != null) {
            if ("group_member_change".equals(event.flag)) {
                getMembers();
            }
        }
    }
}
