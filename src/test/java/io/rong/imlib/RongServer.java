package io.rong.imlib;

/**
 * The server's side of the replacement client, for tests: reports a connection change.
 */
public class RongServer {

    public static void changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        RongIMClient.connectionStatusListener.onChanged(status);
    }
}
