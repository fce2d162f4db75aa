/*
 * Serves a generated IDML file for a document and project variant as a binary download under the
 * documents path. The handler passes both path ids to the injected IDocumentServiceV2. It sends
 * the returned bytes as an octet-stream attachment. A null result becomes a
 * ResourceNotFoundException, which the inherited BaseResourceV2 handler maps to a 404 error
 * response.
 */
package com.drasalor.lago.link.v2.api.documents;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.link.v2.service.document.IDocumentServiceV2;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The documents resource.
 * 
 */
@Tag(name = "Documents")
@RestController
public class DocumentsResourceV2 extends BaseResourceV2 {
	public static final String PATH_NAME = "documents";
	public static final String RELATIVE_PATH = BaseResourceV2.API_EXTERNAL_RREFIX + "/" + PATH_NAME;
	
	@Autowired
	public IDocumentServiceV2 documentService;

	public DocumentsResourceV2() {
		// No implementation.
	}
	
	@Operation(description = "Get an InDesign open file (IDML)")
	@RequestMapping(method = RequestMethod.GET, path = RELATIVE_PATH + "/{id}/{varId}/idml", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	ResponseEntity<byte[]> getIDMLFile(
			@Parameter(description = "document id", required = true) @PathVariable("id") final int id,
			@Parameter(description = "document project variant id", required = true) @PathVariable("varId") final int varId) {
		Logger.APPLICATION.trace(LogTools.message(
				"Creating the InDesign open file with document id %ID%", 
				String.valueOf(id), String.valueOf(varId)));
		
		// Headers are prepared before the service call but are only used on the success path.
		final HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		// Both the form field name and the filename are "lagodocument.idml", so every download is
		// offered under the same name whatever the ids are.
		headers.setContentDispositionFormData("lagodocument.idml", "lagodocument.idml");
		// Tells caches to revalidate before reuse, so a newly generated file is not replaced by a
		// stored copy.
		headers.setCacheControl("must-revalidate, post-check=0, pre-check=0");
		byte[] tempValue = documentService.createIndesignOpenFile(id, varId);
		
		// A null byte array means the service produced nothing for this id pair. Throwing here
		// lets the base handler reply with status and error code 404 and a message such as "The
		// document with id 7, varId 2 not found".
		if (tempValue == null) {
			Logger.APPLICATION.error(LogTools.message("The document with id %ID%",
					String.valueOf(id), String.valueOf(varId)));
			throw new ResourceNotFoundException(String.format("The document with id %s, varId %s not found", id, varId));
		} else {
			return new ResponseEntity<byte[]>(tempValue, headers, HttpStatus.OK);
		}
	}
	
}
