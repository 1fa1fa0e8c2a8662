/*
 * Converts incoming messages into local chat records. parseFromJpushMsg builds a RemoteMsg from a
 * push payload, and parseFromOfflineMsg builds one from an offline hongbao record. saveOrUpdate
 * then writes it, switching to the target user's database when the target differs from the
 * logged-in user and reopening the user's own database afterwards. Text goes through createTxtMsg,
 * and hongbao types go through handlerHongbaoMsg. handlerHongbaoMsg merges the message with the
 * stored HongbaoRes and posts a confirmation task through a static main-thread Handler shared by
 * all instances.
 */
package com.drasatia.talk.entity;

import android.os.Handler;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.model.CallResult;
import com.drasatia.talk.model.RecordState;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;

/**
 * 服务端推过来的消息,最终会被转化为本实体存储入库
 *
 */

public class RemoteMsg extends BaseEntity implements ResponseListener {
	static SynchronousResponseHandler response;
	
	private static final String TAG = "com.drasatia.talk.entity.RemoteMsg";
	private static final long serialVersionUID = -3181852031174079635L;
	private int msgType;	
	//目标用户ID
	private long toUserId;
	String serviceId;
	private String msgId;  //Android 本地生成
	private String sender;
	/**
	 * Holds a HongbaoRes for hongbao types; parseFromJpushMsg leaves it null for other types.
	 */
	private BaseMsgExtra extra;

	private boolean isFrom;
	private String createTime;
	private String msgContent;
	private UserBasic basic;
	/**
	 * True while writing into another user's database. It is passed to saveMessageWithId and
	 * suppresses the pending-refresh flag.
	 */
	private boolean isError;
	
	private int msgSubType;
	/**
	 * Created lazily on the main looper and shared by all instances.
	 */
	private static Handler uiHandler;

	public RemoteMsg() {
		super();
	}
	
	//保存消息
	public void saveOrUpdate(){
		//若与当前登陆的userId不一致，要把消息存入toUserId对应的数据库
		isError = (toUserId != JuziApplication.getUid());
		// Switching first makes every save below land in the target user's database; the reopen at
		// the end restores the current user's database.
		if(isError){
			AppManager.log('e',TAG,"目标用户不匹配,存入其他数据库");
			JuziSqliteManager.initDefaultDbName().switchDatabase(toUserId,null);
		}

		//保存消息
		switch (msgType) {
		case JpushMsg.TYPE_RANDOM:
			createTxtMsg();
			break;
		case JpushMsg.TYPE_RED_ENVELOPE:
			handlerHongbaoMsg();
			break;
		case 3:
			handlerHongbaoMsg();
			break;
		case 4:
			handlerHongbaoMsg();
			break;	
		// Other types save nothing, but the database is still switched and restored.
		default : break;
		}
		
		//还原至自己的数据库
		if(isError){
			AppManager.log('e',TAG,"重新打开自己的数据库");
			JuziSqliteManager.initDefaultDbName().reopenDatabase();
		}

	}
	
	private void createTxtMsg(){
		JuziMessage msg = createMessage(1);
		// Only a positive subtype is applied; parseFromJpushMsg sets one only for missed-call
		// text.
		if (msgSubType>0) {
			msg.setSubType(msgSubType);
		}
		JuziSqliteManager.initDefaultDbName().saveMessageWithId(msg,isError);
		// The refresh flag is raised only for writes into the current user's own database.
		JuziSqliteManager.initDefaultDbName().hasPendingRefresh = !isError;
	}
	
	private void handlerHongbaoMsg(){
		// Both factories put a HongbaoRes in extra for the types routed here, so the cast holds
		// for messages they build.
		HongbaoRes hongbaoRes = (HongbaoRes) extra;
		HongbaoRes res = HongbaoRes.get(hongbaoRes.getHongbaoId());
		// A stored record with no msgId has no chat message yet, so one is created. Otherwise the
		// existing message is updated and the stored record deleted.
		if(res.getMsgId() == null){
			AppManager.log('i',TAG,"创建红包消息,msgId-->"+msgId);
			res.update(hongbaoRes);
			res.setMsgId(msgId);

			if(!res.isComplete() && res.getStatusEnum() != RecordState.SENT){
				AppManager.log('e',TAG,"红包信息不完整且非发送状态，不保存");
				// Returning here also skips the refresh flag and the confirmation.
				return;
			}

			JuziMessage msg = createMessage(2);
			msg.setExtra(res);
			msg.setBasic(basic);
			JuziSqliteManager.initDefaultDbName().saveMessageWithId(msg,isError);
		}else{
			AppManager.log('i', TAG, "更新红包消息");
			res.update(hongbaoRes);
			JuziMessage msg = JuziSqliteManager.initDefaultDbName().getMessageById(res.getMsgId());
			if(msg!=null){
				msg.setServiceId(serviceId);
				msg.setMessageContent(msgContent);
				JuziSqliteManager.initDefaultDbName().updateMessageAndNotify(msg);
				AppManager.log('i', TAG, "更新消息");
			}
			JuziSqliteManager.initDefaultDbName().deleteHongbaoRes(res);
		}

		JuziSqliteManager.initDefaultDbName().hasPendingRefresh = !isError;
		confirmMsg();
	}
	
