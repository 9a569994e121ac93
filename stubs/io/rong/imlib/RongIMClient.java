/*
 * Replacement of the Rong IM client and its server, which can't be had here: a small working
 * one that keeps users, conversations, chat rooms and messages in this process and answers each
 * call on the caller's thread. A token names its user.
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real client, nothing is pushed while a user is connected: a private message reaches
 * its receiver only at that user's next connect or reconnect, and chat-room messages arrive only
 * when the room is joined. The static maps play the server, so they outlive init. The single
 * instance acts as whichever user connected last, so a test switches users by connecting again
 * with another token.
 */
public class RongIMClient {

    /**
     * Only three codes exist here, each with a text but no numeric value, unlike the real enum,
     * which lists many numbered codes.
     */
    public enum ErrorCode {
        CLIENT_NOT_INIT("client not initialised"),
        NOT_CONNECTED("not connected"),
        NOT_IN_CHATROOM("not in chat room");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * DISCONNECTED is the only status here, while the real enum also has connected, connecting
         * and other states. Nothing in this client reports a status itself; only RongServer does,
         * in tests.
         */
        enum ConnectionStatus {
            DISCONNECTED
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /**
     * One user's side of a conversation.
     */
    private static class Talk {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<Message>();
        int unread = 0;

        Talk(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int latestMessageId() {
            int latest = 0;
            for (Message message : messages) {
                latest = Math.max(latest, message.getMessageId());
            }
            return latest;
        }
    }

    private static RongIMClient instance = null;
    private static OnReceiveMessageListener receiveMessageListener = null;
    /**
     * The server's side reports connection changes here; package-private so that a test can too.
     */
    static ConnectionStatusListener connectionStatusListener = null;

    private static int lastMessageId = 0;
    private static final Map<String, List<Talk>> talks = new HashMap<String, List<Talk>>();
    /**
     * Private messages that wait for their receiver to connect, by receiver.
     */
    private static final Map<String, List<Message>> waiting = new HashMap<String, List<Message>>();
    private static final Map<String, List<Message>> rooms = new HashMap<String, List<Message>>();
    private static final Map<String, List<String>> joinedRooms = new HashMap<String, List<String>>();

    private String userId = null;
    private String lastUserId = null;

    public static void init(Context context, String appKey) {
        instance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (instance == null) {
            callback.onError(ErrorCode.CLIENT_NOT_INIT);
        } else if (token == null || token.trim().isEmpty()) {
            callback.onTokenIncorrect();
        } else {
            instance.login(token, callback);
        }
    }

    public void reconnect(ConnectCallback callback) {
        if (lastUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            login(lastUserId, callback);
        }
    }

    private void login(String user, ConnectCallback callback) {
        userId = user;
        lastUserId = user;
        callback.onSuccess(user);
        List<Message> messages = waiting.remove(user);
        if (messages != null) {
            deliver(messages);
        }
    }

    /**
     * Hands messages to the listener, each counted unread in its conversation.
     */
    private void deliver(List<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            Talk talk = talk(message.getConversationType(), message.getTargetId(), true);
            if (!talk.messages.contains(message)) {
                talk.messages.add(message);
                talk.unread++;
            }
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(message, messages.size() - 1 - i);
            }
        }
    }

    private Talk talk(Conversation.ConversationType type, String targetId, boolean create) {
        List<Talk> list = list(talks, userId);
        for (Talk talk : list) {
            if (talk.type == type && talk.targetId.equals(targetId)) {
                return talk;
            }
        }
        Talk talk = null;
        if (create) {
            talk = new Talk(type, targetId);
            list.add(talk);
        }
        return talk;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        long now = System.currentTimeMillis();
        if (userId == null) {
            callback.onError(new Message(0, type, targetId, null, now, content), ErrorCode.NOT_CONNECTED);
            return;
        }
        Message message = new Message(++lastMessageId, type, targetId, userId, now, content);
        talk(type, targetId, true).messages.add(message);
        // A private message is queued for its receiver rather than handed to a connected receiver
        // at once. The copy has the sender as its target, so on delivery it is filed under the
        // sender's conversation.
        if (type == Conversation.ConversationType.PRIVATE) {
            list(waiting, targetId).add(new Message(message.getMessageId(), type, userId, userId, now, content));
        } else {
            list(rooms, targetId).add(message);
        }
        callback.onAttached(message);
        callback.onSuccess(message);
    }

    /**
     * Joins the room, then delivers up to count of its latest messages from others.
     */
    public void joinChatRoom(String roomId, int count, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        list(joinedRooms, userId).add(roomId);
        callback.onSuccess();
        List<Message> fromOthers = new ArrayList<Message>();
        for (Message message : list(rooms, roomId)) {
            if (!userId.equals(message.getSenderUserId())) {
                fromOthers.add(message);
            }
        }
        int from = count <= 0 ? fromOthers.size() : Math.max(0, fromOthers.size() - count);
        deliver(fromOthers.subList(from, fromOthers.size()));
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else if (!list(joinedRooms, userId).remove(roomId)) {
            callback.onError(ErrorCode.NOT_IN_CHATROOM);
        } else {
            callback.onSuccess();
        }
    }

    public int getUnreadCount(Conversation.ConversationType type) {
        int count = 0;
        if (userId != null && type != null) {
            for (Talk talk : list(talks, userId)) {
                if (talk.type == type) {
                    count += talk.unread;
                }
            }
        }
        return count;
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Talk talk = userId == null ? null : talk(type, targetId, false);
        return talk == null ? 0 : talk.unread;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Talk talk = userId == null ? null : talk(type, targetId, false);
        if (talk == null) {
            return false;
        }
        talk.unread = 0;
        return true;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(conversations(null));
        }
    }

    public List<Conversation> getConversationList(Conversation.ConversationType type) {
        return userId == null ? null : conversations(type);
    }

    /**
     * The user's conversations of the type (all for null), latest first.
     */
    private List<Conversation> conversations(Conversation.ConversationType type) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Talk talk : list(talks, userId)) {
            if (type == null || talk.type == type) {
                list.add(new Conversation(talk.type, talk.targetId, talk.latestMessageId()));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return b.getLatestMessageId() - a.getLatestMessageId();
            }
        });
        return list;
    }

    /**
     * Messages older than oldestMessageId (-1: from the newest), newest first, at most count.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId,
            int oldestMessageId, int count) {
        if (userId == null) {
            return null;
        }
        List<Message> list = new ArrayList<Message>();
        Talk talk = talk(type, targetId, false);
        if (talk != null) {
            for (Message message : talk.messages) {
                if (oldestMessageId == -1 || message.getMessageId() < oldestMessageId) {
                    list.add(message);
                }
            }
        }
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return b.getMessageId() - a.getMessageId();
            }
        });
        return list.subList(0, Math.max(0, Math.min(count, list.size())));
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        Talk talk = userId == null ? null : talk(type, targetId, false);
        if (talk == null) {
            return false;
        }
        talk.messages.clear();
        talk.unread = 0;
        return true;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
            ResultCallback<Boolean> callback) {
        if (userId == null) {
            if (callback != null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        Talk talk = talk(type, targetId, false);
        boolean removed = talk != null && list(talks, userId).remove(talk);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }
}
