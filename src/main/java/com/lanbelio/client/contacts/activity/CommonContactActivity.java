/*
 * Lists one group of users from ArtContactDB under a search header, with the group chosen by the
 * "type" extra (0, 1 or 11), and shows the user count in the title. Tapping a user either opens
 * that user's profile page or, outside normal contacts mode, posts a ForwardEvent carrying the
 * user. The list reloads from the database on every ArtContactFreshEvent until onDestroy
 * unregisters the activity and closes the database.
 */
package com.lanbelio.client.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.CommonContactAdapter;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ArtContactFreshEvent;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.RecyclerViewItemClick;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonContactActivity extends BaseActivity implements RecyclerViewItemClick {


    /**
     * Must not be private, because the view binder assigns recyclerView and nodata directly.
     */
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private CommonContactAdapter adapter;

    View yiLetterSearch;

    private LinearLayoutManager mLayoutManager;

    TextView hint;

    /**
     * User group taken from the "type" extra; it is -1 when the extra is absent, which loads no
     * users and makes taps on the search header do nothing.
     */
    private int type;
    private String title;

    @Bind(R.id.nodata)
    ImageView nodata;


    private int mContactsType;

    public static void start(Context context, String title, int userType, int contactsType) {
        Intent intent = new Intent(context, CommonContactActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", userType);
        intent.putExtra("contacts_type", contactsType);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_common_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", -1);
        title = getIntent().getStringExtra("title");
        mContactsType = getIntent().getIntExtra("contacts_type", ArtTeacherContactActivity.CONTACTS_TYPE_NORMAL);
        // Only contacts type 2 hands the application a weak reference to this activity.
        if (ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) {

            MainApplication.getInstance().pushTask(new WeakReference<>(this));
        }
        initViews();
        initData();
    }

    public void initViews() {
        setTabBar("通讯录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, title, "", null);
        // The search row is added as the adapter's header view, so it scrolls with the list.
        yiLetterSearch = LayoutInflater.from(this).inflate(R.layout.view_serch_user_group, null);
        hint = (TextView) yiLetterSearch.findViewById(R.id.hint);
        hint.setText("搜索用户");

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);

        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new CommonContactAdapter(this);
        adapter.addHeaderView(yiLetterSearch);
        recyclerView.setAdapter(adapter);
        adapter.setItemClick(this);

        yiLetterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type maps to its own search string, for example type 11 searches with "11";
                // any other type ignores the tap.
                if (type == 0) {
                    UserOrGroupSearchActivity.startUserTypeSearch(CommonContactActivity.this, "2", "0", mContactsType);
                } else if (type == 1) {
                    UserOrGroupSearchActivity.startUserTypeSearch(CommonContactActivity.this, "2", "1", mContactsType);
                } else if (type == 11) {       //老师
                    UserOrGroupSearchActivity.startUserTypeSearch(CommonContactActivity.this, "2", "11", mContactsType);
                }
            }
        });
    }

    public void initData() {
        getContact();
    }

    public void getContact() {
        List<ArtUserEntity> artUserEntityList = null;

        if (type == 0) {
            // Each fetch also receives a flag for the current user's role: type 0 passes
            // isStudent() and type 1 passes isParent().
            artUserEntityList = ArtContactDB.getInstance().fetchUsersOfParent(GlobalConstants.isStudent());
        } else if (type == 1) {
            artUserEntityList = ArtContactDB.getInstance().fetchUsersOfStudent(GlobalConstants.isParent());
        } else if (type == 11) {
            artUserEntityList = ArtContactDB.getInstance().fetchUsersOfTeacher();
        }

        // A null or empty result clears the list, shows the nodata image and leaves the title without a count.
        if (artUserEntityList == null || artUserEntityList.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            adapter.setNewData(new ArrayList<ArtUserEntity>());
            adapter.notifyDataSetChanged();
        } else {
            nodata.setVisibility(View.GONE);
            // For example, the title "老师" with 12 users becomes "老师(12)".
            titleTv.setText(title + "(" + artUserEntityList.size() + ")");
            adapter.setNewData(artUserEntityList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-queries the database on the main thread whenever contacts are refreshed.
     */
    public void onEventMainThread(ArtContactFreshEvent event) {
        getContact();
    }

    @Override
    public void itemClick(Object artUserEntityObject) {
        // Items that are not an ArtUserEntity are ignored.
        if (artUserEntityObject instanceof ArtUserEntity) {

            // In normal mode the profile page URL is Profile_H5 followed by the user id; in any
            // other mode the selection is posted as a ForwardEvent with this activity as its
            // source.
            if (mContactsType == ArtTeacherContactActivity.CONTACTS_TYPE_NORMAL) {
                WebActivity.start(this, GlobalConstants.Profile_H5 + ((ArtUserEntity) artUserEntityObject).realmGet$id(), "详细资料");
            } else {
                EventBus.getDefault().post(new ForwardEvent(this, (ArtUserEntity) artUserEntityObject));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ArtContactDB.getInstance().close();
    }
}
