/*
 * Lets the user browse their owned decorations in four tabs (headwear, pendant, dynamic effect,
 * background) and wear the one they pick. Creating the fragment sends the DECORATE_ME request. Its
 * response fills each tab page, caches the four lists in the run-config preferences and passes
 * them to the host PersonalityDecoration activity. Saving goes through DecorationManager, which
 * runs a membership check first. The MEMBERS_INFO, DECORATE_SAVE and DECORATE_ME responses are
 * then handled in onSuccess and onFailure. The host activity is closed once a save succeeds or
 * fails.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonalityDecoration;
import com.drasatia.talk.adapter.DecorationTabAdapter;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.entity.VipMemberModel;
import com.drasatia.talk.entity.netresponse.DecorationMyNetRes;
import com.drasatia.talk.library.DecorationManager;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.GiftSelectPopup;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性装饰fragment
 */
public class DecorationFragment extends BaseTabFragment {


    List<BaseDecorationFragment> tabs;
    MyHeadwearPage headwearTab;
    MyPendantPage pendantTab;
    MyDyEffectPage dynamicEffectTab;
    MyBackgroundPage backgroundTab;
    /**
     * True until the first DECORATE_ME response is handled, so the host activity can tell the
     * initial load apart from later reloads.
     */
    private boolean firstLoad;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        // Requests the owned decorations as soon as the fragment is created; the response arrives
        // in onSuccess under DECORATE_ME.
        loadDecoration();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_decoration_fragment;
    }

    @Override
    public void init() {
        this.type = 1;
        tabs = new ArrayList<>();
        headwearTab = new MyHeadwearPage();
        pendantTab = new MyPendantPage();
        dynamicEffectTab = new MyDyEffectPage();
        backgroundTab = new MyBackgroundPage();

        // Every tab page reports its selection through the same callback, so selection handling is
        // shared across the four kinds.
        headwearTab.setSelectListener(callback);
        pendantTab.setSelectListener(callback);
        dynamicEffectTab.setSelectListener(callback);
        backgroundTab.setSelectListener(callback);

        tabs.add(headwearTab);
        tabs.add(pendantTab);
        tabs.add(dynamicEffectTab);
        tabs.add(backgroundTab);
        // The adapter receives the tabs in this order, which sets the order of the pager pages and
        // indicator titles.
        adapter = new DecorationTabAdapter(DecorationFragment.this, tabs);
    }


    /**
     * Wraps the chosen config item in a fresh DecorationMyRes and hands it to the shared
     * DecorationManager to mark it as worn.
     */
    public void saveDecoration(DecorationConfigRes selectItem) {
        DecorationMyRes decorationMyRes = new DecorationMyRes();
        decorationMyRes.setDecorationConfigRes(selectItem);
        DecorationManager.getInstance().wearDecoration(decorationMyRes);
    }

    @Override
    public void initViews(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.personality_decoration_tab_fragment);
        viewPager = (ViewPager) view.findViewById(R.id.personality_decoration_page_fragment);
        viewPager.setAdapter(adapter);
        // The indicator can only be linked after the pager has its adapter, so the order of these
        // two calls matters.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void createAdapter() {
        // Hands the save to DecorationManager together with this fragment, so the membership
        // response comes back here under MEMBERS_INFO.
        DecorationManager.getInstance().checkMembersAndSave((BaseActivity) getActivity(), this);
    }


    public void loadDecoration() {
        // The handler gets a null host, so this request does not depend on an activity being
        // attached.
        ApiRequests.fetchDecorateMe(new SynchronousResponseHandler(null, this, ApiEndpoint.DECORATE_ME));
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        super.onSuccess(response, endpoint);
        switch (endpoint) {
            case MEMBERS_INFO: {
                VipMemberModel vipMemberModel = VipMemberModel.parse(response, VipMemberModel.class);
                // The save only goes ahead when the parsed response exists, holds a members object
                // and reports membership. Any other response clears the app-wide VIP flag and
                // offers the upgrade dialog instead.
                if (vipMemberModel != null && vipMemberModel.getMembers() != null && vipMemberModel.getMembers().isMembers()) {
                    //是会员
                    DecorationManager.getInstance().saveDecorations(this);
                } else {
                    JuziApplication.getInstance().setVip(false);
                    showVipUpgradeDialog();
                }
                break;
            }
            case DECORATE_SAVE: {
                Activity activity = getActivity();
                if (activity != null) {
                    // RESULT_OK lets the activity that opened the decoration screen know the save
                    // succeeded.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            }
            case DECORATE_ME: {
                DecorationMyNetRes decorationMyNetRes = DecorationMyNetRes.parse(response, DecorationMyNetRes.class);
                SharedPreferences preferences = PreferencesUtil.getInstance().getUserPrefs("juzi_run_config");
                if (decorationMyNetRes != null) {
                    headwearTab.setItems(decorationMyNetRes.getHeadwear());
                    pendantTab.setItems(decorationMyNetRes.getPendant());
                    dynamicEffectTab.setItems(decorationMyNetRes.getDynamicdecoration());
                    backgroundTab.setItems(decorationMyNetRes.getBackground());
                    // Each owned list is stored under its own key, so other screens can read the
                    // last known decorations without a new request.
                    PrefsObjectStore.putObject(decorationMyNetRes.getBackground(), preferences, "decorationMyBackground");
                    PrefsObjectStore.putObject(decorationMyNetRes.getDynamicdecoration(), preferences, "decorationMyDyEffect");
                    PrefsObjectStore.putObject(decorationMyNetRes.getHeadwear(), preferences, "decorationMyHeadwear");
                    PrefsObjectStore.putObject(decorationMyNetRes.getPendant(), preferences, "decorationMyPendant");
                    // The response can arrive after the fragment has detached. The cast also
                    // requires the host to be a PersonalityDecoration.
                    if (getActivity() != null) {
                        ((PersonalityDecoration) getActivity()).applyInUseDecorations(firstLoad, decorationMyNetRes.getHeadwear(),
                                decorationMyNetRes.getPendant(), decorationMyNetRes.getDynamicdecoration(), decorationMyNetRes.getBackground());
                    }
                } else if (getActivity() != null) {
                    ((PersonalityDecoration) getActivity()).applyInUseDecorations(firstLoad, null, null, null, null);
                }
                // Cleared after every DECORATE_ME response, whether or not it parsed, so only the
                // first call passes true.
                firstLoad = false;
                break;
            }
        }
    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
        switch (endpoint) {
            case MEMBERS_INFO:
                // When membership cannot be fetched, the cached VIP flag decides. A VIP retries
                // the check-and-save path; anyone else gets the upgrade dialog.
                if (JuziApplication.getInstance().isVip()) {
                    createAdapter();
                } else {
                    showVipUpgradeDialog();
                }

                break;
            case DECORATE_SAVE:
                ToastUtil.showToast("装扮失败");
                if (getActivity() != null) {
                    // A failed save shows a failure toast and closes the screen without setting a
                    // result.
                    getActivity().finish();
                }
                break;
        }
        super.onFailure(response, endpoint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton manager's state so the next decoration screen starts fresh.
        DecorationManager.getInstance().reset();
    }

    /**
     * The host must be a BaseActivity. The dialog uses the VIP upgrade request code so the host
     * can route the user's answer.
     */
    private void showVipUpgradeDialog() {
        ((BaseActivity)getActivity()).showConfirmDialog(GiftSelectPopup.REQUEST_VIP_UPGRADE, null,
                "使用中的背景为会员专属，是否升级为会员？",
                "成为会员", "取消");
    }
}
