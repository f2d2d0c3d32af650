/*
 * Shows one category of contacts, chosen by the type extra (0, 1 or 11), in an IndexableLayout
 * list with a single search row as its header. onCreate reads the extras, registers with EventBus
 * and calls initViews. initViews configures Pinyin, attaches a ContactAdapter and fills it through
 * initDatas. initDatas loads users from ArtContactDB and switches between the list and the nodata
 * image. Each ArtContactFreshEvent runs initDatas again on the main thread. Tapping a contact
 * opens a profile in CONTACTS_TYPE_NORMAL mode and posts a ForwardEvent in every other mode.
 * onDestroy unregisters from EventBus and closes the database.
 */
package com.lanbelio.client.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ContactAdapter;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ArtContactFreshEvent;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class PickPinYinContactActivity extends BaseActivity {

    private final static String TAG = PickPinYinContactActivity.class.getSimpleName();

    /**
     * Filled by PickPinYinContactActivity$$ViewBinder, and shown by initDatas in place of the list
     * when no users load.
     */
    @Bind(R.id.nodata)
    ImageView nodata;
    /**
     * Selects the loader in initDatas and the search type in the header. It is -1 when the extra
     * is missing, so no branch matches and the list stays empty.
     */
    private int type;
    private String title;
    private IndexableLayout indexableLayout;
    private ContactAdapter mAdapter;

    /**
     * Decides what a contact tap does. It falls back to CONTACTS_TYPE_NORMAL when the extra is
     * absent.
     */
    private int mContactsType;


    /**
     * The extra keys written here ("title", "type", "contacts_type") must match the ones onCreate
     * reads back.
     */
    public static void start(Context context, String title, int type, int contactsType) {
        Intent intent = new Intent(context, PickPinYinContactActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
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
        // Registered before initViews runs, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", -1);
        title = getIntent().getStringExtra("title");

        mContactsType = getIntent().getIntExtra("contacts_type", ArtContactActivity.CONTACTS_TYPE_NORMAL);
        // Only in single-choose mode is this activity handed to MainApplication. It is wrapped in
        // a WeakReference, so that list does not keep the activity from being collected.
        if (ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE == mContactsType) {
            MainApplication.getInstance().pushTask(new WeakReference<>(this));
        }
        setTabBar("通讯录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickPinYinContactActivity.this.finish();
            }
        }, title, "", null);
        // initViews must come after setTabBar, because initDatas writes the count into titleTv.
        initViews();

    }

    private void initViews() {
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        // Pinyin.init is a static call, so this dictionary applies to every later Pinyin lookup in
        // the process. It maps the character 哦 to "O".
        Pinyin.init(Pinyin.newConfig()
                .with(new PinyinMapDict() {
                    @Override
                    public Map<String, String[]> mapping() {
                        HashMap<String, String[]> map = new HashMap<>();
                        map.put("哦", new String[]{"O", ""});
                        return map;
                    }
                }));

        mAdapter = new ContactAdapter(this);
        indexableLayout.setOverlayStyle_MaterialDesign(ContextCompat.getColor(this, R.color.green_dark));
        indexableLayout.setAdapter(mAdapter);
        // initDatas toggles indexableLayout's visibility, so it has to run after the findViewById
        // above has set the field.
        mAdapter.setDatas(initDatas());

        indexableLayout.setCompareMode(1);

        // 设置监听器
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ArtUserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ArtUserEntity entity) {
                // The parameter is already typed ArtUserEntity, so this test only filters out a
                // null entity.
                if (entity instanceof ArtUserEntity) {
                    if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                        // The "xiaoxi" id opens UserSettingProfileActivity. Any other id opens a
                        // web page whose URL is Profile_H5 with the id appended; for example, id
                        // "42" gives Profile_H5 + "42".
                        if ("xiaoxi".equals(entity.realmGet$id())) {
                            UserSettingProfileActivity.start(PickPinYinContactActivity.this, entity.realmGet$id());
                        } else {
                            WebActivity.start(PickPinYinContactActivity.this, GlobalConstants.Profile_H5 + entity.realmGet$id(), "详细资料");
                        }
                    } else {
                        EventBus.getDefault().post(new ForwardEvent(PickPinYinContactActivity.this, entity));
                    }
                }
            }
        });

        mAdapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
            }
        });


        // A list with one element makes the header adapter produce exactly one row, the search
        // bar. The element's value is never read, and both the index and the title are null.
        List<String> headerList = new ArrayList<>();
        headerList.add("");
        indexableLayout.addHeaderAdapter(new SearchHeaderAdapter(null, null, headerList));
    }

    /**
     * 按类型加载联系人，并根据结果切换列表和空页面
     */
    private List<ArtUserEntity> initDatas() {
        List<ArtUserEntity> persons = new ArrayList<>();
        // Example: type 1 calls fetchUsersOfStudent with GlobalConstants.isParent(), and type 11
        // calls fetchUsersOfTeacher with no argument.
        if (type == 0) {
            persons.addAll(ArtContactDB.getInstance().fetchUsersOfParent(GlobalConstants.isStudent()));
        } else if (type == 1) {
            persons.addAll(ArtContactDB.getInstance().fetchUsersOfStudent(GlobalConstants.isParent()));
        } else if (type == 11) {
            persons.addAll(ArtContactDB.getInstance().fetchUsersOfTeacher());
        }

        // When the list is empty, the list view is hidden and titleTv keeps whatever text it had
        // before.
        if (persons == null || persons.size() == 0) {
            indexableLayout.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            // The count is appended in parentheses. For example, the title "A" with 3 users shows
            // "A(3)".
            titleTv.setText(title + "(" + persons.size() + ")");
            indexableLayout.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }

        return persons;
    }

    /**
     * Supplies the single search row above the contact list. Tapping it opens a user search scoped
     * to the same type as this screen.
     */
    class SearchHeaderAdapter extends IndexableHeaderAdapter {
        public SearchHeaderAdapter(String index, String indexTitle, List datas) {
            super(index, indexTitle, datas);
        }

        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new SearchViewHolder(LayoutInflater.from(PickPinYinContactActivity.this).inflate(R.layout.view_serch_user_group, parent, false));
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;

            searchViewHolder.hint.setText("搜索用户");
            searchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "2" and the same type codes initDatas uses, sent as strings. With
                    // type -1 a tap does nothing.
                    if (type == 0) {
                        UserOrGroupSearchActivity.startUserTypeSearch(PickPinYinContactActivity.this, "2", "0", mContactsType);
                    } else if (type == 1) {
                        UserOrGroupSearchActivity.startUserTypeSearch(PickPinYinContactActivity.this, "2", "1", mContactsType);
                    } else if (type == 11) {
                        UserOrGroupSearchActivity.startUserTypeSearch(PickPinYinContactActivity.this, "2", "11", mContactsType);
                    }
                }
            });
        }

        class SearchViewHolder extends RecyclerView.ViewHolder {
            private TextView hint;

            public SearchViewHolder(View itemView) {
                super(itemView);
                hint = (TextView) itemView.findViewById(R.id.hint);
            }
        }
    }


    /**
     * EventBus calls this method on the main thread. The null check covers events that arrive
     * after registration in onCreate but before initViews has created mAdapter.
     */
    public void onEventMainThread(ArtContactFreshEvent event) {
        if (mAdapter != null)
            mAdapter.setDatas(initDatas());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the instance returned by ArtContactDB.getInstance(), which is the same accessor
        // initDatas uses.
        ArtContactDB.getInstance().close();
    }
}
