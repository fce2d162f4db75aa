/*
 * Backs the element-search table widget by turning a search folder into a list of element keys,
 * then loading display rows for the keys the table asks for. preloadElements runs the folder
 * search and fills a KeyStorage with empty placeholders, one per element key. loadElements later
 * takes a subset of those keys and builds one EleSearchDTO per loaded element, with the requested
 * generic property values attached. Each of these methods opens its own cursor from the global
 * context and closes it before returning. The dashboard and widget ids are only used to restore
 * the saved user settings.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.table;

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
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.EleSearchDTO;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.IdValueDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.search.ISearchfolderContentLoader;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.webservices.common.lfc.element.ElementTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.element.ElementsLoader;
import com.drasalor.webservices.common.transfers.objects.ElementTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EleSearchTableDataProvider implements IEleSearchTableDataProvider {

	/**
	 * Together with widgetId, selects which stored UserSettings loadUserSettings restores.
	 */
	private final String dashboardId;
	private final String widgetId;

	public EleSearchTableDataProvider(String dashboardId, String widgetId) {
		this.dashboardId = dashboardId;
		this.widgetId = widgetId;
	}

	@Override
	public KeyStorage<ProKeyObj> createKeyStorage() {
		// The storage is created with the current UI locale from the global context.
		return new KeyStorage<>(LagoGlobalContext.getLocale());
	}

	@Override
	public void preloadElements(KeyStorage<ProKeyObj> keyStorage, KatKeyObj projectKey, int searchFolderKey, boolean descending) {
		// If the folder row does not exist, nothing is added and the storage is left unchanged.
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			HirData folderData = DataSetTools.getRow(sqlAccess, new HirKeyObj(searchFolderKey, 0));
			if (folderData != null) {
				ISearchfolderContentLoader folderLoader = new SearchfolderContentLoader(
						Locale.getDefault(),
						folderData,
						LagoGlobalContext.getRightsChecker(),
						new CriteriaContainerLoaderDataProviderLFC(sqlAccess),
						new SearchAndThreadFolderContentDataProviderLFC(sqlAccess, LagoGlobalContext.getRightsChecker(), LagoGlobalContext.getUser().getBnunamc()));

				KatData projectData = DataSetTools.getRow(sqlAccess, projectKey);
				KavKeyObj defaultProjectVariant = new KavKeyObj(projectData.getKatkavkeyi());
				// Set the sorting
				SortItemData sortItemData = new SortItemData();
				sortItemData.setField((short) 2);
				// Restricts the search result to the project's default variant, read from the
				// project row just above.
				folderLoader.setAdditionalFilters(new KavKeyObj[]{defaultProjectVariant}, true, false, false);

				final ProKeyObj[] proKeysToLoad = (ProKeyObj[]) folderLoader.loadContent(sortItemData);

				HashMap<Integer, ProKeyObj> shortenProKeysToLoad = new HashMap<Integer, ProKeyObj>();

				ProKeyObj currentProKeyObj = null;
				// Sorting by element key before the de-duplication below means entries for one key
				// are adjacent; the sort is stable, so the loader's order among equal keys is
				// kept.
				Arrays.sort(proKeysToLoad, Comparator.comparing(ProKeyObj::getProkeyi));

				for (int i = 0; proKeysToLoad != null && i < proKeysToLoad.length; i++) {
					currentProKeyObj = proKeysToLoad[i];

					// Only the element key and variant key are copied into a fresh key object, so
					// the placeholders carry no other loader data.
					ProKeyObj artkey = new ProKeyObj();
					artkey.setProkeyi(currentProKeyObj.getProkeyi());
					artkey.setProkavkeyi(currentProKeyObj.getProkavkeyi());

					// Keeps the first entry per element key. For example, loaded keys (5,a),
					// (3,b), (5,c) sort to (3,b), (5,a), (5,c), and the map keeps 3→b and 5→a.
					if (!shortenProKeysToLoad.containsKey(Integer.valueOf(artkey.getProkeyi()))) {
						shortenProKeysToLoad.put(artkey.getProkeyi(), artkey);
					}
				}
				ProKeyObj[] proKeysToLoad2 = shortenProKeysToLoad.values().toArray(new ProKeyObj[shortenProKeysToLoad.values().size()]);

				for (final ProKeyObj key : proKeysToLoad2) {
					// Each key is stored as an empty item; row content is filled later through
					// loadElements.
					keyStorage.add(new StorageItemEmpty<>(key));
				}
			}
		} catch (ComoException e) {
			// The checked ComoException is rethrown unchecked as NxException, as in the other
			// methods here.
			throw new NxException(e);
		}
	}

	@Override
	public List<EleSearchDTO> loadElements(List<ProKeyObj> proKeys, List<PtyData> propertyTypeDatas) {
		List<EleSearchDTO> retList = new ArrayList<>();
		// An empty key list returns an empty list without opening a cursor.
		if (!proKeys.isEmpty()) {
			try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
						LagoGlobalContext.getCursorFactory(),
						LagoGlobalContext.getMasterDataAccessor());
				ElementsLoader loader = new ElementsLoader(sqlAccess, LagoGlobalContext.getMasterAccessor(), placeholderDataProvider);

				// All element table row fields are requested, so every value copied into the DTO
				// below is available.
				ElementTO[] products = loader.getElements(proKeys.toArray(new ProKeyObj[0]), ElementTableRowFieldsEnum.values());
				// Properties for all keys are fetched up front so each product only needs map
				// lookups in convertProperties.
				Map<ProKeyObj, Map<PtyKeyObj, PflData>> allProperties = loadProperties(sqlAccess, proKeys, propertyTypeDatas);

				for (ElementTO product : products) {
					EleSearchDTO dto = new EleSearchDTO();
					dto.setKey(product.getElementKey());
					dto.setVariantKey(product.getVariantKey());
					dto.setName(product.getName());
					dto.setVariant(product.getVariantName());
					dto.setType(product.getElementTypeName());
					// Page numbers are turned into strings for the transport object.
					dto.setWpFrom(String.valueOf(product.getFromPage()));
					dto.setWpTo(String.valueOf(product.getToPage()));
					dto.setInfo(product.getInfo());
					dto.setProject(product.getCatalogName());
					dto.setValidFrom(product.getValidFromStr());
					dto.setValidTo(product.getValidToStr());
					dto.setDelStatus(product.getDeletionStatusStr());
					dto.setLastChange(product.getLastChange());
					dto.setUserField1(product.getUserfield1());
					dto.setUserField2(product.getUserfield2());
					dto.setUserField3(product.getUserfield3());
					dto.setUserField4(product.getUserfield4());
					dto.setUserField5(product.getUserfield5());
					dto.setUserField6(product.getUserfield6());
					dto.setUserField7(product.getUserfield7());
					dto.setUserField8(product.getUserfield8());
					dto.setUserField9(product.getUserfield9());
					dto.setUserField10(product.getUserfield10());
					dto.setProperties(convertProperties(allProperties, propertyTypeDatas, product));
					retList.add(dto);
				}

			} catch (ComoException e) {
				throw new NxException(e);
			}
		}

		return retList;
	}

	/**
	 * Returns null, not an empty list, when no property types are requested. Otherwise it returns
	 * one entry per requested type, in the order given, with the property type key as id and an
	 * empty string when the element has no value or conversion fails.
	 */
	private List<IdValueDTO> convertProperties(Map<ProKeyObj, Map<PtyKeyObj, PflData>> allProperties, List<PtyData> propertyTypeDatas, ElementTO product) throws ComoException {
		if (propertyTypeDatas == null || propertyTypeDatas.isEmpty()) {
			return null;
		} else {
			List<IdValueDTO> propertyValues = new ArrayList<>();
			// Looked up with a key built from element key and variant key, matching the key
			// loadProperties builds from each property row's object and variant keys.
			Map<PtyKeyObj, PflData> elementProperties = allProperties.get(new ProKeyObj(product.getElementKey(), product.getVariantKey()));

			for (PtyData ptyData : propertyTypeDatas) {
				String value = null;
				if (elementProperties != null) {
					PflData pflData = elementProperties.get(ptyData.createKeyObj());
					if (pflData != null) {
						value = getStandardFieldTypeDisplayValue(pflData.getPflfldc(), FieldTypesEnum.getEnum(ptyData.getPtytyps()));
					}
				}

				if (value == null) {
					value = "";
				}
				IdValueDTO tempDto = new IdValueDTO();
				tempDto.setId(String.valueOf(ptyData.getPtykeyi()));
				tempDto.setValue(value);
				propertyValues.add(tempDto);
			}
			return propertyValues;
		}

	}

	/**
	 * Issues one property query per requested type, covering all given element keys at once. It
	 * groups the rows first by element and variant, then by property type key. If two rows share
	 * the same element, variant and type, the later one wins.
	 */
	private Map<ProKeyObj, Map<PtyKeyObj, PflData>> loadProperties(SQLAccess sqlAccess, List<ProKeyObj> proKeys, List<PtyData> propertyTypeDatas) throws ComoException {
		Map<ProKeyObj, Map<PtyKeyObj, PflData>> retPropertiesMap = new HashMap<>();
		if (!proKeys.isEmpty() && (propertyTypeDatas != null && !propertyTypeDatas.isEmpty())) {
			GenericPropertyLoader loader = new GenericPropertyLoader(sqlAccess);

			for (PtyData ptyData : propertyTypeDatas) {
				PflData[] allProperties = loader.getGenericProperties(proKeys.toArray(new ProKeyObj[0]), ptyData.createKeyObj());
				for (PflData pflData : allProperties) {
					ProKeyObj proKey = new ProKeyObj(pflData.getPflobjkeyi(), pflData.getPflvarkeyi());
					Map<PtyKeyObj, PflData> map = retPropertiesMap.get(proKey);
					if (map == null) {
						map = new HashMap<>();
						retPropertiesMap.put(proKey, map);
					}
					map.put(new PtyKeyObj(pflData.getPflptykeyi()), pflData);
				}
			}
		}
		return retPropertiesMap;
	}

	@Override
	public UserSettings loadUserSettings() {
		return UserSettings.restore(dashboardId, widgetId);
	}

	@Override
	public List<PtyData> getPropertyTypes(List<PtyKeyObj> keys) {
		try {
			List<PtyData> retlist = new ArrayList<>();
			GenericPropertyTypeAccessor accessor = LagoGlobalContext.getMasterDataAccessor().getGenericPropertyTypes(LagoGlobalContext.getProjectType());
			for (PtyKeyObj key : keys) {
				GenericPropertyType type = accessor.getPropertyType(key);
				if (type != null) {
					retlist.add(type.getPropertyTypeData());
				}
			}
			return retlist;
		} catch (Exception e) {
			throw new NxException(e);
		}
	}

	/**
	 * Converts a stored property string into display text according to its field type. Text and
	 * number types pass through; dates and date-times are parsed locale-independently and
	 * formatted for the UI; money is converted with CMPrice. Any other type, or any exception
	 * during conversion, yields an empty string rather than null.
	 */
	private String getStandardFieldTypeDisplayValue(String dbValue, FieldTypesEnum fieldTypeEnum) {

		String retValue = null;
		try {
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

		} catch (Exception e) {
			// intentionally Ignored
		}

		if (retValue == null) {
			retValue = "";
		}

		return retValue;
	}

	@Override
	public String createOpenInPimURL(final KatKeyObj projectKey, final ProKeyObj proKey) {
		try {
			// Only the project type, project key and a single element key are filled in; the first
			// three arguments are passed as null.
			return WebModuleURLTools.buildPIMElementUrl(null, null, null, LagoGlobalContext.getProjectType(), projectKey, Arrays.asList(proKey));
		} catch (Exception e) {
			throw new NxException(e);
		}
	}

	@Override
	public List<ApplicationEnum> getAvailableApplications() {
		return LagoGlobalContext.getAvailableApplications();
	}
}
