package com.drasatia.talk.dao;

import android.database.sqlite.SQLiteDatabase;

import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.entity.ChatRoomRelationModel;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.JuziMsgExtra;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserCondition;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.entity.dao.ChatRoomBasicInfoResDao;
import com.drasatia.talk.entity.dao.ChatRoomHongbaoModelDao;
import com.drasatia.talk.entity.dao.ChatRoomInviteDao;
import com.drasatia.talk.entity.dao.ChatRoomRelationModelDao;
import com.drasatia.talk.entity.dao.CommonImgDao;
import com.drasatia.talk.entity.dao.DailyPraiseUserDao;
import com.drasatia.talk.entity.dao.DailyStatusCommentDao;
import com.drasatia.talk.entity.dao.DailyStatusDao;
import com.drasatia.talk.entity.dao.DecorationModelDao;
import com.drasatia.talk.entity.dao.FriendRelationDao;
import com.drasatia.talk.entity.dao.HongbaoResDao;
import com.drasatia.talk.entity.dao.JuziConversationDao;
import com.drasatia.talk.entity.dao.JuziMessageDao;
import com.drasatia.talk.entity.dao.JuziMsgExtraDao;
import com.drasatia.talk.entity.dao.MessageReminderDao;
import com.drasatia.talk.entity.dao.PresentModelDao;
import com.drasatia.talk.entity.dao.UserBasicDao;
import com.drasatia.talk.entity.dao.UserConditionDao;
import com.drasatia.talk.entity.dao.UserRelationRequestDao;

import java.util.Map;

/**
 * Holds one Dao for each entity table, all built over the database given to the constructor. When
 * an entity is added or removed, the scope field, the Dao field, the constructor's three blocks
 * and clearAllCaches must all change together.
 */
public class DaoSession extends a.a.a.c_2 {

    /**
     * One scope per Dao, taken from the matching daoConfigMap entry and handed only to that Dao;
     * the fields are kept so clearAllCaches can reach every one.
     */
    private final a.a.a.c.a_2 userBasicScope;
    private final a.a.a.c.a_2 juziMessageScope;
    private final a.a.a.c.a_2 juziConversationScope;
    private final a.a.a.c.a_2 hongbaoResScope;
    private final a.a.a.c.a_2 chatRoomHongbaoModelScope;
    private final a.a.a.c.a_2 presentModelScope;
    private final a.a.a.c.a_2 decorationModelScope;
    private final a.a.a.c.a_2 juziMsgExtraScope;
    private final a.a.a.c.a_2 friendRelationScope;
    private final a.a.a.c.a_2 userRelationRequestScope;
    private final a.a.a.c.a_2 chatRoomInviteScope;
    private final a.a.a.c.a_2 dailyStatusScope;
    private final a.a.a.c.a_2 dailyStatusCommentScope;
    private final a.a.a.c.a_2 commonImgScope;
    private final a.a.a.c.a_2 messageReminderScope;
    private final a.a.a.c.a_2 userConditionScope;
    private final a.a.a.c.a_2 dailyPraiseUserScope;
    private final a.a.a.c.a_2 chatRoomBasicInfoResScope;
    private final a.a.a.c.a_2 chatRoomRelationModelScope;

    private final UserBasicDao userBasicDao;
    private final JuziMessageDao juziMessageDao;
    private final JuziConversationDao juziConversationDao;
    private final HongbaoResDao hongbaoResDao;
    private final ChatRoomHongbaoModelDao chatRoomHongbaoModelDao;
    private final PresentModelDao presentModelDao;
    private final DecorationModelDao decorationModelDao;
    private final JuziMsgExtraDao juziMsgExtraDao;
    private final FriendRelationDao friendRelationDao;
    private final UserRelationRequestDao userRelationRequestDao;
    private final ChatRoomInviteDao chatRoomInviteDao;
    private final DailyStatusDao dailyStatusDao;
    private final DailyStatusCommentDao dailyStatusCommentDao;
    private final CommonImgDao commonImgDao;
    private final MessageReminderDao messageReminderDao;
    private final UserConditionDao userConditionDao;
    private final DailyPraiseUserDao dailyPraiseUserDao;
    private final ChatRoomBasicInfoResDao chatRoomBasicInfoResDao;
    private final ChatRoomRelationModelDao chatRoomRelationModelDao;

