/*
 * Shows the user's chat rooms loaded from a cache through the presenter, plus a popup menu for
 * starting a group chat, adding a friend or scanning a code. The room list reloads in onResume and
 * whenever a room-list update arrives on the LiveDataBus. The presenter answers through
 * onLoadRoomFromCacheSuccess, which refills the list the adapter reads and switches the
 * PageManager between its empty and content states. An EventBus ChatFragmentShowMenu event opens
 * the popup; the registration made in onCreateView is undone in onDestroyView.
 */
package com.elritra.ailove.v1.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kk.state.PageManager;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.widget.view.ContextMenuItem;
import com.elritra.ailove.moe.widget.view.SHContextMenu;
import com.elritra.ailove.moe.widget.view.SwipeItemLayout;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.SearchFriendActivity;
import com.elritra.ailove.ui.adapter.CommunicateListAdapter;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.v1.contract.ChatFragmentContract;
import com.elritra.ailove.v1.event.ChatFragmentShowMenu;
import com.elritra.ailove.v1.mvp.MVPFragment;
import com.elritra.ailove.v1.presenter.ChatFragmentPresenter;
import com.elritra.ailove.v1.widget.DividerItemDecoration;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class ChatFragment extends MVPFragment<ChatFragmentContract.View, ChatFragmentPresenter> implements ChatFragmentContract.View {
    @BindView(R.id.rl_communicate_list)
    RecyclerView rlCommunicateList;

    Unbinder unbinder;
    private CommunicateListAdapter adapter;
    private SHContextMenu shContextMenu;
    /**
     * The adapter is built on this same instance and it is never reassigned, so refilling it in
     * place is what the adapter sees.
     */
    private List<RoomModel> list = new ArrayList<>();
    /**
     * Switches the list area between the empty state and the real content.
     */
    PageManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communicate_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber registers twice, so this must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);


        manager = PageManager.generate(rlCommunicateList, false, null);
        manager.showEmpty();
        initPopMenu();
        manager.showEmpty();
        rlCommunicateList = view.findViewById(R.id.rl_communicate_list);
        rlCommunicateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlCommunicateList.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        // The adapter gets this fragment and the shared room list.
        adapter = new CommunicateListAdapter(this, list);
        rlCommunicateList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));//用于实现右滑删除的布局
        rlCommunicateList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //数据变更时,刷新页面数据
        LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name(), Object.class).observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object rid) {
                // The payload is ignored: any update reloads the whole list from the cache. With
                // this view as lifecycle owner, delivery stops once the view is destroyed.
                mPresenter.loadRoomFromCache();
            }
        });

        return view;
    }

    private void initPopMenu() {
        shContextMenu = new SHContextMenu(getContext());
        List<ContextMenuItem> list = new ArrayList<>();
        list.add(new ContextMenuItem(getResources().getDrawable(R.mipmap.ic_chat_tab_menu_create_group), "发起群聊"));
        list.add(new ContextMenuItem(getResources().getDrawable(R.mipmap.ic_chat_tab_menu_add_friend), "添加好友"));
        list.add(new ContextMenuItem(getResources().getDrawable(R.mipmap.ic_chat_tab_menu_scan), "扫一扫"));
        shContextMenu.setItemList(list);
        shContextMenu.setOnItemSelectListener(new SHContextMenu.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Positions follow the order the items were added above: 0 is group chat, 1 is add
                // friend, 2 is scan.
                if (position == 0) {
                    //发起群聊
                    CreatGroupWithNameActivity.open(getContext());
                } else if (position == 1) {
                    //添加好友
                    SearchFriendActivity.open(getContext());
                } else if (position == 2) {
                    //扫一扫
                    if (!EasyPermissions.hasPermissions(getContext(), MConstant.permissions)) {//是否有权限
                        // Asks for the permissions with request code 101, and this branch returns
                        // without opening the scanner, so the scanner only opens when the menu
                        // item is chosen with permissions already granted.
                        EasyPermissions.requestPermissions(getActivity(),
                                "请允许应用获取权限",
                                101,
                                MConstant.permissions);
                        return;
                    }
                    CaptureActivity.open(getActivity());
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so changes made on other screens show up on
        // return.
        mPresenter.loadRoomFromCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMenu(ChatFragmentShowMenu showMenu) {
        shContextMenu.showMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, not in onDestroy, matches the register in onCreateView, so each
        // recreated view registers exactly once.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onLoadRoomFromCacheSuccess(List<RoomModel> roomModels) {
        // Clearing and refilling keeps the list object the adapter holds instead of handing it a
        // new one.
        list.clear();
        list.addAll(roomModels);

        // For example, an empty cache result shows the empty state, while three rooms show the
        // content and three rows after the notify below.
        if (roomModels.isEmpty()) {
            manager.showEmpty();
        } else {
            manager.showContent();
        }

        adapter.notifyDataSetChanged();
    }
}
