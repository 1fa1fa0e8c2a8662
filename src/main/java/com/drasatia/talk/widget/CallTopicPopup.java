/*
 * A popup sized to the screen minus the status bar that offers up to six match topics and a
 * direct-match button for a RandomMatchActivity. Topics from the application's list fill the first
 * children of the topic container. Tapping a topic goes through TopicClickListener, which records
 * its id in selectedTopicId and calls setPendingJoin on the activity. showAt hides the container
 * and posts SlideInRunnable after 640 ms. dismiss posts SlideOutRunnable and PanelHideRunnable on
 * the same handler, at 40 and 340 ms.
 */
package com.drasatia.talk.widget;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.RandomMatchActivity;
import com.drasatia.talk.entity.AnonymousMatchTopicRes;
import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CallTopicPopup extends PopupWindow implements View.OnClickListener {
	private View contentView;
	RandomMatchActivity activity;

	/**
	 * Its children must be TextViews, because setTopics casts each visible child.
	 */
	ViewGroup topicContainer;
	long selectedTopicId;

	private final int gap = 40;
	
	/**
	 * Cap on the number of topics shown; entries past it are ignored.
	 */
	private final int maxTopics = 6;
	private View allTopicsLayout;
	
	/**
	 * Never null once setTopics has run: a null or empty list is replaced by a new empty list.
	 */
	private List<AnonymousMatchTopicRes> topics;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the delayed runnables
	 * run on that thread.
	 */
	private Handler handler = new Handler();

	public CallTopicPopup(RandomMatchActivity activity) {
		super();

		this.activity = activity;

		contentView = LayoutInflater.from(activity).inflate(
				R.layout.popup_window_call_topic, null);

		setContentView(contentView);

		updateSize();

		initViews();
	}

	private void initViews() {
		ImageView cancel = (ImageView) contentView
				.findViewById(R.id.call_topic_quit);
		topicContainer = (ViewGroup) contentView
				.findViewById(R.id.layout_topic);
		allTopicsLayout=contentView.findViewById(R.id.layout_topic_all);

		cancel.setOnClickListener(this);
		contentView.findViewById(R.id.direct_match).setOnClickListener(this);

		// Fills the topics from the application-wide list at construction; a later setTopics call
		// can replace them.
		setTopics(JuziApplication.getInstance().getTopicList());
	}

	public void setTopics(List<AnonymousMatchTopicRes> topics) {
		this.topics = topics;

		if (this.topics != null && !this.topics.isEmpty()) {
			allTopicsLayout.setVisibility(View.VISIBLE);
			// e.g. 9 topics give 6, and 4 topics give 4.
			int topicCount = (this.topics.size() > maxTopics) ? maxTopics : this.topics
					.size();

			// Walks every child, not just topicCount of them. Children past the count become
			// INVISIBLE and keep their space. If the container has fewer children than topicCount,
			// the extra topics go unshown.
			for (int i = 0; i < topicContainer.getChildCount(); i++) {
				if (i < topicCount) {
					topicContainer.getChildAt(i).setVisibility(View.VISIBLE);

					String name = this.topics.get(i).getTopicContent();

					((TextView) topicContainer.getChildAt(i)).setText(name);

					topicContainer.getChildAt(i).setTag(this.topics.get(i));

					// Each child gets its own listener bound to this popup; the listener reads the
					// topic from the tag set just above.
					topicContainer.getChildAt(i).setOnClickListener(
							new TopicClickListener(this));
				} else {
					topicContainer.getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}
		}else{
			this.topics=new ArrayList<AnonymousMatchTopicRes>();
			// Hides the whole section, but the children keep any text and tags set earlier.
			allTopicsLayout.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Focusable together with outside-touchable lets a tap outside the popup reach the overridden
	 * dismiss().
	 */
	public void updateSize() {
		setWidth(ToastUtil.getScreenWidth(activity));
		setHeight(ToastUtil.getScreenHeight(activity) - ToastUtil.getStatusBarHeight(activity));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * Shows at the bottom of v's window, then hides the topic container at once until the delayed
	 * slide-in.
	 */
	public void showAt(View v) {
		showAtLocation(v, Gravity.BOTTOM, 0, 0);

		hideTopics();
	}

	public long getSelectedTopicId() {
		return selectedTopicId;
	}

	
	
	/**
	 * The container stays GONE until SlideInRunnable runs 640 ms later on handler.
	 */
	void hideTopics() {
		topicContainer.setVisibility(View.GONE);
		handler.postDelayed(new SlideInRunnable(this), 640);
	}

	@Override
	public void dismiss() {
		// When the topics section is not on screen, the window closes at once. In both cases the
		// delayed runnables are still posted.
		if (!allTopicsLayout.isShown()) {
			super.dismiss();
		}

		scheduleDismiss();
	}

	/**
	 * Skips the overridden dismiss and its delayed runnables.
	 */
	public void dismissImmediately() {
		super.dismiss();
	}

	private void scheduleDismiss() {
		handler.postDelayed(new SlideOutRunnable(this), 40);
		handler.postDelayed(new PanelHideRunnable(this), 340);
	}

	/**
	 * direct_match asks the activity to join with NO_TOPIC_ID. The quit button finishes the whole
	 * activity, not only the popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.direct_match:
			activity.setPendingJoin(RandomMatchRequest.NO_TOPIC_ID);
			break;
		case R.id.call_topic_quit:
			activity.finish();
			break;
		}
	}
}
