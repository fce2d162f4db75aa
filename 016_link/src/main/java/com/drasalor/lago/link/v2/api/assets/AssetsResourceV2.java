/*
 * Spring REST controller for the assets resource under /link/v2/assets. It lists, searches, reads,
 * downloads, updates, clusters and deletes assets, and every endpoint hands the real work to the
 * injected IAssetServiceV2. Listing and search share one flow: build a PagingConfig from start and
 * limit, query ids, load full models for those ids to collect cluster-original relations, fill an
 * AssetListApiModel according to the result mode, then call addPagingInfo. The download endpoint
 * resolves the asset's BidData first, then either streams the file from the LFS with headers
 * produced by a callback, or returns bytes read from the DB.
 */
package com.drasalor.lago.link.v2.api.assets;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.common.tools.RestTools;
import com.drasalor.lago.link.v1.api.lfs.LFSResourceImpl;
import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.link.v2.definitions.asset.AssetRelatedObjectsEnum;
import com.drasalor.lago.link.v2.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v2.model.asset.AssetApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetUpdateApiModel;
import com.drasalor.lago.link.v2.model.asset.ClusterOriginalAssetIdApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterIdListApiModel;
import com.drasalor.lago.link.v2.model.common.ExperimentalApiModel;
import com.drasalor.lago.link.v2.service.asset.IAssetServiceV2;
import com.drasalor.lago.model.datasets.BidData;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;

@RestController
@Tag(name = "Assets")
public class AssetsResourceV2 extends BaseResourceV2 {

	public static final String PATH_ID = "assetId";

	public static final String PATH_NAME = "assets";

	/**
	 * Base path from which every mapping in this controller is built.
	 */
	public static final String RELATIVE_PATH = "/link/v2/" + PATH_NAME;

	/**
	 * Injected by Spring through a public field, and every endpoint delegates to it, so it must be
	 * set before any request is served.
	 */
	@Autowired
	public IAssetServiceV2 assetService;

	/**
	 * Returns one page of asset ids. ResultModeEnum.getEnum receives IDS_ONLY as its fallback for
	 * result_mode. Unlike search, this endpoint sets ids in every mode, adds items only in DETAILS
	 * mode and never attaches related objects.
	 */
	@Operation(description = "Get the list of all assets")
	@GetMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public AssetListApiModel getAssets(@Parameter(description = "search result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) 
										@RequestParam(value = "result_mode", defaultValue = "") final String resultModeValue,
										@Parameter(description = "the max amount of rows to be delivered") 
										@RequestParam(value = "limit", defaultValue = "") final String limit,
										@Parameter(description = "the first delivered row index") 
										@RequestParam(value = "start", defaultValue = "0") final String start) {
		Logger.APPLICATION.trace("Getting the assets");
		AssetListApiModel retModel = new AssetListApiModel();

		// Paging
		PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);

		// Result mode
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		// Query
		List<AssetIdApiModel> ids = assetService.getAssetIdList(pagingConfig);
		// put pivotal assets to the list
		List<ClusterOriginalAssetIdApiModel> clusterOriginalsList = new ArrayList<>();
		// Full models are loaded even in IDS_ONLY mode, because the cluster relations can only be
		// read from them.
		List<Integer> itemIds = ids.stream().map(AssetIdApiModel::getAssetId).collect(Collectors.toList());
		List<AssetApiModel> assetModels = assetService.getAssetDatas(itemIds);
		for (AssetApiModel assetModel : assetModels) {
			// A positive clusterOriginalAssetId marks an asset derived from another asset; zero or
			// a negative value yields no relation. For example, asset 17 with original 5 adds the
			// pair (17, 5).
			if (assetModel.getClusterOriginalAssetId() > 0) {
				ClusterOriginalAssetIdApiModel clusterOriginalAsset = new ClusterOriginalAssetIdApiModel();
				clusterOriginalAsset.setAssetId(assetModel.getAssetId());
				clusterOriginalAsset.setClusterOriginalAssetId(assetModel.getClusterOriginalAssetId());
				clusterOriginalsList.add(clusterOriginalAsset);
			}
		}

		// Assemble the results
		if (ResultModeEnum.DETAILS.equals(resultMode)) {
			retModel.setItems(assetModels);
		}
		
		// Because ids are always set here, addPagingInfo reports the id count as the size, even in
		// DETAILS mode.
		retModel.setIds(ids);
		retModel.setClusterRelations(clusterOriginalsList);

		// Add paging request data
		addPagingInfo(pagingConfig, retModel);

		return retModel;
	}

