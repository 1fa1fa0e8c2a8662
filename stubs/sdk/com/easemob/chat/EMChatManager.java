/*
 * Stand-in for the Easemob SDK's EMChatManager, local and in memory: there is no Easemob server.
 * Login accepts any non-empty user name and password and opens the connection; logout closes it.
 * A sent message goes into the conversation with its receiver, is marked sent, and reaches the
 * registered event listeners as delivered (when delivery acks are asked for). Answers come through
 * the callbacks on the main thread, as the SDK's own thread would hand them on.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    /** The logged-in user, null while logged out. */
    volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener))
            eventListeners.add(listener);
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    /**
     * Read and delivery acks reach the registered event listeners (EMNotifierEvent); no broadcast
     * of these actions is sent by the local stand-in.
     */
    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg";
    }

    public String getDeliveryAckMessageBroadcastAction() {
        return "easemob.deliverymsg";
    }

    /**
     * Throws "SDK is not initialized!" before EMChat.init, as the callers expect.
     */
    public void login(final String username, String password, final EMCallBack callback) {
        if (EMChat.getInstance().context == null)
            throw new RuntimeException("SDK is not initialized!");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-1005, "user name or password is empty");
                }
            });
            return;
        }
        currentUser = username;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners)
                    listener.onConnected();
            }
        });
    }

    /**
     * The callback may be null.
     */
    public void logout(final EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Conversations live in memory for the whole run, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * Makes the conversation on first use.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Stores a message into the conversation with its peer, without notifying anyone.
     */
    public void importMessage(EMMessage message, boolean unread) {
        getConversation(message.getUserName()).addMessage(message);
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages)
            importMessage(message, false);
    }

    /**
     * The read ack would go to the sender; no peer runs behind this stand-in, so it goes nowhere.
     */
    public void ackMessageRead(String username, String msgId) {
    }

    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(-1001, "not logged in");
                }
            });
            return;
        }
        message.setFrom(currentUser);
        message.status = EMMessage.Status.INPROGRESS;
        getConversation(message.getTo()).addMessage(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                message.progress = 100;
                message.status = EMMessage.Status.SUCCESS;
                callback.onSuccess();
                if (options.requireDeliveryAck) {
                    EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
                    for (EMEventListener listener : eventListeners)
                        listener.onEvent(event);
                }
            }
        });
    }
}
