/*
 * Backs the monitor table of database user sessions, plugging column definitions, a per-row value
 * accessor and the session list into the shared table view model. Session data always comes from
 * the Oracle-specific provider created in the constructor, which reads through the given cursor
 * factory. The first load is triggered at the end of construction.
 */
package com.drasalor.lago.views.monitor;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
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

    public static final String VIEW_ID = "MonitorDatabaseSessions";
    public static final String TABLE_CONFIG_ID = "MonitorDatabaseSessionsTable";

    private final CMDataSourceAwareCursorFactory cursorFactory;
    private final MonitorDataProviderVendorSpecific vendorSpecificDataProvider;


    public DatabaseSessionsViewModel(//
            IMasterAccessor masterAccessor, //
            CMDataSourceAwareCursorFactory cursorFactory, //
            ModelConfigurationAccessor configurationAccessor //
    ) {
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);

        this.cursorFactory = cursorFactory;
        // The vendor provider is fixed to the Oracle implementation; other databases would need a
        // different provider here.
        this.vendorSpecificDataProvider = new MonitorDataProviderOracle(this.cursorFactory);
        // Runs after both fields are assigned, so overridden methods such as getAllItems see them
        // set if the refresh reaches them.
        refreshMasterData();
    }

    @Override
    protected StructuredDataInfo getStructuredDataInfo() {
        // Every session column enum value is a table column, in declaration order, copied into a
        // modifiable list.
        return new StructuredDataInfo(locale, new ArrayList(Arrays.asList(DatabaseSessionColumnEnum.values())), false, true);
    }

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<DatabaseUserSessionInfoTO> getRowDataAccessor() {
        // Cell values are produced per column by the session value provider, using this view's
        // locale for formatting.
        return new DefaultRowAccessor<>(new DatabaseSessionColumnValueProvider(locale));
    }

    @Override
    protected List<DatabaseUserSessionInfoTO> getAllItems() throws ComoException {
        // Yields an empty list rather than null when no provider is set, so the table shows no
        // rows instead of failing.
        return vendorSpecificDataProvider != null //
                ? vendorSpecificDataProvider.getSessionInfo() //
                : Collections.<DatabaseUserSessionInfoTO> emptyList(); // fallback
    }
}
