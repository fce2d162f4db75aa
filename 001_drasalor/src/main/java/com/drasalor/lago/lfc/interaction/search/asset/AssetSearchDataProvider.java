/*
 * Supplies the data an asset search dialog needs: lookup lists such as media types, clusters,
 * article and element types, workplans, statuses, seasons, projects, folio versions, keywords and
 * menu items, several of them filtered by the user's rights. It also decides which search criteria
 * and user fields are visible. The constructor reads central configuration once into fields, so
 * visibility and multi-value settings stay fixed for the object's lifetime. Search folder calls go
 * to a HirSearchFolderAccessor created in the constructor, and the user's last search is stored
 * per context. Each database access takes its own cursor from the factory and closes it through
 * try-with-resources.
 */
package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the search folder contract by passing those calls on to folderAccessor, adding a
 * rights check before delete and a visibility push after update.
 */
public class AssetSearchDataProvider implements ISearchFolderAccessor {

  /**
   * Source of the rights checker and the master data accessor used by the lookup methods and by
   * the rights checks in the visibility and delete methods.
   */
  private final IMasterAccessor masterAccessor;
  /**
   * Every method that reads or writes the database opens a fresh SQLAccess from this factory, so
   * no cursor is shared between calls.
   */
  private CMCursorFactory cursorFactory;
  /**
   * Name of the user whose last search is loaded and stored; a blank value skips the push of
   * visibility to child folders after an update.
   */
  private String user;
  private final boolean forMAM;
  /**
   * Holds 0, 1 or 2 only: a configured value outside that range is reset to 0 in the constructor,
   * and 0 also stays when the value is missing.
   */
  private int ccIgnoreCaseBySearch;
  /**
   * Flat array of alternating entries: an even index holds a configuration tag such as
   * "$(PictName)" and the next odd index holds its flag, compared case-insensitively with "y". A
   * null or empty array makes every asset-side check return true.
   */
  private String[] ccAssetCriteriaVisibility;
  /**
   * Same tag/flag pair layout as ccAssetCriteriaVisibility, but used for usage criteria and for
   * article and element user fields.
   */
  private String[] ccUsageCriteriaVisibility;
  /**
   * Defaults to true and is replaced only when the configuration holds a value; then "y" or "Y"
   * gives true and any other text gives false.
   */
  private boolean allowMultipleStringValues = true;
  /**
   * Stays 0 unless configuration gives a parseable integer.
   */
  private int multipleStringValuesMaxAmount = 0;
  /**
   * Stays null unless the configuration holds a separator.
   */
  private String searchValuesSeparator;

  /**
   * Flag text that marks a tag as visible; comparisons use equalsIgnoreCase, so "Y" counts as
   * well.
   */
  private final String yes = "y";
  // Search folder related fields
  private final HirSearchFolderAccessor folderAccessor;

  /**
   * Maps a metadata tag id (column 0) to the configuration tag that controls it (column 1);
   * isMetadataVisible looks up by column 0, and the METADATA criterion counts as visible when any
   * column 1 tag is enabled.
   */
  private static String[][] metadataTagToCCmapping = { 
    { "MediaAnalyzerXmpCreator", "$(PictMetaDataXmpCreator)" },
    { "MediaAnalyzerXmpHeadline", "$(PictMetaDataXmpHeadline)" },
    { "MediaAnalyzerXmpDescription", "$(PictMetaDataXmpDescription)" },
    { "MediaAnalyzerXmpKeywords", "$(PictMetaDataXmpKeywords)" },
    { "MediaAnalyzerXmpGenre", "$(PictMetaDataXmpGenre)" },
    { "MediaAnalyzerXmpScene", "$(PictMetaDataXmpScene)" },
    { "MediaAnalyzerXmpSubject", "$(PictMetaDataXmpSubject)" },
    { "MediaAnalyzerXmpProvider", "$(PictMetaDataXmpProvider)" },
    { "MediaAnalyzerXmpImportance", "$(PictMetaDataXmpImportance)" },
    { "MediaAnalyzerXmpMimeType", "$(PictMetaDataXmpMimeType)" },
    { "MediaAnalyzerExifCamera", "$(PictMetaDataExifCamera)" },
    { "MediaAnalyzerExifDateTime", "$(PictMetaDataExifDateTime)" },
    { "MediaAnalyzerExifIso", "$(PictMetaDataExifIso)" },
    { "MediaAnalyzerXmpColorSpace", "$(PictMetaDataXmpColorSpace)" },
    { "MediaAnalyzerXmpICCProfile", "$(PictMetaDataXmpICCProfile)" },
    { "MediaAnalyzerXmpTitle", "$(PictMetaDataXmpTitle)" },
    { "MediaAnalyzerXmpUsageTerms", "$(PictMetaDataXmpUsageTerms)" },
    { "MediaAnalyzerXmpCopyright", "$(PictMetaDataXmpCopyright)" },
    { "MediaAnalyzerXmpCopyrightNotice", "$(PictMetaDataXmpCopyrightNotice)" },
    { "MediaAnalyzerXmpCopyrightUrl", "$(PictMetaDataXmpCopyrightUrl)" },
    { "MediaAnalyzerComoArticleNumber", "$(PictMetaDataComoArticleNumber)" },
    { "MediaAnalyzerComoElementID", "$(PictMetaDataComoElementId)" },
    { "MediaAnalyzerComoProperties", "$(PictMetaDataComoProperties)" },
    { "MediaAnalyzerComoStyle", "$(PictMetaDataComoStyle)" },
    { "MediaAnalyzerComoShotType", "$(PictMetaDataComoShotType)" },
    { "MediaAnalyzerComoView", "$(PictMetaDataComoView)" },
};

