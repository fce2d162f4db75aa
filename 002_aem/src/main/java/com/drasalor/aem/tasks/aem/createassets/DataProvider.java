/*
 * Moves assets between two HTTP services. The AEM side, reached with a bearer token from
 * aemJwtInterceptor and through the configSystem proxy when one is set, answers date and id
 * searches, gives metadata JSON and gives asset binaries. The link service at configLagoLink's
 * URL, reached with basic auth, creates and updates import jobs, takes uploaded binaries, and
 * answers asset, job-status, hierarchy and search queries. Import and update open the AEM binary
 * stream, send the job, then pass that still-open stream to setAssetBinary for upload. Every call
 * builds its own RestTemplate, and the only state shared between calls is the final configuration
 * and collaborators. Import, update and upload failures become AemException, while most link
 * queries turn client errors into fallback values.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.aem.configuration.configs.system.ConfigSystem;
import com.drasalor.aem.rest.model.as.AssetMetadataResponse;
import com.drasalor.aem.rest.model.as.AssetSearchResults;
import com.drasalor.aem.rest.model.lago.AssetApiModel;
import com.drasalor.aem.rest.model.lago.AssetHierarchyListApiModel;
import com.drasalor.aem.rest.model.lago.AssetIdApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobCreateApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobIdApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobStatusApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobStatusListApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobUpdateApiModel;
import com.drasalor.aem.rest.model.lago.AssetListApiModel;
import com.drasalor.aem.rest.model.lago.AssetSearchCriterionApiModel;
import com.drasalor.aem.rest.model.lago.AssetSearchCriterionListApiModel;
import com.drasalor.aem.security.AemJwtInterceptor;
import com.drasalor.aem.tasks.ITaskLogger;
import com.drasalor.aem.tasks.aem.AemException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class DataProvider implements IDataProvider {

	/**
	 * Five-minute read limit for AEM RestTemplate calls. It applies only to templates from
	 * createAEMRestTemplate, not to the raw HttpURLConnection that streams binaries.
	 */
	private static final int AEM_CONNECTON_TIMEOUT = 100 * 1000; // in milliseconds
	private static final int AEM_READ_TIMEOUT = 300 * 1000;

	/**
	 * Both link limits are 100 s and are applied only in createLinkRestTemplate.
	 */
	private static final int LINK_CONNECTON_TIMEOUT = 100 * 1000; // in milliseconds
	private static final int LINK_READ_TIMEOUT = 100 * 1000; // in milliseconds

	/**
	 * Must match the {id} placeholder in SET_BINARY_RESOURCE_PATH, because setAssetBinary expands
	 * that template from a map keyed by this name.
	 */
	private static final String PATH_PARAM_JOB_ID = "id";

	private static final String IMPORT_ASSET_RESOURCE_PATH = "/link/v3/assetimport";
	private static final String SET_BINARY_RESOURCE_PATH = "/link/v3/assetimport/{id}/binary";
	/**
	 * The trailing slash lets the asset id be appended directly, so id A1 with
	 * ASSET_RESOURCE_PATH_DATA gives /link/v3/assets/A1/data?result_mode=details.
	 */
	private static final String ASSET_RESOURCE_PATH = "/link/v3/assets/";
	private static final String ASSET_RESOURCE_PATH_DATA = "/data?result_mode=details";
	private static final String ASSET_JOBS_STATUS_BY_FILENAME_PATH = "/link/v3/assetimport/statusByFileName";
	private static final String ASSET_JOBS_STATUS_BY_FILENAME_PARAM_FILENAME = "filename";
	/**
	 * updateAsset appends the asset id straight after this slash.
	 */
	private static final String UPDATE_ASSET_RESOURCE_PATH = "/link/v3/assetimport/asset/";
	private static final String ASSET_HIERARCHY_PATH = "/link/v3/assethierarchy";
	private static final String ASSET_SEARCH_PATH = "/link/v3/assets/search";
	private static final String PATH_PARAM_ID = "id";
	/**
	 * changeAssetId expands {id} with the old id through buildAndExpand.
	 */
	private static final String ASSET_CHANGE_ID_PATH = "/link/v3/assets/{id}/id";

	/**
	 * Appended after the asset path in fetchAssetMetadata to request the JSON rendering.
	 */
	private static final String JSON_SUFFIX = ".json";

	final private ConfigAEM configAEM;
	final private ConfigLagoLink configLagoLink;
	final private ConfigSystem configSystem;
	final private AemJwtInterceptor aemJwtInterceptor;
	final private ITaskLogger logger;

	/**
	 * Lets an AEM input stream be sent as a multipart file part. A non-null filename makes Spring
	 * write the part as a file with that fixed name, whatever the asset is. Overriding the length
	 * stops the inherited length computation from reading the stream, which an InputStreamResource
	 * can hand out only once.
	 */
	public static class MultipartFileResource extends InputStreamResource {

		public MultipartFileResource(final InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public String getFilename() {
			return "testname";
		}

		@Override
		public long contentLength() throws IOException {
			return -1; // length unknown
		}
	}

	/**
	 * Only stores the collaborators; no connection is made until a method runs.
	 */
	public DataProvider(ConfigAEM configAEM, ConfigLagoLink configLagoLink, ConfigSystem configSystem, AemJwtInterceptor aemJwtInterceptor, ITaskLogger logger) {

		this.configAEM = configAEM;
		this.configLagoLink = configLagoLink;
		this.configSystem = configSystem;
		this.aemJwtInterceptor = aemJwtInterceptor;
		this.logger = logger;
	}

	/**
	 * Builds a fresh template with the 100 s limits and adds basic auth from configLagoLink,
	 * encoded as UTF-8. No proxy is set here, unlike the AEM template.
	 */
	private RestTemplate createLinkRestTemplate()
	{
		RestTemplate restTemplate = new RestTemplateBuilder().//
				connectTimeout(Duration.ofMillis(LINK_CONNECTON_TIMEOUT)).//
				readTimeout(Duration.ofMillis(LINK_READ_TIMEOUT)).//
				build();

		restTemplate.getInterceptors().add(new BasicAuthenticationInterceptor(configLagoLink.getLogin(), //
				configLagoLink.getPassword(), //
				StandardCharsets.UTF_8));

		return restTemplate;
	}

	/**
	 * A fresh AEM template per call. A proxy is set only when a proxy host is configured;
	 * otherwise the builder's default request factory stays.
	 */
	private RestTemplate createAEMRestTemplate()
	{
		RestTemplate restTemplate = new RestTemplateBuilder().//
				connectTimeout(Duration.ofMillis(AEM_CONNECTON_TIMEOUT)).//
				readTimeout(Duration.ofMillis(AEM_READ_TIMEOUT)).//
				build();

		// interceptor which adds the access token
		restTemplate.getInterceptors().add(aemJwtInterceptor);

		if (StringUtils.isNotBlank(configSystem.getProxyHost())) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(configSystem.getProxyHost(), configSystem.getProxyPort()));
			SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
			requestFactory.setProxy(proxy);
			restTemplate.setRequestFactory(requestFactory);
		}

		return restTemplate;
	}

	/**
	 * Used where the raw binary stream is needed instead of a RestTemplate. It picks a proxy by
	 * the same blank-host rule and sets the Authorization header itself, because no interceptor
	 * runs here. No request is sent until the caller reads the stream, and the caller must
	 * disconnect.
	 */
	private HttpURLConnection createAEMConnection(final String completeURL) throws IOException
	{
		HttpURLConnection urlConnection;
		if (StringUtils.isNotBlank(configSystem.getProxyHost())) {
			urlConnection = (HttpURLConnection) new URL(completeURL)
					.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(configSystem.getProxyHost(), configSystem.getProxyPort())));
		} else {
			urlConnection = (HttpURLConnection) new URL(completeURL).openConnection();
		}
		urlConnection.setRequestProperty("Authorization", "Bearer " + aemJwtInterceptor.getAccessToken());
		return urlConnection;
	}

	/**
	 * Creates an import job from assetData and then uploads the AEM binary at assetURL into it.
	 * Any failure is reported as AemException.
	 */
	@Override
	public void importAsset(final AssetImportJobCreateApiModel assetData, final String assetURL)
	{
		HttpEntity<AssetImportJobCreateApiModel> request = new HttpEntity<>(assetData);

		RestTemplate restTemplate = createLinkRestTemplate();
		// Only spaces are encoded. For example, assetURL /x/a b.jpg becomes /x/a%20b.jpg after the
		// AEM URL and metadata base path.
		String completeURL = configAEM.getUrl() + configAEM.getCreateAssetsTask().getAssetMetadataBasePath() + assetURL.replace(" ", "%20");

		HttpURLConnection urlConnection = null;
		try {
			urlConnection = createAEMConnection(completeURL);
			// The AEM binary is opened before the job is posted, so an unreachable binary fails
			// before any job is created. The stream stays open across the POST and is closed only
			// after the upload.
			try (InputStream is = urlConnection.getInputStream()) {
				ResponseEntity<AssetImportJobIdApiModel> resultEntity = null;
				resultEntity = restTemplate.exchange(configLagoLink.getUrl() + IMPORT_ASSET_RESOURCE_PATH, //
						HttpMethod.POST, //
						request, //
						AssetImportJobIdApiModel.class);

				AssetImportJobIdApiModel id = resultEntity.getBody();
				if (id != null) {
					logger.track("Import asset API response: " + id.toString());

					// Uploads under the job id just returned; this is where the AEM stream is
					// actually read.
					setAssetBinary(id.getAssetImportJobId(), is);
				} else {
					// With no body, no upload happens and no exception is raised, so the caller
					// sees success.
					Logger.APPLICATION.error("Import asset API response: null");
				}
			}
		} catch (Exception e) {
			logger.track(e.getMessage());
			logger.track("URLs and data sent:");
			logger.track("Link URL : " + configLagoLink.getUrl() + IMPORT_ASSET_RESOURCE_PATH);
			logger.track("Asset URL:" + completeURL);
			logger.track("Access Token: ***");
			logger.track(assetData.toString());
			if (StringUtils.isNotBlank(configSystem.getProxyHost())) {
				Logger.APPLICATION.error("Proxy host:" + configSystem.getProxyHost());
				Logger.APPLICATION.error("Proxy port:" + configSystem.getProxyPort());
			}

			throw new AemException(e.getMessage());
		} finally {
			// Runs on success and failure alike, so the AEM connection is released either way.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	@Override
	public void setAssetBinary(final String importJobId, final String assetURL)
	{
	}

	/**
	 * Sends the stream as the single "file" part of a multipart PATCH to the job's binary path.
	 * The response body is ignored, and the stream is left for the caller to close.
	 */
	@Override
	public void setAssetBinary(final String importJobId, final InputStream stream)
	{
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);

		RestTemplate restTemplate = createLinkRestTemplate();
		try {
			MultiValueMap<String, Object> body = new LinkedMultiValueMap<String, Object>();
			body.add("file", new MultipartFileResource(stream));

			Map<String, String> uriVariables = new HashMap<String, String>();
			uriVariables.put(PATH_PARAM_JOB_ID, importJobId);

			HttpEntity<MultiValueMap<String, Object>> requestEntity //
			= new HttpEntity<MultiValueMap<String, Object>>(body, headers);

			restTemplate.exchange(configLagoLink.getUrl() + SET_BINARY_RESOURCE_PATH, //
					HttpMethod.PATCH, //
					requestEntity, //
					Void.class, uriVariables);

		} catch (Exception e) {
			logger.track(e.getMessage());
			throw new AemException(e.getMessage());
		}
	}

	/**
	 * Fetches Assets whose creation date is between the supplied timestamps
	 */
	@Override
	public AssetSearchResults fetchAssetsCreatedBetweenDates(LocalDateTime from, LocalDateTime until, final String rootSearchPath)
	{
		// Nothing is caught here, so HTTP and connection errors from the AEM call reach the
		// caller, and a response without a body returns null.
		RestTemplate restTemplate = createAEMRestTemplate();

		QueryBuilderUrlCreator urlCreator = new QueryBuilderUrlCreator(configAEM.getUrl(), rootSearchPath);
		ResponseEntity<AssetSearchResults> resultEntity = restTemplate.getForEntity(urlCreator.buildUrlToFetchAssetsCreatedBetweenDates(from, until), AssetSearchResults.class);

		return resultEntity.getBody();
	}

	@Override
	public AssetMetadataResponse fetchAssetMetadata(final String path)
	{
		RestTemplate restTemplate = createAEMRestTemplate();
		// The URL is the AEM URL, then the base path, then path, then ".json". Unlike importAsset,
		// spaces in path are not replaced here.
		ResponseEntity<AssetMetadataResponse> resultEntity = restTemplate.getForEntity(configAEM.getUrl() + configAEM.getCreateAssetsTask().getAssetMetadataBasePath() + path + JSON_SUFFIX,
				AssetMetadataResponse.class);
		return resultEntity.getBody();
	}

	/**
	 * True for any 2xx answer, and the body is ignored. Every 4xx gives false, with 404 treated as
	 * a normal "absent" and not logged. Server errors and connection failures are not caught and
	 * propagate.
	 */
	@Override
	public boolean doesAssetExist(final String assetId)
	{
		RestTemplate restTemplate = createLinkRestTemplate();
		try {
			restTemplate.getForEntity(configLagoLink.getUrl() + ASSET_RESOURCE_PATH + assetId + ASSET_RESOURCE_PATH_DATA, AssetApiModel.class);
		} catch (HttpClientErrorException ex) {
			if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
				logger.track(ex.getMessage());
			}
			return false;
		}
		return true;
	}

	/**
	 * Fetches Assets whose metadata modification date is between the supplied timestamps
	 */
	@Override
	public AssetSearchResults fetchAssetsWithMetadataModifiedBetweenDates(LocalDateTime from, LocalDateTime until, final String rootSearhPath)
	{
		// Same flow as fetchAssetsCreatedBetweenDates, with a URL filtering on metadata
		// modification time.
		RestTemplate restTemplate = createAEMRestTemplate();
		QueryBuilderUrlCreator urlCreator = new QueryBuilderUrlCreator(configAEM.getUrl(), rootSearhPath);
		ResponseEntity<AssetSearchResults> resultEntity = restTemplate.getForEntity(urlCreator.buildUrlToFetchAssetsWithMetadataModifiedBetweenDates(from, until), AssetSearchResults.class);

		return resultEntity.getBody();
	}

	/**
	 * Fetches Assets whose file modification date is between the supplied timestamps
	 */
	@Override
	public AssetSearchResults fetchAssetsWithFileModifiedBetweenDates(LocalDateTime from, LocalDateTime until, final String rootSearchPath)
	{
		// Same flow again, filtering on file modification time.
		RestTemplate restTemplate = createAEMRestTemplate();
		QueryBuilderUrlCreator urlCreator = new QueryBuilderUrlCreator(configAEM.getUrl(), rootSearchPath);
		ResponseEntity<AssetSearchResults> resultEntity = restTemplate.getForEntity(urlCreator.buildUrlToFetchAssetsWithFileModifiedBetweenDates(from, until), AssetSearchResults.class);

		return resultEntity.getBody();
	}

	/**
	 * Fetches the Asset with the given id
	 */
	@Override
	public AssetSearchResults fetchAssetById(String id, final String rootSearchPath)
	{
		// QueryBuilderUrlCreator turns the id and root path into the search URL. Errors propagate
		// as in the date searches.
		RestTemplate restTemplate = createAEMRestTemplate();

		QueryBuilderUrlCreator urlCreator = new QueryBuilderUrlCreator(configAEM.getUrl(), rootSearchPath);
		ResponseEntity<AssetSearchResults> resultEntity = restTemplate.getForEntity(urlCreator.buildUrltoFetchAssetById(id), AssetSearchResults.class);
		return resultEntity.getBody();
	}

	/**
	 * Like importAsset, but the job payload is PATCHed to the asset's update path. The binary is
	 * uploaded only when sendFile is true.
	 */
	@Override
	public void updateAsset(final String assetId, final AssetImportJobUpdateApiModel assetData, final String assetURL, final boolean sendFile)
	{
		HttpEntity<AssetImportJobUpdateApiModel> request = new HttpEntity<>(assetData);

		RestTemplate restTemplate = createLinkRestTemplate();
		String completeURL = configAEM.getUrl() + configAEM.getCreateAssetsTask().getAssetMetadataBasePath() + assetURL.replace(" ", "%20");

		HttpURLConnection urlConnection = null;
		try {
			// The AEM stream is opened even when sendFile is false, so a missing binary still
			// fails the metadata-only update.
			urlConnection = createAEMConnection(completeURL);
			try (InputStream is = urlConnection.getInputStream()) {
				ResponseEntity<AssetImportJobIdApiModel> resultEntity = null;
				resultEntity = restTemplate.exchange(configLagoLink.getUrl() + UPDATE_ASSET_RESOURCE_PATH + assetId, //
						HttpMethod.PATCH, //
						request, //
						AssetImportJobIdApiModel.class);

				AssetImportJobIdApiModel id = resultEntity.getBody();
				if (id != null) {
					logger.track("Update asset API response: " + id.toString());

					if (sendFile) {
						setAssetBinary(id.getAssetImportJobId(), is);
					}
				} else {
					Logger.APPLICATION.error("Update asset API response: null");
				}
			}
		} catch (Exception e) {
			logger.track(e.getMessage());
			logger.track("URLs and data sent:");
			logger.track("Link URL : " + configLagoLink.getUrl() + UPDATE_ASSET_RESOURCE_PATH + assetId);
			logger.track("Asset URL:" + completeURL);
			logger.track("Access Token: ***");
			logger.track(assetData.toString());
			if (StringUtils.isNotBlank(configSystem.getProxyHost())) {
				logger.track("Proxy host:" + configSystem.getProxyHost());
				logger.track("Proxy port:" + configSystem.getProxyPort());
			}

			// As in importAsset, the context is logged with the token masked and only the message
			// is kept in the AemException.
			throw new AemException(e.getMessage());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	@Override
	public void updateAssetFile(final AssetImportJobUpdateApiModel updateApiModel)
	{
	}

	/**
	 * True only if the link service holds the asset and its type id exactly equals assetType under
	 * String.equals, so IMG against img gives false. A missing body or type id and any 4xx give
	 * false; server errors propagate.
	 */
	@Override
	public boolean checkAssetTypeDidNotChange(final String assetId, final String assetType) {
		RestTemplate restTemplate = createLinkRestTemplate();
		logger.track("Checking asset type did not change for assetId: " + assetId + " new asset type: " + assetType);
		try {
			ResponseEntity<AssetApiModel> resultEntity = restTemplate.getForEntity(configLagoLink.getUrl() + ASSET_RESOURCE_PATH + assetId + ASSET_RESOURCE_PATH_DATA,
					AssetApiModel.class);
			if (resultEntity.getBody() != null && resultEntity.getBody().getAssetTypeId() != null) {
				return resultEntity.getBody().getAssetTypeId().equals(assetType);
			} else {
				logger.track("Error checking asset type did not change for assetId: " + assetId);
				logger.track("Asset metadata get by API: " + resultEntity.getBody());
				return false;
			}
		} catch (HttpClientErrorException ex) {
			if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
				logger.track("Error checking asset type has not changed. assetId:" + assetId);
				logger.track(ex.getMessage());
			}
			return false;
		}
	}

	/**
	 * Asks for the job statuses recorded for fileName and returns the most recent job's DB key. 0
	 * stands for "none", returned on an empty body or any 4xx answer.
	 */
	@Override
	public Integer fetchMostRecentJobDbKeyForAsset(final String fileName) {
		RestTemplate restTemplate = createLinkRestTemplate();

		try {
			// build() is called without expanding variables, so fileName is used only as the
			// filename query parameter.
			URI uri = UriComponentsBuilder.fromUriString(configLagoLink.getUrl() + ASSET_JOBS_STATUS_BY_FILENAME_PATH).//
					queryParam(ASSET_JOBS_STATUS_BY_FILENAME_PARAM_FILENAME, fileName).//
					build().//
					toUri();
			ResponseEntity<AssetImportJobStatusListApiModel> response = restTemplate.getForEntity(uri, AssetImportJobStatusListApiModel.class);

			AssetImportJobStatusListApiModel assetsImportJobStatusListApiModel = response.getBody();

			if (assetsImportJobStatusListApiModel!=null) {
				return assetsImportJobStatusListApiModel.getMostRecentJobDbKey();
			} else {
				logger.track("fetchMostRecentJobDbKeyForAsset  API response: null");
				return 0;
			}
		} catch (HttpClientErrorException ex) {
			if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
				logger.track(ex.getMessage());
			}
			return 0;
		}
	}

	/**
	 * Returns the model's list of paths, or a new empty list on an empty body or any 4xx answer.
	 * Server errors propagate.
	 */
	@Override
	public List<List<String>> getAssetHierarchies() {
		RestTemplate restTemplate = createLinkRestTemplate();

		try {
			URI uri = UriComponentsBuilder.fromUriString(configLagoLink.getUrl() + ASSET_HIERARCHY_PATH).//
					build().//
					toUri();
			ResponseEntity<AssetHierarchyListApiModel> response = restTemplate.getForEntity(uri, AssetHierarchyListApiModel.class);

			AssetHierarchyListApiModel assetsImportJobStatusListApiModel = response.getBody();

			if (assetsImportJobStatusListApiModel!=null) {
				return assetsImportJobStatusListApiModel.getAllPaths();
			} else {
				logger.track("getAssetHierarchies  API response: null");
				return new ArrayList<>();
			}
		} catch (HttpClientErrorException ex) {
			if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
				logger.track(ex.getMessage());
			}
			return new ArrayList<>();
		}
	}

	/**
	 * POSTs one search criterion built from checksumPath and returns the matching assets. Both 4xx
	 * and 5xx answers become an empty list of size 0, so the caller cannot tell an error from no
	 * match. A successful call with no body returns null.
	 */
	@Override
	public AssetListApiModel fetchByChecksumPath(String checksumPath)
    {
        RestTemplate restTemplate = createLinkRestTemplate();
        try {
            URI uri = UriComponentsBuilder.fromUriString(configLagoLink.getUrl() + ASSET_SEARCH_PATH)
                    .build()
                    .toUri();

            final AssetSearchCriterionListApiModel searchModel = buildSearchParameter(checksumPath);

            final ResponseEntity<AssetListApiModel> response = restTemplate.postForEntity(uri, searchModel, AssetListApiModel.class);
            return response.getBody();
        } catch (HttpClientErrorException ex) {
            if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
                logger.track(ex.getMessage());
            }
            AssetListApiModel emptyResult = new AssetListApiModel();
            emptyResult.setItems(new ArrayList<>());
            emptyResult.setSize(0);
            return emptyResult;
        } catch (HttpServerErrorException ex) {
            logger.track(ex.getMessage());
            AssetListApiModel emptyResult = new AssetListApiModel();
            emptyResult.setItems(new ArrayList<>());
            emptyResult.setSize(0);
            return emptyResult;
        }
    }

	/**
	 * One exact-match criterion of type char on the field assetUserField7, with the value given.
	 */
	private AssetSearchCriterionListApiModel buildSearchParameter(String checksumPath)
	{
		final AssetSearchCriterionListApiModel searchModel = new AssetSearchCriterionListApiModel();
		final AssetSearchCriterionApiModel criterion = new AssetSearchCriterionApiModel();
		criterion.setField("assetUserField7");
		criterion.setOperator("is");
		criterion.setType("char");
		criterion.setValue(checksumPath);
		searchModel.setCriterionList(Arrays.asList(criterion));

		return searchModel;
	}

	/**
	 * PATCHes the asset at oldId with a body carrying newId. Only status 200 counts as success: a
	 * 204, for example, returns false and is logged. A 4xx gives false, and server errors
	 * propagate.
	 */
	@Override
	public boolean changeAssetId(String oldId, String newId)
	{
		final RestTemplate restTemplate = createLinkRestTemplate();
		try {

			final Map<String, String> uriVariables = new HashMap<>();
			uriVariables.put("id", oldId);

			final URI uri = UriComponentsBuilder.fromUriString(configLagoLink.getUrl() + ASSET_CHANGE_ID_PATH).//
					buildAndExpand(uriVariables).//
					toUri();

			final AssetIdApiModel newIdParam = buildChangeIdParameter(newId);
			final HttpEntity<AssetIdApiModel> request = new HttpEntity<>(newIdParam);

			final ResponseEntity<Void> response = restTemplate.exchange(uri, HttpMethod.PATCH, request, Void.class);
			if(response.getStatusCode().equals(HttpStatus.OK)){
				return true;
			}else{
				logger.track("Error changing asset id from " + oldId + " to " + newId);
				return false;
			}
		} catch (HttpClientErrorException ex) {
			if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
				logger.track(ex.getMessage());
			}
			return false;
		}
	}

	private AssetIdApiModel buildChangeIdParameter(String newId)
    {
        final AssetIdApiModel idParameter = new AssetIdApiModel();
        idParameter.setAssetId(newId);
        return idParameter;
    }

	/**
	 * Never returns null. An empty body, an absent most-recent job or any 4xx answer all give the
	 * placeholder from createInvalidJobModel.
	 */
	@Override
	public AssetImportJobStatusApiModel fetchMostRecentJobForAsset(String fileName) {
		RestTemplate restTemplate = createLinkRestTemplate();
		try {
			URI uri = UriComponentsBuilder.fromUriString(configLagoLink.getUrl() + ASSET_JOBS_STATUS_BY_FILENAME_PATH).//
					queryParam(ASSET_JOBS_STATUS_BY_FILENAME_PARAM_FILENAME, fileName).//
					build().//
					toUri();
			ResponseEntity<AssetImportJobStatusListApiModel> response = restTemplate.getForEntity(uri, AssetImportJobStatusListApiModel.class);

			AssetImportJobStatusListApiModel assetsImportJobStatusListApiModel = response.getBody();
			if (assetsImportJobStatusListApiModel!=null) {
				if (assetsImportJobStatusListApiModel.getMostRecentJob()!=null) {
					return assetsImportJobStatusListApiModel.getMostRecentJob();
				} else {
					return createInvalidJobModel();
				}
			} else {
				logger.track("fetchMostRecentJobDbKeyForAsset  API response: null");
				return createInvalidJobModel();
			}
		} catch (HttpClientErrorException ex) {
			if (!ex.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
				logger.track(ex.getMessage());
			}
			return createInvalidJobModel();
		}
	}

	/**
	 * The placeholder has DB key 0, the same "none" value that fetchMostRecentJobDbKeyForAsset
	 * returns, and the INVALID_STATUS enum name as its status.
	 */
	private AssetImportJobStatusApiModel createInvalidJobModel() {
		AssetImportJobStatusApiModel invalidModel = new AssetImportJobStatusApiModel();
		invalidModel.setAssetImportJobDbKey(0);
		invalidModel.setAssetImportJobStatus(TransferServerJobStatusEnum.INVALID_STATUS.name());
		return invalidModel;
	}
}
