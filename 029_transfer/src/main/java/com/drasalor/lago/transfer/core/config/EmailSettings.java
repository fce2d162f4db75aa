/*
 * Exposes email options through the server settings lookup: sending is on by default, success
 * notices are off, the sender falls back to a fixed no-reply address and the admin address to an
 * empty string.
 */
package com.drasalor.lago.transfer.core.config;

import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;

public class EmailSettings {
	private final ServerSettings settings;

	EmailSettings(ServerSettings settings) {
		this.settings = settings;
	}

	public boolean isSendEmails() throws ComoException {
		return settings.getParameter("SendEmails", true);
	}

	public boolean isSendEmailOnSuccess() throws ComoException {
		return settings.getParameter("SendEmailOnSuccess", false);
	}

	public EmailAddress getSender() throws ComoException {
		// A new EmailAddress is built from the configured string on every call.
		return new EmailAddress(settings.getParameter("Email", "no-reply@mailer.example"));
	}

	public String getAdminMail() throws ComoException {
		return settings.getParameter("AdminMail", "");
	}
}