  /**
   * Maps asset criteria to configuration tags; the visibility checks read these against
   * ccAssetCriteriaVisibility.
   */
  private static String[][] assetCriterionToCCmapping = {
    { CriterionEnum.ASSETTYPE.value, "$(PictType)" },
    { CriterionEnum.BLACK_AND_WHITE.value, "$(PictBlackWhiteFlag)" },
    { CriterionEnum.COLOR_CORRECTED.value, "$(PictColorCorrectedFlag)" },
    { CriterionEnum.CREATED_BY.value, "$(PictCreatedBy)" },
    { CriterionEnum.CREATED_ON.value, "$(PictCreatedFrom)" },
    { CriterionEnum.DELETED.value, "$(PictDeletedFlag)" },
    { CriterionEnum.DONT_USE.value, "$(PictDontUseAnymoreFlag)" },
    { CriterionEnum.FILE.value, "$(PictFile)" },
    { CriterionEnum.FORMAT.value, "$(PictFormat)" },
    { CriterionEnum.FULLTEXT.value, "$(FullTextSearch)" },
    { CriterionEnum.HEIGHT_MM.value, "$(PictHeightMm)" },
    { CriterionEnum.HEIGHT_PIXEL.value, "$(PictHeightPx)" },
    { CriterionEnum.INFO.value, "$(PictInfo)" },
    { CriterionEnum.KEYWORD.value, "$(PictKeywords)" },
    { CriterionEnum.LAYOUT.value, "$(PictLayoutFlag)" },
    { CriterionEnum.LOCKED.value, "$(PictLockedFlag)" },
    { CriterionEnum.MODIFIED_BY.value, "$(PictChangedBy)" },
    { CriterionEnum.MODIFIED_ON.value, "$(PictChangedFrom)" },
    { CriterionEnum.NAME.value, "$(PictName)" },
    { CriterionEnum.PLACEHOLDER.value, "$(PictPlaceholderFlag)" },
    { CriterionEnum.STATUS.value, "$(PictStatus)" },
    { CriterionEnum.USED.value, "$(PictUsedFlag)" },
    { CriterionEnum.VALID_FROM.value, "$(PictValidFrom)" },
    { CriterionEnum.VALID_TO.value, "$(PictValidTo)" },
    { CriterionEnum.VISIBLE_FOR_ALL.value, "$(PictHiddenFlag)" },
    { CriterionEnum.WIDTH_MM.value, "$(PictWidthMm)" },
    { CriterionEnum.WIDTH_PIXEL.value, "$(PictWidthPx)" },
    { CriterionEnum.KEY.value, "$(PictKey)" },
    { CriterionEnum.CLUSTER.value, "$(PictBldCluster)" },
  };

