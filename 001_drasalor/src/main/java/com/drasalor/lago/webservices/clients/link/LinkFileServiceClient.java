package com.drasalor.lago.webservices.clients.link;

import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.LFSEscape;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.web.rest.client.HttpResponse;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;

/**
 * Client for the LFS files of the LINK file service ({serviceUrl}/{type}/{id}). When the service
 * reports an LFS error, a LinkFileServiceException is thrown whose cause is an LFSException with the
 * LFS error code; other failures surface as RestException.
 */
public class LinkFileServiceClient extends LinkClient {

	private static final String HEADER_VERSION = "LFS-File-Version";
	private static final String HEADER_INFO = "Lfs-File-Info";
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public LinkFileServiceClient(String serviceUrl, CMLoginToken lagoUser) {
		super(LagoWebServiceId.LinkFileService, serviceUrl, new ClientConfig().register(MultiPartFeature.class), lagoUser);
	}

	/**
	 * Download URL of a file on the default LINK file service.
	 */
	public static String constructURL(OS clientPlatform, int lfsKey, String fileType, String fileName) {
		String linkFileService = WebServiceClientFactory.getDefault().getServiceUrl(LagoWebServiceId.LinkFileService);
		return constructURL(linkFileService, clientPlatform, lfsKey, fileType, fileName);
	}

	/**
	 * Download URL {linkFileService}/{type}/{id}. A file name is passed URL-encoded as "name" (the
	 * service then delivers the file as download with that name); clients other than Mac OS X get
	 * the MacBinary resource fork stripped.
	 */
	public static String constructURL(String linkFileService, OS clientPlatform, int lfsKey, String fileType, String fileName) {
		StringBuilder url = new StringBuilder(linkFileService).append('/').append(fileType).append('/').append(lfsKey);
		char separator = '?';
		if (fileName != null && !fileName.isEmpty()) {
			url.append(separator).append("name=").append(URLEncoder.encode(fileName, StandardCharsets.UTF_8));
			separator = '&';
		}
		if (clientPlatform != null && clientPlatform != OS.MAC_OS_X) {
			url.append(separator).append("stripMacBinary=true");
		}
		return url.toString();
	}

	/**
	 * Opens the file for reading; the caller closes the returned LinkFile.
	 */
	public LinkFile get(String fileType, int key, boolean local, boolean stripMacBinary) {
		Map<String, String> query = new HashMap<>();
		query.put("local", String.valueOf(local));
		query.put("stripMacBinary", String.valueOf(stripMacBinary));
		HttpResponse<InputStream> response = call(null, InputStream.class, query, filePath(fileType, key), "GET");
		return new LinkFile(response.getResponse(), response.getEntity());
	}

	/**
	 * The file's version, or -1 if the file does not exist.
	 */
	public int getVersion(String fileType, int key, boolean local) {
		Map<String, String> query = new HashMap<>();
		query.put("local", String.valueOf(local));
		Response response = RestWrapper.callHttpMethod(null, null,
				getWrapper().getWebResourceBuilder(query, filePath(fileType, key)), "HEAD").getResponse();
		// HEAD answers carry no body: "not found" is the only LFS error recognisable by status.
		if (response.getStatus() == Response.Status.NOT_FOUND.getStatusCode()) {
			return -1;
		}
		if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
			throw new RestException(response);
		}
		return Integer.parseInt(response.getHeaderString(HEADER_VERSION));
	}

	public void del(String fileType, int key, boolean local, boolean sync) {
		Map<String, String> query = new HashMap<>();
		query.put("local", String.valueOf(local));
		query.put("sync", String.valueOf(sync));
		call(null, String.class, query, filePath(fileType, key), "DELETE");
	}

	public void copy(String sourceType, int sourceKey, String targetType, int targetKey) {
		Map<String, String> query = new HashMap<>();
		query.put("srcType", sourceType);
		query.put("srcId", String.valueOf(sourceKey));
		query.put("destType", targetType);
		query.put("destId", String.valueOf(targetKey));
		call("", String.class, query, "actions/copy", "POST");
	}

	/**
	 * Stores the stream's bytes (length bytes) as the file with the given info.
	 */
	public void put(String fileType, int length, int key, String info, InputStream in) throws IOException {
		Map<String, String> query = new HashMap<>();
		query.put("info", info != null ? info : "");
		try (FormDataMultiPart multipart = new FormDataMultiPart()) {
			multipart.bodyPart(new StreamDataBodyPart("file", in, fileType + "_" + key, MediaType.APPLICATION_OCTET_STREAM_TYPE));
			call(Entity.entity(multipart, multipart.getMediaType()), String.class, query, filePath(fileType, key), "PUT");
		}
	}

	private static String filePath(String fileType, int key) {
		return fileType + "/" + key;
	}

	private <T> HttpResponse<T> call(Object entity, Class<T> cls, Map<String, String> query, String path, String method) {
		try {
			return RestWrapper.callHttpMethod(entity, cls, getWrapper().getWebResourceBuilder(query, path), method);
		} catch (RestException e) {
			LinkFSError error = readError(e.getResponse());
			if (error != null && error.getId() != null) {
				throw new LinkFileServiceException(new LFSException(error.getId().intValue()), e);
			}
			throw e;
		}
	}

	/**
	 * The LinkFSError the service sends as JSON body, null if the body is none.
	 */
	private static LinkFSError readError(Response response) {
		try {
			String body = response.readEntity(String.class);
			return body == null || body.isEmpty() ? null : MAPPER.readValue(body, LinkFSError.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An LFS error reported by the file service; the cause is the LFSException with the error code.
	 */
	public static class LinkFileServiceException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public LinkFileServiceException(LFSException cause, RestException response) {
			super(response.getMessage(), cause);
		}

		public int getLFSError() {
			return ((LFSException) getCause()).getLfsError();
		}
	}

	/**
	 * A file being read from the service: its data stream, length (-1 if unknown) and LFS info.
	 */
	public static class LinkFile implements AutoCloseable {

		private final Response response;
		private final InputStream file;

		LinkFile(Response response, InputStream file) {
			this.response = response;
			this.file = file;
		}

		public InputStream getFile() {
			return file;
		}

		public long getLength() {
			return response.getLength();
		}

		public String getInfo() {
			String info = response.getHeaderString(HEADER_INFO);
			return info != null ? LFSEscape.unEscape(info) : null;
		}

		@Override
		public void close() throws IOException {
			try {
				if (file != null) {
					file.close();
				}
			} finally {
				response.close();
			}
		}
	}
}
