/*
 * Shows a red-envelope dialog with the sender's avatar and nickname and switches between a
 * claimable layout and a cannot-claim layout. show() resets to the plain claimable state, while
 * updateState picks a layout from an EnvelopeStatus and shows the dialog directly. Close clicks
 * dismiss the dialog; open and detail clicks go to the ItemClickListener passed in, which tells
 * them apart by view id.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.EnvelopeStatus;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EnvelopeOpenDialog extends BaseDialog {

	/**
	 * Receives every click that is not a close button: the open button and both detail links.
	 */
	private ItemClickListener envelopeListener;

	private UserBasic user;

	private TextView hintView, detailView, // detailView的显示，仅在自己给自己发红包时才显示
			nickNameView,
			cannotClaimContentView, cannotClaimDetailView; // 不能领取时显示的详细内容

	private Button openButton;
	private ImageView closeView, headerView,
			cannotClaimCloseView;

	private ViewGroup claimLayout, // 可以领取的状态
	cannotClaimLayout; // 不能领取的状态

	// 是否显示 去看看
	private boolean showDetail;

	private DisplayImageOptions displayOptions;

	public EnvelopeOpenDialog(Context context, BaseActivity activity,
			ItemClickListener listener, UserBasic user) {
		super(context, activity);
		this.user = user;
		this.envelopeListener = listener;
		this.showDetail = false;
		displayOptions = ImageOptionsFactory.getAvatarOptions(user.getGender());
	}

	/**
	 * @param showDetail
	 *            是否显示detailView的显示
	 */
	public EnvelopeOpenDialog(Context context, BaseActivity activity,
			ItemClickListener listener, UserBasic user, boolean showDetail) {
		super(context, activity);
		this.user = user;
		this.envelopeListener = listener;
		this.showDetail = showDetail;
		displayOptions = ImageOptionsFactory.getAvatarOptions(user.getGender());
	}

	@Override
	public void onContentBound(View view) {
		closeView = (ImageView) view.findViewById(R.id.open_envelope_close);
		headerView = (ImageView) view.findViewById(R.id.open_envelope_header);
		nickNameView = (TextView) view
				.findViewById(R.id.open_envelope_nick_name);
		openButton = (Button) view.findViewById(R.id.open_envelope_btn);
		hintView = (TextView) view.findViewById(R.id.tv_open_envelope_hint);
		detailView = (TextView) view
				.findViewById(R.id.open_envelope_go_detail);
		claimLayout = (ViewGroup) view
				.findViewById(R.id.vg_open_envelope_claim);
		cannotClaimLayout = (ViewGroup) view
				.findViewById(R.id.vg_open_envelope_cannot_claim);
		cannotClaimContentView = (TextView) view
				.findViewById(R.id.tv_open_envelope_cannot_claim_content);
		cannotClaimDetailView = (TextView) view
				.findViewById(R.id.tv_open_envelope_cannot_claim_go_detail);
		cannotClaimCloseView = (ImageView) view.findViewById(R.id.img_open_envelope_cannot_claim_close);

		// Only the initial detail-link visibility; show() and updateState set it again later.
		if (showDetail)
			detailView.setVisibility(View.VISIBLE);
		else
			detailView.setVisibility(View.GONE);

		openButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		detailView.setOnClickListener(this);
		cannotClaimDetailView.setOnClickListener(this);
		cannotClaimCloseView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both close views, in the claimable and the cannot-claim layout, only dismiss.
		case R.id.open_envelope_close:
		case R.id.img_open_envelope_cannot_claim_close:
			// 点击了关闭按钮
			dismiss();
			break;
		default:
			// 打开红包或者去看看（根据判断在外边处理）
			envelopeListener.onClick(view);
			break;
		}
	}

	@Override
	protected void onPrepare() {
		// Lets the back key dismiss the dialog.
		setCancelable(true);
		ImageLoader.getInstance().displayImage(user.getHeaderThumb(),
				headerView, displayOptions);
		nickNameView.setText(user.getDisplayName());
	}

	/**
	 * 显示初始化
	 */
	@Override
	public void show() {
		// Every plain show() restores the claimable layout with open button, avatar and nickname
		// visible and the detail link hidden, undoing whatever an earlier updateState left.
		claimLayout.setVisibility(View.VISIBLE);
		cannotClaimLayout.setVisibility(View.GONE);
		openButton.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.GONE);
		headerView.setVisibility(View.VISIBLE);
		nickNameView.setVisibility(View.VISIBLE);
		hintView.setText(context.getString(
				R.string.openEnvelopeHint));
		super.show();
	}

	/**
	 * Stores the given user, adjusts the layout for the status, then calls the base show()
	 * directly, skipping this class's show() so its reset does not overwrite the state set here.
	 * For a status not handled below, the current layout is kept and the dialog is still shown.
	 */
	public void updateState(EnvelopeStatus status, UserBasic user) {
		this.user = user;
		switch (status) {
		// 发出去的状态
		case SEND:
			claimLayout.setVisibility(View.VISIBLE);
			cannotClaimLayout.setVisibility(View.GONE);
			// The detail link appears only when the envelope's user is the signed-in user,
			// compared with JuziApplication.getUid().
			if (user.getUserId() == JuziApplication.getUid())
				detailView.setVisibility(View.VISIBLE);
			else
				detailView.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
			nickNameView.setVisibility(View.VISIBLE);
			hintView.setText(context.getString(R.string.openChatRoomEnvelopeHint));
			break;
		// 已被领光的状态
		case BROUGHT_OUT:
			// All claimed: the claim layout is swapped for the cannot-claim one, with a message
			// that the envelope has been emptied.
			claimLayout.setVisibility(View.GONE);
			cannotClaimLayout.setVisibility(View.VISIBLE);
			cannotClaimContentView.setText("红包已被领光");
			break;
		// 过期的状态
		case OVER_DATE:
			// Expired keeps the claim layout but hides the open button, avatar and nickname,
			// leaving the expired hint and, for the user's own envelope, the detail link.
			claimLayout.setVisibility(View.VISIBLE);
			cannotClaimLayout.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			if (user.getUserId() == JuziApplication.getUid())
				detailView.setVisibility(View.VISIBLE);
			else
				detailView.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			nickNameView.setVisibility(View.GONE);
			hintView.setText("红包已过期");
			break;
		case HAS_BROUGHT:
			// Already claimed by this user: the same cannot-claim layout as the all-claimed case,
			// with its own message.
			claimLayout.setVisibility(View.GONE);
			cannotClaimLayout.setVisibility(View.VISIBLE);
			cannotClaimContentView.setText("您已领取");
			break;
		default:
			break;
		}
		super.show();
	}

}
