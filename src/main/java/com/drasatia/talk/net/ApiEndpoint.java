/*
 * Catalogues the server endpoints as enum constants, each pairing a path with a numeric id. Most
 * paths are relative and are appended to a base URL. Paths containing %s or %d are String.format
 * templates that need one argument per placeholder before use. The id keeps constants apart even
 * where two share a path, as the anonymous match, user setting and invitation code pairs do.
 */
package com.drasatia.talk.net;

public enum ApiEndpoint {

  	//账号
  	SECURITIES_LOGIN("securities/login", 1),//* 登录            
  	SECURITIES_LOGOUT("securities/logout", 2),//* 退出            
  	SECURITIES_REGISTER("securities/register", 3),//* 注册            
  	/**
  	 * This path has no placeholder, so any code or phone value must travel as request parameters
  	 * rather than in the path.
  	 */
  	SECURITIES_CODE("securities/code", 4),//* 获取验证码        
  	SECURITIES_CODE_VERIFY("securities/codeVerify", 5),//* 验证码验证       

  	// 用户设置相关
  	USERS_ME_ADD_IMAGE("users/me/images", 6),//* 上传头像接口地址
  	USERS_ME_REMOVE_IMAGE("users/me/images/remove", 7),//* 删除图像        
  	/**
  	 * Template with one %s: String.format(USERS_ME_SET_HEADER.getPath(), "7") gives
  	 * users/me/images/7/header. Because %s accepts any object, a numeric image id works too.
  	 */
  	USERS_ME_SET_HEADER("users/me/images/%s/header", 8),//* 设置主要头像      
  	USERS_ME_SETTING("users/me/setting", 9),//* 用户基本资料设置、更改
	

	// 用户交友相关
  	ONLINE_USERS("users/online", 10),//* 在线用户
  	/**
  	 * Keeps its trailing slash. buildUrl adds nothing, so the request path ends in a slash unless
  	 * the caller appends more.
  	 */
  	USERS_ME_FRIENDS("users/me/friends/", 11),//* 好友列表                 
  	USERS_ME_FRIENDS_REQUEST("users/me/friends/request", 12),//* 好友申请                
  	USERS_ME_FRIENDS_PASS("users/me/friends/pass", 13),//* 好友通过                
  	USERS_ME_FRIENDS_BROKEN("users/me/friends/broken", 14),//* 好友删除                
  	USERS_ME_MESSAGES_FRIENDS("users/me/messages/friends", 15),// 好友通过、拒绝的提示           
  	USERS_ME_MESSAGES_FRIENDS_IGNORE("users/me/messages/friends/ignore", 16),//* 忽略提示       
    /**
     * Has the same prefix as USERS_ME_FRIENDS but adds a %s user segment, so it must be formatted
     * first; unformatted, the literal %s would be sent.
     */
    USERS_ME_FRIENDS_CHECK("users/me/friends/%s", 17), //* 检查是否认识该用户
    
    
 	// 用户信息
  	USER_DETAIL("users/%s", 18),// 查看我用户信息            
  	USER_BASIC("users/%s/basic", 19),// 查看用户基本信息           
  	USER_REPORT("users/%s/report", 20),// 用户举报               
  	USER_RL_DETAIL("users/rl/%s", 21),//* 查询异性用户相对我之间的距离(区域/地理位置)
    
    
	// 账户相关
  	USER_ME_ACCOUNT_BALANCE("users/me/account/balance", 22),//* 用户账户余额信息                       
  	USER_ME_ACCOUNT_EXCHANGE("users/me/account/exchange", 23),//* 余额兑换                           
  	USER_ME_ACCOUNT_RECHARGE_REQUEST("users/me/account/rechargeRequest", 24),//* 充值请求       
  	USER_ME_ACCOUNT_CHARGE_CONFIGS("users/me/account/chargeConfigs", 25),//* 根据活动配置查询用户充值倍数
  	USER_ME_ACCOUNT_CHARGE_SETTING("users/me/account/chargeRateSetting", 26),//* 用户设置充值倍率     

  	//SYSTEM配置
  	SYSTEM_EXCHANGE_CONFIGS("system/exchangeConfigs", 27),//* 版本配置信息             

