/*
 * Builds the settings form for a transfer-jobs widget. The constructor makes one group with three
 * select units (job status, job type and time frame), fills each with localized options, and
 * registers the group. Subclasses receive the filled units and the data handler to read and write
 * the chosen values. The visibility-group flag is cleared before the group is built.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.ShowJobsTimeFrameEnum2Resource;
import com.drasalor.lago.resources.enum2resource.TransferServerJobStatusEnum2Resource;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Units and handler are assigned during this constructor, so a subclass can use them as soon as
 * its own constructor body runs after super.
 */
public abstract class TransferJobsBaseController extends NxLagoBridgeController<Void> {

    protected NxBridgeSelectUnit<TransferServerJobStatusEnum> unitStatus;
    protected NxBridgeSelectUnit<TransferServerJobTypeEnum> unitType;
    protected NxBridgeSelectUnit<ShowJobsTimeFrameEnum> unitPeriod;

    protected final ITransferJobsDataHandler dataHandler;

    /**
     * Any override of loadStatuses, loadTypes or loadPeriods runs here during base construction,
     * before the subclass's own fields are assigned.
     */
    public TransferJobsBaseController(final ITransferJobsDataHandler dataHandler) {
        this.createVisibilityGroup = false;
        this.dataHandler = dataHandler;
        createGroupBasic();
    }

    // region GROUP: group basic
    private void createGroupBasic() {
        // The label and option texts are resolved once, through getText and
        // LagoGlobalContext.getLocale(), at the moment the group is built.
        NxBridgeGroup groupBasic = new NxBridgeGroup(TransferJobsUnitIds.GROUP_BASIC);
        groupBasic.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitStatus = new NxBridgeSelectUnit<>(TransferJobsUnitIds.UNIT_STATUS);
        unitStatus.setLabel(getText(TransferJobListResId.Column_jobStatusStr));
        // Each load method must run after its unit is created, because it calls setOptions on that
        // field.
        loadStatuses();
        groupBasic.addUnit(unitStatus);

        unitType = new NxBridgeSelectUnit<>(TransferJobsUnitIds.UNIT_TYPE);
        unitType.setLabel(getText(TransferJobListResId.Column_jobTypeStr));
        loadTypes();
        groupBasic.addUnit(unitType);

        unitPeriod = new NxBridgeSelectUnit<>(TransferJobsUnitIds.UNIT_PERIOD);
        unitPeriod.setLabel(getText(TransferJobsViewResId.ShowJobs_TimeFrame));
        loadPeriods();
        groupBasic.addUnit(unitPeriod);

        addGroup(groupBasic);
    }

    protected void loadStatuses() {
        // The status list offers only IN_WORK and COMPLETED and has no "all" entry, so one of
        // these two is always the selected status.
        final List<NxBridgeSelectUnitOption<TransferServerJobStatusEnum>> options = Stream.of(
              TransferServerJobStatusEnum.IN_WORK, TransferServerJobStatusEnum.COMPLETED)
              .map(data -> new NxBridgeSelectUnitOption<>(TransferServerJobStatusEnum2Resource.getText(data, 0, LagoGlobalContext.getLocale()), data))
              .collect(Collectors.toList());
        unitStatus.setOptions(options);
    }

    protected void loadTypes() {
        // Six job types are listed in this order. An "all" entry is added below.
        final List<NxBridgeSelectUnitOption<TransferServerJobTypeEnum>> options = Stream.of(
              TransferServerJobTypeEnum.IMPORT_CORR_DOC,
              TransferServerJobTypeEnum.IMPORT_MASTER_DATA,
              TransferServerJobTypeEnum.EXPORT_STANDARD,
              TransferServerJobTypeEnum.IMPORT_STANDARD,
              TransferServerJobTypeEnum.IMPORT_TRANSLATION,
              TransferServerJobTypeEnum.EXPORT_XML)
              .map(data -> new NxBridgeSelectUnitOption<>(TransferServerJobTypeEnum2Resource.getText(data, LagoGlobalContext.getLocale()), data))
              .collect(Collectors.toList());
        // Inserted at index 0, so "all" is listed ahead of the six types. Its value is
        // INVALID_TYPE, which TransferJobPreloader treats as no job-type filter.
        options.add(0, new NxBridgeSelectUnitOption<>(getText(CommonStringsResId.CommonStrings_all), TransferServerJobTypeEnum.INVALID_TYPE));
        unitType.setOptions(options);
    }

    protected void loadPeriods() {
        // SHOW_THEM_ALL comes first. TransferJobPreloader adds a date condition only for the other
        // three time frames.
        final List<NxBridgeSelectUnitOption<ShowJobsTimeFrameEnum>> options = Stream.of(
              ShowJobsTimeFrameEnum.SHOW_THEM_ALL,
              ShowJobsTimeFrameEnum.LAST_24_HRS,
              ShowJobsTimeFrameEnum.LAST_WEEK,
              ShowJobsTimeFrameEnum.LAST_MONTH)
              .map(data -> new NxBridgeSelectUnitOption<>(ShowJobsTimeFrameEnum2Resource.getText(data, LagoGlobalContext.getLocale()), data))
              .collect(Collectors.toList());
        unitPeriod.setOptions(options);
    }
    // endregion GROUP: group basic
}
