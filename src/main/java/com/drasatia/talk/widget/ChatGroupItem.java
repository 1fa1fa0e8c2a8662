/*
 * Shows one recommended chat room as a list row and rotates through rooms on a 20 second timer.
 * Room summaries live in the shared ChatRoomCache and are refilled by a recommend-list request,
 * whose response reaches onSuccess and then setChatRooms. Each bind with remove set takes that
 * room out of the cached list, so the list holds rooms still to be shown. Once it is empty,
 * startSlide stops the timer and fetches again. Timer ticks arrive in onMessage, which slides the
 * row out to the left and back in from the right, then arms the next tick.
 */
package com.drasatia.talk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ChatRoomSummeryRes;
import com.drasatia.talk.entity.netresponse.ChatRoomListModel;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatGroupItem extends LinearLayout implements MessageHandlerListener, ResponseListener {

    private TextView tvTotalCount;
    private TextView tvWatchCount;
    private TextView tvOnlineCount;
    private ImageView imgHongbao;
    ChatRoomSummeryRes chatRoom;
    boolean loadingRecommend;
    /**
     * Delay between slides in milliseconds (20000 ms = 20 seconds), used for every delayed what 0
     * message.
     */
    private final int   refreshInterval    = 20000;
    private View        contentView;
    private TextView    tvGroupTitle;
    private ImageView   imgUserHead;
    private WeakHandler refreshHandler;
    private AnimatorSet slideAnimatorSet;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private Context context;
    /**
     * True until the first room list is handled. Only that first list binds its room 0 at once;
     * later lists wait for the next slide.
     */
    private boolean firstLoad;
    /**
     * Shared cache from getInstance. Its room list is read and shrunk by each bind with remove
     * set.
     */
    ChatRoomCache chatRoomCache;

    public ChatGroupItem(Context context) {
        super(context);
        init(context, null);
    }

    public ChatGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatGroupItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public ChatGroupItem(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        chatRoomCache = ChatRoomCache.getInstance();
        loadingRecommend = false;
        firstLoad = true;
        // With attachToRoot true the inflater returns the root, so contentView is this item itself
        // and the click listener below covers the whole row.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_group_list, this, true);
        contentView.setOnClickListener(new RoomJoinClickListener(this, context));
        // The handler is given this item as its MessageHandlerListener, so its messages come back
        // through onMessage.
        refreshHandler = new WeakHandler(this);
    }

    /**
     * Each view getter looks its child up on the first call only and keeps it in the field
     * afterwards.
     */
    public TextView getTvGroupTitle() {
        if (tvGroupTitle == null) {
            tvGroupTitle = (TextView) contentView.findViewById(R.id.tv_item_chat_group_title);
        }
        return tvGroupTitle;
    }

    public TextView getTvTotalCount() {
        if (tvTotalCount == null) {
            tvTotalCount = (TextView) contentView.findViewById(R.id.tv_item_chat_group_count);
        }
        return tvTotalCount;
    }

    public TextView getTvOnlineCount() {
        if (tvOnlineCount == null) {
            tvOnlineCount = (TextView) contentView.findViewById(R.id.tv_item_chat_group_online_count);
        }
        return tvOnlineCount;
    }

    public TextView getTvWatchCount() {
        if (tvWatchCount == null) {
            tvWatchCount = (TextView) contentView.findViewById(R.id.tv_item_chat_group_watch_count);
        }
        return tvWatchCount;
    }


    public ImageView getImgHongbao() {
        if (imgHongbao == null) {
            imgHongbao = (ImageView) contentView.findViewById(R.id.img_item_chat_group_hongbao);
        }
        return imgHongbao;
    }

    public ImageView getImgUserHead() {
        if (imgUserHead == null) {
            imgUserHead = (ImageView) contentView.findViewById(R.id.img_item_chat_group_user_head);
        }
        return imgUserHead;
    }


    /**
     * 获取推荐聊天群
     */
    public void getRecommendChatGroup() {
        loadingRecommend = true;
        if (chatRoomCache.isExpired()) {
            // The update time is stamped when the request is sent, not when its response arrives.
            chatRoomCache.setLastUpdateTime(SystemClock.elapsedRealtime());
            AppClient.getInstance().get(ApiEndpoint.GET_CHAT_ROOMS_RECOMMEND_LIST.getPath(), null, new SynchronousResponseHandler(BaseActivity.getInstance(), this, ApiEndpoint.GET_CHAT_ROOMS_RECOMMEND_LIST));
        } else {
            // Cache still fresh: its rooms are reused without a request, and setChatRooms stores
            // the same list back and arms the timer.
            setChatRooms(chatRoomCache.getRoomSummaries(), firstLoad);
            firstLoad = false;
        }

    }


    public void bindChatRoom(final ChatRoomSummeryRes chatRoom, boolean remove) {
        if (chatRoom != null) {
            if (remove) {
                // Removing the bound room keeps the cached list as a queue of rooms not yet shown;
                // startSlide refetches once it is empty.
                chatRoomCache.getRoomSummaries().remove(chatRoom);
            }
            this.chatRoom = chatRoom;
            getTvGroupTitle().setText(chatRoom.getChatRoomName());
            ImageLoader.getInstance().displayImage(chatRoom.getOwnerHeaderThumb(), getImgUserHead(), ImageOptionsFactory.getDefaultOptions());
            getTvTotalCount().setText(chatRoom.getOnlineUserCount() + "");
            getTvOnlineCount().setText(chatRoom.getChattingUserCount() + "");
            getTvWatchCount().setText(chatRoom.getWatchingUserCount() + "");

            // All three counts share one color chosen from the online count, narrowed to int.
            int color = getCountColor((int) chatRoom.getOnlineUserCount());
            getTvTotalCount().setTextColor(color);
            getTvOnlineCount().setTextColor(color);
            getTvWatchCount().setTextColor(color);
        }
    }

    @ColorInt
    private int getCountColor(int count) {
        // Starts from the little color. 30 and above picks much, and 0 to 29 picks little again.
        // Example: 45 gives much, 12 gives little, and a negative count keeps the starting little
        // color.
        int res = getResources().getColor(R.color.chat_room_user_count_color_little);
        res = count >= 30 ? getResources().getColor(R.color.chat_room_user_count_color_much) : res;
        res = count >= 0 && count <= 29 ? getResources().getColor(R.color.chat_room_user_count_color_little) : res;
        return res;
    }

    public void setChatRooms(List<ChatRoomSummeryRes> chatRooms, boolean firstLoad) {
        chatRoomCache.setRoomSummaries(chatRooms);
        // Queues the next slide tick 20 s from now.
        refreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
        if (firstLoad) {
            // Binds the first cached room and removes it from the list; onSuccess only reaches
            // here with a non-empty list.
            bindChatRoom(chatRoomCache.getRoomSummaries().get(0), true);
        }
    }


    private void startSlide() {
        if (slideInAnimator == null) {
            // Slide-in runs from 500 dp right of the rest position back to 0, and slide-out from 0
            // to 500 dp left. Both last 500 ms and are built once.
            slideInAnimator = ObjectAnimator.ofFloat(ChatGroupItem.this, "translationX", ToastUtil.dpToPx(context, 500f), 0f);
            slideInAnimator.setDuration(500);
        }
        if (slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, -ToastUtil.dpToPx(context, 500f));
            slideOutAnimator.setDuration(500);
            // ChatRoomAnimatorListener hears the slide-out's events, which all come before the
            // slide-in starts.
            slideOutAnimator.addListener(new ChatRoomAnimatorListener(this));
        }
        if (slideAnimatorSet == null) {
            slideAnimatorSet = new AnimatorSet();
            // Out plays first, then in, so the row leaves to the left and re-enters from the
            // right.
            slideAnimatorSet.play(slideOutAnimator).before(slideInAnimator);
        }

        // No rooms left to show: pending ticks and any running slide are stopped, then the
        // recommend list is reloaded.
        if (chatRoomCache.getRoomSummaries().isEmpty()) {
            stopRefresh();
            this.getRecommendChatGroup();
        } else {
            slideAnimatorSet.start();
        }
    }


    @Override
    public void onSuccess(String content) {

    }

    @Override
    public void onSuccess(String content, ApiEndpoint api) {
        // Only the recommend-list endpoint is handled. A null parse result or a null or empty room
        // list changes nothing.
        switch (api) {
            case GET_CHAT_ROOMS_RECOMMEND_LIST:
                ChatRoomListModel chatRoomListModel = ChatRoomListModel.parse(content, ChatRoomListModel.class);
                if (chatRoomListModel != null) {
                    List<ChatRoomSummeryRes> chatRooms = chatRoomListModel.getChatroom();
                    if (chatRooms != null && !chatRooms.isEmpty()) {
                        setChatRooms(chatRooms, firstLoad);
                        firstLoad = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onFailure(String errorMsg, ApiEndpoint api) {

    }

    // 收到下次刷新命令
    @Override
    public void onMessage(Message message) {
        // Slides first, then drops any pending tick and queues one new tick 20 s later. This
        // re-arms the timer even when startSlide has just stopped refresh.
        startSlide();
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
    }


    public void removeCurrentChatRoom() {
        // Hands the bound room to the cache as its current room and halts sliding;
        // loadNextChatRoom later binds whatever the cache reports as current.
        chatRoomCache.setCurrentRoom(chatRoom);
        stopRefresh();
    }

    private void stopRefresh() {
        refreshHandler.removeMessages(0);
        if (slideAnimatorSet != null) {
            // end() snaps a running slide to its final values, which leaves the row at its rest
            // position.
            slideAnimatorSet.end();
            slideAnimatorSet.cancel();
        }
    }


    public void loadNextChatRoom() {
        // An expired cache triggers a refetch. Otherwise the cache's current room is bound and
        // removed from the list, and the timer is restarted.
        if (chatRoomCache.isExpired()) {
            getRecommendChatGroup();
        } else {
            bindChatRoom(chatRoomCache.getCurrentRoom(), true);
            refreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
        }
    }


}
