/*
 * Builds REST and LINK web-service clients from a base service URL. Static state holds
 * process-wide defaults: init stores the default service and LINK URLs, getDefault lazily creates
 * a shared factory from them, and newInstance and newStatefulClientInstance build user-bound
 * factories from the same default URL plus the current session locale, operating system and
 * application. Each instance resolves a service id in getServiceUrl, which rejects an unset base
 * URL and then either rewrites the base into a /rest path or looks up a LINK URL whose base comes
 * from the init default or the configuration service and is cached.
 */
package com.drasalor.lago.webservices.clients;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.SystemTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyDownloaderAsyncRestResourceClient;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.base.WebServiceLocator;
import com.drasalor.lago.webservices.clients.compression.CompressionAsyncRestResourceClient;
import com.drasalor.lago.webservices.clients.compression.CompressionRestResourceClient;
import com.drasalor.lago.webservices.clients.configuration.ConfigurationWSClient;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;
import com.drasalor.lago.webservices.clients.document.CorrectionDocumentRestResourceClient;
import com.drasalor.lago.webservices.clients.document.DocumentRestResourceClient;
import com.drasalor.lago.webservices.clients.elecorrection.EleCorrectionResourceRestClient;
import com.drasalor.lago.webservices.clients.excelexport.ExcelExportRestResourceClient;
import com.drasalor.lago.webservices.clients.info.InfoResourceRestClient;
import com.drasalor.lago.webservices.clients.kauflandpdfcreation.KlPdfCreationRestResourceClient;
import com.drasalor.lago.webservices.clients.lagoappregistration.LagoAppRegistrationRestResourceClient;
import com.drasalor.lago.webservices.clients.lagoresources.LagoResourcesRestResourceClient;
import com.drasalor.lago.webservices.clients.link.LinkAuthTokenClient;
import com.drasalor.lago.webservices.clients.mailservice.MailRestResourceClient;
import com.drasalor.lago.webservices.clients.project.ProjectRestResourceClient;
import com.drasalor.lago.webservices.clients.promo.PromoRestResourceClient;
import com.drasalor.lago.webservices.clients.sessions.SessionRestResourceClient;
import com.drasalor.lago.webservices.clients.uisets.UISetsRestResourceClient;
import com.drasalor.lago.webservices.clients.versionrunreport.VersionRunReportRestResourceClient;
import com.drasalor.lago.webservices.clients.versionservice.VersionRestResourceClient;
import com.drasalor.lago.webservices.clients.woocommerce.LinkWooCommerceClient;
import com.drasalor.lago.webservices.clients.workflow.StatelessWorkflowRestResourceClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Factory class for creating WebService clients.
 */
public class WebServiceClientFactory implements WebServiceLocator {
	/**
	 * Both defaults start as empty strings, so isDefaultServiceUrlInitialized reports false and
	 * getLinkBaseUrl falls back to the configuration service until init supplies values.
	 */
	private static String defaultServiceUrl = "";
	private static String defaultLinkURL = "";
	private static WebServiceClientFactory defaultFactory = null;
	/**
	 * Static cache of resolved LINK URLs keyed by service id, shared by every factory instance;
	 * only non-null URLs are stored, so an unconfigured LINK service is looked up again on each
	 * call.
	 */
	private static Map<LagoWebServiceId, String> linkUrlMap = new HashMap<>();

	/**
	 * Initializes WebServiceFactory singleton with given serviceUrl.
	 *
	 * @param serviceUrl URL to getServiceUrl endpoint.
	 */
	public static void init(String serviceUrl) {
		// Only the static default changes; a factory already returned by getDefault keeps its own
		// URL.
		WebServiceClientFactory.defaultServiceUrl = serviceUrl;
	}

	/**
	 * Checks, if webservices have been initialized.
	 *
	 * @return True if initialized otherwise false.
	 */
	public static boolean isDefaultServiceUrlInitialized() {
		// Blank counts as uninitialized: null, empty and whitespace-only URLs all return false.
		return StringUtils.isNotBlank(defaultServiceUrl);
	}

	/**
	 * Initializes WebServiceFactory singleton with given serviceUrl.
	 *
	 * @param serviceUrl URL to getServiceUrl endpoint.
	 * @param linkURL    URL to LINK endpoint.
	 */