  	//任务
  	USERS_ME_TASKS("users/me/tasks", 28),//* 用户任务  
  	TASKS_SHARE("tasks/share", 29),//* 分享任务
  	USERS_ME_REUPLOAD_IMAGE("users/me/images/reupload", 30),// 再次上传头像
  	REPORT_MISSING_CALL("users/reportMissingCall", 31),//* 未接来电上报
  	REPORT_STATUS("users/me/reportStatus", 32),//* 上报状态(在app任意页面都可以上报状态)
  	VERIFY_CALL("users/verifyUserForCall", 33),//* 在拨打接口时验证用户           

  	//匿名说话相关的接口
  	ANONYMOUS_STATISTIC("anonymous/statistic", 34),//* 匿名说话状态(在线人数、用户状态)
  	ANONYMOUS_JOIN("anonymous/join", 35),//* 加入匿名说话
  	ANONYMOUS_QUIT("anonymous/quit", 36),//* 退出匿名说话
  	ANONYMOUS_MATCH("anonymous/match", 37),//* 进入匿名说话等待匹配
  	ANONYMOUS_MATCH_CANCLED("anonymous/matchCancelled", 38),//* 自己停止匿名说话匹配

  	ANONYMOUS_FRIEND_REQUEST("anonymous/friendRequest", 39),//* 匿名说话时用户的好友请求
  	/**
  	 * Has the same path as ANONYMOUS_MATCH, and only the id differs, so any lookup keyed on the
  	 * path rather than the constant cannot tell the two apart.
  	 */
  	ANONYMOUS_MATCH_GET("anonymous/match", 40),
  	SYSTEM_ANONYMOUS_HINTS("system/anonymous/hints", 41),//* 匿名说话建议
  	
  	SECURITIES_CHANGE_PWD("securities/changePassword", 42),//* 修改密码
  	SECURITIES_RESET_PWD("securities/resetPassword", 43),//* 重设密码
  	USER_ME_ACCOUNT_BALANCE_LIST("users/me/account/balanceExchangeList", 44),//* 余额兑换列表
  	SYSTEM_LOADING_IMG_CONFIGS("system/loadingImageConfigs", 45),//* 系统封面图配置
  	SYSTEM_CONFIGS("system/systemConfigs", 46),//* 系统配置信息

  	USERS_TAGS_HOT("users/interestTags/hot", 47),//* 热门兴趣标签
  	USERS_TAGS_SEARCH_FUZZY("users/interestTags/search/fuzzy", 48),//* 模糊搜索兴趣标签
  	USERS_TAGS_SHOW_GROUPS("users/interestTags/showGroups", 49),//* 兴趣标签分组
  	USERS_ME_FRIENDS_COUNT("users/me/friends/count", 50),//* 好友数量
  	USERS_ME_REMARK("users/me/remark", 51),//* 备注
  	USERS_SEARCH_TAG_GROUP("users/search/interestTagGroup", 52),//* 按兴趣标签组搜索用户

  	HONGBAO_SEND("hongbao/send", 53),//* 发红包
  	HONGBAO_STATUS("hongbao/status", 54),//* 红包状态
  	HONGBAO_CLAIM("hongbao/claim", 55),//* 领红包
  	HONGBAO_INFO("hongbao/%s/info", 56),//* 红包详情

  	USERS_OFFLINE_MSG_GET("users/offlineMessages/get", 57),//* 获取离线消息
  	USERS_OFFLINE_MSG_CONFIRM("users/offlineMessages/confirm", 58),//* 确认离线消息
    
    SYSTEM_NETWORAK_IMAGE_CATEGORY_CONFIGS("system/networkImageCategoryConfigs", 59),//* 获取网络头像的分类表
    SYSTEM_NETWORK_IMAGES("system/networkImages", 60),// 获取所有的网络头像地址  
    /**
     * This is the only absolute URL in the list, and its two %s slots are filled in argument order
     * by String.format. Prefixing the base URL would break it, so it fits AppClient's absolute
     * methods rather than get or post.
     */
    QIUNIU_FETCH_NET_IMAGE("http://iovip.qbox.me/fetch/%s/to/%s", 61),// 七牛抓取网络图片  
  	
  	HONGBAO_SEND_VERIFY("hongbao/send/verify", 62),//* 发红包前验证
  	USERS_ME_DEVICE_VERIFY("users/me/device/verify", 63),//* 登录前验证
  	UPLOAD_TOKEN("qiniu/uploadToken", 64),//* 获取Token
  	/**
  	 * Shares users/me/setting with USERS_ME_SETTING; only the id differs.
  	 */
  	UPLOAD_AUDIO_DESC("users/me/setting", 65), //用户自我介绍
  	
