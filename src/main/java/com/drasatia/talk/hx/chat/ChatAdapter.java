/*
 * Adapts one SDK conversation to a ListView, reading count and items live from the EMConversation
 * fetched by username, so refresh only needs notifyDataSetChanged. getItemViewType and inflateRow
 * choose a layout by type and direction. getView then builds or reuses a ViewHolder, sends read
 * acks, binds the body, wires resending and spaces out timestamps. Sends go through the SDK with
 * callback objects, while updateSendStatus and postSendDuration post work to the UI thread.
 * pendingTimers, keyed by message id, keeps one progress timer per sending image across rebinds
 * until resendMessage cancels it.
 */
package com.drasatia.talk.hx.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.LatLng;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.hx.HxMessageKeys;
import com.drasatia.talk.hx.task.ImageLoadTask;
import com.drasatia.talk.hx.util.EMMessageConverter;
import com.drasatia.talk.hx.util.ImageCache;
import com.drasatia.talk.hx.util.ImageUrlUtils;
import com.drasatia.talk.hx.util.SmileUtils;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.widget.BubbleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

/**
 * 获取聊天数据的适配器
 * 
 */
public class ChatAdapter extends BaseAdapter {

	private final static String MESSAGE_EXTRA_KEY = "msg";
	
	/**
	 * Ids must stay within 0..13 because getViewTypeCount returns 14; received plain text shares
	 * id 0.
	 */
	private static final int VIEW_TYPE_UNUSED = 0;
	private static final int VIEW_TYPE_SENT_TEXT = 1;
	private static final int VIEW_TYPE_SENT_IMAGE = 2;
	private static final int VIEW_TYPE_RECEIVED_IMAGE= 3;
	private static final int VIEW_TYPE_SENT_LOCATION = 4;
	private static final int VIEW_TYPE_RECEIVED_LOCATION = 5;
	private static final int VIEW_TYPE_SENT_VOICE = 6;
	private static final int VIEW_TYPE_RECEIVED_VOICE = 7;
	private static final int VIEW_TYPE_SENT_VIDEO = 8;
	private static final int VIEW_TYPE_RECEIVED_VIDEO = 9;
	private static final int VIEW_TYPE_SENT_FILE= 10;
	private static final int VIEW_TYPE_RECEIVED_FILE= 11;
	private static final int VIEW_TYPE_SENT_VOICE_CALL= 12;
	private static final int VIEW_TYPE_RECEIVED_VOICE_CALL= 13;

	public static final String IMAGE_DIR = "chat/image/";
	public static final String AUDIO_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	private String conversationId;
	private EMConversation conversation;
	Activity activity;

	private LayoutInflater inflater;

	private Context context;
	
	/**
	 * Synchronized map from message id to its progress Timer. bindImageMessage adds at most one
	 * entry per id, and resendMessage removes and cancels it.
	 */
	private Map<String, Timer> pendingTimers = new Hashtable<String, Timer>();

	@Override
	public Object getItem(int arg0) {
		return getMessage(arg0);
	}

	/**
	 * The context must be an Activity: it is cast here and later used to post to the UI thread and
	 * to start activities.
	 */
	public ChatAdapter(Context context, String username, int chatType) {
		this.conversationId = username;
		this.context = context;

		inflater = LayoutInflater.from(context);
		this.activity = (Activity) context;
		conversation = EMChatManager.getInstance().getConversation(username);

	}

	@Override
	public int getCount() {
		// Read live from the conversation, so new messages appear on the next
		// notifyDataSetChanged.
		return conversation.getMsgCount();
	}

	public void refresh() {
			notifyDataSetChanged();
	}

	public EMMessage getMessage(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when messages are inserted before a row.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = conversation.getMessage(position);
		
		// Example: a received text without the voice-call flag yields 0 and a sent one yields 1,
		// while a sent text with the flag yields 12.
		int type = VIEW_TYPE_UNUSED;
		
		if(message.getType() == EMMessage.Type.TXT){
			if(message.getBooleanAttribute(HxMessageKeys.VOICE_CALL_FLAG_KEY, false))
				type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VOICE_CALL : VIEW_TYPE_SENT_VOICE_CALL;
			else type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_UNUSED : VIEW_TYPE_SENT_TEXT;
		}else if(message.getType() == EMMessage.Type.IMAGE){
			type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_IMAGE : VIEW_TYPE_SENT_IMAGE;
		}else if(message.getType() == EMMessage.Type.LOCATION){
			type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_LOCATION : VIEW_TYPE_SENT_LOCATION;
		}else if(message.getType() == EMMessage.Type.VOICE){
			type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VOICE : VIEW_TYPE_SENT_VOICE;
		}else if(message.getType() == EMMessage.Type.VIDEO){
			type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_VIDEO : VIEW_TYPE_SENT_VIDEO;
		}else if(message.getType() == EMMessage.Type.FILE){
			type = message.direct == EMMessage.Direct.RECEIVE ? VIEW_TYPE_RECEIVED_FILE : VIEW_TYPE_SENT_FILE;
		}else{
			// Any type not listed above is excluded from view recycling.
			type = AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		
		
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be one more than the largest id above, which is 13.
		return 14;
	}
	
	private View inflateRow(EMMessage message, int position){
		View view = null;
		
		// Only IMAGE has its own layouts; every other type, including voice and location, uses the
		// text message rows, which match the holder fields getView fills.
		switch(message.getType()){
		case IMAGE: 
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_picture, null) : inflater.inflate(R.layout.row_sent_picture, null);
			break;
		case TXT: 
		default:
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null)
					: inflater.inflate(R.layout.row_sent_message, null);
		}
		
