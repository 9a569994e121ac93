/*
 * Part of the in-process replacement of the Rong IM client (see io.rong.imlib.RongIMClient): a
 * text message.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
