// Stand-in for the XG push SDK (no push server here): registering answers success with a token, and the
// registration and tags are kept.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class XGPushManager {
	public static final String TOKEN = "local-xg-token";
	public static boolean registered;
	public static final Set<String> tags = new HashSet<String>();

	public static void registerPush(Context context) {
		registered = true;
	}

	/**
	 * Answers synchronously here; the real SDK answers later.
	 */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		registered = true;
		callback.onSuccess(TOKEN, 0);
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	public static void setTag(Context context, String tag) {
		tags.add(tag);
	}

	public static void deleteTag(Context context, String tag) {
		tags.remove(tag);
	}
}
