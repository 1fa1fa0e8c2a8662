/*
 * Holds one message red envelope record and its notice text templates. get reads a record by id
 * from the default SQLite manager and falls back to a fresh pending one, while querySyncInBack
 * waits up to two seconds for a lookup by string key on the background executor. parse builds a
 * record from JSON, update merges another record into this one, and putField flattens fields into
 * JuziMsgExtra rows under this record's msgId.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.model.RecordState;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HongbaoRes extends BaseMsgExtra {
	private static final long serialVersionUID = -7474210585343925424L;
	/**
	 * Type code stamped on every row putField emits; it has the same value as
	 * JpushMsg.TYPE_RED_ENVELOPE.
	 */
	private static int msgType = 2;
	/**
	 * Notice templates; those with %s take one argument supplied by a caller, and none of them is
	 * used inside this class.
	 */
	public static String SENT_FROM = "你收到一个[留言红包]，快点击领取，不领会过期哦";
	public static String RECEIVED_FROM = "已领取%s的留言红包";
	public static String OUTDATE_FROM = "你有留言红包已过期";
	public static String SENT_TO = "[留言红包]%s";
	public static String RECEIVED_TO = "%s领取了你的留言红包";
	public static String OUTDATE_TO = "发给%s的留言红包已过期";

	private long hongbaoId;
	private long toUserId;
	private long fromUserId;
	private String content;
	private double amount;
	private int status;// {0:待领，1：已领取，2：已过期}
	private String msgId;
	private String updateTime;
	private String extra;
	/**
	 * Created on the first getAmountDisplay call, then shared by all instances.
	 */
	private static DecimalFormat format;

	public HongbaoRes(long hongbaoId){
		this.hongbaoId = hongbaoId;
	}

	/**
	 * Boxed arguments are turned into primitives through getSafety; hongbaoId is already
	 * primitive.
	 */
	public HongbaoRes(long hongbaoId, String msgId, Long toUserId,
			Long fromUserId, String content, Double amount, Integer status,String updateTime,
			String extra) {
		this.hongbaoId = hongbaoId;
		this.msgId = msgId;
		this.toUserId = getSafety(toUserId);
		this.fromUserId = getSafety(fromUserId);
		this.content = content;
		this.amount = getSafety(amount);
		this.status = getSafety(status);
		this.updateTime = updateTime;
		this.extra = extra;
	}

	public long getHongbaoId() {
		return hongbaoId;
	}

	public void setHongbaoId(Long hongbaoId) {
		this.hongbaoId = getSafety(hongbaoId);
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(Long toUserId) {
		this.toUserId = getSafety(toUserId);
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(Long fromUserId) {
		this.fromUserId = getSafety(fromUserId);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = getSafety(amount);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = getSafety(status);
	}

	public static int getMsgType() {
		return msgType;
	}

	@Override
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Always two decimals and no grouping behind a ￥ sign: 5.5 gives ￥5.50, 1234.5 gives ￥1234.50,
	 * 0 gives ￥0.00.
	 */
	public String getAmountDisplay(){
		if(format==null){
			format = new DecimalFormat("#########0.00");
		}
		return new StringBuffer("￥").append(format.format(amount)).toString();
	}

	public static HongbaoRes get(long hongbaoId){
		return get(hongbaoId,false);
	}
	
	/**
	 * With sync true the query is wrapped in a Callable for querySyncInBack, otherwise it runs on
	 * the calling thread. A missing row never yields null: a bare record holding only the id and
	 * RecordState.SENT's code comes back instead.
	 */
	public static HongbaoRes get(final long hongbaoId, boolean sync) {
		HongbaoRes hongbao =null ;
		if(sync){
			hongbao = querySyncInBack(new Callable<HongbaoRes>() {
				@Override
				public HongbaoRes call() throws Exception {
					return JuziSqliteManager.initDefaultDbName().getHongbaoResById(hongbaoId);
				}
			});
		}else{
			hongbao = JuziSqliteManager.initDefaultDbName().getHongbaoResById(hongbaoId);
		}
		if(hongbao == null){
			hongbao = new HongbaoRes(hongbaoId);
			hongbao.setStatus(RecordState.SENT.getCode());
		}
		return hongbao;
	}

	/**
	 * Blocks at most 2000 ms for the background lookup; returns null if nothing was submitted, the
	 * wait is interrupted, the task throws, or time runs out.
	 */
	public static HongbaoRes querySyncInBack(final String hongbaoKey){
		final Future<HongbaoRes> future = BackgroundExecutor.getInstance().submitEntity(new Callable<HongbaoRes>() {
			public HongbaoRes call() throws Exception {
				return JuziSqliteManager.initDefaultDbName().getHongbaoRes(hongbaoKey);
			}
		});
		if(future==null)return  null ;
		try {
			return future.get(2000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * 根据json字符串,解析对应的实体
	 */
	public static HongbaoRes parse(String json) {
		if (!ToastUtil.isEmpty(json)) {
			Gson gson = new Gson();
			try {
				return gson.fromJson(json, HongbaoRes.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * Codes 0, 1 and 2 map to SENT, RECEIVED and OVERDATE; any other code, such as 5, falls back
	 * to SENT.
	 */
	public RecordState getStatusEnum(){
		RecordState state ;
		switch (status) {
		case 0:
			state = RecordState.SENT;
			break;
		case 1:
			state = RecordState.RECEIVED;
			break;
		case 2:
			state = RecordState.OVERDATE;
			break;
		default:
			state = RecordState.SENT;
			break;
		}
		return state;
	}

	/**
	 * Copies a field only when it carries information: positive ids, amount and status, or
	 * non-empty content. Status 0 is never copied, so a record at 1 stays at 1 when hb has 0.
	 * hongbaoId, msgId, updateTime and extra are left untouched.
	 */
	public void update(HongbaoRes hb){
		if(hb.getToUserId()>0){
			this.toUserId = hb.getToUserId();
		}
		if(hb.getFromUserId()>0){
			this.fromUserId = hb.getFromUserId();
		}
		if(!ToastUtil.isEmpty(hb.getContent())){
			this.content = hb.getContent();
		}
		if(hb.getAmount()>0){
			this.amount = hb.getAmount();
		}
		if(hb.getStatus()>0){
			this.status = hb.getStatus();
		}
	}
	
	/**
	 * Status and hongbaoId are not checked.
	 */
	public boolean isComplete(){
		return !ToastUtil.isEmpty(msgId) && toUserId>0 && fromUserId>0 && amount>0 && !ToastUtil.isEmpty(content);
	}

	@Override
	protected void putField(Field[] fields, List<JuziMsgExtra> infos)
			throws IllegalAccessException, IllegalArgumentException {
		// Emits one row per given field, skipping serialVersionUID, and appends it to the caller's
		// list.
		for (Field f : fields) {
			String key = f.getName();
			if(key=="serialVersionUID")continue;
			JuziMsgExtra info = new JuziMsgExtra();
			info.setKey(key);
			// A null field becomes the text null; amount 5.5 becomes 5.5.
			info.setValue(String.valueOf(f.get(this)));
			info.setMsgId(msgId);
			info.setMsgType(msgType);
			info.setUpdateTime(DateUtil.formatNow());
			infos.add(info);
		}
	}

}