    /**
     * daoConfigMap needs an entry for every Dao class used below. A missing key makes get return
     * null, and the chained call then throws NullPointerException, which aborts building the whole
     * session. The same type is applied to every scope.
     */
    public DaoSession(SQLiteDatabase db, a.a.a.b.d type, Map<Class<? extends a.a.a.a_2<?, ?>>, a.a.a.c.a_2> daoConfigMap) {
        super(db);

        // All scopes are prepared before any Dao is built, because each Dao constructor takes its
        // finished scope.
        userBasicScope = daoConfigMap.get(UserBasicDao.class).a();
        userBasicScope.a(type);

        juziMessageScope = daoConfigMap.get(JuziMessageDao.class).a();
        juziMessageScope.a(type);

        juziConversationScope = daoConfigMap.get(JuziConversationDao.class).a();
        juziConversationScope.a(type);

        hongbaoResScope = daoConfigMap.get(HongbaoResDao.class).a();
        hongbaoResScope.a(type);

        chatRoomHongbaoModelScope = daoConfigMap.get(ChatRoomHongbaoModelDao.class).a();
        chatRoomHongbaoModelScope.a(type);

        presentModelScope = daoConfigMap.get(PresentModelDao.class).a();
        presentModelScope.a(type);

        decorationModelScope = daoConfigMap.get(DecorationModelDao.class).a();
        decorationModelScope.a(type);

        juziMsgExtraScope = daoConfigMap.get(JuziMsgExtraDao.class).a();
        juziMsgExtraScope.a(type);

        friendRelationScope = daoConfigMap.get(FriendRelationDao.class).a();
        friendRelationScope.a(type);

        userRelationRequestScope = daoConfigMap.get(UserRelationRequestDao.class).a();
        userRelationRequestScope.a(type);

        chatRoomInviteScope = daoConfigMap.get(ChatRoomInviteDao.class).a();
        chatRoomInviteScope.a(type);

        dailyStatusScope = daoConfigMap.get(DailyStatusDao.class).a();
        dailyStatusScope.a(type);

        dailyStatusCommentScope = daoConfigMap.get(DailyStatusCommentDao.class).a();
        dailyStatusCommentScope.a(type);

        commonImgScope = daoConfigMap.get(CommonImgDao.class).a();
        commonImgScope.a(type);

        messageReminderScope = daoConfigMap.get(MessageReminderDao.class).a();
        messageReminderScope.a(type);

        userConditionScope = daoConfigMap.get(UserConditionDao.class).a();
        userConditionScope.a(type);

        dailyPraiseUserScope = daoConfigMap.get(DailyPraiseUserDao.class).a();
        dailyPraiseUserScope.a(type);

        chatRoomBasicInfoResScope = daoConfigMap.get(ChatRoomBasicInfoResDao.class).a();
        chatRoomBasicInfoResScope.a(type);

        chatRoomRelationModelScope = daoConfigMap.get(ChatRoomRelationModelDao.class).a();
        chatRoomRelationModelScope.a(type);

        // Each Dao receives this session as its second argument, so Daos are created only after
        // the super call has taken the database.
        userBasicDao = new UserBasicDao(userBasicScope, this);
        juziMessageDao = new JuziMessageDao(juziMessageScope, this);
        juziConversationDao = new JuziConversationDao(juziConversationScope, this);
        hongbaoResDao = new HongbaoResDao(hongbaoResScope, this);
        chatRoomHongbaoModelDao = new ChatRoomHongbaoModelDao(chatRoomHongbaoModelScope, this);
        presentModelDao = new PresentModelDao(presentModelScope, this);
        decorationModelDao = new DecorationModelDao(decorationModelScope, this);
        juziMsgExtraDao = new JuziMsgExtraDao(juziMsgExtraScope, this);
        friendRelationDao = new FriendRelationDao(friendRelationScope, this);
        userRelationRequestDao = new UserRelationRequestDao(userRelationRequestScope, this);
        chatRoomInviteDao = new ChatRoomInviteDao(chatRoomInviteScope, this);
        dailyStatusDao = new DailyStatusDao(dailyStatusScope, this);
        dailyStatusCommentDao = new DailyStatusCommentDao(dailyStatusCommentScope, this);
        commonImgDao = new CommonImgDao(commonImgScope, this);
        messageReminderDao = new MessageReminderDao(messageReminderScope, this);
        userConditionDao = new UserConditionDao(userConditionScope, this);
        dailyPraiseUserDao = new DailyPraiseUserDao(dailyPraiseUserScope, this);
        chatRoomBasicInfoResDao = new ChatRoomBasicInfoResDao(chatRoomBasicInfoResScope, this);
        chatRoomRelationModelDao = new ChatRoomRelationModelDao(chatRoomRelationModelScope, this);

        // Registers each Dao under its entity class. The class on the left must be the entity the
        // Dao on the right handles, or a lookup by entity class lands on the wrong table.
        a(UserBasic.class, userBasicDao);
        a(JuziMessage.class, juziMessageDao);
        a(JuziConversation.class, juziConversationDao);
        a(HongbaoRes.class, hongbaoResDao);
        a(ChatRoomHongbaoModel.class, chatRoomHongbaoModelDao);
        a(PresentModel.class, presentModelDao);
        a(DecorationModel.class, decorationModelDao);
        a(JuziMsgExtra.class, juziMsgExtraDao);
        a(FriendRelation.class, friendRelationDao);
        a(UserRelationRequest.class, userRelationRequestDao);
        a(ChatRoomInvite.class, chatRoomInviteDao);
        a(DailyStatus.class, dailyStatusDao);
        a(DailyStatusComment.class, dailyStatusCommentDao);
        a(CommonImg.class, commonImgDao);
        a(MessageReminder.class, messageReminderDao);
        a(UserCondition.class, userConditionDao);
        a(DailyPraiseUser.class, dailyPraiseUserDao);
        a(ChatRoomBasicInfoRes.class, chatRoomBasicInfoResDao);
        a(ChatRoomRelationModel.class, chatRoomRelationModelDao);
    }
    
