/*
 * Builds a greenDAO session over one SQLiteDatabase that owns a DAO for each of nineteen entity
 * types and exposes them through getters. The constructor takes a shared map of per-DAO
 * configurations and clones each one. It gives the clone an identity scope of the requested type,
 * builds the DAO on that clone and registers it under its entity class. Every DAO built here
 * shares this session and its database. Each keeps its own entity cache in its scope, and
 * clearAllCaches empties all of them at once.
 */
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
 * Extends greenDAO's AbstractDaoSession, which supplies the database handle, the entity-to-DAO
 * registry filled in the constructor and the generic entity operations.
 */
public class DaoSession extends de.greenrobot.dao.AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations; each holds the table metadata for one DAO plus
     * the identity scope that caches entities loaded through this session. They are kept as
     * fields, not just handed to the DAOs, so clearAllCaches can reach every scope later.
     */
    private final de.greenrobot.dao.internal.DaoConfig userBasicScope;
    private final de.greenrobot.dao.internal.DaoConfig juziMessageScope;
    private final de.greenrobot.dao.internal.DaoConfig juziConversationScope;
    private final de.greenrobot.dao.internal.DaoConfig hongbaoResScope;
    private final de.greenrobot.dao.internal.DaoConfig chatRoomHongbaoModelScope;
    private final de.greenrobot.dao.internal.DaoConfig presentModelScope;
    private final de.greenrobot.dao.internal.DaoConfig decorationModelScope;
    private final de.greenrobot.dao.internal.DaoConfig juziMsgExtraScope;
    private final de.greenrobot.dao.internal.DaoConfig friendRelationScope;
    private final de.greenrobot.dao.internal.DaoConfig userRelationRequestScope;
    private final de.greenrobot.dao.internal.DaoConfig chatRoomInviteScope;
    private final de.greenrobot.dao.internal.DaoConfig dailyStatusScope;
    private final de.greenrobot.dao.internal.DaoConfig dailyStatusCommentScope;
    private final de.greenrobot.dao.internal.DaoConfig commonImgScope;
    private final de.greenrobot.dao.internal.DaoConfig messageReminderScope;
    private final de.greenrobot.dao.internal.DaoConfig userConditionScope;
    private final de.greenrobot.dao.internal.DaoConfig dailyPraiseUserScope;
    private final de.greenrobot.dao.internal.DaoConfig chatRoomBasicInfoResScope;
    private final de.greenrobot.dao.internal.DaoConfig chatRoomRelationModelScope;

    /**
     * One DAO per entity type, built once in the constructor and returned unchanged by the
     * getters, so every caller of a getter on this session gets the same instance and the same
     * cache.
     */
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
     * The map must hold a configuration for each of the nineteen DAO classes used below; a missing
     * entry makes get return null and the clone call throw, leaving the session unbuilt. type
     * decides whether entities are cached per session.
     */
    public DaoSession(SQLiteDatabase db, de.greenrobot.dao.identityscope.IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, de.greenrobot.dao.internal.DaoConfig> daoConfigMap) {
        // The base session keeps db, and every DAO registered below runs its statements on this
        // same database.
        super(db);

        // Cloning keeps the identity scope set up next private to this session, so the
        // configuration in the shared map, and any other session built from it, is left untouched.
        userBasicScope = daoConfigMap.get(UserBasicDao.class).clone();
        // With IdentityScopeType.Session this creates an empty cache keyed by primary key, so
        // repeated loads of one row within this session return the same object.
        userBasicScope.initIdentityScope(type);

        juziMessageScope = daoConfigMap.get(JuziMessageDao.class).clone();
        juziMessageScope.initIdentityScope(type);

        juziConversationScope = daoConfigMap.get(JuziConversationDao.class).clone();
        juziConversationScope.initIdentityScope(type);

        hongbaoResScope = daoConfigMap.get(HongbaoResDao.class).clone();
        hongbaoResScope.initIdentityScope(type);

        chatRoomHongbaoModelScope = daoConfigMap.get(ChatRoomHongbaoModelDao.class).clone();
        chatRoomHongbaoModelScope.initIdentityScope(type);

        presentModelScope = daoConfigMap.get(PresentModelDao.class).clone();
        presentModelScope.initIdentityScope(type);

        decorationModelScope = daoConfigMap.get(DecorationModelDao.class).clone();
        decorationModelScope.initIdentityScope(type);

        juziMsgExtraScope = daoConfigMap.get(JuziMsgExtraDao.class).clone();
        juziMsgExtraScope.initIdentityScope(type);

        friendRelationScope = daoConfigMap.get(FriendRelationDao.class).clone();
        friendRelationScope.initIdentityScope(type);

        userRelationRequestScope = daoConfigMap.get(UserRelationRequestDao.class).clone();
        userRelationRequestScope.initIdentityScope(type);

        chatRoomInviteScope = daoConfigMap.get(ChatRoomInviteDao.class).clone();
        chatRoomInviteScope.initIdentityScope(type);

        dailyStatusScope = daoConfigMap.get(DailyStatusDao.class).clone();
        dailyStatusScope.initIdentityScope(type);

        dailyStatusCommentScope = daoConfigMap.get(DailyStatusCommentDao.class).clone();
        dailyStatusCommentScope.initIdentityScope(type);

        commonImgScope = daoConfigMap.get(CommonImgDao.class).clone();
        commonImgScope.initIdentityScope(type);

        messageReminderScope = daoConfigMap.get(MessageReminderDao.class).clone();
        messageReminderScope.initIdentityScope(type);

        userConditionScope = daoConfigMap.get(UserConditionDao.class).clone();
        userConditionScope.initIdentityScope(type);

        dailyPraiseUserScope = daoConfigMap.get(DailyPraiseUserDao.class).clone();
        dailyPraiseUserScope.initIdentityScope(type);

        chatRoomBasicInfoResScope = daoConfigMap.get(ChatRoomBasicInfoResDao.class).clone();
        chatRoomBasicInfoResScope.initIdentityScope(type);

        chatRoomRelationModelScope = daoConfigMap.get(ChatRoomRelationModelDao.class).clone();
        chatRoomRelationModelScope.initIdentityScope(type);

        // Each DAO is built only after its scope is cloned and initialised, because it takes over
        // that configuration and its cache; passing this lets the DAO reach its owning session.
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

        // Registering maps each entity class to its DAO, so the base session's entity-level calls,
        // such as insert or load given an entity or a class, can find the right DAO. An entity
        // type left out here works only through its getter.
        registerDao(UserBasic.class, userBasicDao);
        registerDao(JuziMessage.class, juziMessageDao);
        registerDao(JuziConversation.class, juziConversationDao);
        registerDao(HongbaoRes.class, hongbaoResDao);
        registerDao(ChatRoomHongbaoModel.class, chatRoomHongbaoModelDao);
        registerDao(PresentModel.class, presentModelDao);
        registerDao(DecorationModel.class, decorationModelDao);
        registerDao(JuziMsgExtra.class, juziMsgExtraDao);
        registerDao(FriendRelation.class, friendRelationDao);
        registerDao(UserRelationRequest.class, userRelationRequestDao);
        registerDao(ChatRoomInvite.class, chatRoomInviteDao);
        registerDao(DailyStatus.class, dailyStatusDao);
        registerDao(DailyStatusComment.class, dailyStatusCommentDao);
        registerDao(CommonImg.class, commonImgDao);
        registerDao(MessageReminder.class, messageReminderDao);
        registerDao(UserCondition.class, userConditionDao);
        registerDao(DailyPraiseUser.class, dailyPraiseUserDao);
        registerDao(ChatRoomBasicInfoRes.class, chatRoomBasicInfoResDao);
        // A new entity type needs every step seen here: a config field, a clone with
        // initIdentityScope, DAO construction and registration. It also needs a getter and a line
        // in clearAllCaches.
        registerDao(ChatRoomRelationModel.class, chatRoomRelationModelDao);
    }
    
    /**
     * Empties the entity cache of every scope, so later loads read rows from the database again
     * instead of returning objects already held. Without it, after a row changes outside these
     * DAOs, a load by key can still return the older cached object. Entities already handed out
     * stay with their callers but are no longer tracked.
     */
    public void clearAllCaches() {
    	// getIdentityScope is null when the session was built with IdentityScopeType.None, so
    	// these calls need a caching scope type; a scope left out of this list keeps its entries.
    	userBasicScope.getIdentityScope().clear();
    	juziMessageScope.getIdentityScope().clear();
    	juziConversationScope.getIdentityScope().clear();
    	hongbaoResScope.getIdentityScope().clear();
    	chatRoomHongbaoModelScope.getIdentityScope().clear();
    	presentModelScope.getIdentityScope().clear();
    	decorationModelScope.getIdentityScope().clear();
    	juziMsgExtraScope.getIdentityScope().clear();
    	friendRelationScope.getIdentityScope().clear();
    	userRelationRequestScope.getIdentityScope().clear();
    	chatRoomInviteScope.getIdentityScope().clear();
    	dailyStatusScope.getIdentityScope().clear();
    	dailyStatusCommentScope.getIdentityScope().clear();
    	commonImgScope.getIdentityScope().clear();
    	messageReminderScope.getIdentityScope().clear();
    	userConditionScope.getIdentityScope().clear();
    	dailyPraiseUserScope.getIdentityScope().clear();
    	chatRoomBasicInfoResScope.getIdentityScope().clear();
    	chatRoomRelationModelScope.getIdentityScope().clear();
    }

    /**
     * The getters return the DAOs built in the constructor; a caller holding one across
     * clearAllCaches keeps a working DAO whose cache is simply emptied.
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
