/*
 * Hosts a two-step password reset. A phone verification fragment is added at first launch. When a
 * fragment calls onNavigate with RESET_PASSWORD, the activity swaps in the reset fragment on the
 * back stack and passes along any bundle. The activity registers itself as each fragment's
 * navigator, and each fragment is tagged with the path of its step.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.callback.NavigationListener;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.fragment.BaseFragment;
import com.drasatia.talk.fragment.ResetPwdFragment;
import com.drasatia.talk.fragment.VerifyPhoneFragment;

public class ResetPwdActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, NavigationListener {

    private BaseFragment verifyPhoneFragment;
    private BaseFragment resetPasswordFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * The last step set at first launch or requested through onNavigate; it also supplies the
     * fragment tag.
     */
    private PageType currentStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password);
        initUi();

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragments, and adding one again would stack a second verification page. fragmentManager
        // comes from initData, so this must follow initUi.
        if (savedInstanceState == null) {
            verifyPhoneFragment = new VerifyPhoneFragment();
            verifyPhoneFragment.setNavigator(this);
            transaction = fragmentManager.beginTransaction();
            currentStep = PageType.VERIFY_PHONE;
            transaction.add(R.id.reset_password_container, verifyPhoneFragment, currentStep.getPath());
            transaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow is routed through onBackPressed, the same path as the system Back
                // key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackStackChanged() {
        AppManager.log('i', tag, "Fragment 栈变化");
    }

    @Override
    public void onNavigate(PageType oldStep, PageType nextStep, Bundle bundle) {
        currentStep = nextStep;
        BaseFragment fragment = null;
        // Only RESET_PASSWORD is acted on; any other step updates currentStep but changes no
        // fragment.
        switch (currentStep) {
            case RESET_PASSWORD:
                resetPasswordFragment = new ResetPwdFragment();
                resetPasswordFragment.setNavigator(this);
                if (bundle != null) {
                    resetPasswordFragment.setArguments(bundle);
                }
                fragment = resetPasswordFragment;
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.reset_password_container, fragment, currentStep.getPath());
                // Put on the back stack so Back returns to the verification fragment instead of
                // leaving the activity.
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNavigateAnimated(PageType oldStep, PageType nextStep, Bundle bundle, boolean animated) {

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the manager keeps no reference to this finished
        // activity.
        fragmentManager.removeOnBackStackChangedListener(this);
        fragmentManager = null;
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewResetPwdContainer);
    }
}
