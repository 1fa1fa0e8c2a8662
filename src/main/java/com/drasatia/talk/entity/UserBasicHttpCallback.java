/*
 * Bridges an HTTP user lookup to a BaseEntity.Callback. On success it first passes the parsed user
 * to the database's removeUserBasicAsync, then to onResult. A failure from the base handler goes
 * to onError.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.network.callback.BaseResponseHandler;

/**
 * Parses a UserBasic response and passes it to resultCallback. An unparseable or incomplete body
 * reaches neither onResult nor onError.
 */
final class UserBasicHttpCallback extends BaseResponseHandler{
    final BaseEntity.Callback resultCallback;
    UserBasicHttpCallback(BaseActivity activity, ResponseListener callback, boolean advance, final BaseEntity.Callback resultCallback){
        super(activity, callback, advance);
        this.resultCallback = resultCallback;
    }
    @Override
    public void handleSuccess(String result) {
        final UserBasic basic = UserBasic.parse(result, UserBasic.class);
        if(basic != null && basic.isComplete()){
            // The database call comes before onResult, and the callback does not use its result.
            JuziSqliteManager.initDefaultDbName().removeUserBasicAsync(basic);
            resultCallback.onResult(basic);
        }
    }

    @Override
    public void handleFailure(final String message){
        // The failure message is forwarded unchanged, and no database work is done on this path.
        resultCallback.onError(message);
    }
}
