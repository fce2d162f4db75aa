/*
 * Base bridge controller for a custom widget's settings form. It builds one group holding a single
 * select unit, whose options are the custom widgets listed by the data handler. Subclasses share
 * the handler and read or preset the selected value through unitCustomWidget.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge;

import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.common.core.INxId;

import java.util.List;

public abstract class CustomBaseController extends NxLagoBridgeController<Void> {

    protected NxBridgeSelectUnit<String> unitCustomWidget;
    protected final ICustomDataHandler dataHandler;


    protected CustomBaseController(ICustomDataHandler dataHandler) {
        createVisibilityGroup = false;
        // Must be assigned before createGroupBasic runs, because building the options calls
        // dataHandler.loadCustomWidgets.
        this.dataHandler = dataHandler;
        createGroupBasic();
    }

    private void createGroupBasic() {
        final NxBridgeGroup group = new NxBridgeGroup(CustomUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitCustomWidget = new NxBridgeSelectUnit<>(CustomUnitIds.UNIT_CUSTOM_WIDGET);
        unitCustomWidget.setLabel(getText(DashboardWidgetsResId.Custom_CustomWidgetName));
        unitCustomWidget.setOptions(createCustomWidgetOptions());
        group.addUnit(unitCustomWidget);

        addGroup(group);
    }

    /**
     * Each option shows a label and carries the widget's id as its value, in the order the handler
     * returns them; that id is what the edit controller saves as pluginId.
     */
    private List<NxBridgeSelectUnitOption<String>> createCustomWidgetOptions() {
        return dataHandler.loadCustomWidgets().stream()
            .map(customWidget -> new NxBridgeSelectUnitOption<String>(getCustomWidgetLabel(customWidget), customWidget.getId()))
            .toList();
    }

    /**
     * Falls back to the id when the display name is null or blank, so a widget whose display name
     * is only spaces is listed by its id.
     */
    private String getCustomWidgetLabel(PluginDTO customWidget) {
        return (customWidget.getDisplayName() != null && !customWidget.getDisplayName().isBlank())
            ? customWidget.getDisplayName() : customWidget.getId();
    }

    /**
     * Left empty: a change of selection causes no further updates in the form.
     */
    @Override
    protected void unitValueChanged(INxId groupId, final INxId unitId) {}

} /* CustomBaseController */
