// Stand-in for the RongIM chat kit (no chat server here): connect succeeds for a non-empty token, the
// user-info cache keeps what it is given, the unread count is what a test sets, and a started chat is
// recorded and listed as a conversation.
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static final RongIM instance = new RongIM();
	public static String lastChatTargetId, lastChatTitle;
	public static int unreadCount;
	public final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final RongIMClient client = new RongIMClient();

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (TextUtils.isEmpty(token)) {
			callback.onTokenIncorrect();
		} else {
			callback.onSuccess(token);
		}
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void refreshUserInfoCache(UserInfo info) {
		userInfoCache.put(info.getUserId(), info);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		lastChatTargetId = targetId;
		lastChatTitle = title;
		client.conversations.put(targetId, new Conversation(targetId));
	}

	/**
	 * Called once now, types ignored; the kit calls on each change.
	 */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		listener.onMessageIncreased(unreadCount);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}
}
