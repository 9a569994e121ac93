/*
 * Bridges a Cocos2d-x Lua game to the RongIMClient chat SDK and to Android audio recording and
 * playback, all through static methods that Lua calls with UTF-8 byte arrays. Lua first calls init
 * with the activity, registers function handles through addEventListener, then calls luaInit to
 * start the SDK and connect. SDK outcomes arrive on SDK threads and are posted to the GL thread,
 * where the matching handle is retained, called with a plain string or JSON text, and released.
 * Unread counts, the private conversation list and history are returned synchronously as values or
 * JSON strings. Voice messages follow startRecorder, stopRecorder, then sendVoiceMessage, which
 * sends the file held in shared static state; recording and playback tasks run on a shared thread
 * pool that a successful leaveRoom shuts down.
 */
package com.peltetro.bitempire;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rongyun {
    /**
     * Returns null until init has run; every member is static, so the instance itself carries no
     * state.
     */
    public static Rongyun getInstance() {
        return instance;
    }

    public static Rongyun instance = null;

    /**
     * Set by init and used as the context for SDK init and permission checks and as the target of
     * runOnGLThread, so init must run before any other method here.
     */
    private static Cocos2dxActivity app;

    /**
     * Lua function handles: a value of 0 or below means no handle is registered, and -1 is the
     * starting value; callbacks read these fields when they run.
     */
    private static int connectListener = -1;
    private static int enterRoomListener = -1;
    private static int leaveRoomListener = -1;
    private static int sendMessageListener = -1;
    /**
     * The only handle that is public; it is set when Lua registers the receive event.
     */
    public static int receiveMessageListener = -1;
    private static int chatInitedListener = -1;
    private static int getHistoryMsgListener = -1;

    /**
     * Compared with the UTF-8 decoded event name that Lua passes to addEventListener.
     */
    private static String CHAT_RECEIVE_MESSAGE_EVENT = "rongyun_event_on_message";
    private static String CHAT_CONNECT_EVENT = "rongyun_event_on_connected";
    private static String CHAT_DISCONNECT_EVENT = "rongyun_event_on_disconnected";
    private static String CHAT_INITED_EVENT = "rongyun_event_on_inited";
    private static String CHAT_ENTER_ROOM_EVENT = "rongyun_event_on_enterroom";
    private static String CHAT_LEAVE_ROOM_EVENT = "rongyun_event_on_leaveroom";
    private static String CHAT_SEND_MESSAGE_EVENT = "rongyun_event_on_sendmessage";

    /**
     * Shared by connect and by the automatic reconnect, so both report through chatInitedListener;
     * it stays null until init builds it.
     */
    private static RongIMClient.ConnectCallback connectCallback = null;

    /**
     * Calling init again keeps the existing instance but replaces the activity, the connect
     * callback and both SDK listeners.
     */
    public static void init(Cocos2dxActivity _app) {
        if (instance == null) {
            instance = new Rongyun();
        }

        app = _app;


        // Each of the three outcomes sends one string to chatInitedListener: the user id on
        // success, the literal "token error" on a bad token, or the SDK error message.
        connectCallback = new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("RongIMClient", "connect:onTokenIncorrect");
                if(chatInitedListener > 0){
                    // Lua functions are called only from the GL thread, so the SDK callback thread
                    // hands the call over instead of calling Lua directly.
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The retain before the call and the release after it balance each
                            // other, so the handle stays registered and can be called again on a
                            // later outcome.
                            Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, "token error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String userId) {
                Log.d("RongIMClient", "融云connect:onSuccess " + userId);

                // With no handle registered, success is only logged.
                if (chatInitedListener <= 0) {
                    return;
                }

                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, userId);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d("RongIMClient", "融云connect:onError " + errorCode.getMessage());
                if (chatInitedListener <= 0) {
                    return;
                }

                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, errorCode.getMessage());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                    }
                });
            }
        };

        //消息监听
        RongIMClient.setOnReceiveMessageListener(new RongyunReceiveMessageListener(app));

        // 断线后自动重连
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Only the DISCONNECTED state triggers a reconnect; other states are ignored, and
                // a successful reconnect reports the user id to chatInitedListener again.
                if (connectionStatus == ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                    Log.d("rongyun", "融云连接状态监听--> " + connectionStatus.toString());
                    RongIMClient.getInstance().reconnect(connectCallback);
                }
            }
        });
    }
    /**
     * Decodes the app key, initialises the SDK with the application context, then connects with
     * the token; any exception, including a decoding failure, is swallowed and nothing is reported
     * to Lua.
     */
    public static void luaInit(byte[] appKey,byte[] token){
        try {
            RongIMClient.init(app.getApplicationContext(), new String(appKey,"UTF-8")  );
            Rongyun.connect(token);
        }
        catch (Exception e){

        }
    }
    public static void connect(byte[] token) {
        try {
            // Decoding the byte array with an explicit charset can throw a checked exception,
            // which is why this call sits inside try.
            RongIMClient.connect(new String(token,"UTF-8"), connectCallback);
        }
        catch (Exception e){

        }
    }

    /**
     * size goes to joinChatRoom unchanged. The outcome goes to enterRoomListener.
     */
    public static void enterRoom(byte[] roomId,int size) {
        try{
            RongIMClient c = RongIMClient.getInstance();
            // Held final so the callbacks can echo the room id back to Lua.
            final String id = new String(roomId,"UTF-8");
            c.joinChatRoom(id , size ,    new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // Code 1 marks success and code 0 failure; both cases carry the room id so Lua
                    // can tell which join finished.
                    callRoomListener(enterRoomListener, 1, id);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callRoomListener(enterRoomListener, 0, id);
                }
            });
        }
        catch (Exception e){

        }
    }

    /**
     * Returns without doing anything when roomId is null or when the SDK has no client instance.
     */
    public static void leaveRoom(byte[] roomId) {
        if (roomId == null) return;
        try {
            RongIMClient c = RongIMClient.getInstance();
            if (c == null) return;
            final String id = new String(roomId, "UTF-8");
            c.quitChatRoom(id, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // A successful leave ends all recorder work: the pool is shut down, which
                    // interrupts running tasks, and the recorder is released. The next
                    // startRecorder, stopRecorder or playRecorder creates a new pool. This runs on
                    // an SDK callback thread, not the GL thread, so it takes their lock.
                    synchronized (Rongyun.class) {
                        if (mExecutorService != null) {
                            mExecutorService.shutdownNow();
                            mExecutorService = null;
                        }
                    }
                    releaseRecorder();
                    Log.d("RongIMClient", "leaveRoom:onSuccess");
                    callRoomListener(leaveRoomListener, 1, id);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("RongIMClient", "leaveRoom:onError");
                    callRoomListener(leaveRoomListener, 0, id);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Reports a room outcome to Lua as {"code":code,"id":roomId}, only if listener is above 0.
     */
    private static void callRoomListener(final int listener, final int code, final String roomId) {
        if (listener <= 0) return;
        // The handle is captured as a parameter when the outcome arrives, unlike the send
        // callbacks, which read the static field when their Runnable runs. Example: joining room
        // "lobby" successfully sends {"code":1,"id":"lobby"} to enterRoomListener.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("code", code);
                    obj.put("id", roomId);

                    Cocos2dxLuaJavaBridge.retainLuaFunction(listener);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, obj.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends msg as a TextMessage to targetId; a type equal to PRIVATE.getValue() sends a private
     * message and any other value sends to a chatroom. The outcome goes to sendMessageListener as
     * {"code":1 or 0,"id":messageId}.
     */
    public static void sendMessage(int type, byte[] targetId, byte[] msg) {
        try {
            RongIMClient c = RongIMClient.getInstance();
            MessageContent content = new TextMessage(new String(msg,"UTF-8"));
            Conversation.ConversationType cType = Conversation.ConversationType.CHATROOM;
            if(type == Conversation.ConversationType.PRIVATE.getValue())
            {
                cType = Conversation.ConversationType.PRIVATE;
            }
            // Push content and push data are passed as null; the progress, cancel and attach
            // callbacks do nothing, and only success and error reach Lua.
            c.sendMessage(cType, new String(targetId,"UTF-8"), content, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(final Message message) {
                    // The handle is checked at callback time, so a handle registered after the
                    // send started still receives the result.
                    if (sendMessageListener <= 0) return;
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("code", 1);
                                // The SDK's own message id is the only key Lua gets to match this
                                // result with the message it sent.
                                obj.put("id", message.getMessageId());

                                Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, obj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onError(final Message message, RongIMClient.ErrorCode errorCode) {
                    if (sendMessageListener <= 0) return;
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("code", 0);
                                obj.put("id", message.getMessageId());

                                Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, obj.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            });



        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    //发送语音消息
    public static void sendVoiceMessage(int type, byte[] targetId, byte[] msg,int second)

    {
        // Sends the file from the most recent recording, not a file named by the caller; when
        // mRecorderFile is null because nothing was recorded or recorderFial cleared it, the call
        // does nothing and reports nothing.
        if(mRecorderFile != null)
        {
            try {
                Log.d("[sendVoiceMessage]", "sendVoiceMessage: msg" + new String(msg,"UTF-8")+"second"+second);
                // second becomes the voice duration, and the msg text is stored as the extra,
                // which getHistoryMessage later returns under "content".
                VoiceMessage vocMsg = VoiceMessage.obtain(Uri.fromFile(mRecorderFile), second);
                vocMsg.setExtra(new String(msg,"UTF-8"));
                RongIMClient c = RongIMClient.getInstance();
                Conversation.ConversationType cType = Conversation.ConversationType.CHATROOM;
                if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                    cType = Conversation.ConversationType.PRIVATE;
                }
                c.sendMessage(cType, new String(targetId, "UTF-8"), vocMsg, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(final Message message) {
                        if (sendMessageListener <= 0) return;
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("code", 1);
                                    obj.put("id", message.getMessageId());

                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, obj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Message message, RongIMClient.ErrorCode errorCode) {
                        if (sendMessageListener <= 0) return;
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("code", 0);
                                    obj.put("id", message.getMessageId());

                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, obj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    // 未读消息数
    public static int getPrivateUnreadCount(int type) {
        // CHATROOM and PRIVATE values map to their types, and any other value leaves cType null
        // and passes it on as it is; this method has no try, so SDK exceptions reach the caller.
        Conversation.ConversationType cType = null;
        if (type == Conversation.ConversationType.CHATROOM.getValue()) {
            cType = Conversation.ConversationType.CHATROOM;
        } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
            cType = Conversation.ConversationType.PRIVATE;
        }

        return RongIMClient.getInstance().getUnreadCount(cType);
    }

    /**
     * Returns the unread count for one conversation, or -1 when decoding or the SDK call throws.
     */
    public static int getPrivateUnreadCountByConversation(int type, byte[] targetId) {
        Conversation.ConversationType cType = null;
        try {
            if (type == Conversation.ConversationType.CHATROOM.getValue()) {
                cType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                cType = Conversation.ConversationType.PRIVATE;
            }

            return RongIMClient.getInstance().getUnreadCount(cType, new String(targetId,"UTF-8"));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Clears the unread state of one conversation; errors are swallowed and nothing is returned.
     */
    public  static void clearMessagesUnreadStatus(int type, byte[] targetId){
        Conversation.ConversationType cType = null;
        try {
            if (type == Conversation.ConversationType.CHATROOM.getValue()) {
                cType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                cType = Conversation.ConversationType.PRIVATE;
            }

            RongIMClient.getInstance().clearMessagesUnreadStatus(cType, new String(targetId,"UTF-8"));
        } catch (Exception e) {
        }
    }

    // 会话列表
    public static void getConversationList(){
        RongIMClient.getInstance().getConversationList(
                new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    // 清空会话消息
    public static void clearConversationMsg(int type,byte[] targetId){
        // Same type mapping as the unread methods; this clears the stored messages of the
        // conversation while the conversation itself remains.
        Conversation.ConversationType cType = null;
        try {
            if (type == Conversation.ConversationType.CHATROOM.getValue()) {
                cType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                cType = Conversation.ConversationType.PRIVATE;
            }

            RongIMClient.getInstance().clearMessages(cType, new String(targetId,"UTF-8"));
        } catch (Exception e) {
        }
    }

    // 清空整个会话
    public static void removeConversation(int type,byte[] targetId) {
        Conversation.ConversationType cType = null;
        try {
            if (type == Conversation.ConversationType.CHATROOM.getValue()) {
                cType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                cType = Conversation.ConversationType.PRIVATE;
            }

            // The callback is null, so whether the removal worked is never reported.
            RongIMClient.getInstance().removeConversation(cType, new String(targetId,"UTF-8") , null);
        } catch (Exception e){
        }
    }


    /**
     * Reads the private conversations synchronously and returns a JSON array string: "[]" when the
     * SDK returns null, the literal string "null" when building the JSON throws. Each entry puts
     * the target id under both "id" and "targetId", with code fixed at 1, for example
     * [{"code":1,"id":"u42","targetId":"u42","chatType":...,"messageId":17}].
     */
    public static String getPrivateConversationList() {
        List<Conversation> list = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE);
        if (list == null) {
            JSONArray array = new JSONArray();
            return array.toString();
        }

        try {
            JSONArray array = new JSONArray();
            for (Conversation item : list) {
                JSONObject obj = new JSONObject();
                obj.put("code", 1);
                obj.put("id", item.getTargetId());
                obj.put("targetId", item.getTargetId());
                obj.put("chatType", item.getConversationType().getValue());
                obj.put("messageId", item.getLatestMessageId());
                array.put(obj);
            }

            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "null";
    }


    /**
     * chatId and count go to getHistoryMessages unchanged. Returns a JSON array string of
     * messages, or the literal string "null" when the SDK returns null or anything throws.
     */
    public static String getHistoryMessage(int chatType, byte[] roomId,int chatId,int count) {
        Log.i("getHistoryMessage",chatType + " " + roomId + " " + chatId + " " + count);
        Conversation.ConversationType type = null;
        if (chatType == Conversation.ConversationType.CHATROOM.getValue()) {
            type = Conversation.ConversationType.CHATROOM;
        } else if (chatType == Conversation.ConversationType.PRIVATE.getValue()) {
            type = Conversation.ConversationType.PRIVATE;
        }
        // An unknown chatType leaves type null, and it is passed to the SDK as it is.
        try {
            List<Message> list = RongIMClient.getInstance().getHistoryMessages(
                    type,
                    new String(roomId,"UTF-8"),
                    chatId,
                    count);
            JSONArray array = new JSONArray();
            if(list != null) {
                for (Message message : list) {
                    JSONObject obj = new JSONObject();
                    obj.put("code", 1);
                    obj.put("type", message.getConversationType().getValue());
                    obj.put("messageId", message.getMessageId());
                    obj.put("targetId", message.getTargetId());
                    obj.put("senderId", message.getSenderUserId());
                    // Text messages carry their text as "content", voice messages carry their
                    // extra, URI and duration, and other content types get no "content" key.
                    // Example entry:
                    // {"code":1,"type":...,"messageId":9,"targetId":"lobby","senderId":"u42","content":"hi","timestamp":...}.
                    if (message.getContent() instanceof TextMessage) {
                        obj.put("content", ((TextMessage) message.getContent()).getContent());
                    }
                    if (message.getContent() instanceof VoiceMessage) {
                        VoiceMessage vm = (VoiceMessage) message.getContent();
                        Log.d("getHistoryMessage", "收到语音消息,Uri: " + vm.getUri());
                        Log.d("getHistoryMessage", "收到语音消息,时长: " + vm.getDuration());
                        obj.put("content", vm.getExtra());
                        obj.put("uri", vm.getUri());
                        obj.put("duration", vm.getDuration());
                    }
                    // Sent time as reported by the SDK for the message.
                    obj.put("timestamp", message.getSentTime());
                    array.put(obj);
                }

                return array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "null";
    }

    /**
     * Only the five event names below are matched; any other name is only logged. A new
     * registration replaces the stored handle without releasing the old one.
     */
    public static void addEventListener(byte[] type, int callback) {
        try {
            // Each check decodes the name again; the first match stores the handle and returns.
            if (CHAT_RECEIVE_MESSAGE_EVENT.equals(new String(type,"UTF-8"))) {
                receiveMessageListener = callback;
                Log.d("rongyun", "addEventListener: CHAT_RECEIVE_MESSAGE_EVENT");
                return;
            }
            if (CHAT_INITED_EVENT.equals(new String(type,"UTF-8"))) {
                chatInitedListener = callback;
                Log.d("rongyun", "addEventListener: CHAT_INITED_EVENT");
                return;
            }
            if (CHAT_SEND_MESSAGE_EVENT.equals(new String(type,"UTF-8")))
            {
                sendMessageListener = callback;
                Log.d("rongyun", "addEventListener: CHAT_SEND_MESSAGE_EVENT");
                return;
            }
            if (CHAT_ENTER_ROOM_EVENT.equals(new String(type,"UTF-8")))
            {
                enterRoomListener = callback;
                Log.d("rongyun", "addEventListener: CHAT_ENTER_ROOM_EVENT");
                return;
            }
            if (CHAT_LEAVE_ROOM_EVENT.equals(new String(type,"UTF-8")))
            {
                leaveRoomListener = callback;
                Log.d("rongyun", "addEventListener: CHAT_LEAVE_ROOM_EVENT");
                return;
            }
            Log.d("rongyun","addEventListener: no callback" );
        } catch (Exception e) {

        }
    }


    // 录音与播放

    private static ExecutorService mExecutorService;
    /**
     * Posts to the main thread: log messages and the permission toast.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The file of the current or last recording: set by doStart, cleared by recorderFial, and read
     * by stopRecorder and sendVoiceMessage.
     */
    private static File mRecorderFile;
    /**
     * Both hold System.currentTimeMillis values; stopRecorder derives the recording length in
     * seconds from their difference.
     */
    private static long startRecorderTime;
    private static long stopRecorderTime;
    /**
     * Owned by whichever pool task started it and released through releaseRecorder.
     */
    private static MediaRecorder mMediaRecorder;

    private static MediaPlayer mediaPlayer;
    /**
     * Set true only after prepareAsync returns and cleared by stopPlayer; playRecorder uses it to
     * choose between starting and stopping playback.
     */
    private static boolean mIsPlaying = false;

    /**
     * Replaces the pool on every call; shutdownNow interrupts tasks still running from the
     * previous pool, such as a pending stop. Recording begins on a pool thread after this returns,
     * so a failure shows only in logs and in mRecorderFile being cleared.
     */
    public static synchronized void startRecorder() {
        Log.d("[MediaRecorder]", "startRecorder");
        if (mExecutorService == null) {
            Log.d("[MediaRecorder]", "mExecutorService is null");
            mExecutorService = Executors.newFixedThreadPool(10);
        } else {
            mExecutorService.shutdownNow();
            mExecutorService = Executors.newFixedThreadPool(10);
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Frees a recorder still held from an earlier start before doStart creates a new
                // one.
                releaseRecorder();
                if (!doStart()) {
                    recorderFial();
                }
            }
        });
    }


    /**
     * Repeated calls are harmless, because the field is nulled after release and a second call
     * finds nothing to release. It is called from pool threads and from the SDK thread in
     * leaveRoom.
     */
    public static void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


    /**
     * Only checks RECORD_AUDIO and does not request it; on denial it posts a toast and returns
     * false.
     */
    public static boolean voicePermission() {
        if (
                ContextCompat.checkSelfPermission(app, "android.permission.RECORD_AUDIO")
                        == PackageManager.PERMISSION_GRANTED) {
            Log.d("WoloLife", "voicePermission true");
            return true;
        } else {
            // Toast needs a Looper on the calling thread, hence it is shown on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, "请前往设置中开启录音权限", Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("WoloLife", "voicePermission false");
            return false;
        }
    }


    /**
     * Creates a recorder and a new timestamped .amr file, configures AMR narrowband at 8000 Hz
     * mono, and starts recording. startRecorderTime is set only once start succeeds; any exception
     * returns false, and the caller then clears the file.
     */
    public static boolean doStart() {
        if (voicePermission()) {
            try {
                mMediaRecorder = new MediaRecorder();

                // The name is the start time in milliseconds, for example 123456789.amr under
                // ChatVoiceRecorder on external storage; missing parent folders are created first.
                mRecorderFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChatVoiceRecorder/" + System.currentTimeMillis() + ".amr");
                if (!mRecorderFile.getParentFile().exists()) {
                    mRecorderFile.getParentFile().mkdirs();
                }

                mRecorderFile.createNewFile();

                // MediaRecorder needs the audio source before the output format and the format
                // before the encoder, with prepare before start, so this order cannot be changed.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder.setAudioSamplingRate(8000);
                mMediaRecorder.setAudioEncodingBitRate(7950);
                mMediaRecorder.setAudioChannels(1);
                // The 60000 ms cap matches the 60-second upper bound that doStop accepts.
                mMediaRecorder.setMaxDuration(60000);
                mMediaRecorder.setOutputFile(mRecorderFile.getAbsolutePath());
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                startRecorderTime = System.currentTimeMillis();
                Log.d("[MediaRecorder]", "doStart 开始录音");
                return true;
            } catch (Exception e) {
                Log.e("[MediaRecorder]", "doStart 录音失败，请重试");
                e.printStackTrace();
                return false;
            }
        }
        Log.e("[MediaRecorder]", "doStart 没有录音权限");
        return false;
    }

    /**
     * Stops the recorder and then judges the length: second below 2 or above 60 returns false,
     * which makes the caller clear the file. Example: 1 gives false, 2 and 60 give true, 61 gives
     * false.
     */
    public static boolean doStop(final int second) {
        try {

            if (mMediaRecorder != null) {
                try {
                    // stop throws IllegalStateException when the recorder is not in a recording
                    // state; the recorder is then released here instead.
                    mMediaRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();

                    releaseRecorder();
                }
            }
            if (second < 2) {
                Log.d("[MediaRecorder]", "按住时间小于2秒钟" + "[" + startRecorderTime + "秒, " + stopRecorderTime + "秒, " + second + "秒" + "]");
                return false;
            } else if (second > 60) {
                Log.d("[MediaRecorder]", "按住时间大于60秒钟" + "[" + startRecorderTime + "秒, " + stopRecorderTime + "秒, " + second + "秒" + "]");
                return false;
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("[MediaRecorder]", "录制成功：" + second + "秒");
                    }
                });
            }
        } catch (Exception e) {
            Log.e("[MediaRecorder]", "doStop 录制错误");
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Clearing mRecorderFile means sendVoiceMessage sends nothing until the next successful
     * recording; the failure is logged through the main-thread handler.
     */
    public static void recorderFial() {
        mRecorderFile = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("[MediaRecorder]", "recorderFial 录音失败请重新录音");
            }
        });
    }


    /**
     * Derives the length in whole seconds and submits the stop task, then returns right away with
     * the JSON built from mRecorderFile as it stands at that moment, without waiting for the task.
     * Returns [{"uri":...,"duration":n}] or "[]".
     */
    public static synchronized String stopRecorder() {
        Log.d("[MediaRecorder]", "stopRecorder");

        if (mExecutorService == null) {
            Log.d("[MediaRecorder]", "mExecutorService is null");
            // The pool can be missing if startRecorder never ran or if leaveRoom shut it down.
            mExecutorService = Executors.newFixedThreadPool(10);
        }

        stopRecorderTime = System.currentTimeMillis();

        // The cast applies to the millisecond difference and the division then truncates: started
        // at 1000 and stopped at 4500 gives 3500 / 1000 = 3 seconds.
        final int second = (int) (stopRecorderTime - startRecorderTime) / 1000;

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (!doStop(second)) {
                    recorderFial();
                }
                // The recorder is released whether or not the length check passed.
                releaseRecorder();
            }
        });

        if (mRecorderFile != null) {
            try {
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                // Uri.fromFile yields a file URI whose path playRecorder later reads back through
                // Uri.parse and getPath.
                obj.put("uri", Uri.fromFile(mRecorderFile));
                obj.put("duration", second);
                array.put(obj);
                return array.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONArray array = new JSONArray();
        return array.toString();
    }


    /**
     * Acts as a toggle: when nothing is playing it plays the file at the URI's path on the pool,
     * and when something is playing it only stops it, so a second call stops playback rather than
     * switching files.
     */
    public static synchronized void playRecorder(byte[] uri) {
        Log.d("[MediaRecorder]", "playRecorder");
        try {
            Log.d("[MediaRecorder]", "playRecorder voiceMsg uri string: " + new String(uri,"UTF-8"));
            final Uri vmuri =  Uri.parse(new String(uri,"UTF-8"));
            Log.d("[MediaRecorder]", "playRecorder voiceMsg uri: " + vmuri);

            if (!mIsPlaying) {
                if (mExecutorService == null) {
                    Log.d("[MediaRecorder]", "mExecutorService is null");
                    mExecutorService = Executors.newFixedThreadPool(10);
                }

                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // getPath takes the local path out of the URI, for example one produced by
                        // stopRecorder or found under "uri" in a history entry.
                        doPlay(new File(vmuri.getPath()));
                    }
                });
            } else {
                stopPlayer();
                Log.d("[MediaRecorder]", "playRecorder 正在播放");
            }
        } catch (Exception e) {
            Log.e("[MediaRecorder]", "playRecorder 播放错误");
            e.printStackTrace();
        }
    }

    /**
     * Stops any earlier player, then prepares a new one asynchronously from the file; onPrepared
     * starts playback, and completion or error releases it through stopPlayer. Any exception
     * during setup also ends in stopPlayer.
     */
    public static void doPlay(File audioFile) {
        try {
            stopPlayer();
            // Created on a pool thread that has no Looper, so the player's listeners run on the
            // main thread's Looper.
            mediaPlayer = new MediaPlayer();
            Log.d("[MediaRecorder]", "doPlay file path: " + audioFile.getAbsolutePath());
            Log.d("[MediaRecorder]", "doPlay file: " + audioFile);
            FileInputStream fis = new FileInputStream(audioFile.getAbsolutePath());
            mediaPlayer.setDataSource(fis.getFD());
            // Closing the stream right after setDataSource is allowed, because MediaPlayer keeps
            // its own copy of the descriptor.
            fis.close();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(false);

            // The listeners are set before prepareAsync so the prepared, completion and error
            // events cannot fire before a handler exists.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("[MediaRecorder]", "doPlay 播放开始 onPrepared");
                    mp.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("[MediaRecorder]", "doPlay 播放结束 onCompletion");
                    stopPlayer();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is released first; the two switches that follow only log the what
                    // and extra codes.
                    stopPlayer();
                    Log.e("[MediaRecorder]", "doPlay 播放失败 OnError - Error code: " + what + " Extra code: " + extra);
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_UNSUPPORTED");
                            break;
                        case MediaPlayer.MEDIA_ERROR_IO:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_IO");
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_MALFORMED");
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_UNKNOWN");
                            break;
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_SERVER_DIED");
                            break;
                        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_TIMED_OUT");
                            break;
                        default:
                            break;
                    }
                    switch (extra) {
                        case MediaPlayer.MEDIA_INFO_UNKNOWN:
                            Log.e("[ExtraCode]", "MEDIA_INFO_UNKNOWN");
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.e("[ExtraCode]", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.e("[ExtraCode]", "MEDIA_INFO_METADATA_UPDATE");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.e("[ExtraCode]", "MEDIA_INFO_BUFFERING_END");
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.e("[ExtraCode]", "MEDIA_INFO_VIDEO_RENDERING_START");
                            break;
                        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.e("[ExtraCode]", "MEDIA_INFO_BAD_INTERLEAVING");
                            break;
                        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.e("[ExtraCode]", "MEDIA_INFO_NOT_SEEKABLE");
                            break;
                        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.e("[ExtraCode]", "MEDIA_INFO_METADATA_UPDATE");
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });

            mediaPlayer.prepareAsync();
            Log.d("[MediaRecorder]", "doPlay 播放准备");
            // Reached only when prepareAsync returned without throwing; playback itself starts
            // later in onPrepared.
            mIsPlaying = true;
        } catch (Exception e) {
            Log.e("[MediaRecorder]", "doPlay 播放错误");
            e.printStackTrace();
            stopPlayer();
        }
    }


    /**
     * The flag is cleared before the release, so a call that finds mediaPlayer already null still
     * leaves mIsPlaying false.
     */
    public static void stopPlayer() {
        mIsPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
