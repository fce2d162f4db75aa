package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalog.planning.CatPlanningLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.freedays.FreeDaysLoader;
import com.drasalor.lago.lfc.freedays.FreeDaysSettings;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the implementation of the Bulk Update Action, to apply the Schedule Update when something is changed.
 * <p>
 * Attention: All input data must be intact and correct even if it exceeds the row related to a certain object and field
 * in the call!
 * <p>
 * Use this class only, if you are really doing bulk update - often you will need {@link ScheduleUpdater} only.
 */
public class ScheduleUpdateApplier {

	private final ContextProvider ctx;
	private final ScheduleRemover scheduleRemover;
	private final TimeplanLoader timeplanLoader;
	private final ScheduleUpdater scheduleUpdater;

	private final ScheduleLoader scheduleLoader;

	/**
	 * Null until init reads them. All three are read together, gated on isCheckMilestones being
	 * null.
	 */
	private Boolean isWorkSaturday;
	private Boolean isWorkSunday;
	private Boolean isCheckMilestones;

	/**
	 * Loaded once per instance; an empty array means loaded but no common free days.
	 */
	private FrdData[] freeDays;

	/**
	 * timeplans and catplans persist across update calls. schedules only holds rows loaded by init
	 * for the current call and is cleared at its end.
	 */
	private final Map<ZplKeyObj, StdData[]> timeplans = new HashMap<>();
	private final Map<KavKeyObj, KplData[]> catplans = new HashMap<>();
	private final Map<WobKeyObj, WfsData[]> schedules = new HashMap<>();

	public ScheduleUpdateApplier(ContextProvider ctx) {
		this.ctx = ctx;
		this.scheduleRemover = new ScheduleRemover(ctx.getCursor());
		this.timeplanLoader = new TimeplanLoader(ctx.getCursor());
		this.scheduleUpdater = new ScheduleUpdater(ctx.getCursor());
		this.scheduleLoader = new ScheduleLoader(ctx.getCursor());
	}

	/**
	 * Returns the durations of an existing timeplan or, if the timeplan has none, durations built from the workplan
	 * statuses.
	 * <p>
	 * Durations built from the workplan have units set to 1 for all statuses that are not milestones.
	 *
	 * @param key
	 * 		key of timeplan. If no timeplan is assigned, the durations are built from workplan entries.
	 * @param planKey
	 * 		key of the workplan to be retrieved.
	 * @return existing timeplan durations or workplan units
	 */
	private StdData[] getTimeplan(ZplKeyObj key, AbpKeyObj planKey) throws ComoException {
		// Key 0 means no timeplan, so the loader is skipped. Only loaded durations are cached;
		// durations built from the workplan are rebuilt on each call. Example: statuses A, M, B
		// with M a milestone give units 1, unset, 1.
		StdData[] durations = this.timeplans.get(key);
		if (durations == null) {
			if (key.getZplkeyi() != 0) {
				durations = this.timeplanLoader.getDurations(key);
			}
			if (durations != null) {
				this.timeplans.put(key, durations);
			} else {
				WfWorkplan plan = this.ctx.getWorkplanModel().getWorkplan(planKey);
				final List<WfStatus> statuses = plan.getStatuses();
				durations = new StdData[statuses.size()];
				for (int i = 0; i < durations.length; i++) {
					WfStatus status = statuses.get(i);
					StdData stdData = new StdData();
					stdData.setStdzplkeyi(key.getZplkeyi());
					stdData.setStdstakeys(status.getKey().getStakeys());
					if (!status.isMilestone()) {
						stdData.setStddaus((short) 1);
					}
					durations[i] = stdData;
				}
			}
		}
		return durations;
	}

	/**
	 * A null old object counts as changed in all of these checks, so a new object goes through
	 * every step.
	 */
	private static boolean isWorkplanChanged(WobData oldObj, WobData newObj) {
		return oldObj == null || oldObj.getWobabpkeyi() != newObj.getWobabpkeyi();
	}