	/**
	 * basic is the other party. When isFrom is true, that party is the sender and the current user
	 * the receiver; otherwise the roles are reversed. createTime fills both time fields, so basic
	 * and createTime must be set first, as both factories do.
	 */
	private JuziMessage createMessage(int type){
		String userId = String.valueOf(basic.getUserId());
		JuziMessage msg = null;
		if(isFrom){  
			String toUserId = String.valueOf(JuziApplication.getUid());
			msg = JuziMessage.createReceiveMsg(msgId, serviceId, type,
					JuziMessage.GROUP_PERSON, userId, userId, toUserId,
					msgContent, sender, JuziConversation.TYPE_CONTACT_RECORD);
			
			msg.setBasic(basic);
			
		}else{
			String fromUserId = String.valueOf(JuziApplication.getUid());
			msg = JuziMessage.createSenderMsg(msgId, serviceId, type,
					JuziMessage.GROUP_PERSON, userId, fromUserId, userId,
					msgContent, sender, JuziConversation.TYPE_CONTACT_RECORD);
			
			msg.setBasic(basic);
		}
		msg.setTimeStamp(createTime, true);
		msg.setTimeModify(createTime, true);
		return msg;
	}
	
	//在主线程上执行消息确认
	private void confirmMsg(){
		if(uiHandler == null){
			uiHandler = new Handler(JuziApplication.mContext.getMainLooper());
		}
		uiHandler.post(new RemoteMsgConfirmTask(this));
	}

	/**
	 * Copies ids, type and target from the push. It then overwrites the mentioned user's UserBasic
	 * with the pushed nickname, gender, thumb, charge rate and account. Text equal to the
	 * CALL_MISS label gets the missed subtype, and each hongbao type gets a HongbaoRes with status
	 * SENT, RECEIVED or OVERDATE.
	 */
	public static RemoteMsg parseFromJpushMsg(String msgId, JpushMsg gsonMsg){
		RemoteMsg remoteMsg = new RemoteMsg();
		remoteMsg.msgId = msgId;
		remoteMsg.serviceId = gsonMsg.getMessageId();
		remoteMsg.msgType = gsonMsg.getMsgType();
		remoteMsg.toUserId = gsonMsg.getToUserId();
		
		//消息被提及者  头像，和昵称
		long mUserId = gsonMsg.getUserId();
		String mUerNick = gsonMsg.getNickName();
		int mGender = gsonMsg.getGender();
		String mHeaderThumb = gsonMsg.getHeaderThumb();
		double mChargeRate = gsonMsg.getChargeRate();
		String mRlVoipAccount = gsonMsg.getRlVoipAccount();

		String text = gsonMsg.getText();
		boolean from = gsonMsg.isDirectionFrom();
		String messageOn = gsonMsg.getMessageOn();

		UserBasic ub = UserBasic.get(mUserId);
		ub.setNickName(mUerNick);
		ub.setGender(mGender);
		ub.setHeaderThumb(mHeaderThumb);
		ub.setChargeRate(mChargeRate);
		ub.setRlVoipAccount(mRlVoipAccount);

		remoteMsg.basic = ub;
		remoteMsg.createTime = messageOn;
		remoteMsg.isFrom = from;
		remoteMsg.msgContent = text;
		remoteMsg.sender = JuziMessage.MessageSource.jpush;

		HongbaoRes gson = null;
		switch (gsonMsg.getMsgType()) {
		case JpushMsg.TYPE_RANDOM:
			if(text.equals(CallResult.CALL_MISS.getLabel())){
				remoteMsg.msgSubType = JuziMessage.CallRecordType.missed;
			}
			break;
		case JpushMsg.TYPE_RED_ENVELOPE:
			gson = new HongbaoRes(gsonMsg.getHongbaoId());
			gson.setStatus(RecordState.SENT.getCode());
			break;
		case 3:
			gson = new HongbaoRes(gsonMsg.getHongbaoId());
			gson.setStatus(RecordState.RECEIVED.getCode());
			break;
		case 4:
			gson = new HongbaoRes(gsonMsg.getHongbaoId());
			gson.setStatus(RecordState.OVERDATE.getCode());
			break;
		default:
			break;
		}
		remoteMsg.extra = gson;
		return remoteMsg;
	}


	/**将离线红包消息转换为RemoteMsg*/
	public static RemoteMsg parseFromOfflineMsg(OfflineMsg<HongbaoRes> gsonMsg){
		RemoteMsg remoteMsg = new RemoteMsg();
		String localMsgId = ToastUtil.generateId();
		remoteMsg.msgId = localMsgId;
		remoteMsg.toUserId = JuziApplication.getUid();
		remoteMsg.serviceId = gsonMsg.getMessageId();
		remoteMsg.sender = JuziMessage.MessageSource.offline;

		HongbaoRes offlineMessage = gsonMsg.getOfflineMessage();
		UserBasic ub;
		if(offlineMessage.getFromUserId() == remoteMsg.toUserId){
			ub = UserBasic.get(offlineMessage.getToUserId());
			remoteMsg.isFrom = false;
		}else{
			ub = UserBasic.get(offlineMessage.getFromUserId());
			remoteMsg.isFrom = true;
		}
		remoteMsg.basic = ub;

		remoteMsg.extra = offlineMessage;

		String messageOn = DateUtil.formatDateTime(gsonMsg.getCreateTime());
		remoteMsg.createTime = messageOn;

		String text = offlineMessage.getContent();
		remoteMsg.msgContent = text;

		// SENT maps to 2, RECEIVED to 3 and OVERDATE to 4; any other status leaves msgType at 0.
		switch (offlineMessage.getStatusEnum()) {
		case SENT:
			remoteMsg.msgType = 2;
			break;
		case RECEIVED:
			remoteMsg.msgType = 3;
			break;
		case OVERDATE:
			remoteMsg.msgType = 4;
			break;
		default:
			break;
		}
		return remoteMsg;
	}
	
	@Override
	public void onSuccess(String content, ApiEndpoint apiEndpoint) {}

	@Override
	public void onFailure(String content, ApiEndpoint apiEndpoint) {}

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(String content) {
	}
}
