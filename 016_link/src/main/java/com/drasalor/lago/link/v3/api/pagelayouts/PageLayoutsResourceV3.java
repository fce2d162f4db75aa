/*
 * Serves the page layouts of a document template over REST as JSON or XML. A GET on
 * /link/v3/pagelayouts/document-templates/{documentTemplateId} resolves the result_mode query
 * value and asks the injected page layout service for the matching layouts. It then wraps the
 * returned list in a list model together with its count.
 */
package com.drasalor.lago.link.v3.api.pagelayouts;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.pagelayout.PageLayoutApiModel;
import com.drasalor.lago.link.v3.model.pagelayout.PageLayoutListApiModel;
import com.drasalor.lago.link.v3.service.pagelayout.IPageLayoutServiceV3;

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
@Tag(name = "Page layouts")
public class PageLayoutsResourceV3 extends BaseResourceV3
{
  public static final String RELATIVE_PATH = "/link/v3/pagelayouts";

  public static final String PATH_NAME = "pagelayouts";

  /**
   * Must equal the {documentTemplateId} placeholder in the route so the path variable binds.
   */
  public static final String PATH_PARAM_DOCUMENT_TEMPLATE = "documentTemplateId";

  /**
   * Injected by Spring; getByDocumentTemplate depends on it for all data access.
   */
  @Autowired
  public IPageLayoutServiceV3 pageLayoutService;


  /**
   * Returns the page layouts for the specified document template.
   *
   * @param documentTemplateId the ID of the document template to query
   * @return the page layouts for the specified document template
   */
  @Operation(description = "Returns the page layouts for the specified document template")
  @GetMapping(value = RELATIVE_PATH + "/document-templates/{documentTemplateId}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public PageLayoutListApiModel getByDocumentTemplate(
                                                      @Parameter(description = "document template ID", required = true) @NotBlank @PathVariable(PATH_PARAM_DOCUMENT_TEMPLATE) final String documentTemplateId,
                                                      @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") final String resultModeValue)
  {
    Logger.APPLICATION.trace("Getting the page layouts for the specified document template");

    // result_mode arrives as the empty string when the query parameter is absent; IDS_ONLY is the
    // fallback handed to getEnum, and the resolved mode is passed unchanged to the service.
    ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

    List<PageLayoutApiModel> pageLayouts = pageLayoutService.getPageLayoutsByDocumentTemplate(documentTemplateId, resultMode);

    PageLayoutListApiModel retModel = new PageLayoutListApiModel();
    retModel.setItems(pageLayouts);
    // size is taken from the list itself, so the service must return a list rather than null; for
    // example, three layouts give items with three entries and size 3.
    retModel.setSize(pageLayouts.size());

    return retModel;
  }
}
