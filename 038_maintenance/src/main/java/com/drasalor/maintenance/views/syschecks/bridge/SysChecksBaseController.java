/*
 * Lays out the bridge panel for one consistency check as four groups. The basic group holds table
 * and field inputs; check command, clean-up command and description each hold a single text area
 * with no label of its own. The constructor builds every group, so the unit fields are set when it
 * returns and subclass constructors can fill them. Filling in values is left to subclasses.
 */
package com.drasalor.maintenance.views.syschecks.bridge;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.maintenance.connector.controller.NxLagoBridgeController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeTextAreaUnit;

/**
 * Базовый контроллер для bridge-панели.
 *
 */
public abstract class SysChecksBaseController extends NxLagoBridgeController<Void>
{
    /*===================================================================================================================*/
    /*= FIELDS                                                                                                          =*/
    /*===================================================================================================================*/

    /* Unit'ы.*/
    protected NxBridgeInputTextUnit  unitTable;
    /**
     * These are protected so subclasses can set values on them directly. They stay null until the
     * base constructor has run its group builders.
     */
    protected NxBridgeInputTextUnit  unitField;
    protected NxBridgeTextAreaUnit   unitCheckCommand;
    protected NxBridgeTextAreaUnit   unitCleanCommand;
    protected NxBridgeTextAreaUnit   unitDescription;

    /*===================================================================================================================*/
    /*= CONSTRUCTORS                                                                                                    =*/
    /*===================================================================================================================*/
    public SysChecksBaseController()
    {
        // Groups are added to the panel in this call order.
        createGroupBasic();
        createGroupCheckCommand();
        createGroupCleanCommand();
        createGroupDescription();
    }

    /*===================================================================================================================*/
    /*= PRIVATE                                                                                                         =*/
    /*===================================================================================================================*/

    /**
     * Создает группу Basic.
     */
    private void createGroupBasic()
    {
        NxBridgeGroup group = new NxBridgeGroup(SysChecksUnitIds.GROUP_BASIC);
        // The general label comes from the common string resources; the other group and unit
        // labels are literal English text.
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        // Each unit is kept in its field before being added to the group, so the same object can
        // receive later setValue calls.
        unitTable = new NxBridgeInputTextUnit(SysChecksUnitIds.UNIT_TABLE);
        unitTable.setLabel("Table");
        group.addUnit(unitTable);

        unitField = new NxBridgeInputTextUnit(SysChecksUnitIds.UNIT_FIELD);
        unitField.setLabel("Field");
        group.addUnit(unitField);

        addGroup(group);
    }

    /**
     * Создает группу Check Command.
     */
    private void createGroupCheckCommand()
    {
        NxBridgeGroup group = new NxBridgeGroup(SysChecksUnitIds.GROUP_CHECK_COMMAND);
        group.setLabel("Check command");

        unitCheckCommand = new NxBridgeTextAreaUnit(SysChecksUnitIds.UNIT_CHECK_COMMAND);
        // The text area is marked as having no label of its own; the group label is its only
        // caption.
        unitCheckCommand.setWithoutLabel(true);
        group.addUnit(unitCheckCommand);

        addGroup(group);
    }

    /**
     * Создает группу Clean Command.
     */
    private void createGroupCleanCommand()
    {
        NxBridgeGroup group = new NxBridgeGroup(SysChecksUnitIds.GROUP_CLEAN_COMMAND);
        group.setLabel("Clean-up command");

        unitCleanCommand = new NxBridgeTextAreaUnit(SysChecksUnitIds.UNIT_CLEAN_COMMAND);
        unitCleanCommand.setWithoutLabel(true);
        group.addUnit(unitCleanCommand);

        addGroup(group);
    }

    /**
     * Создает группу Description.
     */
    private void createGroupDescription()
    {
        NxBridgeGroup group = new NxBridgeGroup(SysChecksUnitIds.GROUP_DESCRIPTION);
        group.setLabel("Description");
        unitDescription = new NxBridgeTextAreaUnit(SysChecksUnitIds.UNIT_DESCRIPTION);
        unitDescription.setWithoutLabel(true);
        group.addUnit(unitDescription);
        addGroup(group);
    }

}
