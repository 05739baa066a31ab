/*
 * Shows a scrollable friend-circle feed for the user id passed in the "uid" extra, asking the
 * presenter for it page by page and turning each response into UI items held in mDatas, the same
 * list the adapter draws. Item clicks come back through onItemViewClick, which records the feed id
 * and then creates a post, likes, unlikes, deletes or opens the comment popup. Likes and unlikes
 * change mDatas at once, and sent comments change it when the presenter reports success. offset
 * carries the paging position between onRefresh, onLoadMore, the load callback and deletions.
 * Changing the header background runs a picker, then a crop, then an upload, each step chained
 * through onActivityResult.
 */
package com.elritra.ailove.ui.friend.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.UriUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.adapter.CircleAdapter;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleComment;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleImage;
import com.elritra.ailove.ui.friend.bean.UIFriendCircleLike;
import com.elritra.ailove.ui.friend.bean.UiFriendCircleItem;
import com.elritra.ailove.ui.friend.pop.CommentPopWindow;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.ui.friend.widgets.DivItemDecoration;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.FriendCircleContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.FriendCirclePresenter;
import com.oem.wyl8t8s.R;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCircleActivity extends MVPActivity<FriendCircleContract.View, FriendCirclePresenter> implements FriendCircleContract.View, CircleAdapter.onItemViewClickListener, PopupWindow.OnDismissListener, CommentPopWindow.OnSendLinstener , XRecyclerView.LoadingListener {


    /**
     * Request codes that onActivityResult uses to tell a finished post (CREATE_REQUEST) from a
     * picked background image (IMAGE_CHOOSE_REQUEST).
     */
    public static final int CREATE_REQUEST = 1021;
    public static final int IMAGE_CHOOSE_REQUEST = 3423;
    protected static final String TAG = "FriendCircleActivity";

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    private CircleAdapter circleAdapter;

    /**
     * Shared with CircleAdapter, so a change here shows only after a notifyDataSetChanged call.
     * Position 0 holds the header item that initDatas adds.
     */
    private List<UiFriendCircleItem> mDatas = new ArrayList<>();
    /**
     * Comment input popup, created once in onCreate; this activity listens for its dismiss and
     * send events.
     */
    private CommentPopWindow window;
    /**
     * Start index of the next page. It goes up by 10 only after a full page of 10 arrives and down
     * by 1 when a shown post is deleted. Refresh and posting reset it to 0.
     */
    private int offset = 0;

    /**
     * User whose circle is shown, read from the "uid" extra. The value "0" is treated like the
     * signed-in user's own id when choosing the empty text and when allowing a background change.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        // Binding comes before initView, which uses the bound recyclerview.
        ButterKnife.bind(this);
        setStatusBarTransparent();
        KeyboardUtils.fixAndroidBug5497(this);
        // uid is read before initView because the adapter is built with it.
        uid = getIntent().getStringExtra("uid");
        initView();
        // The first page is requested at offset 0, the field's start value, so the success
        // callback rebuilds the list instead of appending.
        mPresenter.loadFeedList(uid, 0);
        window = new CommentPopWindow(this);
        window.setOnDismissListener(this);
        window.setmOnSendLinstener(this);

        // Hiding the soft keyboard also closes the comment popup, whose dismiss then reaches
        // onDismiss.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                boolean softInputVisible = KeyboardUtils.isSoftInputVisible(FriendCircleActivity.this);
                if (!softInputVisible) {
                    dismissComments();
                }
            }
        });
    }

    /**
     * Empties the shared list and puts back the header item, so the list holds exactly one item
     * afterwards; callers test size() == 1 to mean no feed is shown.
     */
    public void initDatas() {
        mDatas.clear();
        // header item
        mDatas.add(new UiFriendCircleItem(-1));
    }

    private void initView() {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearlayoutmanager);
        recyclerview.addItemDecoration(new DivItemDecoration(2, true));
        // The adapter keeps a reference to mDatas, so initDatas at the end fills the same list the
        // adapter draws.
        circleAdapter = new CircleAdapter(this, mDatas, this,uid);
        circleAdapter.setHasStableIds(true);
        recyclerview.setAdapter(circleAdapter);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(4);
        recyclerview.setHasFixedSize(false);
        recyclerview.setLoadingListener(this);
        initDatas();
    }

    @Override
    public void onLoadFeedListSuccess(FriendCircleResp resp) {
        // offset is 0 on the first load, on refresh and after posting, so those results replace
        // the list instead of being appended to it.
        if (offset == 0) {
            initDatas();
        }
        // Both spinners are completed because either a pull-to-refresh or a load-more can have
        // triggered this load.
        recyclerview.refreshComplete();
        recyclerview.loadMoreComplete();
        // Likes and comments arrive as flat lists carrying feed ids; they are grouped per feed
        // first and then attached to each new feed item in the last loop. likedByMe records the
        // feeds liked by the signed-in user.
        Map<Integer, List<UIFriendCircleComment>> commentMap = new HashMap<>();
        Map<Integer, List<UIFriendCircleLike>> likeMap = new HashMap<>();
        Map<Integer, Boolean> likedByMe = new HashMap<>();
        // An empty page adds the placeholder item only when no feeds are shown, but the loops below
        // still run.
        if (resp.getParams().getFeedlist().isEmpty() && mDatas.size() == 1) {
            showEmpty();
        }
        for (FriendCircleResp.ParamsBean.FeedLikeBean feedLikeBean : resp.getParams().getFeedlikelist()) {
            // Feeds already in mDatas keep the likes they have, so a later page that overlaps
            // shown feeds adds nothing to them.
            if (hasFeed(feedLikeBean.getFeedid())) {
                continue;
            }
            UIFriendCircleLike uiFriendCircleLike = new UIFriendCircleLike();
            uiFriendCircleLike.setFeedId(feedLikeBean.getFeedid());
            uiFriendCircleLike.setId(feedLikeBean.getId());
            uiFriendCircleLike.setUserId(feedLikeBean.getUserid());

            // The signed-in user's name comes from the stored user record. Anyone else gets the
            // friend alias, then the friend nickname, then a fixed fallback name when they are not
            // a stored friend.
            if (UserInfoBean.getId().equals(feedLikeBean.getUserid())) {
                MUser user = MUserService.getInstance().find();
                uiFriendCircleLike.setNickName(user.getNickname());
                likedByMe.put(feedLikeBean.getFeedid(), true);
            } else {
                MFriend friend = MFriendService.getInstance().find(feedLikeBean.getUserid());
                if (friend != null) {
                    uiFriendCircleLike.setNickName(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    uiFriendCircleLike.setNickName("陌生人");
                }
            }

            // Groups likes by feed id; for example, likes on feeds 5, 7 and 5 give {5: two likes,
            // 7: one like}.
            if (likeMap.containsKey(feedLikeBean.getFeedid())) {
                likeMap.get(feedLikeBean.getFeedid()).add(uiFriendCircleLike);
            } else {

                List<UIFriendCircleLike> uiFriendCircleLikes = new ArrayList<>();
                uiFriendCircleLikes.add(uiFriendCircleLike);
                likeMap.put(feedLikeBean.getFeedid(), uiFriendCircleLikes);
            }
        }
        for (FriendCircleResp.ParamsBean.CommentlistBean bean : resp.getParams().getCommentlist()) {
            if (hasFeed(bean.getFeedid())){
                continue;
            }
            UIFriendCircleComment uiFriendCircleComment = new UIFriendCircleComment();
            uiFriendCircleComment.setContent(bean.getBody());
            uiFriendCircleComment.setUserId(bean.getUserid());
            uiFriendCircleComment.setId(bean.getId());
            uiFriendCircleComment.setFeedId(bean.getFeedid());
            // The user's own comments get a fixed label instead of the stored nickname that the
            // user's own likes use.
            if (UserInfoBean.getId().equals(bean.getUserid())) {
                uiFriendCircleComment.setUserNickName("我");
            } else {
                MFriend friend = MFriendService.getInstance().find(bean.getUserid());
                if (friend != null) {
                    uiFriendCircleComment.setUserNickName(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    uiFriendCircleComment.setUserNickName("陌生人");
                }
            }
            if (commentMap.containsKey(bean.getFeedid())) {
                commentMap.get(bean.getFeedid()).add(uiFriendCircleComment);
            } else {
                List<UIFriendCircleComment> uiFriendCircleComments = new ArrayList<>();
                uiFriendCircleComments.add(uiFriendCircleComment);
                commentMap.put(bean.getFeedid(), uiFriendCircleComments);
            }
        }
        for (FriendCircleResp.ParamsBean.FeedlistBean feedlistBean : resp.getParams().getFeedlist()) {
            UiFriendCircleItem uiFriendCircleItem = new UiFriendCircleItem();
            // A feed whose id is already in mDatas is skipped, so a page that overlaps the shown
            // ones adds no second row for it.
            if (hasFeed(feedlistBean.getId())) {
                continue;
            }
            uiFriendCircleItem.setFeedId(feedlistBean.getId());
            uiFriendCircleItem.setUserId(feedlistBean.getUserid());
            uiFriendCircleItem.setContent(feedlistBean.getBody());
            uiFriendCircleItem.setCreateTime(feedlistBean.getCreated_at());
            if (!TextUtils.isEmpty(feedlistBean.getImgs())) {
                // imgs is a comma-separated list; "a.jpg,b.jpg" becomes two image entries, and an
                // empty or null imgs adds none.
                String[] split = feedlistBean.getImgs().split(",");
                List<UIFriendCircleImage> uiFriendCircleImages = new ArrayList<>();
                List<String> strings = new ArrayList<>(Arrays.asList(split));
                for (String string : strings) {
                    uiFriendCircleImages.add(new UIFriendCircleImage(string));
                }
                uiFriendCircleItem.getImages().addAll(uiFriendCircleImages);
            }
            if (commentMap.containsKey(uiFriendCircleItem.getFeedId())) {
                uiFriendCircleItem.setComments(commentMap.get(uiFriendCircleItem.getFeedId()));
            }
            if (likeMap.containsKey(uiFriendCircleItem.getFeedId())) {
                uiFriendCircleItem.setLikes(likeMap.get(uiFriendCircleItem.getFeedId()));
            }
            // liked is set explicitly either way, so each new item starts in a known state.
            if (likedByMe.containsKey(uiFriendCircleItem.getFeedId())) {
                uiFriendCircleItem.setLiked(true);
            } else {
                uiFriendCircleItem.setLiked(false);
            }
            mDatas.add(uiFriendCircleItem);
        }

        // A page of exactly 10 feeds counts as full: offset moves to the next page and load-more
        // stays on. For example, pages of 10 and then 7 leave offset at 10 and switch load-more
        // off.
        if (resp.getParams().getFeedlist().size() == 10) {
            offset += 10;
            recyclerview.setLoadingMoreEnabled(true);
        } else {
            recyclerview.setLoadingMoreEnabled(false);
        }

        // One full redraw covers the placeholder, the merged likes and comments, and any new rows.
        circleAdapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        // empty placeholder item
        UiFriendCircleItem item = new UiFriendCircleItem(-2);
        // A uid of "0" or the signed-in user's id means the user's own circle, which gets the
        // first message; any other id gets the friend message.
        if (uid.equals("0") || UserInfoBean.getId().equals(uid)) {
            item.setContent("您暂无任何朋友圈动态");
        } else {
            item.setContent("您的好友暂未发布任何动态");
        }
        mDatas.add(item);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFeedListError(String msg) {
        // A failed load leaves the shown feeds as they are and adds the placeholder only when the
        // header is alone.
        if (mDatas.size() == 1) {
            showEmpty();
        }
        recyclerview.refreshComplete();
        recyclerview.loadMoreComplete();
    }

    @Override
    public void sayCommentsSuccess(SayCommentsResp sayCommentsResp, int feedId, String content) {
        // Closing the popup first fires onDismiss, which clears the popup.
        dismissComments();
        for (UiFriendCircleItem item : mDatas) {
            // feedId is the feed the comment was sent to. Every item with that id gets the new
            // comment appended locally.
            if (item.getFeedId() == feedId) {
                List<UIFriendCircleComment> comments = item.getComments();
                // An item without a comment list gets a new one, which setComments then stores on
                // the item.
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                // Built from the sent text and the signed-in user; no id is set here, unlike the
                // comments built from a load.
                UIFriendCircleComment uiFriendCircleComment = new UIFriendCircleComment();
                uiFriendCircleComment.setContent(content);
                uiFriendCircleComment.setUserId(UserInfoBean.getId());
                uiFriendCircleComment.setUserNickName("我");
                uiFriendCircleComment.setFeedId(feedId);
                comments.add(uiFriendCircleComment);
                item.setComments(comments);
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteFeedSuccess(int id) {
        // The break right after remove ends the for-each before its iterator is used again, which
        // would otherwise throw ConcurrentModificationException.
        for (UiFriendCircleItem item : mDatas) {
            if (id == item.getFeedId()) {
                mDatas.remove(item);
                // The server's list lost this post too, so the next page starts one earlier.
                if (offset > 0) {
                    offset--;
                }
                break;
            }
        }
        // Removing the last feed leaves only the header, so the placeholder is shown.
        if (mDatas.size() == 1) {
            showEmpty();
        }
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Empty: feedLike and feedUnLike change the shown list before calling the presenter, so these
     * results leave mDatas as it is.
     */
    @Override
    public void feedLikeSuccess(int id) {

    }

    @Override
    public void feedLikeError(int id) {

    }

    @Override
    public void feedUnLikeSuccess(int id) {

    }

    @Override
    public void feedUnLikeError(int id) {

    }

    @Override
    public void onUploadFeedImageSuccess() {
        // Redraws after the background upload, then closes the progress dialog opened in
        // onActivityResult.
        circleAdapter.notifyDataSetChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Progress dialog shown while the cropped background uploads; both upload callbacks close it
     * if it is still showing.
     */
    MaterialDialog dialog;

    @Override
    public void onUploadFeedImageError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(msg);
    }

    /**
     * Linear scan that returns the first item with the given feed id, or null when none matches.
     * The load loops call it once per entry, so their cost grows with the number of shown items.
     */
    public UiFriendCircleItem findFeed(int id) {
        for (UiFriendCircleItem item : mDatas) {
            if (item.getFeedId() == id) {
                return item;
            }
        }
        return null;
    }

    public boolean hasFeed(int id) {
        return findFeed(id) != null;
    }

    /**
     * Set on every item click. send uses it to find the target feed.
     */
    int curFeedId = 0;

    @Override
    public void onItemViewClick(View view, CircleAdapter.CircleViewType type, int id) {
        // Stored before the switch for every click type, so a later send goes to the most recently
        // clicked feed.
        this.curFeedId = id;
        switch (type) {
            case CREATE:
                create();
                break;
            case LIKE:
                feedLike(id);
                break;
            case UNLIKE:
                feedUnLike(id);
                break;
            case DELETE:
                mPresenter.deleteFeed(id);
                break;
            case COMMENTS:
                showComments(view);
                break;
        }
    }

    @Override
    public void onUserClick(String uid) {
        // A uid of "0" opens a new circle screen for the signed-in user's own id, a click on the
        // signed-in user's own id does nothing, and any other id opens the friend detail screen.
        if (uid.equals("0")) {
            Intent intent = new Intent(this, FriendCircleActivity.class);
            intent.putExtra("uid", UserInfoBean.getId());
            startActivity(intent);
            return;
        }
        if (UserInfoBean.getId().equals(uid)) {
            return;
        }
        FriendDetailActivity.open(this, uid);
    }

    @Override
    public void onCopyTxt(String txt) {
        clipboard(txt);
    }

    @Override
    public void onFinishActivity() {
        this.finish();
    }

    @Override
    public void onHeadImageClick() {
        // The listener is attached in every case, but the dialog is shown only for the user's own
        // circle, where uid equals the signed-in id or "0".
        KKComfirmDialog dialog = new KKComfirmDialog(this, "确认修改朋友圈背景吗？", "确定", "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                // Picks a single image, with camera capture allowed; the result arrives in
                // onActivityResult under IMAGE_CHOOSE_REQUEST.
                Matisse.from(FriendCircleActivity.this)
                        .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                        .countable(true)
                        .showSingleMediaType(true)
                        .capture(true)
                        .theme(R.style.MatisseDuck)
                        .captureStrategy(new CaptureStrategy(true, getString(R.string.file_provide)))
                        .maxSelectable(1)
                        .gridExpectedSize(
                                getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MoeGlideEngine())
                        .forResult(IMAGE_CHOOSE_REQUEST);
            }
        });
        if (UserInfoBean.getId().equals(uid) || uid.equals("0")){
            dialog.show();
        }
    }

    private void clipboard(String txt) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText(null, txt);
        cmb.setPrimaryClip(data);
        // The text is copied in every case; only the success toast is skipped when no uid is set.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ToastUtil.showSuccessToast("复制内容成功");
    }

    private void feedUnLike(int id) {
        UiFriendCircleItem item = findFeed(id);
        if (item != null) {
            // Removes the first like by the signed-in user and clears liked; break stops the
            // for-each right after the remove, so its iterator is not used again.
            for (UIFriendCircleLike like : item.getLikes()) {
                if (like.getUserId().equals(UserInfoBean.getId())) {
                    item.getLikes().remove(like);
                    item.setLiked(false);
                    break;
                }
            }
            circleAdapter.notifyDataSetChanged();
            mPresenter.feedUnLike(id);
        } else {
            circleAdapter.notifyDataSetChanged();
            mPresenter.feedUnLike(id);
        }
    }

    private void feedLike(int id) {
        UiFriendCircleItem item = findFeed(id);
        if (item != null) {

            // The like is added locally with the stored nickname before the server call, so the
            // row changes at once; with no matching item only the redraw and the presenter call
            // happen.
            MUser user = MUserService.getInstance().find();
            item.getLikes().add(new UIFriendCircleLike(id, UserInfoBean.getId(), user.getNickname()));
            item.setLiked(true);
        }
        circleAdapter.notifyDataSetChanged();
        mPresenter.feedLike(id);


    }

    private void create() {
        // A successful post comes back under CREATE_REQUEST and reloads the feed from offset 0.
        Intent intent = new Intent(this, FriendPostActivity.class);
        startActivityForResult(intent, CREATE_REQUEST);
    }

    private void showComments(View view) {
        window.showPopWindow(view);
    }

    private void dismissComments() {
        window.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results continue the post reload or the pick, crop and upload chain.
        if (resultCode == RESULT_OK) {
            if (requestCode == CREATE_REQUEST) {
                // 发布成功时操作
                initDatas();
                // Resetting offset makes onLoadFeedListSuccess clear the list and rebuild it from
                // the first page.
                offset = 0;
                mPresenter.loadFeedList(uid, offset);
            } else if (requestCode == IMAGE_CHOOSE_REQUEST) {
                // The picker allows a single selection, so the first URI is the crop source.
                List<Uri> uris = Matisse.obtainResult(data);
                // The crop is written to a new file in the crop directory, named with the current
                // time in milliseconds.
                File tempFile = new File(FileManager.getCropImageDir(), "feedId-" + System.currentTimeMillis() + ".jpg");
                Uri dest = Uri.fromFile(tempFile);


                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setShowCropGrid(false);
                options.setShowCropFrame(false);
                options.setStatusBarColor(getResources().getColor(com.mm.video.R.color.colorPrimary));
                options.setToolbarColor(getResources().getColor(com.mm.video.R.color.colorPrimary));
                options.setCircleDimmedLayer(false);
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);


                // The crop is fixed at a 2:1 ratio and scaled down to at most 400 by 200 pixels;
                // its result returns under UCrop.REQUEST_CROP.
                Intent intent = UCrop.of(uris.get(0), dest)
                        .withAspectRatio(2, 1)
                        .withMaxResultSize(400, 200)
                        .withOptions(options)
                        .getIntent(this);
                startActivityForResult(intent, UCrop.REQUEST_CROP);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                // The dialog is kept in the field so that either upload callback can close it.
                dialog = showProgressDialog("背景图", "上传中");
                mPresenter.uploadFeedImage(UriUtils.uri2File(resultUri));
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // handle cropping error
            final Throwable cropError = UCrop.getError(data);
            // Reached only for UCrop's error result code; any other result that is not OK does
            // nothing.
            ToastUtil.showErrorToast(cropError.getMessage());
        }
    }

    @Override
    public void onDismiss() {
        // Runs whenever the comment popup closes, by any path, so window.clear is called each
        // time.
        window.clear();
    }

    @Override
    public void send(String text) {
        // curFeedId holds the feed from the last item click; on success, sayCommentsSuccess
        // appends the text to that feed.
        mPresenter.sayComments(curFeedId, text);
        window.dismiss();
    }

    @Override
    public void onRefresh() {
        // Restarting at offset 0 makes the success callback clear the list before filling it.
        offset = 0;
        mPresenter.loadFeedList(uid, offset);
    }

    @Override
    public void onLoadMore() {
        // Continues from the current offset, which moves past a page only when that page was full.
        mPresenter.loadFeedList(uid, offset);
    }
}
