/*
 * Keeps only the response's messages list; no other response data is held.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 通知类型的查询结果
 */
public class NfTypeInfo {
    private List<String> messages;

    public List<String> getMessages() {
        return messages;
    }
}
