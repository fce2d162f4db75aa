/*
 * Reads, searches, updates, copies, deletes and reactivates asset (bld) rows, along with their
 * identifier, workflow, cluster, article and thumbnail data. Most methods open their own SQLAccess
 * from the injected cursor factory in try-with-resources and find an asset by its bldinac id
 * through getAssetDataImpl. Checked ComoException is rethrown as LinkException, a missing record
 * raises ResourceNotFoundException and a rule clash raises LinkConflictException. Rows become API
 * models through AssetApiModelConverter or ArticleApiModelConverter, using dependency resolvers
 * built over the shared MasterDataCache and cursor factory. Searches run through AssetFilter with
 * criteria from CriteriaConverter, sorted by asset key and paged by the caller's PagingConfig.
 */
package com.drasalor.lago.link.v3.service.asset;

import static java.lang.String.format;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurityImpl;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyAssets;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.image.VariantCounter;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v1.api.lfs.LFSResourceImpl;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v3.definitions.asset.AssetModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.asset.search.AssetSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelConverter;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetSearchCriterionApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetUpdateApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterApiModelConverter;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdListApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterListApiModel;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.WebRequest;

@Service
public class AssetServiceV3 implements IAssetServiceV3 {

    /**
     * Message pattern for String.format with the asset id in place of %s; the lookups below throw
     * it in a ResourceNotFoundException when getAssetDataImpl finds no row.
     */
    public static final String ASSET_WITH_ID_S_NOT_FOUND = "The asset with id %s not found";

    /**
     * Source of every SQLAccess used here; each method closes its cursor through
     * try-with-resources. It is also handed to the dependency resolvers, which take cursors rather
     * than the open SQLAccess.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;

    @Autowired
    public ILFSService lfsService;

    /**
     * %KEYS% is swapped in with String.replace, not format, for the IN clause built over artkeyi.
     * Ordering by artkeyi and then artkavkeyi keeps the rows of one article together and in
     * variant order.
     */
    private static final String GET_ASSIGNED_ARTICLES = "SELECT %A FROM art WHERE %KEYS% ORDER BY artkeyi, artkavkeyi";

