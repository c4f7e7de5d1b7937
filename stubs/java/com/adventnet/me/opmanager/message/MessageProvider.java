/* Stand-in for the host's web client message board (com.adventnet.me.opmanager.message.MessageProvider): keeps
 * the information messages that have been hidden, by the action they belong to (in memory). */
package com.adventnet.me.opmanager.message;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class MessageProvider {
	private static final Logger LOG = Logger.getLogger(MessageProvider.class.getName());
	private static final MessageProvider INSTANCE = new MessageProvider();
	private final Set<String> hidden = ConcurrentHashMap.newKeySet();

	public static MessageProvider getInstance() {
		return INSTANCE;
	}

	public void hideMessageForAction(String action) {
		if (action != null && hidden.add(action)) {
			LOG.fine("message hidden for action " + action);
		}
	}
}
