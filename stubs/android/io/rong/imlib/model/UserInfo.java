// Stand-in for the RongCloud IM user info (chat service): a chat user made from id, name and
// portrait; only the id is kept (the stand-in shows no names or portraits).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

	private String userId;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
