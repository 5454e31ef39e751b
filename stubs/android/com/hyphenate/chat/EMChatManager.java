// Stand-in for the IM SDK's chat manager: keeps each user's conversations in memory (the local
// client has no database) and loads them for the logged-in user.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Loads the logged-in user's conversations; nothing is loaded while nobody is logged in. */
    public synchronized void loadAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return;
        }
        Map<String, EMConversation> userConversations = conversationsByUser.get(user);
        if (userConversations == null) {
            userConversations = new HashMap<>();
            conversationsByUser.put(user, userConversations);
        }
        conversations = userConversations;
    }

    /** The loaded conversation with this id and type, or null when there is none. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null || conversation.getType() != type) {
            return null;
        }
        return conversation;
    }

    /** The loaded conversation with this id, made when asked to; null while nobody is logged in. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        if (client.getCurrentUser() == null) {
            return null;
        }
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Keeps the message in the conversation with its receiver (the local client has no peer). */
    public synchronized void sendMessage(EMMessage message) {
        getConversation(message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true)
                .addMessage(message);
    }

    synchronized void unload() {
        conversations = new HashMap<>();
    }

    synchronized void reset() {
        conversationsByUser.clear();
        unload();
    }
}
