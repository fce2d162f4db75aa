/*
 * Serves the REST endpoints under /link/v3/assets: listing, searching, reading and updating asset
 * data; streaming asset files; reactivating, deleting and re-identifying assets; cluster
 * assignment; and project variant PDF download. Most handlers log a trace line, delegate to the
 * injected IAssetServiceV3 and wrap the result. Read endpoints parse result_mode with IDS_ONLY as
 * the fallback and build paging from start and limit. addPagingInfo then copies that paging and
 * the item count onto the list model. getAssetData and search also pass their items through
 * AssetRelatedObjectsHelper for rel_objects. File downloads either return the bytes from the
 * database directly or hand delivery to the service together with an IHeaderWriter callback that
 * builds the response headers from the asset type it is given.
 */
package com.drasalor.lago.link.v3.api.assets;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.common.tools.RestTools;
import com.drasalor.lago.link.v1.api.lfs.LFSResourceImpl;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.asset.AssetRelatedObjectsEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.asset.AssetApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelConverter;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetUpdateApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdListApiModel;
import com.drasalor.lago.link.v3.service.asset.IAssetServiceV3;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;

@RestController
@Tag(name = "Assets")
public class AssetsResourceV3 extends BaseResourceV3 {

    /**
     * These two placeholders are used only by the project variant PDF route.
     */
    public static final String PATH_PARAM_VARIANT_ID = "variantId";
    public static final String PATH_PARAM_PROJECT_ID = "projectId";
    public static final String PATH_NAME = "assets";
    /**
     * Base path for every endpoint in this class; each handler appends a subpath such as /{id},
     * /{id}/data or /search.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    /**
     * Placeholder name bound to the {id} path segment by every per-asset route.
     */
    public static final String PATH_ID = "id";

    /**
     * Injected by Spring. It is also passed into AssetRelatedObjectsHelper, which makes further
     * lookups through it.
     */
    @Autowired
    public IAssetServiceV3 assetService;

    /**
     * Unlike search, this listing adds no related objects and takes no criteria. Its start
     * parameter is hidden from the generated API description but is still read.
     */
    @Operation(description = "Get the list of all assets")
    @RequestMapping(path = RELATIVE_PATH, method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public AssetListApiModel getAssets(
        @Parameter(description = "search result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") final String resultModeValue,
        @Parameter(description = "the max amount of rows to be delivered") @RequestParam(value = "limit", defaultValue = "") final String limit,
        @Parameter(description = "the first delivered row index", hidden = true) @RequestParam(value = "start", defaultValue = "0") final String start)
    {
        Logger.APPLICATION.trace("Getting the assets");

        AssetListApiModel retModel = new AssetListApiModel();

        PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);
        // IDS_ONLY is passed as the fallback, used when result_mode is left at its empty default.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        retModel.setItems(assetService.getAssetList(resultMode, pagingConfig));

        // Size reflects only the items on this page, not a total match count.
        addPagingInfo(pagingConfig, retModel);

        return retModel;
    }

