/*
 * Exposes LFS file operations as REST endpoints: GET streams a file, HEAD tests whether a file
 * exists and reports its version, PUT uploads a multipart file, DELETE removes a file, and a POST
 * copies one file to another type and id. Of these methods, only get checks credentials, and only
 * when the configuration enables secure LFS. It accepts either Basic authentication or a token
 * bound to the requested type and id, then passes the streaming to a new LFSResourceImpl. The
 * other operations wrap their LFS client call in a Callable handed to callLFS. callLFS turns a
 * nonzero LFS error id or any exception into an error response, and otherwise returns 200 with an
 * empty body.
 */
package com.drasalor.lago.link.v1.api.lfs;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.servlet.security.CMHttpSecurityHelper;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v1.api.access.AccessResourceImpl;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v1.model.LinkFSError;
import com.drasalor.lago.link.v1.modelbbn.BbnUser;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Tag(name = "LFS", description = "LAGO file system")
public class LFSResource {
	/**
	 * Supplies a new LFSClient for each operation and is also passed to LFSResourceImpl, which
	 * uses it to run the file request in get.
	 */
	@Autowired
	private ILFSService service; 
	/**
	 * Used only by get, to check the username and password through identify.
	 */
	@Autowired
	private AccessResourceImpl users;
	/**
	 * Its isSecureLfs flag decides whether get authenticates at all; with it off, any caller
	 * reaches the file.
	 */
	@Autowired
	private LinkConfigSystem configuration;

	/**
	 * Authenticates when secure LFS is on, then calls LFSResourceImpl.get with a null header
	 * writer, so only the LFS headers that class copies reach the client.
	 */
	@Operation(description = "Retrieves a file from the LFS. In case of an LFS error the responce body will contain the LFS error code in the form 'LFSError [errorCode]: [additional message]' where 'errorCode' is the code returned by the LFS.")
	@RequestMapping(path = "/link/v1/lfs/files/{type}/{id}", method = RequestMethod.GET)
	public ResponseEntity<?> get(
			@Parameter(description = "The file type id (up to 6 characters)") @PathVariable("type") String type,
			@Parameter(description = "The file id") @PathVariable("id") int id,
			@Parameter(name = "(optional) true forces the LFS to deliver its local version, otherwise false") @RequestParam(value = "local", defaultValue = "false") boolean local,
			@Parameter(description = "NOTE: currently ignored! (optional) strips the resource fork from MacBinary files") @RequestParam(value = "stripMacBinary", defaultValue = "false") boolean stripMacBinary,
			@Parameter(description = "(optional) The provided value will be used to set the Content-Disposition header. It is assumed, that if a file name is passed a file DOWNLOAD is requested and the Content-Disposition header will be set accordingly. The name is escaped with LFSEscape.") @RequestParam(value = "name", defaultValue = "") String name,
			@Parameter(description = "(optional) The security token. If not specified the standard security with login/password will be proceded") @RequestParam(value = "token", defaultValue = "") String token, 
			HttpServletResponse response,
			WebRequest webRequest) {
		if (configuration.isSecureLfs()) {
			String userName = null;
			String password = null;
			// A blank token, including the default empty string, falls back to Basic credentials
			// from the Authorization header.
			if (StringUtils.isBlank(token)) {
				// Basic authentication.
				String[] credentials = CMHttpSecurityHelper.extractCredentials(webRequest.getHeader("Authorization"));
				// Only a two-element result is used; anything else leaves both values null, and
				// the blank check below then answers 401.
				if (credentials.length == 2) {
					userName = credentials[0];
					password = credentials[1];
				}
			} else {
				// Token authentication
				LinkAuthTokenTools.LfsLinkPayload payload =  LinkAuthTokenTools.validateTokenForLfs(token);
				// The token must validate and name exactly this file. For example, a token issued
				// for type DOC, id 7 gives 401 on a request for DOC/8, because userName stays
				// null.
				if (payload != null && payload.id == id && payload.type.equals(type)) {
					userName = payload.user;
					password = payload.password;
				}
			}
			// Reached with null values when neither branch produced credentials; this gives the
			// same 401 body as a failed identify.
			if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
				Logger.APPLICATION.error("Wrong username or password.");
				return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("Unauthorized!");
			}
			try {
				// Token requests are also checked against the user store, using the user and
				// password carried in the token payload.
				BbnUser user = users.identify(userName, password);
				if (user == null) {
					Logger.APPLICATION.error("Wrong username or password.");
					return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("Unauthorized!");
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error("Error during authentication", e);
				// Failures of the authentication backend are not mapped to 401; they propagate as
				// LinkException.
				throw new LinkException(e);
			}
		}
		// A new instance is created per request; it holds nothing but the service reference.
		LFSResourceImpl impl = new LFSResourceImpl(service);
		return impl.get(type, id, local, stripMacBinary, name, response, webRequest, null);
	}

	/**
	 * Calls LFSClient.exist and, when the code is 0, sets LFS-File-Version before callLFS decides
	 * the status. The local parameter has no default, so requests must supply it.
	 */
	@Operation(description = "Tests a file in the LFS for existence. If a file exists, the responce will contain the file's version in the header \"LFS-File-Version\"In case of an LFS error the responce body will contain the LFS error code in the form \"LFSError <errorCode>: <additional message>\" where \"errorCode>\" is the code returned by the LFS.")
	@RequestMapping(path = "/link/v1/lfs/files/{type}/{id}", method = RequestMethod.HEAD)
	ResponseEntity<?> exist(
			@Parameter(description = "The file type id (up to 6 characters)") @PathVariable("type") String type,
			@Parameter(description = "The file id") @PathVariable("id") int id,
			@Parameter(description = "true to search only in the servlet's file pool, false to search the entire distributed file pool") @RequestParam("local") boolean local,
			HttpServletResponse response) {

		return callLFS(new Callable<LinkFSError>() {
			public LinkFSError call() throws Exception {
				// One-element array that exist fills with the file version, used as an
				// out-parameter.
				int version[] = new int[1];
				LFSClient lfsClient = service.newLfsClient();
				int errorCode = lfsClient.exist(id, type, local, version);
				if (errorCode == 0) {
					response.setHeader("LFS-File-Version", String.valueOf(version[0]));	
				}
	            // asError(0) produces id 0, which callLFS treats as success.
	            return LFSResourceImpl.asError(errorCode);
	        }
		}, response);
	}