	public static void init(String serviceUrl, String linkURL) {
		// Delegates to the single-argument init so the service URL is set the same way, then
		// stores the LINK base read later by getLinkBaseUrl.
		WebServiceClientFactory.init(serviceUrl);
		defaultLinkURL = linkURL;
	}

	/**
	 * Get default WebServiceFactory instance.
	 *
	 * @return Default WebServiceFactory instance.
	 */

	public static WebServiceClientFactory getDefault() {
		// Created on the first call from defaultServiceUrl and never replaced; later init calls do
		// not update this instance, so init must run before the first getDefault.
		if (WebServiceClientFactory.defaultFactory == null) {
			WebServiceClientFactory.defaultFactory = new WebServiceClientFactory(WebServiceClientFactory.defaultServiceUrl);
		}
		return WebServiceClientFactory.defaultFactory;
	}

	/**
	 * Creates new instance of UserWebService factory with provided user information.
	 * @param lagoUser LoginTokenObject containing user information.
	 * @return A new UserServiceFactory.
	 */
	public static UserWebServiceClientFactory newInstance(CMLoginToken lagoUser) {
		// Reads the default URL at call time, unlike getDefault, and takes locale, platform and
		// application from the current environment.
		return new UserWebServiceClientFactory(
				WebServiceClientFactory.defaultServiceUrl,
				lagoUser,
				LagoSession.getCurrent().getLocale(),
				SystemTools.getOperatingSystem(),
				CMVersion.getAppVersion().application
		);
	}

	/**
	 * Creates new instance of a StatefulWebService factory with provided user information.
	 * @param lagoUser LoginTokenObject containing user information.
	 * @return A new StatefulServiceFactory.
	 */
	public static StatefulWebServiceClientFactory newStatefulClientInstance(CMLoginToken lagoUser) {
		return new StatefulWebServiceClientFactory(
				WebServiceClientFactory.defaultServiceUrl,
				lagoUser,
				LagoSession.getCurrent().getLocale(),
				SystemTools.getOperatingSystem(),
				CMVersion.getAppVersion().application
		);
	}

	/**
	 * Per-instance base URL, replaceable through setServiceUrl.
	 */
	private String serviceUrl;
	/**
	 * Null until getLinkBaseUrl first runs, then either a slash-terminated base or an empty string
	 * meaning no LINK URL is available.
	 */
	private String linkBaseUrl;

