/*
 * Builds AssetsDataCollection objects for the created, metadata-modified and file-modified AEM
 * searches, and for a retry of failed assets, filling in the per-asset facts that AssetsImporter
 * later acts on. Each load runs one IDataProvider search and passes the result to setResponse with
 * the cluster id. Only when the search succeeded does it walk the collection's assets to add
 * metadata, decide isNew, record the latest import job key, and set isArchived and updateFileFlag.
 * The created pass matches existing LAGO assets by checksum path and carries on past per-asset
 * errors; the other passes match by id and let any exception end the load.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.rest.model.as.AssetMetadataResponse;
import com.drasalor.aem.rest.model.as.AssetSearchResults;
import com.drasalor.aem.rest.model.lago.AssetApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobStatusApiModel;
import com.drasalor.aem.rest.model.lago.AssetListApiModel;
import com.drasalor.aem.tasks.ITaskLogger;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Set;

public class AssetsDataLoader {

    private final IDataProvider dataProvider;
    private final ConfigAEM configAEM;
    private final ITaskLogger logger;

    public AssetsDataLoader(IDataProvider dataProvider,
                            ConfigAEM configAEM,
                            ITaskLogger logger) {

        this.dataProvider = dataProvider;
        this.configAEM = configAEM;
        this.logger = logger;
    }

    public AssetsDataCollection loadCreatedAssetsData(LocalDateTime from, LocalDateTime until, String baseSearchPath, String rootSearchPath, String clusterId) {
        AssetsDataCollection retObj = new AssetsDataCollection(this.configAEM.getCreateAssetsTask(), this.logger);

        AssetSearchResults assetSearchResults = this.dataProvider.fetchAssetsCreatedBetweenDates(from, until, rootSearchPath);
        retObj.setResponse(assetSearchResults, clusterId);
        // A failed search skips all enrichment, but retObj is still returned, holding whatever
        // setResponse put in it.
        if (assetSearchResults.success) {
            for (AssetsDataCollection.Asset eachAsset : retObj.getAssets()) {
                try {
                    AssetMetadataResponse assetMetadata = this.dataProvider.fetchAssetMetadata(eachAsset.assetUrl);
                    retObj.addMetadata(assetMetadata, eachAsset.id);

                    AssetListApiModel assetsWithSamePath = this.dataProvider.fetchByChecksumPath(eachAsset.attributes.get(
                            "checksum_path"));
                    if (assetsWithSamePath.getSize() == 0) {
                        retObj.setIsNew(eachAsset.id, true);
                    } else {
                        // When several LAGO assets share the checksum path, only the first item is
                        // used.
                        AssetApiModel existingAsset = assetsWithSamePath.getItems().get(0);
                        retObj.setIsNew(eachAsset.id, false);
                        // When the ids differ, the asset takes the existing LAGO id so that
                        // AssetsImporter updates that record, and newId keeps the AEM id so the
                        // importer can rename the record afterwards; e.g. AEM id B matching LAGO
                        // id A gives id A, newId B and oldId A. setIsNew above was keyed by the
                        // AEM id, before this switch.
                        if (!existingAsset.getAssetId().equals(eachAsset.id)) {
                            eachAsset.attributes.put("newId",
                                                     eachAsset.id);
                            eachAsset.attributes.put("oldId",
                                                     existingAsset.getAssetId());
                            eachAsset.id = existingAsset.getAssetId();
                        }
                    }

                    // The status is compared by enum name. FAILED gives -1, IN_WORK, READY and
                    // NOT_READY give that job's db key, and any other status gives 0. A null
                    // status throws and lands in the catch below.
                    AssetImportJobStatusApiModel lastJobForAsset = this.dataProvider.fetchMostRecentJobForAsset(eachAsset.fileName);
                    // Reset before the checks so that the flag is true only when the latest job
                    // for this file name is FAILED.
                    eachAsset.failedJobExists = false;
                    if (lastJobForAsset.getAssetImportJobStatus()
                                       .equals(TransferServerJobStatusEnum.FAILED.name())) {
                        eachAsset.failedJobExists = true;
                        // -1 stands for a FAILED latest job rather than a real db key.
                        retObj.setMostRecentJobDbKey(eachAsset.id, -1);
                        logger.log("No Asset Import Job created. Failed Asset Import Job for Asset already exists in LAGO (" + lastJobForAsset.getAssetDbKey() +
                                   "). Please check Asset Import Job in LAGO.");
                    } else if (lastJobForAsset.getAssetImportJobStatus()
                                              .equals(TransferServerJobStatusEnum.IN_WORK.name()) ||
                               lastJobForAsset.getAssetImportJobStatus()
                                              .equals(TransferServerJobStatusEnum.READY.name()) ||
                               lastJobForAsset.getAssetImportJobStatus()
                                              .equals(TransferServerJobStatusEnum.NOT_READY.name())) {
                        retObj.setMostRecentJobDbKey(eachAsset.id, lastJobForAsset.getAssetImportJobDbKey());
                    } else {
                        retObj.setMostRecentJobDbKey(eachAsset.id, 0);
                    }

                    // With deactivation on, an asset found under rootSearchPath whose URL does not
                    // start with baseSearchPath counts as archived; e.g. base "/dam/live" and URL
                    // "/dam/old/a.jpg" give true, while "/dam/livex/a.jpg" gives false because
                    // this is a plain prefix test. With deactivation off nothing is archived.
                    if (this.configAEM.getCreateAssetsTask().isAssetDeactivationEnabled()) {
                        eachAsset.isArchived = !eachAsset.assetUrl.startsWith(baseSearchPath);
                    } else {
                        eachAsset.isArchived = false;
                    }

                    // In AssetsImporter this flag decides whether the file name, and with it the
                    // binary, goes into the update model.
                    eachAsset.updateFileFlag = this.getUpdateFileFlag(eachAsset);
                } catch (Exception e) {
                    Logger.APPLICATION.error("Error retreiving metadata url: " + eachAsset.assetUrl);
                    Logger.APPLICATION.error(e);
                }
            }
        }
        return retObj;
    }

    /**
     * Returns true, meaning the binary should be sent again, when the file's last modification is
     * strictly after the last metadata update. It also returns true whenever either attribute is
     * missing or is not an ISO-8601 instant, so unknown cases resend the file. Equal instants give
     * false.
     */
    private boolean getUpdateFileFlag(AssetsDataCollection.Asset asset) {
        String fileLastModifiedDateAttribute = asset.attributes.get("jcr:lastModified");
        String metadataLastModifiedDateAttribute = asset.attributes.get("mamLastMetadataUpdate");
        if (fileLastModifiedDateAttribute != null && metadataLastModifiedDateAttribute != null) {
            try {
                Instant fileLastModifiedDate = Instant.parse(fileLastModifiedDateAttribute);
                Instant metadataLastModifiedDate = Instant.parse(metadataLastModifiedDateAttribute);
                return fileLastModifiedDate.isAfter(metadataLastModifiedDate);
            } catch (DateTimeParseException ex) {
                String message = String.format("Can't compare dates mamLastMetadataUpdate: %s and lastModified: %s",
                                               metadataLastModifiedDateAttribute,
                                               fileLastModifiedDateAttribute);
                Logger.APPLICATION.error(message);
                // A parse failure falls back to true, the same as the missing-attribute case
                // below.
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Here existence is checked by id, and a pending job for the file makes the asset not new.
     * There is no per-asset catch, so one failing asset aborts the whole load.
     */
    public AssetsDataCollection loadUpdatedAssetsMetadata(LocalDateTime from, LocalDateTime until, String baseSearchPath, String rootSearchPath, String clusterId) {
        AssetSearchResults assetSearchResultsForModifiedAssets = this.dataProvider.fetchAssetsWithMetadataModifiedBetweenDates(
                from, until, rootSearchPath);

        AssetsDataCollection retObj = new AssetsDataCollection(this.configAEM.getCreateAssetsTask(), this.logger);
        retObj.setResponse(assetSearchResultsForModifiedAssets, clusterId);
        if (assetSearchResultsForModifiedAssets.success) {
            for (AssetsDataCollection.Asset eachAsset : retObj.getAssets()) {
                AssetMetadataResponse assetMetadata = this.dataProvider.fetchAssetMetadata(eachAsset.assetUrl);
                retObj.addMetadata(assetMetadata, eachAsset.id);

                // isNew is just the negation of doesAssetExist for the asset's own id; no checksum
                // lookup or id remapping happens in this pass.
                retObj.setIsNew(eachAsset.id, !this.dataProvider.doesAssetExist(eachAsset.id));
                // AEM sets jcr:content/jcr:lastModified on creation too, so a new asset is found
                // here as well; a job still pending for its file (the created pass's import) makes
                // it not new, as in the created pass.
                AssetImportJobStatusApiModel lastJobForAsset = this.dataProvider.fetchMostRecentJobForAsset(eachAsset.fileName);
                // Only a pending job's key is recorded here. FAILED and other statuses set no key
                // and leave failedJobExists untouched, unlike the created pass, which stores -1 or
                // 0.
                if (Set.of(TransferServerJobStatusEnum.IN_WORK.name(), TransferServerJobStatusEnum.READY.name(), TransferServerJobStatusEnum.NOT_READY.name())
                       .contains(lastJobForAsset.getAssetImportJobStatus())) {
                    retObj.setMostRecentJobDbKey(eachAsset.id, lastJobForAsset.getAssetImportJobDbKey());
                }

                if (this.configAEM.getCreateAssetsTask().isAssetDeactivationEnabled()) {
                    eachAsset.isArchived = !eachAsset.assetUrl.startsWith(baseSearchPath);
                } else {
                    eachAsset.isArchived = false;
                }

                eachAsset.updateFileFlag = this.getUpdateFileFlag(eachAsset);
            }
        }
        return retObj;
    }

    /**
     * Same steps as the metadata variant without its job lookup, and the search differs. One
     * failing asset aborts the whole load.
     */
    public AssetsDataCollection loadUpdatedAssetsFile(LocalDateTime from, LocalDateTime until, String baseSearchPath, String rootSearchPath, String clusterId) {
        AssetSearchResults assetSearchResultsForModifiedAssets = this.dataProvider.fetchAssetsWithFileModifiedBetweenDates(
                from, until, rootSearchPath);

        AssetsDataCollection retObj = new AssetsDataCollection(this.configAEM.getCreateAssetsTask(), this.logger);
        retObj.setResponse(assetSearchResultsForModifiedAssets, clusterId);
        if (assetSearchResultsForModifiedAssets.success) {
            for (AssetsDataCollection.Asset eachAsset : retObj.getAssets()) {
                AssetMetadataResponse assetMetadata = this.dataProvider.fetchAssetMetadata(eachAsset.assetUrl);
                retObj.addMetadata(assetMetadata, eachAsset.id);

                // No job lookup follows, so no mostRecentJobDbKey is set in this pass.
                retObj.setIsNew(eachAsset.id, !this.dataProvider.doesAssetExist(eachAsset.id));

                if (this.configAEM.getCreateAssetsTask().isAssetDeactivationEnabled()) {
                    eachAsset.isArchived = !eachAsset.assetUrl.startsWith(baseSearchPath);
                } else {
                    eachAsset.isArchived = false;
                }

                eachAsset.updateFileFlag = this.getUpdateFileFlag(eachAsset);
            }
        }
        return retObj;
    }

    /**
     * Re-fetches each failed asset by its id, with one search and one AssetsDataCollection per
     * asset, and merges their assets into a single new collection built from the list. Each one's
     * assets are added even when its search failed. No checksum match, id remapping or job key is
     * applied.
     */
    public AssetsDataCollection reloadFailedAssets(Set<AssetsDataCollection.Asset> failedAssets, String baseSearchPath, String rootSearchPath, String clusterId) {
        ArrayList<AssetsDataCollection.Asset> assets = new ArrayList<AssetsDataCollection.Asset>();
        for (AssetsDataCollection.Asset eachFailedAsset : failedAssets) {
            AssetsDataCollection eachAssetResponse = new AssetsDataCollection(this.configAEM.getCreateAssetsTask(), this.logger);

            // An exception from this search or from the inner loop aborts the whole reload, not
            // just this asset.
            AssetSearchResults assetSearchResultsForModifiedAssets = this.dataProvider.fetchAssetById(eachFailedAsset.id, rootSearchPath);
            eachAssetResponse.setResponse(assetSearchResultsForModifiedAssets, clusterId);
            if (assetSearchResultsForModifiedAssets.success) {
                for (AssetsDataCollection.Asset eachAsset : eachAssetResponse.getAssets()) {
                    AssetMetadataResponse assetMetadata = this.dataProvider.fetchAssetMetadata(eachAsset.assetUrl);
                    eachAssetResponse.addMetadata(assetMetadata, eachAsset.id);

                    eachAssetResponse.setIsNew(eachAsset.id, !this.dataProvider.doesAssetExist(eachAsset.id));

                    if (this.configAEM.getCreateAssetsTask().isAssetDeactivationEnabled()) {
                        eachAsset.isArchived = !eachAsset.assetUrl.startsWith(baseSearchPath);
                    } else {
                        eachAsset.isArchived = false;
                    }

                    eachAsset.updateFileFlag = this.getUpdateFileFlag(eachAsset);
                }
            }
            assets.addAll(eachAssetResponse.getAssets());
        }
        // The merged list follows the iteration order of the failedAssets set.
        return new AssetsDataCollection(assets, this.configAEM.getCreateAssetsTask(), this.logger);
    }
}
