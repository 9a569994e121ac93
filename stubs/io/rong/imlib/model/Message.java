/*
 * Part of the in-process replacement of the Rong IM client (see RongIMClient): a sent or received
 * message. In a received private message the sender is the target.
 */
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final long sentTime;
    private final MessageContent content;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
            String senderUserId, long sentTime, MessageContent content) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.sentTime = sentTime;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getContent() {
        return content;
    }
}
