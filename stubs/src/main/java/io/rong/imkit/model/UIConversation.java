// Stand-in for the Rong Cloud IMKit conversation list item (io.rong.imkit.model.UIConversation): what a
// row of the ConversationListFragment shows.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final String content;
    private int unReadMessageCount;

    public UIConversation(Conversation.ConversationType type, String targetId, String title, String content, int unread) {
        this.conversationType = type;
        this.targetId = targetId;
        this.title = title;
        this.content = content;
        this.unReadMessageCount = unread;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public String getConversationContent() {
        return content;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int count) {
        unReadMessageCount = count;
    }
}
