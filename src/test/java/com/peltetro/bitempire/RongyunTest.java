/*
 * Drives Rongyun the way Lua does: strings go in as UTF-8 byte arrays, and answers are read from
 * LuaLog, which records the strings passed to each Lua function id. Before each test, Wolo starts
 * and runs Rongyun.init, and the five rongyun_event names are mapped to fixed ids. Answers arrive
 * through the main looper, so reads idle it first. Stored messages outlive a test, so the static
 * users counter gives each test user and room names no earlier test used. Recording and playback
 * log from other threads, and waitForLog polls for them.
 */
package com.peltetro.bitempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.LuaLog;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat bridge as the game's Lua drives it: Wolo starts it, listeners are registered by name,
 * and every answer is read where Lua would get it.
 */
@RunWith(RobolectricTestRunner.class)
public class RongyunTest {
    /**
     * The Lua function ids the five events are registered to; lua(id) returns the calls each one
     * received.
     */
    private static final int INITED = 101;
    private static final int SEND = 102;
    private static final int ENTER = 103;
    private static final int LEAVE = 104;
    private static final int RECEIVE = 105;
    /**
     * Static and only ever increasing, so names stay unique across every test in the run.
     */
    private static int users = 0;

    @Before
    public void startGame() {
        Robolectric.buildActivity(Wolo.class).setup();
        listen("rongyun_event_on_inited", INITED);
        listen("rongyun_event_on_sendmessage", SEND);
        listen("rongyun_event_on_enterroom", ENTER);
        listen("rongyun_event_on_leaveroom", LEAVE);
        listen("rongyun_event_on_message", RECEIVE);
    }

    private static void listen(String event, int luaFunctionId) {
        Rongyun.addEventListener(bytes(event), luaFunctionId);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Idles the main looper first, because bridge answers are queued to it, then returns the
     * strings passed to that id so far, oldest first.
     */
    private static List<String> lua(int luaFunctionId) {
        shadowOf(Looper.getMainLooper()).idle();
        return LuaLog.calls(luaFunctionId);
    }

    private static JSONObject lastJson(int luaFunctionId) throws Exception {
        List<String> calls = lua(luaFunctionId);
        // Parses only the most recent answer to that id.
        return new JSONObject(calls.get(calls.size() - 1));
    }

    /** A user that no earlier test has used, connected. */
    private static String connectNewUser(String name) {
        // Pre-increment, so the first call with "alice" yields "alice1", the next any name gives
        // ends in 2, and so on.
        String user = name + (++users);
        connect(user);
        return user;
    }

    private static void connect(String user) {
        // The app key is always the same. The second argument is what init connects with, and a
        // blank one is answered with "token error".
        Rongyun.luaInit(bytes("appKey"), bytes(user));
    }

    private static void waitForLog(String tag, String text) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so logs
        // posted there can appear too.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no log " + tag + ": " + text);
    }

    @Test
    public void luaInitReportsTheUserOrTokenErrorAndReconnectsWhenDisconnected() {
        // Id 0 takes INITED's place and gets no call for nobody; once INITED is back, it holds
        // only alice, so nobody's report reached no Lua function.
        listen("rongyun_event_on_inited", 0);
        connectNewUser("nobody");
        assertEquals(Collections.emptyList(), lua(0));

        listen("rongyun_event_on_inited", INITED);
        String alice = connectNewUser("alice");
        assertEquals(Arrays.asList(alice), lua(INITED));

        // A blank user is answered with "token error" on the same event instead of a user id.
        Rongyun.luaInit(bytes("appKey"), bytes(" "));
        assertEquals(Arrays.asList(alice, "token error"), lua(INITED));

        connect(alice);
        // Connecting alice adds one report, and forcing DISCONNECTED makes the bridge reconnect
        // and report alice once more, which gives the two trailing entries.
        RongServer.changeStatus(ConnectionStatus.DISCONNECTED);
        assertEquals(Arrays.asList(alice, "token error", alice, alice), lua(INITED));
    }

    @Test
    public void sentTextReachesTheSendListenerAndTheReceiver() throws Exception {
        // bob's name is taken without connecting, so the private message waits stored until bob
        // connects.
        String bob = "bob" + (++users);
        String alice = connectNewUser("alice");
        // Type 1 is used with a user as target throughout, and type 4 with a room name.
        Rongyun.sendMessage(1, bytes(bob), bytes("hi bob"));
        JSONObject sent = lastJson(SEND);
        assertEquals(1, sent.getInt("code"));
        int privateId = sent.getInt("id");
        Rongyun.sendMessage(4, bytes("room" + users), bytes("hi room"));
        assertEquals(1, lastJson(SEND).getInt("code"));
        // Message ids grow with each send, so the room message's id is above the private one.
        assertTrue(lastJson(SEND).getInt("id") > privateId);

        connect(bob);
        JSONObject received = lastJson(RECEIVE);
        assertEquals(1, received.getInt("type"));
        assertEquals(privateId, received.getInt("messageId"));
        assertEquals(alice, received.getString("senderId"));
        // On the receiving side, targetId names the other party, alice, the same as senderId.
        assertEquals(alice, received.getString("targetId"));
        assertEquals("hi bob", received.getString("content"));

        // An empty token leaves no user connected, so the next send is answered with code 0.
        Rongyun.luaInit(bytes("appKey"), bytes(""));
        Rongyun.sendMessage(1, bytes(alice), bytes("not connected"));
        assertEquals(0, lastJson(SEND).getInt("code"));
    }

