/*
 * Computes the end date of a workflow object from a start date, or its start date from an end
 * date, by running its timeplan through a TimeplanStatusInfo. Both public calculations first call
 * loadRequiredData. It asks the data provider for the statuses of the object's ABP key, the
 * milestone KPL records, the object's WFS records per status and the status durations of its
 * timeplan. It then bundles the built TimeplanStatusInfo with the KPL array. Calendar flags and
 * common free days are read from the provider's settings once, in the constructor.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.workflow2.schedule.TimeplanStatusInfo;
import com.drasalor.lago.lfc.workplan.MileStoneHelper;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KplKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

class ScheduleCalculator {

  /**
   * These four values are copied from the settings at construction; replacing the data provider
   * later does not refresh them.
   */
  private final FrdData[] frddata;
  private final boolean isWorkSaturday;
  private final boolean isWorkSunday;
  private final boolean isCheckMilestones;

  /**
   * Not final, because setDataProvider can replace it after construction.
   */
  private IScheduleCalculatorDataProvider dataProvider;

  public ScheduleCalculator(IScheduleCalculatorDataProvider dataProvider) {
    if (dataProvider == null) { throw new IllegalArgumentException("The parameter dataProvider may not be NULL!"); }
    this.dataProvider = dataProvider;
    ScheduleCalculatorSettings settings = this.dataProvider.getScheduleCalculatorSettings();
    this.isWorkSaturday = settings.isWorkSaturday();
    this.isWorkSunday = settings.isWorkSunday();
    this.frddata = settings.getComonFreeDays();
    this.isCheckMilestones = settings.isCheckMilestones();
  }

  /**
   * Only a ComoException from loading or applying is rewrapped, keeping its error type; the
   * IllegalArgumentException for a null wobData or startDate passes through unchanged.
   */
  public Date calculateEndDate(final WobData wobData, final Date startDate) throws ComoException {
    Date retval = null;
    try {
      RequieredData requiredData = loadRequiredData(wobData, startDate);
      TimeplanStatusInfo statusInfo = requiredData.statusInfo;
      // The timeplan starts at the given start date, set on a copy of the object.
      WobData startData = wobData.clone();
      startData.setWobdstd(startDate);
      statusInfo.applyTimeplan(startData, requiredData.kplDatas, isCheckMilestones);
      // ** Determine end date
      retval = statusInfo.getLastState().getDueDate();
    } catch (ComoException e) {
      throw new ComoException("Can't calculate the due date!", e.getErrorType(), e);
    }
    return retval;
  }

  /**
   * Both arguments are required; the date itself is only checked here and is applied later by the
   * caller.
   */
  private RequieredData loadRequiredData(final WobData wobData, final Date date) throws ComoException {
    if (wobData == null) { throw new IllegalArgumentException("Cann't do a calculation with wobData = NULL!"); }
    if (date == null) { throw new IllegalArgumentException("Cann't do a calculation with date = NULL!"); }
    // ** Prepare needed keys and load all needed data
    AbpKeyObj abpkey = new AbpKeyObj(wobData.getWobabpkeyi());
    // ** Load among all other needed data the status, sorted by StaNum (which
    // should be unique within ABP)
    Collection<StaData> statuses = this.dataProvider.getStatuses(abpkey);
    StaData[] stadata = statuses.toArray(new StaData[statuses.size()]);
    // Checks the provider's order: each StaNum must be strictly greater than the one before, so
    // stanums 10, 20, 20 fail at i = 2, while zero or one status always passes.
    for (int i = 1; i < stadata.length; i++) {
      SafeGuard.isTrue(stadata[i - 1].getStanums() < stadata[i].getStanums(), "StatUs not sorted!");
    }
    // ** Retrieve all known milestones in reverse order
    List<KplKeyObj> kplkeys = new ArrayList<KplKeyObj>();
    // Walks the statuses from last to first and keeps only milestones, so with statuses s1 to s4
    // where s2 and s4 are milestones the keys are built as s4, s2. Each key pairs the object's
    // variant key with the status's stastakeys.
    for (int m = stadata.length - 1; 0 <= m; m--) {
      if (MileStoneHelper.isMileStone(stadata[m])) {
        kplkeys.add(new KplKeyObj(wobData.getWobvarkeyi(), stadata[m].getStastakeys()));
      }
    }
    KplData[] kpldata = this.dataProvider.loadSorted(kplkeys.toArray(new KplKeyObj[kplkeys.size()]), KplData.class);
    // A null result becomes an empty array, so TimeplanStatusInfo never receives a null KPL array.
    if (kpldata == null) {
      kpldata = new KplData[0];
    }

    List<WfsKeyObj> wfskeys = new ArrayList<WfsKeyObj>();
    // One WFS key per status, all built with the workflow object's own key.
    for (int s = 0; s < stadata.length; s++) {
      wfskeys.add(new WfsKeyObj(wobData.getWobkeyi(), stadata[s].getStakeys()));
    }
    WfsData[] wfsdata = this.dataProvider.loadAll(wfskeys.toArray(new WfsKeyObj[wfskeys.size()]), WfsData.class);
    if (null == wfsdata) {
      wfsdata = new WfsData[0];
    }

    ZplKeyObj zplKeyObj = new ZplKeyObj(wobData.getWobzplkeyi());
    Collection<StdData> statusDurations = this.dataProvider.getStatusDurations(zplKeyObj);

    StdData[] durations = statusDurations.toArray(new StdData[statusDurations.size()]);
    // The current status comes from the object's wobstakeys; the calendar flags and free days are
    // those cached at construction.
    TimeplanStatusInfo statusInfo = new TimeplanStatusInfo(zplKeyObj.getZplkeyi(), new StaKeyObj(wobData
        .getWobstakeys()), stadata, durations, wfsdata, 1, isWorkSaturday, isWorkSunday, frddata);
    return new RequieredData(statusInfo, kpldata);
  }

  /**
   * Holder that lets loadRequiredData return the status info and the KPL array together; as an
   * inner class it also keeps a reference to its calculator.
   */
  private class RequieredData {
    TimeplanStatusInfo statusInfo;
    KplData[]          kplDatas;

    public RequieredData(TimeplanStatusInfo statusInfo, KplData[] kplDatas) {
      this.statusInfo = statusInfo;
      this.kplDatas = kplDatas;
    }
  }

  /**
   * Unlike calculateEndDate, the caller's wobData object itself is passed to applyTimeplanByStatus
   * together with the end date, and the result is the start date of the first state; errors are
   * rewrapped the same way.
   */
  public Date calculateStartDate(final WobData wobData, final Date endDate) throws ComoException {
    Date retval = null;
    try {
      RequieredData requieredData = loadRequiredData(wobData, endDate);
      TimeplanStatusInfo statusInfo = requieredData.statusInfo;
      statusInfo.applyTimeplanByStatus(wobData, endDate, requieredData.kplDatas, isCheckMilestones);
      // ** Determine start date
      retval = statusInfo.getFirstState().getStartDate();
    } catch (ComoException e) {
      throw new ComoException("Can't calculate the start date!", e.getErrorType(), e);
    }
    return retval;
  }

  public IScheduleCalculatorDataProvider getDataProvider() {
    return dataProvider;
  }

  /**
   * Only the provider used by later loads changes; calendar settings stay those read from the
   * provider given to the constructor.
   */
  public void setDataProvider(IScheduleCalculatorDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }
}
