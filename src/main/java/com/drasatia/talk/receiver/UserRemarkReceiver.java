/*
 * Carries user remark changes to a listener through local broadcasts. register subscribes a
 * receiver to ACTION_USER_REMARK on the app's LocalBroadcastManager, and each matching broadcast
 * passes its userid and remark extras to the EventListener given at construction. unregister must
 * be given the same receiver object to stop delivery.
 */
package com.drasatia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.EventListener;

public class UserRemarkReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_REMARK = "com.drasatia.talk.USER_REMARK_ACTION";
    private EventListener listener;
    
    public UserRemarkReceiver(EventListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (action.equals(UserRemarkReceiver.ACTION_USER_REMARK)) {
        	if(extras != null && listener != null) {
        		String remark = extras.getString("remark");
        		// A missing userid reads as 0 and a missing remark as null; broadcasts without
        		// extras, or received while the listener is null, are ignored.
        		long userid = extras.getLong("userid");
        		
        		listener.onEvent(userid, remark);
        	}
        }
    }
    
    public static void register(UserRemarkReceiver receiver) {
    	IntentFilter filter = new IntentFilter();
        filter.addAction(UserRemarkReceiver.ACTION_USER_REMARK);
        
        LocalBroadcastManager.getInstance(JuziApplication.mContext).registerReceiver(receiver,
        		filter);
    }
    
    public static void unregister(UserRemarkReceiver receiver) {
    	LocalBroadcastManager.getInstance(JuziApplication.mContext).unregisterReceiver(receiver);
    }



}
