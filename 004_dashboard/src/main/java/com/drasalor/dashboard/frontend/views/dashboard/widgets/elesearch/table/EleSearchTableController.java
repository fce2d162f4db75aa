/*
 * Drives a paged table of elements found by a search. Columns are registered once in the
 * constructor, the full key list is loaded in preload, and each page turns a slice of those keys
 * into rows. The data provider supplies the key storage, the user settings (project and search
 * folder), element loading, the available applications and the PIM link. Property columns are
 * discovered at setup, and the sorted list is kept in a field that getPageImpl passes to the
 * provider and createRow uses to fill the matching cells. Pages read keys only from the storage
 * that preload fills, so preload has to run first.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.EleSearchDTO;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.IdValueDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.dashboard.nxconnector.controller.NxLagoTableController;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeHelper;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class EleSearchTableController extends NxLagoTableController<EleSearchDTO>
{
	/**
	 * Page size used both for the table's paging and for slicing keys in getPageImpl; the two uses
	 * must stay equal or table pages and key slices would no longer line up.
	 */
	private final static int ROWS_PER_PAGE = 20;

	private final IEleSearchTableDataProvider dataProvider;
	private final KeyStorage<ProKeyObj> keyStorage;
	private final UserSettings settings;
	/**
	 * Set during init by addPropertiesColumns and not changed afterwards; its order is the order
	 * of the property columns.
	 */
	private List<PtyData> propertyTypeDatas;

	/**
	 * Key storage and settings are taken from the provider once and reused by every preload and
	 * page request; init then registers all columns.
	 */
	public EleSearchTableController(final IEleSearchTableDataProvider dataProvider)
	{
		this.dataProvider = dataProvider;
		this.keyStorage = dataProvider.createKeyStorage();
		this.settings = this.dataProvider.loadUserSettings();
		init();
	}

	@Override
	protected void init()
	{
		// Actions is added without a resource id because its descriptor already has a fixed title;
		// every other fixed column gets its title from the resource id passed with it.
		addColumn(EleSearchTableColumns.Actions);
		addColumn(EleSearchTableColumns.Name, ElementListResId.ColumnName);
		addColumn(EleSearchTableColumns.Variant, ElementListResId.ColumnCatalogVariant);
		addColumn(EleSearchTableColumns.Type, ElementListResId.ColumnElementType);
		addColumn(EleSearchTableColumns.Info, ElementListResId.ColumnInfo);
		addColumn(EleSearchTableColumns.WpFrom, ElementListResId.ColumnWpfrom);
		addColumn(EleSearchTableColumns.WpTo, ElementListResId.ColumnWpto);
		addColumn(EleSearchTableColumns.Project, ElementListResId.ColumnCatalog);
		addColumn(EleSearchTableColumns.ValidFrom, ElementListResId.ColumnValidfrom);
		addColumn(EleSearchTableColumns.ValidTo, ElementListResId.ColumnValidto);
		addColumn(EleSearchTableColumns.DelStatus, ElementListResId.ColumnDeletionStatus);
		addColumn(EleSearchTableColumns.LastChange, ElementListResId.ColumnModificationDate);
		addColumn(EleSearchTableColumns.UserField1, ElementListResId.ColumnUserField1);
		addColumn(EleSearchTableColumns.UserField2, ElementListResId.ColumnUserField2);
		addColumn(EleSearchTableColumns.UserField3, ElementListResId.ColumnUserField3);
		addColumn(EleSearchTableColumns.UserField4, ElementListResId.ColumnUserField4);
		addColumn(EleSearchTableColumns.UserField5, ElementListResId.ColumnUserField5);
		addColumn(EleSearchTableColumns.UserField6, ElementListResId.ColumnUserField6);
		addColumn(EleSearchTableColumns.UserField7, ElementListResId.ColumnUserField7);
		addColumn(EleSearchTableColumns.UserField8, ElementListResId.ColumnUserField8);
		addColumn(EleSearchTableColumns.UserField9, ElementListResId.ColumnUserField9);
		addColumn(EleSearchTableColumns.UserField10, ElementListResId.ColumnUserField10);
		// Property columns are added after all fixed columns.
		addPropertiesColumns();

		setRowsPerPage(ROWS_PER_PAGE);
	}

	private void addPropertiesColumns()
	{
		try
		{
			// The set of property types depends on the current project type taken from the global
			// context.
			GenericPropertyTypeAccessor accessor = LagoGlobalContext.getMasterDataAccessor()
					.getGenericPropertyTypes(LagoGlobalContext.getProjectType());
			// Sorting by getPtybezc, the same text used as column title, orders the property
			// columns by natural String order of their titles, so "Weight" and "Color" appear as
			// "Color" then "Weight". toList returns an unmodifiable list.
			this.propertyTypeDatas = Stream.of(accessor.getProperties()) //
					.map(propertyType -> propertyType.getPropertyTypeData()) //
					.sorted(Comparator.comparing(PtyData::getPtybezc)) //
					.toList();

			for (final PtyData type : this.propertyTypeDatas)
			{
				addColumn(EleSearchTableColumns.createPropertyColumn(type));
			}
		}
		catch (Exception e)
		{
			// Any failure here, including a null title met during sorting, is rethrown as
			// NxException. It must be unchecked since the method declares no throws, so it aborts
			// construction.
			throw new NxException(e);
		}
	}

	@Override
	protected void preloadImpl()
	{
		// Fills the key storage with the keys found for the project and search folder held in the
		// user settings.
		this.dataProvider.preloadElements(keyStorage, //
				settings.getProject(), //
				settings.getSearchFolder(), //
				false);

		this.keyStorage.sort(false);
		// The row count is taken from the storage after sorting, so paging covers every stored
		// key.
		setRowsNumber(keyStorage.size());
	}

	@Override
	protected List<NxTableRow<EleSearchDTO>> getPageImpl(int page)
	{
		// Only the keys of the requested page are loaded in full, so each page costs one provider
		// call for that page's keys, and the property types are passed along so their values come
		// back with the elements.
		List<ProKeyObj> tempProKeys = this.keyStorage.getKeysForPage(page, ROWS_PER_PAGE);
		List<EleSearchDTO> elements = this.dataProvider.loadElements(tempProKeys, this.propertyTypeDatas);
		// Rows keep the order of the list returned by the provider.
		return elements.stream().map(this::createRow).toList();
	}

	/**
	 * The row id is built from the element key and variant key, the same pair used for the PIM
	 * link. Fixed cells come straight from the DTO getters. The Actions and property cells are
	 * only set when their conditions hold.
	 */
	private NxTableRow<EleSearchDTO> createRow(final EleSearchDTO element)
	{
		// Static Columns
		NxTableRow<EleSearchDTO> row = new NxTableRow<EleSearchDTO>(LagoIdTools.toId(//
				new ProKeyObj(element.getKey(), element.getVariantKey())));
		row.setData(element);
		row.addValue(EleSearchTableColumns.Name, element.getName());
		row.addValue(EleSearchTableColumns.WpFrom, element.getWpFrom());
		row.addValue(EleSearchTableColumns.WpTo, element.getWpTo());
		row.addValue(EleSearchTableColumns.Variant, element.getVariant());
		row.addValue(EleSearchTableColumns.Type, element.getType());
		row.addValue(EleSearchTableColumns.Info, element.getInfo());
		row.addValue(EleSearchTableColumns.Project, element.getProject());
		row.addValue(EleSearchTableColumns.ValidFrom, element.getValidFrom());
		row.addValue(EleSearchTableColumns.ValidTo, element.getValidTo());
		row.addValue(EleSearchTableColumns.DelStatus, element.getDelStatus());
		row.addValue(EleSearchTableColumns.LastChange, element.getLastChange());
		row.addValue(EleSearchTableColumns.UserField1, element.getUserField1());
		row.addValue(EleSearchTableColumns.UserField2, element.getUserField2());
		row.addValue(EleSearchTableColumns.UserField3, element.getUserField3());
		row.addValue(EleSearchTableColumns.UserField4, element.getUserField4());
		row.addValue(EleSearchTableColumns.UserField5, element.getUserField5());
		row.addValue(EleSearchTableColumns.UserField6, element.getUserField6());
		row.addValue(EleSearchTableColumns.UserField7, element.getUserField7());
		row.addValue(EleSearchTableColumns.UserField8, element.getUserField8());
		row.addValue(EleSearchTableColumns.UserField9, element.getUserField9());
		row.addValue(EleSearchTableColumns.UserField10, element.getUserField10());

		// Optional Columns
		if (this.dataProvider.getAvailableApplications().contains(ApplicationEnum.PIM))
		{
			// Without PIM among the available applications, the Actions cell gets no value.
			row.addValue(EleSearchTableColumns.Actions, //
					this.createOpenInPimButtonData(new ProKeyObj(element.getKey(), element.getVariantKey())));
		}
		// Skips the property block when no property types exist, since there are then no property
		// columns to fill.
		if ((this.propertyTypeDatas != null) && !this.propertyTypeDatas.isEmpty())
		{
			// Property values are indexed by id so each column lookup is a single map access.
			final Map<Integer, String> valuesMap = new HashMap<Integer, String>();
			for (final IdValueDTO item : element.getProperties())
			{
				// If two entries share an id, the later one wins because put replaces the earlier
				// value.
				valuesMap.put(Integer.valueOf(item.getId()), item.getValue());
			}
			// Iterating the stored types rather than the element's own properties gives a value
			// for every property column; a type the element has no entry for gets null from the
			// map.
			for (final PtyData type : this.propertyTypeDatas)
			{
				// The descriptor is rebuilt from the same PtyData, so its id matches the column
				// registered in addPropertiesColumns.
				row.addValue(EleSearchTableColumns.createPropertyColumn(type), valuesMap.get(type.getPtykeyi()));
			}
		}

		return row;
	}

	private String createOpenInPimButtonData(final ProKeyObj elementKey)
	{
		// The button data combines the icon path, the PIM frontend id, the provider-built URL for
		// this project and element, and the localized OpenInPim text.
		return NxTableColumnTypeHelper.buildIconButtonToOpenInModule(//
				"dashboard/openInPIM.svg#LAGO", //
				ApplicationEnum.PIM.getFrontenId(), //
				this.dataProvider.createOpenInPimURL(settings.getProject(), elementKey), //
				getText(DashboardWidgetsResId.OpenInPim), //
				true);
	}
}
