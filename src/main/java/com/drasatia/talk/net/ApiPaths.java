/*
 * Holds some of the endpoint paths from ApiEndpoint as plain String constants with identical
 * values, so code can use a path without going through the enum. Fields in an interface are
 * implicitly public static final, so the written modifiers change nothing.
 */
package com.drasatia.talk.net;

/**
 * 网络组件
 * 
 * 
 */
public interface ApiPaths {

    // 版本配置
    public final static String exchangeConfigs = "system/exchangeConfigs"; //* 版本配置信息

    public final static String reportMissingCall = "users/reportMissingCall"; //* 未接来电上报
    // 账号
    public final static String login = "securities/login"; //* 登录
    public final static String logout = "securities/logout"; //* 退出
    public final static String register = "securities/register"; //* 注册
    public final static String securityCode = "securities/code"; //* 获取验证码
    public final static String codeVerify = "securities/codeVerify"; //* 验证码验证

    // 用户设置相关
    public final static String myImages = "users/me/images"; // 上传头像接口地址
    public final static String removeImage = "users/me/images/remove"; // 删除图像
    /**
     * Needs String.format with the image id before use, just like USERS_ME_SET_HEADER.
     */
    public final static String headerImage = "users/me/images/%s/header"; // 设置主要头像
    public final static String mySetting = "users/me/setting"; // 用户基本资料设置、更改

    // 用户交友相关
    public final static String online = "users/online"; //* 在线用户
    /**
     * Keeps the trailing slash of USERS_ME_FRIENDS.
     */
    public final static String myFriends = "users/me/friends/"; //* 好友列表
    public final static String friendRequest = "users/me/friends/request"; //* 好友申请
    public final static String friendPass = "users/me/friends/pass"; //* 好友通过
    public final static String friendBroken = "users/me/friends/broken"; //* 好友删除
    public final static String friendMessages = "users/me/messages/friends"; // 好友通过、拒绝的提示
    public final static String friendMessagesIgnore = "users/me/messages/friends/ignore"; //* 忽略提示
    public final static String friendCheck = "users/me/friends/%s"; //检查是否认识该用户

    // 用户信息
    public final static String user = "users/%s"; // 查看我用户信息  /详细信息
    public final static String userBasic = "users/%s/basic"; // 查看用户基本信息
    public final static String userReport = "users/%s/report"; // 用户举报
    /**
     * This is the only path in this group whose placeholder follows a fixed rl segment rather than
     * users/ directly.
     */
    public final static String userRl = "users/rl/%s"; //* 查询异性用户相对我之间的距离(区域/地理位置)

    // 账户相关
    public final static String accountBalance = "users/me/account/balance"; //* 用户账户余额信息
    public final static String accountExchange = "users/me/account/exchange"; //* 余额兑换
    public final static String accountRechargeRequest = "users/me/account/rechargeRequest"; //* 充值请求
    public final static String accountChargeConfigs = "users/me/account/chargeConfigs"; //* 根据活动配置查询用户的充值倍数
    public final static String accountChargeSetting = "users/me/account/chargeRateSetting"; //* 用户设置充值倍率

}
