/*
 * Tracks one app-wide runtime mode (idle, matching or calling) together with the mode before it,
 * and decides whether a new operation may start. Callers ask isModeAllowed first, call setMode
 * when the operation begins and resetMode when it ends. showModeToast shows a message naming the
 * current mode.
 */
package com.drasatia.talk;

import com.drasatia.talk.util.ToastUtil;

public class RunTimeConfig {

	/* 运行时模式定义 */
	public static final int MODE_IDLE = 0;		// 空闲模式，暂无App业务发生
	public static final int MODE_MATCHING = 1;	// 正在匹配电话时状态
	public static final int MODE_CALLING = 2;	// 正在通话状态 --- 匹配或好友通话
	
	/* 操作模式定义 */
	public static final int MODE_RANDOM_MATCH = MODE_MATCHING;		// 随机匹配模式
	public static final int MODE_RANDOM_CALL = MODE_CALLING;		// 随机通话模式
	public static final int MODE_FRIEND_CALL = 3;					// 好友通话模式
	
	public static final String CHANNEL_360 = "360channel";			// 安卓渠道号
	
	private static final String TAG = RunTimeConfig.class.getName();
	private static RunTimeConfig instance;
	
	/* 当前模式与上一次运行模式 */
	private int mode;
	private int previousMode;
	private int sessionType;
	
	private RunTimeConfig(){
		mode = MODE_IDLE;
		previousMode = MODE_IDLE;
	}
	
	public static RunTimeConfig getInstance(){
		if(instance == null){
			instance = new RunTimeConfig();
		}
		return instance;
	}
	
	public int getMode(){
		return mode;
	}
	
	public void resetMode(){
		// Mode always ends at IDLE, because setMode never leaves previousMode equal to mode, so
		// they match only when both are IDLE. For example, setMode(1) from idle gives previous 0
		// and mode 1; resetMode then sets mode to 0 and leaves previous at 0.
		if(previousMode == mode){
			AppManager.log('i',TAG,"运行模式没有发生变化，不做处理" );
		}else{
			AppManager.log('i',TAG,"退出特殊模式");
			mode = MODE_IDLE;
		}
	}
	
	public void setMode(int mode){
		if(this.mode == mode){
			AppManager.log('w',TAG,"重复设置模式");
		}else{
			AppManager.log('i',TAG,String.format("设置当前运行模式--->%d\n上一次运行模式为--->%d", mode,previousMode));
			previousMode = this.mode;
			this.mode = mode;
		}
	}
	
	public boolean isModeAllowed(int operateMode){
		boolean result = true;
		// A match or a friend call needs idle, and a random call may start from idle or matching,
		// so mode 1 with operateMode 2 gives true. Any other code is allowed.
		switch(operateMode){
			case MODE_RANDOM_MATCH:
				result = mode == MODE_IDLE;
				break;
			case MODE_RANDOM_CALL:
				result = mode == MODE_IDLE || mode == MODE_MATCHING;
				break;
			case MODE_FRIEND_CALL:
				result = mode == MODE_IDLE;
				break;
			default:
				break;
		}
		return result;
	}
	
	public void showModeToast(){
		switch(mode){
			case MODE_RANDOM_MATCH:
				ToastUtil.showToast("当前正在随机匹配电话中");
				break;
			case MODE_RANDOM_CALL:
				ToastUtil.showToast("当前正在随机通话中");
				break;
			case MODE_FRIEND_CALL:
				ToastUtil.showToast("当前正在与好友通话中");
				break;
			default:
				break;
		}
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}
}
