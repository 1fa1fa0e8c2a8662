package com.drasatia.talk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The loading dialog of a BaseActivity. It is shown when it is given the token it belongs to; the
 * activity then closes it only for that same token.
 */
public class ProgressDialogFactory extends ProgressDialog {

    /** Token of the login loading, shared by the screens that show and end it. */
    private static final Object DEFAULT_TOKEN = new Object();

    private Object token;

    public ProgressDialogFactory(Context context, String message) {
        super(context);
        setCanceledOnTouchOutside(false);
        setIndeterminate(true);
        setMessage(TextUtils.isEmpty(message) ? "加载中…" : message);
    }

    public static Object getDefault() {
        return DEFAULT_TOKEN;
    }

    public Object getToken() {
        return token;
    }

    /** Stores the token and shows the dialog; null means any dismiss call closes it. */
    public void setToken(Object token) {
        this.token = token;
        if (!isShowing()) {
            show();
        }
    }
}