	private static boolean isTimeplanChanged(WobData oldObj, WobData newObj) {
		return oldObj == null || oldObj.getWobzplkeyi() != newObj.getWobzplkeyi();
	}

	private static boolean isStartDateChanged(WobData oldObj, WobData newObj) {
		return oldObj == null || !oldObj.getWobdstd().equals(newObj.getWobdstd());
	}

	private static boolean isStatusChanged(WobData oldObj, WobData newObj) {
		return oldObj == null || oldObj.getWobstakeys() != newObj.getWobstakeys();
	}

	private void updateSchedules(WobData oldObj, WobData newObj, Date finishingDate,
			List<WobKeyObj> schedulesToBeDeleted)
			throws ComoException {
		// Runs first, so a schedule from the previous workplan is gone before the new one is
		// calculated.
		if (isWorkplanChanged(oldObj, newObj)) {
			this.scheduleRemover.delSchedule(new WobKeyObj[] { newObj.createKeyObj() });
		}

		StaData[] statuses = null;
		StdData[] durations = null;
		// Recalculation is only prepared for a timeplan or start date change, or a non-default
		// finishing date.
		if (isTimeplanChanged(oldObj, newObj) || isStartDateChanged(oldObj, newObj) ||
				(finishingDate != null && !CMDate.isDefaultDate(finishingDate))) {

			AbpKeyObj planKey = new AbpKeyObj(newObj.getWobabpkeyi());
			WfWorkplan workplan = this.ctx.getWorkplanModel().getWorkplan(planKey);

			statuses = workplan.createStaDataList();
			durations = getTimeplan(new ZplKeyObj(newObj.getWobzplkeyi()), planKey);

		}
		// getTimeplan never returns null, so durations is set whenever statuses is.
		if ((statuses != null) && (statuses.length > 0) && (durations.length > 0)) {

			if ((finishingDate != null) && (!CMDate.isDefaultDate(finishingDate))) {
				if (statuses.length > 0) {
					// The finishing date is pinned to the last status of the workplan, so the
					// schedule is calculated backwards from it.
					this.scheduleUpdater.applyTimeplanByStatus(newObj,
							new StaKeyObj(statuses[statuses.length - 1].getStakeys()), finishingDate, statuses,
							durations, getCatalogPlanningDates(newObj.getWobvarkeyi()),
							getCommonFreeDays(), this.isWorkSaturday, this.isWorkSunday, this.isCheckMilestones);
				}
			} else if (CMDate.isDefaultDate(newObj.getWobdstd()) && newObj.getWobzplkeyi() == 0) {
				// remove all dates as no timeplan and no start date exists
				schedulesToBeDeleted.add(newObj.createKeyObj());
			} else {
				// Forward calculation from the start date or timeplan.
				this.scheduleUpdater.applyTimeplan(newObj, statuses, durations, getCatalogPlanningDates(newObj
								.getWobvarkeyi()),
						getCommonFreeDays(), this.isWorkSaturday, this.isWorkSunday, this.isCheckMilestones);
			}
		}
		// isWorkplanChanged being false means oldObj is not null here, so its status can be read
		// below. With a changed workplan, the old status belongs to another plan and the schedule
		// was already removed.
		if (isStatusChanged(oldObj, newObj) && !isWorkplanChanged(oldObj, newObj)) {

			// Null when no recalculation took place above.
			if (statuses == null) {
				WfWorkplan workplan = this.ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(newObj.getWobabpkeyi()));
				statuses = workplan.createStaDataList();
			}
			if (statuses != null) {
				this.scheduleUpdater.updateWobStatusDates(newObj, new StaKeyObj(oldObj.getWobstakeys()), statuses);
			}
		}
	}

	private FrdData[] getCommonFreeDays() throws ComoException {
		if (this.freeDays == null) {
			FreeDaysLoader daysLoader = new FreeDaysLoader(this.ctx.getCursor());
			this.freeDays = daysLoader.getAllCommon();
			if (this.freeDays == null) {
				this.freeDays = new FrdData[0];
			}
		}
		return this.freeDays;
	}

	/**
	 * catplans is only filled by init; a variant without entries yields an empty array.
	 */
	private KplData[] getCatalogPlanningDates(int kavkeyi) {
		KplData[] dates = this.catplans.get(new KavKeyObj(kavkeyi));
		if (dates == null) {
			return new KplData[0];
		}
		return dates;
	}

	/**
	 * For the current call, loads existing schedules grouped by object and catalog planning for
	 * variants not yet cached. The global settings are loaded only once per instance.
	 */
	private void init(WobData[] newObjects) throws ComoException {
		Set<KavKeyObj> variants = new HashSet<>();

		WobKeyObj[] keys = new WobKeyObj[newObjects.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = newObjects[i].createKeyObj();
			variants.add(new KavKeyObj(newObjects[i].getWobvarkeyi()));
		}

		WfsData[] data = this.scheduleLoader.getAllWobDates(keys);

		final ListMap<WobKeyObj, WfsData> list = new ListMap<>();
		for (WfsData wfs : data) {
			list.add(new WobKeyObj(wfs.getWfswobkeyi()), wfs);
		}

		for (WobKeyObj key : list.keySet()) {
			List<WfsData> schedule = list.get(key);
			this.schedules.put(key, schedule.toArray(new WfsData[schedule.size()]));
		}

		// Keeps variants that are already cached from being loaded again.
		variants.removeAll(this.catplans.keySet());
		if (!variants.isEmpty()) {
			CatPlanningLoader loader = new CatPlanningLoader(this.ctx.getCursor());
			this.catplans.putAll(loader.getAll(variants.toArray(new KavKeyObj[variants.size()])));
		}

		if (this.isCheckMilestones == null) {
			IAccessor cc = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.ctx.getCursor())
					.getGlobalCentralConfigAccessor();

			this.isCheckMilestones = cc.getBooleanValue("LAGO", "Workflow", "CheckMilestones", false);

			this.isWorkSaturday = FreeDaysSettings.isWorkSaturday(this.ctx.getCursor());
			this.isWorkSunday = FreeDaysSettings.isWorkSunday(this.ctx.getCursor());
		}
	}

	/**
	 * Writes only timeplan, finishing date and start date; the workplan and status columns are not
	 * touched.
	 */
	private void update(WobData object) throws ComoException {
		ctx.getCursor().compile("UPDATE wob SET wobzplkeyi = :1, wobdfsd = :2, wobdstd = :3 WHERE wobkeyi = :4");
		ctx.getCursor().bind(0, object.getWobzplkeyi());
		ctx.getCursor().bind(1, object.getWobdfsd());
		ctx.getCursor().bind(2, object.getWobdstd());
		ctx.getCursor().bind(3, object.getWobkeyi());
		ctx.getCursor().execute();
	}

	/**
	 * Two nulls are equal and a null differs from any date. Two default dates count as equal
	 * without being compared.
	 */
	private static boolean differs(Date lhs, Date rhs) {
		if (lhs == null && rhs == null) {
			return false;
		} else if (lhs == null || rhs == null) {
			return true;
		} else if (CMDate.isDefaultDate(lhs) && CMDate.isDefaultDate(rhs)) {
			return false;
		}
		return !lhs.equals(rhs);
	}

	private static boolean isChanged(WobData oldObj, WobData newObj) {
		return oldObj == null || oldObj.getWobzplkeyi() != newObj.getWobzplkeyi() ||
				differs(oldObj.getWobdfsd(), newObj.getWobdfsd()) ||
				differs(oldObj.getWobdstd(), newObj.getWobdstd()) ||
				isStatusChanged(oldObj, newObj);
	}

	/**
	 * Updates the schedule of objects.<br>
	 * The schedule of the objects will be adapted based on changes in the given object data.
	 * <p>
	 * Rules:
	 * <ul>
	 * <li>In case of a changed workplan, the existing schedule will be removed.</li>
	 * <li>In case of changes within the timeplan or the start date, the schedule will be recalculated based on the
	 * timeplan, or on workplan units if no timeplan exists.</li>
	 * <li>If neither a timeplan nor a start date exists, the schedule will be removed.</li>
	 * <li>A changed status modifies the schedule accordingly (new status).</li>
	 * <li>If a finishing date is specified, the workflow object will be scheduled retrospectively to end on that
	 * date.</li>
	 * </ul>
	 * <p>
	 * All input data must be intact and correct even if it exceeds the row related to a certain object and field in
	 * the call!
	 *
	 * @param oldObjects	to be checked for changes
	 * @param newObjects	changed objects
	 * @param finishingDate if specified, is used as target date of the retrospective scheduling
	 * @return log containing related reload actions for the modified workflow objects
	 * @throws ComoException
	 * 		error during data handling
	 */
	public WorkflowLog update(WobData[] oldObjects, WobData[] newObjects, Date finishingDate)
			throws ComoException {

		WorkflowLog retval = new WorkflowLog();
		if (oldObjects == null || newObjects == null) {
			throw new IllegalArgumentException("Objects must not be null.");
		} else if (oldObjects.length != newObjects.length) {
			throw new IllegalArgumentException("Objects have to be of same size.");
		} else if (oldObjects.length == 0) {
			return retval;
		}

		boolean workplanChange = false;
		boolean timeplanChange = false;
		boolean startDateChanged = false;
		boolean statusChanged = false;
		boolean finishingDateSet = (finishingDate != null);

		// Sets the flags for the whole batch. Once workplan and timeplan changes are both seen,
		// the loop stops. The remaining flags no longer matter then, since a timeplan change alone
		// leads to init.
		for (int i = 0; (i < oldObjects.length); i++) {
			WobData oldObj = oldObjects[i];
			WobData newObj = newObjects[i];
			if (isWorkplanChanged(oldObj, newObj)) {
				workplanChange = true;
			}
			if (isTimeplanChanged(oldObj, newObj)) {
				timeplanChange = true;
			}
			if (isStartDateChanged(oldObj, newObj)) {
				startDateChanged = true;
			}
			if (isStatusChanged(oldObj, newObj)) {
				statusChanged = true;
			}
			if (workplanChange && timeplanChange) {
				break;
			}
		}

		// Workplan or status changes alone skip init, so no existing schedules, catalog plans or
		// settings are loaded for them.
		if (!timeplanChange && !finishingDateSet && !startDateChanged) {
			if (!workplanChange && !statusChanged) {
				return retval;
			}
		} else {
			init(newObjects);
		}

		List<WobKeyObj> keys = new ArrayList<>();
		List<WobKeyObj> schedulesToBeDeleted = new ArrayList<>();
		for (int i = 0; i < oldObjects.length; i++) {
			WobData oldObj = oldObjects[i];
			WobData newObj = newObjects[i];
			// isChanged is true for a null old object, so the short-circuit keeps oldObj from
			// being dereferenced in differs.
			if (isChanged(oldObj, newObj) || differs(oldObj.getWobdfsd(), finishingDate)) {
				// update object data (if has changed)
				update(newObj);
				// update schedule data
				updateSchedules(oldObj, newObj, finishingDate, schedulesToBeDeleted);
				keys.add(newObj.createKeyObj());
			}
		}

		// Deletions are collected and run once, after all objects have been processed.
		if (!schedulesToBeDeleted.isEmpty()) {
			final WobKeyObj[] delSch = schedulesToBeDeleted.toArray(WobKeyObj[]::new);
			this.scheduleRemover.delSchedule(delSch);
		}

		retval.addModified(keys);

		// Each changed object's existing schedule rows loaded by init are reported as modified.
		// Objects without loaded rows add nothing.
		List<WfsKeyObj> updated = new ArrayList<>();
		for (WobKeyObj key : keys) {
			WfsData[] schedule = this.schedules.get(key);
			if (schedule == null) {
				continue;
			}
			for (WfsData wfs : schedule) {
				updated.add(wfs.createKeyObj());
			}
		}
		// Cleared so the next call starts without rows from this one.
		schedules.clear();

		retval.addModified(updated);

		return retval;
	}
}
