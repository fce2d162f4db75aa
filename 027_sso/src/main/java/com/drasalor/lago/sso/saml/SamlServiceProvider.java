/*
 * Handles both halves of the SAML login. As entry point, commence builds an AuthnRequest, deflates
 * and Base64-encodes it, and redirects the browser to the IdP's SSO address with the requested
 * path as RelayState. readPrincipal takes the posted SAMLResponse and checks that the IdP
 * certificate signs the whole Response. It then checks status, expiry and audience and returns the
 * NameID. Both methods first call loadIdpMetadata, which reads the SSO address and certificate
 * once and keeps them in two fields shared by all requests.
 */
package com.drasalor.lago.sso.saml;

import com.drasalor.lago.sso.configuration.SSOConfiguration;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the SAML 2.0 service provider of Spring Security (not to be had here): Web SSO with the identity
 * provider of com.drasalor.sso.idp.metadata.url. Sends unauthenticated browsers with an AuthnRequest (HTTP-Redirect
 * binding, RelayState = the requested path) to the IdP and checks the IdP's signed Response (HTTP-POST binding) with
 * the certificate of the IdP metadata. The principal is the NameID of the assertion.
 */
@Component
public class SamlServiceProvider implements AuthenticationEntryPoint {

	/** Assertion consumer service: where the IdP posts the SAMLResponse. */
	public static final String ACS_PATH = "/login/saml2/sso";

	/**
	 * child compares namespace URIs and local names, so these URIs decide a match and the prefixes
	 * in a document do not.
	 */
	private static final String MD = "urn:oasis:names:tc:SAML:2.0:metadata";
	private static final String SAMLP = "urn:oasis:names:tc:SAML:2.0:protocol";
	private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
	private static final String SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";

	/**
	 * Supplies the SP entity id, which is sent as Issuer and expected as Audience, and the IdP
	 * metadata URL.
	 */
	private final SSOConfiguration configuration;

	private String idpSsoUrl;
	private X509Certificate idpCertificate;