  /**
   * Maps usage criteria to configuration tags. Being listed here is what makes isUsageCriterion
   * true, which switches the check to ccUsageCriteriaVisibility. DOCUMENT_PP_VERS and
   * DOCUMENT_CONTENT_VERSION_INFO map to the same token, so one configuration entry controls both.
   */
  private static String[][] usageCriterionToCCmapping = {
    { CriterionEnum.SEASON.value, "$(Season)" },
    { CriterionEnum.PROJECT.value, "$(Catalog)" },
    { CriterionEnum.FOLIOVERSION.value, "$(DocPPVersion)" },
    { CriterionEnum.IN_ALL_ARTICLES.value, "$(SearchInAllArticles)" },
    { CriterionEnum.IN_COMPONENTS.value, "$(SearchInComponents)" },
    { CriterionEnum.ARTICLE_NAME.value, "$(ArtName)" },
    { CriterionEnum.ELEMENT_NAME.value, "$(EleName)" },
    { CriterionEnum.ARTICLE_NUMBER.value, "$(ArtNum)" },
    { CriterionEnum.DOCUMENT_KEY.value, TokenEnum.TokenDocKey.value },
    { CriterionEnum.DOCUMENT_TEMPLATE.value, TokenEnum.TokenDocTemplate.value },
    { CriterionEnum.DOCUMENT_STATUS.value, TokenEnum.TokenDocStatus.value },
    { CriterionEnum.DOCUMENT_VARIANT.value, TokenEnum.TokenDocVariant.value },
    { CriterionEnum.DOCUMENT_WORKPLAN.value, TokenEnum.TokenDocWorkplan.value },
    { CriterionEnum.DOCUMENT_TIMEPLAN.value, TokenEnum.TokenDocTimeplan.value },
    { CriterionEnum.DOCUMENT_RESPONSIBLE.value, TokenEnum.TokenDocOwner.value },
    { CriterionEnum.DOCUMENT_FOLIO.value, TokenEnum.TokenDocFolio.value },
    { CriterionEnum.DOCUMENT_TITLE.value, TokenEnum.TokenDocTitle.value },
    { CriterionEnum.DOCUMENT_CAT_VAR.value, TokenEnum.TokenDocCav.value },
    { CriterionEnum.DOCUMENT_TIME.value, TokenEnum.TokenDocTime.value },
    { CriterionEnum.DOCUMENT_WP_FROM.value, TokenEnum.TokenDocWorkPageFrom.value },
    { CriterionEnum.DOCUMENT_WP_TO.value, TokenEnum.TokenDocWorkPageTo.value },
    { CriterionEnum.DOCUMENT_PP_FROM.value, TokenEnum.TokenDocPaginaFrom.value },
    { CriterionEnum.DOCUMENT_PP_TO.value, TokenEnum.TokenDocPaginaTo.value },
    { CriterionEnum.DOCUMENT_WP_RANGE.value, TokenEnum.TokenDocWorkPageRange.value },
    { CriterionEnum.DOCUMENT_PP_RANGE.value, TokenEnum.TokenDocPaginaRange.value },
    { CriterionEnum.DOCUMENT_PP_VERS.value, TokenEnum.TokenDocContentVersionInfo.value },
    { CriterionEnum.DOCUMENT_FIELD1.value, TokenEnum.TokenDocFld1.value },
    { CriterionEnum.DOCUMENT_FIELD2.value, TokenEnum.TokenDocFld2.value },
    { CriterionEnum.DOCUMENT_FIELD3.value, TokenEnum.TokenDocFld3.value },
    { CriterionEnum.DOCUMENT_FIELD4.value, TokenEnum.TokenDocFld4.value },
    { CriterionEnum.DOCUMENT_FIELD5.value, TokenEnum.TokenDocFld5.value },
    { CriterionEnum.DOCUMENT_FIELD6.value, TokenEnum.TokenDocFld6.value },
    { CriterionEnum.DOCUMENT_FIELD7.value, TokenEnum.TokenDocFld7.value },
    { CriterionEnum.DOCUMENT_FIELD8.value, TokenEnum.TokenDocFld8.value },
    { CriterionEnum.DOCUMENT_FIELD9.value, TokenEnum.TokenDocFld9.value },
    { CriterionEnum.DOCUMENT_FIELD10.value, TokenEnum.TokenDocFld10.value },
    { CriterionEnum.DOCUMENT_SECTION.value, TokenEnum.TokenDocSection.value },
    { CriterionEnum.DOCUMENT_LEFT_RIGHT_PAGE.value, TokenEnum.TokenLeftRightPage.value },
    { CriterionEnum.DOCUMENT_VAR_GROUP.value, TokenEnum.TokenDocAdvCircle.value },
    { CriterionEnum.DOCUMENT_LAST_USER.value, TokenEnum.TokenDocLastUser.value },
    { CriterionEnum.DOCUMENT_DEPARTMENTS.value, TokenEnum.TokenDocDepartments.value },
    { CriterionEnum.DOCUMENT_MKT_LIST.value, TokenEnum.TokenDocEquivalentMarketList.value },
    { CriterionEnum.DOCUMENT_CONTENT_VERSION_INFO.value, TokenEnum.TokenDocContentVersionInfo.value },
    { CriterionEnum.DOCUMENT_HEAD_AND_CONTENT_VARIANTS.value, TokenEnum.TokenDocHeadAndContentVariants.value },
  };

