/*
 * Streams LFS files to HTTP clients and turns LFS error codes and exceptions into HTTP error
 * responses. get first asks the LFS for the file's modification time so it can answer conditional
 * requests. It then builds a file link from the client's servlet URL and credentials and has the
 * service execute it, copying the body into the servlet response. Headers are written in a
 * callback that runs once, after the first chunk, together with JPEG/PNG detection that an
 * optional IHeaderWriter can use. The static helpers are shared with LFSResource: asError wraps a
 * numeric code, and buildErrorResponse maps code 4 to 404 and all other codes to 500.
 */
package com.drasalor.lago.link.v1.api.lfs;

import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v1.model.LinkFSError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.context.request.WebRequest;

public class LFSResourceImpl {
	/**
	 * Result of detectAssetType, handed to an IHeaderWriter so it can choose headers by image
	 * type.
	 */
	public enum AssetTypeEnum {
		JPEG,
		PNG,
		UNKNOWN
	}
	
	/**
	 * Hook for extra response headers supplied by the caller; a null return adds none.
	 */
	@FunctionalInterface
	public interface IHeaderWriter {
		HttpHeaders getHeaders(AssetTypeEnum assetType);
	}
	
	private final ILFSService service; 
	
	public LFSResourceImpl(final ILFSService service) {
		this.service = service;
	}
	
