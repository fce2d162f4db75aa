/*
 * Sends one mail through ComoMailer loaded only from the class path of the README start, that is
 * target/classes plus the jar list in target/exec-classpath.txt. A URLClassLoader whose parent is
 * the platform loader keeps the test's own class path out. Every class is reached by reflection,
 * because it comes from that separate loader and not from the test's. GreenMail takes the message
 * on its fixed test SMTP port, and the test reads its subject back.
 */
package com.drasalor.webservices.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class LWSLauncherTest {

	/**
	 * As a registered extension, GreenMail runs on the fixed test SMTP port around the test, and
	 * the mailer below is pointed at that same port.
	 */
	@RegisterExtension
	static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP);

	/** ComoMailer's mail (multipart/mixed) from the libraries of the README start (mvn exec:java), without the tests' ones. */
	@Test
	void mailLeavesFromTheStartClassPath() throws Exception {
		// target/classes comes first, so the module's own classes are found before any jar from
		// the list.
		List<URL> urls = new ArrayList<>(List.of(new File("target/classes").toURI().toURL()));
		// The file holds the jar paths joined by the platform's path separator, which is the form
		// split here.
		for (String jar : Files.readString(Path.of("target/exec-classpath.txt")).split(File.pathSeparator)) {
			urls.add(new File(jar).toURI().toURL());
		}
		// The context loader is swapped while the mail is sent and restored in finally, so that
		// libraries looking things up through the thread's context loader see the start class path
		// and not the test's.
		ClassLoader testLoader = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
			Thread.currentThread().setContextClassLoader(loader);
			Class<?> address = loader.loadClass("com.drasalor.common.tools.email.EmailAddress");
			Class<?> email = loader.loadClass("com.drasalor.common.tools.email.Email");
			Class<?> mailer = loader.loadClass("com.drasalor.common.tools.email.ComoMailer");
			Object mail = email.getConstructor(address, String.class, String.class)
					.newInstance(address.getConstructor(String.class).newInstance("lago@localhost"), "start", "body");
			email.getMethod("addReceiver", address).invoke(mail, address.getConstructor(String.class).newInstance("user@localhost"));
			// The mailer is built with host localhost, the GreenMail port, two nulls, the charset
			// UTF-8 and false, and send is invoked with the mail built above.
			mailer.getMethod("send", email).invoke(mailer.getConstructor(String.class, int.class, String.class, String.class,
					String.class, boolean.class).newInstance("localhost", ServerSetupTest.SMTP.getPort(), null, null, "UTF-8", false), mail);
		} finally {
			Thread.currentThread().setContextClassLoader(testLoader);
		}
		// The first received message carries the subject that was given to the Email constructor.
		assertEquals("start", SMTP.getReceivedMessages()[0].getSubject());
	}
}
