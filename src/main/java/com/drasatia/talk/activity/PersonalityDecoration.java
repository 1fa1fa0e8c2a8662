/*
 * Lets the user preview profile decorations on a header preview and buy them, using a headwear
 * layer, a pendant layer, an animated effect and a background. The store and owned-item tab
 * fragments report taps through onItemAction, which draws the item on the header and decides
 * whether the buy button is enabled. Buying is a chain: onClick reads the count and shows a
 * confirm dialog, onItemChanged checks the fee against the balance, requestBuyDecoration posts the
 * order, and onSuccess shows a success dialog that saves and reloads the owned list. The balance
 * is fetched on resume and shared with the application object, so the fee check can fall back to
 * the shared copy. initData reads giftDialog and viewPager, so it relies on initListeners having
 * run first.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.entity.BackgroundConfigRes;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationDynamicRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.entity.NumberConfigRes;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.fragment.BaseTabFragment;
import com.drasatia.talk.fragment.VipFragment;
import com.drasatia.talk.library.DecorationManager;
import com.drasatia.talk.library.PresentDecorationManager;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.ThemeColorCache;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.AutoLinkTextView;
import com.drasatia.talk.widget.GiftSelectPopup;
import com.drasatia.talk.widget.PersonHomeAnimatorView;
import com.drasatia.talk.widget.callback.ItemActionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalityDecoration extends BaseActivity implements AutoLinkTextView.OnUrlClickListener, ItemActionListener {

	/**
	 * Inflated once and handed to the gift number holder so the number panels can attach to the
	 * page root.
	 */
	private View rootView;

	/**
	 * Dialog ids passed to showConfirmDialog; the same ids come back as the index in onItemChanged
	 * and onIndexSelected, which route each step of the buy flow.
	 */
	public static final int DIALOG_CONFIRM_BUY = 100;
	public static final int DIALOG_BUY_SUCCESS = 101;
	public static final int DIALOG_CONFIRM_PAY = 102;

	private View headerArea;

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	com.drasatia.talk.viewholder.PersonHomeHolder headerHolder;
	private PersonHomeAnimatorView dynamicEffectView;
	com.drasatia.talk.viewholder.GiftNumberViewHolder giftDialog;
	/**
	 * Order is fixed: index 0 is the store page, which onUrlClick selects, and index 1 is the
	 * owned decorations page.
	 */
	private List<BaseTabFragment> decorationPages;
	com.drasatia.talk.fragment.PersonalityDecorationFragment storePage;
	private com.drasatia.talk.fragment.DecorationFragment myDecorationPage;
	private com.drasatia.talk.adapter.DecorationPagerAdapter pagerAdapter;

	private NumberConfigRes numberConfig;
	/**
	 * Store item being previewed, kept only while PresentDecorationManager reports it in use; null
	 * leaves buying disabled. It is read by the buy click, the fee check, the buy request and the
	 * success save.
	 */
	private DecorationConfigRes decorationConfig;
	/**
	 * Last balance parsed from the balance response; also stored on the application object.
	 */
	private Balance balance;
	/**
	 * Quantity parsed when buy is tapped, later used for both the fee and the order request.
	 */
	private int buyCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.layout_personality_decoration, null);
		setContentView(rootView);
		initUi();
	}

	@Override
	protected void onDestroy() {
		// headerHolder and dynamicEffectView are assigned together in initListeners, so this one
		// check covers both.
		if (headerHolder != null) {
			dynamicEffectView.reset();
			headerHolder.getPendantGif().release();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Refreshes the balance each time the page returns, for example after the payment screen
		// opened from DIALOG_CONFIRM_PAY.
		loadAccountBalance();
		super.onResume();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.personalityDecorationTitle);
		toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(0));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow goes through onBackPressed so it follows the same close-or-rebuild logic as
		// the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initListeners() {
		viewPager = (ViewPager) findViewById(R.id.personality_decoration_page);
		tabIndicator = (TabPageIndicator) findViewById(R.id.personality_decoration_tab);
		dynamicEffectView = (PersonHomeAnimatorView) findViewById(R.id.person_home_dy_effect);

		headerArea = findViewById(R.id.personality_header_area);
		headerHolder = new com.drasatia.talk.viewholder.PersonHomeHolder(headerArea);
		ImageLoader.getInstance().displayImage(JuziApplication.getUserInfo().getUser().getUserBasic().getHeaderThumb(),
				headerHolder.getHeaderImage(), ImageOptionsFactory.getAvatarOptions(JuziApplication.getGender()));

		// Profile details and audio are hidden so only the avatar and decoration layers show; the
		// background starts at the default image.
		headerHolder.getDetailLayout().setVisibility(View.INVISIBLE);
		headerHolder.getAudioPlayItem().setVisibility(View.GONE);
		headerHolder.getPendantBg().setVisibility(View.VISIBLE);
		headerHolder.getPendantBg().setImageResource(R.drawable.person_home_default_bg);

		View numInputArea = findViewById(R.id.gift_num_input_area);
		View numSelectArea = findViewById(R.id.gift_num_select_area);

		// The gift quantity panel is reused for buying: the send button is relabelled and the
		// private-send controls hidden.
		giftDialog = new com.drasatia.talk.viewholder.GiftNumberViewHolder(this, rootView, numSelectArea, numInputArea, this,
				new PersonalityDecorationClickListener(this));
		giftDialog.getSendButton().setText(getString(R.string.giftBuy));
		giftDialog.getPrivateCheck().setVisibility(View.GONE);
		giftDialog.getPrivateHint().setVisibility(View.GONE);

		// Stays disabled until applyDecorationConfig accepts a purchasable store item.
		setBuyEnabled(false);
	}

	@Override
	protected void initData() {
		loadAccountBalance();

		decorationPages = new ArrayList<BaseTabFragment>();
		storePage = new com.drasatia.talk.fragment.PersonalityDecorationFragment();
		storePage.setCallback(this);
		myDecorationPage = new com.drasatia.talk.fragment.DecorationFragment();
		myDecorationPage.setCallback(this);
		decorationPages.add(storePage);
		decorationPages.add(myDecorationPage);

		pagerAdapter = new com.drasatia.talk.adapter.DecorationPagerAdapter(this, decorationPages);

		// Quantity presets are read from the IM preferences under this key and passed to the
		// quantity panel.
		numberConfig = (NumberConfigRes) PrefsObjectStore.getObject(PreferencesUtil.getInstance().getImDataPrefs(),
				"decoration_number_list");
		giftDialog.setConfig(numberConfig);

		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new PersonalityDecorationPageListener(this));
	}

	public void loadAccountBalance() {
		AppClient.getInstance().get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null,
				new SynchronousResponseHandler(this, this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewPersonalityDecoration);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gift_send:
			// With no store item previewed the click does nothing.
			if (decorationConfig != null) {
				String decorateDesc = "";
				// An unmatched type leaves an empty description in the confirm text.
				switch (decorationConfig.getDecorationType()) {
				case 0:
					decorateDesc = "头饰";
					break;
				case 1:
					decorateDesc = "挂件";
					break;
				case 2:
					decorateDesc = "动效";
					break;
				}
				// If the count text is not a decimal integer, nothing is bought. The value is kept
				// because the balance check and the buy request both read it later.
				try {
					buyCount = Integer.parseInt(giftDialog.getNumText().getText().toString());
				} catch (NumberFormatException e) {
					break;
				}
				showConfirmDialog(DIALOG_CONFIRM_BUY, getString(R.string.dialogDecorateByTitle),
						String.format(getString(R.string.dialogDecorateBuyContent), buyCount, decorationConfig.getName(), decorateDesc),
						getString(R.string.dialogYes), getString(R.string.dialogNo));
			}
			break;
		}
	}

	@Override
	public void onItemAction(BaseEntity itemData, int from) {
		// from names the layer: 0 drives the headwear image, 1 the pendant image, 2 the animated
		// effect and 10 the background; other values are ignored. Store configs also update buy
		// state, owned items only redraw.
		switch (from) {
		case 0:
		case 1:
		case 2: {
			if (itemData instanceof DecorationConfigRes) {
				DecorationConfigRes config = (DecorationConfigRes) itemData;
				applyDecorationConfig(config);
				applyConfigDecorationAt(config, from);
			} else if (itemData instanceof DecorationMyRes) {
				DecorationMyRes myConfig = (DecorationMyRes) itemData;
				onMyDecorationReceived(myConfig);
				applyMyDecorationAt(myConfig, from);
			}
			break;
		}
		case 10:
			applyBackground((BackGroundRes) itemData);
			break;
		}
	}

	private void applyDecorationConfig(DecorationConfigRes config) {
		// 如果正在使用的配置是当前的配置，才会设置为当前配置
		decorationConfig = PresentDecorationManager.getInstance().isDecorationInUse(config) ? config : null;
		// A previewed item whose grade is not normal cannot be bought here, so the button stays
		// off even though the preview shows it.
		if (decorationConfig != null && decorationConfig.getGradeTypeEnum() != DecorationConfigRes.GradeType.GRADE_NORMAL) {
			setBuyEnabled(false);
		} else {
			setBuyEnabled(decorationConfig != null ? true : false);
		}
	}

	private void onMyDecorationReceived(DecorationMyRes myConfig) {
	}

	@Override
	public void onBackPressed() {
		// Until the worn items have loaded nothing is saved, and so no save response closes the
		// page; it closes at once.
		if (!DecorationManager.getInstance().isEnabled()) {
			super.onBackPressed();
			return;
		}
		// The page stays open; each tab rebuilds its adapter instead.
		for (BaseTabFragment tab : decorationPages) {
			tab.createAdapter();
		}
	}

	/**
	 * Takes the first in-use entry of each list. When apply is true each is registered with
	 * DecorationManager, the header is redrawn and the manager is marked enabled. All four lists
	 * must be non-null.
	 */
	public void applyInUseDecorations(boolean apply, List<DecorationMyRes> headwearList,
			List<DecorationMyRes> pendantList, List<DecorationMyRes> dynamicList, List<BackGroundRes> backgroundList) {
		DecorationMyRes headwear = null;
		for (DecorationMyRes myConf : headwearList) {
			if (myConf.isInuse()) {
				headwear = myConf;
				if (apply) {
					DecorationManager.getInstance().wearDecoration(myConf);
				}
				break;
			}
		}
		DecorationMyRes pendant = null;
		for (DecorationMyRes myConf : pendantList) {
			if (myConf.isInuse()) {
				pendant = myConf;
				if (apply) {
					DecorationManager.getInstance().wearDecoration(myConf);
				}
				break;
			}
		}
		DecorationMyRes dynamic = null;
		for (DecorationMyRes myConf : dynamicList) {
			if (myConf.isInuse()) {
				dynamic = myConf;
				if (apply) {
					DecorationManager.getInstance().wearDecoration(myConf);
				}
				break;
			}
		}
		BackGroundRes background = null;
		for (BackGroundRes itemData : backgroundList) {
			if (itemData.isInuse()) {
				background = itemData;
				if (apply) {
					DecorationManager.getInstance().applyBackground(background, true);
				}
				break;
			}
		}
		if (apply) {
			// A layer with no in-use entry passes null, which hides the headwear or pendant and
			// stops the effect; a null background leaves the current image.
			applyMyImageB(headwear);
			applyMyImageA(pendant);
			applyDynamicDecoration(dynamic);
			applyBackground(background);
			// Set last, after wearing, so onBackPressed stops closing at once only when the worn
			// state is applied.
			DecorationManager.getInstance().setEnabled(true);
		}
	}

	private void applyMyDecorationAt(DecorationMyRes itemData, int from) {
		switch (from) {
		case 0:
			applyMyImageB(itemData);
			break;
		case 1:
			applyMyImageA(itemData);
			break;
		case 2:
			applyDynamicDecoration(itemData);
			break;
		}
	}

	private void applyConfigDecorationAt(DecorationConfigRes itemData, int from) {
		switch (from) {
		case 0:
			applyConfigImageB(itemData);
			break;
		case 1:
			applyConfigImageA(itemData);
			break;
		case 2:
			applyConfigDynamic(itemData);
			break;
		}
	}

	/**
	 * A null item or config leaves the background untouched; otherwise the image shows only while
	 * the manager reports that background id in use, else the default returns.
	 */
	public void applyBackground(BackGroundRes itemData) {
		if (itemData != null) {
			BackgroundConfigRes config = itemData.getBackgroundConfigRes();
			if (config != null) {
				if (DecorationManager.getInstance().isBackgroundInUse(config.getBackgroundId())) {
					loadBackgroundImage(config);
				} else {
					resetBackground();
				}
			}
		}
	}

	public void applyDynamicDecoration(DecorationMyRes itemData) {
		// Stopped first so an earlier effect never keeps playing; a null item or an unused config
		// leaves nothing running.
		stopDynamicEffect();
		if (itemData != null) {
			DecorationConfigRes config = itemData.getDecorationConfigRes();
			if (config != null && DecorationManager.getInstance().isDecorationInUse(config)) {
				playDynamicEffect(config);
			}
		}
	}

	public void applyMyImageA(DecorationMyRes itemData) {
		if (itemData != null) {
			DecorationConfigRes config = itemData.getDecorationConfigRes();
			if (config != null && DecorationManager.getInstance().isDecorationInUse(config)) {
				loadDecorationImageA(config);
			} else {
				hideDecorationImageA();
			}
		} else {
			hideDecorationImageA();
		}
	}

	public void applyMyImageB(DecorationMyRes itemData) {
		if (itemData != null) {
			DecorationConfigRes config = itemData.getDecorationConfigRes();
			if (config != null && DecorationManager.getInstance().isDecorationInUse(config)) {
				loadDecorationImageB(config);
			} else {
				hideDecorationImageB();
			}
		} else {
			hideDecorationImageB();
		}
	}

	/**
	 * When the store item is not the one in use, the header falls back to the headwear actually
	 * worn, so deselecting restores the saved look.
	 */
	public void applyConfigImageB(DecorationConfigRes config) {
		if (config != null) {
			if (PresentDecorationManager.getInstance().isDecorationInUse(config)) {
				loadDecorationImageB(config);
			} else {
				applyMyImageB(DecorationManager.getInstance().getHeadwearSlot());
			}
		}
	}

	public void applyConfigImageA(DecorationConfigRes config) {
		if (config != null) {
			if (PresentDecorationManager.getInstance().isDecorationInUse(config)) {
				loadDecorationImageA(config);
			} else {
				applyMyImageA(DecorationManager.getInstance().getPendantSlot());
			}
		}
	}

	public void applyConfigDynamic(DecorationConfigRes config) {
		stopDynamicEffect();
		if (config != null) {
			if (PresentDecorationManager.getInstance().isDecorationInUse(config)) {
				playDynamicEffect(config);
			} else {
				applyDynamicDecoration(DecorationManager.getInstance().getDynamicSlot());
			}
		}
	}

	public void playDynamicEffect(DecorationConfigRes config) {
		// A null or empty frame list leaves the view as the caller's reset left it.
		List<DecorationDynamicRes> dynamicResList = config.getDecorationDynamic();
		if (dynamicResList != null && !dynamicResList.isEmpty()) {
			dynamicEffectView.setDynamicResList(dynamicResList);
			dynamicEffectView.start();
		}
	}

	public void stopDynamicEffect() {
		dynamicEffectView.reset();
	}

	public void loadBackgroundImage(BackgroundConfigRes config) {
		ImageLoader.getInstance().displayImage(config.getBackgroundSource(), headerHolder.getPendantBg(), ImageOptionsFactory.getDefaultOptions());
	}

	public void resetBackground() {
		headerHolder.getPendantBg().setImageResource(R.drawable.person_home_default_bg);
	}

	public void loadDecorationImageA(final DecorationConfigRes config) {
		// A disk-cache hit shows the GIF at once; otherwise the image is fetched and
		// DecorationImageALoadListener receives the completion.
		File source = ImageLoader.getInstance().getDiskCache().get(config.getNormalImg());
		if (ToastUtil.isFileAvailable(source)) {
			ToastUtil.displayGif(source, config.getNormalImg(), headerHolder.getPendantGif());
		} else {
			ImageLoader.getInstance().loadImage(config.getNormalImg(), new ImageSize(1, 1), ImageOptionsFactory.getPlainOptions(),
					new DecorationImageALoadListener(this, config));
		}
	}

	public void hideDecorationImageA() {
		headerHolder.getPendantGif().setVisibility(View.GONE);
	}

	public void loadDecorationImageB(final DecorationConfigRes config) {
		File source = ImageLoader.getInstance().getDiskCache().get(config.getNormalImg());
		if (ToastUtil.isFileAvailable(source)) {
			ToastUtil.displayGif(source, config.getNormalImg(), headerHolder.getHeadressGif());
		} else {
			ImageLoader.getInstance().loadImage(config.getNormalImg(), new ImageSize(1, 1), ImageOptionsFactory.getPlainOptions(),
					new DecorationImageBLoadListener(this, config));
		}
		// The headwear layer is made visible whether the GIF came from cache or is still loading.
		headerHolder.getHeadressGif().setVisibility(View.VISIBLE);
	}

	public void hideDecorationImageB() {
		headerHolder.getHeadressGif().setVisibility(View.GONE);
	}

	public void setBuyEnabled(boolean enabled) {
		giftDialog.getSendButton().setEnabled(enabled);
	}

	@Override
	public void onIndexSelected(int index) {
		super.onIndexSelected(index);
		switch (index) {
		case DIALOG_BUY_SUCCESS:
			// This path reloads the owned list without saving the bought item.
			myDecorationPage.loadDecoration();
			break;
		case GiftSelectPopup.REQUEST_VIP_UPGRADE: {
			// Drops the previewed background, puts the saved one back and refreshes the manager
			// for this page.
			DecorationManager.getInstance().clearBackground();
			DecorationManager.getInstance().restoreSavedBackground();
			DecorationManager.getInstance().refresh(this);
		}
			break;
		}
	}

	@Override
	public void onItemChanged(int index) {
		super.onItemChanged(index);
		switch (index) {
		case DIALOG_CONFIRM_PAY: {
			startActivity(new Intent(this, AccountPayActivity.class));
		}
			break;
		case DIALOG_CONFIRM_BUY: {
			// Example: a price of 5.0 bought 3 times gives 15.0; a balance of 12.0 fails the check
			// and opens the pay dialog.
			double feeAmount = decorationConfig.getAmount() * buyCount;
			double balanceAmount = 0.0;
			// During an active call the call tracker's remaining balance is used instead of the
			// account balance.
			if (ToastUtil.isCallActive()) {
				balanceAmount = CallBalanceTracker.getInstance().getRemainingBalance();
			} else {
				// If no balance response has arrived yet, the application's copy is used; if both
				// are null the balance stays 0.0, so any positive fee leads to the pay dialog.
				if (balance == null) {
					balance = JuziApplication.getInstance().getBalance();
				}
				if (balance != null) {
					balanceAmount = balance.getBalance();
				}
			}
			if (balanceAmount >= feeAmount) {
				requestBuyDecoration();
			} else {
				setBuyEnabled(true);
				showConfirmDialog(DIALOG_CONFIRM_PAY, getString(R.string.dialogDecorateByTitle), getString(R.string.dialogPayContent),
						getString(R.string.dialogPayOK), getString(R.string.dialogCancel));
			}
		}
			break;
		case DIALOG_BUY_SUCCESS:
			// The bought config is saved into the owned list before the list reloads.
			myDecorationPage.saveDecoration(decorationConfig);
			myDecorationPage.loadDecoration();
			break;
		case GiftSelectPopup.REQUEST_VIP_UPGRADE: {
			// Opens the VIP purchase page in the external-link screen.
			Intent intent = new Intent(PersonalityDecoration.this, WebExternalLinkActivity.class);
			intent.putExtra("url", VipFragment.getPurchaseUrl(true));
			startActivity(intent);
		}
			break;
		}
	}

	private void requestBuyDecoration() {
		showCancelableLoading(false, "");
		// The response reaches onSuccess or onFailure under DECORATE_BUY.
		ApiRequests.buyDecoration(decorationConfig.getDecorationConfigId(), buyCount,
				new SynchronousResponseHandler(this, this, ApiEndpoint.DECORATE_BUY));
	}

	@Override
	public void onSuccess(String response, ApiEndpoint endpoint) {
		super.onSuccess(response, endpoint);
		switch (endpoint) {
		case USER_ME_ACCOUNT_BALANCE: {
			// Stored on the application too, so the fee check can use it from the shared copy.
			balance = Balance.parse(response);
			JuziApplication.getInstance().setBalance(balance);
		}
			break;
		case DECORATE_BUY: {

			ResponseResult result = ResponseResult.parse(response);
			// A null parse or a false result both end in the failure toast.
			if (result != null && result.getResult()) {
				// The balance is refreshed after buying: through the call tracker during a call,
				// else by a new account request handled by the case above.
				if (ToastUtil.isCallActive()) {
					CallBalanceTracker.getInstance().requestBalance(true);
				} else {
					loadAccountBalance();
				}
				// Its answer arrives as DIALOG_BUY_SUCCESS, which saves and reloads the owned
				// list.
				showConfirmDialog(DIALOG_BUY_SUCCESS, getString(R.string.dialogDecorateSuccessTitle), getString(R.string.dialogDecorateSuccessContent),
						getString(R.string.dialogYes), getString(R.string.dialogNo));
			} else {
				ToastUtil.showToast("购买失败");
			}
		}
			break;
		}
	}

	@Override
	public void onFailure(String response, ApiEndpoint endpoint) {
		super.onFailure(response, endpoint);
		switch (endpoint) {
		case DECORATE_BUY:
			ToastUtil.showToast("购买失败");
			break;
		case DECORATE_SAVE:
			ToastUtil.showToast("装扮失败");
			break;
		}
	}

	@Override
	public void onUrlClick(String url, View widget) {
		// Only this link text acts, jumping to the store tab; any other url is ignored.
		if (url.equals("DecorationStore")) {
			viewPager.setCurrentItem(0);
		}
	}
}
