/*
 * Handles a tap on one topic view: it reads the AnonymousMatchTopicRes that setTopics stored as
 * the view's tag, saves its id in the popup's selectedTopicId and passes that id to
 * setPendingJoin.
 */
package com.drasatia.talk.widget;

import android.view.View;

import com.drasatia.talk.entity.AnonymousMatchTopicRes;

class TopicClickListener implements View.OnClickListener {
	  final CallTopicPopup popup;

	  TopicClickListener (CallTopicPopup popup) {
	    this.popup = popup;
	  }

	  @Override
	  public void onClick (View v) {
		  popup.selectedTopicId = ((AnonymousMatchTopicRes) v.getTag())
					.getAnonymousMatchTopicId();

			popup.activity.setPendingJoin(popup.selectedTopicId);
	  }
	}