  	ANONYMOUS_TRUTH_OR_DARE("anonymous/TruthOrDare", 66),//* 真心话大冒险
  	
  	/**
  	 * Id 166 breaks the running sequence of the neighbouring ids. getId() returns it as written,
  	 * whatever the constant's position.
  	 */
  	GET_FRIEND_APPLY_TO_OTHERS("users/me/messages/friends/self", 166),
  	
  	GET_DETAIL_FRIEND_APPLY("users/me/messages/friends/detail", 67),//* 好友认证详细信息
  	CLEAR_FRIEND_APPLY("users/me/messages/friends/clear", 68),//* 好友认证清空
  	MESSAGE_SETTING("users/me/messages/setting", 69),//* 消息设置
  	CALL_APPLY_DETAIL_REPLY("users/me/messages/friends/reply", 70),//* 语音请求回复状态	
  	GET_MESSAGE_SETTING("users/me/messages/getsetting", 71),//* 获取消息设置
  	
  	/**
  	 * The add and remove paths take the target in a trailing %s segment, while BLACK_LIST has no
  	 * placeholder and addresses the whole list.
  	 */
  	BLACK_LIST_ADD("users/blacklist/add/%s", 72),//* 加入黑名单
  	BLACK_LIST_REMOVE("users/blacklist/remove/%s", 73),//* 从黑名单中删除
  	BLACK_LIST("users/blacklist", 74),//* 获取黑名单
  	
  	FCODE_APPLY("members/fcode/apply", 75),//* 申请防骗码
  	FCODE_ACTIVATE("members/fcode/activate", 76),//* 安装防骗码
  	MEMBERS_INFO("members/info", 77),//* 获取防骗码基本信息
  	FCODE_VERIFY("members/fcode/verify", 78),//* 验证防骗码
  	
  	GAIN_OFFLINE_CONTACT("voip/friends/list", 79),//* 获取离线通讯录
  	CHOOSE_OFFLINE_CONTACT("voip/friends/add", 80),//* 添加离线通讯录
  	OFFLINE_INFO("voip/userVoip/info", 81),//* 获取离线通信基本信息
  	
  	CHECK_BIND_PHONE_NUMBER("voip/phoneNumber/bind/check", 82),//* 验证是否绑定手机号
  	IS_CAN_CALL_OFFLINE("voip/callAuth", 83),//* 判断是否有权限呼出离线电话
  	BIND_PHONE_NUMBER("voip/phoneNumber/bind/user", 84),//* 绑定手机号
  	UPLOAD_VOIP_SWITCH("voip/switch", 85),//* 发送离线功能开关
  	GET_PHONE_NUMBER("securities/phoneNumber", 86),//* 获取手机号
  	
  	GET_EMOTION_LIST("emoticon/package/list", 87),//* 获得套餐列表
  	GET_EMOTION_THUMB("emoticon/package/detail", 88),//* 获得表情缩略图
  	IM_CHECK("users/me/messages/im/check", 89),//* IM登录成功后上报
  	SYSTEM_INFO_REPORT("system/info/report", 90),//* 系统信息采集上报
  	FOCUS_FRIEND("users/me/friends/operateFocusFriend", 91), //* 关注或取消关注用户
  	
  	FRIEND_DAILY_STATUS("dailyStatus/timeline/", 92),//* 好友动态
  	/**
  	 * %d accepts only integral values, and String.format throws IllegalFormatConversionException
  	 * for a String argument. Pass the user id as a number: 42 gives dailyStatus/42/timeline/.
  	 */
  	SOMEONE_DAILY_STATUS("dailyStatus/%d/timeline/", 93),//* 个人动态
  	USER_VISITORS_SUMMARY("userVisitors/summary", 94), //*   获取访客数

  	USER_VISITORS_LIST("userVisitors/list",95), //* 获取访客列表

  	BANNER_CONFIG_LIST("activityBanner/config/list",96), //* 获取通用轮播图列表

  	SYSTEM_RECOMMEND_APPS("system/recommend/apps",97), //* 获取推荐应用列表

  	MEMBER_PRIVILEGE("members/memberPrivilege",98),//* 会员特权列表

  	/**
  	 * Example: String.format(DAILYSTATUS.getPath(), 9L) yields dailyStatus/9.
  	 */
  	DAILYSTATUS("dailyStatus/%d", 99),//* 动态详细信息

