/*
 * Hosts a BaseFragment page chosen by the PageType under "stackFragmentTag", which createIntent
 * stores alongside the page's arguments. On a fresh start the page is added with all launch extras
 * as its arguments. After a restore, only this activity is set again as navigator on the fragments
 * the manager rebuilt. Navigation replaces the container's page, optionally on the back stack, and
 * saved state keeps the current tag and launch arguments. Activity results and back keys go to the
 * current fragment, while range and item callbacks go to every BaseFragment.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.callback.NavigationListener;
import com.drasatia.talk.fragment.BaseFragment;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

/**
 * Fragment的载体Activity
 */
public class FragmentContainerActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, NavigationListener {

    private FragmentManager fragmentManager;//Fragment管理器
    private FragmentTransaction transaction;//切换事务
    private BaseFragment currentFragment;//当前被选择的Fragment
    /**
     * Holds the launch extras, which include the "stackFragmentTag" key.
     */
    private Bundle arguments;//Fragment的参数与PageTag的Tag
    private PageType currentTag;//当前被选择的Fragment标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container_transaction);
        initUi();
        if (savedInstanceState == null) {
            arguments = getIntent().getExtras();
            if (arguments != null) {//取得参数中的Fragment标识码
                restoreTag(arguments);//恢复Fragment标识
            }
            setupFragments(true);
        } else {
            AppManager.log('w', tag, "Activity 后台被杀自起动");
            if (arguments == null) {
                arguments = restoreArguments(savedInstanceState);//恢复参数
            }
            restoreTag(savedInstanceState);//恢复Fragment标识
            setupFragments(false);

        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化Fragment
     *
     * @param isFresh 是否初次建立，否则在Activity后台运行时被系统杀死导致，是复原的重建
     */
    private void setupFragments(boolean isFresh) {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // On the restore path no fragment is created and currentFragment stays null until the next
        // navigation, so onActivityResult and onKeyDown forward nothing until then.
        if (!isFresh) {
            attachListeners();//重新设置监听
        } else {
            currentFragment = BaseFragment.createPage(currentTag);
            // An unknown tag or a failed page creation shows an error toast and closes the
            // activity.
            if (currentFragment != null && currentTag != null) {

                if (arguments != null) {
                    currentFragment.setArguments(arguments);//设置Fragment参数
                }

                currentFragment.setNavigator(this);//设置页面跳转代理者
                transaction = fragmentManager.beginTransaction();

                // The page path is the fragment tag, so fragments can be found by PageType path.
                transaction.add(R.id.transaction_container, currentFragment, currentTag.getPath());//加入并显示在容器内

                commitSafely(transaction);//安全提交，防止异常闪退

            } else {
                ToastUtil.show("参数错误");//输入参数错误
                finish();
            }
        }

    }

    /**
     * 接受单例启动标识，在打开新的Activity时使用重新使用未销毁的Activity
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        AppManager.log('i', tag, "单例启动");

        // A reused instance reads the target and origin pages from the new extras and navigates
        // with back-stack entry. The same bundle becomes the new page's arguments.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            PageType stackTag = (PageType) bundle.getSerializable("stackFragmentTag");

            onNavigate((PageType) bundle.getSerializable("fromStackFragment"), stackTag, bundle);

        }

    }


    /**
     * 重新获取Activity时，把跳转监听重新设置到Fragment上
     */
    private void attachListeners() {
        // The navigator is not kept in saved state, so each restored BaseFragment gets this
        // activity again.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setNavigator(this);
                }
            }
        }
    }


    private void restoreTag(Bundle savedInstanceState) {
        currentTag = (PageType) savedInstanceState.getSerializable("stackFragmentTag");
    }

    private Bundle restoreArguments(Bundle savedInstanceState) {
        return savedInstanceState.getBundle("bundle");
    }


    @Override
    protected void initListeners() {

    }


    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onBackStackChanged() {
        AppManager.log('i', tag, "Fragment 栈变化");
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onNavigate(PageType from, PageType to, Bundle bundle) {
        // Plain navigation always adds the page to the back stack.
        onNavigateAnimated(from, to, bundle, true);
    }

    @Override
    public void onNavigateAnimated(PageType from, PageType to, Bundle bundle, boolean addBack) {

        // currentTag changes even if page creation then fails, and the failure is only logged.
        currentTag = to;
        currentFragment = BaseFragment.createPage(currentTag);

        if (currentFragment != null) {

            currentFragment.setNavigator(this);

            if (bundle != null) {

                // The origin page is stored in the arguments. With a null bundle the new page gets
                // no arguments and no origin.
                bundle.putSerializable("fromStackFragment", from);
                currentFragment.setArguments(bundle);
            }
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.transaction_container, currentFragment, currentTag.getPath());
            if (addBack) {
                // With a back-stack entry, back returns to the previous page, and
                // onBackStackChanged then refreshes the options menu.
                transaction.addToBackStack(null);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            commitSafely(transaction);
        } else {
            AppManager.log('e', tag, "跳转目标Fragment为空");

        }
    }

    private void commitSafely(FragmentTransaction transaction) {
        // Committed allowing state loss, so a change made after the activity state is saved still
        // goes through; it can be dropped if the activity is later restored. Exceptions are only
        // logged.
        if (transaction != null) {
            try {
                transaction.commitAllowingStateLoss();//确保提交成功
            } catch (IllegalStateException ill) {
                ill.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRangeChanged(int start, int range) {
        super.onRangeChanged(start, range);
        // Sent to every attached BaseFragment, not only the current one; the same applies in
        // onItemChanged.
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPageResult(start, range);
                }
            }
        }
    }

    @Override
    public void onItemChanged(int start) {
        super.onItemChanged(start);
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPageCode(start);
                }
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current tag, which may differ from the launch tag after navigation, together
        // with the launch arguments. The restore path in onCreate and onRestoreInstanceState reads
        // them back.
        outState.putSerializable("stackFragmentTag", currentTag);
        if (arguments != null) {
            outState.putBundle("bundle", arguments);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (arguments == null) {
            arguments = restoreArguments(savedInstanceState);
        }
        restoreTag(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        fragmentManager.removeOnBackStackChangedListener(this);
        fragmentManager = null;
        currentFragment = null;
        currentTag = null;

        super.onDestroy();
    }


    public static Intent createIntent(Context context, PageType tag, Bundle arguments) {

        Intent intent = new Intent(context, FragmentContainerActivity.class);
        // A null bundle is replaced with a new one. A caller's bundle is changed in place by
        // gaining the "stackFragmentTag" key.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("stackFragmentTag", tag);
        intent.putExtras(arguments);
        return intent;
    }


    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewFragmentContainer);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to currentFragment and are dropped when it is null.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page may consume the back key through handleBack(). Otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null && currentFragment.handleBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
