/*
 * Wires one table loader into the view three times, as data source, filter target and cache
 * holder, and keeps its row predicates in step with two toolbar popups. A change in either popup
 * rebuilds both predicates and redraws from the cached history. The refresh action clears that
 * cache first, so the history is read again. None of the new, copy or edit modes yields an editing
 * model.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.history.enums.ActionType;
import com.drasalor.lago.views.admin.history.enums.FilterType;
import com.drasalor.lago.views.admin.history.enums.PeriodOfTime;
import com.drasalor.lago.views.admin.history.interfaces.IFilterable;
import com.drasalor.lago.views.admin.history.interfaces.IReloadable;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Read-only admin view of the change history of users or user roles. Two toolbar filters (kind of
 * change, period of time) restrict the rows of the table loader; refresh reloads the history.
 */
public class AdminHistoryContentView<T extends ITransferObject> extends AdminModuleView<T> {

	/**
	 * Id of the properties group that holds both filter popups in the toolbar.
	 */
	private static final String FILTER_GROUP_ID = "AdminHistoryFilter";

	/**
	 * tableLoader, filterable and reloadable all refer to the same object, which the constructor's
	 * type bound requires to implement all three interfaces.
	 */
	private final IBasicDataLoader<T> tableLoader;
	private final IFilterable filterable;
	private final IReloadable reloadable;
	private final IPopupPropertyData<ActionType> actionFilter;
	private final IPopupPropertyData<PeriodOfTime> periodFilter;

	/**
	 * The steps run in order: the options and start values are set, the predicates applied, and
	 * only then are listeners added and the table filled. So the first fill already uses the
	 * ALL/ALL filters, and setting the start values reaches no listener.
	 */
	public <L extends IBasicDataLoader<T> & IFilterable & IReloadable> AdminHistoryContentView(IDataLoader<T> dataLoader,
			L tableLoader, Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
			ISaveResultAdapter<String> saveResultAdapter, StandardModuleViewSettings viewSettings,
			AdminDataProvider adminDataProvider, AbstractNavigationHelper navigationHelper,
			AdminHistoryViewEnum historyView, List<?> viewParameters) {
		super(dataLoader, locale, viewId, configurationAccessor, saveResultAdapter, viewSettings, adminDataProvider);
		this.tableLoader = tableLoader;
		this.filterable = tableLoader;
		this.reloadable = tableLoader;
		setNavigationHelper(navigationHelper);

		// Every ActionType is offered, labelled through its text id.
		this.actionFilter = FACTORY.createPopupPropertyData(FilterType.ACTION_FILTER.getPropertyId(), ActionType.class);
		List<IPropertyOption<ActionType>> actionOptions = new ArrayList<>();
		for (ActionType actionType : ActionType.values()) {
			actionOptions.add(new ComboOption<>(actionType, resourceMgr.getText(actionType.getTextId())));
		}
		this.actionFilter.setPropertyOptions(actionOptions);
		this.actionFilter.setValue(ActionType.ALL);

		this.periodFilter = FACTORY.createPopupPropertyData(FilterType.PERIOD_OF_TIME_FILTER.getPropertyId(), PeriodOfTime.class);
		List<IPropertyOption<PeriodOfTime>> periodOptions = new ArrayList<>();
		for (PeriodOfTime period : PeriodOfTime.values()) {
			// choosing dates is not offered here
			if (period != PeriodOfTime.CHOOSE_DATE) {
				periodOptions.add(new ComboOption<>(period, resourceMgr.getText(period.getTextId())));
			}
		}
		this.periodFilter.setPropertyOptions(periodOptions);
		this.periodFilter.setValue(PeriodOfTime.ALL);

		PropertiesGroup filterGroup = new PropertiesGroup(FILTER_GROUP_ID);
		filterGroup.addPropertyData(this.actionFilter);
		filterGroup.addPropertyData(this.periodFilter);
		addToToolBarFilter(filterGroup);

		applyFilters();
		this.actionFilter.addPropertyChangeListener(this::filterChanged);
		this.periodFilter.addPropertyChangeListener(this::filterChanged);
		fillTable();
	}

	/**
	 * Passes the chosen kind of change and the start of the chosen period to the table loader.
	 */
	private void applyFilters() {
		final ActionType action = this.actionFilter.getValue();
		// The chosen value is captured once, so the predicate keeps it until applyFilters runs
		// again. A null or ALL value lets every type pass; any other value passes only the equal
		// type.
		this.filterable.setActionFilter(type -> action == null || action == ActionType.ALL || action == type);
		// The start is computed now, not per row, so a ONE_HOUR filter keeps the bound it got when
		// chosen until a filter changes again.
		final Date since = getPeriodStart(this.periodFilter.getValue());
		// With no start every row passes, even one without a date. Otherwise a row needs a date,
		// and a date equal to the start still passes because only dates before it are dropped.
		this.filterable.setPriodOfTimeFilter(date -> since == null || (date != null && !date.before(since)));
	}

	/**
	 * Start of the period counted back from now; null for all changes.
	 */
	private static Date getPeriodStart(PeriodOfTime period) {
		Duration duration;
		if (period == null) {
			return null;
		}
		// ONE_MONTH and HALF_A_YEAR are fixed day counts of 30 and 180. ALL, CHOOSE_DATE and any
		// other value fall to default and mean no start.
		switch (period) {
		case ONE_HOUR:
			duration = Duration.ofHours(1);
			break;
		case ONE_DAY:
			duration = Duration.ofDays(1);
			break;
		case ONE_WEEK:
			duration = Duration.ofDays(7);
			break;
		case ONE_MONTH:
			duration = Duration.ofDays(30);
			break;
		case HALF_A_YEAR:
			duration = Duration.ofDays(180);
			break;
		default:
			return null;
		}
		// For example, ONE_WEEK gives the instant seven days before now.
		return Date.from(Instant.now().minus(duration));
	}

	private void filterChanged(PEPropertyChangeEvent event) {
		// Only a real value change reapplies the filters; a null event or one without a changed
		// value is ignored.
		if (event != null && event.isValueChanged()) {
			applyFilters();
			// the cached history is only filtered anew, not reloaded
			super.refreshMasterData();
		}
	}

	/**
	 * Refresh reloads the history from the database.
	 */
	@Override
	protected void refreshMasterData() {
		// Clearing first is what turns this into a reload; the super call alone redraws from the
		// cache, as filterChanged does.
		this.reloadable.clearCachedData();
		super.refreshMasterData();
	}

	@Override
	protected void fillTable() {
		// The table reads its rows from tableLoader, the same object that holds the current
		// filters.
		IDataLoaderPropertyData<T> tableData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "",
				this.tableLoader);
		setMasterData(tableData);
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		// No UI configuration item belongs to this view.
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		return null;
	}
}
