/*
 * Sends mail through ComoMailer to a GreenMail SMTP server that runs inside the test, then
 * inspects what arrived. The first test covers sender, subject, CC, an HTML body and a file
 * attachment. The second points the mailer at a port with no server and expects the failure as a
 * ComoException.
 */
package com.drasalor.common.tools.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.exceptions.ComoException;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class ComoMailerTest {

	/**
	 * Registered as a static extension, the in-process SMTP server listens on GreenMail's test
	 * port, and the tests read received messages from it.
	 */
	@RegisterExtension
	static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP);

	@Test
	void deliversMailWithCopyAndAttachment(@TempDir Path dir) throws Exception {
		File report = Files.writeString(dir.resolve("report.txt"), "42 jobs done").toFile();
		Email email = new Email(new EmailAddress("Lago Automat <automat@lago.example>"), "Jobs done", "<b>All done</b>", true);
		email.addReceiver(new EmailAddress("planner@lago.example"));
		// parseSender takes a semicolon-separated list and yields the addresses as CC receivers.
		email.addCC(EmailAddress.parseSender("Boss <boss@lago.example>; other@lago.example"));
		email.addAttachment(report);

		new ComoMailer("localhost", ServerSetupTest.SMTP.getPort(), null, null, StandardCharsets.UTF_8.name(), false).send(email);

		MimeMessage[] received = SMTP.getReceivedMessages();
		// GreenMail reports the messages it received for the recipients; this mail gives two.
		assertEquals(2, received.length);
		MimeMessage mail = received[0];
		assertEquals("Jobs done", mail.getSubject());
		// Only the address part of the From header is compared, not the display name.
		assertEquals("automat@lago.example", ((jakarta.mail.internet.InternetAddress) mail.getFrom()[0]).getAddress());
		assertEquals("boss@lago.example", ((jakarta.mail.internet.InternetAddress) mail.getRecipients(Message.RecipientType.CC)[0]).getAddress());
		String raw = GreenMailUtil.getWholeMessage(mail);
		// The body given with the flag true arrives as an HTML part.
		assertTrue(raw.contains("text/html"));
		assertTrue(raw.contains("filename=report.txt"));
	}

	@Test
	void refusedDeliveryBecomesComoException() {
		Email email = new Email(new EmailAddress("automat@lago.example"), "x", "y");
		email.addReceiver(new EmailAddress("planner@lago.example"));
		// Nothing listens on port 1, so the connection fails and send must wrap that failure in a
		// ComoException.
		ComoMailer closedPort = new ComoMailer("localhost", 1, null, null, StandardCharsets.UTF_8.name(), false);
		assertThrows(ComoException.class, () -> closedPort.send(email));
	}
}
