/*
 * Drives the options menu on a user's profile screen. It shows items by friendship, blacklist and
 * reminder state, turns each choice into a dialog or a server request, and handles the replies.
 * Each request carries this object as listener and an ApiEndpoint tag, and onSuccess and onFailure
 * switch on that tag; several replies end in callback.onStateChanged with new friend, blacklist
 * and reminder flags. Dialog results arrive through onDialogConfirm, onReportSelected and
 * onStateChanged(int, Bundle). updateMenu must supply a menu before applyMenuState has any effect,
 * and after release, replies are ignored.
 */
package com.drasatia.talk.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.callback.StateChangeListener;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.VipMemberModel;
import com.drasatia.talk.fragment.VipFragment;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.RemarkDialog;
import com.drasatia.talk.widget.ReportDialog;
import com.drasatia.talk.widget.callback.RefreshEventListener;

/**
 * 用户首页的底层菜单建立与事件响应
 * 
 */
public class PersonMoreMenu implements ResponseListener, RefreshEventListener {

	/**
	 * Package access lets the blacklist click listeners reach it. release sets it to null, after
	 * which onSuccess and onFailure return at once.
	 */
	BaseActivity activity;
	private StateChangeListener callback;
	
	/**
	 * 显示对应的用户信息
	 */
	UserBasic user;
	private ReportDialog reportDialog;
	private RemarkDialog remarkDialog;
	
	private Menu menu;
	/**
	 * These hold the last flags given to applyMenuState. The ONLINE_REMINDER reply sends isFriend
	 * and isBlacklisted back unchanged, together with the new reminder flag.
	 */
	private boolean onlineReminderOn;
	private boolean isFriend;
	private boolean isBlacklisted;
	public static final int ACTION_REPORT=1;
	public static final int ACTION_REMARK=2;
	/**
	 * Cached copy of user.hasRemark(). It starts false, and refreshRemarkState only invalidates
	 * the menu when the two differ.
	 */
	private boolean hasRemark;
	public static final int RESULT_FRIEND_CHECK= 79;
    public static final int RESULT_BLACK_CHANGED = 80;
    public static final int RESULT_CODE_81 = 81;
	public static final int RESULT_FRIEND_BROKEN=82;
	private static final String TAG=PersonMoreMenu.class.getName();
	/**
	 * Confirm-dialog types passed to showConfirmDialog and matched in onDialogConfirm, alongside
	 * the literal 2 used for ending a friendship.
	 */
	public static final int ACTION_VIP_UPGRADE=3;
	public static final int ACTION_ONLINE_ON=4;
	public static final int ACTION_ONLINE_OFF=5;
	private View remarkView;
	
	private View reportView;

	/**
	 * Starts the friendship check at once, and its reply reaches the callback via
	 * handleFriendCheck. refreshRemarkState may also invalidate the menu here if the user already
	 * has a remark.
	 */
	public PersonMoreMenu(BaseActivity activity, StateChangeListener callback, UserBasic user) {
		this.activity = activity;
		this.callback =callback;
		this.user=user;
		checkFriendship();
		refreshRemarkState();
	}

	/**
	 * Re-reads the user's remark, for example after setUser. The menu is redrawn only if hasRemark
	 * changed.
	 */
	public void refresh(){
		refreshRemarkState();
	}
	
	public void release() {
		activity = null;
	}

	/**
	 * 更新菜单各种状态
	 * @param menu
	 * @param isFriend
	 * @param isBlacklisted
	 * @param onlineReminderOn
	 */
	public void updateMenu(Menu menu,boolean isFriend,boolean isBlacklisted,boolean onlineReminderOn,boolean hasHomepage,boolean isFriendRecord) {
		this.menu = menu;
		applyMenuState(isFriend, isBlacklisted, onlineReminderOn,hasHomepage,isFriendRecord);
	}

