// Stand-in for the RongCloud IM kit input provider (chat service): the base of the extension
// buttons of the chat input bar. Plain: no buttons are drawn, so it keeps nothing.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	public InputProvider(RongContext context) {
	}

	public abstract static class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
