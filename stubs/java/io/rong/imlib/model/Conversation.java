// Stand-in for the RongIM chat library.
package io.rong.imlib.model;

public class Conversation {
	private final String targetId;

	public Conversation(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public enum ConversationType {
		PRIVATE, GROUP, DISCUSSION, SYSTEM;

		public String getName() {
			return name().toLowerCase();
		}
	}
}
