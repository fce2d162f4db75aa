/*
 * Serves the document templates of one project type over GET at
 * /link/v3/documenttemplates/project-types/{projectTypeId}, answering in JSON or XML. The handler
 * turns the result_mode query string into a ResultModeEnum with IDS_ONLY as the fallback and asks
 * the injected document template service for the matching templates. It then wraps the returned
 * list in a DocumentTemplateListApiModel whose size field is set from that list.
 */
package com.drasalor.lago.link.v3.api.documenttemplates;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.documenttemplate.DocumentTemplateApiModel;
import com.drasalor.lago.link.v3.model.documenttemplate.DocumentTemplateListApiModel;
import com.drasalor.lago.link.v3.service.documenttemplate.IDocumentTemplateServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Document templates")
public class DocumentTemplatesResourceV3 extends BaseResourceV3 {

	public static final String PATH_NAME = "documenttemplates";
	public static final String PATH_PARAM_PROJECTTYPE = "projectTypeId";

	/**
	 * Base path of every mapping in this controller; the project type route is appended to it.
	 */
	public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

	@Autowired
	public IDocumentTemplateServiceV3 documentTemplateService;

	@Operation(description = "Returns the document templates for the specified project type")
	@GetMapping(path = RELATIVE_PATH + "/project-types/" + "{" + PATH_PARAM_PROJECTTYPE + "}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public DocumentTemplateListApiModel getByProjectType(
			@Parameter(description = "project type ID", required = true) @PathVariable(value = PATH_PARAM_PROJECTTYPE) @NotBlank String projectTypeId,
			@Parameter(description = "result mode (see ResultModeEnum)",schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
		Logger.APPLICATION.trace("Getting the document templates for the specified project type");
		
		// An omitted result_mode binds to the empty string, and getEnum receives IDS_ONLY as the
		// fallback mode.
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		List<DocumentTemplateApiModel> documentTemplates = documentTemplateService.getDocumentTemplatesByProjectType(projectTypeId, resultMode);

		DocumentTemplateListApiModel retModel = new DocumentTemplateListApiModel();
		retModel.setItems(documentTemplates);
		// Size mirrors the number of returned templates; this endpoint sets no paging fields.
		retModel.setSize(documentTemplates.size());

		return retModel;
	}

}
