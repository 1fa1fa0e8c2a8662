/*
 * Stand-in for the JPush (极光推送) SDK's TagAliasCallback: the answer of setAliasAndTags, 0 for
 * success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
