// Stand-in for the RongIM chat library: a user's name and avatar.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private final String userId;
	public final String name;
	public final Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getUserId() {
		return userId;
	}
}
