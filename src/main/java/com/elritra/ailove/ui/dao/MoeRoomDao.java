package com.elritra.ailove.ui.dao;

/**
 * Room type codes, and the room whose chat screen is open right now. The chat screens set the
 * current room when they open or come back to the front, and set the id back to "" when they
 * close while it is still their room.
 */
public class MoeRoomDao {

    /** One-to-one room; its id is the peer's user id. */
    public static final int ROOM_TYPE_PERSONAL = 1;

    /** Group room; its id is the gid. */
    public static final int ROOM_TYPE_GROUP = 2;

    private static volatile String currentRoomID = "";

    private static volatile int currentRoomType;

    public static String getCurrentRoomID() {
        return currentRoomID;
    }

    public static void setCurrentRoomID(String roomID) {
        currentRoomID = roomID;
    }

    public static int getCurrentRoomType() {
        return currentRoomType;
    }

    public static void setCurrentRoomType(int roomType) {
        currentRoomType = roomType;
    }
}
