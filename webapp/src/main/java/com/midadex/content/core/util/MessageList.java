package com.midadex.content.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * <p>
 * Represents a list of messages outputted from the content manager (can include information, warnings, or errors).
 * </p>
 */
public class MessageList implements Iterable<MessageList.Message>
{
	/**
	 * Logger for this class
	 */
	private static final Logger log = Logger.getLogger(MessageList.class.getName());
	
	/**
	 * <p>
	 * The types of messages.
	 * </p>
	 */
	public enum MessageType {
		INFO,
		WARNING,
		ERROR;
		
		@Override
		public String toString() {
			return name().toString();
		}
	};
	
	/**
	 * <p>
	 * A message.
	 * </p>
	 */
	public class Message {
		public MessageType type;
		public String description;

		private static final String STRING_FORMAT = "[%s] %s";
		
		/**
		 * <p>Creates a new message.</p>
		 * @param type the type of the message
		 * @param description the message description
		 */
		public Message(MessageType type, String description) {
			this.description = description;
			this.type = type;
		}
		
		public MessageType getType() {
			return type;
		}
		
		public String getDescription() {
			return description;
		}
		
		@Override
		public String toString() {
			// Produces text such as "[WARNING] description", using the enum name.
			return String.format(STRING_FORMAT, type.toString(), description);
		}
	}
	
        /**
         * Lists containing details messages
         */
	private final List<Message> messages;
	
	/**
	 * <p>
	 * Creates a new message list.
	 * </p>
	 */
	public MessageList() {
		this.messages = new ArrayList<Message>();
	}
	
	
	@Override
	public Iterator<MessageList.Message> iterator() {
            return messages.iterator();
	}
	
	/**
	 * <p>
	 * Adds a message to the list, specifying the type and description, unless an identical message is
	 * already in the list.
	 * </p>
	 * @param type
	 * @param message
	 */
	public void add(MessageType type, String message) {
		// A message equal in both type and description to a stored one is dropped, so the list
		// never holds duplicates; the same text under another type is kept.
		if (!hasMessageBeenAdded(type, message)) {
			messages.add(new Message(type, message));
		}
	}
	
	
        /**
         * Check if this message list is empty
         * @return True if the message is empty
         */
	public boolean isEmpty() {
		return messages.isEmpty();
	}
	
	
        /**
         * Check the size
         * @return Size
         */
	public int size() {
		return messages.size();
	}
	
	/**
	 * <p>
	 * Reset all messages in the message list.
	 * </p>
	 */
	public void clear() {
		messages.clear();
	}
	
	/**
	 * <p>
         * Checks if a given message has been added to the message list.
	 * </p>
	 * @param type The type of the message.
	 * @param description The description of the message.
	 * @return True if the message is already in the list. False if not.
	 */
	private boolean hasMessageBeenAdded(MessageType type, String description) {
		// Linear scan, so each add costs time proportional to the list size.
		boolean isDuplicate = false;

		for (int i = 0; i < messages.size(); i++) {
			Message storedMessage = messages.get(i);
			// A null description on a stored message would throw here, since equals is called on
			// the stored value.
			if (storedMessage.getType().equals(type) && storedMessage.getDescription().equals(description)) {
				isDuplicate = true;
				break;
			}
		}
		
		return isDuplicate;
	}

        /**
         * Iterates over messages and writes a formatted message in to log corresponding to the
         * type of message
         */
	public void writeToLog()
	{
		// Messages are logged in insertion order, each at the level matching its type: INFO to
		// info, WARNING to warning, ERROR to severe.
		for (int i = 0; i < this.messages.size(); i++)
		{
			Message message = this.messages.get(i);
			MessageType messageType = message.getType();
			if (messageType.equals(MessageType.INFO))
			{
				log.info(message.getDescription());
			}
			else if (messageType.equals(MessageType.WARNING))
			{
				log.warning(message.getDescription());
			}
			else if (messageType.equals(MessageType.ERROR))
			{
				log.severe(message.getDescription());
			}
		}
	}
}
