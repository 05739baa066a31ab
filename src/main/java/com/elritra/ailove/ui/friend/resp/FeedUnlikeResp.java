package com.elritra.ailove.ui.friend.resp;

/**
 * Reply to a friend-circle request (Gson target); only its arrival is used.
 */
public class FeedUnlikeResp {
}
