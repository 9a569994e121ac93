/*
 * Part of the in-process replacement of the Rong IM client (see RongIMClient): a conversation as
 * getConversationList gives it.
 */
package io.rong.imlib.model;

/**
 * Only PRIVATE and CHATROOM exist here, with their real values; the real enum has more types.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1),
        CHATROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final int latestMessageId;

    public Conversation(ConversationType conversationType, String targetId, int latestMessageId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessageId = latestMessageId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }
}
