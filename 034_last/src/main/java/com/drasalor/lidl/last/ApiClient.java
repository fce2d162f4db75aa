/*
 * Wraps three calls to a remote asset REST interface, each carrying an HTTP Basic Authorization
 * header built from the user and password given to the constructor. The calls are a search for
 * assets by exact file name, a physical delete of one asset, and a multipart upload of an archive
 * stream that yields the remote import job id. Each call builds a new RestWrapper from the base
 * URL joined to a relative path by plain string concatenation, so the base URL must end with a
 * path separator. Search and upload turn any Throwable into an IOException naming the target URL,
 * while delete lets failures propagate and returns the raw status.
 */
package com.drasalor.lidl.last;

import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.web.rest.client.HttpResponse;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.lago.messagebus.linkmodels.v2.SearchOperatorEnum;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetImportJobIdApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetListApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetSearchCriterionApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetSearchCriterionListApiModel;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetSearchFieldEnum;

import jakarta.ws.rs.RuntimeType;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Configuration;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;
import org.glassfish.jersey.model.internal.CommonConfig;
import org.glassfish.jersey.model.internal.ComponentBag;

public class ApiClient {

	private static final String ASSET_SEARCH_API_URL = "link/v3/assets/search?result_mode=details";

	/**
	 * deleteAsset substitutes this placeholder with String.replace, so the asset id is inserted
	 * exactly as given, with no URI encoding.
	 */
	private static final String ASSET_ID = "{assetId}";
	private static final String ASSET_DELETE_API_URL = "link/v3/assets/" + ASSET_ID + "?physically=true";
	private static final String ARCHIVE_IMPORT_API_URL = "link/v3/assetimport/archive";

	private String baseUrl;
	private String user;
	private String password;

	/**
	 * Inner, non-static class, so instances exist only alongside an ApiClient; sendData fills
	 * jobId only on status 200 and uses an empty string otherwise.
	 */
	public class SendDataResult {
		private int httpStatus;
		private String jobId;
		public SendDataResult(int httpStatus, String jobId) {
			this.httpStatus = httpStatus;
			this.jobId = jobId;
		}
		public int getHttpStatus() {
			return httpStatus;
		}
		public String getJobId() {
			return jobId;
		}
	}

	public ApiClient(String baseUrl, String user, String password) {
		this.baseUrl = baseUrl;
		this.user = user;
		this.password = password;
	}

	/**
	 * Sends one criterion, "asset file name IS fileName" typed as a string, as a JSON POST body.
	 * The items of the response are copied into a new list that the caller owns. Any failure of
	 * the call itself becomes an IOException.
	 */
	public List<AssetApiModel> findAssetsByFilename(String fileName) throws IOException {
		RestWrapper rw = new RestWrapper(baseUrl + ASSET_SEARCH_API_URL);

		List<AssetSearchCriterionApiModel> list = new ArrayList<>();
		AssetSearchCriterionApiModel scType = new AssetSearchCriterionApiModel();
		scType.setField(AssetSearchFieldEnum.ASSET_FILE_NAME.value);
		scType.setOperator(SearchOperatorEnum.IS.value);
		scType.setValue(fileName);
		scType.setType("string");
		list.add(scType);
		AssetSearchCriterionListApiModel scList = new AssetSearchCriterionListApiModel();
		scList.setCriterionList(list);

		HttpResponse<AssetListApiModel> response = null;
		try {
			response = RestWrapper.callHttpMethod(Entity.json(scList), AssetListApiModel.class,
					rw.getWebResourceBuilder().accept(MediaType.APPLICATION_JSON).header("Authorization", HttpBasicAuthentication.getHeader(this.user, this.password)),
					"POST");
		} catch (Throwable t) {
			throw new IOException("could not search assets on target system at " + rw.getBaseUrl(), t);
		}

		// A null entity yields an empty list rather than null, so callers can test isEmpty
		// directly.
		AssetListApiModel listApiModel = response.getEntity();

		ArrayList<AssetApiModel> models = new ArrayList<AssetApiModel>();

		if (listApiModel != null) {
			for (AssetApiModel assetApiModel : listApiModel.getItems()) {
				models.add(assetApiModel);
			}
		}

		return models;
	}

	/**
	 * No request body or response type is needed, so both are passed as null; the HTTP status is
	 * returned as is, and exceptions from the call are not wrapped.
	 */
	public int deleteAsset(final String assetId) {
		RestWrapper rw = new RestWrapper(this.baseUrl + ASSET_DELETE_API_URL.replace(ASSET_ID, assetId));
		Invocation.Builder builder = rw.getWebResourceBuilder().header("Authorization", HttpBasicAuthentication.getHeader(this.user, this.password));
		HttpResponse response = RestWrapper.callHttpMethod(null, null, builder, "DELETE");
		return response.getResponse().getStatus();
	}

	/**
	 * The stream is read while the POST runs, so a caller may feed it from another thread through
	 * a pipe, as FileTransferThread does.
	 */
	public SendDataResult sendData(InputStream is) throws IOException {
		// this works together with the MultiPart preparation (register(Multipart...))
		Configuration config = new CommonConfig(RuntimeType.CLIENT, ComponentBag.INCLUDE_ALL).register(MultiPartFeature.class);

		// This wrapper uses the configuration with MultiPartFeature registered; without it the
		// MultiPart entity below could not be written.
		RestWrapper rw = new RestWrapper(config, this.baseUrl + ARCHIVE_IMPORT_API_URL, null, null);
		Invocation.Builder builder = rw.getWebResourceBuilder().header("Authorization", HttpBasicAuthentication.getHeader(this.user, this.password));
		HttpResponse response = null;

		// The part is sent under the form name "file" with the fixed file name "filename".
		// Try-with-resources closes the MultiPart after the call returns.
		try (MultiPart multiPart = new MultiPart()) {
			StreamDataBodyPart fileDataBodyPart = new StreamDataBodyPart("file", is, "filename",
					MediaType.APPLICATION_OCTET_STREAM_TYPE);
			multiPart.bodyPart(fileDataBodyPart);
			response = RestWrapper.callHttpMethod(Entity.entity(multiPart, multiPart.getMediaType()),
					AssetImportJobIdApiModel.class, builder, "POST");
		} catch (Throwable t) {
			throw new IOException("could not send data to target system at " + rw.getBaseUrl(), t);
		}
		// Only 200 counts as success: a 201 or 202, for example, returns SendDataResult(201, "")
		// with no job id.
		int httpStatus = response.getResponse().getStatus();
		if (httpStatus == Response.Status.OK.getStatusCode()) {
			AssetImportJobIdApiModel model = (AssetImportJobIdApiModel) response.getEntity();
			return new SendDataResult(httpStatus, model.getAssetImportJobId());
		} else {
			return new SendDataResult(httpStatus, "");
		}
	}
}
