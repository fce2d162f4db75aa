package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.logging.ILogger;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.mailservice.MailRestResourceClient;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * An email client for sending a list of emails with a single call and logging of errors and
 * successfully sent emails.
 */
public class EmailClient {
	/**
	 * A per-thread override of the logger. Threads without one use Logger.APPLICATION.
	 */
	private static final ThreadLocal<ILogger> loggers = new ThreadLocal<ILogger>();

	/**
	 * Sets a logger for logging to be used for all email clients on this thread. If non-null, the logger
	 * will override the default logger for logging. After usage it must be reset by setting the logger
	 * to null.
	 * 
	 * @param logger A logger used for logging or null to use the default logger
	 */
	public static void setLogger(ILogger logger) {
		if (logger != null) {
			loggers.set(logger);
		} else {
			// Removing the value rather than storing null drops the thread's entry entirely.
			loggers.remove();
		}
	}

	private MailRestResourceClient mailRestClient;

	public EmailClient() {
		this(WebServiceClientFactory.getDefault().newMailServiceClient());
	}

	/**
	 * Takes the mail client directly instead of the factory default.
	 */
	EmailClient(MailRestResourceClient mailRestClient) {
		this.mailRestClient = mailRestClient;
	}

	/**
	 * Sends an email and logs the email to the message on success or an error on failure.
	 * 
	 * @param email The email to be send
	 * @return True if the email was sucessful else false
	 */
	public boolean send(Email email) {
		ILogger logger = this.getLogger();
		return sendImpl(email, logger);
	}

	/**
	 * Sends a list of emails and logs all emails as messages and errors for the emails causing a
	 * problem.
	 * 
	 * @param emails A list of emails to be send
	 * @return True if all emails were successful else false
	 */
	public boolean send(List<Email> emails) {
		boolean sentAll = true;
		ILogger logger = this.getLogger();
		// Every email is tried even after a failure. The result is false if any one failed.
		for (Email email : emails) {
			if (!sendImpl(email, logger)) {
				sentAll = false;
			}
		}
		return sentAll;
	}

	/**
	 * Never throws an Exception. A failure logs the root cause message to the chosen logger and
	 * the full exception to Logger.APPLICATION.
	 */
	private boolean sendImpl(Email email, ILogger logger) {
		boolean sentAll = true;
		try {
			this.mailRestClient.send(email);
			logger.log(CMMessageFormat.format("Email sent: {0}", email));
		} catch (Exception e) {
			String detail = ExceptionUtils.getRootCauseMessage(e);
			logger.error(CMMessageFormat.format("Sending email failed: {0} (Reason: \"{1}\")", email, detail));
			Logger.APPLICATION.error(e);
			sentAll = false;
		}
		return sentAll;
	}

	private ILogger getLogger() {
		ILogger logger = loggers.get();
		if (logger == null) {
			logger = Logger.APPLICATION;
		}
		return logger;
	}
}