    /**
     * Makes the same chained call on every scope, in field order. A scope added to the constructor
     * but not listed here is skipped by this method.
     */
    public void clearAllCaches() {
    	userBasicScope.b().a();
    	juziMessageScope.b().a();
    	juziConversationScope.b().a();
    	hongbaoResScope.b().a();
    	chatRoomHongbaoModelScope.b().a();
    	presentModelScope.b().a();
    	decorationModelScope.b().a();
    	juziMsgExtraScope.b().a();
    	friendRelationScope.b().a();
    	userRelationRequestScope.b().a();
    	chatRoomInviteScope.b().a();
    	dailyStatusScope.b().a();
    	dailyStatusCommentScope.b().a();
    	commonImgScope.b().a();
    	messageReminderScope.b().a();
    	userConditionScope.b().a();
    	dailyPraiseUserScope.b().a();
    	chatRoomBasicInfoResScope.b().a();
    	chatRoomRelationModelScope.b().a();
    }

    /**
     * Every getter returns the instance built once in the constructor, so repeated calls give the
     * same Dao.
     */
    public UserBasicDao getUserBasicDao() {
        return userBasicDao;
    }

    public JuziMessageDao getJuziMessageDao() {
        return juziMessageDao;
    }

    public JuziConversationDao getJuziConversationDao() {
        return juziConversationDao;
    }

    public HongbaoResDao getHongbaoResDao() {
        return hongbaoResDao;
    }

    public ChatRoomHongbaoModelDao getChatRoomHongbaoModelDao() {
        return chatRoomHongbaoModelDao;
    }

    public PresentModelDao getPresentModelDao() {
        return presentModelDao;
    }

    public DecorationModelDao getDecorationModelDao() {
        return decorationModelDao;
    }

    public JuziMsgExtraDao getJuziMsgExtraDao() {
        return juziMsgExtraDao;
    }

    public FriendRelationDao getFriendRelationDao() {
        return friendRelationDao;
    }

    public UserRelationRequestDao getUserRelationRequestDao() {
        return userRelationRequestDao;
    }

    public ChatRoomInviteDao getChatRoomInviteDao() {
        return chatRoomInviteDao;
    }

    public DailyStatusDao getDailyStatusDao() {
        return dailyStatusDao;
    }

    public DailyStatusCommentDao getDailyStatusCommentDao() {
        return dailyStatusCommentDao;
    }

    public CommonImgDao getCommonImgDao() {
        return commonImgDao;
    }

    public MessageReminderDao getMessageReminderDao() {
        return messageReminderDao;
    }

    public UserConditionDao getUserConditionDao() {
        return userConditionDao;
    }

    public DailyPraiseUserDao getDailyPraiseUserDao() {
        return dailyPraiseUserDao;
    }

    public ChatRoomBasicInfoResDao getChatRoomBasicInfoResDao() {
        return chatRoomBasicInfoResDao;
    }

    public ChatRoomRelationModelDao getChatRoomRelationModelDao() {
        return chatRoomRelationModelDao;
    }

}
