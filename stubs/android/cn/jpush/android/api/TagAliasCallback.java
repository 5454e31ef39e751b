// Stand-in for the push service's TagAliasCallback: answers JPushInterface.setAliasAndTags with
// a result code (0 for success), the alias and the tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