	public WebServiceClientFactory(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServiceUrl() {
		return this.serviceUrl;
	}

	/**
	 * Checks if service URL is set.
	 *
	 * @return true if service URL is set.
	 */
	@Override
	public boolean isInitialized() {
		// Unlike the static check, a whitespace-only URL counts as set here.
		return this.serviceUrl != null && !this.serviceUrl.isEmpty();
	}

	/**
	 * Returns the requested service base url.
	 * REST services:
	 * get service url with "/rest/serviceName" if "onlyRoot" is false, otherwise returns only "/rest".
	 *
	 * @param id       Service id
	 * @param onlyRoot Flag to decide whether we want the service URL or only the URL to the "rest" path
	 * @return URL to getServiceUrl endpoint for requested service.
	 */
	@Override
	public String getServiceUrl(LagoWebServiceId id, boolean onlyRoot) {
		// Checked before dispatch so both REST and LINK lookups fail fast with
		// IllegalStateException when the base URL is null or empty.
		if (!this.isInitialized()) {
			throw new IllegalStateException("WebServices not initialized.");
		}
		switch (id.getServiceType()) {
			case LWS_REST:
				// onlyRoot matters only for REST ids; the LINK branch ignores it.
				return this.getLwsRestUrl(id, onlyRoot);
			case LINK:
				return this.getLinkUrl(id);
			default:
				throw new IllegalArgumentException("Unsupported WebService type.");
		}
	}

	/**
	 * Checks if LINK connection URL has been configured for the default factory.
	 *
	 * @return Returns true if LINK URL is configured.
	 */
	public static boolean isLinkConfigured() {
		// Treats a non-null URL for the LINK access service on the default factory as configured.
		return WebServiceClientFactory.getDefault().getServiceUrl(LagoWebServiceId.LinkAccessService) != null;
	}

	/**
	 * @param id       Web service id.
	 * @param onlyRoot Flag to decide whether we want the service URL or only the URL to the "rest" path
	 * @return Service url of whole "rest" path with service name, if onlyRoot is false, else only the path to this directory is requested.
	 */
	private String getLwsRestUrl(LagoWebServiceId id, boolean onlyRoot) {
		String serviceName = id.getServiceName();
		// Example: base host/app/services/ loses its trailing slash, then the /services suffix,
		// leaving host/app; /rest is appended, and with onlyRoot false a slash and the service
		// name follow. Only one trailing slash is removed, and that happens before the suffix
		// check.
		String url = this.serviceUrl;
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		String services = "/services";
		if (url.endsWith(services)) {
			url = url.substring(0, url.length() - services.length());
		}
		url += "/rest";
		if (!onlyRoot) {
			url += "/";
			url += serviceName;
		}
		return url;
	}

	private String getLinkUrl(LagoWebServiceId id) {
		String linkUrl = linkUrlMap.get(id);
		// Cache miss: the base URL is resolved, possibly through a configuration service call, and
		// the service name is appended directly, relying on getLinkBaseUrl ending any non-empty
		// base with a slash.
		if (linkUrl == null) {
			this.getLinkBaseUrl(); // Ensure linkBaseUrl is initialized
			// An empty base yields null rather than a bare service name.
			linkUrl = !this.linkBaseUrl.isEmpty() ? this.linkBaseUrl + id.getServiceName() : null;
			if (linkUrl != null) {
				linkUrlMap.put(id, linkUrl);
			}
		}
		return linkUrl;
	}

	public String getLinkBaseUrl() {
		if (this.linkBaseUrl == null) {
			// A non-empty init value wins; otherwise the configuration service is asked, which
			// itself goes through getServiceUrl and so needs a set base URL.
			this.linkBaseUrl = (defaultLinkURL != null && !defaultLinkURL.isEmpty()) ? defaultLinkURL : this.newConfigurationWSClient().getLinkUrl();
			// A null or empty result becomes an empty string so the field is no longer null and
			// this instance does not query the configuration service again; a base of abc becomes
			// abc/.
			if (StringTools.isEmpty(this.linkBaseUrl)) {
				this.linkBaseUrl = "";
			} else if (!this.linkBaseUrl.endsWith("/")) {
				this.linkBaseUrl += "/";
			}
		}
		return this.linkBaseUrl;
	}

	public CompressionRestResourceClient newCompressionRestResourceClient(String sid) {
		// Like most methods below, this passes onlyRoot true and hands the client the /rest root;
		// the sid comes from the caller rather than from state held by this class.
		String url = this.getServiceUrl(LagoWebServiceId.CompressionResource, true);
		return new CompressionRestResourceClient(url, sid);
	}

	public CompressionAsyncRestResourceClient newCompressionAsyncRestResourceClient(String sid) {
		String url = this.getServiceUrl(LagoWebServiceId.CompressionAsyncResource, true);
		return new CompressionAsyncRestResourceClient(url, sid);
	}

	public VersionRunReportRestResourceClient newVersionRunReportRestResourceClient(String sid) {
		String url = this.getServiceUrl(LagoWebServiceId.CompressionAsyncResource, true);
		return new VersionRunReportRestResourceClient(url, sid);
	}

	public DocumentRestResourceClient newDocumentRestResourceClient(String sid) {
		String url = this.getServiceUrl(LagoWebServiceId.DocumentResource, true);
		return new DocumentRestResourceClient(url, sid);
	}
	
	public CorrectionDocumentRestResourceClient newCorrectionDocumentRestResourceClient(String sid) {
		String url = this.getServiceUrl(LagoWebServiceId.CorrectionDocumentResource, true);
		return new CorrectionDocumentRestResourceClient(url, sid);
	}

	/**
	 * Needs no session id because this is the client that opens sessions, as the stateful
	 * factory's connect shows.
	 */
	public ConnectionRestResourceClient newConnectionRestResourceClient() {
		String url = this.getServiceUrl(LagoWebServiceId.ConnectionResource, true);
		return new ConnectionRestResourceClient(url);
	}

	public LagoAppRegistrationRestResourceClient newLagoApplicationRegistryClient() {
		String url = this.getServiceUrl(LagoWebServiceId.LagoAppRegistrationResource, true);
		return new LagoAppRegistrationRestResourceClient(url);
	}

	public LagoResourcesRestResourceClient newLagoResourcesService() {
		String url = this.getServiceUrl(LagoWebServiceId.LagoResourcesResource, true);
		return new LagoResourcesRestResourceClient(url);
	}


	public MailRestResourceClient newMailServiceClient() {
		String url = this.getServiceUrl(LagoWebServiceId.MailResource, true);
		return new MailRestResourceClient(url);
	}

	public UISetsRestResourceClient newUiSetsServiceClient() {
		String url = this.getServiceUrl(LagoWebServiceId.UISetsResource, true);
		return new UISetsRestResourceClient(url);
	}

	public VersionRestResourceClient newVersionServiceClient() {
		String url = this.getServiceUrl(LagoWebServiceId.VersionResource, true);
		return new VersionRestResourceClient(url);
	}

	public ConfigurationWSClient newConfigurationWSClient() {
		// Called by getLinkBaseUrl when no default LINK URL was given.
		String url = this.getServiceUrl(LagoWebServiceId.ConfigurationService);
		return new ConfigurationWSClient(url);
	}

	/**
	 * Three overloads build session clients with less context each time: full user session
	 * details, only a session id, or none.
	 */
	public SessionRestResourceClient newSessionResourceRestClient(String sid, String sessionToken, String username, Locale locale) {
		String url = this.getServiceUrl(LagoWebServiceId.SessionResource, true);
		return new SessionRestResourceClient(url, sid, sessionToken, username, locale);
	}

	public SessionRestResourceClient newSessionResourceRestClient(String sid) {
		String url = this.getServiceUrl(LagoWebServiceId.SessionResource, true);
		return new SessionRestResourceClient(url, sid);
	}

	public SessionRestResourceClient newSessionResourceRestClient() {
		String url = this.getServiceUrl(LagoWebServiceId.SessionResource, true);
		return new SessionRestResourceClient(url);
	}

	public EleCorrectionResourceRestClient newEleCorrectionResourceRestClient(String serviceUrl, String sid, Locale locale) {
		this.getServiceUrl(LagoWebServiceId.EleCorrectionResource, true);
		return new EleCorrectionResourceRestClient(serviceUrl, sid);
	}

	/**
	 * These builders take the URL from the caller and do no lookup, so they skip the
	 * initialization check.
	 */
	public InfoResourceRestClient newInfoResourceRestClient(String serviceUrl, String sid) {
		return new InfoResourceRestClient(serviceUrl, sid);
	}


	public ProjectRestResourceClient newProjectRestResourceClient(String serviceUrl, String sid) {
		return new ProjectRestResourceClient(serviceUrl, sid);
	}

	public PromoRestResourceClient newPromoResourceRestClient(String serviceUrl) {
		return new PromoRestResourceClient(serviceUrl);
	}

	public KlPdfCreationRestResourceClient newKlPdfCreationResourceRestClient(String serviceUrl, String sid) {
		return new KlPdfCreationRestResourceClient(serviceUrl, sid);
	}

	public ExcelExportRestResourceClient newExcelExportResourceClient(String serviceUrl, String sid, ICMProgressMonitor monitor) {
		return new ExcelExportRestResourceClient(serviceUrl, sid, monitor);
	}

	public StatelessWorkflowRestResourceClient newStatelessWorkflowRestResourceClient(String userName) {
		String url = this.getServiceUrl(LagoWebServiceId.WorkflowResource, true);
		return new StatelessWorkflowRestResourceClient(url, userName);
	}

	public LinkAuthTokenClient newLinkAuthTokenClient() {
		String url = this.getServiceUrl(LagoWebServiceId.LinkAuthTokenService, true);
		return new LinkAuthTokenClient(url);
	}

	public MediaHierarchyDownloaderAsyncRestResourceClient newMediaHierarchyDownloaderAsyncRestResourceClient(String sid) {
		String url = this.getServiceUrl(LagoWebServiceId.MediaHierarchyResource, true);
		return new MediaHierarchyDownloaderAsyncRestResourceClient(url, sid);
	}

	/**
	 * This client receives the caller's login token instead of a session id.
	 */
	public LinkWooCommerceClient newLinkWooCommerceClient(CMLoginToken lagoUser) {
		String tempServiceUrl = this.getServiceUrl(LagoWebServiceId.LinkWooCommerceService, true);
		return new LinkWooCommerceClient(tempServiceUrl, lagoUser);
	}

	/**
	 * Only the base URL changes; an already resolved linkBaseUrl and the static LINK URL cache
	 * keep their values.
	 */
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
