// Stand-in for the RongCloud IM kit context (chat service): only the shared instance that the
// input providers are made with.
package io.rong.imkit;

public class RongContext {

	private static RongContext sInstance = new RongContext();

	private RongContext() {
	}

	public static RongContext getInstance() {
		return sInstance;
	}
}