	public SamlServiceProvider(SSOConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) throws IOException {
		loadIdpMetadata();
		// Keeps the scheme, host and port of the request URL and appends the context path and
		// ACS_PATH, so the IdP posts back to the host the browser used.
		String acs = request.getRequestURL().toString().replaceFirst("^(https?://[^/]+).*$", "$1") + request.getContextPath() + ACS_PATH;
		// The ID starts with an underscore because an XML ID may not begin with a digit, as a UUID
		// can. ProtocolBinding asks the IdP to answer by POST, which is what the ACS filter
		// accepts.
		String authnRequest = "<samlp:AuthnRequest xmlns:samlp=\"" + SAMLP + "\" xmlns:saml=\"" + SAML + "\" ID=\"_" + UUID.randomUUID()
				+ "\" Version=\"2.0\" IssueInstant=\"" + Instant.now() + "\" Destination=\"" + idpSsoUrl
				+ "\" ProtocolBinding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" AssertionConsumerServiceURL=\"" + acs
				+ "\"><saml:Issuer>" + configuration.getSpEntityId() + "</saml:Issuer></samlp:AuthnRequest>";
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		// nowrap true gives raw DEFLATE without a zlib header, as the HTTP-Redirect binding
		// expects. Closing the stream finishes the data before toByteArray is called.
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.DEFLATED, true))) {
			out.write(authnRequest.getBytes(StandardCharsets.UTF_8));
		}
		// A request to /app/edit?id=5 with context path /app gives /edit?id=5; the success handler
		// adds the context path back.
		String relayState = request.getRequestURI().substring(request.getContextPath().length())
				+ (request.getQueryString() != null ? "?" + request.getQueryString() : "");
		// Joins with & when the SSO address already has a query. Both values are URL-encoded
		// because Base64 contains +, / and =.
		response.sendRedirect(idpSsoUrl + (idpSsoUrl.contains("?") ? "&" : "?") + "SAMLRequest="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(deflated.toByteArray()), StandardCharsets.UTF_8)
				+ "&RelayState=" + URLEncoder.encode(relayState, StandardCharsets.UTF_8));
	}

	/**
	 * The NameID of a Response that the IdP signed as a whole, with status Success and an assertion that is valid now
	 * and meant for this service provider.
	 */
	public String readPrincipal(String samlResponse) {
		loadIdpMetadata();
		try {
			Element root = parse(new ByteArrayInputStream(Base64.getMimeDecoder().decode(samlResponse))).getDocumentElement();
			if (!SAMLP.equals(root.getNamespaceURI()) || !"Response".equals(root.getLocalName())) {
				throw new BadCredentialsException("No SAML Response");
			}
			// Declares ID as an ID attribute so that the reference #ID can be resolved to this
			// element. The parser knows no IDs by itself, since no DTD is allowed.
			root.setIdAttribute("ID", true);
			// The signature must be a direct child of the Response. A Response signed only inside
			// its Assertion has no such child and is refused.
			Element signature = child(root, XMLSignature.XMLNS, "Signature");
			if (signature == null) {
				throw new BadCredentialsException("The SAML Response is not signed");
			}
			DOMValidateContext context = new DOMValidateContext(idpCertificate.getPublicKey(), signature);
			context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.TRUE);
			XMLSignature xmlSignature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
			// Exactly one reference, pointing at the root's ID, ties the signature to the whole
			// Response. validate then checks the digest and signature value against the
			// certificate's key.
			if (xmlSignature.getSignedInfo().getReferences().size() != 1
					|| !("#" + root.getAttribute("ID")).equals(xmlSignature.getSignedInfo().getReferences().get(0).getURI())
					|| !xmlSignature.validate(context)) {
				throw new BadCredentialsException("The signature of the SAML Response is not valid");
			}
			// child returns null for a null parent, so a missing Status or StatusCode leaves
			// status null and is refused below.
			Element status = child(child(root, SAMLP, "Status"), SAMLP, "StatusCode");
			if (status == null || !SUCCESS.equals(status.getAttribute("Value"))) {
				throw new BadCredentialsException("The identity provider refused the login");
			}
			Element assertion = child(root, SAML, "Assertion");
			Element conditions = child(assertion, SAML, "Conditions");
			Element audience = child(child(conditions, SAML, "AudienceRestriction"), SAML, "Audience");
			// NotOnOrAfter must be an instant that Instant.parse accepts. A missing attribute
			// reads as empty, fails to parse and ends in the generic catch as unreadable.
			if (conditions == null || Instant.now().isAfter(Instant.parse(conditions.getAttribute("NotOnOrAfter")))
					|| audience == null || !audience.getTextContent().trim().equals(configuration.getSpEntityId())) {
				throw new BadCredentialsException("The SAML assertion is expired or not meant for this service provider");
			}
			Element nameId = child(child(assertion, SAML, "Subject"), SAML, "NameID");
			if (nameId == null) {
				throw new BadCredentialsException("The SAML assertion names no subject");
			}
			return nameId.getTextContent().trim();
		} catch (BadCredentialsException e) {
			// Passes the specific refusals on unchanged; without this, the catch below would wrap
			// them in the generic message.
			throw e;
		} catch (Exception e) {
			throw new BadCredentialsException("The SAML Response cannot be read", e);
		}
	}

	/** SSO address (HTTP-Redirect binding) and signing certificate of the IdP, read once from its metadata. */
	private synchronized void loadIdpMetadata() {
		// synchronized makes concurrent first requests load the metadata once. A failed load
		// leaves the certificate null, so the next call tries again.
		if (idpCertificate != null) {
			return;
		}
		try (InputStream in = URI.create(configuration.getIdpMetadataURL()).toURL().openStream()) {
			Element idp = child(parse(in).getDocumentElement(), MD, "IDPSSODescriptor");
			NodeList services = idp.getElementsByTagNameNS(MD, "SingleSignOnService");
			for (int i = 0; i < services.getLength(); i++) {
				Element service = (Element) services.item(i);
				// When several HTTP-Redirect services are listed, the last one in the document is
				// kept.
				if ("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect".equals(service.getAttribute("Binding"))) {
					idpSsoUrl = service.getAttribute("Location");
				}
			}
			String certificate = idp.getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate").item(0).getTextContent();
			idpCertificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certificate.trim())));
		} catch (Exception e) {
			throw new IllegalStateException("The IdP metadata cannot be read from " + configuration.getIdpMetadataURL(), e);
		}
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed because without it getNamespaceURI yields null, and no
		// child or getElementsByTagNameNS lookup would match.
		factory.setNamespaceAware(true);
		// A document containing a DOCTYPE fails to parse; in readPrincipal that ends as an
		// unreadable response.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(in);
	}

	/**
	 * Returns the first direct child element with the given namespace and local name, or null. A
	 * null parent also gives null, which lets calls be nested.
	 */
	private static Element child(Element parent, String namespace, String name) {
		if (parent != null) {
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element element && namespace.equals(element.getNamespaceURI()) && name.equals(element.getLocalName())) {
					return element;
				}
			}
		}
		return null;
	}
}
