/*
 * Shows one database update entry in a read-only form. The constructor sets the READ_ONLY state,
 * stores the key and the list of pending (not yet stored) updates, then calls init to fill the
 * inherited units. init looks the key up in the pending list first and falls back to the data
 * handler. saveChangesImpl persists nothing.
 */
package com.drasalor.maintenance.views.sysupdates.bridge;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbuKeyObj;
import com.drasalor.lago.model.enums.DbuStatusEnum;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.NxDateTime;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SysUpdatesEditController extends SysUpdatesBaseController {

    private final DbuKeyObj updateKey;
    private final List<DbuData> futuredUpdates;

    public SysUpdatesEditController(final ISysUpdatesDataHandler dataHandler, final List<DbuData> futuredUpdates, final DbuKeyObj updateKey) {
        super(dataHandler);
        setState(NxBridgeState.READ_ONLY);
        this.updateKey = updateKey;
        this.futuredUpdates = futuredUpdates;

        // init reads updateKey and futuredUpdates, so it must run after both are assigned.
        init();
    }

    protected void init() {
        if (updateKey == null) {
            return;
        }

        // Pending entries carry negative keys assigned by the table data provider, so a negative
        // key is only found here, while a positive key falls through to loadUpdate.
        DbuData updateData = futuredUpdates.stream().filter(data -> data.getDbukeyi() == updateKey.getDbukeyi()).findAny().orElse(null);
        if (updateData == null) {
            updateData = dataHandler.loadUpdate(updateKey);
        }
        SafeGuard.notNull(updateData, "The update entry not found.");

        unitTitle.setValue(updateData.getDbubezc());
        unitInfo.setValue(updateData.getDbuinfc());

        unitVersion.setValue(String.valueOf(updateData.getDbubuns()));
        unitUser.setValue(updateData.getDbubnunamc());
        unitStatus.setValue(updateData.getDbustas().name());
        unitCreationDate.setValue(NxDateTime.fromDate(updateData.getDbudlad()));
        // Stored log text wins. Otherwise "Successful" is shown for UPDATED entries and for stored
        // AVAILABLE ones, which the table also lists as UPDATED. In any other case the log unit is
        // left unset.
        if (StringUtils.isNotBlank(updateData.getDbulogc())) {
            unitLog.setValue(updateData.getDbulogc());
        } else if (updateData.getDbustas().equals(DbuStatusEnum.UPDATED) ||
                (updateData.getDbukeyi() > 0 && updateData.getDbustas().equals(DbuStatusEnum.AVAILABLE))) {
            unitLog.setValue("Successful");
        }
        unitSource.setValue(updateData.getDbusrcc());
    }

    @Override
    protected DbuKeyObj saveChangesImpl() {
        // Nothing is editable here, so no key is returned.
        return null;
    }
}
