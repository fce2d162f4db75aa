/*
 * Sends an Email over SMTP with jakarta.mail. Each send builds fresh session properties from the
 * fields and fills a MIME message with the sender, the TO and CC recipients and the subject. The
 * body is a multipart of the text followed by one part per attached file, and the message is then
 * handed to Transport. Messaging failures are rethrown as a ComoException of type
 * SEND_EMAIL_FAILED.
 */
package com.drasalor.common.tools.email;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Date;
import java.util.Properties;

/**
 * Sends {@link Email}s over SMTP (with login when a user is given, STARTTLS when the server offers it).
 */
public class ComoMailer {

	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private final String charset;
	private final boolean checkServerIdentity;

	public ComoMailer(String host, int port, String user, String password, String charset, boolean checkServerIdentity) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.charset = charset;
		this.checkServerIdentity = checkServerIdentity;
	}

	public void send(Email email) throws ComoException {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", Integer.toString(port));
		// Authentication is turned on only for a non-empty user; the same test below chooses the
		// send call with credentials.
		props.put("mail.smtp.auth", Boolean.toString(user != null && !user.isEmpty()));
		// STARTTLS is enabled but not required, so the mail goes over a plain connection if the
		// server does not offer it.
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.ssl.checkserveridentity", Boolean.toString(checkServerIdentity));
		// getInstance makes a new session for each send rather than sharing the default one.
		Session session = Session.getInstance(props);
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(email.getSender().toInternetAddress());
			for (EmailAddress receiver : email.getReceivers()) {
				message.addRecipient(Message.RecipientType.TO, receiver.toInternetAddress());
			}
			for (EmailAddress cc : email.getCCs()) {
				message.addRecipient(Message.RecipientType.CC, cc.toInternetAddress());
			}
			message.setSubject(email.getSubject(), charset);
			message.setSentDate(new Date());
			MimeBodyPart text = new MimeBodyPart();
			// A null body is sent as empty text; the flag picks the html or plain subtype in the
			// given charset.
			text.setText(email.getBody() != null ? email.getBody() : "", charset, email.isHtml() ? "html" : "plain");
			MimeMultipart content = new MimeMultipart();
			content.addBodyPart(text);
			// Each attachment is named after the file name alone, without its directory.
			for (File file : email.getAttachments()) {
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.setDataHandler(new DataHandler(new FileDataSource(file)));
				attachment.setFileName(file.getName());
				content.addBodyPart(attachment);
			}
			message.setContent(content);
			if (user != null && !user.isEmpty()) {
				Transport.send(message, user, password);
			} else {
				Transport.send(message);
			}
		} catch (MessagingException e) {
			throw new ComoException(ErrorType.SEND_EMAIL_FAILED, e);
		}
	}
}
