/*
 * Backs the article-search table widget with data from the database. preloadArticles turns a
 * search folder into article keys, one per article, and fills a KeyStorage with empty
 * placeholders. loadArticles later fetches full rows for a chosen subset of those keys, together
 * with the requested property values, and turns them into ArtSearchDTOs with display strings. Each
 * database method opens its own cursor from the global context and closes it through
 * try-with-resources, and rethrows ComoException as NxException. The remaining methods delegate to
 * the global context or to UserSettings, keyed by dashboard and widget id.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.LagoUITools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.common.table.items.StorageItemEmpty;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.ArtSearchDTO;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.IdValueDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.search.ISearchfolderContentLoader;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.webservices.common.lfc.article.ArticleTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.article.ArticlesLoader;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ArtSearchTableDataProvider implements IArtSearchTableDataProvider {

	/**
	 * Both ids are used only to restore this widget's UserSettings.
	 */
	private final String dashboardId;
	private final String widgetId;

	public ArtSearchTableDataProvider(String dashboardId, String widgetId) {
		this.dashboardId = dashboardId;
		this.widgetId = widgetId;
	}

	@Override
	public KeyStorage<ArtKeyObj> createKeyStorage() {
		// The storage gets the locale of the global context, not the JVM default locale used for
		// the folder loader below.
		return new KeyStorage<>(LagoGlobalContext.getLocale());
	}

	@Override
	public void preloadArticles(KeyStorage<ArtKeyObj> keyStorage, KatKeyObj projectKey, int searchFolderKey, boolean descending) {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// The folder row is read with key (searchFolderKey, 0); if no row is found, the
			// storage is left untouched.
			HirData folderData = (HirData) DataSetTools.getRow(sqlAccess, new HirKeyObj(searchFolderKey, 0));

			if (folderData != null) {

				ISearchfolderContentLoader folderLoader = new SearchfolderContentLoader(Locale.getDefault(), folderData, LagoGlobalContext.getRightsChecker(),
						new CriteriaContainerLoaderDataProviderLFC(sqlAccess),
						new SearchAndThreadFolderContentDataProviderLFC(sqlAccess, LagoGlobalContext.getRightsChecker(), LagoGlobalContext.getUser().getBnunamc()));

				// retrieve the project variant entity
				KatData projectData = (KatData) DataSetTools.getRow(sqlAccess, projectKey);
				// The project's default variant becomes the only variant filter, so folder content
				// is restricted to that variant.
				KavKeyObj defaultProjectVariant = new KavKeyObj(projectData.getKatkavkeyi());

				SortItemData sortItemData = new SortItemData();
				sortItemData.setField((short) 1);

				folderLoader.setAdditionalFilters(new KavKeyObj[] { defaultProjectVariant }, true, false, false);

				ArtKeyObj[] artKeysToLoad = (ArtKeyObj[]) folderLoader.loadContent(sortItemData);

				HashMap<Integer, ArtKeyObj> shortenArtKeysToLoad = new HashMap<>();

				ArtKeyObj currentArtKeyObj = null;

				// Loop over all articles, but load each one only once
				// use the default variant (from the filter)
				Arrays.sort(artKeysToLoad, Comparator.comparing(ArtKeyObj::getArtkeyi));

				// The map keeps only the first entry seen per article key, so each article appears
				// once. For example, (5,a),(3,b),(5,c) sorts to (3,b),(5,a),(5,c) and leaves
				// 3→(3,b) and 5→(5,a); among equal keys the sort keeps the loader's order.
				for (int i = 0; artKeysToLoad != null && i < artKeysToLoad.length; i++) {
					currentArtKeyObj = artKeysToLoad[i];

					// A fresh key holding only article key and variant key is stored, not the
					// object returned by the loader.
					ArtKeyObj artkey = new ArtKeyObj();
					artkey.setArtkeyi(currentArtKeyObj.getArtkeyi());
					artkey.setArtkavkeyi(currentArtKeyObj.getArtkavkeyi());

					// if entry does not exist, store it to be loaded
					if (shortenArtKeysToLoad.containsKey(artkey.getArtkeyi()) == false) {
						shortenArtKeysToLoad.put(artkey.getArtkeyi(), artkey);
					}
				}

				// The array now follows HashMap iteration order, not the sorted order above.
				artKeysToLoad = shortenArtKeysToLoad.values().toArray(new ArtKeyObj[shortenArtKeysToLoad.values().size()]);

				for (ArtKeyObj key : artKeysToLoad) {
					// Placeholders carry only the key; their rows are filled later through
					// loadArticles.
					keyStorage.add(new StorageItemEmpty<>(key));
				}

			}

		} catch (ComoException e) {
			throw new NxException(e);
		}

	}

	@Override
	public List<ArtSearchDTO> loadArticles(List<ArtKeyObj> artKeys, List<FtyData> propertyTypeDatas) {
		List<ArtSearchDTO> retList = new ArrayList<>();

		// An empty key list returns an empty list without opening a cursor.
		if (!artKeys.isEmpty()) {

			try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {

				ArticlesLoader loader = new ArticlesLoader(sqlAccess, LagoGlobalContext.getMasterAccessor());
				// All row fields of ArticleTableRowFieldsEnum are requested, because every one is
				// copied into the DTO below.
				ArticleTO[] articles = loader.getArticles(artKeys.toArray(new ArtKeyObj[0]), ArticleTableRowFieldsEnum.values());

				// Property values for all keys are fetched in one batch, not once per article.
				Map<ArtKeyObj, Map<FtyKeyObj, AflData>> allProperties = loadProperties(sqlAccess, artKeys, propertyTypeDatas);

				// One DTO is built per article the loader returns, in the loader's order, which
				// need not match artKeys.
				for (ArticleTO article : articles) {
					ArtSearchDTO dto = new ArtSearchDTO();

					dto.setKey(article.getArticleKey());
					dto.setVariantKey(article.getVariantKey());

					dto.setName(article.getArticleName());
					dto.setArtNumber(article.getArticleNumber());
					dto.setOrderNumber(article.getOrderNumber());
					dto.setVariant(article.getVariantStr());
					dto.setType(article.getArticleTypeName());
					dto.setInfo(article.getInfo());
					dto.setProject(article.getCatalogName());

					dto.setValidFrom(article.getValidFromStr());
					dto.setValidTo(article.getValidToStr());
					dto.setDelStatus(article.getDeletionStatusStr());
					dto.setLastChange(article.getLastChange());
					dto.setDepartment(article.getDepartmentName());
					dto.setUserField1(article.getUserfield1());
					dto.setUserField2(article.getUserfield2());
					dto.setUserField3(article.getUserfield3());
					dto.setUserField4(article.getUserfield4());
					dto.setUserField5(article.getUserfield5());
					dto.setUserField6(article.getUserfield6());
					dto.setUserField7(article.getUserfield7());
					dto.setUserField8(article.getUserfield8());
					dto.setUserField9(article.getUserfield9());
					dto.setUserField10(article.getUserfield10());
					dto.setProperties(convertProperties(allProperties, propertyTypeDatas, article));
					retList.add(dto);
				}

			} catch (ComoException e) {
				throw new NxException(e);
			}

		}
		return retList;
	}

	/**
	 * Returns null when no property types are requested. Otherwise it returns one IdValueDTO per
	 * requested type, in the same order, with "" when the article has no value or conversion
	 * fails. The lookup key is rebuilt from article and variant key, so it has to equal the keys
	 * built in loadProperties.
	 */
	private List<IdValueDTO> convertProperties(Map<ArtKeyObj, Map<FtyKeyObj, AflData>> allProperties, List<FtyData> propertyTypeDatas, ArticleTO article) throws ComoException {

		if (propertyTypeDatas != null && !propertyTypeDatas.isEmpty()) {
			List<IdValueDTO> propertyValues = new ArrayList<>();

			Map<FtyKeyObj, AflData> articleProperties = allProperties.get(new ArtKeyObj(article.getArticleKey(), article.getVariantKey()));

			for (FtyData ftyData : propertyTypeDatas) {
				String value = null;

				if (articleProperties != null) {
					AflData aflData = articleProperties.get(ftyData.createKeyObj());

					if (aflData != null) {
						value = getStandardFieldTypeDisplayValue(aflData.getAflfldc(), FieldTypesEnum.getEnum(ftyData.getFtytyps()));
					}
				}

				if (value == null) {
					value = "";
				}

				IdValueDTO tempDto = new IdValueDTO();
				// The id is the property type key as a string, so the table can match values to
				// its columns.
				tempDto.setId(String.valueOf(ftyData.getFtykeyi()));
				tempDto.setValue(value);
				propertyValues.add(tempDto);
			}
			return propertyValues;
		}
		return null;
	}

	/**
	 * This method fetches the requested properties and maps them to their
	 * corresponding article
	 */
	private Map<ArtKeyObj, Map<FtyKeyObj, AflData>> loadProperties(SQLAccess sqlAccess, List<ArtKeyObj> artKeys, List<FtyData> propertyTypeDatas) throws ComoException {
		// Result is keyed by article plus variant, then by property type key; it is empty when
		// either input list is empty.
		Map<ArtKeyObj, Map<FtyKeyObj, AflData>> retPropertiesMap = new HashMap<>();

		if (!artKeys.isEmpty() && (propertyTypeDatas != null && !propertyTypeDatas.isEmpty())) {
			PropertyLoader loader = new PropertyLoader(sqlAccess);
			List<AflData> allProperties = loader.getProperties(artKeys, propertyTypeDatas.stream().map(FtyData::createKeyObj).collect(Collectors.toList()), -1);

			// re-order the properties to an easier accessible format
			for (AflData aflData : allProperties) {
				// Grouping uses article and variant together, so two variants of one article keep
				// separate property maps.
				ArtKeyObj artKey = new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi());

				// fetch the list for the current object
				Map<FtyKeyObj, AflData> map = retPropertiesMap.get(artKey);
				// The first property seen for an article creates its inner map; a second value for
				// the same type replaces the earlier one.
				if (map == null) {
					map = new HashMap<>();
					retPropertiesMap.put(artKey, map);
				}

				// store the found property
				map.put(new FtyKeyObj(aflData.getAflftykeyi()), aflData);
			}

		}

		return retPropertiesMap;
	}

	@Override
	public UserSettings loadUserSettings() {
		// Settings are looked up by this widget's dashboard and widget id.
		return UserSettings.restore(dashboardId, widgetId);
	}

	@Override
	public List<FtyData> getPropertyTypes(List<FtyKeyObj> keys) {
		try {
			List<FtyData> retlist = new ArrayList<>();

			// Property types are resolved within the current project type.
			PropertyTypeAccessor accessor = LagoGlobalContext.getMasterDataAccessor().getPropertyTypes(LagoGlobalContext.getProjectType());

			for (FtyKeyObj key : keys) {
				PropertyType type = accessor.getPropertyType(key);

				// Keys with no matching type are skipped, so the result may be shorter than keys
				// but keeps their order.
				if (type != null) {
					retlist.add(type.getPropertyTypeData());
				}
			}
			return retlist;
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown as NxException.
			throw new NxException(e);
		}
	}

	/**
	 * Char, integer and float values pass through unchanged. Date and datetime values are parsed
	 * from their locale-independent stored form and reformatted for the UI, and money goes through
	 * CMPrice. Any other type, or any exception while converting, yields "".
	 */
	private String getStandardFieldTypeDisplayValue(String dbValue, FieldTypesEnum fieldTypeEnum) {
		String retValue = null;

		try {
			// no conversion for the normal types
			if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldTypeEnum) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldTypeEnum) || FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldTypeEnum)) {
				retValue = dbValue;

			} else if (FieldTypesEnum.FIELDTYPE_DATE.equals(fieldTypeEnum)) {
				Date date = CMDate.stringLocaleIndependentToDate(dbValue);
				retValue = LagoUITools.dateToUIString(date);

			} else if (FieldTypesEnum.FIELDTYPE_DATETIME.equals(fieldTypeEnum)) {
				Date date = CMDate.stringLocaleIndependentToDatetime(dbValue);
				retValue = LagoUITools.dateTimeToUIString(date);

			} else if (FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldTypeEnum)) {
				retValue = CMPrice.convertToRealPrice(dbValue);
			}

		} catch (Throwable ex) {
			// ignore, an empty value is returned instead
		}

		// Null here means either an unhandled field type or a failed conversion.
		if (retValue == null) {
			retValue = "";
		}

		return retValue;
	}

	@Override
	public String createOpenInPimURL(final KatKeyObj projectKey, final ArtKeyObj artKey) {
		try {
			// The URL targets exactly one article; the first three arguments are passed as null.
			return WebModuleURLTools.buildPIMArticleUrl(null, null, null, LagoGlobalContext.getProjectType(), projectKey, Arrays.asList(artKey));
		} catch (Exception e) {
			throw new NxException(e);
		}
	}

	@Override
	public List<ApplicationEnum> getAvailableApplications() {
		// Delegates to the global context with no filtering.
		return LagoGlobalContext.getAvailableApplications();
	}

}
