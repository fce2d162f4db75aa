/*
 * Table view model for login history per time period, with a "period" column, one column per
 * application and, when more than one application is shown, an INTEGER "total" column. A toolbar
 * filter group holds four controls: application, from date, to date and period type. Any change
 * copies all four values into the user's monitor config, persists it and refreshes the table. Rows
 * come from MonitorModuleViewFactory.getLoginInfos. It is given the saved dates, each normalized
 * by CMDate.removeTimePartFromDate and defaulting to today, the saved period type, defaulting to
 * HOURLY, the saved application filter and the time zone given at construction.
 */
package com.drasalor.lago.views.monitor.users;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.model.ComboOptionComparator;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.lago.views.monitor.database.enums.PeriodType;
import com.drasalor.lago.views.monitor.users.providers.UserHistoryColumnValueProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.UserHistoryTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UsersHistoryViewModel extends TableViewModel<UserHistoryTO> {

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_USERS_HISTORY_TOOLBAR;
	public static final String VIEW_ID = ConfigurableUiItem.VIEW_USERS_PROCESSES.getId();
	public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
	public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, "Filter");
	/**
	 * Each icon name is also the last part of its control's property id, built below from
	 * TABLE_FILTER_ID.
	 */
	public static final String FILTER_CALENDAR_FROM_ICON = "filterCalendarFrom";
	public static final String FILTER_CALENDAR_TO_ICON = "filterCalendarTo";
	public static final String FILTER_CALENDAR_INTERVAL_ICON = "filterCalendarInterval";
	public static final String FILTER_CALENDAR_FROM_ID = IConfigurationModel.createId(TABLE_FILTER_ID,
			FILTER_CALENDAR_FROM_ICON);
	public static final String FILTER_CALENDAR_TO_ID = IConfigurationModel.createId(TABLE_FILTER_ID,
			FILTER_CALENDAR_TO_ICON);
	public static final String FILTER_CALENDAR_INTERVAL_ID = IConfigurationModel.createId(TABLE_FILTER_ID,
			FILTER_CALENDAR_INTERVAL_ICON);
	public static final String FILTER_APP_ID = IConfigurationModel.createId(TABLE_FILTER_ID, "APP");
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final UserConfigDataProvider userConfigDataProvider;
	private final MonitorUserConfig userConfig;
	private final TimeZone timeZone;

	/**
	 * The four filter controls are kept as fields so that filterChanged can read all of them
	 * whenever one changes; each is null until createMainFilter assigns it.
	 */
	private IPopupPropertyData<ApplicationId> filterApp;
	private ITypedPropertyData<Date> dateFrom;
	private ITypedPropertyData<Date> dateTo;
	private IPopupPropertyData<PeriodType> filterPeriod;

	public UsersHistoryViewModel(IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory,
			ModelConfigurationAccessor configurationAccessor, UserConfigDataProvider userConfigDataProvider,
			TimeZone timeZone) {
		super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.userConfigDataProvider = userConfigDataProvider;
		// Must be loaded before createMainFilter, because every filter control takes its first
		// value from this config.
		userConfig = MonitorModuleViewFactory.loadMonitorUserConfig(this.userConfigDataProvider, this.masterAccessor);
		this.timeZone = timeZone;
		// A ComoException thrown while building the filter goes to
		// DefaultPEModel.logAndThrowRTException, so the constructor need not declare it.
		try {
			createMainFilter();
		} catch (ComoException e) {
			DefaultPEModel.logAndThrowRTException("Cannot create filter for user history!", e); //$NON-NLS-1$
		}
		refreshMasterData();
	}

	@Override
	protected ITablePropertyData<UserHistoryTO> createTable() throws ComoException {
		ITablePropertyData<UserHistoryTO> tableData = super.createTable();
        
        // The "period" column is declared as STRING in getStructuredDataInfo, so this comparator
        // makes it sort by interval start instead of by displayed text.
        tableData.setComparator("period", new UserHistoryTOComparator("period"));
        return tableData;
	}	
	
	/**
	 * Adds the controls in toolbar order: application, from date, to date, period type.
	 */
	private void createMainFilter() throws ComoException {
		PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());

		filterApp = createFilterApp();
		filterApp.addPropertyChangeListener(this::filterChanged);
		filterGroup.addPropertyData(filterApp);

		dateFrom = FACTORY.createDateData(DefaultPropertyId.valueOf(FILTER_CALENDAR_FROM_ID));
		dateFrom.setDefaultIconId(FILTER_CALENDAR_FROM_ICON);
		// The listener is attached before setValue; if setValue fires an event now, filterChanged
		// ignores it because filterPeriod is still null.
		dateFrom.addPropertyChangeListener(this::filterChanged);
		dateFrom.setValue(getUserHistoryFromDate());
		filterGroup.addPropertyData(dateFrom);

		dateTo = FACTORY.createDateData(DefaultPropertyId.valueOf(FILTER_CALENDAR_TO_ID));
		dateTo.setDefaultIconId(FILTER_CALENDAR_TO_ICON);
		dateTo.addPropertyChangeListener(this::filterChanged);
		dateTo.setValue(getUserHistoryToDate());
		filterGroup.addPropertyData(dateTo);

		filterPeriod = createFilterPeriod();
		filterPeriod.addPropertyChangeListener(this::filterChanged);
		filterGroup.addPropertyData(filterPeriod);
		addToToolBarFilter(filterGroup);
	}

	/**
	 * Options list the applications that have user history, labelled with localized names and
	 * sorted for the locale, with "All" (ApplicationId.NONE) inserted first after sorting. A saved
	 * filter that is not in that list, or none at all, preselects "All".
	 */
	private IPopupPropertyData<ApplicationId> createFilterApp() throws ComoException {
		List<ComboOption<ApplicationId>> options = new ArrayList<ComboOption<ApplicationId>>();
		ComboOption<ApplicationId> option = null;
		ApplicationId currentOption = null;
		for (ApplicationId applicationId : getApplicationsForUserHistory()) {
			option = new ComboOption<>();
			option.setDisplayName(resourceMgr.getText(MonitorModuleViewFactory.getApplicationName(applicationId)));
			option.setValue(applicationId);
			options.add(option);
			if (applicationId.equals(userConfig.getUserHistoryApplicationIdFilter())) {
				currentOption = applicationId;
			}
		}
		Collections.sort(options, new ComboOptionComparator(getLocale()));
		option = new ComboOption<ApplicationId>();
		option.setDisplayName(resourceMgr.getText(MonitorViewResId.Label_all));
		option.setValue(ApplicationId.NONE);
		options.add(0, option);

		if (currentOption == null) {
			currentOption = ApplicationId.NONE;
		}

		IPopupPropertyData<ApplicationId> cb = FACTORY.createComboBoxPropertyData(
				DefaultPropertyId.valueOf(FILTER_APP_ID), ApplicationId.class,
				new IComboBoxValueConverter<ApplicationId>() {

					@Override
					public ApplicationId convertToData(String value) {
						return null;
					}

					@Override
					public String convertToUserEnteredValue(ApplicationId data) {
						// Shows the localized application name, and an empty string for null.
						return data != null ? resourceMgr.getText(MonitorModuleViewFactory.getApplicationName(data))
								: ""; //$NON-NLS-1$
					}
				});
		cb.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
		cb.setPropertyOptions(options);
		cb.setValue(currentOption);

		return cb;
	}

	/**
	 * One option per PeriodType in declaration order, unsorted and without an "All" entry.
	 * getCurrentPeriodType never returns null and always returns one of these constants, so
	 * currentOption is always set, to HOURLY when nothing is saved.
	 */
	private IPopupPropertyData<PeriodType> createFilterPeriod() throws ComoException {
		PeriodType currentPeriodType = getCurrentPeriodType();
		List<ComboOption<PeriodType>> options = new ArrayList<>();
		PeriodType currentOption = null;
		for (PeriodType periodType : PeriodType.values()) {
			ComboOption<PeriodType> periodTypeOption = new ComboOption<>();
			periodTypeOption.setDisplayName(resourceMgr.getText(periodType.getLabel()));
			periodTypeOption.setValue(periodType);
			options.add(periodTypeOption);
			if (periodType.equals(currentPeriodType)) {
				currentOption = periodType;
			}
		}
		IPopupPropertyData<PeriodType> cb = FACTORY.createComboBoxPropertyData(
				DefaultPropertyId.valueOf(FILTER_CALENDAR_INTERVAL_ID), PeriodType.class,
				new IComboBoxValueConverter<PeriodType>() {

					@Override
					public PeriodType convertToData(String value) {
						return null;
					}

					@Override
					public String convertToUserEnteredValue(PeriodType data) {
						return data != null ? resourceMgr.getText(data.getLabel()) : ""; //$NON-NLS-1$
					}
				});
		cb.setDefaultIconId(FILTER_CALENDAR_INTERVAL_ICON);
		cb.setPropertyOptions(options);
		cb.setValue(currentOption);

		return cb;
	}

	@Override
	protected StructuredDataInfo getStructuredDataInfo() throws ComoException {
		// The saved filter can be null, when nothing was saved yet, or NONE, when "All" was
		// picked, since filterChanged stores the combo value unchanged.
		ApplicationId currentApplicationId = userConfig.getUserHistoryApplicationIdFilter();
		List<ApplicationId> applicationsForUserHistory;
		if (currentApplicationId == null || ApplicationId.NONE.equals(currentApplicationId)) {
			applicationsForUserHistory = getApplicationsForUserHistory();
		} else {
			applicationsForUserHistory = new ArrayList<>();
			applicationsForUserHistory.add(currentApplicationId);
		}

		// Rebuilt on each call, so the columns follow the current application filter.
		StructuredDataInfo structuredDataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, true);
		structuredDataInfo.addColumn("period", FieldTypeEnum.STRING, MonitorViewResId.Label_periodFilter); //$NON-NLS-1$
		for (ApplicationId applicationId : applicationsForUserHistory) {
			// Column ids are application names; "period" and "total" are the only other ids.
			structuredDataInfo.addColumn(applicationId.getName(), FieldTypeEnum.STRING,
					MonitorModuleViewFactory.getApplicationName(applicationId));
		}
		// Example: with "All" and three history applications there are five columns (period, three
		// applications, total); with one application picked there are only period and that
		// application.
		if (applicationsForUserHistory.size() > 1) {
			structuredDataInfo.addColumn("total", FieldTypeEnum.INTEGER, MonitorViewResId.Label_columnTotalLogins); //$NON-NLS-1$
		}
		return structuredDataInfo;
	}

	@Override
	protected IStructuredSelectPropertyData.IRowDataAccessor<UserHistoryTO> getRowDataAccessor() {
		// A new accessor on each call, built over the shared userConfig and this view's time zone.
		return new DefaultRowAccessor<>(new UserHistoryColumnValueProvider(locale, userConfig, timeZone));
	}

	private void filterChanged(PEPropertyChangeEvent event) {
		if (event != null && event.isValueChanged()) {
			// Skips events until all four controls exist, which covers events fired while
			// createMainFilter is still running.
			if (filterApp != null && dateFrom != null && dateTo != null && filterPeriod != null) {
				// Stores ApplicationId.NONE as it is when "All" is picked, unlike the user process
				// view, which stores null.
				userConfig.setUserHistoryApplicationIdFilter(filterApp.getValue());
				userConfig.setUserHistoryFromDateFilter(dateFrom.getValue());
				userConfig.setUserHistoryToDateFilter(dateTo.getValue());
				userConfig.setUserHistoryPeriodTypeFilter(filterPeriod.getValue());
				// Settings are persisted before the refresh, so getAllItems and
				// getStructuredDataInfo read the new values from userConfig.
				MonitorModuleViewFactory.storeUserSettings(userConfigDataProvider, masterAccessor, userConfig);
				refreshMasterData();
			}
		}
	}

	@Override
	protected List<UserHistoryTO> getAllItems() throws ComoException {
		// The dates pass through the getters below, so a missing date becomes today and every date
		// is normalized. The application filter is passed on unchanged, and it may be null or
		// NONE.
		return MonitorModuleViewFactory.getLoginInfos(cursorFactory, getUserHistoryFromDate(), getUserHistoryToDate(),
				getCurrentPeriodType(), userConfig.getUserHistoryApplicationIdFilter(), timeZone);
	}

	private List<ApplicationId> getApplicationsForUserHistory() throws ComoException {
		return MonitorModuleViewFactory.getApplicationsForUserHistory();
	}

	/**
	 * Falls back to HOURLY when no period type has been saved.
	 */
	private PeriodType getCurrentPeriodType() {
		PeriodType currentPeriodType = userConfig.getUserHistoryPeriodTypeFilter();
		if (currentPeriodType == null) {
			currentPeriodType = PeriodType.HOURLY;
		}
		return currentPeriodType;
	}

	/**
	 * Returns the saved from date normalized by CMDate.removeTimePartFromDate, or today's
	 * normalized date when none is saved.
	 */
	private Date getUserHistoryFromDate() {
		Date now = CMDate.removeTimePartFromDate(new Date());
		Date fromDate = userConfig.getUserHistoryFromDateFilter();
		if (fromDate == null) {
			fromDate = now;
		} else {
			fromDate = CMDate.removeTimePartFromDate(fromDate);
		}
		return fromDate;
	}

	/**
	 * Same rule as the from date: the saved to date normalized, or today when none is saved, so
	 * with no saved dates both filters cover the same day.
	 */
	private Date getUserHistoryToDate() {
		Date now = CMDate.removeTimePartFromDate(new Date());
		Date toDate = userConfig.getUserHistoryToDateFilter();
		if (toDate == null) {
			toDate = now;
		} else {
			toDate = CMDate.removeTimePartFromDate(toDate);
		}
		return toDate;
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}

}
