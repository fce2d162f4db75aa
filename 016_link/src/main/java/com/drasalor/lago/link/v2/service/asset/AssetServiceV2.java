/*
 * Spring service that reads, searches, updates, copies and deletes BldData rows together with
 * their BidData identifier rows, and turns them into API models. Each public method opens its own
 * SQLAccess cursor from the injected factory in try-with-resources and wraps a ComoException in a
 * LinkException. Reads go through DataSetLoader or DataSetTools and end in a converter that uses
 * MasterDataCache. Article and cluster assignments are gathered per asset key. File content comes
 * either from LFS through LFSResourceImpl or from a ThnData blob in the database. Copying and
 * deleting work through the LFS client together with the database cursor.
 */
package com.drasalor.lago.link.v2.service.asset;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurityImpl;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.image.VariantCounter;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v1.api.lfs.LFSResourceImpl;
import com.drasalor.lago.link.v1.api.service.lfs.ILFSService;
import com.drasalor.lago.link.v2.definitions.asset.search.AssetSearchFieldEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v2.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v2.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v2.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v2.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetApiModelConverter;
import com.drasalor.lago.link.v2.model.asset.AssetApiModelDependencyResolver;
import com.drasalor.lago.link.v2.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetSearchCriterionApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetUpdateApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterApiModelConverter;
import com.drasalor.lago.link.v2.model.cluster.ClusterIdListApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterListApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.WebRequest;

@Service
public class AssetServiceV2 implements IAssetServiceV2 {


  /**
   * Source of every SQLAccess cursor used here; each method closes the cursor it opens when its
   * try block ends.
   */
  @Autowired
  public CMDataSourceAwareCursorFactory cursors;

  /**
   * Shared master data, passed into the converters and dependency resolvers and read for the
   * central cluster configuration flag.
   */
  @Autowired
  public MasterDataCache masterDataCache;

  /**
   * Used to serve files through LFSResourceImpl and to create the LFS clients that the copy and
   * delete operations need.
   */
  @Autowired
  public ILFSService lfsService;

  private static final String GET_ASSIGNED_ARTICLES = "SELECT %A FROM art WHERE %KEYS% ORDER BY artkeyi, artkavkeyi";

  /**
   * Loads the two rows through two separate cursors and returns null only when both are missing;
   * if just one exists, the converter receives the other as null.
   */
  @Override
  public AssetApiModel getAssetData(int id) {
    BldData bldData = getAssetDataImpl(id);
    BidData bidData = getAssetIdentifierDataImpl(id);

    if (bldData == null && bidData == null) {
      return null;
    }

    return AssetApiModelConverter.toApiModel(bldData, bidData, masterDataCache, new AssetApiModelDependencyResolver(masterDataCache, cursors));
  }


  /**
   * Batch form of getAssetData: the rows are fetched in one pass, then converted with one shared
   * dependency resolver.
   */
  @Override
  public List<AssetApiModel> getAssetDatas(Collection<Integer> ids) {
    Map<BldData, BidData> assetMap = getAssetAndIdentifierDataImpl(ids);
    return AssetApiModelConverter.toApiModels(assetMap, masterDataCache, new AssetApiModelDependencyResolver(masterDataCache, cursors));
  }

  @Override
  public Map<BldData, BidData> getAssetAndIdentifierDataImpl(Collection<Integer> ids) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      // One BldKeyObj per requested id, fetched in a single getRows call on this cursor.
      List<BldData> bldDatas = DataSetTools.getRows(sqlAccess, ids.stream().map(id -> new BldKeyObj(id)).collect(Collectors.toList()));

      // distinct() makes sure that identifier rows shared by several BldData rows are fetched
      // once; for example, bidkeyi values 7, 7 and 9 yield the keys [7, 9].
      List<BidKeyObj> bidKeys = bldDatas.stream().map(bldData -> new BidKeyObj(bldData.getBldbidkeyi())).distinct().collect(Collectors.toList());
      List<BidData> bidDatas = DataSetTools.getRows(sqlAccess, bidKeys);