    TOPIC_LIST("anonymous/topic/list", 100),//* 话题列表

  	ONLINE_REMINDER("users/onlineReminder", 101),//* 发特别关照
  	
  	USERS_ACCOUNT_PING_CHARGE("users/me/account/pingplusplus/charge", 102),//* ping充值	
  	DAILY_PRAISE("dailyStatus/praise/%d", 103),//* 赞动态
  	
  	USERS_ACTIVE_ONLINE("users/me/activeOnline", 104),//* 当前用户请求在线处理

  	USERS_FY_DETAIL("users/fy/%s",105),//* 查询用户昵称
  	
  	VOICE_VALUE_BASIC("voiceValue/%d/basic",106),//* 查询语音基本信息

  	RANK_LIST_GET("rankList/get",107),//*点击排行榜

  	VOICE_VALUE_DETAIL("voiceValue/detail",108),//* 得到语音详细信息

  	RANK_LIST_CONFIG("rankList/configs",109),//* 得到排行榜配置信息

  	PRESENT_LIST("present/list",110),//*获得用户的道具列表

  	PRESENT_NUMBER_CONFIG_LIST("present/numberConfig/list",111),//* 获取可选择的数量列表

  	RENCENT_GIFT("present/%d/recentList",112),//*最近赠送的礼物列表

  	RECEIVE_GIFT_LIST("present/%d/list",113),//* 该用户收到的礼物列表

  	/**
  	 * Uses %s, unlike the %d present paths around it, so the argument may be a String or a number.
  	 */
  	GET_PRESENT("present/%s/get",114),//* 购买道具
  	
  	SYSTEM_PAYMENT_CHANNEL_CONFIG("system/paymentChannel/Configs",115),//* 充值界面，支付渠道列表

  	/**
  	 * The GET and POST variants share users/invitationCode. The HTTP method the caller picks
  	 * separates them on the wire, and ids 116 and 117 let code branch on the constant.
  	 */
  	USERS_INVITATION_CODE_GET("users/invitationCode",116),//*Get 查询我的邀请码或当前公开的邀请码

  	USERS_INVITATION_CODE_POST("users/invitationCode",117),//*Post 设置我的邀请码或使用他人的邀请码

  	GET_USERS_GUARD("users/guard/%d",118),//* 获取对应用户的守卫信息

  	GET_USERS_GUARD_TOP("users/guard/%d/top",119),//*  获取对应用户的【前3个守护】

  	GET_USERS_GUARD_TIP("users/guard/hint",120),//*  获取【守护说明】

    LOUDSPEAKER_EXPLAIN("system/loudspeakerExplain",121),//* 扩播卡说明

  	USER_SEARCH("users/search",122),//*y用户搜索

  	GUARD_MINE("users/guard/%d/mine",123),//*  获得的礼物列表

  	HUAKUI_MENU_NAME("rankList/huakui/menuName",124),//*    花魁主页上方的菜单名字

  	DECORATE_CONFIGS("decorate/decorationConfigs",125),//* 获得装扮列表

  	DECORATE_BUY("decorate/buy",126),//* 购买装扮

  	DECORATE_ME("decorate/me",127),//* 获得我的装扮

  	DECORATE_SAVE("decorate/save",128),//* 使用与取消装扮

  	SYSTEM_NUMCONFIGS("system/numconfigs",129),//* 获取可选择的数量列表2

  	GET_DECORATE_BY_USER_ID("decorate/%d",130),//* 用userId获取装扮

  	GET_DECORATE_BY_KEY("decorate/getByDecorationKey/%s",131),//* 获取该装扮的基本信息 ,通过decorationkey 调用

  	FRIEND_BATCH_BROKEN("users/me/friends/batchBroken",132),//* 好友批量删除

    USERS_RELATION_PASS("users/relationship/pass",133),//* 关系申请通过

    USERS_RELATION_REJECT("users/relationship/reject",134),//*  关系申请拒绝
    
    SEARCH_RELATION_SHIP("users/relationship/%d",135), //* 查看某个用户的关系信息
    
  	GUARD_NEW_HINT("users/guard/newHint",136),//*  获取更新通知
  	