	public ResponseEntity<?> get(final String type, final int id, final boolean local, final boolean stripMacBinary, final String name, HttpServletResponse response, WebRequest webRequest, IHeaderWriter headerWriter) {
		try {
			LFSTools.FileLinkParams linkParams = new LFSTools.FileLinkParams();
			StringBuilder strBuf = new StringBuilder();
			LFSClient lfsClient = service.newLfsClient();
			// Fills strBuf with the file's modification timestamp as text.
			lfsClient.modified(id, type, strBuf);
			Date lastModified = null;
			try {
				// Expects the pattern yyyy-MM-dd HH:mm:ss. Text that does not parse falls back to
				// the current time, so conditional requests then usually get the full body.
				lastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strBuf.toString());
			} catch (ParseException e1) {
				lastModified = new Date();
			}
			// When the client's copy is current, checkNotModified marks the response as not
			// modified and the null return sends no body.
			if (webRequest.checkNotModified(lastModified.getTime())) return null;
			linkParams.setProlog(false);
			linkParams.setStripMacBinary(stripMacBinary);
			// The name arrives URL-encoded and is decoded here; an empty name leaves the link
			// without a download name.
			if (name != null && name.length() > 0) linkParams.setName(URLDecoder.decode(name, "UTF-8"));
			linkParams.setLocal(local);
			String fileLink = LFSTools.getFileLink(lfsClient.getServletUrl(), lfsClient.getLfsUser(),lfsClient.getLfsPassword(), type, id, linkParams);
			// The extractor writes the body directly to the servlet output stream and returns
			// null; the ResponseEntity below carries only the status and Last-Modified.
			service.execute(new URI(fileLink), HttpMethod.GET, responseExtractor -> {
				try (ServletOutputStream outputStream = response.getOutputStream()) {
					// The callback copies the listed LFS headers and then any headers from
					// headerWriter, which overwrite a copied header of the same name.
					copyLarge(responseExtractor.getBody(), outputStream, content -> {
						AssetTypeEnum assetType = detectAssetType(content);
						writeHeader(response, responseExtractor.getHeaders(), "Content-Type");
						writeHeader(response, responseExtractor.getHeaders(), "Content-Disposition");
						writeHeader(response, responseExtractor.getHeaders(), "Content-Encoding");
						writeHeader(response, responseExtractor.getHeaders(), "Content-Length");
						writeHeader(response, responseExtractor.getHeaders(), "Lfs-File-Info");
						if (headerWriter != null) {
							HttpHeaders userHeaders = headerWriter.getHeaders(assetType);
							if (userHeaders != null) userHeaders.forEach((key,values) -> {
								// only the first value of each header is taken
								response.setHeader(key, values.get(0));
							});
						}
					});
				}
				return null;
			});
			return ResponseEntity.ok().lastModified(lastModified.getTime()).build();
		} catch (HttpClientErrorException e) {
			// An LFS HTTP error that carries Lfs-Error-Code is converted to that LFS code, so code
			// 4 becomes 404; without the header, the exception text becomes a 500 body.
			String lfsErrorCodeHeader = e.getResponseHeaders().getFirst("Lfs-Error-Code");
			if (!StringTools.isEmpty(lfsErrorCodeHeader)) return buildErrorResponse(asError(Integer.parseInt(lfsErrorCodeHeader)));
			else return buildErrorResponse(e);
		} catch (Exception e) {
			return buildErrorResponse(e);
		}
	} 

	/**
	 * Copies only the first value of the header, and only when present, so absent headers stay
	 * unset.
	 */
	public static void writeHeader(HttpServletResponse response, HttpHeaders headers, String header) {
		if (headers.getFirst(header) != null) response.setHeader(header, headers.getFirst(header));
	}

	/**
	 * An LFSException is mapped through its LFS error; any other exception gives 500 with its
	 * toString as the body.
	 */
	public static ResponseEntity<String> buildErrorResponse(Exception e) {
		if (e instanceof LFSException) {
			return buildErrorResponse(asError(((LFSException)e).getLfsError()));
		} else {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.toString());
		}
	}

	/**
	 * Sends the error serialized as JSON, or the exception message if serialization fails. A null
	 * id is switched on as -1 and so falls to 500.
	 */
	public static ResponseEntity<String> buildErrorResponse(LinkFSError error) {
		ObjectMapper mapper = new ObjectMapper();
		String body = "";
		try {
			body = mapper.writeValueAsString(error);								
		} catch (JsonProcessingException e) {
			Logger.APPLICATION.error(e);
			body = e.getMessage();
		}
		HttpStatus status;
		switch (error.getId() != null ? error.getId() : -1) {
		case 4: // file not found
			status = HttpStatus.NOT_FOUND;
			break;
		default:
			status = HttpStatus.INTERNAL_SERVER_ERROR;
			break;
		}
		return ResponseEntity.status(status).body(body);
	}

	/**
	 * Also used for success: code 0 yields id 0, which callers treat as no error. Both byte counts
	 * are set to -1.
	 */
	public static LinkFSError asError(int errorCode) {
		LinkFSError error = new LinkFSError();
		error.setId(errorCode); 
		error.setMessage(LFSError.getErrorText(errorCode)); 
		error.setLongMessage(LFSError.getLongErrorText(errorCode));
		error.setBytesTotal((long)-1); //unknown 
		error.setBytesTransferred((long) -1);
		return error;
	}

	/**
	 * Requires at least 8 bytes and compares the leading bytes with two JPEG start sequences and
	 * the 8-byte PNG signature.
	 */
	private static AssetTypeEnum detectAssetType(byte[] sig) {
	    if (sig == null || sig.length < 8) return AssetTypeEnum.UNKNOWN;
	    if (sig[0] == (byte) 0xFF && sig[1] == (byte) 0xD8
	            && sig[2] == (byte) 0xFF && sig[3] == (byte) 0xE0) return AssetTypeEnum.JPEG;  //FFD8FFE0
	    if (sig[0] == (byte) 0xFF && sig[1] == (byte) 0xD8
	            && sig[2] == (byte) 0xFF && sig[3] == (byte) 0xE1) return AssetTypeEnum.JPEG;  //FFD8FFE1
	    if (sig[0] == (byte) 0x89 && sig[1] == (byte) 0x50
	            && sig[2] == (byte) 0x4E && sig[3] == (byte) 0x47
	            && sig[4] == (byte) 0x0D && sig[5] == (byte) 0x0A
	            && sig[6] == (byte) 0x1A && sig[7] == (byte) 0x0A) return AssetTypeEnum.PNG; //89504E47 0D0A1A0A
	    return AssetTypeEnum.UNKNOWN;
	}
	
	/**
	 * Copies input to output in 4096-byte chunks and calls the detector once, with the whole
	 * buffer, after the first chunk is written. An empty stream never triggers the callback, so no
	 * headers are copied.
	 */
	private static void copyLarge(final InputStream input, final OutputStream output, final Consumer<byte[]> assetTypeDetector)
	        throws IOException {
	    boolean typeDetected = false;
		byte[] buffer = new byte[4096];
	    int n = 0;
	    while ((n = input.read(buffer)) > 0) {
	        output.write(buffer, 0, n);
	        if (!typeDetected) {
	        	assetTypeDetector.accept(buffer);
	        	typeDetected = true;
	        }
	    }
	}
}
