/*
 * Part of the in-process replacement of the Rong IM client (see RongIMClient): what a message
 * carries.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