  	/**
  	 * Id 167 is listed before RELATIONSHIP_REQUEST's 137, because ids are fixed by hand rather
  	 * than by order in the list.
  	 */
  	RELATIONSHIP_REQUEST_CHECK("users/relationship/request/check",167), //*关系申请检测
  	RELATIONSHIP_REQUEST("users/relationship/request",137), //*关系申请
  	RELATIONSHIP_BROKEN("users/relationship/broken",138), //*解除关系

    ANONYMOUS_SPEED_UP("anonymous/speedUp",139), // 匿名快速让你配对到对方

    RANK_LIST_SUPER_CONFIG("rankList/configs/super",140), // 获得榜单配置信息

    USERS_LOCATION_REPORT("users/location/report",141), // 上报用户定位信息

    //聊天室相关
    CHAT_ROOM_EDITING("chatRooms/%d/editing",142),//* 打开聊天室界面时上报聊天室状态(调用加入聊天室接口后自动变为编辑中)
    CHAT_ROOM_INFO_DETAIL("chatRooms/%d/info/detail",143),//* 聊天室详情
    CHAT_ROOM_QUIT("chatRooms/%d/quit",144),//* 退出聊天
    GET_CHAT_ROOMS_LIST("chatRooms/random",145),//* 聊天室首页列表
    GET_CHAT_ROOMS_RECOMMEND_LIST("chatRooms/recommend",146),//* 首页推荐列表
    GET_CHAT_ROOM_NAME("chatRooms/chatRoomName", 147),//* 聊天室名称
    CHAT_ROOM_CREATE("chatRooms/create", 148),//* 创建聊天室
    CHAT_ROOM_JOIN("chatRooms/%d/join", 149),//* 加入聊天室
    CHAT_ROOM_WATCH("chatRooms/%d/watching", 150),//* 观看聊天室
    CHAT_ROOM_EXIT("chatRooms/%d/exit", 152),//* 退出聊天室
    GET_CHAT_ROOM_MEMBER("chatRooms/members", 153),//* 上麦、下麦人
    CHAT_ROOM_DISSOLVE("chatRooms/%d/dissolve", 154),//* 解散房间
    CHAT_ROOM_ENTER("chatRooms/%d/enter", 155),//* 进入后上报自己状态、自己或他人进入聊天室接口
    CHAT_ROOM_INVITE("chatRooms/%d/invite", 156),//* 邀请
    CHAT_ROOM_KICK("chatRooms/%d/kick", 157),//* 房主踢人
    CHAT_ROOM_REPORT("chatRooms/report", 158),//* 举报房间
    CHECK_CHAT_ROOM_CREATION("chatRooms/verifyChatRoomCreation", 159),//* 验证用户是否创建房间
    CHAT_ROOMS_ATTEND("chatRooms/attend", 160),//* 进入房间时上报
    /**
     * The chat room red-packet paths sit under hongbao/, not chatRooms/. Status, claim and info
     * each take one %d argument, while send takes none.
     */
    CHAT_ROOM_HONGBAO_STATUS("hongbao/chatRoomHongbao/%d/status", 161),//* 聊天室红包领取状态
    CHAT_ROOM_HONGBAO_SEND("hongbao/chatRoomHongbao/send", 162),//* 发聊天室红包
    CHAT_ROOM_HONGBAO_CLAIM("hongbao/chatRoomHongbao/%d/claim", 163),//* 聊天室抢红包
    CHAT_ROOM_HONGBAO_INFO("hongbao/chatRoomHongbao/%d/info", 164),//* 聊天室红包详情
    CHAT_ROOM_USER("chatRooms/chatRoomUser", 165),//*与房主相关


	/**
	 * The lone semicolon ends the constant list; new constants go above it with an id no other
	 * constant uses.
	 */
	;
	
	/**
	 * Both fields are assigned only in the constructor and are read only through the getters
	 * below.
	 */
	private String path;
	private int id;
	
	/**
	 * Enum constructors are implicitly private; each constant above calls this one with its path
	 * and id.
	 */
	ApiEndpoint(String path, int id) {
		this.path = path;
		this.id = id;
	}
	
	/**
	 * Returns the raw path with its placeholders, so callers format it themselves when it contains
	 * %s or %d.
	 */
	public String getPath() {
		return this.path;
	}
	
	/**
	 * Returns the hand-assigned id, which is not ordinal(). For example,
	 * RELATIONSHIP_REQUEST_CHECK returns 167 while its position in the list is lower.
	 */
	public int getId() {
		return this.id;
	}
  	
  	
}
