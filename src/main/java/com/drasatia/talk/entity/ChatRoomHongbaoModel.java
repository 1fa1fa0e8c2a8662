/*
 * Models a chat-room red packet record and loads it from the local SQLite store, either directly
 * or through a background query. get(long, boolean) picks the path, and when no record comes back
 * it builds a new model that carries only the id and the SENT state code. The wrapper fields stay
 * null when unset so a missing value is distinguishable from zero, and getStatus falls back to
 * SENT whenever status is null.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.model.RecordState;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** 直播红包 */
public class ChatRoomHongbaoModel extends BaseMsgExtra {

	private long hongbaoId;
	private String msgId;
	private Long userId;
	private Long chatRoomId;
	private Double amount;
	private Integer count;
	private Integer status;
	private Boolean isClaim;

	public ChatRoomHongbaoModel() {
	}

	public ChatRoomHongbaoModel(long hongbaoId) {
		this.hongbaoId = hongbaoId;
	}

	public ChatRoomHongbaoModel(long hongbaoId, String msgId, Long userId,
			Long chatRoomId, Double amount, Integer count, Integer status,
			Boolean isClaim) {
		this.hongbaoId = hongbaoId;
		this.msgId = msgId;
		this.userId = userId;
		this.chatRoomId = chatRoomId;
		this.amount = amount;
		this.count = count;
		this.status = status;
		this.isClaim = isClaim;
	}

	public long getHongbaoId() {
		return hongbaoId;
	}

	public void setHongbaoId(long hongbaoId) {
		this.hongbaoId = hongbaoId;
	}

	@Override
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Left empty, so this type adds no entries to the list passed in.
	 */
	@Override
	protected void putField(Field[] infoFields, List<JuziMsgExtra> list)
			throws IllegalAccessException, IllegalArgumentException {

	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(Long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Unboxes status when set; a null status yields RecordState.SENT's code, so callers never
	 * receive null here.
	 */
	public int getStatus() {
		return status != null ? status : RecordState.SENT.getCode();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Boolean getIsClaim() {
		return isClaim;
	}

	public void setIsClaim(Boolean isClaim) {
		this.isClaim = isClaim;
	}

	/**
	 * 获取直播间红包记录
	 */
	public static ChatRoomHongbaoModel get(long hongbaoId) {
		return get(hongbaoId, false);
	}

	/**
	 * 获取直播间红包记录, (同步锁机制)
	 */
	public static ChatRoomHongbaoModel get(long hongbaoId, boolean lock) {
		ChatRoomHongbaoModel hongbaoModel = null;
		if (lock) {
			// With lock set, the lookup is handed to querySyncInBack with a RoomHongbaoIdTask
			// instead of calling the database manager on this thread.
			hongbaoModel = querySyncInBack(new RoomHongbaoIdTask(hongbaoId));
		} else {
			hongbaoModel = JuziSqliteManager.initDefaultDbName()
					.getChatRoomHongbaoById(hongbaoId);
		}
		// Either path can yield null; a fresh model with just the id and SENT state takes its
		// place, so both get overloads always return a non-null model.
		if (hongbaoModel == null) {
			hongbaoModel = new ChatRoomHongbaoModel(hongbaoId);
			// 默认状态
			hongbaoModel.setStatus(RecordState.SENT.getCode());
		}
		return hongbaoModel;
	}

	/**
	 * Submits a RoomHongbaoKeyTask for the key to BackgroundExecutor and blocks the calling thread
	 * up to 2000 ms for its result; a timeout, interruption or task exception prints the trace and
	 * returns null, as does a task that itself returns null.
	 */
	public static ChatRoomHongbaoModel querySyncInBack(String key) {
		ChatRoomHongbaoModel model = null;
		Future task = BackgroundExecutor.getInstance()
				.submitEntity(new RoomHongbaoKeyTask(key));
		// If submitEntity gives no Future, null is returned without waiting.
		if (task != null) {
			try {
				model = (ChatRoomHongbaoModel) task.get(2000L, TimeUnit.MILLISECONDS);// 可能返回null
			} catch (InterruptedException | ExecutionException
					| TimeoutException e) {
				e.printStackTrace();
				model = null;
			}
		}
		return model;
	}

}
