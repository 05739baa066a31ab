/*
 * Shows a four-column grid of chat input actions and turns each tap into a media send or a money
 * screen. Taps reach openPlugin, which either starts the camera, opens a Matisse picker or
 * launches a red-packet or transfer activity. Camera and picker results come back through
 * onActivityResult, keyed by request code. That method reads the current room id and type from
 * MoeRoomDao and hands the file to MessageSendProvider's async senders. The photoFile field
 * carries the camera's target path from takePhoto to the result, and upload errors posted under
 * "media_upload_error" are shown as toasts.
 */
package com.elritra.ailove.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.BeginGroupRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginPersonalRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginTrasMoneyActivity;
import com.elritra.ailove.ui.adapter.ChatInputPluginAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class InputExtFragment extends BaseFragment implements ChatInputPluginAdapter.OnChatPluginClickListener {
    private RecyclerView mRecyclerView;
    /**
     * The fragment owns this list and the adapter renders it, so any change made here shows up
     * only after adapter.notifyDataSetChanged().
     */
    private List<ChatInputPluginAdapter.ChatInputBean> mDatas = new ArrayList<>();
    private ChatInputPluginAdapter adapter;

    /**
     * All three permissions are checked and requested as one group, and the album and video
     * pickers also demand the camera permission.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void titleMoreClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_img_pannel;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.input_plugin_list);
        // With four columns, the five items in a personal room fill one row plus one item on a
        // second row; other rooms get exactly one row of four.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setHasFixedSize(false);
        adapter = new ChatInputPluginAdapter(mDatas);
        // Every tap lands in openPlugin, which switches on the item id set in initDatas.
        adapter.setmOnChatPluginClickListener(this);
        mRecyclerView.setAdapter(adapter);
        initDatas();
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // is not stacked again when the view is recreated.
        LiveDataBus.get().with("media_upload_error", String.class).observe(getViewLifecycleOwner(), msg -> {
            ToastUtil.showErrorToast(msg);
        });
    }

    /**
     * Clears before adding so repeated calls do not duplicate entries; the ids 0 to 4 are the keys
     * openPlugin switches on.
     */
    private void initDatas() {
        mDatas.clear();
        mDatas.add(new ChatInputPluginAdapter.ChatInputBean("相机", R.mipmap.ic_chat_input_plugin_camera, 0));
        mDatas.add(new ChatInputPluginAdapter.ChatInputBean("图库", R.mipmap.ic_chat_input_plugin_album, 1));
        mDatas.add(new ChatInputPluginAdapter.ChatInputBean("视频", R.mipmap.ic_chat_input_plugin_video, 2));
        mDatas.add(new ChatInputPluginAdapter.ChatInputBean("红包", R.mipmap.ic_chat_input_plugin_redbag, 3));
        // transfers are only offered in one-to-one rooms
        if (MoeRoomDao.getCurrentRoomType() == MoeRoomDao.ROOM_TYPE_PERSONAL)
            mDatas.add(new ChatInputPluginAdapter.ChatInputBean("转账", R.mipmap.ic_chat_input_plugin_trans, 4));
        // The room type is read only while the list is built, so the transfer entry does not
        // follow a later room change unless initDatas runs again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Without the permissions it only issues request 101 and returns; nothing relaunches the
     * camera after the grant, so the user must tap again.
     */
    private void takePhoto() {
        if (!EasyPermissions.hasPermissions(getContext(), permissions)) {
            EasyPermissions.requestPermissions(getActivity(), "请允许应用获取权限", 101, permissions);
            return;
        }
        // The timestamped path is kept in photoFile because the camera returns no file path;
        // onActivityResult sends whatever this field points to.
        photoFile = new File(FileManager.getImageCacheDirs(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority comes from a string resource and must match the FileProvider declared in
        // the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provide), photoFile);//在AndroidMainfest中设置owner
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Started from the fragment so the result is delivered to this fragment's onActivityResult
        // under REQUEST_TAKE_PHOTO_NOCROP.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_NOCROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101 is the shared permission request from the camera and picker paths; the
        // result is only logged here.
        if (requestCode == 101) {
            Log.e("imgCrop", "requestCode  = " + requestCode + "  permissions  =   " + permissions.toString() + " grantResults" + grantResults.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_RECORD_VIDEO) {
                // The picker is limited to one item, so only the first path is used.
                List<String> pathList = Matisse.obtainPathResult(data);
                File file = new File(pathList.get(0));
                if (!file.exists()) {
                    return;
                }
                // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a file of exactly that size is
                // still sent, and one byte more is rejected.
                if (file.length() > 1024 * 1024 * 20) {
                    ToastUtil.showErrorToast("视频超过20M");
                    return;
                }
                sendVideoMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), file);
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                List<String> pathList = Matisse.obtainPathResult(data);
                File file = new File(pathList.get(0));
                sendImageMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), file);
            } else if (requestCode == REQUEST_TAKE_PHOTO_NOCROP) {
                // Uses the path takePhoto stored; sendImageMessage rejects it if the camera wrote
                // nothing there.
                sendImageMessage(MoeRoomDao.getCurrentRoomID(), MoeRoomDao.getCurrentRoomType(), photoFile);
            } else if (requestCode == 1014) {

                // Target type 1 opens the personal red packet, 2 the group red packet and 3 the
                // transfer screen; any other value does nothing.
                int tartgetType = data.getIntExtra("tartgetType", 0);
                switch (tartgetType) {
                    case 1:
                        BeginPersonalRedBagMoneyActivity.open(getContext(), MoeRoomDao.getCurrentRoomID());
                        break;
                    case 2:
                        BeginGroupRedBagMoneyActivity.open(getContext(), MoeRoomDao.getCurrentRoomID());
                        break;
                    case 3:
                        BeginTrasMoneyActivity.open(getContext());
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The existence check shows a toast instead of starting an upload of a missing file; the
     * provider takes the room type before the room id.
     */
    private void sendImageMessage(String roomId, int roomType, File file) {
        if (!file.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        MessageSendProvider.sendImageMessageAsync(roomType, roomId, file);
    }

    private void sendVideoMessage(String roomId, int roomType, File file) {
        if (!file.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        MessageSendProvider.sendVideoMessageAsync(roomType, roomId, file);
    }

    /**
     * Holds the camera output path between the launch in takePhoto and its result.
     */
    File photoFile;
    /**
     * The three codes differ so onActivityResult can tell the camera, album and video results
     * apart; 1014 is handled there as a literal.
     */
    private static final int REQUEST_TAKE_PHOTO_NOCROP = 11;
    private static final int REQUEST_SELECT_PHOTO = 10;
    private static final int REQUEST_RECORD_VIDEO = 1013;

    @Override
    public void openPlugin(ChatInputPluginAdapter.ChatInputBean item) {
        // Ids match those assigned in initDatas; an unknown id falls through and does nothing.
        switch (item.getId()) {
//            相机
            case 0:
                takePhoto();
                break;
//            图库
            case 1:
                // Same permission gate as the camera, checked against the application context.
                if (!EasyPermissions.hasPermissions(MOEApplication.application, permissions)) {
                    EasyPermissions.requestPermissions(getActivity(), "请允许应用获取权限", 101, permissions);
                    return;
                }
                // Single-image picker restricted to images; its result arrives under
                // REQUEST_SELECT_PHOTO.
                Matisse.from(InputExtFragment.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .showSingleMediaType(true)
                        .theme(R.style.MatisseDuck)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MoeGlideEngine())
                        .forResult(REQUEST_SELECT_PHOTO);
                break;
//                视频录制
            case 2:
                if (!EasyPermissions.hasPermissions(MOEApplication.application, permissions)) {
                    EasyPermissions.requestPermissions(getActivity(), "请允许应用获取权限", 101, permissions);
                    return;
                }
                // Picks one existing video through Matisse rather than recording one; the result
                // arrives under REQUEST_RECORD_VIDEO, where the 20 MB limit applies.
                Matisse.from(InputExtFragment.this)
                        .choose(MimeType.ofVideo())
                        .countable(true)
                        .showSingleMediaType(true)
                        .theme(R.style.MatisseDuck)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MoeGlideEngine())
                        .forResult(REQUEST_RECORD_VIDEO);
                break;
//                          红包
            case 3:
                // Chosen by the room type at tap time; any type other than group opens the
                // personal red packet.
                if (MoeRoomDao.getCurrentRoomType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                    BeginGroupRedBagMoneyActivity.open(getActivity(), MoeRoomDao.getCurrentRoomID());
                } else {
                    BeginPersonalRedBagMoneyActivity.open(getActivity(), MoeRoomDao.getCurrentRoomID());
                }
                break;
//              转账
            case 4:
                // Opened without a room id, unlike the red-packet screens.
                BeginTrasMoneyActivity.open(getActivity());
                break;
        }
    }
}
