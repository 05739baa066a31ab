package com.elritra.ailove.v1.event;

/**
 * EventBus event: the conversation list shows its "+" menu (start a group chat, add a friend, scan).
 */
public class ChatFragmentShowMenu {
}
