/*
 * Stand-in for a SAML 2.0 identity provider (the sign-in service LagoSSO, 027_sso, delegates to), for runs on this
 * machine only. Run: java stubs/saml-idp/SamlIdp.java [stubs/saml-idp/idp.properties]
 * - GET  /metadata: IdP metadata (entity id, signing certificate, SSO address, HTTP-Redirect binding).
 * - GET  /sso?SAMLRequest=..&RelayState=..: reads the AuthnRequest and shows a login form.
 * - POST /sso (username, password, SAMLRequest, RelayState): checks the user against user.<name>=<password> of the
 *   config and answers with a Response signed (RSA-SHA256, enveloped) as a whole, posted by an auto-submit form to
 *   the AssertionConsumerServiceURL of the request (HTTP-POST binding). NameID = the user name.
 * The signing key is a self-signed RSA certificate that keytool makes on the first start (target/idp.p12 beside the
 * config file).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SamlIdp {

	private static final String SAMLP = "urn:oasis:names:tc:SAML:2.0:protocol";

	private static Properties config = new Properties();
	private static String url;
	private static PrivateKey key;
	private static X509Certificate certificate;

	public static void main(String[] args) throws Exception {
		Path configFile = Path.of(args.length > 0 ? args[0] : "stubs/saml-idp/idp.properties").toAbsolutePath();
		try (InputStream in = new FileInputStream(configFile.toFile())) {
			config.load(in);
		}
		url = config.getProperty("url");
		loadKey(configFile.getParent().resolve("target/idp.p12"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(config.getProperty("port"))), 0);
		server.createContext("/metadata", exchange -> handle(exchange, SamlIdp::metadata));
		server.createContext("/sso", exchange -> handle(exchange, SamlIdp::sso));
		server.start();
		System.out.println("SAML IdP stand-in on " + url + " (metadata " + url + "/metadata)");
	}

	private interface Handler {
		String answer(HttpExchange exchange) throws Exception;
	}

	private static void handle(HttpExchange exchange, Handler handler) throws IOException {
		int status = 200;
		String body;
		try {
			body = handler.answer(exchange);
		} catch (Exception e) {
			status = 400;
			body = "<html><body><p>" + escape(String.valueOf(e.getMessage())) + "</p></body></html>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<md:") ? "application/samlmetadata+xml" : "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String metadata(HttpExchange exchange) throws Exception {
		return "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" entityID=\"" + url + "/metadata\">"
				+ "<md:IDPSSODescriptor protocolSupportEnumeration=\"" + SAMLP + "\"><md:KeyDescriptor use=\"signing\">"
				+ "<ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><ds:X509Data><ds:X509Certificate>"
				+ Base64.getEncoder().encodeToString(certificate.getEncoded()) + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo>"
				+ "</md:KeyDescriptor><md:SingleSignOnService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect\" Location=\""
				+ url + "/sso\"/></md:IDPSSODescriptor></md:EntityDescriptor>";
	}

	private static String sso(HttpExchange exchange) throws Exception {
		Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String samlRequest = params.get("SAMLRequest");
		String relayState = params.getOrDefault("RelayState", "");
		Element authnRequest = parse(new InflaterInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(samlRequest)),
				new Inflater(true))).getDocumentElement();
		String user = params.get("username");
		String password = user == null ? null : config.getProperty("user." + user);
		if (!"POST".equals(exchange.getRequestMethod()) || password == null || !password.equals(params.get("password"))) {
			return "<html><body><h1>Sign in</h1>" + (user != null ? "<p>Unknown user or wrong password.</p>" : "")
					+ "<form method=\"post\" action=\"" + url + "/sso\"><input type=\"hidden\" name=\"SAMLRequest\" value=\"" + escape(samlRequest)
					+ "\"><input type=\"hidden\" name=\"RelayState\" value=\"" + escape(relayState) + "\">"
					+ "<p>User <input name=\"username\"></p><p>Password <input type=\"password\" name=\"password\"></p>"
					+ "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
		}
		String acs = authnRequest.getAttribute("AssertionConsumerServiceURL");
		String audience = authnRequest.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "Issuer").item(0).getTextContent();
		return "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"" + escape(acs) + "\">"
				+ "<input type=\"hidden\" name=\"SAMLResponse\" value=\"" + response(authnRequest.getAttribute("ID"), acs, audience, user) + "\">"
				+ "<input type=\"hidden\" name=\"RelayState\" value=\"" + escape(relayState) + "\">"
				+ "<noscript><button type=\"submit\">Continue</button></noscript></form></body></html>";
	}

	/** The signed Response for the user, Base64 encoded. */
	private static String response(String inResponseTo, String acs, String audience, String user) throws Exception {
		Instant now = Instant.now();
		String id = "_" + UUID.randomUUID();
		String xml = "<samlp:Response xmlns:samlp=\"" + SAMLP + "\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"" + id
				+ "\" Version=\"2.0\" IssueInstant=\"" + now + "\" Destination=\"" + escape(acs) + "\" InResponseTo=\"" + escape(inResponseTo) + "\">"
				+ "<saml:Issuer>" + url + "/metadata</saml:Issuer>"
				+ "<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
				+ "<saml:Assertion ID=\"_" + UUID.randomUUID() + "\" Version=\"2.0\" IssueInstant=\"" + now + "\">"
				+ "<saml:Issuer>" + url + "/metadata</saml:Issuer>"
				+ "<saml:Subject><saml:NameID Format=\"urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified\">" + escape(user) + "</saml:NameID>"
				+ "<saml:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\"><saml:SubjectConfirmationData InResponseTo=\""
				+ escape(inResponseTo) + "\" NotOnOrAfter=\"" + now.plusSeconds(300) + "\" Recipient=\"" + escape(acs) + "\"/></saml:SubjectConfirmation>"
				+ "</saml:Subject><saml:Conditions NotBefore=\"" + now.minusSeconds(60) + "\" NotOnOrAfter=\"" + now.plusSeconds(300) + "\">"
				+ "<saml:AudienceRestriction><saml:Audience>" + escape(audience) + "</saml:Audience></saml:AudienceRestriction></saml:Conditions>"
				+ "<saml:AuthnStatement AuthnInstant=\"" + now + "\"><saml:AuthnContext><saml:AuthnContextClassRef>"
				+ "urn:oasis:names:tc:SAML:2.0:ac:classes:Password</saml:AuthnContextClassRef></saml:AuthnContext></saml:AuthnStatement>"
				+ "</saml:Assertion></samlp:Response>";
		Document document = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Element root = document.getDocumentElement();
		root.setIdAttribute("ID", true);
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		Reference reference = factory.newReference("#" + id, factory.newDigestMethod(DigestMethod.SHA256, null),
				List.of(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
						factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
		SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
				factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(reference));
		KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
		KeyInfo keyInfo = keyInfoFactory.newKeyInfo(List.of(keyInfoFactory.newX509Data(List.of(certificate))));
		// the signature follows the Issuer of the Response
		factory.newXMLSignature(signedInfo, keyInfo).sign(new DOMSignContext(key, root, root.getFirstChild().getNextSibling()));
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return Base64.getEncoder().encodeToString(out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void loadKey(Path keyStoreFile) throws Exception {
		if (!Files.exists(keyStoreFile)) {
			Files.createDirectories(keyStoreFile.getParent());
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-alias", "idp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=SAML IdP stand-in",
					"-storetype", "PKCS12", "-keystore", keyStoreFile.toString(), "-storepass", "changeit").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStoreFile)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		key = (PrivateKey) keyStore.getKey("idp", "changeit".toCharArray());
		certificate = (X509Certificate) keyStore.getCertificate("idp");
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(in);
	}

	private static Map<String, String> parameters(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
