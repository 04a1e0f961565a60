// Stand-in for the RongCloud IM message content (chat service): the base of what a message
// carries, e.g. io.rong.message.ImageMessage.
package io.rong.imlib.model;

public abstract class MessageContent {
}