    @Test
    public void enterAndLeaveRoomReportTheirOutcome() throws Exception {
        String room = "room" + (++users);
        String alice = connectNewUser("alice");
        Rongyun.sendMessage(4, bytes(room), bytes("before you came"));
        connectNewUser("bob");

        // Entering the room delivers the message alice sent there before bob arrived.
        Rongyun.enterRoom(bytes(room), 10);
        List<String> entered = lua(ENTER);
        // Compared as an exact string, which fixes the key order as code first and then id.
        assertEquals("{\"code\":1,\"id\":\"" + room + "\"}", entered.get(entered.size() - 1));
        JSONObject received = lastJson(RECEIVE);
        assertEquals(4, received.getInt("type"));
        assertEquals(alice, received.getString("senderId"));
        assertEquals("before you came", received.getString("content"));

        Rongyun.leaveRoom(bytes(room));
        assertEquals(1, lastJson(LEAVE).getInt("code"));
        // A second leave of the same room is answered with code 0 but still names the room.
        Rongyun.leaveRoom(bytes(room));
        assertEquals(0, lastJson(LEAVE).getInt("code"));
        assertEquals(room, lastJson(LEAVE).getString("id"));
    }

    @Test
    public void unreadCountsConversationsAndHistoryFollowTheStoredMessages() throws Exception {
        String bob = "bob" + (++users);
        String alice = connectNewUser("alice");
        Rongyun.sendMessage(1, bytes(bob), bytes("one"));
        Rongyun.sendMessage(1, bytes(bob), bytes("two"));
        String carol = connectNewUser("carol");
        // bob ends up with two unread messages from alice and one from carol.
        Rongyun.sendMessage(1, bytes(bob), bytes("three"));
        connect(bob);

        assertEquals(3, Rongyun.getPrivateUnreadCount(1));
        assertEquals(2, Rongyun.getPrivateUnreadCountByConversation(1, bytes(alice)));
        // Clearing alice's conversation leaves only carol's single message unread.
        Rongyun.clearMessagesUnreadStatus(1, bytes(alice));
        assertEquals(0, Rongyun.getPrivateUnreadCountByConversation(1, bytes(alice)));
        assertEquals(1, Rongyun.getPrivateUnreadCount(1));

        JSONArray conversations = new JSONArray(Rongyun.getPrivateConversationList());
        assertEquals(2, conversations.length());
        // The most recently active conversation comes first.
        assertEquals(carol, conversations.getJSONObject(0).getString("targetId"));
        assertEquals(alice, conversations.getJSONObject(1).getString("targetId"));

        // -1 starts from the newest message, and results run newest first; passing a messageId
        // returns only messages older than it, so "one" is left.
        JSONArray history = new JSONArray(Rongyun.getHistoryMessage(1, bytes(alice), -1, 10));
        assertEquals(2, history.length());
        assertEquals("two", history.getJSONObject(0).getString("content"));
        int newest = history.getJSONObject(0).getInt("messageId");
        JSONArray older = new JSONArray(Rongyun.getHistoryMessage(1, bytes(alice), newest, 10));
        assertEquals(1, older.length());
        assertEquals("one", older.getJSONObject(0).getString("content"));

        Rongyun.clearConversationMsg(1, bytes(alice));
        assertEquals("[]", Rongyun.getHistoryMessage(1, bytes(alice), -1, 10));
        Rongyun.removeConversation(1, bytes(carol));
        conversations = new JSONArray(Rongyun.getPrivateConversationList());
        assertEquals(1, conversations.length());
        // Conversation entries carry the target under "id" as well as "targetId".
        assertEquals(alice, conversations.getJSONObject(0).getString("id"));
    }

    @Test
    public void recordedVoiceIsSentPlayedAndReceived() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every data source the media player opens reports a length of 3000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String bob = "bob" + (++users);
        String alice = connectNewUser("alice");

        Rongyun.startRecorder();
        // Recording starts on another thread, so the sleep below counts only from the logged
        // start.
        waitForLog("[MediaRecorder]", "doStart 开始录音");
        // A recording under two seconds is thrown away.
        Thread.sleep(2000);
        // stopRecorder answers with a JSON array holding one recording, with its duration in
        // seconds and a file uri.
        JSONObject recorded = new JSONArray(Rongyun.stopRecorder()).getJSONObject(0);
        assertTrue(recorded.getInt("duration") >= 2);
        String uri = recorded.getString("uri");
        assertTrue(new File(android.net.Uri.parse(uri).getPath()).isFile());

        // The 3 passed here is what the receiver sees as the duration.
        Rongyun.sendVoiceMessage(1, bytes(bob), bytes("listen"), 3);
        assertEquals(1, lastJson(SEND).getInt("code"));

        Rongyun.playRecorder(bytes(uri));
        waitForLog("[MediaRecorder]", "doPlay 播放准备");
        // The first call prepares playback, and a second call during playback only logs that it is
        // already playing.
        Rongyun.playRecorder(bytes(uri));
        waitForLog("[MediaRecorder]", "playRecorder 正在播放");

        connect(bob);
        JSONObject received = lastJson(RECEIVE);
        assertEquals(alice, received.getString("senderId"));
        assertEquals("listen", received.getString("content"));
        // The voice message carries the same uri the recorder produced.
        assertEquals(uri, received.getString("uri"));
        assertEquals(3, received.getInt("duration"));
    }

    @Test
    public void withoutRecordAudioAToastAsksForItAndNothingIsRecorded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Rongyun.startRecorder();
        // Without the permission, the recorder logs its failure instead of starting.
        waitForLog("[MediaRecorder]", "recorderFial");
        assertEquals("[]", Rongyun.stopRecorder());
        // The toast is shown from another thread, so this polls for up to about five seconds.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("请前往设置中开启录音权限", ShadowToast.getTextOfLatestToast());
    }
}
