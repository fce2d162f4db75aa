/*
 * Sends each call as one HTTP POST of the call's XML, encoded as UTF-8, to the fixed URL. A status
 * other than 200 becomes an IOException. Otherwise the answer body is parsed into a DOM, and its
 * root element builds the CMXmlRpcMethodResponse.
 */
package com.drasalor.common.tools.xmlrpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Calls XML-RPC methods of a server over HTTP POST.
 */
public class CMXmlRpcClient {

	private final URL url;

	public CMXmlRpcClient(URL url) {
		this.url = url;
	}

	public CMXmlRpcMethodResponse execute(CMXmlRpcMethodCall call) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(call.toXml().getBytes(StandardCharsets.UTF_8));
			}
			// Only 200 counts as success, so any other 2xx status also fails here before the body
			// is read.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " from " + url);
			}
			try (InputStream in = con.getInputStream()) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				// Rejecting DOCTYPE declarations stops the parser from expanding entities in the
				// answer. A parser without this feature throws ParserConfigurationException, which
				// is reported below as an IOException.
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = f.newDocumentBuilder().parse(in);
				return new CMXmlRpcMethodResponse(doc.getDocumentElement());
			}
			catch (ParserConfigurationException | SAXException e) {
				throw new IOException("Invalid XML-RPC response: " + e.getMessage(), e);
			}
		}
		finally {
			con.disconnect();
		}
	}
}
