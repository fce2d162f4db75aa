/*
 * Exposes prices and price validities over REST under /link/v3/prices. A single price is addressed
 * by a four-part key of price id, article id, project id and variant id, carried as consecutive
 * path segments, and reads, deletes and updates pass all four to the price service. A separate
 * PATCH updates the first price of an article, project and variant without a price id. Creation
 * and the bulk upserts of prices into variants and of validities take JSON or XML bodies and
 * return result models from the services, while reads turn a null service result into
 * ResourceNotFoundException.
 */
package com.drasalor.lago.link.v3.api.prices;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.price.PriceApiModel;
import com.drasalor.lago.link.v3.model.price.PriceCreateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceIdApiModel;
import com.drasalor.lago.link.v3.model.price.PriceUpdateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.price.upsert.PriceValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityResultApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityUpsertResultApiModel;
import com.drasalor.lago.link.v3.service.price.IPriceServiceV3;
import com.drasalor.lago.link.v3.service.pricevalidity.IPriceValidityServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Prices")
public class PricesResourceV3 extends BaseResourceV3
{
  public static final String RELATIVE_PATH = "/link/v3/prices";

  public static final String PATH_NAME = "prices";

  /**
   * The four path variable names form the composite key of a price and must match the placeholders
   * the route strings build from them; the variant segment is named varId while the method
   * parameters are named variantId.
   */
  public static final String PATH_PARAM_ID = "id";
  public static final String PATH_PARAM_ART = "artId";
  public static final String PATH_PARAM_KAT = "projectId";
  public static final String PATH_PARAM_KAV = "varId";

  /**
   * Injected by Spring; serves the single-price routes and the variant upsert.
   */
  @Autowired
  public IPriceServiceV3 priceService;

  /**
   * Injected by Spring; serves the validity upsert and the validity lookup.
   */
  @Autowired
  public IPriceValidityServiceV3 priceValidityService;


