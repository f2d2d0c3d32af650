/*
 * Shows one user's circle timeline in a pull-to-refresh list, fetched page by page from the
 * myTimeLine request, and lets the viewer comment, reply, delete their own comments and change the
 * cover. Adapter callbacks arrive through commentChange, which stores the target post, reply uid
 * and comment index in fields that sendComment later reads, so commentChange must run before the
 * send button is used. A global layout listener measures the keyboard height and, with row heights
 * captured by measureCircleItemHighAndCommentItemOffset, scrolls the list so the chosen item sits
 * just above the input bar. Camera, gallery and video results are gathered into images and passed
 * to PostActivity, and a returned cover path is uploaded and then saved with setCover.
 */
package com.lanbelio.client.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CircleResult;
import com.lanbelio.client.api.result.PraiseCircleResult;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.adapters.items.Utils;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.event.PostSuccessEvent;
import com.lanbelio.client.im.VideoInputDialog;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.oss.ImageInfo;
import com.lanbelio.client.ui.adapter.MyCircleAdapter;
import com.lanbelio.client.ui.adapter.viewholder.CommentChange;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.CircleCommentInput;
import com.lanbelio.client.view.CommentListView;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.AlertDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.bean.ImageResult;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyCircleActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CommentChange, VideoInputDialog.RecorderFinish {
	@Bind(R.id.recyclerView)
	RecyclerView list;
	@Bind(R.id.swipeToLoadView)
	ArtLiveSwipeToLoadView swipeToLoadView;
	@Bind(R.id.input_view)
	CircleCommentInput input;
	MyCircleAdapter circleAdapter;
	@Bind(R.id.bodyLayout)
	RelativeLayout bodyLayout;
	@Bind(R.id.tab_bar)
	View tab_bar;
	@Bind(R.id.webView)
	WebView webView;
	/**
	 * Request code for camera captures, matched in onActivityResult.
	 */
	private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	private int IMAGE_STORE = 102;
	/**
	 * Last keyboard height in pixels seen by the layout listener, used to skip layout passes where
	 * it did not change.
	 */
	private int currentKeyboardH;
	private int screenHeight;
	private int editTextBodyHeight;
	/**
	 * Data index of the post being commented on; it is shifted by one before it is used as a
	 * layout manager position.
	 */
	private int circlePosition;
	/**
	 * Height of the selected post row, used by getListviewOffset.
	 */
	private int selectCircleItemH;
	/**
	 * Distance from the tapped comment's bottom to the bottom of its post row, summed over the
	 * parent chain.
	 */
	private int selectCommentItemOffset;
	/**
	 * Uid of the comment author being replied to; an empty value means a plain comment on the
	 * post.
	 */
	String tuid;
	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
	/**
	 * Paging cursor sent as "time": 0 on refresh, and the adapter's getEnd() on load more.
	 */
	long time;
	private File outFile;
	/**
	 * Media gathered from the camera, gallery or recorder before PostActivity opens; cleared when
	 * the top-right menu is opened.
	 */
	private ArrayList<ImageResult> images = new ArrayList<>();
	ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
	/**
	 * Gate for the top-right icon: refresh shows it only if this was already true, then sets it
	 * true.
	 */
	private boolean show;
	ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
	/**
	 * 1 appends the next page; any other value replaces the list.
	 */
	int type;
	CircleData circleData;
	/**
	 * Index into circleData's comment list of the targeted comment, used for the reply cid and for
	 * deletion.
	 */
	int commentP;
	String userid;
	/**
	 * Launch type from the intent; 5 changes the own-timeline back label.
	 */
	int startType = 0;

	/**
	 * Callers pass the timeline owner's uid and a type, read back as "id" and "type" in onCreate.
	 */
	public static void start(Context context, String id, int type) {
		Intent intent = new Intent(context, MyCircleActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected int provideLayout() {
		return R.layout.circle_layout;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		userid = getIntent().getStringExtra("id");
		startType = getIntent().getIntExtra("type", 0);
		// The own timeline gets the more icon with this activity as click listener; other users
		// get a title built from their name and no icon.
		if (GlobalConstants.userid.equals(userid)) {
			if (startType == 5) {
				setTabBar("我的", null, "我的朋友圈", R.drawable.icon_more, this);

			} else {
				setTabBar("返回", null, "我的朋友圈", R.drawable.icon_more, this);
			}


		} else {
			// The name comes from the user cache, then from the circle DB; if both miss, the title
			// is only the "的朋友圈" suffix.
			ArtUserEntity artUserEntity = UserCache.getInstance().getUser(userid);
			StringBuilder stringBuilder = new StringBuilder();
			if (artUserEntity != null) {
				if (!TextUtils.isEmpty(artUserEntity.realmGet$username())) {
					stringBuilder.append(artUserEntity.realmGet$username());
				}

			} else {
				ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
				ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(userid);
				if (artCircleUserEntity != null && !TextUtils.isEmpty(artCircleUserEntity.realmGet$username())) {
					stringBuilder.append(artCircleUserEntity.realmGet$username());
				}
			}
			stringBuilder.append("的朋友圈");
			setTabBar("返回", null, stringBuilder.toString(), 0, null);
		}
		swipeToLoadView.setOnRefreshListener(this);
		swipeToLoadView.setOnLoadMoreListener(this);
		// Load more stays off until the first successful page turns it on in onNext, so getEnd is
		// not read before any data exists.
		swipeToLoadView.setLoadMoreEnabled(false);
		list.setLayoutManager(linearLayoutManager);
		GlobalConstants.usercover = "";

		circleAdapter = new MyCircleAdapter(this, userid, this);
		list.setAdapter(circleAdapter);
		// type and time are still 0 here, so the first fetch replaces the list just as a refresh
		// would.
		getCircle();
		setViewTreeObserver();
		input.btnSend.setOnClickListener(this);
		// With fri_right 4 the comment input bar starts hidden.
		if (GlobalConstants.fri_right == 4) {
			input.setVisibility(View.GONE);
		}
	}

	/**
	 * Inserts a CircleData holding only the posted topic at the top of the list, without
	 * refetching.
	 */
	public void onEventMainThread(PostSuccessEvent event) {
		CircleData data = new CircleData();
		data.realmSet$topic(event.topic);
		circleAdapter.addData(0, data);

	}

	//设置右上角标志是否显示
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * The icon is shown only when the custom DB has rows, the timeline is the user's own, and show
	 * was already true. Example: on the first onResume show is false, so the icon stays hidden and
	 * show becomes true; a normal onNext then sets show and calls this again, which makes it
	 * visible.
	 */
	private void refresh() {
		if (artCircleCustomDB.fetchAll() == null || artCircleCustomDB.fetchAll().size() == 0 || !GlobalConstants.userid.equals(userid)) {
			rightIV2.setVisibility(View.GONE);
		} else {
			if (show) {
				rightIV2.setVisibility(View.VISIBLE);
			} else {
				rightIV2.setVisibility(View.GONE);
			}
			show = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				// Hides the keyboard first, then sends a new comment or reply (type 0) using the
				// fields set by commentChange.
				Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
				sendComment(0);
				break;

			case R.id.img2Frame:
				images.clear();
				String[] names = new String[]{"消息列表"};
				// The sheet has one entry, and the handler acts on index 1 by opening the circle
				// message list.
				SheetDialogUtil.showActionSheetDialog(MyCircleActivity.this, names, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						switch (which) {
							case 1:
								FriendCircleMessageListActivity.start(MyCircleActivity.this, 1);
								break;
						}
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// type 2 with time 0 makes onNext replace the whole list.
		type = 2;
		time = 0;
		getCircle();
	}

	@Override
	public void onLoadMore() {
		type = 1;
		// The cursor comes from the adapter's current end, so the next page continues from the
		// last loaded item.
		time = circleAdapter.getEnd();
		getCircle();
	}

	/**
	 * Requests the timeline of userid at the current time cursor; both spinners are stopped
	 * whether the request completes or fails.
	 */
	private void getCircle() {
		Map<String, String> params = new HashMap<>();
		params.put("act", "myTimeLine");
		params.put("time", String.valueOf(time));
		params.put("uid", userid);
		Subscription subscribe = Api.getInstance().getCircle(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CircleResult>() {
			@Override
			public void onCompleted() {
				swipeToLoadView.setLoadingMore(false);
				swipeToLoadView.setRefreshing(false);
			}

			@Override
			public void onError(Throwable throwable) {
				swipeToLoadView.setLoadingMore(false);
				swipeToLoadView.setRefreshing(false);
				ShowUtils.toast("获取失败请重试");
			}

			@Override
			public void onNext(CircleResult circleResult) {
				// Status 0 with a closeUrl shows that page in the WebView and hides the icon;
				// otherwise the list is shown, load more is enabled, and the page is appended or
				// replaces the list.
				if (circleResult.status == 0) {
					if (!TextUtils.isEmpty(circleResult.closeUrl)) {
						webView.setVisibility(View.VISIBLE);
						webView.loadUrl(circleResult.closeUrl);
						show = false;
						refresh();
					} else {
						show = true;
						refresh();
						webView.setVisibility(View.GONE);
						swipeToLoadView.setLoadMoreEnabled(true);
						if (type == 1) {
							circleAdapter.addList(circleResult.list);
						} else {
							// Only the replace path stores the thumbnail and large image suffixes
							// globally.
							GlobalConstants.picsuffix_thumbnail = circleResult.picsuffix_thumbnail;
							GlobalConstants.picsuffix_big = circleResult.picsuffix_big;
							circleAdapter.setList(circleResult.list);
						}
					}
				} else {
					ShowUtils.toast("获取失败请重试");
				}
			}
		});
		addSubscription(subscribe);
	}

	@Override
	public void commentChange(int type, CircleData c, int p, String tuid, int commentPosition) {
		this.commentP = commentPosition;
		this.circleData = c;
		this.tuid = tuid;
		this.circlePosition = p;
		switch (type) {
			case 0:
				input.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(tuid)) {
					input.editText.setHint("评论");
				} else {
					ArtUserEntity artUserEntity = UserCache.getInstance().getUser(tuid);
					if (artUserEntity != null) {
						input.editText.setHint("回复" + artUserEntity.realmGet$username());
					}
				}
				// Measuring happens before the keyboard opens, so the layout listener already has
				// the heights when the keyboard height changes.
				measureCircleItemHighAndCommentItemOffset(p, tuid, c, commentPosition);
				//获取焦点并唤起键盘
				input.editText.requestFocus();
				Utils.showSoftInput(input.editText.getContext(), input.editText);
				break;
			case 1:
				Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
				break;
			case 2:
				// Deletion is offered only when the tapped comment's author is the current user;
				// taps on other comments start a reply.
				if (GlobalConstants.userid.equals(tuid)) {
					String[] names = new String[]{"删除评论"};
					SheetDialogUtil.showActionSheetDialog(MyCircleActivity.this, names, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							switch (which) {
								case 1:
									sendComment(1);
									break;
							}
						}
					});
				} else {
					input.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(tuid)) {
						input.editText.setHint("评论");
					} else {
						ArtUserEntity artUserEntity = UserCache.getInstance().getUser(tuid);
						if (artUserEntity != null) {
							input.editText.setHint("回复" + artUserEntity.realmGet$username());
						}
					}
					measureCircleItemHighAndCommentItemOffset(p, tuid, c, commentPosition);
					//获取焦点并唤起键盘
					input.editText.requestFocus();
					Utils.showSoftInput(input.editText.getContext(), input.editText);
				}
				break;
			case 3:
				String[] names = new String[]{"更换朋友圈封面"};
				SheetDialogUtil.showActionSheetDialog(MyCircleActivity.this, names, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						switch (which) {
							case 1:
								CircleCoverActivity.start(MyCircleActivity.this);
								break;
						}
					}
				});
				break;
		}
	}

	/**
	 * Type 0 sends pubComment with the topic mid and text, adds cid when replying, and adds
	 * update=1 when the user has not commented on this post yet. Any other type sends delComment
	 * for the comment at commentP. Both go through praiseCircle.
	 */
	private void sendComment(final int type) {
		Map<String, String> params = new HashMap<>();
		if (type == 0) {
			params.put("act", "pubComment");
			params.put("tid", circleData.realmGet$topic().realmGet$mid());
			params.put("text", input.getText().toString());
			if (!TextUtils.isEmpty(tuid)) {
				params.put("cid", circleData.realmGet$comment().get(commentP).realmGet$mid());
			}
			if (!circleData.meComment()) {
				params.put("update", "1");
			}
		} else {
			params.put("act", "delComment");
			params.put("mid", circleData.realmGet$comment().get(commentP).realmGet$mid());
		}
		Subscription subscribe = Api.getInstance().praiseCircle(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PraiseCircleResult>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				ShowUtils.toast("失败请重试");
			}

			@Override
			public void onNext(PraiseCircleResult praiseCircleResult) {
				// On success a local Comment is built and appended. If the server returned detail,
				// its comment and support lists replace the local ones first, so the new comment
				// is appended to the server's list.
				if (praiseCircleResult.status == 0) {
					if (type == 0) {
						input.setVisibility(View.GONE);
						Comment comment = new Comment();
						comment.realmSet$uid(Long.valueOf(GlobalConstants.userid));
						// The text is read before the edit text is cleared on the next line;
						// swapping the two would store an empty comment.
						comment.realmSet$text(input.getText().toString());
						input.editText.setText("");
						comment.realmSet$mid(praiseCircleResult.mid);
						if (!TextUtils.isEmpty(tuid)) {
							comment.realmSet$puid(Long.valueOf(tuid));
						}
						comment.realmSet$create_at(System.currentTimeMillis());
						if (praiseCircleResult.detail != null) {
							circleData.realmSet$comment(praiseCircleResult.detail.realmGet$comment());
							circleData.realmSet$support(praiseCircleResult.detail.realmGet$support());
						}
						// A null comment list is replaced with an empty RealmList so the add below
						// has a list to work on.
						if (circleData.realmGet$comment() == null) {
							circleData.realmSet$comment(new RealmList<Comment>());
						}
						circleData.realmGet$comment().add(comment);
					} else {
						// Deletion removes by commentP, the position captured when the comment was
						// tapped.
						circleData.realmGet$comment().remove(commentP);
					}
					// The post is saved to the local DB only if it already exists there, then the
					// list is redrawn.
					artCircleDataDB.updateIfExist(circleData);
					circleAdapter.notifyDataSetChanged();
				} else if (praiseCircleResult.status == 1 && praiseCircleResult.fri_right == 4) {
					StringBuilder stringBuilder = new StringBuilder(GlobalConstants.userName);
					stringBuilder.append("您好，由于违反了").append(getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
					new AlertDialog(MyCircleActivity.this).builder()
							.setMsg(TextUtils.isEmpty(praiseCircleResult.msg) ? stringBuilder.toString() : praiseCircleResult.msg)
							.show();
				} else {
					ShowUtils.toast(TextUtils.isEmpty(praiseCircleResult.msg) ? "失败请重试" : praiseCircleResult.msg);
				}
			}
		});
		addSubscription(subscribe);
	}

	/**
	 * Layout manager children are numbered from the first visible row, so p + 1 - firstPosition
	 * gives the child index. Example: p = 3 with first visible 2 gives child 2.
	 */
	private void measureCircleItemHighAndCommentItemOffset(int p, String tuid, CircleData c, int commentPosition) {
//        计算出回复框需要的偏移top
		int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
		View selectCircleItem = linearLayoutManager.getChildAt(p + 1 - firstPosition);
		if (selectCircleItem != null) {
			selectCircleItemH = selectCircleItem.getHeight();
		}

		if (!TextUtils.isEmpty(tuid)) {
			CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.comment);
			if (commentLv == null)
				return;
			View selectCommentItem = commentLv.getChildAt(commentPosition);
			if (selectCommentItem == null)
				return;
			// Walks up from the comment, adding each parent's height minus the child's bottom.
			// Example: a comment with bottom 40 in a list of height 100 adds 60, and that list
			// with bottom 300 in a row of height 350 adds 50, for an offset of 110.
			selectCommentItemOffset = 0;
			View parentView = selectCommentItem;
			do {
//                高度和bottom计算offset会更加准确
				int subItemBottom = parentView.getBottom();
				parentView = (View) parentView.getParent();
				if (parentView != null) {
					selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
				}
			} while (parentView != null && parentView != selectCircleItem);
		}
	}

	/**
	 * Keyboard height is the root height minus the visible frame height. Example: root 1920 with a
	 * frame from 60 to 1100 gives 1920 - 1040 = 880.
	 */
	private void setViewTreeObserver() {
		final ViewTreeObserver bodyLayoutVTO = bodyLayout.getViewTreeObserver();
		bodyLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				bodyLayout.getWindowVisibleDisplayFrame(r);
				//获取状态栏高度
				int statusBarH = getStatusBarHeight();
				//屏幕高度
				int screenH = bodyLayout.getRootView().getHeight();
				if (r.top != statusBarH) {
					//沉浸式状态栏时r.top可能不是状态栏高度，改用getStatusBarHeight获取的值
					r.top = statusBarH;
				}
				//键盘高度
				int keyboardH = screenH - (r.bottom - r.top);
				if (keyboardH == currentKeyboardH) {
					//键盘高度没变化
					return;
				}
				currentKeyboardH = keyboardH;
				screenHeight = screenH;//应用屏幕的高度
				editTextBodyHeight = input.getHeight();

				// Heights under 150 px are treated as the keyboard being closed.
				if (keyboardH < 150) {
					//说明是隐藏键盘的情况
					Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
					return;
				}
				//偏移listview
				if (linearLayoutManager != null && circleData != null) {
					// Scrolls the post row to the offset from getListviewOffset, but only after
					// commentChange has set circleData.
					linearLayoutManager.scrollToPositionWithOffset(circlePosition + 1, getListviewOffset());
				}
			}
		});
	}

	/**
	 * 获取状态栏高度
	 *
	 * @return
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 获取listview需要偏移的高度
	 */
	private int getListviewOffset() {
		//这里如果bodyLayout的距离不是和屏幕边缘刚好接触的话，需要减去bodyLayout距离底部的高度才是集合需要偏移的高度
		int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - tab_bar.getHeight();
		if (!TextUtils.isEmpty(tuid)) {
			listviewOffset += selectCommentItemOffset;
		}
		return listviewOffset;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Captured files that are empty or missing, or larger than 10 MiB, are rejected with a
		// toast.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK && outFile != null) {
				String path = outFile.getPath();
				File file = new File(path);
				if (file.exists() && file.length() > 0) {
					if (file.length() > 10 * 1024 * 1024) {
						ShowUtils.toast(R.string.chat_file_too_large);
					} else {
						images.add(new ImageResult(path));
						PostActivity.start(this, images);
					}
				} else {
					ShowUtils.toast(R.string.chat_file_not_exist);
				}
			}
		} else if (requestCode == IMAGE_STORE) {
			if (resultCode == RESULT_OK && data != null) {
				// Gallery picks arrive as a list under "select_result" and are appended to any
				// media already gathered.
				List<ImageResult> pickedImages = (List<ImageResult>) data.getSerializableExtra("select_result");
				if (pickedImages != null && pickedImages.size() > 0) {
					images.addAll(pickedImages);
					PostActivity.start(this, images);
				}
			}

		} else {
			// Any other request code is handled as a cover result whose path is in the "icon"
			// extra.
			if (resultCode == RESULT_OK && data != null) {
				String icon = data.getStringExtra("icon");
				updateIcon(icon);
			}
		}
	}

	String cover;

	/**
	 * The object key is a fixed prefix, a date-based path, the current millis and the file name.
	 * flatMap turns a null ImageInfo into a local status 50 result, and otherwise into a setCover
	 * request. cover is set inside flatMap on the io thread and read in onNext on the main thread.
	 */
	private void updateIcon(String iconPath) {
		DialogHelper.showLoadingDialog(this, "完善中...", true);
		AliyunOSS oss = new AliyunOSS.Builder().build();
		if (oss == null) {
			ShowUtils.toast("上传失败,请重试");
			DialogHelper.dismissLoadingDialog();
			return;
		}
		String path = DateUtils.getPathByTime(System.currentTimeMillis()) + "/";
		String objectKey = "zhxy";
		String picObjectKey = objectKey + "image/" + path;
		Subscription subscription = oss.uploadImage("zhihuixiaoyuan-hz", picObjectKey + System.currentTimeMillis() + iconPath.substring(iconPath.lastIndexOf(File.separator) + 1), iconPath)
				.flatMap(new Func1<ImageInfo, Observable<PraiseCircleResult>>() {
					@Override
					public Observable<PraiseCircleResult> call(ImageInfo imageInfo) {
						Observable observable;
						if (imageInfo == null) {
							observable = Observable.just(new PraiseCircleResult(50, "上传失败"));
						} else {
							Map<String, String> params = new HashMap<>();
							params.put("act", "setCover");
							// Removes that bucket segment from the uploaded URL before it is sent
							// and stored.
							params.put("cover", imageInfo.url.replace("zhihuixiaoyuan-hz.", ""));
							cover = imageInfo.url.replace("zhihuixiaoyuan-hz.", "");
							observable = Api.getInstance().praiseCircle(params);
						}

						return observable;
					}
				})
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<PraiseCircleResult>() {
					@Override
					public void onCompleted() {
						DialogHelper.dismissLoadingDialog();
					}

					@Override
					public void onError(Throwable throwable) {
						DialogHelper.dismissLoadingDialog();
						ShowUtils.toast("更新失败");
					}

					@Override
					public void onNext(PraiseCircleResult result) {
						// On success the global cover is updated and the adapter redrawn so the
						// new cover shows.
						if (result.status == 0) {
							ShowUtils.toast("更新成功");
							GlobalConstants.initCover(cover);
							circleAdapter.notifyDataSetChanged();
						} else {
							if (!TextUtils.isEmpty(result.msg)) {
								ShowUtils.toast(result.msg);
							}
						}

					}
				});
		addSubscription(subscription);

	}

	/**
	 * On API 23+ it requests any missing camera or audio permission and returns false, so the
	 * caller must wait for the permission result. It returns true only when nothing is missing, or
	 * below API 23.
	 */
	private boolean requestVideo(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionsList = new ArrayList<>();
			if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.CAMERA);
			}
			if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.RECORD_AUDIO);
			}

			if (permissionsList.size() != 0) {
				activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_PERMISSIONS);
				return false;
			} else {
				int hasPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
				if (hasPermission != PackageManager.PERMISSION_GRANTED) {
					activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
							REQUEST_CODE_ASK_PERMISSIONS);
					return false;
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * Tests camera access by opening the camera, which is then released: it returns false with a
	 * toast if open fails or access is refused, and otherwise true.
	 */
	private boolean getCameraPermission() {
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
		}

		boolean hasPermission = mCamera != null && cameraHasPermission(mCamera);
		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!hasPermission) {
			ShowUtils.toast("没有相机权限");
			return false;
		}
		return true;
	}

	/**
	 * Below API 23 it reads the camera's mHasPermission field by reflection; on newer APIs, or if
	 * reflection throws, it returns true.
	 */
	private boolean cameraHasPermission(Camera camera) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				Class<?> clazz = Class.forName(camera.getClass().getCanonicalName());
				Field field = clazz.getDeclaredField("mHasPermission");
				field.setAccessible(true);
				return field.getBoolean(camera);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Request code passed with the runtime permission prompts.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

	@Override
	public void onFinish(String fileName) {
		ImageResult image = new ImageResult(FileUtil.getCacheFilePath(fileName));
		image.type = 1;
		image.thumb = FileUtil.getCacheFilePath("video_cover_temp");
		FileUtils.captureVideoCover(FileUtil.getCacheFilePath(fileName), image.thumb);
		images.add(image);
		PostActivity.start(this, images);
	}
}
