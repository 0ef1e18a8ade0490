// Stand-in for the RongIM chat library (no chat server here, so no conversations).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>();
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
