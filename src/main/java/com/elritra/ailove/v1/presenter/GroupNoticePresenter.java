package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.bean.TopMessage;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.v1.contract.GroupNoticeContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Saves a group's announcement and whether it is pinned on top of the chat.
 */
public class GroupNoticePresenter extends BasePresenterImpl<GroupNoticeContract.View> implements GroupNoticeContract.Presenter {

    /**
     * On success the group is stored with the new values and posted as a sticky TopMessage, which
     * the group chat shows in its notice bar.
     */
    @Override
    public void changeGroupNotice(MGroup group, String announcement, boolean isTop) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                GroupJoinPresenter.reply(ClientService.groupUpdateProfile(group.getGid(), null, announcement, isTop, null, null));
                group.setAnnouncement(announcement);
                group.setMakeTop(isTop);
                MGroupService.getInstance().save(group, true);
                EventBus.getDefault().postSticky(new TopMessage(group));
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onChangeGroupNoticeSuccess(announcement, isTop);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onChangeGroupNoticeError(t.getMessage());
                }
            }
        });
    }
}
