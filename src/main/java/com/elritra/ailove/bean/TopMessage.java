package com.elritra.ailove.bean;

import com.elritra.ailove.db.model.MGroup;

/**
 * Sticky EventBus event: the announcement of this group is pinned on top of its chat.
 */
public class TopMessage {

    private final MGroup mGroup;

    public TopMessage(MGroup mGroup) {
        this.mGroup = mGroup;
    }

    public MGroup getmGroup() {
        return mGroup;
    }
}
