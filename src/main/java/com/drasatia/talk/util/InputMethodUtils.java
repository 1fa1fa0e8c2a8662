/*
 * Lazily created singleton that fetches the InputMethodManager once from JuziApplication.mContext
 * and forwards show, hide and toggle calls to it. That context must exist before the first
 * getInstance call.
 */
package com.drasatia.talk.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drasatia.talk.JuziApplication;

public class InputMethodUtils {

	private static InputMethodUtils instance;
	private InputMethodManager inputMethodManager;
	
	private InputMethodUtils(){
		this.inputMethodManager = (InputMethodManager) JuziApplication
				.mContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
	}
	
	public static InputMethodUtils getInstance(){
		if(instance == null)
			instance = new InputMethodUtils();
		return instance;
	}
	
	public void hideSoftInput(IBinder window,int flags){
		inputMethodManager.hideSoftInputFromWindow(window, flags);
	}
	
	public void toggleSoftInput(int showFlags,int hideFlags){
		inputMethodManager.toggleSoftInput(showFlags, hideFlags);
	}
	
	/**
	 * The parameters are in the opposite order from InputMethodManager.showSoftInput, which takes
	 * the view first.
	 */
	public void showSoftInput(int flags, View view){
		inputMethodManager.showSoftInput(view, flags);
		
	}
}
