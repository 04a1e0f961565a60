// Stand-in for the RongCloud IM message (chat service): a message and the content it carries.
package io.rong.imlib.model;

public class Message {

	private MessageContent content;

	public Message(MessageContent content) {
		this.content = content;
	}

	public MessageContent getContent() {
		return content;
	}
}