    @Operation(description = "Get an asset data by ID")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/data", method = RequestMethod.GET,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public AssetApiModel getAssetData(
            @Parameter(description = "asset ID", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue,
            @Parameter(description = "asset related objects to be delivered. Comma separated values (see AssetRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/AssetRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects)
    {
        Logger.APPLICATION.trace(LogTools.message("Getting the asset data with id %ID%", id));

        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // A null model from the service means the ID is unknown. It is logged and turned into
        // ResourceNotFoundException rather than returning an empty body.
        AssetApiModel apiModel = assetService.getAssetData(id, resultMode);
        if (apiModel == null) {
            String error = LogTools.message("asset with id %ID% not found", id);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }

        // Wrapping the single model in a list lets the helper handle it like search results. The
        // helper mutates apiModel in place, so the object returned below already carries the
        // related objects.
        AssetRelatedObjectsHelper.addRelatedObjects(assetService, AssetRelatedObjectsEnum.getList(relObjects), Arrays.asList(apiModel));

        return apiModel;
    }

    @Operation(description = "Get an asset")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    public ResponseEntity<?> getAsset(
            @Parameter(description = "asset ID", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
            @Parameter(description = "Asset type (see FileTypes). If nothing specified the thumbnail will be returned.", schema = @Schema(ref = "#/components/schemas/FileTypes")) @RequestParam(value = "type", defaultValue = "") final String type,
            @Parameter(description = "The provided value will be used to set the Content-Disposition header. It is assumed, that if a file name is passed a file DOWNLOAD is requested and the Content-Disposition header will be set accordingly " +
                                     "Supports UTF8 encoding." +
                                     "If nothing specified the default name from the DB will be used.") @RequestParam(value = "name", defaultValue = "") final String name,
            HttpServletResponse response,
            WebRequest webRequest)
    {
        Logger.APPLICATION.trace(LogTools.message("Getting the asset with id %ID%", id));

        // The identifier record supplies the DB key object, the LFS key and the stored file name.
        // A missing record raises IllegalArgumentException, not the not-found exception used by
        // getAssetData.
        BidData bidData = this.assetService.getAssetIdentifierDataImpl(id);

        if (bidData == null) {
            Logger.APPLICATION.error("asset data identifier (bid) not found");
            throw new IllegalArgumentException("The asset data identifier (bid) not found");
        }

        // An empty type reads the bytes straight from the database. Any other value must name a
        // FileTypes constant, and that asset is delivered through the service's LFS path.
        if (type == null || type.length() <= 0) {
            // deliver asset from DB
            byte[] data = this.assetService.getAssetFromDB(bidData.createKeyObj());

            // Missing bytes give a plain 404 with no body instead of an exception.
            if (data != null) {
                HttpHeaders headers = new HttpHeaders();
                headers.add(HttpHeaders.CONTENT_LENGTH, String.valueOf(data.length));
                headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);
                // The name parameter wins when non-empty; otherwise the stored file name is used.
                // For example, name=Report.pdf gives an attachment named Report.pdf whatever is
                // stored.
                headers.add(HttpHeaders.CONTENT_DISPOSITION, RestTools.encodeAttachmentFileNameAsUtf8((name != null && !name.isEmpty()) ? name : bidData.getBidfnmc()));

                return new ResponseEntity<byte[]>(data, headers, HttpStatus.OK);
            }
            else {
                return ResponseEntity.notFound().build();
            }
        }
        else {
            // A type string that getEnum cannot map yields null and is rejected with
            // IllegalArgumentException.
            FileTypes fileType = FileTypes.getEnum(type);
            if (fileType == null) {
                Logger.APPLICATION.error(String.format("The asset type %s not found", type));
                throw new IllegalArgumentException(String.format("The asset type %s not found", type));
            }

            // originalFileName and encodedFileName are each assigned exactly once, because the
            // catch always throws. That makes them effectively final, so the anonymous
            // IHeaderWriter below can read them.
            String originalFileName;
            String encodedFileName;
            String tempName = "";

            try {
                if (name != null && !name.isEmpty()) {
                    tempName = name;
                }
                else {
                    final String hiresAssetName = bidData.getBidfnmc();

                    // With no caller-given name, a preview's stored extension is replaced by .jpeg
                    // up front, so "photo.tif" becomes "photo.jpeg". An empty stored name is used
                    // unchanged.
                    if (FileTypes.TYPE_PREV.equals(fileType) && !hiresAssetName.isEmpty()) {
                        tempName = FilenameUtils.removeExtension(hiresAssetName) + ".jpeg"; // extension will be corrected for the preview image by the IHeaderWriter interface
                    }
                    else {
                        tempName = hiresAssetName;
                    }
                }

                originalFileName = tempName;

                // URLEncoder applies form encoding: spaces become '+' and dots are kept, so "photo
                // 1.jpeg" becomes "photo+1.jpeg". This encoded form is what the service receives
                // as the name.
                encodedFileName = URLEncoder.encode(tempName, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Can't encode the file name: " + tempName, e);
            }

            // deliver asset through LFS
            return this.assetService.getAssetFromLFS(bidData.getBidkeyi(), fileType, encodedFileName, response, webRequest, new LFSResourceImpl.IHeaderWriter() {

                @Override
                public HttpHeaders getHeaders(LFSResourceImpl.AssetTypeEnum assetType) {
                    HttpHeaders headers = new HttpHeaders();

                    // HIRES requests and UNKNOWN asset types keep the unencoded name exactly as
                    // chosen above. Every other case rebuilds the extension from the encoded name.
                    String fileName = originalFileName;

                    // for non-hires types with a known image type replace the extension given by the original file name
                    if (!FileTypes.TYPE_HIRES.equals(fileType) && !LFSResourceImpl.AssetTypeEnum.UNKNOWN.equals(assetType)) {
                        // remove extension
                        fileName = FilenameUtils.removeExtension(encodedFileName);

                        // set the correct extension
                        if (LFSResourceImpl.AssetTypeEnum.JPEG.equals(assetType)) {
                            // Worked case: encoded "photo+1.tif" with PNG loses ".tif", gains
                            // ".png", and decodes to "photo 1.png". A known type other than JPEG
                            // or PNG leaves the name without any extension.
                            fileName = fileName + ".jpeg";
                        }
                        else if (LFSResourceImpl.AssetTypeEnum.PNG.equals(assetType)) {
                            fileName = fileName + ".png";
                        }

                        try {
                            // Decoding undoes the earlier URL encoding so the header carries the
                            // readable name. The extension is swapped while the name is still
                            // encoded, where dots are unchanged.
                            fileName = URLDecoder.decode(fileName, "UTF-8");
                        }
                        catch (UnsupportedEncodingException e) {
                            throw new RuntimeException("Can't decode the file name: " + fileName, e);
                        }
                    }

                    headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);
                    // Content-Type is always octet-stream here; the detected image type affects
                    // only the file name extension.
                    headers.add(HttpHeaders.CONTENT_DISPOSITION, RestTools.encodeAttachmentFileNameAsUtf8(fileName));
                    return headers;
                }
            });
        }
    }

    @Operation(description = "Gets the archive pdf of the project variant")
    @RequestMapping(path = RELATIVE_PATH + "/projectvariantpdf/{" + PATH_PARAM_PROJECT_ID + "}/{" + PATH_PARAM_VARIANT_ID + "}", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    public ResponseEntity<?> getProjectVariantPDF(
            @Parameter(description = "project ID", required = true) @PathVariable(value = PATH_PARAM_PROJECT_ID) @NotBlank final String projectId,
            @Parameter(description = "project variant ID", required = true) @PathVariable(value = PATH_PARAM_VARIANT_ID) @NotBlank final String projectVariantId,
            HttpServletResponse response,
            WebRequest webRequest)
    {
        Logger.APPLICATION.trace(LogTools.message("Getting the PDF archive of the project variant (projectId, projectVariantId) %ID%", projectId, projectVariantId));

        // The pair's first value is the LFS key and the second is the download file name. That
        // name goes to the service as given, without the URL encoding that getAsset applies.
        Pair<Integer, String> keyPair = this.assetService.getProjectVariantPdfKey(projectId, projectVariantId);
        final String finalName  = keyPair.getSecond();

        // Unlike getAsset, the header writer ignores the asset type it receives, so the PDF name
        // is never rewritten.
        return this.assetService.getAssetFromLFS(keyPair.getFirst(), FileTypes.TYPE_PROJECT_VARIANT_PDF, finalName, response, webRequest, new LFSResourceImpl.IHeaderWriter() {

            @Override
            public HttpHeaders getHeaders(LFSResourceImpl.AssetTypeEnum assetType) {
                HttpHeaders headers = new HttpHeaders();

                headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_OCTET_STREAM_VALUE);
                headers.add(HttpHeaders.CONTENT_DISPOSITION, RestTools.encodeAttachmentFileNameAsUtf8(finalName));

                return headers;
            }
        });
    }

    /**
     * Echoes the effective limit and start from the parsed paging config. Size counts only the
     * returned items and falls back to 0 when the list is null.
     */
    private void addPagingInfo(final PagingConfig pagingConfig, AssetListApiModel model) {
        model.setLimit(pagingConfig.getLimit());
        model.setStart(pagingConfig.getStart());

        int size;
        if (model.getItems() != null) {
            size = model.getItems().size();
        }
        else {
            size =  0;
        }

        model.setSize(size);
    }

    @Operation(description = "Update an asset data by ID")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/data", method = RequestMethod.PATCH,
            consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public ResponseEntity<?>  updateAssetData(
            @Parameter(description = "asset ID", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
            @Parameter(description = "asset data", required = true) @Valid @RequestBody AssetUpdateApiModel data) {
        Logger.APPLICATION.trace(LogTools.message("Updating the asset data with id %ID%", id));

        // With @Valid, Spring validates the body before this method runs, so invalid payloads
        // never reach updateAssetData. On success the response is 200 with an empty body.
        this.assetService.updateAssetData(id, data);

        return ResponseEntity.ok().build();
    }

    @Operation(description = "Reactivate the logically deleted asset by ID")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/reactivate", method = RequestMethod.PATCH)
    @ResponseBody
    public ResponseEntity<?>  reactivateAsset(
            @Parameter(description = "asset ID", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id) {
        Logger.APPLICATION.trace(LogTools.message("Reactivate the logically deleted asset with id %ID%", id));

        // Returns 200 with no body; anything the service throws propagates to the caller
        // unchanged.
        this.assetService.reactivateAsset(id);

        return ResponseEntity.ok().build();
    }

    @Operation(description = "Search for assets")
    @RequestMapping(path = RELATIVE_PATH + "/search", method = RequestMethod.POST,
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE },
            consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public AssetListApiModel search(
        @Parameter(description = "search criteria", required = true) @Valid @RequestBody AssetSearchCriterionListApiModel criteria,
        @Parameter(description = "search result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue,
        @Parameter(description = "asset related objects to be delivered. Comma separated values (see AssetRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/AssetRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects,
        @Parameter(description = "the max amount of rows to be delivered") @RequestParam(value = "limit", defaultValue = "") final String limit,
        @Parameter(description = "the first delivered row index") @RequestParam(value = "start", defaultValue = "0") final String start,
        @Parameter(description = "fields to fill. Comma separated value (see AssetModelResultFieldEnum)", schema = @Schema(ref = "#/components/schemas/AssetModelResultFieldEnum")) @RequestParam(value = "fields", defaultValue = "") final String fields)
    {
        Logger.APPLICATION.trace("Getting the asset ids for search");

        AssetListApiModel retModel = new AssetListApiModel();

        PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // The search runs in two steps. findAssets returns only the keys for the requested page,
        // then getAssets loads a model for each key. Related objects must be added after that,
        // because the helper needs the loaded items' asset IDs and DB keys.
        List<BldKeyObj> keys =  assetService.findAssets(criteria, pagingConfig);
        // The fields to fill come from the result mode and the comma-separated fields parameter
        // together, so the same fields value can fill differently in different modes.
        List<AssetApiModel> items = this.assetService.getAssets(keys, resultMode, AssetApiModelConverter.getFieldsToFill(resultMode, fields));
        // rel_objects is parsed into the enum list; an empty value leads to no related-object
        // lookups in the helper.
        AssetRelatedObjectsHelper.addRelatedObjects(assetService, AssetRelatedObjectsEnum.getList(relObjects), items);

        retModel.setItems(items);

        addPagingInfo(pagingConfig, retModel);

        return retModel;
    }

    @Operation(description = "Create cluster specific asset")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/clusters", method = RequestMethod.POST,
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE },
        consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public AssetIdApiModel createAssetForClusters(
        @Parameter(description = "asset id", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
        @Parameter(description = "cluster ids", required = true) @Valid @RequestBody ClusterIdListApiModel clusterIds)
    {
        Logger.APPLICATION.trace(LogTools.message("Create cluster specific asset from asset with id %ID%", id));

        // Responds with the ID model returned by the service rather than a bare status.
        return this.assetService.createClusterSpecificAsset(id, clusterIds);
    }

    @Operation(description = "Set asset cluster assignments")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/clusters", method = RequestMethod.PATCH,
        consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public ResponseEntity<?>  setAssetClusterAssignments(
        @Parameter(description = "asset id", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
        @Parameter(description = "cluster ids", required = true) @Valid @RequestBody ClusterIdListApiModel clusterIds)
    {
        Logger.APPLICATION.trace(LogTools.message("Set asset cluster assignments for asset with id %ID%", id));

        // Same path as createAssetForClusters but PATCH, and it returns only a 200 status with no
        // body.
        this.assetService.setAssetClusterAssignments(id, clusterIds);

        return ResponseEntity.ok().build();
    }

    @Operation(description = "Delete asset")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}", method = RequestMethod.DELETE)
    @ResponseBody
    public ResponseEntity<?> deleteAsset(
        @Parameter(description = "asset id", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
        @Parameter(description =  "delete physically") @RequestParam(value = "physically", defaultValue = "false") boolean physically)
    {
        Logger.APPLICATION.trace(LogTools.message("Delete asset with id %ID%", id));

        // When the request omits it, physically binds to false.
        this.assetService.deleteAsset(id, physically);

        return ResponseEntity.ok().build();
    }

    @Operation(description = "Change asset id")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/id", method = RequestMethod.PATCH,
        consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public ResponseEntity<?>  changeAssetId(
        @Parameter(description = "asset id", required = true) @PathVariable(value = PATH_ID) @NotBlank final String id,
        @Parameter(description = "new asset id", required = true) @Valid @RequestBody AssetIdApiModel data)
    {
        Logger.APPLICATION.trace(LogTools.message("Change the asset id with id %ID%", id));

        // The old ID comes from the path and the new one from the validated body; success returns
        // 200 with no body.
        this.assetService.changeAssetId(id, data);

        return ResponseEntity.ok().build();
    }

}
