/*
 * Supplies the database tablespaces table: five columns declared by hand with field types and
 * resource labels, a row accessor over a tablespace value provider, and rows fetched from an
 * Oracle monitor data provider built on the cursor factory. createTable builds on the base table
 * by giving the three byte-count columns comparators from the tablespace transfer object. As in
 * the sessions model, the constructor creates the provider before refreshMasterData, so a row load
 * during that refresh sees it.
 */
package com.drasalor.lago.views.monitor.database;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.database.providers.DatabaseTableSpaceColumnValueProvider;
import com.drasalor.lago.views.monitor.database.providers.MonitorDataProviderOracle;
import com.drasalor.lago.views.monitor.database.providers.MonitorDataProviderVendorSpecific;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseTableSpaceTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseTablespaceViewModel extends TableViewModel<DatabaseTableSpaceTO> {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DATABASE_TABLESPACES_TOOLBAR;
	public static final String VIEW_ID = ConfigurableUiItem.VIEW_DATABASE_TABLESPACES.getId();
	public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");

	/**
	 * Set once in the constructor; getAllItems is its only reader.
	 */
	private final MonitorDataProviderVendorSpecific vendorSpecificDataProvider;

	public DatabaseTablespaceViewModel(IMasterAccessor masterAccessor,
			CMDataSourceAwareCursorFactory cursorFactory, ModelConfigurationAccessor configurationAccessor) {
		super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
		this.vendorSpecificDataProvider = new MonitorDataProviderOracle(cursorFactory);
		refreshMasterData();
	}

	@Override
	protected StructuredDataInfo getStructuredDataInfo() {
		// Starts from an empty, modifiable column list and adds columns one at a time. The string
		// keys given here, such as size, are the ones createTable uses to attach comparators, so
		// renaming a column here means changing it there too.
		StructuredDataInfo structuredDataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, true);
		structuredDataInfo.addColumn("name", FieldTypeEnum.STRING, MonitorViewResId.Column_tableSpaceName);
		structuredDataInfo.addColumn("size", FieldTypeEnum.LONG, MonitorViewResId.Column_size);
		structuredDataInfo.addColumn("bytesUsed", FieldTypeEnum.LONG, MonitorViewResId.Column_spaceUsed);
		structuredDataInfo.addColumn("bytesFree", FieldTypeEnum.LONG, MonitorViewResId.Column_spaceFree);
		structuredDataInfo.addColumn("percentUsed", FieldTypeEnum.DOUBLE, MonitorViewResId.Column_percentUsed);
		return structuredDataInfo;
	}

	@Override
	protected ITablePropertyData<DatabaseTableSpaceTO> createTable() throws ComoException {
		// The base table is built first and the comparators are then set on it; the name and
		// percentUsed columns keep whatever ordering the base table gives them.
		ITablePropertyData<DatabaseTableSpaceTO> table = super.createTable();

		// Each LONG column gets a comparator that takes the locale, looked up by the same key as
		// its column.
		table.setComparator("size", DatabaseTableSpaceTO.getComparator("size", locale));
		table.setComparator("bytesUsed", DatabaseTableSpaceTO.getComparator("bytesUsed", locale));
		table.setComparator("bytesFree", DatabaseTableSpaceTO.getComparator("bytesFree", locale));
		return table;
	}

	@Override
	protected IStructuredSelectPropertyData.IRowDataAccessor<DatabaseTableSpaceTO> getRowDataAccessor() {
		return new DefaultRowAccessor<>(new DatabaseTableSpaceColumnValueProvider());
	}

	@Override
	protected List<DatabaseTableSpaceTO> getAllItems() throws ComoException {
		// Falls back to an empty list when no provider is set; provider exceptions are not caught
		// here.
		return this.vendorSpecificDataProvider != null ? this.vendorSpecificDataProvider.getDatabaseTableSpaces()
				: Collections.<DatabaseTableSpaceTO>emptyList();
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
