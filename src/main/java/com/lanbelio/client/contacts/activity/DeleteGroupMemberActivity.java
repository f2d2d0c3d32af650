/*
 * Shows a group's members as a checkable list, with the owner taken out, filtered by a search box,
 * and deletes the checked members with one group API call. Loading is chained: group info comes
 * first, then the members from GroupMemberCache, and each step falls back to a local copy on
 * failure. Checks flow through the adapter listener into iconList and count. Those two drive the
 * header icon strip and the enabled state and label of the delete tab. A confirmed delete posts a
 * group_member_change event and closes the screen.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GrouOptionResult;
import com.lanbelio.client.contacts.adapters.ApproverIconAdapter;
import com.lanbelio.client.contacts.adapters.DeleteMemberAdapter;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ConfirmDialog;
import com.lanbelio.client.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeleteGroupMemberActivity extends BaseActivity {

	@Bind(R.id.rl_head_icon)
	RecyclerView headerRecyclerView;

	@Bind(R.id.right_tab)
	TextView rightTab;

	@Bind(R.id.et_approver)
	EditText etSearch;

	@Bind(R.id.rl_mul_selected_contacts)
	RecyclerView recyclerView;

	/**
	 * Full member list without the owner; both the empty-search result and the
	 * restore-after-filter path rebuild the adapter from this list.
	 */
	private List<ArtUserEntity> groupMembers = new ArrayList<>();

	private String groupID;

	private ArtGroupEntity groupInfo;

	private DeleteMemberAdapter deleteMemberAdapter;

	private ApproverIconAdapter approverIconAdapter;

	/**
	 * Members selected so far, in selection order; the header strip shows them and the delete
	 * request sends their ids.
	 */
	private List<ArtUserEntity> iconList;

	/**
	 * Number of selections; it is changed together with iconList in both the listener and the
	 * delete-key path, and decides whether the delete tab is enabled.
	 */
	private int count;

	private LoadingDialog dialog;

	// Set after the first delete key press on an empty search box; the next press removes the last selection
	private boolean flag;

	/**
	 * The context must be an Activity, since it is cast to apply the slide transition; groupNum is
	 * only used in the title text.
	 */
	public static void start(Context context, String groupID, String groupNum) {
		Intent intent = new Intent(context, DeleteGroupMemberActivity.class);
		intent.putExtra("groupID", groupID);
		intent.putExtra("groupNum", groupNum);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupID = getIntent()
				.getStringExtra("groupID");
		// Members are fetched only after group info arrives, because deleteOwner needs the owner
		// account; on failure it uses locally cached info, and if none exists the member list is
		// never loaded.
		GroupInfoCache.getInstance().refreshGroupInfo(groupID, new GroupInfoCache.OnGetGroupInfoListener() {
			@Override
			public void OnGetGroupInfo(ArtGroupEntity entity) {
				groupInfo = entity;
				getMembers();
			}

			@Override
			public void OnDataFailed() {
				ArtGroupEntity entity = GroupInfoCache.getInstance().getLocalGroupInfo(groupID);
				if (entity != null) {
					groupInfo = entity;
					getMembers();
				}
			}
		});
		initViews();
		initRecyclerView();
		initEvents();
	}

	@Override
	protected int provideLayout() {
		return R.layout.activity_delete_group_member;
	}

	private void initViews() {
		setTabBar("群聊信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "删除成员", "删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder stringBuilder = new StringBuilder();

				// Caps the names at three: with 5 selected, i runs 0 to 2; with 2 selected, 0 to
				// 1.
				for (int i = 0; i < (iconList.size() > 2 ? 3 : iconList.size()); i++) {
					ArtUserEntity entity = iconList.get(i);
					if (i == 0) {
						// The real name is shown unless it is empty. In that case the username is
						// used instead.
						stringBuilder.append(TextUtils.isEmpty(entity.realmGet$realname()) ? entity.realmGet$username() : entity.realmGet$realname());
					} else {
						stringBuilder.append("," + (TextUtils.isEmpty(entity.realmGet$realname()) ? entity.realmGet$username() : entity.realmGet$realname()));
					}
				}
				final ConfirmDialog confirmDialog = new ConfirmDialog(DeleteGroupMemberActivity.this);
				// With 5 selected the message reads 确定删除A,B,C等5位群成员; with 3 or fewer, only the
				// joined names follow 确定删除.
				confirmDialog.setMessage(iconList.size() > 3 ? "确定删除" + stringBuilder.toString() + "等" + iconList.size() + "位群成员" : "确定删除" + stringBuilder.toString());
				// The positive slot carries the cancel label (取消) and only dismisses; the negative
				// slot carries 确定 and sends the request.
				confirmDialog.setPositiveButton("取消", new ConfirmDialog.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.setNegativeButton("确定", new ConfirmDialog.OnClickListener() {
					@Override
					public void onClick(View view) {
						confirmDialog.dismiss();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("act", "delete_member");
						params.put("group_id", groupID);
						StringBuilder sb = new StringBuilder();
						// Joins the ids with commas and no trailing comma, e.g. ids 7 and 9 give
						// "7,9".
						for (int i = 0; i < iconList.size(); i++) {
							ArtUserEntity artUser = iconList.get(i);
							if (i == iconList.size() - 1) {
								sb.append(artUser.realmGet$id());
							} else {
								sb.append(artUser.realmGet$id() + ",");
							}
						}
						params.put("users", sb.toString());
						params.put("silence", "0");
						// The request runs on the io scheduler and results come back on the main
						// thread, so the toasts and finish() touch the UI safely.
						addSubscription(Api.getInstance().group(params)
								.subscribeOn(Schedulers.io())
								.unsubscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Subscriber<GrouOptionResult>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {
										ShowUtils.toast("删除群成员失败");
									}

									@Override
									public void onNext(GrouOptionResult result) {
										// Status 0 is success: the event lets EventBus subscribers
										// reload member data before the screen closes; any other
										// status shows the server's msg.
										if (result.status == 0) {
											ShowUtils.toast("删除群成员成功");
											EventBus.getDefault().post(new FlagEvent("group_member_change"));
											finish();
										} else {
											ShowUtils.toast(result.msg);
										}
									}
								}));
					}
				});
				confirmDialog.show();
			}
		});
		// The tab starts disabled in the translucent (99 alpha) form of its enabled green until
		// count rises above zero.
		rightTab.setEnabled(false);
		rightTab.setTextColor(Color.parseColor("#9932be78"));
		// The title shows the member count passed in through the groupNum extra.
		leftTv.setText("群聊信息(" + getIntent().getStringExtra("groupNum") + ")");
	}

	private void initRecyclerView() {
		iconList = new ArrayList<>();
		approverIconAdapter = new ApproverIconAdapter(this);
		headerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		headerRecyclerView.setAdapter(approverIconAdapter);
		// Passing the listener routes every check and uncheck in the list to item().
		deleteMemberAdapter = new DeleteMemberAdapter(this, listener);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(deleteMemberAdapter);
	}

	private void getMembers() {
		dialog = new LoadingDialog(this);
		dialog.setShowMsg("请等待");
		dialog.show();
		GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
			@Override
			public void OnGetGroupMember(List<ArtUserEntity> users) {
				groupMembers = users;
				// Clears leftover isSelected flags so the list opens with nothing checked.
				for (ArtUserEntity entity : groupMembers) {
					if (entity.isSelected)
						entity.isSelected = false;
				}
				// The owner is removed before the adapter sees the list, so the owner can never be
				// selected for deletion.
				deleteOwner();
				dialog.dismiss();
				deleteMemberAdapter.addAllData(groupMembers);
			}

			@Override
			public void OnDataFailed() {
				// Falls back to the locally cached members and applies the same reset, owner
				// removal and dialog dismissal as the success path.
				getOldGroupMembers();
			}
		});
	}

	/**
	 * 获取群成员
	 */
	private void getOldGroupMembers() {
		groupMembers = GroupMemberCache.getInstance().getLocalMembers(groupID);
		for (ArtUserEntity entity : groupMembers) {
			if (entity.isSelected)
				entity.isSelected = false;
		}
		deleteOwner();
		dialog.dismiss();
		deleteMemberAdapter.addAllData(groupMembers);
	}

	private void initEvents() {
		// On an empty box, the first delete press sets selectStatus on the last icon and refreshes
		// the strip. The second press removes that icon, clears its isSelected so its row
		// unchecks, and updates count and the tab. Returning false lets the EditText still handle
		// the key.
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (TextUtils.isEmpty(etSearch.getText().toString())) {
						if (flag) {
							if (iconList.size() > 0) {
								flag = false;
								count--;
								if (count == 0) {
									rightTab.setEnabled(false);
									rightTab.setTextColor(Color.parseColor("#9932be78"));
								} else {
									rightTab.setEnabled(true);
									rightTab.setTextColor(Color.parseColor("#32be78"));
								}
								rightTab.setText(count > 0 ? String.format("删除(%s)", String.valueOf(count)) : "删除");
								// The removed entity is unchecked after the strip is refreshed;
								// notifyDataSetChanged then redraws the member list with its
								// checkbox cleared.
								ArtUserEntity entity = iconList.remove(iconList.size() - 1);
								approverIconAdapter.addAllData(iconList);
								entity.isSelected = false;
								deleteMemberAdapter.notifyDataSetChanged();
							}
						} else {
							if (iconList.size() > 0) {
								flag = true;
								ArtUserEntity entity = iconList.get(iconList.size() - 1);
								entity.selectStatus = true;
								approverIconAdapter.addAllData(iconList);
							}
						}
					}
				}
				return false;
			}
		});
		// Waits 200 ms after typing stops, then filters on the main thread; empty text maps to
		// null, which the subscriber turns into the full list.
		RxTextView.textChangeEvents(etSearch)
				.debounce(200, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<TextViewTextChangeEvent, List<ArtUserEntity>>() {
					@Override
					public List<ArtUserEntity> call(TextViewTextChangeEvent event) {
						String text = event.text().toString().trim();
						List<ArtUserEntity> resultList = null;
						if (TextUtils.isEmpty(text)) {
						} else {
							resultList = new ArrayList<>();
							for (ArtUserEntity entity : groupMembers) {
								// Real name is tested first and username only otherwise, so a
								// member matching both is added once.
								if (!TextUtils.isEmpty(entity.realmGet$realname()) && entity.realmGet$realname().contains(text)) {
									resultList.add(entity);
								} else if (!TextUtils.isEmpty(entity.realmGet$username()) && entity.realmGet$username().contains(text)) {
									resultList.add(entity);
								}
							}
						}
						return resultList;
					}
				})
				.subscribe(new Action1<List<ArtUserEntity>>() {
					@Override
					public void call(List<ArtUserEntity> entities) {
						if (entities != null) {
							deleteMemberAdapter.addAllData(entities);
						} else {
							deleteMemberAdapter.addAllData(groupMembers);
						}
					}
				});
	}

	private DeleteMemberAdapter.OnItemSelectListener listener = new DeleteMemberAdapter.OnItemSelectListener() {
		@Override
		public void item(boolean state, ArtUserEntity entity) {
			if (state) {
				count++;
				// Scrolling before the add targets the index the new icon will take: with 2 icons
				// it scrolls to position 2.
				headerRecyclerView.scrollToPosition(iconList.size());
				iconList.add(entity);
			} else {
				count--;
				if (iconList != null && iconList.size() > 0) {
					for (ArtUserEntity user : iconList) {
						// Matches by id, and the break is required because continuing a for-each
						// after remove would throw ConcurrentModificationException.
						if (user.realmGet$id().equals(entity.realmGet$id())) {
							iconList.remove(user);
							break;
						}
					}
				}
			}
			// Fewer adapter items than members means a search filter is showing. The full list is
			// restored and the text cleared, and the debounced search then also yields the full
			// list.
			if (deleteMemberAdapter.getItemCount() < groupMembers.size()) {
				deleteMemberAdapter.addAllData(groupMembers);
				if (!TextUtils.isEmpty(etSearch.getText().toString())) {
					etSearch.setText("");
				}
			}
			// Any check change resets the two-press sequence, so the next delete press only marks
			// the last icon again.
			flag = false;
			if (count == 0) {
				rightTab.setEnabled(false);
				rightTab.setTextColor(Color.parseColor("#9932be78"));
			} else {
				rightTab.setEnabled(true);
				rightTab.setTextColor(Color.parseColor("#32be78"));
			}
			rightTab.setText(count > 0 ? String.format("删除(%s)", String.valueOf(count)) : "删除");
			approverIconAdapter.addAllData(iconList);
		}
	};

	private void deleteOwner() {
		Iterator<ArtUserEntity> iterator = groupMembers.iterator();
		while(iterator.hasNext()) {
			ArtUserEntity entity = iterator.next();
			// The owner is found by comparing member id with the group's owner_account;
			// Iterator.remove avoids ConcurrentModificationException while looping.
			if (entity.realmGet$id().equals(groupInfo.realmGet$owner_account())) {
				iterator.remove();
			}
		}
	}
}
