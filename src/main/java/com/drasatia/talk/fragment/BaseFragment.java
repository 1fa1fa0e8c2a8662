/*
 * Base for the app's pages. onAttach captures the host BaseActivity, the action bar and the
 * argument bundle; onCreate, which runs after it, uses that activity and restores the bundle from
 * saved state when there are no arguments. The bundle is written back in onSaveInstanceState under
 * "data", so it survives the process being killed. Pages are built from a PageType by createPage
 * and move between each other through an injected NavigationListener. onResume and onPause report
 * page start and end to Umeng analytics under getPageName(). A WeakHandler is created lazily for
 * subclasses' message work.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ItemClickListener;
import com.drasatia.talk.callback.MessageHandlerListener;
import com.drasatia.talk.callback.NavigationListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.library.WeakHandler;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements ItemClickListener, MessageHandlerListener, ResponseListener {

    /**
     * Set in onAttach to the full class name and used as the log tag; subclasses may overwrite it.
     */
    protected String tag;

    protected PageType pageType;
    /**
     * Non-null from onAttach until onDetach; the helpers below check it before use.
     */
    protected BaseActivity activity;
    protected InputMethodManager inputMethodManager;
    /**
     * Stays null until the host calls setNavigator.
     */
    protected NavigationListener navigator;
    /**
     * Points at this fragment from onAttach and is cleared in onDestroy.
     */
    protected BaseFragment selfRef;
    /**
     * Holds the arguments, or the bundle restored in onCreate after the process was killed.
     */
    protected Bundle data;
    /**
     * Created on first getPresenter call, with this fragment as its MessageHandlerListener.
     */
    protected WeakHandler presenter;


    /**
     * 为当前Fragment配置actionBar
     *
     * @param actionBar 需要配置的actionBar
     */
    protected void configureActionBar(android.support.v7.app.ActionBar actionBar) {
        // Turning the options menu on makes the home button reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Shows the title and hides the home icon; subclasses set the title after calling this.
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * 获取当前Fragment的actionBar
     *
     * @return
     */
    protected android.support.v7.app.ActionBar getSupportActionBarSafe() {
        // Fetches the bar again only when none is cached; after onDetach activity is null, so this
        // returns whatever is cached, which may be null.
        if (actionBar == null && activity != null) {
            AppManager.log('w', tag, "actionbar 为空");
            actionBar = activity.getSupportActionBar();
        }
        return actionBar;
    }

    /**
     * 设置初始参数
     *
     * @param bundle
     */
    public void setData(Bundle bundle) {
        // onAttach later replaces data with getArguments(), so a bundle set before attach does not
        // survive it.
        data = bundle;
    }

    /**
     * 当导航栏Toolbar按钮被按下时的回调
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // After onDetach activity is null; the event still counts as consumed.
                if (activity != null) {
                    activity.onBackPressed();
                }
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    /**
     * 用于在返回按钮被按下时，Fragment自己处理返回事件
     *
     * @return 返回true表示已经被处理过
     */
    public boolean handleBack() {
        // false means the page leaves the back event to its caller.
        return false;
    }

    protected WeakHandler getPresenter() {
        // Created once per fragment, so every later call returns the same handler.
        if (presenter == null)
            presenter = new WeakHandler(this);
        return presenter;
    }

    /**
     * 留给子类重写实现消息的处理
     *
     * @param msg
     */
    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onAttach(Activity activity) {
        // The fields are filled before super.onAttach, so they are ready for subclass code that
        // runs after it.
        tag = this.getClass().getName();
        this.activity = (BaseActivity) activity;
        actionBar = this.activity.getSupportActionBar();
        selfRef = this;
        // null when the fragment was created without arguments; onCreate may then restore it from
        // saved state.
        data = getArguments();

        if (data == null) {
            AppManager.log('w', tag, "初始参数data 为空");
        }
        AppManager.log('i', tag, "onAttach");

        this.setHasOptionsMenu(true);
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        AppManager.log('w', tag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Relies on activity being set by onAttach, which runs before onCreate.
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        AppManager.log('i', tag, "onCreate");
        // Saved state is used only when there were no arguments; the "data" key matches
        // onSaveInstanceState.
        if (data == null && savedInstanceState != null) {
            AppManager.log('w', tag, "后台被杀自起");
            data = savedInstanceState.getBundle("data");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppManager.log('i', tag, "onActivityCreated");
        // A non-null savedInstanceState means the fragment was re-created, so the bar is fetched
        // again from the new host.
        if (savedInstanceState != null) {
            AppManager.log('w', tag, "重新获取actionbar");
            actionBar = activity.getSupportActionBar();
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 当前Fragment的Activity (回调接口), 用于跳转页面
     *
     * @param navigator
     */
    public void setNavigator(NavigationListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClickEntity(View view, int position, BaseEntity entity) {

    }

    @Override
    public void onItemClickBundle(View view, int position, Bundle bundle) {

    }

    /**
     * 根据页面类型创建对应的Fragment
     *
     * @param type
     * @return
     */
    public static BaseFragment createPage(PageType type) {
        // Returns null when type is null or has no case below. For example, VISITORS_MEMBER gives
        // RecentVisitorsFragment, VISITORS_NORMAL gives RecentVisitorsFragment2, and OFFLINE gives
        // OfflineAnswerFragment.
        BaseFragment page = null;

        if (type != null) {
            switch (type) {
                case RESET_PASSWORD:
                    page = new ResetPwdFragment();
                    break;
                case ADD_CONTACT:
                    page = new AddContactFragment();
                    break;
                case TAG_GROUP:
                    page = new TagGroupFragment();
                    break;
                case VERIFY_PHONE:
                    page = new VerifyPhoneFragment();
                    break;
                case CONTACT:
                    page = new ContactFragment();
                    break;
                case NET_HEADER_PREVIEW:
                    page = new NetHeaderPreviewFragment();
                    break;
                case NET_HEADER_MORE:
                    page = new NetImageGridFragment();
                    break;
                case EXCHANGE_LIST:
                    page = new ExchangeListFragment();
                    break;
                case EXCHANGE_DETAIL:
                    page = new ExchangeDetailFragment();
                    break;
                case ENVELOP_SEND:
                    page = new SendEnvelopeFragment();
                    break;
                case ENVELOPE_DETAIL:
                    page = new EnvelopeDetailFragment();
                    break;
                case VIP:
                    page = new VipFragment();
                    break;
                case BINDINGPHONE:
                    page = new BindPhoneFragment();
                    break;
                case ANSWERPHONE:
                    page = new AnswerPhoneFragment();
                    break;
                case OFFLINE:
                    page= new OfflineAnswerFragment();
                    break;
                case BLACK_LIST:
                    page = new BlackListFragment();
                    break;
                case CALL_APPLY_DETAIL:
                    page =  new CallApplyDetailFragment();
                    break;
                case VERIFICATION:
                    page =  new VerificationFragment();
                    break;
                case ADDOFFLINECONTACT:
                    page = new OfflineContactFragment();
                    break;
                case EMOTION_STORE:
                    page = new EmoticonStoreFragment();
                    break;
                case EMOTION_STORE_DETAIL:
                    page = new EmoticonStoreDetailFragment();
                    break;
                case VISITORS_MEMBER:
                    page = new RecentVisitorsFragment();
                    break;
                case VISITORS_NORMAL:
                    page = new RecentVisitorsFragment2();
                    break;
                case ANONYMOUS_PRESENT:
                    page = new MessageListFragment();
                    break;

            }
        }

        return page;
    }


    /**
     * The name is passed to the analytics start and end calls in onResume and onPause.
     */
    protected abstract String getPageName();

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, under the same page name.
        MobclickAgent.onPageStart(getPageName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    public void onDestroy() {
        AppManager.log('w', tag, "onDestroy");
        // Drops the self reference set in onAttach.
        selfRef = null;

        super.onDestroy();
    }

    public void onDetach() {
        AppManager.log('w', tag, "onDetach");
        // Clearing activity makes the null checks in goBack, registerPage and unregisterPage skip
        // their calls once detached.
        activity = null;

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppManager.log('w', tag, "onSaveInstanceState");
        // Saved only when present, under the key that onCreate reads back.
        if (data != null) {
            outState.putBundle("data", data);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess(String result, ApiEndpoint type) {

    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onFailure(String result, ApiEndpoint type) {

    }

    @Override
    public void onFailure(String result) {

    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onPageTypeEvent(int eventCode, PageType pageType) {
    }

    public void onPageCode(int code) {

    }

    public void onPageResult(int requestCode, int resultCode) {

    }

    /**
     * Adds this page to the host's message listeners; unregisterPage removes it. Both do nothing
     * when detached.
     */
    protected void registerPage() {
        if (null != activity) {
            activity.addMessageListener(this);
        }
    }

    protected void unregisterPage() {
        if (null != activity) {
            activity.removeMessageListener(this);
        }
    }

    /**
     * Same as a hardware back press on the host; does nothing once detached.
     */
    protected void goBack() {
        if (null != this.activity) {
            this.activity.onBackPressed();
        }
    }

    /**
     * Cached bar, set in onAttach, fetched again in onActivityCreated after re-creation and lazily
     * in getSupportActionBarSafe.
     */
    private android.support.v7.app.ActionBar actionBar;
}
