/*
 * Follows whether this app's task is in front and, on each move from background to front, reports
 * foreground state and call SDK state to the server. onAppResumed stores the top task's package.
 * updateForegroundState then compares it with this app's package through isTopPackageSelf, which
 * also stores the answer in inForeground. The report is posted only when the app is in front and
 * the SDK is online. The class also looks up task ids, moves tasks to the front and detects a
 * process running under another name.
 */
package com.drasatia.talk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.model.ActionState;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TaskHelper implements ResponseListener {
	
	private static final String TAG = TaskHelper.class.getName();
	private static TaskHelper instance;

	private Context context;
	private ActivityManager activityManager;
	private String packageName;
	private String topPackageName;
	private boolean inForeground;
	private SynchronousResponseHandler reportListener;
	
	private TaskHelper(Context context) {
		this.context = context;
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageName = context.getPackageName();
		AppManager.log('d',TAG,"当前应用程序包名-->" + packageName);
		// This value stays until onAppResumed reads the real top task, so earlier foreground
		// checks compare packageName against this word.
		topPackageName = "unknow";
		inForeground = false;
	}
	
	public static TaskHelper getInstance(){
		if(null == instance){
			instance = new TaskHelper(JuziApplication.mContext);
		}
		return instance;
	}

	public int getTaskId(int index) {
		int id = -1;
		if (activityManager != null) {
			try {
				// Asks for index + 1 tasks and takes the one at index, so index 0 gives the top
				// task. Too few tasks, or any other exception, yields -1.
				id = activityManager.getRunningTasks(index + 1).get(index).id;
				AppManager.log('i',TAG,String.format("第%d个task的task id-->%d",index,id));
			} catch (Exception e) {
				id = -1;
				e.printStackTrace();
			}
		}
		return id;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void moveTaskToFront(int tid) {
		if (activityManager != null && ToastUtil.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			activityManager.moveTaskToFront(tid,0);
		}
	}
	
	public void onAppResumed(BaseActivity activity){
		// Must run before updateForegroundState, which only compares against this stored value and
		// never queries tasks itself.
		topPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
		AppManager.log('d',TAG,"当前正在运行的程序包名-->" + topPackageName);
		if(updateForegroundState()){
			boolean isOnline = isSdkOnline();
			AppManager.log('d',TAG,"is call sdk online-->" + isOnline);
			// Passing true skips a second foreground check. Nothing is posted while the SDK is
			// offline; a login is started instead.
			reportStatus(true,isOnline);
			if(!isOnline){
				AppManager.log('w',TAG,"call sdk is not online,login");
				CallManager.getInstance().getCallController().login();
			}
			if(JuziApplication.getInstance().getStatus().equals(ActionState.SUCCESS)) {
				ApiRequests.setActiveOnline(new SynchronousResponseHandler(activity,null,ApiEndpoint.USERS_ACTIVE_ONLINE));
			}
		}
	}
	
	/**
	 * 判断当前进程是否重复启动：找到pid对应的进程，进程名与包名不同即为重复启动
	 * @param currentProcessId 当前进程pid
	 * @return 是否重复启动
	 */
	public boolean hasDuplicateProcess(int currentProcessId){
		boolean result = false;
		AppManager.log('i',TAG,"current process pid-->" + currentProcessId);
		List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager
				.getRunningAppProcesses();
		int runningProcessCount = runningProcessList.size();
		for (int i = 0; i < runningProcessCount; ++i) {
			ActivityManager.RunningAppProcessInfo info = runningProcessList
					.get(i);
			int pid = info.pid;
			// Only the entry with the caller's pid matters; if no entry matches, the result stays
			// false.
			if (currentProcessId != pid) {
				continue;
			}
			String processName = info.processName;
			AppManager.log('i',TAG,String.format("running process pid-->%d\nrunning process name-->%s",pid,processName));
			// Any process name that differs from the package counts as a repeat start, for example
			// packageName followed by ":x".
			if (packageName.equals(processName)) {
				AppManager.log('d',TAG,"当前APP进程第一次启动");
			} else {
				AppManager.log('w',TAG,"当前APP进程重复启动");
				result = true;
			}
			break;
		}
		return result;
	}
	
	public boolean updateForegroundState(){
		boolean isConditionFulfilled = false;
		// Because of short-circuit evaluation, isTopPackageSelf runs here only while inForeground
		// is false. The else branch calls it to refresh inForeground, so a later return from
		// another app counts as a new transition.
		if(!inForeground && isTopPackageSelf()){	// 程序由后台进入前台 
			AppManager.log('d',TAG,"程序由后台进入前台");	
			CallManager.getInstance().setSpeakerMode(CallManager.getInstance().isSoundAllowed());
			isConditionFulfilled = true;
		}else{
			AppManager.log('w',TAG,"程序状态不符合由后台进入前台");
			isTopPackageSelf();
		}
		return isConditionFulfilled;
	}
	
	/**
	 * 判断是否在前台 且 SDK已经正常登录成功 --->  符合条件则上报状态
	 * 包含程序由后台进入前台
	 */
	public void refreshForegroundState(){
		if(updateForegroundState()){
			reportStatus(true, isSdkOnline());
		}
	}
	
	/**
	 * 上报前后台和SDK在线状态
	 * @param sdkOnline
	 */
	public void reportStatus(boolean sdkOnline){
		reportStatus(isTopPackageSelf(), sdkOnline);
	}
	
	/**
	 * 上报前后台和SDK在线状态
	 * @param isForeground
	 * @param sdkOnline
	 */
	public void reportStatus(boolean isForeground,boolean sdkOnline){
		AppManager.log('d',TAG,String.format("是否在前台-->%s\n通话sdk是否连接-->%s", isForeground,sdkOnline));
		if(isForeground && sdkOnline){	// 如果在前台且sdk在线才能上报状态
			if(reportListener == null){
				// Created once and reused for every later report, bound to whatever
				// BaseActivity.getInstance returned at that first call.
				reportListener = new SynchronousResponseHandler(BaseActivity.getInstance(),this,ApiEndpoint.REPORT_STATUS);
			}
			RequestParams params = new RequestParams();
			LocationLib.JuziLocation loc = LocationLib.getInstance().getLocation();
			// Country and city codes are added only for a location without error; otherwise the
			// report is posted with no parameters.
			if (loc != null && !loc.isError()) {
				params.put("countryCode", loc.getCountryCode());
				params.put("cityCode", loc.getCityCode());
			}
			AppClient.getInstance(context).post(ApiEndpoint.REPORT_STATUS.getPath(),params,reportListener);
		}
	}
	
	private boolean isTopPackageSelf(){
		inForeground = packageName.equals(topPackageName);
		return inForeground;
	}
	
	private boolean isSdkOnline(){
		return CallManager.getInstance().getCallController().isOnline();
	}
	
	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
	}

	@Override
	public void onFailure(String error) {
	}

	@Override
	public void onFailure(String error, ApiEndpoint endpoint) {
	}
	
}
