// Stand-in for the RongCloud IM kit input provider (chat service): the base of the extension
// buttons of the chat input bar. Plain: it only keeps the context it was made with.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

	protected RongContext mContext;

	public InputProvider(RongContext context) {
		mContext = context;
	}

	public abstract static class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
