// Stand-in for the RongIM chat library (no chat server here): the conversations are the chats started.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	public final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations.values());
	}

	public interface ConnectCallback {
		void onTokenIncorrect();

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}
}
