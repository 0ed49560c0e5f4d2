/*
 * Fixed string keys: list-item identifiers prefixed "item_", an account-removed marker, and
 * message attribute names used to flag voice calls, video calls and the robot message type.
 */
package com.torlanor.Constant;

/**
 * 常量类
 *
 */
public class Constant {
    //新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //群聊
    public static final String GROUP_USERNAME = "item_groups";
    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    //机器人
    public static final String CHAT_ROBOT = "item_robots";
    //账号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * These are attribute key names looked up on a message, not the flag values themselves.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    //robot
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