	/**
	 * Returns one asset's data. Related objects named in the comma-separated rel_objects value are
	 * attached by the helper, and a null result from the service becomes a
	 * ResourceNotFoundException after being logged.
	 */
	@Operation(description = "Get an asset data by ID")
	@GetMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/data", produces = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public AssetApiModel getAssetData(
			@Parameter(description = "asset ID", required = true) @PathVariable(PATH_ID) final int id,
			@Parameter(description = "asset related objects to be delivered. Comma separated values (see AssetRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/AssetRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects) {
		Logger.APPLICATION.trace(LogTools.message("Getting the asset data with id %ID%", String.valueOf(id)));
		AssetApiModel apiModel = assetService.getAssetData(id);

		if (apiModel != null) {			
			// The asset is wrapped in a one-element list because the helper works on lists of
			// models.
			AssetRelatedObjectsHelper.addRelatedObjects(assetService, AssetRelatedObjectsEnum.getList(relObjects), Arrays.asList(apiModel));
		} else {
			String error = LogTools.message("asset with id %ID% not found", String.valueOf(id));
			Logger.APPLICATION.error(error);
			throw new ResourceNotFoundException(error);
		}

		return apiModel;
	}

	@Operation(description = "Search for assets")
	@PostMapping(path = RELATIVE_PATH + "/search", produces = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE },
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE } )
	@ResponseBody
	public AssetListApiModel search(@Parameter(description = "search criteria", required = true) @RequestBody AssetSearchCriterionListApiModel criteria, 
								@Parameter(description = "search result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue,
								@Parameter(description = "asset related objects to be delivered. Comma separated values (see AssetRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/AssetRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects,
								@Parameter(description = "the max amount of rows to be delivered") @RequestParam(value = "limit", defaultValue = "") final String limit,
								@Parameter(description = "the first delivered row index") @RequestParam(value = "start", defaultValue = "0") final String start) {
		// Searches by the posted criteria with paging. Ids are returned only in IDS_ONLY mode, and
		// items with related objects only in DETAILS mode; any other mode returns neither, so its
		// size is 0.
		Logger.APPLICATION.trace("Getting the asset ids for search");
		AssetListApiModel retModel = new AssetListApiModel();

		// Paging
		PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);

		// Result mode
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		// Query
		List<AssetIdApiModel> ids = assetService.findAssets(criteria, pagingConfig);

		// put pivotal assets to the list
		List<ClusterOriginalAssetIdApiModel> clusterOriginalsList = new ArrayList<>();
		List<Integer> itemIds = ids.stream().map(AssetIdApiModel::getAssetId).collect(Collectors.toList());
		// As in getAssets, full models are fetched for every hit regardless of mode, so the
		// cluster relations can be built.
		List<AssetApiModel> assetModels = assetService.getAssetDatas(itemIds);
		for (AssetApiModel assetModel : assetModels) {
			if (assetModel.getClusterOriginalAssetId() > 0) {
				ClusterOriginalAssetIdApiModel clusterOriginalAsset = new ClusterOriginalAssetIdApiModel();
				clusterOriginalAsset.setAssetId(assetModel.getAssetId());
				clusterOriginalAsset.setClusterOriginalAssetId(assetModel.getClusterOriginalAssetId());
				clusterOriginalsList.add(clusterOriginalAsset);
			}
		}

		// sort result by asset id
		assetModels.sort((o1, o2)->o1.getAssetId()-o2.getAssetId());

		// Assemble the results
		if (ResultModeEnum.DETAILS.equals(resultMode)) {
			// Related objects are added only here, after the models are sorted, so the work is
			// skipped when details are not returned.
			AssetRelatedObjectsHelper.addRelatedObjects(assetService, AssetRelatedObjectsEnum.getList(relObjects), assetModels);
			retModel.setItems(assetModels);
		}
		
		// In DETAILS mode ids stay unset, so addPagingInfo takes the size from items instead.
		if (ResultModeEnum.IDS_ONLY.equals(resultMode)) {
			retModel.setIds(ids);
		}

		// Cluster relations are sent in every mode, whether or not ids or items are included.
		retModel.setClusterRelations(clusterOriginalsList);

		// Add paging request data
		addPagingInfo(pagingConfig, retModel);

		return retModel;
	}

	/**
	 * Returns an asset. If a type (see FileTypes) is given, the file is delivered from the LFS, otherwise the asset
	 * data stored in the DB is returned.
	 *
	 * @param id the asset ID
	 * @param type the asset type
	 * @param name the file name used for the Content-Disposition header
	 * @param response the servlet response
	 * @param webRequest the web request
	 * @return ResponseEntity<?>
	 */

	@Operation(description = "Get an asset")
	@GetMapping(path = RELATIVE_PATH
			+ "/{" + PATH_ID + "}", produces = {MediaType.APPLICATION_OCTET_STREAM_VALUE })
	public ResponseEntity<?> getAsset(
			@Parameter(description = "asset ID", required = true) @PathVariable(PATH_ID) final int id,
			@Parameter(description = "Asset type (see FileTypes). If nothing specified the thumbnail will be returned.", schema = @Schema(ref = "#/components/schemas/FileTypes")) @RequestParam(value = "type", defaultValue = "") final String type,
			@Parameter(description = "The provided value will be used to set the Content-Disposition header. It is assumed, that if a file name is passed a file DOWNLOAD is requested and the Content-Disposition header will be set accordingly Supports UTF8 encoding.If nothing specified the default name from the DB will be used.") @RequestParam(value = "name", defaultValue = "") final String name, 
			final HttpServletResponse response, WebRequest webRequest) {

		// The BidData lookup runs before the type check, so an unknown asset id fails with
		// IllegalArgumentException on both the LFS and the DB branches.
		Logger.APPLICATION.trace(LogTools.message("Getting the asset with id %ID%", String.valueOf(id)));
		BidData bidData = assetService.getAssetIdentifierDataImpl(id);
		if (bidData == null) {
			Logger.APPLICATION.error("asset data identifier (bid) not found");
			throw new IllegalArgumentException("The asset data identifier (bid) not found");
		}

		// A non-empty type selects the LFS branch; the empty default reads the stored bytes from
		// the DB instead.
		if (type != null && type.length() > 0) {

			// A type string that FileTypes.getEnum does not resolve gives null here and is
			// rejected as an argument error.
			FileTypes fileType = FileTypes.getEnum(type);
			if (fileType == null) {
				Logger.APPLICATION.error(String.format("The asset type %s not found", type));
				throw new IllegalArgumentException(String.format("The asset type %s not found", type));
			} else {

				// final copies for the anonymous header writer
				final FileTypes f_ftp = fileType;
				// Declared final so the anonymous header writer can capture them; tempName stays
				// non-final so the try block can build the value first.
				final String originalFileName;
				final String encodedFileName;
				String tempName = "";
				try {
					// An explicit name always wins. Otherwise the DB name bidfnmc is used, and for
					// TYPE_PREV its extension is swapped for .jpeg, e.g. "photo.tif" becomes
					// "photo.jpeg". An empty DB name is kept as is.
					if (name != null && !name.isEmpty()) {
						tempName = name;
					} else {
						String hiresAssetName = bidData.getBidfnmc();
						// if we expect that the preview will be delivered
						if (FileTypes.TYPE_PREV.equals(f_ftp) && !hiresAssetName.isEmpty()) {
							// removes the filename extension
							hiresAssetName = FilenameUtils.removeExtension(hiresAssetName);
							tempName = hiresAssetName + ".jpeg";
						} else {
							tempName = hiresAssetName;
						}
					}
					originalFileName = tempName;
					// URLEncoder uses form encoding, so "my pic+1.jpeg" becomes "my+pic%2B1.jpeg";
					// a literal plus survives as %2B and decodes back correctly later.
					encodedFileName = URLEncoder.encode(tempName, "UTF-8");
				} catch (final UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch only
					// wraps a checked exception the API declares.
					throw new RuntimeException("Can't encode the file name: " + tempName, e);
				}

				// The service receives the bid key, the file type, the encoded name, the servlet
				// objects and a callback; the callback is called with the asset type the service
				// detects and supplies the response headers.
				return assetService.getAssetFromLFS(bidData.getBidkeyi(), f_ftp, encodedFileName, response, webRequest, new LFSResourceImpl.IHeaderWriter() {

					@Override
					public HttpHeaders getHeaders(final LFSResourceImpl.AssetTypeEnum assetType) {

						final HttpHeaders headers = new HttpHeaders();
						String fileName = originalFileName;
						// For any type other than HIRES, once the detected type is known, the
						// extension is replaced on the encoded name, which is then decoded. For
						// example, "my+pic.jpeg" detected as PNG becomes "my+pic.png" and then "my
						// pic.png". A detected type other than JPEG or PNG leaves the name without
						// an extension.
						if (!FileTypes.TYPE_HIRES.equals(f_ftp) && !LFSResourceImpl.AssetTypeEnum.UNKNOWN.equals(assetType)) {
							fileName = FilenameUtils.removeExtension(encodedFileName);
							if (LFSResourceImpl.AssetTypeEnum.JPEG.equals(assetType)) {
								fileName = fileName + ".jpeg";
							} else if (LFSResourceImpl.AssetTypeEnum.PNG.equals(assetType)) {
								fileName = fileName + ".png";
							}
							try {
								// Decoding turns the encoded name back into plain text before
								// RestTools encodes it again for the header.
								fileName = URLDecoder.decode(fileName, "UTF-8");
							} catch (final UnsupportedEncodingException e) {
								throw new RuntimeException("Can't decode the file name: " + fileName, e);
							}
						}
						headers.add("Content-Type", "application/octet-stream");
						// In the HIRES or UNKNOWN case, fileName is still the original unencoded
						// name taken from originalFileName.
						headers.add("Content-Disposition", RestTools.encodeAttachmentFileNameAsUtf8(fileName));
						return headers;
					}
				});
			}
		} else {
			// DB branch: bytes are looked up by the same bid key used for the LFS.
			final byte[] data = assetService.getAssetFromDB(bidData.getBidkeyi());
			if (data != null) {
				// fall back to the file name from the DB if no name was passed
				final String fileName = (name != null && !name.isEmpty()) ? name : bidData.getBidfnmc();
				final HttpHeaders headers = new HttpHeaders();
				// Content-Length is taken from the byte array, which is fully in memory here.
				headers.add("Content-Length", String.valueOf(data.length));
				headers.add("Content-Type", "application/octet-stream");
				headers.add("Content-Disposition", RestTools.encodeAttachmentFileNameAsUtf8(fileName));
				final ResponseEntity<?> resp = new ResponseEntity<byte[]>(data, headers, HttpStatus.OK);
				return resp;
			} else {
				// Missing DB data yields a 404 with no body, unlike the data endpoint, which
				// throws ResourceNotFoundException.
				return ResponseEntity.notFound().build();
			}
		}
	}

	/**
	 * Copies start and limit from the request into the model and derives size from ids first, then
	 * items, else 0. For example, a DETAILS search with 12 items and null ids gets size 12. It
	 * must run after ids and items are set.
	 */
	private void addPagingInfo(final PagingConfig pagingConfig, AssetListApiModel model) {
		// Add paging request data and the result size
		model.setLimit(pagingConfig.getLimit());
		model.setStart(pagingConfig.getStart());
		final int size;
		if (model.getIds() != null) {
			size = model.getIds().size();
		} else if (model.getItems() != null) {
			size = model.getItems().size();
		} else {
			size = 0;
		}
		model.setSize(size);
	}
	
	/**
	 * Applies a partial update through the service and answers 200 with an empty body; no
	 * existence check is made here.
	 */
	@Operation(description = "Update an asset data by ID")
	@PatchMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/data",
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public ResponseEntity<?> updateAssetData(@Parameter(description = "asset ID", required = true) @PathVariable(PATH_ID) final int id,
											@Parameter(description = "asset data", required = true) @RequestBody AssetUpdateApiModel data) {
		Logger.APPLICATION.trace(LogTools.message("Updating the asset data with id %ID%", String.valueOf(id)));
		assetService.updateAssetData(id, data);
		return ResponseEntity.ok().build();
	}
	
	@Operation(description = "Get experimental model - EXPERIMENTAL!!!")
	@GetMapping(path = RELATIVE_PATH + "/experimental", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public ExperimentalApiModel getExperimentalData() {
		// Returns a new default model; no service call or asset data is involved.
		return new ExperimentalApiModel();
	}
	
	/**
	 * Creates a cluster-specific asset from the given asset and returns the new asset's id.
	 */
	@Operation(description = "Create cluster specific asset")
	@PostMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/clusters", produces = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, 
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE } )
	@ResponseBody
	public AssetIdApiModel createAssetForClusters(@Parameter(description = "asset id", required = true) @PathVariable(PATH_ID) final int id,
			@Parameter(description = "cluster ids", required = true) @Valid @RequestBody ClusterIdListApiModel clusterIds) {
		Logger.APPLICATION.trace(LogTools.message("Create cluster specific asset from asset with id %ID%", String.valueOf(id)));
		// @Valid makes Spring validate the cluster id list before this call, so invalid bodies are
		// rejected before they reach the service.
		return assetService.createClusterSpecificAsset(id, clusterIds);
	}
	
	@Operation(description = "Set asset cluster assignments")
	@PatchMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/clusters",
					consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public ResponseEntity<?> setAssetClusterAssignments(@Parameter(description = "asset id", required = true) @PathVariable(PATH_ID) final int id,
											@Parameter(description = "cluster ids", required = true) @Valid @RequestBody ClusterIdListApiModel clusterIds) {
		Logger.APPLICATION.trace(LogTools.message("Set asset cluster assignments for asset with id %ID%", String.valueOf(id)));
		// The given cluster ids are passed to the service as the asset's cluster assignment;
		// success is a 200 with an empty body.
		assetService.setAssetClusterAssignments(id, clusterIds);
		return ResponseEntity.ok().build();
	}
	
	@Operation(description = "Delete asset")
	@DeleteMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}")
	@ResponseBody
	public ResponseEntity<?> deleteAsset(@Parameter(description = "asset id", required = true) @PathVariable(PATH_ID) final int id) {
		Logger.APPLICATION.trace(LogTools.message("Delete asset with id %ID%", String.valueOf(id)));
		// The service call's outcome is not checked here, so the 200 response relies on the
		// service throwing on failure.
		assetService.deleteAsset(id);
		return ResponseEntity.ok().build();
	}
}