	/**
	 * Does nothing, and keeps the old flags, until updateMenu has supplied a menu. In a friend
	 * call record only the report and end-friendship items are touched. Otherwise this branch only
	 * turns items on, so any item not turned on keeps the visibility it already had. Apart from
	 * the homepage item, a blacklisted user gets just cancel-blacklist, and a friend gets
	 * end-friendship, remark, online reminder and blacklist, with titles picked from hasRemark and
	 * onlineReminderOn.
	 */
	public void applyMenuState(boolean isFriend, boolean isBlacklisted, boolean onlineReminderOn, boolean hasHomepage,boolean isFriendRecord) {
		if (menu != null) {
			this.isFriend=isFriend;
			this.isBlacklisted=isBlacklisted;
			this.onlineReminderOn=onlineReminderOn;
			
			if(isFriendRecord){
				menu.findItem(R.id.menu_person_report).setVisible(false);
				if(isFriend){ //设置好友通话记录中解除好友关系
					menu.findItem(R.id.menu_person_brokenfriend).setVisible(true);
				}else{
					menu.findItem(R.id.menu_person_brokenfriend).setVisible(false);
				}
			}else{
				if(hasHomepage){
					menu.findItem(R.id.menu_person_homepage).setVisible(true);
				}

				if(isBlacklisted){
					menu.findItem(R.id.menu_person_black_friend_cancel).setVisible(true);
				}else if(isFriend){
					menu.findItem(R.id.menu_person_brokenfriend).setVisible(true); 
					menu.findItem(R.id.menu_person_remark).setVisible(true);//好友就有备注
					menu.findItem(R.id.menu_person_online_reminder).setVisible(true);//好友有上线推送
					menu.findItem(R.id.menu_person_black_friend).setVisible(true); //好友状态下才有拉黑
					
					if(hasRemark){
						menu.findItem(R.id.menu_person_remark).setTitle(activity.getString(R.string.menuPersonChangeRemark));
					}else{
						menu.findItem(R.id.menu_person_remark).setTitle(activity.getString(R.string.menuPersonAddRemark));
					}
					
					if(this.onlineReminderOn){
						menu.findItem(R.id.menu_person_online_reminder).setTitle(activity.getString(R.string.menuPersonOnlineReminderOn));
					}else{
						menu.findItem(R.id.menu_person_online_reminder).setTitle(activity.getString(R.string.menuPersonOnlineReminderOff));
					}
				}
			}
		}
	}


	private void checkFriendship() {
		UserRequest.checkFriend(activity, user.getUserId(), new SynchronousResponseHandler(activity, this, ApiEndpoint.USERS_ME_FRIENDS_CHECK));
	}
	
	/**
	 * 刷新标签状态
	 */
	private void refreshRemarkState(){
		if(hasRemark!=user.hasRemark()){
		    hasRemark=user.hasRemark();
		    activity.supportInvalidateOptionsMenu();
		}
	}
	
	public void onMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menu_person_homepage:
			Intent intent = PersonHomeActivity.createIntent(activity, user);
			activity.startActivity(intent);
			break;
			
		case R.id.menu_person_remark:
			// The dialog and its inflated view are made once and reused. The current remark is set
			// each time before showing.
			if(remarkDialog==null){
				remarkDialog=new RemarkDialog(activity, activity, this);
			}
			remarkDialog.setRemark(user.getRemark());
			
			if(remarkView==null){
			    remarkView=LayoutInflater.from(activity).inflate(R.layout.layout_edit_remark, null);
			}
			remarkDialog.bindContent(remarkView);
			if(!this.remarkDialog.isShowing()){
				this.remarkDialog.show();
			}
			break;
			
		case R.id.menu_person_online_reminder:
			// Turning the reminder on first checks membership. The MEMBERS_INFO reply in onSuccess
			// then shows either the enable prompt or the VIP upgrade prompt.
			if(!onlineReminderOn){
				activity.showLoading();
				ApiRequests.fetchMembersInfo(new SynchronousResponseHandler(activity,this, ApiEndpoint.MEMBERS_INFO));
			}else{
				promptOnlineReminderOff();
			}
			break;	
			
		case R.id.menu_person_brokenfriend:
			// Type 2 comes back through onDialogConfirm, which calls breakFriendship.
			activity.showConfirmDialog(2, "", "确认要解除好友关系吗?", "确认", "取消");
			break;
			
		case R.id.menu_person_black_friend:
			// The request is only sent from ConfirmBlackClickListener, after the user confirms.
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(activity.getString(R.string.dragToBlackHint))
					.setPositiveButton("确认", new ConfirmBlackClickListener(this))
					.setNegativeButton("取消", new CancelBlackClickListener(this)).create().show();
			break;		
		
		case R.id.menu_person_black_friend_cancel:
			// Removal from the blacklist is sent without a confirmation dialog.
			AppClient.getInstance(activity).post(String.format(ApiEndpoint.BLACK_LIST_REMOVE.getPath(), user.getUserId()), null, new SynchronousResponseHandler(activity, this, ApiEndpoint.BLACK_LIST_REMOVE));
			break;
			