	public AssetSearchDataProvider(IMasterAccessor masterAccessor,
			CMCursorFactory cursorFactory, String user, boolean forMAM) {
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.user = user;
		this.forMAM = forMAM;

		// The folder accessor is fixed to the global master and to asset search folders, so every
		// folder method of this class works only within that hierarchy.
		folderAccessor = new HirSearchFolderAccessor(cursorFactory,
				HirMasterTypeEnum.MASTER_GLOBAL,
				HirDestinationTypeEnum.DEST_ASSET_SEARCH_FOLDER, 0);
		// The whole configuration read shares one cursor, and the values are read in order. A
		// NumberFormatException ends the block early, so settings read before the bad value keep
		// their configured values and those after it keep their defaults. For example, a
		// non-numeric MultipleStringValuesMaxAmount leaves the separator null and
		// ccIgnoreCaseBySearch at 0.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			CentralConfigLoader ccLoader = new CentralConfigLoader(sqlAcc);
			// The tag arrays are read first, so they are filled even if a later numeric value
			// fails to parse.
			ccAssetCriteriaVisibility = ccLoader.getTags("LAGO", "DAMSearch");
			ccUsageCriteriaVisibility = ccLoader.getTags("LAGO",
					"DAMUsageSearchFields");
			String ccValue = ccLoader.getValue("LAGO", "DAMSearch",
					"AllowMultipleStringValues");
			if (ccValue != null) {
				allowMultipleStringValues = yes.equalsIgnoreCase(ccValue);
			}
			ccValue = ccLoader.getValue("LAGO", "DAMSearch",
					"MultipleStringValuesMaxAmount");
			if (ccValue != null) {
				multipleStringValuesMaxAmount = Integer.valueOf(ccValue);
			}
			ccValue = ccLoader.getValue("LAGO", "DAMSearch",
					"MultipleStringDefaultValueSeparator");
			if (ccValue != null) {
				searchValuesSeparator = ccValue;
			}
			ccValue = ccLoader.getValue("LAGO", "Admin", "IgnoreCaseBySearch");
			if (ccValue != null) {
				// The value is trimmed before parsing, so " 2" is accepted; "3" parses but is then
				// reset to 0 by the range check.
				ccIgnoreCaseBySearch = Integer.parseInt(ccValue.trim());
				if (ccIgnoreCaseBySearch < 0 || ccIgnoreCaseBySearch > 2) {
					ccIgnoreCaseBySearch = 0;
				}
			}
		} catch (NumberFormatException | ComoException e) {
			// configuration errors are ignored, the defaults stay in effect
		}
	}

  /**
   * Keeps only the media types that the image rights checker allows this user to see, in the order
   * the master data returns them.
   */
  public MediaType[] getAssetTypes() throws ComoException {
    RightsChecker rightsChecker = masterAccessor.getRightsChecker();
    ImageRightsChecker imgRC = rightsChecker.createImageRightsChecker();
    MediaType[] mediaTypes = masterAccessor.getMasterDataAccessor().getMediaTypes().getAll();

    List<MediaType> list = new ArrayList<MediaType>();
    for (MediaType mediaType : mediaTypes) {
      if (imgRC.maySee(mediaType.getMediaTypeDataKey())) {
        list.add(mediaType);
      }
    }
    return list.toArray(new MediaType[list.size()]);
  }

  public CltData[] getClusters() throws ComoException {
    return masterAccessor.getMasterDataAccessor().getCluster();
  }

  /**
   * Returns all article types from the hierarchy for the given catalog type, with no rights
   * filtering.
   */
  public ArticleType[] getArticleTypes(int contextKty) throws ComoException {
    KtyKeyObj ktyKey = new KtyKeyObj(contextKty);
    ArticleTypeHierarchyAccessor atyAcc = masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKey);
    List<ArticleType> list = atyAcc.getArticleTypes();
    return list.toArray(new ArticleType[list.size()]);
  }

  /**
   * Builds element types in two steps: the loader yields the element type keys and records linked
   * to the catalog type, and the hierarchy accessor turns each record's key into an ElementType.
   * The result has one slot per loaded record, in loader order.
   */
  public ElementType[] getElementTypes(int contextKty) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      ElementTypeLoader loader = new ElementTypeLoader(sqlAcc);
      EtyKeyObj[] etyKeyObjs = loader.getElementTypeKeysForCatType(new KtyKeyObj(contextKty));
      EtyData[] etyDatas = loader.getElementTypes(etyKeyObjs);

      ElementTypeHierarchyAccessor ethAcc = masterAccessor.getMasterDataAccessor().getElementTypes(new KtyKeyObj(contextKty));

      ElementType[] eleTypes = new ElementType[etyDatas.length];
      for (int i = 0; i < etyDatas.length; i++) {
        eleTypes[i] = ethAcc.getElementType(etyDatas[i].createKeyObj());
      }

      return eleTypes;
    }
  }

  /**
   * Loads workplans for a single workflow object type, limited to the clusters the user may
   * access.
   */
  public AbpData[] getWorkplans(WorkflowObjType wobType) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      RightsChecker rightsChecker = masterAccessor.getRightsChecker();
      WorkplanLoader loader = new WorkplanLoader(sqlAcc);
      AbpData[] arr = loader.loadWorkplans(false, true, true, new WorkflowObjType[] { wobType }, false,
              rightsChecker.getAccessibleClusters());
      return arr;
    }
  }

  public StaData[] getStatus(AbpKeyObj abpKeyObj) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      WorkplanLoader loader = new WorkplanLoader(sqlAcc);
      return loader.loadWorkplanStatuses(abpKeyObj);
    }
  }

  /**
   * Seasons of the given catalog type, restricted to the user's accessible clusters; the locale is
   * passed to the loader.
   */
  public SaiData[] getSeasons(Locale locale, int contextKty) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      RightsChecker rightsChecker = masterAccessor.getRightsChecker();
      CltKeyObj[] cltKeyArr = rightsChecker.getAccessibleClusters();
      SeasonLoader loader = new SeasonLoader(sqlAcc, locale);
      return loader.getAllSeasons(new KtyKeyObj(contextKty), cltKeyArr);
    }
  }

  /**
   * saiKey chooses the source: -1 collects the catalogs of every season visible to the user, 0
   * takes catalogs without a season, and any other value builds a SaiData holding only that key
   * and the context type. The catalogs are then filtered by cluster.
   */
  public KatData[] getProjects(Locale locale, int contextKty, int saiKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      SeasonLoader loader = new SeasonLoader(sqlAcc, locale);
      RightsChecker rightsChecker = masterAccessor.getRightsChecker();

      List<CltKeyObj> userCltList = null;
      CltKeyObj[] userCltArr = rightsChecker.getAccessibleClusters();
      // A null cluster array leaves userCltList null, which turns off the cluster filter below, so
      // every catalog is kept.
      if (userCltArr != null) {
        userCltList = Arrays.asList(userCltArr);
      }
      ArrayList<KatData> katList = new ArrayList<KatData>();

      if (saiKey == -1) {
        SaiData[] saiDataArr = loader.getAllSeasons(new KtyKeyObj(contextKty), userCltArr);
        for (SaiData saiData : saiDataArr) {
          katList.addAll(Arrays.asList(loader.getCatalogsForSeason(saiData)));
        }
      } else {
        if (saiKey == 0) {
          katList.addAll(Arrays.asList(loader.getCatalogsWithoutSeason(new KtyKeyObj(contextKty))));
        } else {
          SaiData saiData = new SaiData();
          saiData.setSaikeyi(saiKey);
          saiData.setSaiktykeyi(contextKty);
          katList.addAll(Arrays.asList(loader.getCatalogsForSeason(saiData)));
        }
      }
      // Walks backwards so that removing index i does not shift the entries still to be checked. A
      // catalog with cluster key 0 is always kept. Example: with accessible clusters {3} and
      // catalog clusters [0, 3, 5], only the catalog with cluster 5 is removed.
      for (int i = katList.size() - 1; i >= 0; i--) {
        CltKeyObj cltKeyObj = new CltKeyObj(katList.get(i).getKatcltkeyi());
        if (cltKeyObj.getCltkeyi() != 0) {
          // Relies on CltKeyObj equality in contains, because a new key object is built for each
          // catalog.
          if (userCltList != null && !userCltList.contains(cltKeyObj)) {
            katList.remove(i);
          }
        }
      }
      return katList.toArray(new KatData[katList.size()]);
    }
  }

  public PavData[] getFolioVersions(int katKey) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      FolioReader folioReader = new FolioReader(sqlAcc);
      return folioReader.getFolioVersions(new KatKeyObj(katKey));
    }
  }

  /**
   * Resolves the user's language from the locale among all defined languages, takes the keyword
   * keys for that media type and language, and then loads the full keyword records for those keys.
   */
  public SlwData[] getKeywords(BtyKeyObj btyKeyObj, Locale locale) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      LanguageFilter languageFilter = new LanguageFilter(sqlAcc);
      List<LanData> languages = Arrays.asList(languageFilter.getLanguages());
      LanKeyObj lanKeyObj = DialogUtils.resolveUserLanguage(locale, languages);

      KeywordFilter filter = new KeywordFilter(sqlAcc);
      SlwKeyObj[] slwKeys = filter.getForMediaType(btyKeyObj, lanKeyObj);
      DataSetLoader loader = new DataSetLoader(sqlAcc);
      return loader.loadAll((DataSetKey<SlwData>[]) slwKeys, SlwData.class);
    }
  }

  public MniData[] getMenuItems(MnuKeyObj mnuKeyObj) throws ComoException {
    return masterAccessor.getMasterDataAccessor().getMenuAccessor().getMenuItems(mnuKeyObj);
  }

  /**
   * Returns the clamped 0..2 value read in the constructor.
   */
  public int getIgnoreCaseBySearch() {
    return ccIgnoreCaseBySearch;
  }

  public boolean getAllowMultipleStringValues() {
    return allowMultipleStringValues;
  }

  public int getMultipleStringValuesMaxAmount() {
    return multipleStringValuesMaxAmount;
  }

  public String getSearchValuesSeparator() {
    return searchValuesSeparator;
  }

  /**
   * A criterion counts as usage-based only if it appears in usageCriterionToCCmapping; every other
   * criterion is checked against the asset settings.
   */
  private boolean isUsageCriterion(CriterionEnum crit) {
    for (String[] mapping : usageCriterionToCCmapping) {
      if (mapping[0].equals(crit.value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Picks the visibility list by criterion kind and returns true at once if that list is null or
   * empty. Otherwise it needs a "y" flag for the mapped tag. The USERFIELD, ARTICLE_USERFIELD,
   * ELEMENT_USERFIELD and METADATA criteria count as visible when any tag in their group is
   * enabled. VISIBLE_FOR_ALL and DELETED are hidden again without the matching image right.
   */
  public boolean isCriterionVisible(CriterionEnum crit) {
    // Null means "not yet found visible"; each loop and group check runs only while it is still
    // null, and null turns into false at the end.
    Boolean result = null;
    boolean usageBased = isUsageCriterion(crit);
    String[] visibility = usageBased ? ccUsageCriteriaVisibility : ccAssetCriteriaVisibility;
    if (visibility == null || visibility.length == 0) {
      return true;
    }
    String tag = null;
    // The loop does not stop at the first match, so the last matching row sets the tag. A
    // criterion with no row leaves tag null, which never equals a trimmed entry, so only the group
    // checks below can make it visible.
    for (String[] mapping : usageBased ? usageCriterionToCCmapping : assetCriterionToCCmapping) {
      if (mapping[0].equals(crit.value)) {
        tag = mapping[1];
      }
    }
    // Steps by two through tag/flag pairs: entries ["$(PictName)", " y ", "$(PictFile)", "n"] make
    // NAME visible after trimming and leave FILE hidden.
    for (int i = 0; result == null && i < visibility.length; i += 2) {
      if (visibility[i].trim().equals(tag) && visibility[i + 1].trim().equalsIgnoreCase(yes)) {
        result = true;
      }
    }
    if (result == null && CriterionEnum.USERFIELD == crit) {
      // USERFIELD has no row in the asset mapping, so it counts as visible when any of the ten
      // asset user field tags is enabled.
      List<String> tagList = Arrays.asList(new String[] { "$(PictFld1)", "$(PictFld2)", "$(PictFld3)", "$(PictFld4)",
              "$(PictFld5)", "$(PictFld6)", "$(PictFld7)", "$(PictFld8)", "$(PictFld9)", "$(PictFld10)", });
      for (int i = 0; result == null && i < ccAssetCriteriaVisibility.length; i += 2) {
        if (tagList.contains(ccAssetCriteriaVisibility[i].trim())
                && ccAssetCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
          result = true;
        }
      }
    }
    if (result == null && CriterionEnum.ARTICLE_USERFIELD == crit) {
      // ARTICLE_USERFIELD is handled the same way against the usage list and the ten article field
      // tags.
      List<String> tagList = Arrays.asList(new String[] { "$(ArtFld1)", "$(ArtFld2)", "$(ArtFld3)", "$(ArtFld4)",
              "$(ArtFld5)", "$(ArtFld6)", "$(ArtFld7)", "$(ArtFld8)", "$(ArtFld9)", "$(ArtFld10)", });
      for (int i = 0; result == null && i < ccUsageCriteriaVisibility.length; i += 2) {
        if (tagList.contains(ccUsageCriteriaVisibility[i].trim())
                && ccUsageCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
          result = true;
        }
      }
    }
    if (result == null && CriterionEnum.ELEMENT_USERFIELD == crit) {
      // ELEMENT_USERFIELD uses the ten element field tags in the usage list.
      List<String> tagList = Arrays.asList(new String[] { "$(EleFld1)", "$(EleFld2)", "$(EleFld3)", "$(EleFld4)",
              "$(EleFld5)", "$(EleFld6)", "$(EleFld7)", "$(EleFld8)", "$(EleFld9)", "$(EleFld10)", });
      for (int i = 0; result == null && i < ccUsageCriteriaVisibility.length; i += 2) {
        if (tagList.contains(ccUsageCriteriaVisibility[i].trim())
                && ccUsageCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
          result = true;
        }
      }
    }
    if (result == null && CriterionEnum.METADATA == crit) {
      // Gathers every configuration tag from metadataTagToCCmapping, so enabling any single
      // metadata tag makes the METADATA criterion visible.
      ArrayList<String> tagList = new ArrayList<String>();
      for (String[] mapping : metadataTagToCCmapping) {
        tagList.add(mapping[1]);
      }
      for (int i = 0; result == null && i < ccAssetCriteriaVisibility.length; i += 2) {
        if (tagList.contains(ccAssetCriteriaVisibility[i].trim())
                && ccAssetCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
          result = true;
        }
      }
    }
    // Configuration alone is not enough for this criterion: without the right to see hidden
    // images, the result goes back to null and so to false.
    if (CriterionEnum.VISIBLE_FOR_ALL == crit) {
      if (result != null && result) {
        RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        if (!rightsChecker.createImageRightsChecker().maySeeHiddenImages()) {
          result = null;
        }
      }
    }
    // Likewise, showing the DELETED criterion also needs the image admin right.
    if (CriterionEnum.DELETED == crit) {
      if (result != null && result) {
        RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        if (!rightsChecker.createImageRightsChecker().mayAdminImages()) {
          result = null;
        }
      }
    }
    return result == null ? false : result;
  }

  /**
   * userfield is zero-based: 0 checks "$(PictFld1)" and 9 checks "$(PictFld10)". An empty or
   * missing configuration means visible, and a tag that is not listed means hidden.
   */
  public boolean isAssetUserfieldVisible(int userfield) {
    if (ccAssetCriteriaVisibility == null || ccAssetCriteriaVisibility.length == 0) {
      return true;
    }
    String tag = "$(PictFld" + (userfield + 1) + ")";
    for (int i = 0; i < ccAssetCriteriaVisibility.length; i += 2) {
      if (ccAssetCriteriaVisibility[i].trim().equals(tag) && ccAssetCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same zero-based rule against the usage list: 2 checks "$(ArtFld3)".
   */
  public boolean isArticleUserfieldVisible(int userfield) {
    if (ccUsageCriteriaVisibility == null || ccUsageCriteriaVisibility.length == 0) {
      return true;
    }
    String tag = "$(ArtFld" + (userfield + 1) + ")";
    for (int i = 0; i < ccUsageCriteriaVisibility.length; i += 2) {
      if (ccUsageCriteriaVisibility[i].trim().equals(tag) && ccUsageCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same rule for element fields: 0 checks "$(EleFld1)" in the usage list.
   */
  public boolean isElementUserfieldVisible(int userfield) {
    if (ccUsageCriteriaVisibility == null || ccUsageCriteriaVisibility.length == 0) {
      return true;
    }
    String tag = "$(EleFld" + (userfield + 1) + ")";
    for (int i = 0; i < ccUsageCriteriaVisibility.length; i += 2) {
      if (ccUsageCriteriaVisibility[i].trim().equals(tag) && ccUsageCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
        return true;
      }
    }
    return false;
  }

  /**
   * An id missing from metadataTagToCCmapping leaves tag null and gives false, unless the asset
   * list is empty, which gives true.
   */
  public boolean isMetadataVisible(String metadataTagId) {
    if (ccAssetCriteriaVisibility == null || ccAssetCriteriaVisibility.length == 0) {
      return true;
    }
    String tag = null;
    for (String[] mapping : metadataTagToCCmapping) {
      if (mapping[0].equals(metadataTagId)) {
        tag = mapping[1];
      }
    }
    for (int i = 0; i < ccAssetCriteriaVisibility.length; i += 2) {
      if (ccAssetCriteriaVisibility[i].trim().equals(tag) && ccAssetCriteriaVisibility[i + 1].trim().equalsIgnoreCase(yes)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String loadSearchFolder(int folderKey) {
    return folderAccessor.loadSearchFolder(folderKey);
  }

  @Override
  public void updateSearchFolder(int folderKey, String content) {
    folderAccessor.updateSearchFolder(folderKey, content);
  }

  /**
   * The folder is saved first, then its visibility is pushed to its children using the folder's
   * own global flag and this provider's user; a folder key of zero or less skips the push.
   */
  @Override
  public void updateSearchFolder(SearchAndThreadFolderConfigTO sfConfig) {
    folderAccessor.updateSearchFolder(sfConfig);
    if (sfConfig != null && sfConfig.hirkey > 0 && StringUtils.isNotBlank(user)) {
      // force the search rights to the children
      forceVisibilityToChildren(sfConfig.hirkey, sfConfig.folderisglobal, user);
    }
  }

  @Override
  public void forceVisibilityToChildren(int folderKey, boolean isGlobal, String userName) {
    folderAccessor.forceVisibilityToChildren(folderKey, isGlobal, userName);
  }

  @Override
  public String createSearchFolder(String folderName, String userName, String content, int parentFolderKey) {
    return folderAccessor.createSearchFolder(folderName, userName, content, parentFolderKey);
  }

  /**
   * Deletes only when the rights checker allows editing the folder; otherwise nothing is deleted
   * and an empty string is returned, whatever the accessor would return.
   */
  @Override
  public String deleteSearchFolder(int folderKey) {
    RightsChecker rightsChecker = masterAccessor.getRightsChecker();
    if (rightsChecker.mayEditSearchfolder(new HirKeyObj(folderKey, 0))) {
      return folderAccessor.deleteSearchFolder(folderKey);
    }
    return "";
  }

  /**
   * A key of zero or less counts as having no children, without a query. A ComoException is logged
   * with the folder key and also yields false, so callers cannot tell a failure from an empty
   * folder.
   */
  public boolean hasChildren(int folderKey) {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      List<? extends Object> children = folderKey>0?new HirLoader(sqlAccess).loadSearchFolderChildrenKeys(folderKey):Collections.emptyList();
      return !children.isEmpty();
    } catch (ComoException e) {
      String errMsg = AbstractStandardModuleView.getSimpleName(this) 
          + " - cannot load folder children hirkey:" + folderKey;
      Logger.APPLICATION.error(errMsg, e);
      return false;
    } 
  }
  
  /**
   * Reads the saved search of the user given at construction for this context type; the value is
   * whatever LastSearch.load returns.
   */
  public String getLastSearch(int ktyKeyi) throws ComoException {
    String xml = null;
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      xml = LastSearch.load(sqlAcc, this.user, new KtyKeyObj(ktyKeyi));
    }
    return xml;
  }

  /**
   * Stores the query under the constructor's user and the given context type; a later
   * getLastSearch with the same key reads it back.
   */
  public void setLastSearch(int ktyKeyi, String searchQuery) throws ComoException {
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      LastSearch.store(sqlAcc, this.user, new KtyKeyObj(ktyKeyi), searchQuery);
    }
  }
  
  /**
   * Returns the forMAM flag the provider was constructed with.
   */
  public boolean isForMAM() {
    return forMAM;
  }

}
