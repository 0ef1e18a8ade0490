// Stand-in for the RongIM chat library.
package io.rong.imlib.model;

public class Conversation {
	private String targetId;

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
