/*
 * Supplies the database sessions table with its columns, cell values and rows. Columns come from
 * every constant of the session column enum. Cells are read through a row accessor that wraps a
 * locale-aware value provider. Rows come from an Oracle monitor data provider built on the given
 * cursor factory. The constructor sets the provider before calling refreshMasterData, so any row
 * load that refresh triggers finds it in place.
 */
package com.drasalor.lago.views.monitor.database;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.database.enums.DatabaseSessionColumnEnum;
import com.drasalor.lago.views.monitor.database.providers.DatabaseSessionColumnValueProvider;
import com.drasalor.lago.views.monitor.database.providers.MonitorDataProviderOracle;
import com.drasalor.lago.views.monitor.database.providers.MonitorDataProviderVendorSpecific;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.DatabaseUserSessionInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DatabaseSessionsViewModel extends TableViewModel<DatabaseUserSessionInfoTO> {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DATABASE_SESSIONS_TOOLBAR;
	public static final String VIEW_ID = ConfigurableUiItem.VIEW_DATABASE_SESSIONS.getId();
	public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");

	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final MonitorDataProviderVendorSpecific vendorSpecificDataProvider;

	public DatabaseSessionsViewModel(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory,
			ModelConfigurationAccessor configurationAccessor) {
		super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
		this.cursorFactory = cursorFactory;
		// The provider is fixed to the Oracle implementation, and every session query in this
		// model goes through it.
		this.vendorSpecificDataProvider = new MonitorDataProviderOracle(this.cursorFactory);
		refreshMasterData();
	}

	@Override
	protected StructuredDataInfo getStructuredDataInfo() {
		// Copying the Arrays.asList view into an ArrayList gives a resizable list, since
		// Arrays.asList alone is fixed in size.
		return new StructuredDataInfo(locale , new ArrayList<>(Arrays.asList(DatabaseSessionColumnEnum.values()))
				, false, true);
	}

	@Override
	protected IStructuredSelectPropertyData.IRowDataAccessor<DatabaseUserSessionInfoTO> getRowDataAccessor() {
		return new DefaultRowAccessor<>(new DatabaseSessionColumnValueProvider(locale));
	}

	@Override
	protected List<DatabaseUserSessionInfoTO> getAllItems() throws ComoException {
		// Returns an empty list instead of null when no provider is set, so this method never
		// returns null; any ComoException thrown by the provider passes through uncaught.
		return this.vendorSpecificDataProvider != null ? this.vendorSpecificDataProvider.getSessionInfo()
				: Collections.<DatabaseUserSessionInfoTO>emptyList();
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
