/*
 * Negative button of PersonMoreMenu's blacklist confirmation; it sends nothing, so no blacklist
 * request is made.
 */
package com.drasatia.talk.library;

import android.content.DialogInterface;

class CancelBlackClickListener implements DialogInterface.OnClickListener {

	final PersonMoreMenu menu;
	
	CancelBlackClickListener(PersonMoreMenu menu){
		this.menu=menu;
	}
	
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
	}
}