	/**
	 * Streams the uploaded part into the LFS through LFSBridge. On success it returns an empty
	 * LinkFSError with a null id, so callLFS answers 200; LFS failures arrive here as exceptions.
	 */
	@Operation(description = "Puts the specified file into the LFS.")
	@RequestMapping(path = "/link/v1/lfs/files/{type}/{id}", method = RequestMethod.PUT, consumes = { MediaType.MULTIPART_FORM_DATA_VALUE })
	ResponseEntity<?> put(
			@Parameter(description = "The file type id (up to 6 characters)") @PathVariable("type") String type,
			@Parameter(description = "The file id") @PathVariable("id") int id,
			@Parameter(description = "(optional) file info") @RequestParam(value = "info", defaultValue = "") String info,
			@Parameter(description = "The file to be written") @RequestParam("file") MultipartFile file,
			HttpServletResponse response) {
		return callLFS(new Callable<LinkFSError>() {
			public LinkFSError call() throws Exception {
				// try-with-resources closes the upload stream even when putFile throws.
				try (InputStream inputStream = file.getInputStream()) {
					LFSBridge lfsBridge = new LFSBridge(service.newLfsClient());
					// The last argument tells putFile whether the file already exists, checked
					// just before the write.
					lfsBridge.putFile(inputStream, (int) file.getSize(), type, id, info, lfsBridge.exists(id, type));
					return new LinkFSError();
				}
			}
		}, response);
	}

	/**
	 * Passes the local and sync flags to LFSClient.del. Both default to false, which the parameter
	 * descriptions define as a distributed, asynchronous delete.
	 */
	@Operation(description = "Deletes the file in the LFS.")
	@RequestMapping(path = "/link/v1/lfs/files/{type}/{id}", method = RequestMethod.DELETE)
	ResponseEntity<?> delete(
			@Parameter(description = "The file type id (up to 6 characters)") @PathVariable("type") String type,
			@Parameter(description = "The file id") @PathVariable("id") int id,
			@Parameter(description = " true if the call is not to be distributed to all other servlets, false to distribute it") @RequestParam(value = "local", defaultValue = "false") boolean local,
			@Parameter(description = "true to delete synchronously, false to do it asynchronously") @RequestParam(value = "sync", defaultValue = "false") boolean sync,
			HttpServletResponse response) {
		return callLFS(new Callable<LinkFSError>() {
			public LinkFSError call() throws Exception {
				LFSClient lfsClient = service.newLfsClient();
				int errorCode = lfsClient.del(id, type, local, sync);
				return LFSResourceImpl.asError(errorCode);
			}
		}, response);
	}
	
	/**
	 * Copies srcType/srcId to destType/destId in one LFS call; all four values come from query
	 * parameters, not from the path.
	 */
	@Operation(description = "Copies a file stored in the LFS.")
	@RequestMapping(path = "/link/v1/lfs/files/actions/copy", method = RequestMethod.POST)
	ResponseEntity<?> copy(
			@Parameter(description = "The source file type id (up to 6 characters)") @RequestParam("srcType") String srcType,
			@Parameter(description = "The file id") @RequestParam("srcId") int srcId,
			@Parameter(description = "The dest file type id (up to 6 characters)") @RequestParam("destType") String destType,
			@Parameter(description = "The file destId") @RequestParam("destId") int destId,
			HttpServletResponse response) {
		return callLFS(new Callable<LinkFSError>() {
			public LinkFSError call() throws Exception {
				LFSClient lfsClient = service.newLfsClient();
				int errorCode = lfsClient.copy(srcId, srcType, destId, destType);
				return LFSResourceImpl.asError(errorCode);
			}
		}, response);
	}
	
	/**
	 * Asks the LFS client to export the file to the given path and reports the result through
	 * callLFS, like the other operations.
	 */
	public ResponseEntity<?> export(
			@RequestParam("type") String type, 
			@RequestParam("id") int id, 
			@RequestParam("path") String path, 
			HttpServletResponse response) {
		return callLFS(new Callable<LinkFSError>() {
			public LinkFSError call() throws Exception {
				LFSClient lfsClient = service.newLfsClient();
				int errorCode = lfsClient.export(id, type, path);
				return LFSResourceImpl.asError(errorCode);
			}
		}, response);
	}

	/**
	 * Runs the LFS operation and maps its outcome. A LinkFSError whose id is non-null and nonzero
	 * becomes an error response, and an exception is mapped by buildErrorResponse(Exception). A
	 * null or zero id gives 200 with an empty body.
	 */
	private ResponseEntity<String> callLFS(Callable<LinkFSError> lfsCall, HttpServletResponse response) {
		try {
			LinkFSError error = lfsCall.call();
			if (error.getId() != null && error.getId() != 0) {
				// Discards body content already buffered before the error body is returned;
				// resetBuffer leaves headers set by the callable in place.
				response.resetBuffer();
				return LFSResourceImpl.buildErrorResponse(error);
			}
		} catch (Exception e) {
			return LFSResourceImpl.buildErrorResponse(e);
		}
		return ResponseEntity.ok("");
	}
}
