package com.elritra.ailove.ui.fragment.home.model;

import com.elritra.ailove.db.model.MRoom;

/**
 * One row of the chat list.
 */
public class RoomModel {

    private final MRoom room;

    public RoomModel(MRoom room) {
        this.room = room;
    }

    public MRoom getRoom() {
        return room;
    }
}
