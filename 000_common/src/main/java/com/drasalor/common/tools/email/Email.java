/*
 * Holds the parts of a mail for ComoMailer. Sender, subject, body and the HTML flag are fixed at
 * construction. Receivers, copies and attachments collect in lists through the add methods, and
 * the getters return those lists themselves rather than copies. maskEmail hides the local part of
 * an address for logging.
 */
package com.drasalor.common.tools.email;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A mail: sender, receivers, copies, subject, text or HTML body and attached files.
 */
public class Email {

	private final EmailAddress sender;
	private final String subject;
	private final String body;
	private final boolean html;
	private final List<EmailAddress> receivers = new ArrayList<>();
	private final List<EmailAddress> ccs = new ArrayList<>();
	private final List<File> attachments = new ArrayList<>();

	/**
	 * Builds a plain-text mail.
	 */
	public Email(EmailAddress sender, String subject, String body) {
		this(sender, subject, body, false);
	}

	public Email(EmailAddress sender, String subject, String body, boolean html) {
		this.sender = sender;
		this.subject = subject;
		this.body = body;
		this.html = html;
	}

	/** The address with all but the first character of the local part replaced by '*', for logs. */
	public static String maskEmail(EmailAddress address) {
		if (address == null || address.getAddress() == null) {
			return "";
		}
		String text = address.getAddress();
		int at = text.indexOf('@');
		// No '@' (index -1) or a local part of at most one character leaves the text unmasked;
		// "ab@host" becomes "a*@host".
		if (at <= 1) {
			return text;
		}
		return text.charAt(0) + "*".repeat(at - 1) + text.substring(at);
	}

	public void addReceiver(EmailAddress receiver) {
		receivers.add(receiver);
	}

	public void addCC(EmailAddress cc) {
		ccs.add(cc);
	}

	public void addAttachment(File file) {
		attachments.add(file);
	}

	public EmailAddress getSender() {
		return sender;
	}

	public List<EmailAddress> getReceivers() {
		return receivers;
	}

	public List<EmailAddress> getCCs() {
		return ccs;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public boolean isHtml() {
		return html;
	}

	public List<File> getAttachments() {
		return attachments;
	}

	@Override
	public String toString() {
		// The body and the attachments are left out.
		return "Email[from=" + sender + ", to=" + receivers + ", cc=" + ccs + ", subject=" + subject + "]";
	}
}
