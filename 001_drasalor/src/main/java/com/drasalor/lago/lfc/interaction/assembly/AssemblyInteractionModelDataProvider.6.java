package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.assembly.lists.SimpleListEntry;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.layout.supplier.DepartmentAnnotation;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.UserfieldsData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserFieldHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.webservices.common.lfc.searchfolder.SearchFolderUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the assembly interaction model. Many calls pass straight to the assembly data supplier.
 * Search folders, campaigns and folder children are loaded through the cursor factory and cached
 * in plain maps for the life of this instance, so later database changes are not seen by it.
 */
public class AssemblyInteractionModelDataProvider
	implements IAssemblyInteractionModelDataProvider {

	private CMCursorFactory cursorFactory;

	private final LagoUser user;
	private final String restServiceUrl;

	private final KtyKeyObj ktyKey;

	private final Locale locale;

	private IAssemblyDataSupplier assemblyDataSupplier;

	private final TableHierarchyBuilder tableHierarchyBuilder;

	private IMasterDataAccessor masterDataAccessor;
	private RightsChecker rightsChecker;
	private final IUncheckedDataSetLoader loader;

	private final IPlaceholderDataProvider placeholderDataProvider;




	@Override
	public TableHierarchyContainer getRasterfields(DokKeyObj dokKey) {
		TableHierarchyContainer tableHierarchyContainer = new TableHierarchyContainer();
		tableHierarchyContainer.addColumn("Page", getResourceText(AssemblyBridgeResId.ColumnTitle_RasterPageNumber, "Page"));
		tableHierarchyContainer.addColumn("Number", getResourceText(AssemblyBridgeResId.ColumnTitle_RasterNumber, "Number"));
		tableHierarchyContainer.addColumn("ElementName", getResourceText(AssemblyBridgeResId.ColumnTitle_ElementName, "Element name"));
		if (LagoFeature.DEPARTMENTS.isVisible()) {
			tableHierarchyContainer.addColumn("Department", getResourceText(AssemblyBridgeResId.ColumnTitle_Department, "Department"));
		}

		List<PrelayoutRasterField> rasterfields = assemblyDataSupplier.getRasterfields(dokKey);
		for (PrelayoutRasterField rasterField : rasterfields) {
			TableHierarchyElement element = new TableHierarchyElement(rasterField.getUniqueId());
			// Absolute page = working page of the document + offset of the raster field. For
			// example, working page 5 with offset 2 gives page 7.
			int rasterfieldPage = assemblyDataSupplier.getWorkingPageFrom(dokKey) + rasterField.getPageOffset();
			element.addContent(String.valueOf(rasterfieldPage));
			element.addContent(String.valueOf(rasterField.getRasterField().getRasterFieldNumber()));

			// Rows without an assigned element show the empty-text placeholder. Only the first
			// assigned element names the row, and it is cast to ProKeyObj.
			String elementName = getResourceText(AssemblyBridgeResId.Text_Empty, "-");
			if (!rasterField.getAssignedElements().isEmpty()) {
				elementName = assemblyDataSupplier.getElementName((ProKeyObj) rasterField.getAssignedElements().get(0));
			}
			element.addContent(elementName);

			// Must use the same feature check as the column setup above. Otherwise each row's
			// content count would not match the column count.
			if (LagoFeature.DEPARTMENTS.isVisible()) {
				int departmentColor = 0;
				String departmentName = getResourceText(AssemblyBridgeResId.Text_Empty, "-");
				// Only positive department IDs count as assigned. Anything else gets the
				// placeholder name and color 0.
				if (0 < rasterField.getDepartmentID()) {
					departmentName = rasterField.getDepartmentName();
					departmentColor = ColorUtils.colorToInt(rasterField.getColor());
				}
				element.addContent(departmentName, String.valueOf(departmentColor));
			}
			tableHierarchyContainer.addElement(element);
		}
		return tableHierarchyContainer;
	}


	@Override
	public List<PrsData> getPrices(ArtKeyObj artKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPrices: " + artKey);

		try {
			PrsData[] prsDatas = placeholderDataProvider.getPrices(List.of(artKey));
			// The returned list is a fixed-size view over the loaded array, so add or remove calls
			// on it fail.
			return Arrays.asList(prsDatas);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	@Override
	public TableHierarchyContainer getPrices(ArtKeyObj artKey, AtyKeyObj atyKeyObj) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPrices: " + artKey);

		try {
			PrsData[] prsDatas = placeholderDataProvider.getPrices(List.of(artKey));
			return getTableHierarchyBuilder().dataSetsToTable(prsDatas, new PrsData(), getPriceColumns(),
					tableHierarchyBuilder.getValueProviderFactory().createPriceValueProvider(atyKeyObj), false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<PrsData> getPrices(List<ArtKeyObj> artKeys) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getPrices: " + artKeys);
		try {
			// The cursor is closed by try-with-resources before the list is returned.
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				PriceLoader priceLoader = new PriceLoader(sqlAcc);
				return Arrays.asList(priceLoader.getAll(artKeys));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public UserfieldsTool2<RfpData> getUserfieldsToolRfp() {
		// Only the AflData tool takes a FtyKeyObj. The other user-field tools pass null for it.
		return UserFieldHelper.getUserFieldsTool(RfpData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), null);
	}

	@Override
	public UserfieldsTool2<AflData> getUserfieldsToolAfl(FtyKeyObj ftyKey) {
		return UserFieldHelper.getUserFieldsTool(AflData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), ftyKey);
	}

	@Override
	public UserfieldsTool2<DokData> getUserfieldsToolDok() {
		return UserFieldHelper.getUserFieldsTool(DokData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), null);
	}

	@Override
	public UserfieldsTool2<DpgData> getUserfieldsToolDpg() {
		return UserFieldHelper.getUserFieldsTool(DpgData.class, masterDataAccessor, ktyKey, locale, assemblyDataSupplier.getPlaceholderDataProvider(), null);
	}

	@Override
	public LagoUser getUser() {
		return user;
	}

	@Override
	public String getRestServiceUrl() {
		return restServiceUrl;
	}

	@Override
	public Collection<IPropertyData<?>> getUserProperties(List<String> list, List<DataSet> contextDatas, List<DataSetKey> contextKeys) {
		return UserFieldHelper.createProperties(list, masterDataAccessor, ktyKey, locale,
				assemblyDataSupplier.getPlaceholderDataProvider(), contextDatas, contextKeys);
	}

	@Override
	public UserfieldsData<RfpData> getRasterUserfields(String rasterfieldId, DokKeyObj dokKey) {
		return assemblyDataSupplier.getRasterUserfields(rasterfieldId, dokKey);
	}

	@Override
	public TableHierarchyContainer getDepartmentAnnotations(DokKeyObj currentDocumentKey) {
		try {
			// Without a KtyKeyObj this returns null rather than an empty container, so callers
			// must check for null.
			if (null == ktyKey) {
				return null;
			}

			IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(ktyKey);
			Collection<DdaData> annotations = assemblyDataSupplier.getDepartmentAnnotations(currentDocumentKey);
			TableHierarchyContainer container = new TableHierarchyContainer();
			container.addColumn("Department", getResourceText(AssemblyBridgeResId.ColumnTitle_Department, "Department"));

			for (DdaData ddaData : annotations) {
				// Each annotation's department is looked up by its department key. The row key is
				// the encoded department key, and the color is passed alongside the name.
				DepData department = departmentAccessor.getDepartment(new DepKeyObj(ddaData.getDdadepkeyi()), null);
				TableHierarchyElement element = new TableHierarchyElement(AssemblyInteractionModelTools.encodeDepartmentKey(department.createKeyObj()));
				element.addContent(getStringFieldContent("depbezc", department), String.valueOf(department.getDepcoli()));
				container.addElement(element);
			}
			return container;
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public DepartmentAnnotation getDepartmentAnnotation(DepKeyObj depKey, DokKeyObj currentDocumentKey) {
		return assemblyDataSupplier.getDepartmentAnnotation(depKey, currentDocumentKey);
	}

	@Override
	public void changeDepartmentAnnotation(DokKeyObj dokKey, DepKeyObj depKey, String text) {
		assemblyDataSupplier.changeDepartmentAnnotation(dokKey, depKey, text);
	}

	@Override
	public void changeRasterUserfields(String rasterfieldId, RfpData rfpData) {
		assemblyDataSupplier.changeRasterUserfields(rasterfieldId, rfpData);
	}

	@Override
	public void changeRasterFieldNumberSequentially(String firstRasterFieldId, short number) {
		assemblyDataSupplier.changeRasterFieldNumberSequentially(firstRasterFieldId, number);
	}

	@Override
	public Map<Integer, DpgData> getPages(DokKeyObj dokKey) {
		return assemblyDataSupplier.getPages(dokKey);
	}

	@Override
	public String getPageLayoutName(DokKeyObj dokKey, int absPageNumber) {
		return assemblyDataSupplier.getPageLayoutName(dokKey, absPageNumber);
	}

	@Override
	public DokData getDocument(DokKeyObj dokKey) {
		return assemblyDataSupplier.getDocument(dokKey);
	}

	/**
	 * Cached per catalog key. Rights are checked only on the first load for a key. If loading
	 * throws, computeIfAbsent stores nothing, so the next call tries again.
	 */
	private final Map<KatKeyObj, HirData[]> projectArticleFolders = new HashMap<>();

	private HirData[] loadProjectArticleFolders(KatKeyObj katKey) {
		return projectArticleFolders.computeIfAbsent(katKey, k -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					HirLoader hirLoader = new HirLoader(sqlAcc);

					SortItemData sortItem = new SortItemData();
					sortItem.setField((short) 1);

					HirKeyObj[] hirFolderKeys;
					// Users who may edit all search folders get the root folders of every user.
					// Everyone else only gets folders for their own user name.
					if (rightsChecker.mayAddOrEditAllSearchfolders()) {
						hirFolderKeys = hirLoader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_ARTICLEFOLDER, null, new SortItemData[]{sortItem});
					} else {
						hirFolderKeys = hirLoader.getRootKeysForDest(user.getName(), HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_ARTICLEFOLDER, null, new SortItemData[]{sortItem});
					}
					return (HirData[]) loader.loadAll(hirFolderKeys, HirData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public List<SimpleListEntry<HirData>> getArticleSearchFolders(KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getArticleSearchFolders: " + katKey);
		HirData[] hirDatas = loadProjectArticleFolders(katKey);
		List<SimpleListEntry<HirData>> retList = new ArrayList<>();
		for (HirData hirData : hirDatas) {
			retList.add(new SimpleListEntry<>(hirData.getHirbezc(), hirData));
		}
		return retList;
	}

	/**
	 * Same caching and rights rule as the article folders, but for product folders.
	 */
	private final Map<KatKeyObj, HirData[]> projectElementFolders = new HashMap<>();

	private HirData[] loadProjectElementFolders(KatKeyObj katKey) {
		return projectElementFolders.computeIfAbsent(katKey, k -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					HirLoader hirLoader = new HirLoader(sqlAcc);

					SortItemData sortItem = new SortItemData();
					sortItem.setField((short) 1);

					HirKeyObj[] hirFolderKeys;
					if (rightsChecker.mayAddOrEditAllSearchfolders()) {
						hirFolderKeys = hirLoader.getRootKeysForDest(HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_PRODUCTFOLDER, null, new SortItemData[]{sortItem});
					} else {
						hirFolderKeys = hirLoader.getRootKeysForDest(user.getName(), HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), HirDestinationTypeEnum.DEST_PRODUCTFOLDER, null, new SortItemData[]{sortItem});
					}
					return (HirData[]) loader.loadAll(hirFolderKeys, HirData.class);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public List<SimpleListEntry<HirData>> getElementSearchFolders(KatKeyObj katKey) {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getElementSearchFolders: " + katKey);
		HirData[] hirDatas = loadProjectElementFolders(katKey);
		List<SimpleListEntry<HirData>> retList = new ArrayList<>();
		for (HirData hirData : hirDatas) {
			retList.add(new SimpleListEntry<>(hirData.getHirbezc(), hirData));
		}
		return retList;
	}


	/**
	 * Cached per KtyKeyObj for the life of this instance. A failed load leaves no entry, so it is
	 * tried again on the next call.
	 */
	private final Map<KtyKeyObj, SaiData[]> seasons = new HashMap<>();

	private SaiData[] loadCampigns(KtyKeyObj ktyKey) {
		return seasons.computeIfAbsent(ktyKey, k -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					// A cluster list is passed only when the clusters feature is visible and the
					// user may not see all clusters. Otherwise null is passed.
					CltKeyObj[] clusters =
							LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters() ? rightsChecker.getAccessibleClusters() : null;

					SeasonLoader seasonLoader = new SeasonLoader(sqlAcc, Locale.getDefault());
					return seasonLoader.getAllSeasons(this.ktyKey, clusters);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public List<SimpleListEntry<SaiKeyObj>> getCampaigns() {
		Logger.APPLICATION.trace(getClass().getSimpleName() + ".getCampaigns");
		List<SimpleListEntry<SaiKeyObj>> retList = new ArrayList<>();
		for (SaiData saiData : loadCampigns(ktyKey)) {
			retList.add(new SimpleListEntry<>(saiData.getSaibezc(), saiData.createKeyObj()));
		}
		return retList;
	}


	/**
	 * Cached per folder key. A folder's children are loaded only once per instance.
	 */
	private final Map<HirKeyObj, HirKeyObj[]> folderChildren = new HashMap<>();

	private HirKeyObj[] getChildren(HirKeyObj hirKey) {
		return folderChildren.computeIfAbsent(hirKey, h -> {
			try {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

					HirLoader hirLoader = new HirLoader(sqlAcc);

					// A null user name is passed for users with rights on all search folders.
					// Otherwise the children are looked up with the current user's name.
					String userName = rightsChecker.mayAddOrEditAllSearchfolders() ? null : user.getName();

					return hirLoader.getChildrenKeys(userName, hirKey.getHirkeyi(), null, null);
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public boolean isHierachicalSearchFolder(HirKeyObj hirKey) {
		// A threading folder counts as hierarchical without its children being loaded.
		if (isThreadingFolder(hirKey)) {
			return true;
		}
		HirKeyObj[] hirFolderKeys = getChildren(hirKey);
		// Null or empty child arrays both mean the folder is not hierarchical.
		return null != hirFolderKeys && 0 < hirFolderKeys.length;
	}

	@Override
	public boolean isThreadingFolder(HirKeyObj hirKey) {
		HirData hirData = (HirData) loader.load(hirKey);
		return SearchFolderUtil.isThreading(hirData);
	}

	@Override
	public TableHierarchyContainer getAdditionalDepartments(String currentRasterfield) {
		Collection<MDepartment> departments = assemblyDataSupplier.getAdditionalDepartments(currentRasterfield);
		TableHierarchyContainer container = new TableHierarchyContainer();
		container.addColumn("Department", getResourceText(AssemblyBridgeResId.ColumnTitle_Department, "Department"));
		for (MDepartment department : departments) {
			// The row key is the department ID as a decimal string. removeAdditionalDepartment
			// parses it back.
			TableHierarchyElement element = new TableHierarchyElement(String.valueOf(department.getID()));
			element.addContent(department.getName(), String.valueOf(department.getColor()));
			container.addElement(element);
		}
		return container;
	}

	@Override
	public void removeAdditionalDepartment(String currentRasterfield, String rowKey) {
		// rowKey must be an int string as produced by getAdditionalDepartments. Anything else
		// throws NumberFormatException.
		assemblyDataSupplier.removeAdditionalDepartment(currentRasterfield, Integer.parseInt(rowKey));
	}
}