    @Override
    public List<AssetApiModel> getAssetList(ResultModeEnum resultMode, PagingConfig pagingConfig) {
        // Fixed search: a single criterion that keeps only assets whose type is not the value
        // below. It uses the same AssetFilter pipeline as findAssets, but it loads full rows
        // instead of returning keys.
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            //Search criteria to filter the assets: exclude the dummy asset type
            AssetSearchCriterionListApiModel searchModel = new AssetSearchCriterionListApiModel();
            AssetSearchCriterionApiModel criterion = new AssetSearchCriterionApiModel();
            criterion.setField(AssetSearchFieldEnum.ASSET_TYPE_ID.value);
            criterion.setOperator(SearchOperatorEnum.IS_NOT.value);
            criterion.setType(SearchFieldTypeEnum.INTEGER.value);
            criterion.setValue("API_DUMMY_BTY");
            searchModel.setCriterionList(List.of(criterion));
            // Results are sorted by asset key. The security object is built with null, and the
            // pagingConfig set next limits which keys come back.
            var request = new AssetFilterRequest(CriteriaConverter.convert(searchModel, masterDataCache), BldSortItemDataExt.BldKeyi, new AssetFilterSecurityImpl(null));
            request.setPagingConfig(pagingConfig);
            AssetFilter assetFilter = new AssetFilter(sqlAccess);
            List<BldKeyObj> bldKeyList = assetFilter.filterKeysForMultipleModes(request, null);
            // Keys are turned into full bld rows in one call before conversion; the fields filled
            // come from the result mode alone.
            List<BldData> bldDatas = DataSetTools.getRows(sqlAccess, bldKeyList);
            AssetApiModelDependencyResolver resolver = new AssetApiModelDependencyResolver(masterDataCache, cursors);
            return AssetApiModelConverter.toApiModels(bldDatas, AssetApiModelConverter.getFieldsToFill(resultMode, null), resolver, masterDataCache);
        } catch (ComoException e) {
            throw new LinkException("Error while searching assets", e);
        }
    }

    /**
     * Returns a map keyed by asset key (bozbldkeyi). Assets with no article assignment rows get no
     * entry at all, and an empty or null key list returns an empty map without opening a cursor.
     */
    @Override
    public Map<Integer, ArticleListApiModel> getAssignedArticles(List<Integer> assetKeys, ResultModeEnum resultMode) {
        Map<Integer, ArticleListApiModel> retMap = new HashMap<>();
        if (assetKeys == null || assetKeys.isEmpty()) {
            return retMap;
        }
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            //Load the BoZ rows for the given assets
            MediaAssignmentLoader loader = new MediaAssignmentLoader(sqlAccess);
            // One query fetches the article-type assignment rows (BoztypEnum.BOZ_ARTICLE) for all
            // the given assets together.
            BozData[] bozDatas = loader.getAssignmentsForMedias(assetKeys.stream().map(i -> new BldKeyObj(i)).toArray(BldKeyObj[]::new), BoztypEnum.BOZ_ARTICLE);
            //Get the articles!
            Map<Integer, List<ArtData>> articles = getAssignedArticles(sqlAccess, bozDatas);
            // An asset assigned to several articles has several boz rows. For example, asset 7
            // with articles 100 and 200 gives two rows, and both add their converted articles to
            // the same list under key 7.
            for (BozData data : bozDatas) {
                ArticleListApiModel model = retMap.get(data.getBozbldkeyi());
                if (model == null) {
                    model = new ArticleListApiModel();
                    model.setItems(new ArrayList<>());
                    retMap.put(data.getBozbldkeyi(), model);
                }
                // Every variant row loaded for the article is converted, so one assignment can add
                // more than one item.
                List<ArtData> list = articles.get(data.getBozobjkeyi());
                //Put the assigned articles to the actual object model
                ArticleApiModelDependencyResolver dependencyResolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
                model.getItems().addAll(ArticleApiModelConverter.toApiModels(list, ArticleApiModelConverter.getFieldsToFill(resultMode, null), dependencyResolver, masterDataCache));
            }
        } catch (ComoException e) {
            throw new LinkException("The asset assigned articles can't be loaded", e);
        }
        return retMap;
    }

    /**
     * Groups the article rows for the articles named by the assignment rows (bozobjkeyi), keyed by
     * artkeyi. With an empty array the query is skipped and an empty map is returned.
     */
    private Map<Integer, List<ArtData>> getAssignedArticles(final SQLAccess sqlAccess, final BozData[] bozData) throws ComoException {
        Map<Integer, List<ArtData>> retMap = new HashMap<>();
        InClauseCreator inClause = new InClauseCreator("artkeyi");
        Stream.of(bozData).forEach(key -> inClause.addkey(key.getBozobjkeyi()));
        // The guard stops an empty IN clause from reaching the SQL text.
        if (bozData.length > 0) {
            Query<ArtData> query = new Query<>(GET_ASSIGNED_ARTICLES.replace("%KEYS%", inClause.getClause()), ArtData.class, sqlAccess);
            query.execute();
            List<ArtData> artDatas = query.list();
            for (ArtData artData : artDatas) {
                // Rows come ordered by artkeyi, artkavkeyi, so each list keeps variant order. For
                // example, rows (100,1), (100,2), (200,1) give 100 -> two rows and 200 -> one row.
                List<ArtData> list = retMap.computeIfAbsent(artData.getArtkeyi(), k -> new ArrayList<>());
                list.add(artData);
            }
        }
        return retMap;
    }

    @Override
    public Map<Integer, ClusterListApiModel> getAssignedClusters(List<Integer> assetKeys, ResultModeEnum resultMode) {
        Map<Integer, ClusterListApiModel> retMap = new HashMap<>();
        if (assetKeys == null || assetKeys.isEmpty()) {
            return retMap;
        }
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            Map<CltKeyObj, CltData> clustersMap = new HashMap<>();
            ClusterAssignments loader = new ClusterAssignments(sqlAccess);
            // One call loads the assignments for all the assets, keyed by BldKeyObj. The distinct
            // cluster keys are then fetched as rows in a single query and indexed in clustersMap.
            ListMap<BldKeyObj, CltKeyObj> clusterAssignments = loader.getClustersForObjects(assetKeys.stream().mapToInt(i -> i.intValue()).toArray(), LagoDbObjType.DBOBJTYPE_BLD);
            Set<CltKeyObj> clusterKeys = clusterAssignments.valueSet();
            List<CltData> clusterDatas = DataSetTools.getRows(sqlAccess, new ArrayList<>(clusterKeys));
            clusterDatas.forEach(data -> {
                clustersMap.put(data.createKeyObj(), data);
            });

            // Walks the caller's keys in their given order. A key that appears twice is processed
            // twice, and the second pass replaces the first entry with an equal, freshly built
            // model.
            for (Integer assetKey : assetKeys) {
                List<CltKeyObj> tempList = clusterAssignments.get(new BldKeyObj(assetKey));
                if (tempList == null) {
                    continue;
                }
                ClusterListApiModel model = new ClusterListApiModel();
                retMap.put(assetKey, model);
                model.setItems(new ArrayList<>());
                // Each assigned cluster key is resolved to its loaded row through clustersMap
                // before conversion with the result mode.
                tempList.forEach(key -> {
                    model.getItems().add(ClusterApiModelConverter.toApiModel(clustersMap.get(key), resultMode));
                });
            }
        } catch (ComoException e) {
            throw new LinkException("The asset assigned clusters can't be loaded", e);
        }
        return retMap;
    }

    @Override
    public boolean isClusterFeatureEnabled() {
        return masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    }

    @Override
    public AssetApiModel getAssetData(String assetId, ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            BldData bldData = getAssetDataImpl(sqlAccess, assetId);
            if (bldData == null) {
                return null;
            }
            return AssetApiModelConverter.toApiModels(List.of(bldData), AssetApiModelConverter.getFieldsToFill(resultMode, null), new AssetApiModelDependencyResolver(masterDataCache, cursors), masterDataCache).getFirst();
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during loading the asset with id %ID%", assetId), e);
        }
    }

    @Override
    public ResponseEntity<?> getAssetFromLFS(int key, FileTypes type, String name, HttpServletResponse response, WebRequest webRequest, LFSResourceImpl.IHeaderWriter headerWriter) {
        LFSResourceImpl impl = new LFSResourceImpl(lfsService);
        return impl.get(type.name, key, false, false, name, response, webRequest, headerWriter);
    }

    @Override
    public byte[] getAssetFromDB(BidKeyObj bidKey) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            ThnData data = (ThnData) loader.load(new ThnKeyObj(bidKey.getBidkeyi(), ThumbtypEnum.THN_BLD.value, 0));
            if (data != null) {
                return CMMediaBlob.getBlobData(data.getThnthnb());
            }
            return null;
        } catch (ComoException e) {
            throw new LinkException("Error during loading an asset from DB", e);
        }
    }

    /**
     * Finds the bld row whose bldinac equals id by using a BldData holding only that value as the
     * condition. A null result means no match; callers either return null or throw
     * ResourceNotFoundException.
     */
    private BldData getAssetDataImpl(SQLAccess sqlAccess, String id) throws ComoException {
        var conditionBldData = new BldData();
        conditionBldData.setBldinac(id);
        var foundAllowedBldData = DataSetTools.getRow(sqlAccess, BldData.class, new AbstractDataSet[]{conditionBldData});
        return foundAllowedBldData;
    }

    @Override
    public BidData getAssetIdentifierDataImpl(String id){
        try(final SQLAccess sqlAccess = cursors.getCursor()){
            var conditionBldData = new BldData();
            conditionBldData.setBldinac(id);
            // The BidData row is found by passing an empty BidData together with the BldData
            // condition on bldinac, so the asset id decides which identifier row comes back.
            var bidData = DataSetTools.getRow(sqlAccess, BidData.class, new AbstractDataSet[]{new BidData(), conditionBldData});
            return bidData;
        } catch (ComoException e) {
            throw new LinkException(format("The asset identifier for the asset with id %s not found", id), e);
        }
    }
    @Override
    public void updateAssetData(String id, AssetUpdateApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            BldData oldBldData = getAssetDataImpl(sqlAccess, id);
            if (oldBldData == null) {
                throw new ResourceNotFoundException(format(ASSET_WITH_ID_S_NOT_FOUND, id));
            }
            BidData oldBidData = (BidData) DataSetTools.getRow(sqlAccess, new BidKeyObj(oldBldData.getBldbidkeyi()));
            if (oldBidData == null) {
                throw new ResourceNotFoundException(format("The asset identifier with id %s not found", id));
            }

            // The converter builds the new asset row from the old row and the update model. The
            // model also supplies the identifier changes written further down.
            var newBldData = AssetApiModelConverter.updateAssetData(oldBldData, masterDataCache, model, new AssetApiModelDependencyResolver(masterDataCache, cursors));

            DataHandler.updRow(newBldData, sqlAccess);
            // The workflow step runs after the asset row is written and uses that row's key. If it
            // throws, the identifier row update below is never reached.
            updateAssetWorkflow(model, newBldData);
            var newBidData = AssetApiModelConverter.updateAssetIdentifierData(oldBidData, model);
            DataHandler.updRow(newBidData, sqlAccess);

        } catch (ComoException e) {
            throw new LinkException("Error during update an asset data", e);
        }
    }

    /**
     * Changes the asset's workflow only when both the workflow id and the status id are non-blank;
     * if either is blank, the asset is left as it is.
     */
    private void updateAssetWorkflow(AssetUpdateApiModel model, BldData bldData) throws ComoException {
        String workflowId = model.getAssetWorkflowId();
        String statusId = model.getAssetWorkflowStatusId();
        if (StringUtils.isBlank(workflowId) || StringUtils.isBlank(statusId)) {
            return;
        }
        AssetApiModelDependencyResolver resolver = new AssetApiModelDependencyResolver(masterDataCache, cursors);
        // The status is looked up within the given workflow, so a status id that belongs to a
        // different workflow is resolved against this workflow only.
        AbpKeyObj abpKey = resolver.getWorkflowById(workflowId, true).createKeyObj();
        StaKeyObj staKey = resolver.getStatusById(workflowId, statusId, true).createKeyObj();
        // The change is recorded under the current user name and uses a fresh LFS client.
        resolver.updateAssetWorkflow(bldData.createKeyObj(), lfsService.newLfsClient(), CommonTools.getCurrentUserName(), abpKey, staKey);
    }

    @Override
    public Map<String, BldData> getAssetsById(List<String> ids, boolean assertIfNotFound) {
        //reusing the logic implemented at ArticleAPI
        try {
            ArticleApiModelDependencyResolver dependencyResolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
            return dependencyResolver.getAssetsById(ids, assertIfNotFound);
        } catch (ComoException e) {
            throw new LinkException(e);
        }
    }

    @Override
    public List<BldKeyObj> findAssets(AssetSearchCriterionListApiModel criteria, PagingConfig pagingConfig) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            var request = new AssetFilterRequest(CriteriaConverter.convert(criteria, masterDataCache), BldSortItemDataExt.BldKeyi, new AssetFilterSecurityImpl(null));
            request.setPagingConfig(pagingConfig);
            AssetFilter assetFilter = new AssetFilter(sqlAccess);
            List<BldKeyObj> bldKeyList = assetFilter.filterKeysForMultipleModes(request, null);
            // The last SQL command run on this cursor is handed to RequestLogFilter as additional
            // response information for the request log.
            RequestLogFilter.setResponseAdditionalInfo(sqlAccess.getCurrentCommand());
            return bldKeyList;
        } catch (ComoException e) {
            throw new LinkException("Error during assets search", e);
        }
    }

    @Override
    public List<AssetApiModel> getAssets(List<BldKeyObj> keys, ResultModeEnum resultMode, List<AssetModelResultFieldEnum> fields) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<BldData> bldDatas = DataSetTools.getRows(sqlAccess, keys);
            return AssetApiModelConverter.toApiModels(bldDatas, fields, new AssetApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        } catch (ComoException e) {
            throw new LinkException("Error during get the assets", e);
        }
    }

    @Override
    public AssetIdApiModel createClusterSpecificAsset(String assetId, ClusterIdListApiModel clusterIds) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<CltKeyObj> clusterKeys = new ArrayList<>();
            AssetApiModelDependencyResolver resolver = new AssetApiModelDependencyResolver(masterDataCache, cursors);
            // The cluster list must be non-empty and each entry must carry an id. Every id is
            // resolved to a cluster key before the asset lookup, so a bad cluster is reported
            // before a missing asset.
            if (clusterIds.getClusterIds() == null || clusterIds.getClusterIds().isEmpty()) {
                throw new ResourceNotFoundException("The clusters are not specified");
            }
            for (ClusterIdApiModel clusterId : clusterIds.getClusterIds()) {
                if (clusterId.getClusterId() == null) {
                    throw new ResourceNotFoundException("The cluster id is not specified");
                }
                CltData cltData = resolver.getClusterById(clusterId.getClusterId(), true);
                clusterKeys.add(cltData.createKeyObj());
            }
            BldData bldData = getAssetDataImpl(sqlAccess, assetId);
            if (bldData == null) {
                throw new ResourceNotFoundException(format(ASSET_WITH_ID_S_NOT_FOUND, assetId));
            }
            ClusterAssignments loader = new ClusterAssignments(sqlAccess);
            CltKeyObj[] currentClusterAssignments;
            boolean makeCopy = true;
            AssetIdApiModel retModel = new AssetIdApiModel();
            currentClusterAssignments = loader.getClustersForObject(bldData.getBldkeyi(), LagoDbObjType.DBOBJTYPE_BLD.value);
            // A copy is skipped only when the counts match and every current cluster appears in
            // the request. For example, current {A,B} with request {B,A} reuses the source;
            // request {A} gives counts 2 and 1, so a copy is made.
            if (currentClusterAssignments != null && currentClusterAssignments.length == clusterKeys.size()) {
                boolean allFound = true;
                for (final CltKeyObj tmpKey : currentClusterAssignments) {
                    if (!clusterKeys.contains(tmpKey)) {
                        allFound = false;
                        break;
                    }
                }
                makeCopy = !allFound;
            }
            // makeCopy stays true when the asset has no current assignments (null), so a copy is
            // made in that case too.
            if (makeCopy) {
                AssetCopier assetCopier = new AssetCopier(sqlAccess, lfsService.newLfsClient());
                // The copy keeps the source's asset type through the BtyKeyObj. The copier
                // receives a fresh LFS client for the file content.
                BldData newBldData = assetCopier.copy(bldData.createKeyObj(), false, true, false, false, false, true, new BtyKeyObj(bldData.getBldbtykeyi()));
                //Set a new random identifier for the copy
                newBldData.setBldinac(UUID.randomUUID().toString());
                // The new bldinac must be saved before the assignments below, and it is the id the
                // caller gets back.
                DataHandler.updRow(newBldData, sqlAccess);
                MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAccess);
                // The copy is assigned the requested clusters, and those clusters are removed from
                // the source. For example, source {A,B} with request {A} ends as source {B} and
                // copy {A}.
                mwTools.setMediaClusterAssignments(clusterKeys.toArray(new CltKeyObj[0]), newBldData.createKeyObj());
                //Remove the specified cluster assignments from the source asset
                mwTools.reduceMediaClusterAssignments(bldData.createKeyObj(), clusterKeys);
                //Update the variant counters of the new asset
                VariantCounter vc = new VariantCounter(sqlAccess);
                vc.update(newBldData.createKeyObj());
                retModel.setAssetId(newBldData.getBldinac());
            } else {
                // The assignments already match the request, so nothing is written and the source
                // asset's id is returned.
                retModel.setAssetId(bldData.getBldinac());
            }
            return retModel;
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during create cluster specific asset with id %ID%", assetId), e);
        }
    }

    @Override
    public void setAssetClusterAssignments(String assetId, ClusterIdListApiModel clusterIds) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            List<CltKeyObj> clusterKeys = new ArrayList<>();
            AssetApiModelDependencyResolver resolver = new AssetApiModelDependencyResolver(masterDataCache, cursors);
            if (clusterIds.getClusterIds() == null || clusterIds.getClusterIds().isEmpty()) {
                throw new ResourceNotFoundException("The clusters are not specified");
            }
            for (ClusterIdApiModel clusterId : clusterIds.getClusterIds()) {
                if (clusterId.getClusterId() == null) {
                    throw new ResourceNotFoundException("The cluster id is not specified");
                }
                CltData cltData = resolver.getClusterById(clusterId.getClusterId(), true);
                clusterKeys.add(cltData.createKeyObj());
            }
            BldData bldData = getAssetDataImpl(sqlAccess, assetId);
            if (bldData == null) {
                throw new ResourceNotFoundException(format(ASSET_WITH_ID_S_NOT_FOUND, assetId));
            }
            MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAccess);
            //Create the assignments to the clusters which don't exist yet
            mwTools.setMediaClusterAssignments(clusterKeys.toArray(new CltKeyObj[0]), bldData.createKeyObj());
            //Update the last change date
            bldData.setBlddlad(sqlAccess.getCurrentDate());
            DataHandler.updRow(bldData, sqlAccess);
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during assign clusters to asset with id %ID%", assetId), e);
        }
    }

    @Override
    public void deleteAsset(String id, boolean physically) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            BldData bldData = getAssetDataImpl(sqlAccess, id);
            if (bldData == null) {
                throw new ResourceNotFoundException(format(ASSET_WITH_ID_S_NOT_FOUND, id));
            }
            // The logical-delete check from the media hierarchy is asked for this single asset and
            // applies to both delete modes.
            Map<BldKeyObj, Boolean> assetsMayDeleteMap = MediaHierarchyAssets.mayDeleteAssetLogical(masterDataCache.masterDataAccessor(), sqlAccess, List.of(bldData.createKeyObj()));
            // A missing map entry counts as false, so the asset is refused with a conflict unless
            // the check explicitly allows it.
            if (!Boolean.TRUE.equals(assetsMayDeleteMap.getOrDefault(bldData.createKeyObj(), false))) {
                throw new LinkConflictException(LogTools.message("The asset with id %ID% can't be deleted", id));
            }
            if (physically) {
                LFSClient client = lfsService.newLfsClient();
                ImageEraser eraser = new ImageEraser(sqlAccess, client);
                // The physical erase runs as the LFS client's own user and uses the same client
                // instance that was passed to the eraser.
                eraser.deleteMediumPhysically(bldData.createKeyObj(), client.getLfsUser());
            } else {
                MediaTools.deleteImageLogically(sqlAccess, bldData.createKeyObj());
            }
        } catch (ComoException e) {
            throw new LinkException(LogTools.message("Error during deleting the asset with id %ID%", id), e);
        }
    }

    @Override
    public void changeAssetId(String assetId, AssetIdApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // The log text, including the model as JSON, is built only when application logging is
            // enabled.
            if (Logger.APPLICATION.isLog()) {
                StringBuilder builder = new StringBuilder();
                builder.append(this.getClass().getSimpleName());
                builder.append("[");
                builder.append("changeAssetId");
                builder.append("] - assetId: ");
                builder.append(assetId);
                builder.append(". Parameters : ");
                builder.append(CommonTools.convertObjectToJsonString(model));
                Logger.APPLICATION.log(builder.toString());
            }

            // Rejects new ids longer than the length limit that BldData.getBldFieldLength reports,
            // before any query runs.
            if (model.getAssetId().length() > BldData.getBldFieldLength(40)) {
                throw new IllegalArgumentException(format("The asset id '%s' is too long", model.getAssetId()));
            }
            var conditionBldData = new BldData();
            conditionBldData.setBldinac(model.getAssetId());
            // Because this check runs first, renaming an asset to its own current id is refused as
            // a conflict: the existence query finds the asset itself.
            if (DataSetTools.exists(sqlAccess, BldData.class, new AbstractDataSet[]{conditionBldData})) {
                throw new LinkConflictException(format("The asset with id '%s' already exists", model.getAssetId()));
            }
            conditionBldData = new BldData();
            conditionBldData.setBldinac(assetId);
            // The old asset is found by the same bldinac condition as getAssetDataImpl, but a
            // missing asset raises IllegalArgumentException here rather than
            // ResourceNotFoundException.
            var foundBldData = DataSetTools.getRow(sqlAccess, BldData.class, new AbstractDataSet[]{conditionBldData});
            if (foundBldData == null) {
                throw new IllegalArgumentException(format("The asset with id '%s' not found", assetId));
            }
            foundBldData.setBldinac(model.getAssetId());
            DataHandler.updRow(foundBldData, sqlAccess);
        } catch (ComoException e) {
            throw new LinkException("Error during changing the asset id", e);
        }
    }

    @Override
    public void reactivateAsset(String id) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            BldData bldData = getAssetDataImpl(sqlAccess, id);
            if (bldData == null) {
                throw new ResourceNotFoundException(format(ASSET_WITH_ID_S_NOT_FOUND, id));
            }
            MediaTools.reactivateImages(sqlAccess, List.of(bldData.createKeyObj()));
        } catch (ComoException e) {
            throw new LinkException("Error during reactivate a logically deleted asset", e);
        }
    }

    @Override
    public Pair<Integer, String> getProjectVariantPdfKey(String projectId, String projectVariantId) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            KatData foundKatData = null;
            KavData foundKavData = null;
            var katData = new KatData();
            katData.setKatinac(projectId);
            // Projects are matched by katinac; if several rows match, only the first one returned
            // is used.
            List<KatData> foundKats = DataSetTools.getRows(sqlAccess, KatData.class, new AbstractDataSet[]{katData});
            if (!foundKats.isEmpty()) {
                foundKatData = foundKats.getFirst();
            }
            if (foundKatData == null) {
                throw new ResourceNotFoundException(format("The project with id %s not found", projectId));
            }
            var conditionKvtData = new KvtData();
            conditionKvtData.setKvtinac(projectVariantId);
            var conditionKavData = new KavData();
            conditionKavData.setKavkatkeyi(foundKatData.getKatkeyi());
            // The variant is matched by the KvtData inac condition, limited to the project found
            // above through kavkatkeyi; only the first match is used.
            List<KavData> foundKavs = DataSetTools.getRows(sqlAccess, KavData.class, new AbstractDataSet[]{conditionKvtData, conditionKavData});
            if (!foundKavs.isEmpty()) {
                foundKavData = foundKavs.getFirst();
            }
            if (foundKavData == null) {
                throw new ResourceNotFoundException(format("The project variant with id %s not found", projectVariantId));
            }
            Pair<Integer, String> retValue = new Pair<>();
            retValue.setFirst(foundKavData.getKavkeyi());
            retValue.setSecond(format("%s - %s.pdf", foundKatData.getKatbezc(), foundKavData.getKavbezc()));
            return retValue;
        } catch (ComoException e) {
            // Both ids go into the log message's %ID% placeholder.
            throw new LinkException(LogTools.message("Error getting the PDF archive of the project variant (projectId, variantId) %ID%",projectId, projectVariantId), e);
        }
    }
}
