/*
 * Part of the in-process replacement of the Rong IM client (see RongIMClient): the callback of
 * sendMessage.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMediaMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);

        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
