/*
 * Gets an AEM access token by signing a JWT with the configured RSA private key, exchanging it at
 * the IMS endpoint, and caching the result until its reported lifetime runs out. getAccessToken is
 * the only public entry point: it calls getNewAccessToken, which calls getAemJwtToken, which calls
 * readPrivateKey. The token and validUntil fields are shared state, written only along that path
 * under the synchronized getAccessToken.
 */
package com.drasalor.aem.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.drasalor.aem.configuration.configs.aem.AEMServiceCredentials;
import com.drasalor.common.tools.logging.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.security.KeyPair;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.MultipartBodyBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Component
public class AemTokenGenerator {

	/**
	 * Both values are milliseconds: 100 seconds to connect and 60 seconds to wait for a response.
	 */
	private static final int CONNECTON_TIMEOUT = 100000;
	private static final int READ_TIMEOUT = 60000;

	@Autowired
	AEMServiceCredentials aemServiceCredentials;

	private String token = null;
	private Instant validUntil = null;

	/**
	 * On failure it returns the literal string "null" instead of throwing, and getAccessToken
	 * stores that as the token.
	 */
	private String getNewAccessToken() {
		final String jwtToken = getAemJwtToken();

		try {
			final RestTemplate restTemplate = new RestTemplateBuilder()
					.connectTimeout(Duration.ofMillis(CONNECTON_TIMEOUT))
					.readTimeout(Duration.ofMillis(READ_TIMEOUT))
					.build();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);

			// The exchange call sends client_id, client_secret and jwt_token as multipart form
			// parts.
			final MultipartBodyBuilder multipartBodyBuilder = new MultipartBodyBuilder();
			multipartBodyBuilder.part("client_id", aemServiceCredentials.getClientId());
			multipartBodyBuilder.part("client_secret", aemServiceCredentials.getClientSecret());
			multipartBodyBuilder.part("jwt_token", jwtToken);

			final HttpEntity<MultiValueMap<String, HttpEntity<?>>> httpEntity = new HttpEntity<>(multipartBodyBuilder.build(), headers);

			final String url = "https://" + aemServiceCredentials.getImsEndpoint() + ":443/ims/exchange/jwt";

			Logger.APPLICATION.log("URL: " + url);

			// Taken before the request, so the expiry is counted from the send time, not from when
			// the answer arrives.
			Instant now = Instant.now();
			final ResponseEntity<AemAccessJwtResponse> responseEntity = restTemplate.postForEntity(url, httpEntity, AemAccessJwtResponse.class);

			final AemAccessJwtResponse aemAccessJwtResponse = responseEntity.getBody();
			if (aemAccessJwtResponse == null) {
				Logger.APPLICATION.error("Getting new Access Token Error: No response");
				// validUntil is left untouched here, so a later getAccessToken call tries again if
				// validUntil is still null or already past.
				return "null";
			}

			// expires_in is added as milliseconds. The token and expiry are stored even when the
			// response carries an error; the error is only logged.
			this.validUntil = now.plusMillis(aemAccessJwtResponse.expires_in);
			this.token = aemAccessJwtResponse.access_token;

			if (aemAccessJwtResponse.error != null) {
				Logger.APPLICATION.error("Getting new Access Token Error: " + aemAccessJwtResponse.error);
			}

			if (aemAccessJwtResponse.error_description != null) {
				Logger.APPLICATION.error("Getting new Access Token Error Description: " + aemAccessJwtResponse.error_description);
			}

			Logger.APPLICATION.log("Access Token received");

			return this.token;
		} catch (Exception e) {
			Logger.APPLICATION.error("Error getting new Access Token: " + e.getMessage());
			// Any exception lands here, including a ClassCastException thrown inside
			// readPrivateKey, and validUntil again stays unchanged.
			return "null";
		}
	}

	private String getAemJwtToken() {
		// Registers BouncyCastle so the "BC" provider named in readPrivateKey exists; adding it
		// again on later calls leaves the provider list as it was.
		Security.addProvider(new BouncyCastleProvider());
		RSAPrivateKey privateKey = null;

		try {
			final long now = System.currentTimeMillis();
			// The signed JWT expires 5 hours after it is built.
			final Long expirationTime = now + TimeUnit.HOURS.toMillis(5);

			// read the private key
			privateKey = readPrivateKey(aemServiceCredentials.getPrivateKey());
			Algorithm algorithm = Algorithm.RSA256(privateKey);
			// Claims: the issuer is the org id, the subject is the credentials' id, and the
			// audience is the IMS endpoint followed by /c/ and the client id.
			JWTCreator.Builder tokenBuilder = JWT.create()
					.withIssuer(aemServiceCredentials.getOrgId())
					.withSubject(aemServiceCredentials.getId())
					.withExpiresAt(new Date(expirationTime))
					.withAudience("https://" + aemServiceCredentials.getImsEndpoint() + "/c/" + aemServiceCredentials.getClientId());

			// add all the metascopes
			for (String metascope : aemServiceCredentials.getMetascopes()) {
				// Each metascope becomes its own boolean true claim, named from the IMS endpoint
				// plus /s/ plus the metascope.
				tokenBuilder.withClaim("https://" + aemServiceCredentials.getImsEndpoint() + "/s/" + metascope, Boolean.TRUE);
			}
			return tokenBuilder.sign(algorithm);
		} catch (IOException e) {
			Logger.APPLICATION.error("Error getting the AEM JWT Token: " + e.getMessage());
			// getNewAccessToken still sends this empty string as jwt_token.
			return "";
		}
	}

	public synchronized String getAccessToken() {
		// Refreshes when no expiry is known yet or it has passed. Because the method is
		// synchronized, concurrent callers wait and then reuse the fresh token instead of each
		// requesting one.
		if (this.validUntil == null || this.validUntil.isBefore(Instant.now())) {
			this.token = getNewAccessToken();
		}

		return this.token;
	}

	/**
	 * Expects a PEM block that parses to a key pair. Any other PEM type fails the cast with a
	 * ClassCastException, which is not an IOException and so passes through getAemJwtToken.
	 */
	private RSAPrivateKey readPrivateKey(String privateKeyString) throws IOException {
		try (final StringReader keyReader = new StringReader(privateKeyString);
			 final PEMParser pemParser = new PEMParser(keyReader)) {
			final JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
			final Object object = pemParser.readObject();
			final KeyPair kp = converter.getKeyPair((PEMKeyPair) object);
			return (RSAPrivateKey) kp.getPrivate();
		}
	}
}
