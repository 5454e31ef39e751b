// Stand-in for the IM SDK's EMMessage: one text message of a conversation kept by the local client.
package com.hyphenate.chat;

/**
 * Only text messages exist here: createTxtSendMessage sets the sender to the logged-in user (null
 * while logged out) and the time to now.
 */
public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;
    private ChatType chatType = ChatType.Chat;

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, content, System.currentTimeMillis());
    }

    EMMessage(String from, String to, String text, long msgTime) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
