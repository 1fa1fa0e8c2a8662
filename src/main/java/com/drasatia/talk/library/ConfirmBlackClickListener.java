/*
 * Positive button of PersonMoreMenu's blacklist confirmation: it posts a blacklist-add request for
 * the menu's user, with the menu as listener and the BLACK_LIST_ADD tag that the menu's onSuccess
 * switches on.
 */
package com.drasatia.talk.library;

import android.content.DialogInterface;

import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;

class ConfirmBlackClickListener implements DialogInterface.OnClickListener {

	final PersonMoreMenu menu;
	
	ConfirmBlackClickListener(PersonMoreMenu menu){
		this.menu=menu;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The endpoint path is a format string, and the user id fills its placeholder.
		AppClient.getInstance(menu.activity).post(String.format(ApiEndpoint.BLACK_LIST_ADD.getPath(), menu.user.getUserId()), null,
				new SynchronousResponseHandler(menu.activity, menu, ApiEndpoint.BLACK_LIST_ADD));	
	}
}
