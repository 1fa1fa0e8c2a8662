/*
 * Hosts the withdrawal record screens in one container: a list fragment added on first creation,
 * and a detail fragment swapped in when a fragment asks to navigate. The activity is the
 * NavigationListener for both fragments. onNavigate replaces the container with the detail and
 * records the step on the back stack, so back returns to the list. fragmentManager is assigned in
 * initData, which must already have run inside initUi when onCreate begins the first transaction.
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
import com.drasatia.talk.fragment.BaseFragment;
import com.drasatia.talk.fragment.ExchangeDetailFragment;
import com.drasatia.talk.fragment.ExchangeListFragment;
import com.drasatia.talk.model.PageType;

public class AccountExchangeRecord extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, NavigationListener {

    private PageType currentPage;
    private BaseFragment listFragment;
    private BaseFragment detailFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_exchange_record);
        initUi();

        // Only on first creation; after a restore the FragmentManager brings the fragments back
        // itself, so adding again would put a second list in the container.
        if (savedInstanceState == null) {
            listFragment = new ExchangeListFragment();
            listFragment.setNavigator(this);
            fragmentTransaction = fragmentManager.beginTransaction();
            currentPage = PageType.EXCHANGE_LIST;
            // The page path doubles as the fragment tag.
            fragmentTransaction.add(R.id.exchange_record_container, listFragment, currentPage.getPath());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackStackChanged() {
        AppManager.log('i', tag, "Fragment \u6808\u53d8\u5316");
    }

    @Override
    public void onNavigate(PageType fromPage, PageType targetPage, Bundle args) {
        currentPage = targetPage;
        // Only EXCHANGE_DETAIL is handled; other targets update currentPage without changing any
        // fragment.
        switch (currentPage) {
            case EXCHANGE_DETAIL:
                detailFragment = new ExchangeDetailFragment();
                detailFragment.setNavigator(this);
                if (args != null) {
                    detailFragment.setArguments(args);
                }

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.exchange_record_container, detailFragment, currentPage.getPath());
                // Adding to the back stack lets back pop the detail and show the list again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onNavigateAnimated(PageType fromPage, PageType targetPage,
            Bundle args, boolean visible) {

    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the field is cleared, so the manager keeps no reference
        // to the finished activity.
        fragmentManager.removeOnBackStackChangedListener(this);
        fragmentManager = null;
        super.onDestroy();
    }
    
    @Override
    protected String getPageName() {
    	return JuziApplication.mContext.getString(R.string.viewAccountExchangeRecord);
    }
}
