/*
 * Exposes a hidden pair of REST endpoints. One exports a project to WooCommerce and the other
 * deletes that export. Each handler logs a trace, passes the path id straight to the injected
 * IWooServiceV3 and returns the service's result as the response body. Both handlers share one URL
 * and differ only by HTTP method. No state is kept here apart from the injected service.
 */
package com.drasalor.lago.link.v3.api.woo;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.woo.WooExportDeleteResponseApiModel;
import com.drasalor.lago.link.v3.model.woo.WooExportResponseApiModel;
import com.drasalor.lago.link.v3.service.woo.IWooServiceV3;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Woo(Commerce) REST service controller.
 */
@RestController
@Tag(name = "Woo")
@Hidden
public class WooResourceV3 extends BaseResourceV3 {
  public static final String PATH_PROJECT_ID = "projectId";

  public static final String PATH_NAME = "woo";
  public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

  /**
   * Spring injects this field, and both handlers delegate to it without keeping state of their
   * own.
   */
  @Autowired
  public IWooServiceV3 wooService;

  @Operation(description = "Export project")
  @PostMapping(path = RELATIVE_PATH + "/project/{" + PATH_PROJECT_ID + "}/export", produces = {"application/json", "application/xml"})
  public WooExportResponseApiModel exportProject(
      @Parameter(description = "project id", required = true)
      @PathVariable(PATH_PROJECT_ID)
      @NotBlank
      final String projectId
  ) {
    Logger.APPLICATION.trace(String.format("Export project [%s] to WooCommerce", projectId));

    return wooService.exportProject(projectId);
  }

  /**
   * Uses the same route as exportProject but is bound to DELETE, so the HTTP method alone decides
   * which service call runs.
   */
  @Operation(description = "Delete project")
  @DeleteMapping(path = RELATIVE_PATH + "/project/{" + PATH_PROJECT_ID + "}/export", produces = {"application/json", "application/xml"})
  public WooExportDeleteResponseApiModel deleteProject(
      @Parameter(description = "project id", required = true)
      @PathVariable(PATH_PROJECT_ID)
      @NotBlank
      final String projectId
  ) {
    Logger.APPLICATION.trace(String.format("Delete project [%s] from WooCommerce", projectId));

    return wooService.deleteProject(projectId);
  }
}
