/*
 * Holds a list of UserBasic contacts with a version number and parses one from JSON through Gson.
 * parse returns null both for input that ToastUtil.isEmpty rejects and for JSON that Gson fails
 * on, after printing the stack trace, so callers must treat null as nothing parsed.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class Contacts extends BaseEntity {
    private static final long serialVersionUID = -5902708725662875237L;

    private List<UserBasic> users;

    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public static Contacts parse(String json) {
        if (!ToastUtil.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, Contacts.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public List<UserBasic> getUsers() {
        return users;
    }

    public void setUsers(List<UserBasic> users) {
        this.users = users;
    }
}
