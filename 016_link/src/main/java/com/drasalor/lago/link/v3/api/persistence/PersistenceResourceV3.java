/*
 * Exposes persistence data over REST at the single path /link/v3/persistence, and the HTTP method
 * chooses the action. GET lists and DELETE removes every entry whose resource id starts with the
 * resIdPrefix query value, and POST stores one entry from a validated JSON or XML body. Each
 * handler logs a trace line and then delegates to the injected persistence service, which does the
 * work; the controller keeps no state of its own.
 */
package com.drasalor.lago.link.v3.api.persistence;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.persistence.PersistenceCreateApiModel;
import com.drasalor.lago.link.v3.model.persistence.PersistenceListApiModel;
import com.drasalor.lago.link.v3.service.persistence.IPersistenceServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Persistence")
public class PersistenceResourceV3 extends BaseResourceV3
{
  public static final String RELATIVE_PATH = "/link/v3/persistence";

  public static final String PATH_NAME = "persistence";

  /**
   * Injected by Spring and shared by all three handlers.
   */
  @Autowired
  public IPersistenceServiceV3 persistenceService;


  @Operation(description = "Get all persistence data started with resourceIdPrefix")
  @RequestMapping(value = RELATIVE_PATH, method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public
  @ResponseBody
  PersistenceListApiModel getAllPersistence(
                                            @Parameter(description = "resource id prefix", required = true) @NotBlank @RequestParam("resIdPrefix") final String resIdPrefix,
                                            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
  {
    Logger.APPLICATION.trace("Getting all persistence data started with resourceIdPrefix");

    // An absent result_mode arrives as the empty string; IDS_ONLY is handed to getEnum as the
    // fallback mode, and the result goes on to the service's getAll.
    ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
    PersistenceListApiModel retModel = new PersistenceListApiModel();
    // The list from the service is placed in the response model unchanged; the controller neither
    // filters nor sorts it.
    retModel.setItems(persistenceService.getAll(resIdPrefix, resultMode));
    return retModel;
  }


  @Operation(description = "Delete all persistence data started with resourceIdPrefix")
  @RequestMapping(value = RELATIVE_PATH, method = RequestMethod.DELETE)
  public void deleteAllPersistence(
                                   @Parameter(description = "resource id prefix", required = true) @NotBlank @RequestParam("resIdPrefix") final String resIdPrefix)
  {
    Logger.APPLICATION.trace("Deleting all persistence data started with resourceIdPrefix");
    // The prefix is required and marked NotBlank; the service receives it as given, and the method
    // returns no body.
    persistenceService.deleteAll(resIdPrefix);
  }


  @Operation(description = "Create persistence data")
  @RequestMapping(value = RELATIVE_PATH, method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE},
                  consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public
  @ResponseBody
  void createPersistence(
                         @Parameter(description = "persistence create model", required = true) @Valid @RequestBody PersistenceCreateApiModel model)
  {
    Logger.APPLICATION.trace("Create persistence");
    // @Valid makes Spring validate the bound body before this method runs, so a model that fails
    // its constraints is rejected without reaching the service.
    persistenceService.create(model);
  }
}