		case R.id.menu_person_report:
			// The chosen row returns through onReportSelected, with ACTION_REPORT and its index.
			activity.showListDialog(ACTION_REPORT, "举报", activity.getResources().getStringArray(R.array.arr_report), true);
			break;
		default:
			break;
		}
	}

	public void onReportSelected(int dialogType, int which) {
		switch (dialogType) {
		case ACTION_REPORT:
			// which indexes the same arr_report array shown in the list, so the text read here is
			// the text the user picked.
			String reportReason = activity.getResources().getStringArray(R.array.arr_report)[which];
			// 其他 opens a free-text dialog whose text comes back through onStateChanged case 1. 取消
			// sends nothing, and any other reason is reported at once.
			if ("其他".equals(reportReason)) {
				if(reportDialog==null){
					reportDialog = new ReportDialog(activity, activity, this);
				}
				
				if(reportView==null){
					reportView = LayoutInflater.from(activity).inflate(R.layout.layout_edit_report, null);
				}
				reportDialog.bindContent(reportView);
				if(!reportDialog.isShowing()){
					reportDialog.show();
				}
			} else if(!"取消".equals(reportReason)){
				activity.showLoading();
				UserRequest.reportUser(activity, user.getUserId(), reportReason, new SynchronousResponseHandler(activity, this, ApiEndpoint.USER_REPORT));
			}
			break;

		default:
			break;
		}
	}

	public void onDialogConfirm(int type) {
		switch (type) {
		case 2: //解除好友关系
			breakFriendship();
			break;
			
		case ACTION_VIP_UPGRADE:
			Intent intent=new Intent(activity,WebExternalLinkActivity.class);
			intent.putExtra("url", VipFragment.getPurchaseUrl(true));
			activity.startActivity(intent);
			break;
			
		// Sent after the user confirms. The reply's result flag becomes the new reminder state in
		// onSuccess.
		case ACTION_ONLINE_ON:
			ApiRequests.setOnlineReminder(false, user.getUserId(), new SynchronousResponseHandler(activity, this, ApiEndpoint.ONLINE_REMINDER));
			break;
		case ACTION_ONLINE_OFF:
			ApiRequests.setOnlineReminder(true, user.getUserId(), new SynchronousResponseHandler(activity, this, ApiEndpoint.ONLINE_REMINDER));
			break;
		default:
			break;
		}
	}
	
	private void breakFriendship(){
		UserRequest.getBrokenFriends(activity, user.getUserId(), new SynchronousResponseHandler(activity, this, ApiEndpoint.USERS_ME_FRIENDS_BROKEN));
	}
	
	private void promptVipUpgrade(){
		activity.showConfirmDialog(ACTION_VIP_UPGRADE, null, "该功能为会员特权，是否升级为会员？", "成为会员", "取消");
	}
	
	private void promptOnlineReminderOn(){
		activity.showConfirmDialog(ACTION_ONLINE_ON, null, "为防止您被骚扰，每次对方登录后的2小时内不会重复通知，是否确认开启？", "开启",
				"取消");
	}
	
	private void promptOnlineReminderOff(){
		activity.showConfirmDialog(ACTION_ONLINE_OFF, null, "是否关闭该好友的上线提醒？", "关闭",
				"取消");
	}

	@Override
	public void onSuccess(String response, ApiEndpoint action) {
		if (activity == null) {
			return;
		}
		
		switch (action) {
		
		// setResult and the toast run whenever this reply arrives. handleBlackAdd only reports the
		// new state if the parsed result is true.
		case BLACK_LIST_ADD:
			handleBlackAdd(response);
			activity.setResult(RESULT_BLACK_CHANGED);
			ToastUtil.show("已将对方加入黑名单");
			
			break;
		
		case BLACK_LIST_REMOVE:
			handleBlackRemove(response);
			activity.setResult(RESULT_BLACK_CHANGED);
			ToastUtil.show("已将对方从黑名单移除");
			break;
			
		case USERS_ME_FRIENDS_BROKEN:
			handleBrokenFriend(response);
			activity.setResult(RESULT_FRIEND_BROKEN);
			ToastUtil.show("删除好友成功");
			break;
		
		case USER_REPORT:
			reportUser(user.getUserId(),response);
			break;
			
		case USERS_ME_FRIENDS_CHECK:
			handleFriendCheck(response);
			break;
			
		case USERS_ME_REMARK:
			ToastUtil.show("设置备注成功");
			break;
			
		case MEMBERS_INFO:
			// A missing model or members entry counts as non-member, so the VIP flag is cleared
			// and the upgrade prompt is shown.
			VipMemberModel info=VipMemberModel.parse(response, VipMemberModel.class);
			if(info!=null&&info.getMembers()!=null&&info.getMembers().isMembers()){
				JuziApplication.getInstance().setVip(true);
				promptOnlineReminderOn();
			}else{
				//非VIP账号
				JuziApplication.getInstance().setVip(false);
				promptVipUpgrade();
			}
			break;
			
		case ONLINE_REMINDER:
			ResponseResult result=ResponseResult.parse(response);
			if(result!=null){
				this.callback.onStateChanged(isFriend, isBlacklisted, result.getResult());
				
				if(result.getResult()){
					ToastUtil.show("上线提醒已开启");
				}else{
					ToastUtil.show("上线提醒已关闭");
				}
			}				
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String response, ApiEndpoint action) {
		if (activity == null) {
			return;
		}
		
		switch (action) {
			case ONLINE_REMINDER:
				ResponseResult result=ResponseResult.parse(response);
				if(result!=null){
					// Only err_code 41001 leads to the VIP upgrade prompt. Other ONLINE_REMINDER
					// failures, and failures of every other endpoint, show nothing here.
					int errCode=Integer.parseInt(result.getErr_code());
					if(errCode==41001){
						promptVipUpgrade();
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onFailure(String response) {

	}

	@Override
	public void onSuccess(String response) {

	}
	
	/**
	 * 处理好友关系状态检查返回
	 * @param response
	 */
	private void handleFriendCheck(String response){
		ResponseResult result=ResponseResult.parse(response);
		if(result!=null){
			// The reply supplies all three flags: friend, blacklist and reminder status.
			this.callback.onStateChanged(result.getResult(), result.isBlacklist(),result.isReminderStatus());
		}
	}
	
	/**
	 * 处理解除好友关系返回
	 * @param response
	 */
	private void handleBrokenFriend(String response){
		ResponseResult result=ResponseResult.parse(response);
		if(result!=null){
			// Only a true result updates the state, resetting friend, blacklist and reminder to
			// false.
			if(result.getResult()){
				this.callback.onStateChanged(false, false,false);
			}
		}
	}
	
	private void handleBlackAdd(String response){
		ResponseResult result=ResponseResult.parse(response);
		if(result!=null){
			if(result.getResult()){
				// Blacklisting reports not-friend, blacklisted and reminder off.
				this.callback.onStateChanged(false, true,false);
			}
		}
	}
	
	private void handleBlackRemove(String response){
		ResponseResult result=ResponseResult.parse(response);
		if(result!=null){
			if(result.getResult()){
				this.callback.onStateChanged(false, false,false);
			}
		}
	}

	@Override
	public void onStateChanged(int eventType, Bundle params) {
		switch (eventType) {
		case 0: //备注对话框
			String remark=params.getString("remark");
			user.setRemark(remark);
			// A blank remark clears hasRemark, so the next menu build titles the item as add
			// rather than change.
			if(!ToastUtil.isBlank(remark)){
				hasRemark=true;
			}else{
				hasRemark=false;
			}
			// The server update, the local broadcast and PersonHomeActivity.updateFriendRelation
			// all run without waiting for the reply. Invalidating the menu makes applyMenuState
			// re-title the remark item.
			ApiRequests.updateUserRemark(remark, user.getUserId(), new SynchronousResponseHandler(activity,this, ApiEndpoint.USERS_ME_REMARK));
			this.sendRemarkBroadcast(remark, user.getUserId());
			PersonHomeActivity.updateFriendRelation(isFriend, user);
			
			activity.supportInvalidateOptionsMenu();
			
			break;
		case 1: //举报对话框
			remark=params.getString("remark");
			activity.showLoading();
			UserRequest.reportUser(activity, user.getUserId(), remark, new SynchronousResponseHandler(activity, this, ApiEndpoint.USER_REPORT));
			
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 发送备注修改广播
	 * 
	 * @param remark
	 * @param userId
	 */
	private void sendRemarkBroadcast(String remark,long userId){
		// Local broadcast, so only receivers inside this app see it; they read the remark and
		// userid extras.
		Intent broadcast=new Intent("com.drasatia.talk.USER_REMARK_ACTION");
		Bundle args=new Bundle();
		args.putString("remark", remark);
		args.putLong("userid", userId);
		broadcast.putExtras(args);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);
	}

	/**
	 * Shows the success toast only when the reply is a JSON object whose userId equals the
	 * reported id. A blank reply returns early, and malformed JSON or a non-object reply is
	 * logged, not thrown.
	 */
	public static void reportUser(long userId, String response) {
		
		if(ToastUtil.isBlank(response)){
			return;
		}
		
		try{
			JsonParser jsonParser=new JsonParser();
	        JsonObject jsonObject=jsonParser.parse(response).getAsJsonObject();
	        if(jsonObject.has("userId")){
	        	long _userId=jsonObject.get("userId").getAsLong();
	        	if(_userId==userId){
	        		ToastUtil.show("举报成功，我们将尽快处理");
	        	}
	        }
		}catch(JsonSyntaxException jsonException){
			AppManager.log('e', TAG, "JSON解析出错:"+jsonException.getMessage());
		}catch(Exception e){
			AppManager.log('e', TAG, "未知异常:"+e.getMessage());
		}
	}
	
	/**为不同的页面提供了统一的更新*/
	public void setUser(UserBasic user){
		// Only swaps the user; hasRemark is not re-read until refresh is called.
		this.user=user;
	}
}
