/*
 * Shows the membership page: the user's nickname and avatar, a banner and privilege items from the
 * server, and a title, button texts and expiry line that depend on membership. The first view
 * creation sends a privilege request and a member-info request; onSuccess branches on the
 * endpoint, styling the page for members or non-members, or filling the ad container with
 * privilege rows. A loading footer stays in that container until a response arrives. The banner
 * and both buttons open the purchase page in a web activity, and returning from it asks for member
 * info again. The purchase switch read from preferences affects the title, button texts and URL.
 */
package com.drasatia.talk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.entity.MemberPrivilegeModel;
import com.drasatia.talk.entity.MemberPrivilegeRes;
import com.drasatia.talk.entity.MemberPrivilegeTitleAndImg;
import com.drasatia.talk.entity.VipMemberModel;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.widget.PullToLoadFooter;
import com.drasatia.talk.widget.callback.LoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VipFragment extends BaseFragment {

  private Button registerButton;
  private Button registerButtonBottom;
  private ImageView bannerImage;
  private PullToLoadFooter adView;
  private ImageView headImage;
  private TextView nickNameText;
  private TextView vipTipText;
  private LinearLayout adContainer;
  private View rootView;
  /**
   * 购买会员开关
   */
  private boolean memberPurchaseEnabled = true;

  /**
   * Page path used by the disabled-purchase branch of getPurchaseUrl; the enabled branch uses the
   * same literal directly.
   */
  public static String memberPurchasePath = "app/memberPurchase.html";

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    configureActionBar(getSupportActionBarSafe());
    // The root view is kept across onCreateView calls, so views are bound and the privilege
    // request sent only once; member info is requested again on reuse to restore the title.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_vip, container, false);
      initViews();
      loadVipInfo();
    } else {
      // A View can have only one parent, so the kept root is detached from its old container
      // before it is returned for the new one.
      ViewParent parent = rootView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(rootView);
      }
      AppClient.getInstance(activity)
          .get(ApiEndpoint.MEMBERS_INFO.getPath(), null,
              new SynchronousResponseHandler(activity, this, ApiEndpoint.MEMBERS_INFO));
    }
    return rootView;
  }

  @Override protected void configureActionBar(ActionBar actionBar) {
    super.configureActionBar(actionBar);
    actionBar.setTitle(getString(R.string.vipTitleNormal));
  }

  /**
   * Members always get the member title whatever the switch is; for non-members the purchase
   * switch picks one of the two other titles.
   */
  public static String getVipTitle(BaseActivity activity, boolean memberPurchaseEnabled,
      boolean isMember) {
    if (isMember) {
      return activity.getString(R.string.vipTitleMember);
    } else if (memberPurchaseEnabled) {
      return activity.getString(R.string.vipTitleMemberOff);
    } else {
      return activity.getString(R.string.vipTitleNormalOff);
    }
  }

  /**
   * Of the four combinations, only a non-member with purchase enabled gives the top and bottom
   * buttons different texts.
   */
  private void updateButtons(Button registerButton, Button registerButtonBottom,
      boolean memberPurchaseEnabled, boolean isMember) {
    if (isMember) {
      if (memberPurchaseEnabled) {
        registerButton.setText(getString(R.string.vipButtonContinue));
        registerButtonBottom.setText(getString(R.string.vipButtonContinue));
      } else {
        registerButton.setText(getString(R.string.vipButtonInto));
        registerButtonBottom.setText(getString(R.string.vipButtonInto));
      }
    } else {
      if (memberPurchaseEnabled) {
        registerButton.setText(getString(R.string.vipButtonContinueOffTop));
        registerButtonBottom.setText(getString(R.string.vipButtonContinueOffBottom));
      } else {
        registerButton.setText(getString(R.string.vipButtonIntoOff));
        registerButtonBottom.setText(getString(R.string.vipButtonIntoOff));
      }
    }
  }

  /**
   * 读取购买会员开关，未设置时默认开启
   */
  public static boolean isMemberPurchaseEnabled(Context context) {
    // A missing key defaults to 1, so purchase is enabled; any other stored value, e.g. 0,
    // disables it.
    int memberPurchase =
        PreferencesUtil.getInstance(context).getImDataPrefs().getInt("memberPurchase", 1);
    return memberPurchase == 1;
  }

  private void initViews() {
    bannerImage = (ImageView) rootView.findViewById(R.id.vip_banner);

    headImage = (ImageView) rootView.findViewById(R.id.img_vip_head);
    nickNameText = (TextView) rootView.findViewById(R.id.tv_vip_nick_name);
    vipTipText = (TextView) rootView.findViewById(R.id.tv_vip_tip_time);
    registerButton = (Button) rootView.findViewById(R.id.btn_vip_register);
    registerButtonBottom = (Button) rootView.findViewById(R.id.btn_vip_register_bottom);

    // The footer is shown in refreshing state as a loading indicator and is removed once a
    // response arrives.
    adView = new PullToLoadFooter(activity);
    adView.setState(LoadingLayout.LoadingState.REFRESHING);
    adContainer = (LinearLayout) rootView.findViewById(R.id.layout_vip_ad_container);
    adContainer.addView(adView);

    bannerImage.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    registerButtonBottom.setOnClickListener(this);
  }

  private void loadVipInfo() {
    // VIP介绍[查询权限]
    AppClient.getInstance(activity)
        .get(ApiEndpoint.MEMBER_PRIVILEGE.getPath(), null,
            new SynchronousResponseHandler(activity, this, ApiEndpoint.MEMBER_PRIVILEGE));
    memberPurchaseEnabled = isMemberPurchaseEnabled(activity);
    // Requires the application's user info chain down to the basic profile to be loaded already.
    nickNameText.setText(JuziApplication.getUserInfo().getUser().getUserBasic().getNickName());
    DisplayImageOptions gender = ImageOptionsFactory.getAvatarOptions(JuziApplication.getGender());
    ImageLoader.getInstance()
        .displayImage(JuziApplication.getUserInfo().getUser().getUserBasic().getHeaderThumb(),
            headImage, gender);
    AppClient.getInstance(activity)
        .get(ApiEndpoint.MEMBERS_INFO.getPath(), null,
            new SynchronousResponseHandler(activity, this, ApiEndpoint.MEMBERS_INFO));
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.vip_banner:
      case R.id.btn_vip_register:
      case R.id.btn_vip_register_bottom:
        Intent intent = new Intent(activity, WebExternalLinkActivity.class);
        // The URL is chosen from the switch value stored in the field, not read again from
        // preferences.
        intent.putExtra("url", getPurchaseUrl(this.memberPurchaseEnabled));
        // Any result from this activity, whatever its codes, is handled in onActivityResult by
        // asking for member info again.
        startActivityForResult(intent, 101);
        break;
    }
  }

  /**
   * Base URL from config plus page path and a fixed platform query; with base "B/" both branches
   * give "B/app/memberPurchase.html?phoneType=ANDROID" while the static path is unchanged.
   */
  public static String getPurchaseUrl(boolean memberPurchase) {
    String h5BaseUrl = ConfigManager.getInstance().getString("baseUrl");
    if (memberPurchase) {
      return h5BaseUrl + "app/memberPurchase.html" + "?phoneType=" + "ANDROID";
    } else {
      return h5BaseUrl + memberPurchasePath + "?phoneType=" + "ANDROID";
    }
  }

  @Override
  public void onSuccess(String content, ApiEndpoint api) {
    // Responses that arrive when activity or selfRef is null are dropped, so no views are touched.
    if (null == activity || null == selfRef) {
      return;
    }
    switch (api) {
      case MEMBERS_INFO:
        VipMemberModel vipMemberModel =
            VipMemberModel.parse(content, VipMemberModel.class);
        // A null model, null members or a false isMembers flag all count as non-member, which also
        // clears the expiry colour and VIP icon on the nickname.
        if (vipMemberModel == null ||
            vipMemberModel.getMembers() == null ||
            !vipMemberModel.getMembers().isMembers()) {
          JuziApplication.getInstance().setVip(false);
          getSupportActionBarSafe().setTitle(getVipTitle(activity, memberPurchaseEnabled, false));
          updateButtons(registerButton, registerButtonBottom, memberPurchaseEnabled, false);
          nickNameText.setTextColor(getResources().getColor(R.color.textColorNormal));
          nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
          JuziApplication.getInstance().setVip(true);
          getSupportActionBarSafe().setTitle(getVipTitle(activity, memberPurchaseEnabled, true));
          updateButtons(registerButton, registerButtonBottom, memberPurchaseEnabled, true);
          // The expiry text is the day count as a string, so its length sets how many characters
          // turn red.
          String vipTipTextStr = vipMemberModel.getMembers().getExpiredDays() + "";
          SpannableStringBuilder style =
              new SpannableStringBuilder(String.format(getString(R.string.expiredTime), vipTipTextStr));
          // The span always starts at index 7 (−1 + 8) and is as long as the day count; with 30
          // days it covers 7 to 9, so the expiredTime format must put the number at that position.
          int startIndex =  - 1 + 8;
          int endIndex = startIndex + vipTipTextStr.length(); //剩余天数显示为红色
          style.setSpan(new ForegroundColorSpan(0xffff0000), startIndex, endIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          vipTipText.setText(style);
          nickNameText.setTextColor(getResources().getColor(R.color.textColorVip));
          nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
              getResources().getDrawable(R.drawable.ic_online_vip), null);
        }
        break;
      case MEMBER_PRIVILEGE:
        MemberPrivilegeModel memberPrivilegeModel =
            MemberPrivilegeModel.parse(content, MemberPrivilegeModel.class);
        // If the privilege response cannot be parsed, the method returns here and the page is left
        // as it is.
        if (null == memberPrivilegeModel) {
          return;
        }
        MemberPrivilegeRes memberPrivilege = memberPrivilegeModel.getMemberPrivilege();
        String bannerUrlImg = memberPrivilege.getBannerUrlImg();
        ImageLoader.getInstance()
            .displayImage(bannerUrlImg, bannerImage, ImageOptionsFactory.getDefaultOptions());
        List<MemberPrivilegeTitleAndImg> titleAndImg = memberPrivilege.getTitleAndImg();
        // Each privilege item inflates one row with a bullet icon, title and image, appended to
        // the container in server order.
        for (MemberPrivilegeTitleAndImg valuse : titleAndImg) {
          View vip_item_layout = View.inflate(activity, R.layout.view_title_ad, null);
          TextView txt_vip_item_title = (TextView) vip_item_layout.findViewById(R.id.tv_ad);
          ImageView img_vip_item = (ImageView) vip_item_layout.findViewById(R.id.img_ad);
          txt_vip_item_title.setCompoundDrawablesWithIntrinsicBounds(
              getResources().getDrawable(R.drawable.blue_point_big), null, null, null);
          txt_vip_item_title.setText(valuse.getTitle());
          ImageLoader.getInstance()
              .displayImage(valuse.getImgUrl(), img_vip_item, ImageOptionsFactory.getDefaultOptions());
          adContainer.addView(vip_item_layout);
        }
        break;
    }
    // The footer is removed after either branch; a later response finds it gone already and the
    // removal has no effect.
    adContainer.removeView(adView);
  }

  @Override
  public void onFailure(String content, ApiEndpoint api) {
    if (null == activity || null == selfRef) {
      return;
    }
    // A failure also removes the footer before the superclass handles the error.
    adContainer.removeView(adView);
    super.onFailure(content, api);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Member info is requested again so the title, buttons and expiry line reflect any purchase
    // made on the web page.
    AppClient.getInstance(activity)
        .get(ApiEndpoint.MEMBERS_INFO.getPath(), null,
            new SynchronousResponseHandler(activity, this, ApiEndpoint.MEMBERS_INFO));
  }

  @Override
  protected String getPageName() {
    return getString(R.string.viewVIP);
  }
}
