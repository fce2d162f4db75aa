/*
 * Supplies the SQL statistics table, whose columns and rows both depend on one filter value kept
 * in the user's monitor configuration. The constructor loads that configuration, builds a toolbar
 * combo box that lists every statistics kind and preselects the stored one, and then refreshes.
 * getStructuredDataInfo and getAllItems each read the filter from the shared config, defaulting to
 * Selects, to pick a column set and the matching provider query. When the user picks another
 * entry, filterChanged writes it into the config, stores the settings and refreshes again.
 */
package com.drasalor.lago.views.monitor.database;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsColumnEnum;
import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsEnum;
import com.drasalor.lago.views.monitor.database.providers.MonitorDataProviderOracle;
import com.drasalor.lago.views.monitor.database.providers.MonitorDataProviderVendorSpecific;
import com.drasalor.lago.views.monitor.database.providers.SqlStatisticsColumnValueProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.SqlStatisticsTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SqlStatisticsViewModel extends TableViewModel<SqlStatisticsTO> {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID
			= ConfigurableUiItem.SUBGROUP_DATABASE_SQL_STATISTICS_TOOLBAR;
	public static final String VIEW_ID = ConfigurableUiItem.VIEW_DATABASE_SQL_STATISTICS.getId();
	public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
	public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, "Filter");

	private final MonitorDataProviderVendorSpecific vendorSpecificDataProvider;
	private final UserConfigDataProvider userConfigDataProvider;
	/**
	 * Shared mutable state: it is read when building the combo box, choosing columns and loading
	 * rows, and written by filterChanged.
	 */
	private final MonitorUserConfig userConfig;

	public SqlStatisticsViewModel(IMasterAccessor masterAccessor,
			CMDataSourceAwareCursorFactory cursorFactory, ModelConfigurationAccessor configurationAccessor,
			UserConfigDataProvider userConfigDataProvider) {
		super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
		this.vendorSpecificDataProvider = new MonitorDataProviderOracle(cursorFactory);
		this.userConfigDataProvider = userConfigDataProvider;
		// Must run before createMainFilter, because building the combo box reads the stored filter
		// from this config.
		this.userConfig = MonitorModuleViewFactory.loadMonitorUserConfig(this.userConfigDataProvider, this.masterAccessor);
		createMainFilter();
		// Refresh comes last, so both the filter control and the loaded config exist when it runs.
		refreshMasterData();
	}

	private void createMainFilter() {
		PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
		IPopupPropertyData<SqlStatisticsEnum> filter = createFilterCB();
		// Listens on the combo box itself; the listener persists the choice and reloads, see
		// filterChanged.
		filter.addPropertyChangeListener(this::filterChanged);
		filterGroup.addPropertyData(filter);
		addToToolBarFilter(filterGroup);
	}

	private IPopupPropertyData<SqlStatisticsEnum> createFilterCB() {
		// One option per enum constant, in declaration order, with its display name resolved
		// through the resource manager.
		List<ComboOption<SqlStatisticsEnum>> options = new ArrayList<>();

		ComboOption<SqlStatisticsEnum> option = null;
		SqlStatisticsEnum currentOption = null;

		for (SqlStatisticsEnum jobType : SqlStatisticsEnum.values()) {
			option = new ComboOption<>();
			option.setDisplayName(resourceMgr.getText(jobType.getDefaultText()));
			option.setValue(jobType);
			options.add(option);

			// equals against a null stored filter is simply false, so with nothing stored no
			// option is marked current and the fallback below takes effect.
			if (jobType.equals(userConfig.getSqlStatisticsFilter())) {
				currentOption = jobType;
			}
		}

		// fall back to the first option when no stored filter matches
		if (currentOption == null && !options.isEmpty()) {
			currentOption = options.get(0).getData();
		}

		// Created as a combo box keyed by TABLE_FILTER_ID; the converter turns a value into its
		// localized text and shows an empty string for null.
		IPopupPropertyData<SqlStatisticsEnum> cb = FACTORY.createComboBoxPropertyData(DefaultPropertyId.valueOf(TABLE_FILTER_ID),
				SqlStatisticsEnum.class, new IComboBoxValueConverter<SqlStatisticsEnum>() {

					@Override
					public String convertToUserEnteredValue(SqlStatisticsEnum data) {
						return data != null ? resourceMgr.getText(data.getDefaultText()) : "";
					}

					@Override
					public SqlStatisticsEnum convertToData(String value) {
						return null;
					}
				});
		cb.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
		cb.setPropertyOptions(options);
		// The initial value is set here, before createMainFilter attaches the listener, so this
		// preselection cannot reach filterChanged.
		cb.setValue(currentOption);

		return cb;
	}

	@Override
	protected StructuredDataInfo getStructuredDataInfo() {
		List<IColumn> columns = null;
		// A missing config or missing stored filter falls back to Selects, the same default that
		// getAllItems and filterChanged use.
		SqlStatisticsEnum sqlStatisticsFilter = ((userConfig != null && userConfig.getSqlStatisticsFilter() != null)
				? userConfig.getSqlStatisticsFilter() : SqlStatisticsEnum.Selects);
		// Example: a stored filter of SelectsByExecutionTime selects seven columns, from SpendTime
		// through SqlText, while a null filter becomes Selects and gives the six columns starting
		// with DiskAccess; Selects and SelectsByExecutions share one layout.
		switch (sqlStatisticsFilter) {
			case Selects:
			case SelectsByExecutions:
				columns = Arrays.asList(SqlStatisticsColumnEnum.DiskAccess, SqlStatisticsColumnEnum.MemoryAccess,
						SqlStatisticsColumnEnum.Executions, SqlStatisticsColumnEnum.Sorts,
						SqlStatisticsColumnEnum.LastLoadTime, SqlStatisticsColumnEnum.SqlText);
				break;
			case SelectsByExecutionTime:
				columns = Arrays.asList(SqlStatisticsColumnEnum.SpendTime, SqlStatisticsColumnEnum.AverageTime,
						SqlStatisticsColumnEnum.Executions, SqlStatisticsColumnEnum.DiskAccess,
						SqlStatisticsColumnEnum.StartTime, SqlStatisticsColumnEnum.EndTime,
						SqlStatisticsColumnEnum.SqlText);
				break;
			case SelectsByCPUTime:
				columns = Arrays.asList(SqlStatisticsColumnEnum.CpuTime, SqlStatisticsColumnEnum.SpendTime,
						SqlStatisticsColumnEnum.Executions, SqlStatisticsColumnEnum.DiskAccess,
						SqlStatisticsColumnEnum.MemoryAccess, SqlStatisticsColumnEnum.RowsProcessed,
						SqlStatisticsColumnEnum.SqlText);
				break;

		default:
			// Reached only by an enum constant that none of the cases names; getAllItems handles
			// the same situation by returning an empty list rather than throwing, so a new
			// constant needs a case in both switches.
			throw new UnsupportedOperationException("Unknown sql statistic: " + sqlStatisticsFilter);
		}
		return new StructuredDataInfo(locale , columns, false, true);
	}

	@Override
	protected IStructuredSelectPropertyData.IRowDataAccessor<SqlStatisticsTO> getRowDataAccessor() {
		return new DefaultRowAccessor<>(new SqlStatisticsColumnValueProvider(locale));
	}

	/**
	 * Acts only on real value changes whose source is a popup property; the cast to the generic
	 * combo type is unchecked, hence the suppression. A null selection is stored as Selects.
	 */
	@SuppressWarnings("unchecked")
	private void filterChanged(PEPropertyChangeEvent event) {
		if (event != null && event.isValueChanged() && event.getSource() instanceof IPopupPropertyData) {
			IPopupPropertyData<SqlStatisticsEnum> cb = (IPopupPropertyData<SqlStatisticsEnum>) event.getSource();
			this.userConfig.setSqlStatisticsFilter(cb.getValue() != null ? cb.getValue() : SqlStatisticsEnum.Selects);

			// The config is updated before storing and refreshing, since getStructuredDataInfo and
			// getAllItems both read the filter from userConfig.
			MonitorModuleViewFactory.storeUserSettings(userConfigDataProvider, masterAccessor, userConfig);
			refreshMasterData();
		}
	}

	@Override
	protected List<SqlStatisticsTO> getAllItems() throws ComoException {
		// Without a provider or a config no query runs, and the empty list at the end is returned.
		if (this.vendorSpecificDataProvider != null && this.userConfig != null) {
			SqlStatisticsEnum sqlStatisticsFilter
					= (this.userConfig.getSqlStatisticsFilter() != null ? this.userConfig.getSqlStatisticsFilter()
					: SqlStatisticsEnum.Selects);

			// Each filter value maps to exactly one provider query; for example, SelectsByCPUTime
			// calls getTopSelectStatementsByCpuTime.
			switch (sqlStatisticsFilter) {
				case Selects:
					return vendorSpecificDataProvider.getTopSelectStatements();
				case SelectsByExecutions:
					return vendorSpecificDataProvider.getTopSelectStatementsByExecutions();
				case SelectsByExecutionTime:
					return vendorSpecificDataProvider.getTopSelectStatementsByExecutionTime();
				case SelectsByCPUTime:
					return vendorSpecificDataProvider.getTopSelectStatementsByCpuTime();

			default:
				break;
			}
		}
		return Collections.<SqlStatisticsTO>emptyList();
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