      // Index of the identifier rows by key, so that each BldData can find its BidData without
      // another query.
      Map<BidKeyObj, BidData> bidMap = bidDatas.stream().collect(Collectors.toMap(BidData::createKeyObj, Function.identity()));

      // The map is keyed by the BldData row itself, so callers iterate over rows rather than over
      // the requested ids, and the id order is not kept.
      return bldDatas.stream().collect(Collectors.toMap(Function.identity(), bldData -> bidMap.get(new BidKeyObj(bldData.getBldbidkeyi()))));
    } catch (ComoException e) {
      throw new LinkException("An error by gettting asset information.", e);
    }
  }

  @Override
  public BldData getAssetDataImpl(int id) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      DataSetLoader loader = new DataSetLoader(sqlAccess);

      // DataSetLoader.load returns the row for the key; callers such as getAssetData and
      // updateAssetData test the result for null to detect a missing row.
      BldData bldData = (BldData) loader.load(new BldKeyObj(id));

      return bldData;
    } catch (ComoException e) {
      throw new LinkException(String.format("The asset with id %s not found", id), e);
    }
  }

  @Override
  public BidData getAssetIdentifierDataImpl(int id) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      // The key chain starts at a BldKeyObj and ends at an empty BidData template, so the
      // identifier row is selected through the BldData id and not through a BidData key.
      BidData bidData = DataSetTools.getRow(sqlAccess, BidData.class, new AbstractDataSet[] {new BldKeyObj(id), new BidData()});

      return bidData;
    } catch (ComoException e) {
      throw new LinkException(String.format("The asset identifier with id %s not found", id), e);
    }
  }

  @Override
  public Map<Integer, ArticleListApiModel> getAssignedArticles(List<Integer> assetKeys, boolean includeArticleData) {
    // Null or empty input returns an empty map without opening a cursor.
    Map<Integer, ArticleListApiModel> retMap = new HashMap<>();
    if (assetKeys == null || assetKeys.isEmpty()) {
      return retMap;
    }
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      // Both queries below are given the same key list, so assignment rows and article rows refer
      // to the same set of assets.
      List<BldKeyObj> bldKeys = assetKeys.stream().map(BldKeyObj::new).collect(Collectors.toList());

      List<BozData> bozDatas = getAssignments(sqlAccess, bldKeys);
      Map<Integer, List<ArtData>> articles = getAssignedArticles(sqlAccess, bldKeys);
      // Groups the article-type BozData rows by the asset key they belong to; an asset with no
      // such rows gets no entry and so no entry in the result.
      Map<Integer, List<BozData>> assignments = bozDatas.stream().collect(Collectors.groupingBy(BozData::getBozbldkeyi, Collectors.toList()));

      retMap = getAssignedArticles(sqlAccess, assignments, articles, includeArticleData);

    } catch (ComoException e) {
      throw new LinkException("The asset assigned articles can't be loaded", e);
    }
    return retMap;
  }

  /**
   * Builds one ArticleListApiModel per asset key that has assignments; each BozData points to an
   * article key whose ArtData rows are then converted or reduced to ids.
   */
  private Map<Integer, ArticleListApiModel> getAssignedArticles(SQLAccess sqlAccess, Map<Integer, List<BozData>> assignments, Map<Integer, List<ArtData>> articles,
                                                                boolean includeArticleData) throws ComoException {
    Map<Integer, ArticleListApiModel> retMap = new HashMap<>();
    // One resolver is reused for all assets, and resolveDependencies is called for each article
    // list before any of its rows are converted.
    ArticleApiModelDependencyResolver dependencyContainer = new ArticleApiModelDependencyResolver();
    for (Map.Entry<Integer, List<BozData>> assignmentEntry : assignments.entrySet()) {
      ArticleListApiModel model = retMap.get(assignmentEntry.getKey());
      if (model == null) {
        model = new ArticleListApiModel();
        // Only one of the two lists is set, depending on includeArticleData, so a caller reads
        // items or ids but not both.
        if (includeArticleData) {
          model.setItems(new ArrayList<>());
        } else {
          model.setIds(new ArrayList<>());
        }

        retMap.put(assignmentEntry.getKey(), model);
      }

      List<BozData> datas = assignmentEntry.getValue();
      for (BozData data : datas) {
        // An article key can map to several ArtData rows that differ by artkavkeyi; for example,
        // article 11 with variants 1 and 2 gives two entries.
        List<ArtData> artList = articles.get(data.getBozobjkeyi());
        dependencyContainer.resolveDependencies(sqlAccess, artList);
        for (ArtData artData : artList) {
          // Rows whose project variant the resolver cannot supply are left out of the result.
          if (dependencyContainer.projectVariantData(artData.getArtkavkeyi()) == null) {
            continue;
          }

          if (includeArticleData) {
            model.getItems().add(ArticleApiModelConverter.toApiModel(artData, dependencyContainer, masterDataCache));
          } else {
            ArticleIdApiModel idApiModel = new ArticleIdApiModel();
            // The article id comes from the assignment row, which matches the artkeyi that the
            // articles map was grouped by; for example, asset 5 assigned to articles 11 (variants
            // 1 and 2) and 12 (variant 3) yields ids (11,1), (11,2) and (12,3).
            idApiModel.setArticleId(data.getBozobjkeyi());
            idApiModel.setArticleProjectVariantId(artData.getArtkavkeyi());
            model.getIds().add(idApiModel);
          }
        }
      }
    }
    return retMap;
  }

  /**
   * Loads the ArtData rows reached from the given asset keys through article-type BozData rows,
   * grouped by artkeyi.
   */
  private Map<Integer, List<ArtData>> getAssignedArticles(final SQLAccess sqlAccess, final List<BldKeyObj> bldKeys) throws ComoException {
    List<ArtData> artList = new ArrayList<>();
    // Queries in chunks of at most 1000 keys; for 2500 keys that means three queries with 1000,
    // 1000 and 500 keys.
    for (List<BldKeyObj> selectBldKeys : DataSetTools.split(bldKeys, 1000)) {

      DataSetSelector selector = new DataSetSelector(selectBldKeys);

      BozData bozData = new BozData();

      // The BozData template restricts the join to assignments of type BOZ_ARTICLE.
      bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);

      // The selector chain runs from the asset keys to BozData to ArtData, so the result holds
      // ArtData rows only.
      selector.add(new BozData[] {bozData});
      selector.add(new ArtData[] {new ArtData()});

      // A distinct select removes duplicates inside one chunk; the distinct() below also removes
      // an article that was reached from keys in different chunks.
      selector.setDistinctSelect(true);
      artList.addAll(DataSetTools.getRows(sqlAccess, ArtData.class, selector));
    }

    return artList.stream().distinct().collect(Collectors.groupingBy(ArtData::getArtkeyi, Collectors.toList()));
  }

  /**
   * Same chunking and article-type filter as the article query, but it returns the BozData rows
   * themselves, which are needed to map assets to article keys.
   */
  private List<BozData> getAssignments(final SQLAccess sqlAccess, final List<BldKeyObj> bldKeys) throws ComoException {
    List<BozData> result = new ArrayList<>();
    for (List<BldKeyObj> selectBldKeys : DataSetTools.split(bldKeys, 1000)) {
      DataSetSelector selector = new DataSetSelector(selectBldKeys);


      BozData bozData = new BozData();

      bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);

      selector.add(new BozData[] {bozData});

      result.addAll(DataSetTools.getRows(sqlAccess, BozData.class, selector));
    }
    return result;
  }


  @Override
  public Map<Integer, ClusterListApiModel> getAssignedClusters(List<Integer> assetKeys, boolean includeClusterData) {
    // Null or empty input returns an empty map without opening a cursor.
    Map<Integer, ClusterListApiModel> retMap = new HashMap<>();
    if (assetKeys == null || assetKeys.isEmpty()) {
      return retMap;
    }

    try (SQLAccess sqlAccess = cursors.getCursor()) {
      Map<CltKeyObj, CltData> clustersMap = new HashMap<>();

      ClusterAssignments loader = new ClusterAssignments(sqlAccess);
      // Asks ClusterAssignments for the cluster keys assigned to each of these ids as BLD objects,
      // grouped by BldKeyObj.
      ListMap<BldKeyObj, CltKeyObj> clusterAssignments = loader.getClustersForObjects(assetKeys.stream().mapToInt(i -> i).toArray(), LagoDbObjType.DBOBJTYPE_BLD);
      if (includeClusterData) {
        // Cluster rows are loaded only when full data is requested, and only once for the union of
        // all assigned keys.
        Set<CltKeyObj> clusterKeys = clusterAssignments.valueSet();
        List<CltData> clusterDatas = DataSetTools.getRows(sqlAccess, new ArrayList(clusterKeys));
        clusterDatas.forEach(data -> clustersMap.put(data.createKeyObj(), data));
      }

      for (Integer assetKey : assetKeys) {
        // Assets without any cluster assignment are skipped and get no entry in the result.
        List<CltKeyObj> tempList = clusterAssignments.get(new BldKeyObj(assetKey));
        if (tempList == null) {
          continue;
        }

        ClusterListApiModel model = new ClusterListApiModel();
        retMap.put(assetKey, model);

        // As with articles, only one list is filled: full cluster models from the preloaded map,
        // or id models built straight from the keys.
        if (includeClusterData) {
          model.setItems(new ArrayList<>());
          tempList.forEach(key -> {
            model.getItems().add(ClusterApiModelConverter.toApiModel(clustersMap.get(key)));
          });
        } else {
          model.setIds(new ArrayList<>());
          tempList.forEach(key -> {
            model.getIds().add(ClusterApiModelConverter.toApiModel(key));
          });
        }
      }
    } catch (ComoException e) {
      throw new LinkException("The asset assigned clusters can't be loaded", e);
    }

    return retMap;
  }


  @Override
  public List<AssetIdApiModel> findAssets(AssetSearchCriterionListApiModel criteria, PagingConfig pagingConfig) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      // The criteria are converted with the master data, the results are sorted by BldKeyi, and
      // AssetFilterSecurityImpl is built with a null argument.
      AssetFilterRequest request = new AssetFilterRequest(CriteriaConverter.convert(criteria, masterDataCache), BldSortItemDataExt.BldKeyi, new AssetFilterSecurityImpl(null));
      request.setPagingConfig(pagingConfig);

      AssetFilter assetFilter = new AssetFilter(sqlAccess);

      // Only keys are filtered here; the returned models carry ids, not row data.
      List<BldKeyObj> bldKeyList = assetFilter.filterKeysForMultipleModes(request, null);

      // Attaches the last SQL command run on this cursor to the request log as additional response
      // information.
      RequestLogFilter.setResponseAdditionalInfo(sqlAccess.getCurrentCommand());
      return AssetApiModelConverter.toApiModel(bldKeyList);
    } catch (ComoException e) {
      throw new LinkException("Error during assets search", e);
    }
  }

  @Override
  public List<AssetIdApiModel> getAssetIdList(PagingConfig pagingConfig) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      // Lists every row that the filter accepts with asset type id IS_NOT 0, using the same sort
      // order and paging as findAssets.
      AssetSearchCriterionListApiModel searchModel = new AssetSearchCriterionListApiModel();

      AssetSearchCriterionApiModel criterion = new AssetSearchCriterionApiModel();
      criterion.setField(AssetSearchFieldEnum.ASSET_TYPE_ID.value);
      criterion.setOperator(SearchOperatorEnum.IS_NOT.value);
      criterion.setType(SearchFieldTypeEnum.INTEGER.value);
      criterion.setValue("0");

      searchModel.setCriterionList(Arrays.asList(criterion));

      AssetFilterRequest request =
          new AssetFilterRequest(CriteriaConverter.convert(searchModel, masterDataCache), BldSortItemDataExt.BldKeyi, new AssetFilterSecurityImpl(null));
      request.setPagingConfig(pagingConfig);

      AssetFilter assetFilter = new AssetFilter(sqlAccess);

      List<BldKeyObj> bldKeyList = assetFilter.filterKeysForMultipleModes(request, null);
      return AssetApiModelConverter.toApiModel(bldKeyList);
    } catch (ComoException e) {
      throw new LinkException("Error while searching assets", e);
    }
  }

  @Override
  public ResponseEntity<?> getAssetFromLFS(int id, final FileTypes type, String name, HttpServletResponse response, WebRequest webRequest, LFSResourceImpl.IHeaderWriter headerWriter) {
    // Serves the file through the LFS resource implementation, passing the file type name, the id,
    // the name and the HTTP objects; the two boolean arguments are fixed to false.
    LFSResourceImpl impl = new LFSResourceImpl(lfsService);
    return impl.get(type.name, id, false, false, name, response, webRequest, headerWriter);
  }

  @Override
  public byte[] getAssetFromDB(int id) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      DataSetLoader loader = new DataSetLoader(sqlAccess);

      // The thumbnail key combines the id with THN_BLD and a fixed third component of 0.
      ThnData data = (ThnData) loader.load(new ThnKeyObj(id, ThumbtypEnum.THN_BLD.value, 0));
      if (data != null) {
        return CMMediaBlob.getBlobData(data.getThnthnb());
      }

      // A missing ThnData row gives null instead of an exception.
      return null;
    } catch (ComoException e) {
      throw new LinkException("Error during loading an asset from DB", e);
    }
  }

  @Override
  public boolean isClusterFeatureEnabled() {
    // Reads the cluster flag from the global central configuration on each call, so changes there
    // take effect without restarting the service.
    return masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
  }

  @Override
  public void updateAssetData(int id, AssetUpdateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      DataSetLoader loader = new DataSetLoader(sqlAccess);

      // Both rows are loaded and checked before anything is written, so a missing identifier row
      // leaves the BldData row unchanged.
      BldData oldBldData = (BldData) loader.load(new BldKeyObj(id));
      if (oldBldData == null) {
        throw new ResourceNotFoundException(String.format("The asset with id %s not found", id));
      }

      // The identifier row is found through the BldData foreign key bldbidkeyi, while the
      // not-found message uses the asset id.
      BidData oldBidData = (BidData) loader.load(new BidKeyObj(oldBldData.getBldbidkeyi()));
      if (oldBidData == null) {
        throw new ResourceNotFoundException(String.format("The asset identifier with id %s not found", id));
      }

      // The converter builds the new row from the old one and the update model; BldData is written
      // first, then BidData.
      BldData newBldData = AssetApiModelConverter.updateAssetData(oldBldData, masterDataCache, model, new AssetApiModelDependencyResolver(masterDataCache, cursors));
      DataHandler.updRow(newBldData, sqlAccess);


      BidData newBidData = AssetApiModelConverter.updateAssetIdentifierData(oldBidData, model);
      DataHandler.updRow(newBidData, sqlAccess);
    } catch (ComoException e) {
      throw new LinkException("Error during update an asset data", e);
    }
  }

  @Override
  public AssetIdApiModel createClusterSpecificAsset(int assetId, ClusterIdListApiModel clusterIds) {
    // Creates a copy of the given BldData, assigns the copy to the given clusters and returns the
    // new id; all input checks run before the copy is made.
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      AssetApiModelDependencyResolver resolver = new AssetApiModelDependencyResolver(masterDataCache, cursors);

      List<CltKeyObj> clusterKeys = new ArrayList<>();
      // A null or empty cluster list is rejected, as is any null or empty id inside it, with
      // ResourceNotFoundException.
      if (clusterIds.getClusterIds() != null && !clusterIds.getClusterIds().isEmpty()) {
        for (String clusterId : clusterIds.getClusterIds()) {
          if (clusterId == null || clusterId.length() == 0) {
            throw new ResourceNotFoundException("The cluster id is not specified");
          }

          // Each id is resolved to a CltData row through the resolver with the flag set to true;
          // only the row keys are kept.
          CltData cltData = resolver.getClusterById(clusterId, true);
          clusterKeys.add(cltData.createKeyObj());
        }
      } else {
        throw new ResourceNotFoundException("The clusters are not specified");
      }

      // getAssetDataImpl opens its own cursor, separate from the one that the copy and the
      // assignments below use.
      BldData bldData = getAssetDataImpl(assetId);
      if (bldData == null) {
        throw new ResourceNotFoundException(String.format("The asset with id %s not found", assetId));
      }

      // The copier gets this cursor and a new LFS client; the boolean arguments and the BtyKeyObj
      // of the source row are passed as given.
      AssetCopier assetCopier = new AssetCopier(sqlAccess, lfsService.newLfsClient());
      BldData newBldData = assetCopier.copy(bldData.createKeyObj(),
                                            false, true, false, false, false, true, new BtyKeyObj(bldData.getBldbtykeyi()));
      // The copy receives a random UUID string in bldinac, which is persisted by the following
      // updRow.
      newBldData.setBldinac(UUID.randomUUID().toString());

      DataHandler.updRow(newBldData, sqlAccess);

      MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAccess);
      // The new copy is assigned to the clusters; then reduceMediaClusterAssignments runs on the
      // source key with the same cluster list.
      mwTools.setMediaClusterAssignments(clusterKeys.toArray(new CltKeyObj[0]), newBldData.createKeyObj());
      mwTools.reduceMediaClusterAssignments(bldData.createKeyObj(), clusterKeys);
      VariantCounter vc = new VariantCounter(sqlAccess);
      // VariantCounter is updated for the key of the new copy after the cluster assignments have
      // been made.
      vc.update(newBldData.createKeyObj());

      AssetIdApiModel retModel = new AssetIdApiModel();
      retModel.setAssetId(newBldData.getBldkeyi());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException(LogTools.message("Error during create cluster specific asset with id %ID%", String.valueOf(assetId)), e);
    }
  }

  @Override
  public void setAssetClusterAssignments(int assetId, ClusterIdListApiModel clusterIds) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      AssetApiModelDependencyResolver resolver = new AssetApiModelDependencyResolver(masterDataCache, cursors);

      List<CltKeyObj> clusterKeys = new ArrayList<>();
      if (clusterIds.getClusterIds() != null && !clusterIds.getClusterIds().isEmpty()) {
        for (String clusterId : clusterIds.getClusterIds()) {
          if (clusterId == null || clusterId.length() == 0) {
            throw new ResourceNotFoundException("The cluster id is not specified");
          }

          CltData cltData = resolver.getClusterById(clusterId, true);
          clusterKeys.add(cltData.createKeyObj());
        }
      } else {
        throw new ResourceNotFoundException("The clusters are not specified");
      }

      BldData bldData = getAssetDataImpl(assetId);
      if (bldData == null) {
        throw new ResourceNotFoundException(String.format("The asset with id %s not found", assetId));
      }

      MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAccess);
      // Sets the cluster assignments for the asset key with the resolved cluster keys.
      mwTools.setMediaClusterAssignments(clusterKeys.toArray(new CltKeyObj[0]), bldData.createKeyObj());
    } catch (ComoException e) {
      throw new LinkException(LogTools.message("Error during assign clusters to asset with id %ID%", String.valueOf(assetId)), e);
    }

  }

  @Override
  public void deleteAsset(int id) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      DataSetLoader loader = new DataSetLoader(sqlAccess);
      // The row is loaded only to confirm it exists; a missing id gives ResourceNotFoundException
      // before any deletion work.
      BldData bldData = (BldData) loader.load(new BldKeyObj(id));
      if (bldData == null) {
        throw new ResourceNotFoundException(String.format("The asset with id %s not found", id));
      }

      // The same LFS client is passed to ImageEraser and supplies the LFS user for the physical
      // deletion.
      LFSClient lfsClient = lfsService.newLfsClient();
      ImageEraser eraser = new ImageEraser(sqlAccess, lfsClient);
      eraser.deleteMediumPhysically(bldData.createKeyObj(), lfsClient.getLfsUser());

    } catch (ComoException e) {
      throw new LinkException(LogTools.message("Error during deleting the asset with id %ID%", String.valueOf(id)), e);
    }
  }

}
