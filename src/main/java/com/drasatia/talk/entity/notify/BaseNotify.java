/*
 * Common base of app-wide notifications: each subclass reports one fixed NotifyType, and receivers
 * switch on that type and call transform to get the subclass.
 */
package com.drasatia.talk.entity.notify;

import com.drasatia.talk.entity.BaseEntity;

public abstract class BaseNotify extends BaseEntity {
    public enum NotifyType {
        APP_STATUS,     // 应用程序状态
        USER_CONDITION, // 用户状态
        DAILY_PRAISE_USER, // 赞变化
        OFF_SITE_LOGIN, // 异地登录
        ANONYMOUS_PRAISE, // 点赞匿名开关
        TRUTH_OR_DARE, // 真话大冒险
        LOUD_SPEAKER,   // 喊话
        FRIEND_RELATION_CHANGE, // 好友关系改变
        CHAT_ROOM_MEMBER_CHANGE, // 聊天室成员变化
        CONVERSATION_CHANGE,
        CHAT_ROOM_MESSAGE_RESP;  // IM 聊天室消息 返回
    }

    public abstract NotifyType getType();

    /**
     * An unchecked cast to whatever type the caller assigns the result to; a wrong guess fails
     * with ClassCastException at the assignment, not here.
     */
    public <T extends BaseNotify> T transform() {
        return (T) this;
    }
}
