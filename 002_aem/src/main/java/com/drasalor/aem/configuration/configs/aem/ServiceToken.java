package com.drasalor.aem.configuration.configs.aem;

/**
 * The Adobe service-credentials JSON file (serviceTokenFilePath), read with Jackson. The
 * credentials sit under "integration", the client pair under "integration.technicalAccount".
 */
public class ServiceToken {

	public Integration integration;

	public static class Integration {
		public String imsEndpoint;
		/** Comma-separated, e.g. "ent_aem_cloud_api". */
		public String metascopes;
		public String id;
		public String org;
		public String privateKey;
		public TechnicalAccount technicalAccount;
	}

	public static class TechnicalAccount {
		public String clientId;
		public String clientSecret;
	}
}
