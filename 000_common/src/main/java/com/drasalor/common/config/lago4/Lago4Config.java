/*
 * Holds the entries read from lago-db-config.xml. get() posts cmd=get&file=lago-db-config.xml to
 * the config server, requires HTTP 200 and hands the response body to Lago4ConfigXmlReader;
 * getEntry() then picks one entry by name.
 */
package com.drasalor.common.config.lago4;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.http.HttpBasicAuthentication;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The client configurations of lago-db-config.xml (&lt;lago-db-config&gt;&lt;entry .../&gt;...), as served
 * by the LagoConfigServer.
 */
@XmlRootElement(name = "lago-db-config")
@XmlAccessorType(XmlAccessType.FIELD)
public class Lago4Config {

	public static final String FILE_NAME = "lago-db-config.xml";

	@XmlElement(name = "entry")
	private List<Lago4ConfigEntry> entries = new ArrayList<>();

	/**
	 * Loads the file from the config server at configServerUrl (cmd=get); user and password are sent
	 * as Basic authentication unless empty.
	 */
	public static Lago4Config get(String configServerUrl, String user, String password) throws ComoException {
		try {
			HttpURLConnection con = (HttpURLConnection) URI.create(configServerUrl).toURL().openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// A null or empty user sends no Authorization header, and the password is then
			// ignored.
			if (user != null && !user.isEmpty()) {
				HttpBasicAuthentication.setHeader(con, user, password);
			}
			// The form body must be written and its stream closed before the response code is
			// requested.
			try (OutputStream out = con.getOutputStream()) {
				out.write(("cmd=get&file=" + FILE_NAME).getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 becomes an IOException and so a CONFIGURATION_ERROR.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("config server answered HTTP " + con.getResponseCode());
			}
			try (InputStream in = con.getInputStream()) {
				return new Lago4ConfigXmlReader().read(in);
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new ComoException(ErrorType.CONFIGURATION_ERROR, e);
		}
	}

	/** The entry of the given name, null if there is none. */
	public Lago4ConfigEntry getEntry(String name) {
		// Searches in file order: with duplicate names the first entry wins, entries without a
		// name are skipped, and a null argument matches nothing.
		for (Lago4ConfigEntry entry : entries) {
			if (entry.getName() != null && entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}
}
