/*
 * Drives the contact list in one of two modes chosen by constructor. Offline-contact mode is built
 * from OfflineContact entries. Group mode is built from a pinned user list plus a friend list,
 * with optional multi-selection. Both modes put pinned entries first and then every entry, with a
 * section header above each part. getCount records where the pinned part ends in focusedBoundary,
 * which getView and bindItem then read. The overridden notifyDataSetChanged rebuilds the display
 * lists from the source lists before refreshing. A UserRemarkReceiver registered at construction
 * feeds remark changes into onEvent until release unregisters it.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.viewholder.ContactViewHolder;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.entity.OfflineContact;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements EventListener{

	/**
	 * Wraps the relative time text from DateUtil into the login label shown for users with an
	 * online time.
	 */
	private static final String LOGIN_SUFFIX_FORMAT = "%s登录";
	private List<OfflineContact> offlineContacts;
	private List<OfflineContact> displayContacts;
	private List<OfflineContact> focusedContacts;
	private List<OfflineContact> allContacts;
	
	/**
	 * True only when built from the user lists; decides which lists getCount, getView and bindItem
	 * read.
	 */
	private boolean groupMode;
	private UserRemarkReceiver contactReceiver;

	// 置顶好友部分最后一项的位置
	private int focusedBoundary;

	private Context context;

	private LayoutInflater inflater;
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;

	BaseActivity host;

	List<UserBasic> focusedUsers;

	private List<UserBasic> friends;
	
	private List<UserBasic> pendingUsers;
	private List<UserBasic> displayUsers;
	
	/**
	 * When set, group-mode rows show the pick checkbox instead of the pin control, and
	 * notifyDataSetChanged copies picks back into friends.
	 */
	private boolean selectionMode;
	
	/**
	 * Shared with FocusToggleListener, which sets it before posting a pin change and sends nothing
	 * while it is set.
	 */
	boolean requesting;

	public ContactAdapter(BaseActivity host,
			List<OfflineContact> offlineContacts) {
		this.groupMode = false;

		this.offlineContacts = offlineContacts;
		displayContacts = new ArrayList<OfflineContact>();

		focusedContacts = new ArrayList<OfflineContact>();
		allContacts = new ArrayList<OfflineContact>();

		// allContacts holds every contact in order and focusedContacts only those whose user is
		// pinned. displayContacts repeats the pinned ones ahead of the full list, holding the same
		// objects, so its size is pinned count plus total.
		allContacts.addAll(offlineContacts);
		for (OfflineContact offlineContact : allContacts) {
			if (offlineContact.getUserBasicInfoRes().isFocus()) {
				focusedContacts.add(offlineContact);
			}
		}

		displayContacts.clear();
		displayContacts.addAll(focusedContacts);
		displayContacts.addAll(allContacts);

		// Inflation and resources use the application context; the host is kept for the network
		// calls made by the row listeners.
		this.context = JuziApplication.mContext;
		this.host = host;
		inflater = LayoutInflater.from(context);
		maleOptions = ImageOptionsFactory.getMaleHeadOptions();
		femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();

		// Registers for remark changes; release must be called to unregister it.
		contactReceiver = new UserRemarkReceiver(this);
		UserRemarkReceiver.register(contactReceiver);

	}
	
	public ContactAdapter(BaseActivity host,
						  List<UserBasic> focusedUsers, List<UserBasic> friends) {
		// Group mode: displayUsers is pinned users followed by all friends. The offline-contact
		// lists stay null, and getItem and notifyDataSetChanged rely on that to tell the modes
		// apart.
		this.groupMode = true;
		this.focusedUsers = focusedUsers;
		this.friends = friends;

		displayUsers = new ArrayList<UserBasic>();
		displayUsers.addAll(focusedUsers);
		displayUsers.addAll(friends);

		this.context = JuziApplication.mContext;
		this.host = host;
		inflater = LayoutInflater.from(context);
		maleOptions = ImageOptionsFactory.getMaleHeadOptions();
		femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();

		contactReceiver = new UserRemarkReceiver(this);
		UserRemarkReceiver.register(contactReceiver);

	}

	/**
	 * Writes the friend count into the view using the contactNum format string, then refreshes.
	 * The count comes from friends, which only the group constructor or setUsers sets.
	 */
	public void showContactCount(TextView contactView) {
		if (null != contactView) {
			String contactStr = String.format(
					context.getString(R.string.contactNum), friends.size());
			contactView.setText(contactStr);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// In group mode the rebuild runs only once setPendingUsers has supplied a non-null list.
		// Without one, neither branch matches and only the base refresh runs.
		if (null != this.displayUsers && null != this.pendingUsers) {

			// Picks are made on displayUsers entries and copied to friend objects by user id,
			// because getSelectedUserIds and clearSelection read only friends.
			if (this.selectionMode) {
				ArrayList<UserBasic> selectedUsers = new ArrayList<UserBasic>();
				for (UserBasic friend : this.displayUsers) {
					if (friend.isSelected()) {
						selectedUsers.add(friend);
					}
				}
				for (UserBasic friend : this.friends) {
					for (UserBasic userBasic : selectedUsers) {
						if (friend.getUserId() == userBasic.getUserId()) {
							friend.setSelected(userBasic.isSelected());
							break;
						}
					}
				}

			}

			// Rebuilt from the current source lists so that lists swapped in through setUsers
			// appear.
			this.displayUsers.clear();
			this.displayUsers.addAll(focusedUsers);
			this.displayUsers.addAll(friends);
		} else if (null != this.displayContacts && null != this.offlineContacts) {
			// The pinned subset is re-derived from offlineContacts on every refresh, so a changed
			// pin flag moves the row into or out of the top section.
			this.displayContacts.clear();
			this.focusedContacts.clear();
			this.allContacts.clear();

			this.allContacts.addAll(this.offlineContacts);
			for (OfflineContact offlineContact : this.allContacts) {
				if (offlineContact.getUserBasicInfoRes().isFocus()) {
					this.focusedContacts.add(offlineContact);
				}
			}

			this.displayContacts.addAll(this.focusedContacts);
			this.displayContacts.addAll(this.allContacts);
		}
		super.notifyDataSetChanged();
	}

	public void setPendingUsers(List<UserBasic> pendingUsers) {
		this.pendingUsers = pendingUsers;
	}
	
	/**
	 * Only swaps the source lists; the rows change on the next notifyDataSetChanged.
	 */
	public void setUsers(List<UserBasic> focusedUsers,	List<UserBasic> users) {
		this.focusedUsers = focusedUsers;
		this.friends = users;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (this.groupMode && null != this.displayUsers) {
			// The index of the last pinned row is recorded here, so getCount must run before
			// getView for the current data; the list widget does this on each layout. For example,
			// 2 pinned entries give focusedBoundary 1, and none give -1.
			this.focusedBoundary = this.focusedUsers.size() - 1;
			count = this.displayUsers.size();
		} else if (null != this.displayContacts) {
			this.focusedBoundary = this.focusedContacts.size() - 1;
			count = this.displayContacts.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		// displayUsers is checked first because only group mode fills it; positions index the
		// combined display list.
		if (null != this.displayUsers) {
			object = this.displayUsers.get(position);
		} else if (null != this.displayContacts) {
			object = this.displayContacts.get(position);
		}
		return object;
	}

	public List<UserBasic> getDisplayUsers() {
		return displayUsers;
	}
	
	public List<OfflineContact> getDisplayOfflineContacts() {
		return displayContacts;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both modes inflate the same item_contact layout.
	 */
	private View createItemView() {
		View itemView = null;
		if (this.groupMode) {
			itemView = inflater.inflate(R.layout.item_contact, null);
		} else {
			itemView = inflater.inflate(R.layout.item_contact, null);
		}
		return itemView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (null == convertView) {
			convertView = this.createItemView();
			holder = new ContactViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Reused rows were built below with a ContactViewHolder tag.
			holder = (ContactViewHolder) convertView.getTag();
		}
		UserBasic user = null;
		if (this.groupMode) {
			// In selection mode the row's pick checkbox replaces the pin control; otherwise the
			// reverse.
			if (this.selectionMode) {
				holder.getOfflineCheckBox().setVisibility(View.VISIBLE);
				holder.getFocusContact().setVisibility(View.GONE);
			} else {
				holder.getOfflineCheckBox().setVisibility(View.GONE);
				holder.getFocusContact().setVisibility(View.VISIBLE);
			}
			user = this.displayUsers.get(position);
		} else {
			OfflineContact contact = null;
			// 先显示置顶好友，其后为全部好友
			if (position <= this.focusedBoundary) {
				contact = this.focusedContacts.get(position);
			} else {
				// Positions past the pinned part map back into allContacts. With 2 pinned contacts
				// (boundary 1), position 2 reads allContacts index 0 and position 5 reads index 3.
				contact = this.allContacts.get(position
						- focusedBoundary - 1);
			}
			user = contact.getUserBasicInfoRes();
			// The contact's online time is copied onto its UserBasic so that bindItem can read it
			// from the user alone.
			user.setOnlineTime(contact.getOnlineTime());
			boolean isFriend = contact.isFriendFlag();
			// In offline mode the checkbox shows the friend flag rather than a pick.
			holder.getOfflineCheckBox().setChecked(isFriend);
			holder.getFocusContact().setVisibility(View.GONE);
		}

		this.bindItem(user, holder, position);
		return convertView;
	}

	/**
	 * Fills one row for user at positon: header, avatar, charge and VIP icons, name colour and
	 * last login time. Every visibility is set in both directions because holders are reused
	 * across rows.
	 */
	private void bindItem(UserBasic user, ContactViewHolder holder, int positon) {
		if (this.groupMode) {
			if (null == user) {
				return;
			}
			holder.getOfflineCheckBox().setChecked(user.isSelected());
			// With pinned entries, position 0 carries the pinned header and position
			// focusedBoundary + 1 the all-friends header. With none, focusedBoundary is -1, so
			// position 0 gets the all-friends header instead.
			if (this.focusedUsers.size() != 0 && positon == 0) {
				holder.getTitleLayout().setVisibility(View.VISIBLE);
				holder.getTitleText().setVisibility(View.VISIBLE);
				holder.getTitleText().setText("置顶好友");
			} else if (positon - this.focusedBoundary == 1) {
				holder.getTitleLayout().setVisibility(View.VISIBLE);
				holder.getTitleText().setVisibility(View.VISIBLE);
				holder.getTitleText().setText("所有好友");
			} else {
				holder.getTitleLayout().setVisibility(View.GONE);
				holder.getTitleText().setVisibility(View.GONE);
			}
			holder.getFocusCheckBox().setChecked(user.isFocus());
			// New listeners are bound on each call because the holder may now show a different
			// user. A tap on the row's pin area is forwarded to the pin checkbox, so both paths
			// end in FocusToggleListener.
			holder.getFocusContact().setOnClickListener(
					new ContactCheckClickListener(this, holder));
			holder.getFocusCheckBox().setOnClickListener(
					new FocusToggleListener(this, holder, user));
		} else {
			if (this.focusedContacts.size() != 0 && positon == 0) {
				holder.getTitleLayout().setVisibility(View.VISIBLE);
				holder.getTitleText().setVisibility(View.VISIBLE);
				holder.getTitleText().setText("置顶好友");
			} else if (positon - this.focusedBoundary == 1) {
				holder.getTitleLayout().setVisibility(View.VISIBLE);
				holder.getTitleText().setVisibility(View.VISIBLE);
				holder.getTitleText().setText("所有好友");
			} else {
				holder.getTitleLayout().setVisibility(View.GONE);
				holder.getTitleText().setVisibility(View.GONE);
			}
		}

		if (user.isBanned()) {
			// 被封禁用户显示默认头像
			holder.getHead().setImageResource(
					R.drawable.ic_online_title_user);
		} else {
			// Any gender other than male, including unknown values, loads with the female
			// placeholder options.
			switch (user.getGender()) {
			case UserBasic.GENDER_MALE: {
				ImageLoader.getInstance().displayImage(user.getHeaderThumb(),
						holder.getHead(), maleOptions);
				break;
			}
			case UserBasic.GENDER_FEMAL: {
				ImageLoader.getInstance().displayImage(user.getHeaderThumb(),
						holder.getHead(), femaleOptions);
				break;
			}
			default:
				ImageLoader.getInstance().displayImage(user.getHeaderThumb(),
						holder.getHead(), femaleOptions);
				break;
			}
		}
		// The charge icon appears only for a rate above zero.
		if (user.getChargeRate() > 0) {
			holder.getChargeIcon().setVisibility(View.VISIBLE);
		} else {
			holder.getChargeIcon().setVisibility(View.GONE);
		}

		if (user.isBanned()) {
			// 被封禁用户不显示名字
			holder.getNickName().setText("");
		} else {
			holder.getNickName().setText(user.getDisplayName());
		}
		int color = 0;
		// Members get the VIP text colour and icon; both are reset for others because the row may
		// be reused.
		if (user.getMember()) {
			color = context.getResources().getColor(R.color.textColorVip);
			holder.getVipIcon().setVisibility(View.VISIBLE);
		} else {
			color = context.getResources().getColor(R.color.textColorNormal);
			holder.getVipIcon().setVisibility(View.GONE);
		}
		holder.getNickName().setTextColor(color);
		long onlineTime = user.getOnlineTime();
		// A zero or negative online time hides the label but keeps its space, since it uses
		// INVISIBLE rather than GONE.
		if (onlineTime > 0) {
			holder.getLastTime().setVisibility(View.VISIBLE);
			String lastTimeStr = DateUtil.formatRelativeTime(onlineTime, true);
			lastTimeStr = String.format(LOGIN_SUFFIX_FORMAT, lastTimeStr);
			holder.getLastTime().setText(lastTimeStr);
		} else {
			holder.getLastTime().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops remark events by unregistering the receiver, then empties displayUsers; the
	 * offline-contact lists are left as they are.
	 */
	public void release() {
		UserRemarkReceiver.unregister(contactReceiver);
		contactReceiver = null;
		if (null != this.displayUsers) {
			displayUsers.clear();
		}
	}

	@Override
	public void onEvent(long userID, String remark) {
		try {
			if (this.groupMode && null != this.displayUsers) {
				for (int index = 0; index < this.displayUsers.size(); index++) {
					UserBasic user = this.displayUsers.get(index);
					if (user.getUserId() == userID) {
						applyRemark(user ,remark);
						break;
					}
				}
			} else if (null != this.displayContacts) {
				for (int index = 0; index < this.displayContacts.size(); index++) {
					UserBasic user = this.displayContacts.get(index).getUserBasicInfoRes();
					if (user.getUserId() == userID) {
						applyRemark(user ,remark);
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyRemark(UserBasic user ,String remark) {
		user.setRemark(remark);
		// Calls the base refresh directly, skipping this class's rebuild, since only a field of an
		// existing object changed.
		super.notifyDataSetChanged();
	}
	
	/**
	 * Clears the pick on every friend. With isExit true it also leaves selection mode, so rows
	 * show the pin control again after the refresh.
	 */
	public void clearSelection(boolean isExit) {
		for (UserBasic user : this.friends) {
			user.setSelected(false);
		}
		if (isExit) {
			this.selectionMode = false;
		}
		this.notifyDataSetChanged();
	}

	public void enterSelectionMode() {
		this.selectionMode = true;
		this.notifyDataSetChanged();
	}

	/**
	 * Joins the ids of picked friends with commas in friend order, so picked ids 12 and 34 give
	 * "12,34". The trailing comma is removed, and with no picks the result is empty.
	 */
	public String getSelectedUserIds() {
		StringBuilder inviteUserIds = new StringBuilder();
		for (UserBasic userRes : this.friends) {
			if (userRes.isSelected()) {
				inviteUserIds.append(userRes.getUserId()).append(",");
			}
		}
		if (inviteUserIds.length() > 0) {
			inviteUserIds.deleteCharAt(inviteUserIds.length() - 1);
		}
		return inviteUserIds.toString();
	}
}
