/*
 * Turns loaded assets into LAGO import or update jobs through IDataProvider and tallies the
 * outcome. importUpdateAssets picks one hierarchy path solver per run and then routes each asset:
 * a new, non-archived asset gets an import job, a new archived one is only logged, and an existing
 * one gets a type check and then an update job. That update is followed by an id change when the
 * loader left a newId attribute. The model builders map AEM attribute names to LAGO names through
 * the configured mapping, send checksum_path as a user field, and throw AemException when the type
 * mapping, dc:format or the attributes are missing. The send methods turn any exception into
 * false, which puts the asset into assetsWithError.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.configuration.configs.aem.AssetHierarchyAssignmentMode;
import com.drasalor.aem.configuration.configs.aem.ConfigCreateAssetsTask;
import com.drasalor.aem.rest.model.lago.AssetImportJobCreateApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobUpdateApiModel;
import com.drasalor.aem.rest.model.lago.ClusterIdApiModel;
import com.drasalor.aem.tasks.ITaskLogger;
import com.drasalor.aem.tasks.aem.AemException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AssetsImporter {
    /**
     * Outcome of one importUpdateAssets run: ids of imported and updated assets, and the Asset
     * objects that failed to send, of the same element type that reloadFailedAssets in
     * AssetsDataLoader takes. Archived new assets and assets whose type changed appear in none of
     * the three.
     */
    public static class ImportUpdateResults {
        public List<String> importedAssets = new ArrayList<String>();
        public List<String> updatedAssets = new ArrayList<String>();
        public Set<AssetsDataCollection.Asset> assetsWithError = new HashSet<AssetsDataCollection.Asset>();
    }

    private final String workflowId;
    private final String statusId;
    private final Map<String, String> attributesMapping;
    private final Map<String, String> assetTypeIdsMapping;
    private final IDataProvider dataProvider;
    private final ITaskLogger logger;
    /**
     * These four fields are set only when hierarchy assignment is enabled and stay null otherwise;
     * every use of them is guarded by isAssetHierarchyAssignmentEnabled.
     */
    private HierarchyPathsSolverFactory hierarchyPathsSolverFactory;
    private String assetHierarchyRootNode;
    private String assetHierarchyPathAttribute;
    private AssetHierarchyAssignmentMode assetHierarchyAssignmentMode;
    private String articleAssignmentArticleProperty;
    private boolean isAssetHierarchyAssignmentEnabled;
    private boolean isAssetDeactivationEnabled;

    public AssetsImporter(ConfigCreateAssetsTask configuration,
                          IDataProvider dataProvider,
                          ITaskLogger logger) {

        this.workflowId = configuration.getWorkflowId();
        this.statusId = configuration.getStatusId();
        this.attributesMapping = configuration.getAttributes();
        this.assetTypeIdsMapping = configuration.getAssetTypes();
        this.dataProvider = dataProvider;
        this.logger = logger;

        this.articleAssignmentArticleProperty = configuration.getArticleAssignmentArticleProperty();

        this.isAssetHierarchyAssignmentEnabled = configuration.isAssetHierarchyAssignmentEnabled();
        if (this.isAssetHierarchyAssignmentEnabled) {
            this.assetHierarchyRootNode = configuration.getAssetHierarchyRootNode();
            this.assetHierarchyPathAttribute = configuration.getAssetHierarchyPathAttribute();
            this.hierarchyPathsSolverFactory = new HierarchyPathsSolverFactory(this.assetHierarchyRootNode,
                                                                               this.dataProvider);
            this.assetHierarchyAssignmentMode = configuration.getAssetHierarchyAssignmentMode();
        }
        this.isAssetDeactivationEnabled = configuration.isAssetDeactivationEnabled();
    }

    public ImportUpdateResults importUpdateAssets(List<AssetsDataCollection.Asset> assets) {
        ImportUpdateResults retValue = new ImportUpdateResults();
        // The solver is chosen once per run, so every asset in the batch shares it. With
        // assignment off, the NullHierarchyPathsSolver is never asked for paths, because both
        // model builders skip that call.
        HierarchyPathsSolver hierarchyPathsSolver = new NullHierarchyPathsSolver();
        if (this.isAssetHierarchyAssignmentEnabled) {
            hierarchyPathsSolver = this.hierarchyPathsSolverFactory.getHierarchyPathsSolver(this.assetHierarchyAssignmentMode);
        }
        for (AssetsDataCollection.Asset asset : assets) {
            // A new asset is imported only if it is not archived; a new archived one gets only a
            // log line and no result entry. An existing asset is updated whatever its isArchived
            // value, which then sets AssetNotValid on the update.
            if (asset.isNew) {
                if (!asset.isArchived) {
                    this.importAsset(asset,
                                     hierarchyPathsSolver,
                                     retValue);
                } else {
                    this.logger.log("Asset not imported as it's archived and not already in LAGO: " + asset.name +
                                    " url: " + asset.assetUrl);
                }
            } else {
                this.updateAsset(asset,
                                 hierarchyPathsSolver,
                                 retValue);
            }
        }

        this.logger.log(String.format("Assets imported/updated/error - [%d/%d/%d]",
                                      retValue.importedAssets.size(),
                                      retValue.updatedAssets.size(),
                                      retValue.assetsWithError.size()));
        return retValue;
    }

    private void importAsset(AssetsDataCollection.Asset asset,
                             HierarchyPathsSolver hierarchyPathsSolver,
                             ImportUpdateResults retValue) {
        this.logger.track("Importing asset: " + asset.id +
                          " (" + asset.assetUrl + ")");

        if (this.sendToLagoImport(asset, hierarchyPathsSolver)) {
            retValue.importedAssets.add(asset.id);
        } else {
            retValue.assetsWithError.add(asset);
        }
    }

    private void updateAsset(AssetsDataCollection.Asset asset,
                             HierarchyPathsSolver hierarchyPathsSolver,
                             ImportUpdateResults retValue) {
        this.logger.track("Updating asset: " + asset.id +
                          " (" + asset.assetUrl + ")");
        // If the type changed, the asset is neither updated nor put in the error set, so it is not
        // retried.
        // Lago holds the asset under the type id the AEM type maps to
        if (this.dataProvider.checkAssetTypeDidNotChange(asset.id, this.assetTypeIdsMapping.get(asset.assetType))) {
            if (this.sendToLagoUpdate(asset, hierarchyPathsSolver)) {
                retValue.updatedAssets.add(asset.id);
                // The loader leaves newId when the LAGO asset with the same checksum path had a
                // different id, and asset.id then holds that LAGO id. So the update goes to the
                // existing record first, and only then is the record renamed to the AEM id.
                // changeAssetId sits outside the try in sendToLagoUpdate, so an exception from it
                // leaves importUpdateAssets after the asset was already counted as updated.
                if (asset.attributes.containsKey("newId")) {
                    String newId = asset.attributes.get("newId");
                    this.logger.track("Changing id for asset from " + asset.id + " to " + newId + " ...");
                    this.dataProvider.changeAssetId(asset.id, newId);
                    this.logger.track("Asset Id changed from " + asset.id + " to " + newId);
                }
            } else {
                retValue.assetsWithError.add(asset);
            }
        } else {
            String message = "Asset changed its type! It will not be updated. AssetId: " + asset.id +
                             " (" + asset.assetUrl + ")";
            this.logger.track(message);
        }
    }

    private boolean sendToLagoImport(final AssetsDataCollection.Asset asset,
                                     HierarchyPathsSolver hierarchyPathsSolver) {
        // Every exception becomes false, including the AemException thrown while building the
        // model; only the id and URL are tracked, not the exception's message.
        try {
            this.dataProvider.importAsset(toImportAssetModel(asset, hierarchyPathsSolver), asset.assetUrl);
            return true;
        } catch (Exception e) {
            String message = String.format("Can't import asset [%s] (%s)",
                                           asset.id,
                                           asset.assetUrl);
            this.logger.track(message);
            return false;
        }
    }

    private boolean sendToLagoUpdate(final AssetsDataCollection.Asset asset,
                                     HierarchyPathsSolver hierarchyPathsSolver) {
        // updateFileFlag reaches the provider both as this argument and, through the model's file
        // name, from toUpdateAssetModel.
        try {
            this.dataProvider.updateAsset(asset.id, toUpdateAssetModel(asset, hierarchyPathsSolver), asset.assetUrl,
                                          asset.updateFileFlag);
            return true;
        } catch (Exception e) {
            String message = String.format("Can't update asset [%s] (%s)",
                                           asset.id,
                                           asset.assetUrl);
            this.logger.track(message);
            return false;
        }
    }

    /**
     * Throws AemException when the AEM type has no non-blank LAGO type id, when the attributes are
     * null, or from getMappedAssetAttributes when dc:format is blank. The type check runs before
     * the attribute check, so an unmapped type is the error reported first.
     */
    public AssetImportJobCreateApiModel toImportAssetModel(AssetsDataCollection.Asset asset,
                                                           HierarchyPathsSolver hierarchyPathsSolver) {
        AssetImportJobCreateApiModel retModel = new AssetImportJobCreateApiModel();

        retModel.setAssetId(asset.id);
        retModel.setAssetName(asset.name);
        retModel.setAssetFileName(asset.fileName);
        // Cluster ids are sent only for a non-blank clusterId, as a one-element list; otherwise
        // they are left unset on the model.
        if (!StringUtils.isBlank(asset.clusterId)) {
            ClusterIdApiModel clusterIdApiModel = new ClusterIdApiModel();
            clusterIdApiModel.setClusterId(asset.clusterId);
            retModel.setClusterIds(List.of(clusterIdApiModel));
        }
        // The parent key comes from the loader, e.g. -1 when the created pass found a FAILED
        // latest job for the file.
        retModel.setParentAssetImportJobKey(asset.mostRecentJobDbKey);
        retModel.setAssetWorkflowId(this.workflowId);
        retModel.setAssetStatusId(this.statusId);
        // importUpdateAssets calls this only for assets that are not archived, so on that path
        // this always gives 0.
        if (this.isAssetDeactivationEnabled) {
            retModel.setAssetNotValid(asset.isArchived ? (short) 1 : (short) 0);
        } else {
            retModel.setAssetNotValid((short) 0);
        }

        String assetTypeId = this.assetTypeIdsMapping.get(asset.assetType);
        if (StringUtils.isBlank(assetTypeId)) {
            throw new AemException(String.format("There is no LAGO asset type id match found for the AEM type %s",
                                                 asset.assetType));
        }
        retModel.setAssetTypeId(assetTypeId);

        if (asset.attributes != null) {
            retModel.setAssetAttributes(getMappedAssetAttributes(asset.attributes));
            retModel.setAssetUserFields(getMappedAssetUserFields(asset.attributes));
            retModel.setAssetArticleAssignments(new HashMap<String, List<String>>());
            retModel.getAssetArticleAssignments()
                    .put(this.articleAssignmentArticleProperty, asset.articlesLinked);
            // The folder is read from the already-mapped attributes, so
            // assetHierarchyPathAttribute must name a LAGO attribute, i.e. a value in
            // attributesMapping. If no attribute maps to it, the solver gets null,
            // CommodityGroupHierarchyPathsSolver returns no paths, and the empty result is logged.
            if (this.isAssetHierarchyAssignmentEnabled) {
                String folder = retModel.getAssetAttributes()
                                        .get(this.assetHierarchyPathAttribute);
                retModel.setAssetHierarchyPaths(hierarchyPathsSolver.getPaths(folder));
                if (retModel.getAssetHierarchyPaths()
                            .isEmpty()) {
                    this.logger.log("Hierarchy Path is empty! " + retModel.toString());
                }
            } else {
                retModel.setAssetHierarchyPaths(null);
            }
            return retModel;
        } else {
            throw new AemException("There are no attributes in the asset metadata");
        }
    }

    private AssetImportJobUpdateApiModel toUpdateAssetModel(AssetsDataCollection.Asset asset,
                                                            HierarchyPathsSolver hierarchyPathsSolver) {
        AssetImportJobUpdateApiModel retModel = new AssetImportJobUpdateApiModel();

        retModel.setParentAssetImportJobKey(asset.mostRecentJobDbKey);
        // Unlike the import model, this uses isArchived without checking
        // isAssetDeactivationEnabled; the loader already sets isArchived to false when
        // deactivation is off.
        retModel.setAssetNotValid(asset.isArchived ? (short) 1 : (short) 0);

        // The type id is looked up only to reject unmapped AEM types; the update model itself
        // carries no type id.
        String assetTypeId = this.assetTypeIdsMapping.get(asset.assetType);
        if (StringUtils.isBlank(assetTypeId)) {
            throw new AemException(String.format("There is no LAGO asset type id match found for the AEM type %s",
                                                 asset.assetType));
        }

        if (asset.attributes != null) {
            retModel.setAssetAttributes(getMappedAssetAttributes(asset.attributes));
            retModel.setAssetUserFields(getMappedAssetUserFields(asset.attributes));
            retModel.setAssetArticleAssignments(new HashMap<String, List<String>>());
            retModel.getAssetArticleAssignments()
                    .put(this.articleAssignmentArticleProperty, asset.articlesLinked);
            // The Link takes the file name only to update the binary: without it the update job
            // carries metadata only and needs no binary upload.
            if (asset.updateFileFlag) {
                retModel.setAssetFileName(asset.fileName);
            }
            // With assignment off, the hierarchy paths are left unset here rather than set to null
            // as in the import model.
            if (this.isAssetHierarchyAssignmentEnabled) {
                String folder = retModel.getAssetAttributes()
                                        .get(this.assetHierarchyPathAttribute);
                retModel.setAssetHierarchyPaths(hierarchyPathsSolver.getPaths(folder));
            }
            return retModel;
        } else {
            throw new AemException("There are no attributes in the asset metadata");
        }
    }

    /**
     * Copies each attribute whose AEM name has a non-blank mapping and whose value is non-blank,
     * under the LAGO name, and leaves checksum_path to getMappedAssetUserFields. E.g. a mapping of
     * dc:title to Title with attributes dc:title=Shoe, dc:format=image/jpeg and owner=Ann gives
     * Title=Shoe: dc:format must be present but is copied only if mapped, and owner is unmapped.
     * If two AEM names map to one LAGO name, whichever the key set yields last wins.
     */
    private Map<String, String> getMappedAssetAttributes(Map<String, String> assetAttributes) {
        if (!StringUtils.isBlank(assetAttributes.get("dc:format"))) {
            Map<String, String> mappedAttributes = new HashMap<String, String>();
            Iterator<String> i = assetAttributes.keySet().iterator();
            while (i.hasNext()) {
                String aemAttributeName = i.next();
                // assetUserFields
                if (!aemAttributeName.equals("checksum_path")) {
                    String lagoAttributeName = this.attributesMapping.get(aemAttributeName);
                    if (StringUtils.isNotBlank(lagoAttributeName) && StringUtils.isNotBlank(assetAttributes.get(
                            aemAttributeName))) {
                        mappedAttributes.put(lagoAttributeName, assetAttributes.get(aemAttributeName));
                    }
                }
            }
            return mappedAttributes;
        } else {
            throw new AemException("There is no format attribute in the asset metadata");
        }
    }

    /**
     * Returns at most one entry, checksum_path under its mapped LAGO name. A blank value or a
     * missing mapping is only logged and yields an empty map, never an exception.
     */
    private Map<String, String> getMappedAssetUserFields(Map<String, String> assetAttributes) {
        Map<String, String> mappedUserFields = new HashMap<String, String>();
        if (StringUtils.isBlank(assetAttributes.get("checksum_path"))) {
            this.logger.log("There is no checksum_path in the asset metadata");
        } else {
            String lagoAttributeName = this.attributesMapping.get("checksum_path");
            if (StringUtils.isNotBlank(lagoAttributeName)) {
                mappedUserFields.put(lagoAttributeName, assetAttributes.get("checksum_path"));
            } else {
                this.logger.log("There is no mapping for checksum_path in the asset metadata");
            }
        }

        return mappedUserFields;
    }
}
