// Stand-in for the RongCloud IM image message (chat service): the Uris of the picture, its local
// copy and its thumbnail.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;

	public ImageMessage(Uri thumUri, Uri localUri, Uri remoteUri) {
		this.thumUri = thumUri;
		this.localUri = localUri;
		this.remoteUri = remoteUri;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}
}
