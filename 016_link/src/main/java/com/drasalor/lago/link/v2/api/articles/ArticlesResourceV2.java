/*
 * Declares the experimental asset-assignment endpoints for articles in the v2 link API. Both PUT
 * handlers accept a JSON or XML body and bind it to an assignment model. Each answers 200 OK with
 * a fixed text body and never reads the path values or the body, so no data changes through these
 * endpoints.
 */
package com.drasalor.lago.link.v2.api.articles;

import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.link.v2.model.article.ArticleAssetsAssignmentsApiModel;
import com.drasalor.lago.link.v2.model.article.ArticleAssetsAssignmentsBulkListApiModel;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Articles")
public class ArticlesResourceV2 extends BaseResourceV2 {

    /**
     * These names must match the placeholders in the request paths below, because PathVariable
     * binds by name.
     */
    public static final String PATH_PARAM_ID = "id";
    public static final String PATH_PARAM_KAV = "varId";

    public static final String PATH_NAME = "articles";
    /**
     * Every mapping here starts with this path. The single-item route adds two numeric segments:
     * PUT /link/v2/articles/12/3/assignments binds id 12 and varId 3.
     */
    public static final String RELATIVE_PATH = "/link/v2/articles";

    // @formatter:off
  @Operation(
      description = "Set asset assignments"
          + " - EXPERIMENTAL!!!"
  )
  @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAV + "}/assignments",
      method = RequestMethod.PUT,
      consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
  )
  @ResponseBody
  public ResponseEntity<?> setAssignments(
      @Parameter(
          description = "article id",
          required = true
      )
      @PathVariable(PATH_PARAM_ID) final int id,
      @Parameter(
          description = "article project variant id",
          required = true
      )
      @PathVariable(PATH_PARAM_KAV) final int kav,
      @Parameter(
          name = "assignments",
          required = true
      )
      @RequestBody ArticleAssetsAssignmentsApiModel assignments
  ) {
    // Both path values are declared int, so a non-numeric segment fails binding before this line
    // runs; every request that binds gets the same reply.
    return ResponseEntity.ok("EXPERIMENTAL!!! - DUMMY!!!");
  }

  /**
   * The bulk route has only one segment after articles, so it never matches the two-variable
   * single-item route above.
   */
  @Operation(
      description = "Set asset assignments (bulk)"
          + " - EXPERIMENTAL!!!"
  )
  @RequestMapping(path = RELATIVE_PATH + "/assignments",
      method = RequestMethod.PUT,
      consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
  )
  @ResponseBody
  public ResponseEntity<?> setAssignmentsBulk(
      @Parameter(
          description = "assignments",
          required = true
      )
      @RequestBody ArticleAssetsAssignmentsBulkListApiModel assignments
  ) {
    // As in the single-item handler, the bulk list is accepted but never applied.
    return ResponseEntity.ok("EXPERIMENTAL!!! - DUMMY!!!");
  }

}
