/*
 * Shows the contact list by adding a ContactFragment to the contact_container layout, giving it
 * the count label as its header view before the add is committed. Page callbacks received by the
 * activity go to the base class first and are then forwarded to the fragment.
 */
package com.drasatia.talk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.fragment.ContactFragment;

public class ContactActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private ContactFragment contactFragment;
    private FragmentTransaction transaction;

    private TextView numText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_container);
        initUi();
        // initFragment runs after initUi because it passes numText, which initListeners looks up,
        // to the fragment.
        initFragment();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        numText = (TextView) findViewById(R.id.contact_num);
    }

    @Override
    protected void initData() {

    }


    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        contactFragment = new ContactFragment();
        contactFragment.setHeaderView(numText);
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contact_container, contactFragment);
        commitTransaction(transaction);
    }

    /**
     * If commit throws IllegalStateException, for example after state was saved, the contact
     * fragment is added in a new transaction allowing state loss, so it is still added. Other exceptions are only
     * logged. A null transaction is ignored.
     */
    private void commitTransaction(FragmentTransaction t) {
        if (t != null) {
            try {
                t.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                fragmentManager.beginTransaction()
                        .add(R.id.contact_container, contactFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewFragmentContainer);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRangeChanged(int code, int result) {
        super.onRangeChanged(code, result);
        // contactFragment is created in onCreate, so forwarding assumes both callbacks arrive
        // after that.
        contactFragment.onPageResult(code, result);
    }

    @Override
    public void onItemChanged(int index) {
        super.onItemChanged(index);
        contactFragment.onPageCode(index);
    }
}
