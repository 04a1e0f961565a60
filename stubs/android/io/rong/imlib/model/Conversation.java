// Stand-in for the RongCloud IM conversation model (chat service): only its conversation types.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}
}
