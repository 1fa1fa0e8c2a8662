/*
 * Shows the details of a chat-room red envelope passed in as a serialized extra: the sender's
 * avatar and name, the amount, an optional fee note, a colored total and claim-progress line, and
 * the list of members who claimed. newIntent packs the envelope under the "mSerializable" key, and
 * readIntentData unpacks it and copies its members into a list. initListeners then binds every
 * view from that data and attaches the member adapter. If the extra is missing, the screen backs
 * out with a toast and onCreate skips UI setup.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.HongbaoMemberAdapter;
import com.drasatia.talk.entity.ChatRoomHongbaoRes;
import com.drasatia.talk.entity.HongbaoMemberRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ThemeColorCache;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看红包领取详细信息
 */
public class ChatRoomHongbaoInfoActivity extends BaseActivity {

	private MyScrollView scrollView;
	private ImageView headView;
	private TextView nameText, moneyText, hintText, progressText;
	private ViewGroup moneyLayout;
	private ListView memberList;

	/**
	 * Envelope read from the intent; when it is null, onCreate stops before any view is bound.
	 */
	private ChatRoomHongbaoRes hongbao;
	/**
	 * Separate list filled from the envelope's members; it is the list handed to the adapter.
	 */
	private List<HongbaoMemberRes> members;
	private HongbaoMemberAdapter memberAdapter;

	int topShowHeight;
	int memberOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_hongbao_info);
		// initListeners reads hongbao and members, so the intent data is loaded before initUi.
		readIntentData();
		if (hongbao == null) {
			return;
		}
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(0));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow behaves like the back button; because this case breaks instead of returning
		// true, the item still reaches the superclass afterwards.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {
		actionBar.setTitle("随机红包");
		scrollView = (MyScrollView) findViewById(R.id.scroll_view_chat_room_hongbao);
		headView = (ImageView) findViewById(R.id.img_chat_room_hongbao_head);
		nameText = (TextView) findViewById(R.id.tv_chat_room_hongbao_name);
		moneyText = (TextView) findViewById(R.id.tv_chat_room_hongbao_money);
		moneyLayout = (ViewGroup) findViewById(R.id.ll_chat_room_hongbao_money);
		hintText = (TextView) findViewById(R.id.tv_chat_room_hongbao_hint);
		progressText = (TextView) findViewById(R.id.tv_chat_room_hongbao_progress);
		memberList = (ListView) findViewById(R.id.listview_chat_room_hongbao);
		memberAdapter = new HongbaoMemberAdapter(this, members);
		memberList.setFocusable(false);

		scrollView.setScrollListener(new ChatRoomScrollAlphaListener(this));
		ImageLoader.getInstance().displayImage(hongbao.getHeaderThumb(), headView,
				ImageOptionsFactory.getDefaultOptions());
		nameText.setText(hongbao.getUserName());
		moneyText.setText(String.valueOf(hongbao.getAmount()));
		// A zero amount hides the whole money row instead of displaying 0.
		if (hongbao.getAmount() == 0) {
			moneyLayout.setVisibility(View.GONE);
		}else {
			moneyLayout.setVisibility(View.VISIBLE);
		}
		// The fee note appears only when the envelope carries non-empty text.
		if (TextUtils.isEmpty(hongbao.getFactorageContent())) {
			hintText.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(hongbao.getFactorageContent());
		}
		// 金额与领取进度分别着色
		String money = String.valueOf(hongbao.getTotalAmount());
		// Claim progress reads as claimed over total, for example 3 of 10 gives "3/10".
		String count = hongbao.getClaimCount() + "/" + hongbao.getTotalCount();
		String temp = String.format(getString(R.string.chatRoomEnvelopeDetailProgress), money, count);
		SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
		ForegroundColorSpan fcsMoney = new ForegroundColorSpan(Color.parseColor("#e45244"));
		ForegroundColorSpan fcsCount = new ForegroundColorSpan(Color.parseColor("#e45244"));
		// The offsets assume the money text starts at index 1 of the formatted string and the
		// count starts six characters after the money ends; with money "12.5" (length 4) the money
		// span covers [1,5) and the count span runs from 11 to the end, so editing the format
		// string means recomputing both.
		ssb.setSpan(fcsMoney, 1, money.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(fcsCount, money.length() + 7, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		progressText.setText(ssb);

		memberList.setAdapter(memberAdapter);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewChatRoomEnvelopeDetail);
	}

	@Override
	public void onClick(View v) {

	}

	public void readIntentData() {
		topShowHeight = getResources().getDimensionPixelOffset(R.dimen.personTopShowHeight);
		hongbao = (ChatRoomHongbaoRes) getIntent().getSerializableExtra("mSerializable");
		// Backing out and returning here leaves hongbao null, which onCreate checks to skip
		// initUi.
		if (hongbao == null) {
			onBackPressed();
			ToastUtil.show("参数错误");
			return;
		}
		// A fresh list is built on each read, so the adapter does not share the envelope's own
		// list object.
		members = new ArrayList<HongbaoMemberRes>();
		if (!hongbao.getMembers().isEmpty()) {
			members.addAll(hongbao.getMembers());
		}
	}

	/**
	 * The envelope travels under the same key that readIntentData reads, so the two must stay in
	 * step.
	 */
	public static Intent newIntent(Context context, ChatRoomHongbaoRes hongbao) {
		Intent intent = new Intent(context, ChatRoomHongbaoInfoActivity.class);
		intent.putExtra("mSerializable", hongbao);
		return intent;
	}

}
