/*
 * Transport form of a view notification: the inherited operation name plus the message text.
 */
package com.drasalor.netix.component.view.transport.operation;

/**
 * Operation carrying a notification message.
 */
public class NxViewNotificationOperationDTO extends NxViewOperationDTO {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
