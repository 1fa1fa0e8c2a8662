/*
 * Feeds a list whose first row is a guardian header with up to three slots and whose remaining
 * rows are received gifts, one per present in order. getView builds the header row through
 * bindGuardianSlot and bindBuddyButton, and it builds gift rows directly. The click listeners
 * created here call back into the adapter's package-visible context, selectedRelation and
 * requestRelationCheck. The context must be a PresentListActivity, because header binding, the
 * click listeners and the relation request all cast it to one. requestRelationCheck records the
 * requested type before posting, so getRelationType reports the last type sent.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.PresentListActivity;
import com.drasatia.talk.entity.RelationFriendRes;
import com.drasatia.talk.entity.UserPresentRes;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class GuardianGiftAdapter extends BaseAdapter {
    
    /**
     * Package-visible so the click listeners can start activities and read resources through it.
     */
    Context context;
    /**
     * Set by GuardianClickListener when a guardian menu opens, and read back through
     * getSelectedRelation.
     */
    RelationFriendRes selectedRelation;
    
    private final int typeGuardian = 0;
    private final int typeGift = 1;
    private final int maxGuardianCount = 3;
    
    private List<UserPresentRes> presents;
    private List<RelationFriendRes> guardians;
    /**
     * Owner of the shown page; it is compared with the logged-in uid and sent as userId in the
     * relation check.
     */
    private long userId;
    
    /**
     * Last type passed to requestRelationCheck; it stays at the int default of zero until the
     * first request.
     */
    private int relationType;
    
    /**
     * The viewer's guard value, shown in the header only when the page belongs to someone else.
     */
    private long guardValue;
    
    /**
     * Views of one guardian slot; the header row keeps three of these, one per header area.
     */
    class GuardianHolder {
        ImageView headerImage;
        ImageView relationImage;
        TextView nickNameView;
        TextView guardValueView;
        TextView emptyView;
        Button optionButton;
        
        public GuardianHolder(View convertView) {
            headerImage = (ImageView) convertView.findViewById(R.id.guardian_header_big_img);
            relationImage = (ImageView) convertView.findViewById(R.id.guardian_relationship_img);
            nickNameView = (TextView) convertView.findViewById(R.id.guardian_nick_name);
            guardValueView = (TextView) convertView.findViewById(R.id.guardian_guard_value);
            emptyView = (TextView) convertView.findViewById(R.id.guardian_empty_view);
            optionButton = (Button) convertView.findViewById(R.id.guardian_buddy_option_btn);
        }
    }
    
    /**
     * One holder class serves both row types: a header row fills only the guardian fields and a
     * gift row only the gift fields.
     */
    private class GiftHolder {
        //----Guardian----
        View[] headerAreas;
        TextView guardianMoreView;
        GuardianHolder[] guardianHolders;
        
        //---Gift---
        ImageView itemImage;
        ImageView vipImage;
        TextView nameView;
        TextView timeView;
        TextView numView;
        TextView voiceView;
    }
    
    /**
     * Stores the given lists by reference, and getCount and getView read them on each call.
     */
    public GuardianGiftAdapter(Context context, List<UserPresentRes> presents, List<RelationFriendRes> guardians, long userId, long guardValue) {
        this.context = context;
        this.presents = presents;
        this.guardians = guardians;
        this.userId = userId;
        this.guardValue = guardValue;
    }
    
    public int getRelationType() {
        return relationType;
    }
    
    public RelationFriendRes getSelectedRelation() {
        return selectedRelation;
    }
    
    /**
     * The new value reaches the screen only when row 0 is next bound.
     */
    public void setGuardValue(long guardValue) {
        this.guardValue = guardValue;
    }
    
    @Override
    public int getCount() {
        // The extra row is the guardian header, so an empty present list still yields one row.
        return presents.size() + 1;
    }
    
    @Override
    public Object getItem(int position) {
        // Row 0 returns the whole guardian list and row n returns present n-1, so row 1 is the
        // first present.
        if (position == 0) {
            return guardians;
        } else {
            return presents.get(position - 1);
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The header is type 0 and gifts are type 1, the two types declared by getViewTypeCount,
        // so a recycled view always carries the holder fields for its own type.
        return position == 0 ? 0 : 1;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GiftHolder holder;
        
        // A new view gets a holder for its type stored as its tag; a recycled view reads that
        // holder back.
        if (convertView == null) {
            
            if (getItemViewType(position) == 0) {
                convertView = View.inflate(context, R.layout.item_gift_guardian, null);
                holder = new GiftHolder();
                
                holder.headerAreas = new View[maxGuardianCount];
                holder.headerAreas[0] = convertView.findViewById(R.id.guardian_header_area_first);
                holder.headerAreas[1] = convertView.findViewById(R.id.guardian_header_area_second);
                holder.headerAreas[2] = convertView.findViewById(R.id.guardian_header_area_third);
                holder.guardianMoreView = (TextView)convertView.findViewById(R.id.guardian_go_more);
                // Each GuardianHolder looks up its views inside one header area, so the three
                // slots share the same ids without clashing.
                holder.guardianHolders = new GuardianHolder[]{new GuardianHolder(holder.headerAreas[0]), new GuardianHolder(holder.headerAreas[1]), new GuardianHolder(holder.headerAreas[2])};
                
                convertView.setTag(holder);
            } else {
                convertView = View.inflate(context, R.layout.item_receive_gift, null);
                holder = new GiftHolder();
                
                holder.itemImage = (ImageView) convertView.findViewById(R.id.item_receive_gift_img);
                holder.vipImage = (ImageView) convertView.findViewById(R.id.item_receive_gift_user_vip);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_receive_gift_username);
                holder.numView = (TextView) convertView.findViewById(R.id.item_receive_gift_num);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_receive_gift_time);
                holder.voiceView = (TextView) convertView.findViewById(R.id.item_receive_gift_voice_value);
                
                convertView.setTag(holder);
            }
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        
        if (getItemViewType(position) == 0) {
            
            // On the owner's own page the viewer's guard value is hidden.
            if (userId == JuziApplication.getUid()) {
                holder.guardianMoreView.setVisibility(View.GONE);
            } else {
                holder.guardianMoreView.setVisibility(View.VISIBLE);
                holder.guardianMoreView.setText("我的守护值:" + guardValue);
            }
            
            boolean moreAvatorFlag = false; // 不显示更多头像
            int loop = maxGuardianCount;
            
            // With fewer than three guardians, one extra empty slot with the option button follows
            // the last guardian. For example, 1 guardian gives loop 2, with slot 0 bound to the
            // guardian and slot 1 empty. No guardians give a single empty slot. Three or more give
            // three filled slots, and later guardians are not shown.
            if(guardians.size() < maxGuardianCount) {
                moreAvatorFlag = true; // 显示更多头像
                loop = guardians.size() + 1;
            } else {
                moreAvatorFlag = false;
            }
            
            // All three areas are hidden first because a recycled header may have shown more
            // slots; bindGuardianSlot makes visible only the ones it binds.
            holder.headerAreas[0].setVisibility(View.GONE);
            holder.headerAreas[1].setVisibility(View.GONE);
            holder.headerAreas[2].setVisibility(View.GONE);
            for (int i = 0; i < loop; i++) {
                if(moreAvatorFlag && i == loop - 1) {
                    // The last iteration becomes the empty slot only when moreAvatorFlag is set.
                    bindGuardianSlot(holder, guardians, i, true);
                } else {
                    bindGuardianSlot(holder, guardians, i, false);
                }
            }
           
        } else {
            // Gift rows are offset by one to skip the header row.
            final UserPresentRes present = presents.get(position - 1);
            
            // Only the first gift row shows the section title; the else branch clears it from
            // recycled rows.
            if (position == 1) {
                convertView.findViewById(R.id.item_receive_gift_title).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.item_receive_gift_title).setVisibility(View.GONE);
            }
            
            ImageLoader.getInstance().displayImage(present.getPresentThumb(), holder.itemImage, ImageOptionsFactory.getDailyOptions());
            
            holder.numView.setText(present.getPresentName() + "x" + present.getCount());
            // createTime is handed to the Date constructor, which reads it as epoch milliseconds.
            holder.timeView.setText(DateUtil.formatTimeOrDateShort(new Date(present.getCreateTime())));
            
            // 音值
            if (present.getVoiceValueInt() == 0) {
                // Hiding on zero keeps a recycled row from showing an earlier value.
                holder.voiceView.setVisibility(View.GONE);
            } else {
                holder.voiceView.setVisibility(View.VISIBLE);
                String temp;
                // A positive value gets a plus sign after the label, while a negative one keeps
                // its own minus sign: 5 shows as 音值+5 and -3 as 音值-3.
                if (present.getVoiceValueInt() > 0) {
                    temp = "音值+";
                } else {
                    temp = "音值";
                }
                holder.voiceView.setText(temp + present.getVoiceValueInt());
            }
            
            // 设置名称
            holder.nameView.setText(present.getUserName());
            
            // Both branches below set the colour, the VIP icon and the name, so a recycled row is
            // fully overwritten.
            int textColor;
            if (!present.isPrivateGive()) { // 包括自己和别人
                if (present.isUserVipFlag()) {
                    textColor = context.getResources().getColor(R.color.textColorVip);
                    holder.vipImage.setVisibility(View.VISIBLE);
                } else {
                    textColor = context.getResources().getColor(R.color.textColorLink);
                    holder.vipImage.setVisibility(View.GONE);
                }
                // The user record's display name is used only when that record exists and reports
                // itself complete; otherwise the present's own user name is kept.
                if (present.getUserBasic() != null && present.getUserBasic().isComplete()) {
                    holder.nameView.setText(present.getUserBasic().getDisplayName());
                } else {
                    holder.nameView.setText(present.getUserName());
                }
                
            } else {
                
                // 普通人的“神秘人”
                holder.vipImage.setVisibility(View.GONE);
                
                textColor = context.getResources().getColor(R.color.textColorNormal);
                // Private gifts show a fixed placeholder name in the normal colour, and
                // PresentUserClickListener ignores taps on it.
                holder.nameView.setText("神秘人");
            }
            
            holder.nameView.setTextColor(textColor);
            
            // A fresh listener on each bind ties the tap to the present now shown in this row.
            holder.nameView.setOnClickListener(new PresentUserClickListener(this, present));
        }
        
        return convertView;
    }
    
    /**
     * Binds one header slot. With isShowMore it becomes the empty slot with the option button;
     * otherwise it shows guardianList entry position. position must be below three, and for a
     * filled slot it must also be below the list size.
     */
    private void bindGuardianSlot(final GiftHolder holder, final List<RelationFriendRes> guardianList, final int position, boolean isShowMore) {

        holder.headerAreas[position].setVisibility(View.VISIBLE);
        
        if(isShowMore) { // show more avator
            
            // The guardian passed is null, but bindBuddyButton returns before reading it in this
            // mode.
            bindBuddyButton(holder.guardianHolders[position], null, true);
            
            holder.guardianHolders[position].emptyView.setVisibility(View.VISIBLE);
            
            holder.guardianHolders[position].nickNameView.setVisibility(View.GONE);
            holder.guardianHolders[position].headerImage.setVisibility(View.GONE);
            holder.guardianHolders[position].relationImage.setVisibility(View.GONE);
            holder.guardianHolders[position].guardValueView.setVisibility(View.GONE);
            
            // 如果list带有自己,就屏蔽option
            boolean isSelf = false;
            // isSelf ends true only if some guardian's id equals the logged-in uid, because the
            // loop stops at the first match.
            for(RelationFriendRes friend : guardianList) {
                if(friend.getUserId() == JuziApplication.getUid()) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
                if(isSelf) {break;}
            }
            // 保护自己,或者自己当前的密友
            if(isSelf) {
                // A viewer who is already in the guardian list gets no option button in the empty
                // slot.
                holder.guardianHolders[position].optionButton.setVisibility(View.GONE);
            } else {
                
                // Otherwise the button shows only when the activity reports isBuddy.
                if(((PresentListActivity)context).isBuddy()) {
                    holder.guardianHolders[position].optionButton.setVisibility(View.VISIBLE);
                } else {
                    holder.guardianHolders[position].optionButton.setVisibility(View.GONE);
                }
               
            }
           
        } else { // normal settup
            
            holder.guardianHolders[position].emptyView.setVisibility(View.GONE);
            
            // bindBuddyButton decides whether this slot shows the nickname or the option button.
            bindBuddyButton(holder.guardianHolders[position], guardianList.get(position), false);
            
            // set name
            holder.guardianHolders[position].nickNameView.setText(guardianList.get(position).getNickName());
            // set avator
            ImageLoader.getInstance().displayImage(guardianList.get(position).getHeaderThumb(), holder.guardianHolders[position].headerImage, ImageOptionsFactory.getDefaultOptions());
            // The listener keeps the list and index and reads the entry when it is tapped, not at
            // bind time.
            holder.guardianHolders[position].headerImage.setOnClickListener(new GuardianClickListener(this, guardianList, position));
            // set guard value
            String valueText = "";
            // Values of 100000 or more put the number on a second line under the label; 99999
            // stays on the same line.
            if (guardianList.get(position).getGuardValue() >= 100000L) {
                valueText = "守护值:\n" + guardianList.get(position).getGuardValue();
            } else {
                valueText = "守护值:" + guardianList.get(position).getGuardValue();
            }
            holder.guardianHolders[position].guardValueView.setText(valueText);
            
            // set relation ship
            if (guardianList.get(position).getType() == 0) { // 普通守护
                
                // Only type 2 shows an icon; types 0 and 1 both hide it.
                holder.guardianHolders[position].relationImage.setVisibility(View.GONE);
                
            } else if (guardianList.get(position).getType() == 1) { // 密友关系
                
                holder.guardianHolders[position].relationImage.setVisibility(View.GONE);
                
            } else if (guardianList.get(position).getType() == 2) { // 情侣关系
                
                holder.guardianHolders[position].relationImage.setImageResource(R.drawable.ic_love);
                holder.guardianHolders[position].relationImage.setVisibility(View.VISIBLE);
            }
            
            // The header image and guard value are shown again because an earlier empty-slot bind
            // on this recycled view may have hidden them.
            holder.guardianHolders[position].headerImage.setVisibility(View.VISIBLE);
            holder.guardianHolders[position].guardValueView.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Sets a slot's option button and decides whether the button or the nickname shows. The
     * button's tag mirrors its text, so BuddyOptionClickListener can tell which request to make:
     * array entry 1 for buddy and entry 2 for lover.
     */
    private void bindBuddyButton(GuardianHolder holder, RelationFriendRes guardian, boolean isShowMore) {
        // The listener is attached on every bind, replacing any earlier one.
        holder.optionButton.setOnClickListener(new BuddyOptionClickListener(this, holder));
        if(isShowMore) {
            // The empty slot always offers entry 1, and its visibility is left to
            // bindGuardianSlot.
            holder.optionButton.setText(context.getResources().getStringArray(R.array.buddyOptionBtnName)[1]);
            holder.optionButton.setTag(context.getResources().getStringArray(R.array.buddyOptionBtnName)[1]);
            
            holder.nickNameView.setVisibility(View.GONE);
            return;
        }
        
        // On the owner's own page no filled slot shows a button.
        if(((PresentListActivity)context).isSelf()) {
            holder.optionButton.setVisibility(View.GONE);
            holder.nickNameView.setVisibility(View.VISIBLE);
        } else {
            // 设置显示name
            if(guardian.getUserId() == JuziApplication.getUid()) {
                // Only the slot holding the logged-in user offers an action. A type 1 guardian is
                // offered entry 2 and a type 0 guardian entry 1; any other type, or any other
                // user, shows the nickname instead.
                if(guardian.getType() == 1) { // 密友,
                    holder.optionButton.setText(context.getResources().getStringArray(R.array.buddyOptionBtnName)[2]);
                    holder.optionButton.setTag(context.getResources().getStringArray(R.array.buddyOptionBtnName)[2]);
                    holder.optionButton.setVisibility(View.VISIBLE);
                    holder.nickNameView.setVisibility(View.GONE);
                } else if(guardian.getType() == 0) {
                    holder.optionButton.setText(context.getResources().getStringArray(R.array.buddyOptionBtnName)[1]);
                    holder.optionButton.setTag(context.getResources().getStringArray(R.array.buddyOptionBtnName)[1]);
                    holder.optionButton.setVisibility(View.VISIBLE);
                    holder.nickNameView.setVisibility(View.GONE);
                } else {
                    holder.optionButton.setVisibility(View.GONE);
                    holder.nickNameView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.optionButton.setVisibility(View.GONE);
                holder.nickNameView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Stores type in relationType first, then posts the page owner's userId and the type to the
     * relationship-check endpoint. The response handler is built with the activity for both of its
     * first two arguments.
     */
    void requestRelationCheck(int type) {
        RequestParams params = new RequestParams(); 
        
        params.put("userId", userId);
        params.put("relationType", type);
        
        relationType = type;
        AppClient.getInstance().post(ApiEndpoint.RELATIONSHIP_REQUEST_CHECK.getPath(), params, new SynchronousResponseHandler((PresentListActivity)context, (PresentListActivity)context, ApiEndpoint.RELATIONSHIP_REQUEST_CHECK));
    }
}
