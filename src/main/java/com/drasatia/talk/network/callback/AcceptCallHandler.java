/*
 * Handles the server reply to accepting a call request by reading a boolean "result" from the JSON
 * body, showing a toast for the outcome and, on success, building an IM message to the requester.
 * It then queues AddFriendTask to save the friend relation and the message, and sends the message
 * through IMSender. One constructor works on an element of a shared request list and removes it
 * when the reply comes. The other takes a single request and, with useRawResponse true, reports on
 * it directly.
 */
package com.drasatia.talk.network.callback;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.entity.FriendRequest;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptCallHandler extends BaseResponseHandler {

	private FriendRequest friendRequest;
	private List<FriendRequest> friendRequests;
	private int position;
	private boolean useRawResponse;

	public AcceptCallHandler(BaseActivity activity, ResponseListener listener, List<FriendRequest> requests, int position, ApiEndpoint callback) {
		super(activity, listener, callback);
		this.friendRequests = requests;
		this.position = position;
		// Throws IndexOutOfBoundsException if position is outside the list, so callers must pass a
		// valid index when they build the handler.
		this.friendRequest = requests.get(position);
	}
	
	public AcceptCallHandler(BaseActivity activity, ResponseListener listener, FriendRequest requests, ApiEndpoint callback, boolean useRawResponse) {
		super(activity, listener, callback);
		this.useRawResponse = useRawResponse;
		this.friendRequest = requests;
	}

	@Override
	public void handleSuccess(String responseBody) {
		try {
			if(useRawResponse) {
				handleRawResponse(responseBody);
			} else {
				JSONObject obj = new JSONObject(responseBody);
				FriendRequest tempRequest ;
				
				// Locks the shared list because other handlers may remove entries from it; remove
				// returns false when the request is already gone, and then no accept message is
				// sent, though the toast still shows.
				synchronized (friendRequests) {
					tempRequest = friendRequests.remove(friendRequest) ? friendRequest : null;
				}
				onAcceptResult(obj.getBoolean("result"), tempRequest);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when parsing failed or "result" was missing, because both catches only print
		// the stack trace.
		listener.onSuccess(responseBody, callback);
	}

	public void handleRawResponse(String body) throws JSONException {
		JSONObject obj = new JSONObject(body);
		onAcceptResult(obj.getBoolean("result"), friendRequest);
	}

	private void onAcceptResult(boolean result, FriendRequest request) {
		if(result) {
			if (request != null) {
				UserBasic basic = request.getUserInfo();
				sendAcceptMessage(activity.getString(R.string.callPass), String.valueOf(basic.getUserId()), basic);
			}
			ToastUtil.show("接受通话成功");
		} else {
			ToastUtil.show("接受通话失败");
		}
	}
	
	public void sendAcceptMessage(String hello, String id,UserBasic basic) {
		String streamHash = ToastUtil.getSenderId();
		String from = JuziMessage.MessageSource.im;
		int isNewFriend = 2;
		JuziMessage sender = JuziMessage.createSenderMsg(streamHash, null, 1,
				JuziMessage.GROUP_PERSON, id, JuziMessage.getMyId(), basic.getUserId()+"", hello, from, isNewFriend);
		sender.setBasic(basic);
		sender.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
		// The save is queued on the background executor and not awaited before the message is
		// handed to IMSender.
		BackgroundExecutor.getInstance().execute(new AddFriendTask(basic, sender));
		IMSender.getInstance().sendMessage(sender);
	}
	
	@Override
	public void handleFailure(String responseBody) {
		listener.onFailure(responseBody, callback);
	}
}