		return view;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		EMMessage message = getMessage(position);
		ChatType chatType = message.getChatType();
		
		ViewHolder holder;
		
		// Image rows fill the picture fields. Every other type fills the text layout fields.
		if(convertView == null){
			
			holder = new ViewHolder();
			
			convertView = inflateRow(message, position);
			
			// This IMAGE check must agree with inflateRow, because the holder filled now is reused
			// for every later row recycled into this view; getItemViewType keeps image and text
			// rows in separate pools.
			if(message.getType() == EMMessage.Type.IMAGE){
				try {
					holder.titleText = (TextView) convertView.findViewById(R.id.shop_details_title);
					holder.sendNameText = (TextView) convertView.findViewById(R.id.tv_send_name);
					holder.priceText = (TextView) convertView.findViewById(R.id.tv_send_price);
					holder.bubbleImage = (BubbleImageView) convertView.findViewById(R.id.iv_sendPicture);
					holder.avatarView = ((ImageView) convertView.findViewById(R.id.iv_userhead));
					holder.contentText = ((TextView) convertView.findViewById(R.id.percentage));
					holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progressBar));
					holder.statusIcon = ((ImageView) convertView.findViewById(R.id.msg_status));
					holder.userIdText = ((TextView) convertView.findViewById(R.id.tv_userid));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				try {
					holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.pb_sending));
					holder.statusIcon = ((ImageView) convertView.findViewById(R.id.msg_status));
					holder.avatarView = ((ImageView) convertView.findViewById(R.id.iv_userhead));
					holder.contentText = ((TextView) convertView.findViewById(R.id.tv_chatcontent));
					holder.userIdText = ((TextView) convertView.findViewById(R.id.tv_userid));
				} catch (Exception e) {
				}				
			}
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 群聊时，显示接收的消息的发送人的名称
		if (chatType == ChatType.GroupChat && message.direct == EMMessage.Direct.RECEIVE) {
			holder.userIdText.setText(message.getFrom());
		}

		if (message.direct == EMMessage.Direct.SEND && chatType != ChatType.GroupChat) {
			
			// Sent rows in one-to-one chats show the logged-in user's header thumbnail, with
			// display options chosen by the user's gender.
			ImageLoader.getInstance().displayImage(JuziApplication.getUserInfo().getUser().getUserBasic().getHeaderThumb(), holder.avatarView, ImageOptionsFactory.getAvatarOptions(JuziApplication.getGender()));
			
			// Looked up on every bind rather than when the holder is created; either view may be
			// absent from a layout, hence the null checks.
			holder.ackText = (TextView) convertView.findViewById(R.id.tv_ack);
			holder.deliveredText = (TextView) convertView.findViewById(R.id.tv_delivered);

			if (holder.ackText != null) {
				// The read ack takes precedence: an acked message shows only the ack label, and an
				// unacked one shows the delivered label only when isDelivered is set.
				if (message.isAcked) {
					if (holder.deliveredText != null) {
						holder.deliveredText.setVisibility(View.INVISIBLE);
					}
					holder.ackText.setVisibility(View.VISIBLE);
				} else {
					holder.ackText.setVisibility(View.INVISIBLE);

					if (holder.deliveredText != null) {
						if (message.isDelivered) {
							holder.deliveredText.setVisibility(View.VISIBLE);
						} else {
							holder.deliveredText.setVisibility(View.INVISIBLE);
						}
					}
				}

			}
		} else {
			// A received one-to-one text or location row sends a read ack the first time it is
			// shown. Setting isAcked afterwards stops later binds from acking again, while a
			// failed ack leaves it unset so the next bind retries. Voice-call texts are excluded.
			if ((message.getType() == Type.TXT || message.getType() == Type.LOCATION) && !message.isAcked
					&& chatType != ChatType.GroupChat && !message.getBooleanAttribute(HxMessageKeys.VOICE_CALL_FLAG_KEY, false)) {
				try {
					EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					message.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Image rows and plain text rows bind their bodies here, and voice-call text uses the
		// shorter binder; other types get no body binding.
		switch (message.getType()) {
		case IMAGE :
			bindImageMessage(message, holder, position, convertView);
			break;
		case TXT:
			if(!message.getBooleanAttribute(HxMessageKeys.VOICE_CALL_FLAG_KEY, false)){
				bindTextMessage(message, holder, position);
				break;
			}
			else bindVoiceCallText(message, holder, position);
			
		default:
		}

		if (message.direct == EMMessage.Direct.SEND) {
			// Every sent row's status icon opens the resend confirmation for this position, so
			// each layout must contain msg_status.
			convertView.findViewById(R.id.msg_status).setOnClickListener(new ResendClickListener(this, position, message));
		}
		
		TextView timeView = (TextView) convertView.findViewById(R.id.timestamp);
		
		// The first row always shows its time; a later row hides it when
		// DateUtil.isWithinTenMinutes holds for its own time and the previous message's time.
		if(position == 0){
			timeView.setText(DateUtil.formatTimeOrDate(new Date(message.getMsgTime())));
			timeView.setVisibility(View.VISIBLE);
		}else{
			boolean within = DateUtil.isWithinTenMinutes(message.getMsgTime(), conversation.getMessage(position - 1).getMsgTime());
			
			if(within)
				timeView.setVisibility(View.GONE);
			else{
				timeView.setText(DateUtil.formatTimeOrDate(new Date(message.getMsgTime())));
				timeView.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	private void bindTextMessage(EMMessage message, ViewHolder holder, final int position) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		
		// SmileUtils turns emoji codes in the text into image spans before display.
		Spannable span = SmileUtils.getSmiledText(context, (txtBody.getMessage()));
		// 设置内容
		holder.contentText.setText(span, BufferType.SPANNABLE);

		if (message.direct == EMMessage.Direct.SEND) {

			// Any status other than SUCCESS, FAIL or INPROGRESS starts a send, so binding a newly
			// created outgoing text is what sends it.
			switch (message.status) {
			case SUCCESS: // 发送成功
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			default:
				// 发送消息
				sendMessage(message, holder);
			}
		}
	}

	private void bindVoiceCallText(EMMessage message, ViewHolder holder, final int position) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		// 设置内容
		holder.contentText.setText(txtBody.getMessage());

	}

	/**
	 * 图片消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void bindImageMessage(EMMessage message, final ViewHolder holder, final int position, View convertView) {

        // Records the position this progress bar was last bound to.
        holder.progressBar.setTag(position);
		
		String name = message.getStringAttribute("name", null);
		
		String price = message.getStringAttribute("price", null);

		// 接收的消息
		if (message.direct == EMMessage.Direct.RECEIVE) {

			// An incoming image that is still downloading shows the placeholder and attaches a
			// progress callback; otherwise its thumbnail is loaded only when a local path is set.
			if (message.status == Status.INPROGRESS) {

				// 设置默认显示的图片
				holder.bubbleImage.setImageResource(R.drawable.default_image);
				// 显示下载进度
				showDownloadProgress(message, holder);
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.GONE);
				
				holder.bubbleImage.setImageResource(R.drawable.default_image);
				
				ImageMessageBody messageBody = (ImageMessageBody) message.getBody();
				
				if (messageBody.getLocalUrl() != null) {
					
					// The key is derived from the remote URL through ImageUrlUtils and passed in
					// loadImage's local-path slot.
					String cacheKey = ImageUrlUtils.toCacheKey(messageBody.getRemoteUrl());

					loadImage(ImageUrlUtils.toImageUrl(messageBody.getThumbnailUrl()), holder.bubbleImage, cacheKey,
							messageBody.getRemoteUrl(), message);
				}
				
			}
			// Incoming rows return here and never reach the send-status handling below.
			return;
		}
		
		// 发送的消息
		String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
		// An existing local file is loaded with no remote path; otherwise IMAGE_DIR is passed in
		// the remote slot.
		if (filePath != null && new File(filePath).exists()) {
			loadImage(ImageUrlUtils.toImageUrl(filePath), holder.bubbleImage, filePath, null, message);
		} else {
			loadImage(ImageUrlUtils.toImageUrl(filePath), holder.bubbleImage, filePath, IMAGE_DIR, message);
		}

		switch (message.status) {
		case SUCCESS:
			holder.progressBar.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.progressBar.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.VISIBLE);
            String msgId = message.getMsgId();
            // Only one timer is kept per message id, because rebinding a sending row on scroll or
            // refresh would otherwise stack timers. It fires at once and then every 500 ms.
            if(!pendingTimers.containsKey(msgId)) {
                Timer timer = new Timer();
                pendingTimers.put(msgId, timer);
                timer.schedule(new ProgressTimerTask(this, holder, message, timer), 0, 500);
            }
			break;
		// Any other status starts a send through resendMessage, which also resets the progress
		// text to 0%.
		default:
			// 发送消息
			resendMessage(message, holder);
		}
	}
	
    public void sendMessage(EMMessage message, final ViewHolder holder) {
		// Shows progress before the asynchronous send so the row reflects the sending state at
		// once; start is handed to the callback for timing.
		holder.statusIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		final long start = System.currentTimeMillis();
		// 调用sdk发送异步发送方法
		EMChatManager.getInstance().sendMessage(message, new SendCallback(this, message, start, holder));
	}

	private void showDownloadProgress(final EMMessage message, final ViewHolder holder) {
		System.err.println("!!! show download image progress");
		final FileMessageBody msgBody = (FileMessageBody) message.getBody();
		// Either view may be absent from a layout, hence the null checks.
		if (holder.progressBar != null)
			holder.progressBar.setVisibility(View.VISIBLE);
		if (holder.contentText != null) {
			holder.contentText.setVisibility(View.VISIBLE);
		}
		msgBody.setDownloadCallback(new DownloadProgressCallback(this, message, holder));
	}

	/**
	 * 重发消息
	 * 
	 * @param message
	 */
	private void resendMessage(final EMMessage message, final ViewHolder holder) {
		try {
			String to = message.getTo();
			// Removing and cancelling the old timer lets a later INPROGRESS bind start a fresh
			// one, since bindImageMessage schedules a timer only when no entry exists for the id.
			Timer oldTimer = pendingTimers.remove(message.getMsgId());
			if (oldTimer != null) {
				oldTimer.cancel();
			}
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText("0%");
			final long start = System.currentTimeMillis();
			// 调用sdk发送异步发送方法
			EMChatManager.getInstance().sendMessage(message, new ResendCallback(this, message, start, holder));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final void updateSendStatus(final EMMessage message, final ViewHolder holder) {
		// Posts to the UI thread so this can be called from SDK callback threads.
		activity.runOnUiThread(new SendStatusRunnable(this, message, holder));
	}

	/**
	 * 先从缓存中取缩略图，没有时异步加载
	 */
	private boolean loadImage(String thumbnailPath, ImageView imageView, String localPath, String remotePath,
			EMMessage message) {
		EMLog.d("###", "local = " + localPath + " remote: " + remotePath);
		// The thumbnail path is the cache key. On a hit the bitmap is scaled to a 90 dp square and
		// made clickable; on a miss ImageLoadTask receives the same arguments plus the chat type,
		// view, activity and message.
		Bitmap bitmap = ImageCache.getInstance().get(thumbnailPath);
		if (bitmap != null) {
			imageView.setImageBitmap(EMMessageConverter.zoomBitmap(bitmap, EMMessageConverter.dip2px(context, 90),
					EMMessageConverter.dip2px(context, 90)));
			imageView.setClickable(true);
			imageView.setOnClickListener(new ImageClickListener(this, localPath, message, remotePath));
		} else {
			new ImageLoadTask().execute(thumbnailPath, localPath, remotePath, message.getChatType(), imageView, activity,
					message);
		}
		return true;
	}

	void postSendDuration(EMMessage message, long start) {
		// Like updateSendStatus, this hands the work to the UI thread.
		activity.runOnUiThread(new SendDurationRunnable(this, start, message));
	}

	class LocationClickListener implements View.OnClickListener {
		String address = "";
		LatLng location = null;

		public LocationClickListener(LatLng loc, String address) {
			location = loc;
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			
		}
	}

	/**
	 * Caches a row's views: image rows fill the picture fields and other rows fill the text
	 * fields, so a holder works only with the row kind it was built for. ackText and deliveredText
	 * are refreshed on each bind.
	 */
	public static class ViewHolder {
		ImageView statusIcon;
		TextView contentText;

		LinearLayout leftLayout;
		LinearLayout rightLayout;

		ImageView userhead;
		ImageView avatarView;
		TextView usernickText;
		TextView sendNameText;

		ImageView iconView;
		/** 标题text */
		TextView titleText;
		TextView priceText;
		TextView labelText;

		ImageView pictureIcon;

		BubbleImageView bubbleImage;

		ProgressBar progressBar;

		TextView userIdText;
		TextView ackText;
		TextView deliveredText;

		TextView extraText1;
		TextView extraText2;
		TextView extraText3;
	}
}
