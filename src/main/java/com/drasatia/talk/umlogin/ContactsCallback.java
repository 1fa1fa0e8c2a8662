/*
 * Handles a contacts response: it parses the body, stores the list version in the preferences
 * given to the constructor, and, when users are present, queues async database work to save their
 * basic records and to remove the friend relations built from them. Only the endpoint-aware
 * onSuccess does anything; both failure callbacks and the one-argument onSuccess are empty.
 */
package com.drasatia.talk.umlogin;

import android.content.SharedPreferences;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.Contacts;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.fragment.ContactFragment;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.List;

final class ContactsCallback implements ResponseListener {
    final SharedPreferences preferences;

    ContactsCallback(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onFailure(String msg, ApiEndpoint endpoint) {
    }

    @Override
    public void onSuccess(String msg, ApiEndpoint endpoint) {
        // A null parse result skips everything, including the version write.
        Contacts contacts = Contacts.parse(msg);
        if (contacts != null) {
            PreferencesUtil.putLong(this.preferences, "friendListVersion", contacts.getVersion());

            final List<UserBasic> friendBasics = contacts.getUsers();
            // An empty user list still records the new version but queues no database calls.
            if (!friendBasics.isEmpty()) {
                JuziSqliteManager.initDefaultDbName().saveUserBasicsAsync(friendBasics);
                JuziSqliteManager.initDefaultDbName().removeFriendRelationsAsync(
                        ContactFragment.toFriendRelations(friendBasics), true);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onSuccess(String result) {
    }
}