  /**
   * Builds the route /link/v3/prices/{id}/{artId}/{projectId}/{varId}, so a request to
   * /link/v3/prices/p1/a1/k1/v1 binds id p1, artId a1, projectId k1 and variantId v1.
   */
  @Operation(description = "Get a price")
  @GetMapping(value = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_ART + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}",
              produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public PriceApiModel getPrice(
                                @Parameter(description = "price ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ID) final String id,
                                @Parameter(description = "price article ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ART) final String artId,
                                @Parameter(description = "price project ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAT) final String projectId,
                                @Parameter(description = "price variant ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAV) final String variantId,
                                @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode",
                                                                                                                                                                                          defaultValue = "") String resultModeValue)
  {
    Logger.APPLICATION.trace(LogTools.message("Getting the price with id %ID%", id, artId, projectId, variantId));

    // result_mode is empty when the parameter is absent; IDS_ONLY goes to getEnum as the fallback.
    ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
    // The service receives the full key and the resolved mode; a null result means no price
    // matches that key.
    PriceApiModel apiModel = priceService.getPrice(id, artId, projectId, variantId, resultMode);

    // A missing price is logged at error level and then raised as ResourceNotFoundException, so
    // callers get that exception instead of a null body; the same pattern guards getPriceValidity.
    if (apiModel == null)
    {
      String error = LogTools.message("price with id %ID% not found", id, artId, projectId, variantId);
      Logger.APPLICATION.error(error);
      throw new ResourceNotFoundException(error);
    }

    return apiModel;
  }


  @Operation(description = "Delete price")
  @DeleteMapping(value = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_ART + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}")
  public ResponseEntity<Void> deletePrice(
                                          @Parameter(description = "price ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ID) final String id,
                                          @Parameter(description = "price article ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ART) final String artId,
                                          @Parameter(description = "price project ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAT) final String projectId,
                                          @Parameter(description = "price variant ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAV) final String variantId)
  {
    Logger.APPLICATION.trace(LogTools.message("Delete price with id %ID%", id, artId, projectId, variantId));
    priceService.deletePrice(id, artId, projectId, variantId);
    // Answers with status 200 and no body once the service call returns.
    return ResponseEntity.ok().build();
  }


  @Operation(description = "Create price")
  @PostMapping(value = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public PriceIdApiModel createPrice(
                                     @Parameter(description = "price create model", required = true) @Valid @RequestBody PriceCreateApiModel model)
  {
    Logger.APPLICATION.trace("Create price");
    // The validated body goes straight to the service, and its PriceIdApiModel is returned as the
    // response body.
    return priceService.createPrice(model);
  }


  @Operation(description = "Update price")
  @PatchMapping(value = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_ART + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public ResponseEntity<Void> updatePrice(
                                          @Parameter(description = "price ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ID) final String id,
                                          @Parameter(description = "price article ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ART) final String artId,
                                          @Parameter(description = "price project ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAT) final String projectId,
                                          @Parameter(description = "price variant ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAV) final String variantId,
                                          @Parameter(description = "price update model", required = true) @Valid @RequestBody PriceUpdateApiModel model)
  {
    Logger.APPLICATION.trace(LogTools.message("Update price with id %ID%", id, artId, projectId, variantId));
    // The key comes from the path and the changes from the body; the response is 200 with no body
    // once the service returns.
    priceService.updatePrice(id, artId, projectId, variantId, model);
    return ResponseEntity.ok().build();
  }


  /**
   * The route ends in the literal firstPrice after the article, project and variant segments, so
   * it has as many segments as the four-part key route; Spring prefers the pattern with fewer
   * variables, so a PATCH whose last segment is firstPrice reaches this method, not updatePrice.
   */
  @Operation(description = "Update the first price")
  @PatchMapping(value = RELATIVE_PATH + "/{" + PATH_PARAM_ART + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}/firstPrice", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public ResponseEntity<Void> updateFirstPrice(
                                               @Parameter(description = "price article ID", required = true) @NotBlank @PathVariable(PATH_PARAM_ART) final String artId,
                                               @Parameter(description = "price project ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAT) final String projectId,
                                               @Parameter(description = "price variant ID", required = true) @NotBlank @PathVariable(PATH_PARAM_KAV) final String variantId,
                                               @Parameter(description = "price update model", required = true) @Valid @RequestBody PriceUpdateApiModel model)
  {
    // No price id is part of this route, so only the article, project and variant ids are logged
    // and passed to the service together with the update model.
    Logger.APPLICATION.trace(LogTools.message("Update the first price with id %ID%", artId, projectId, variantId));
    priceService.updateFirstPrice(artId, projectId, variantId, model);
    return ResponseEntity.ok().build();
  }


  @Operation(description = "Create or update price in variants")
  @PostMapping(value = RELATIVE_PATH + "/upsertInVariants", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public PriceUpsertResultApiModel upsertPriceInVariants(
                                                         @Parameter(description = "price models (in variants) for create or update", required = true) @Valid @RequestBody List<PriceCreateApiModel> models)
  {
    Logger.APPLICATION.trace("Create or update price in variants");
    // The whole list is handed to the service in one call, which returns a single result model for
    // the batch.
    return priceService.upsertPriceInVariants(models);
  }


  @Operation(description = "Create or update price validities")
  @PostMapping(value = RELATIVE_PATH + "/upsertValidities", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public PriceValidityUpsertResultApiModel upsertValidity(
                                                          @Parameter(description = "price validity models for create or update", required = true) @Valid @RequestBody List<PriceValiditiesUpsertApiModel> models,
                                                          @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo,
                                                          @RequestParam(value = "emptyAssignments", required = false, defaultValue = "false") boolean allowEmptyAssignments,
                                                          @Parameter(description = "ignore wrong assignments") @RequestParam(value = "ignoreWrongAssignments", required = false, defaultValue = "false") boolean ignoreWrongAssignments)
  {
    Logger.APPLICATION.trace("Create or update price validities");
    // storePerformanceInfo comes from a request header hidden from the API docs; because it is an
    // optional primitive boolean, Spring binds an absent header as false. emptyAssignments and
    // ignoreWrongAssignments default to false, and all three flags go to the validity service
    // unchanged together with the list.
    return priceValidityService.upsert(models, storePerformanceInfo, allowEmptyAssignments, ignoreWrongAssignments);
  }


  /**
   * Only the validity id is read from the path, reusing the id variable name; the /validity prefix
   * and the two-segment shape keep this route apart from the four-segment price key routes.
   */
  @Operation(description = "Get the price validity")
  @GetMapping(value = RELATIVE_PATH + "/validity/{id}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public PriceValidityResultApiModel getPriceValidity(
                                                      @Parameter(description = "price validity id", required = true) @NotBlank @PathVariable(PATH_PARAM_ID) final String id,
                                                      @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
  {
    Logger.APPLICATION.trace(LogTools.message("Getting the price validity by id %ID%", id));

    // As for prices, an absent result_mode arrives empty and IDS_ONLY is the fallback given to
    // getEnum.
    ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
    PriceValidityResultApiModel apiModel = priceValidityService.getPriceValidity(id, resultMode);

    // A null from the validity service is logged at error level and raised as
    // ResourceNotFoundException with the id in the message.
    if (apiModel == null)
    {
      String error = LogTools.message("price validity with id %ID% not found", id);
      Logger.APPLICATION.error(error);
      throw new ResourceNotFoundException(error);
    }

    return apiModel;
  }
}
