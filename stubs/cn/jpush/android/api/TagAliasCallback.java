package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush Android SDK's callback of setAliasAndTags: it gets the result code and
 * the alias and tags that were asked for.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
