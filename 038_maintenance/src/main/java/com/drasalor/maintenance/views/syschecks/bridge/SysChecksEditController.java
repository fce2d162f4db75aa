/*
 * Shows one consistency item's check definition, read-only, in the panel built by the base class.
 * The item's source supplies the table, field, select command, clean-up command and description. A
 * null item leaves every unit empty, and saving returns null.
 */
package com.drasalor.maintenance.views.syschecks.bridge;

import com.drasalor.maintenance.views.syschecks.table.ConsistencyItem;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;

/**
 * Контроллер для просмотра данных ConsistencyItem в bridge-панели.
 *
 */
public class SysChecksEditController extends SysChecksBaseController
{
    /*===================================================================================================================*/
    /*= CONSTRUCTORS                                                                                                    =*/
    /*===================================================================================================================*/

    private final ConsistencyItem item;

    public SysChecksEditController(final ConsistencyItem item)
    {
        // This runs after the base constructor, so every unit already exists when init fills it.
        // The item must be assigned before init, because init reads it.
        setState(NxBridgeState.READ_ONLY);
        this.item = item;
        init();
    }

    /*===================================================================================================================*/
    /*= NxBridgeBaseController implementation                                                                           =*/
    /*===================================================================================================================*/
    protected void init()
    {
        if (item == null)
        {
            return;
        }
        // The check command unit gets the source's select command.
        unitTable.setValue(item.getSource().getTable());
        unitField.setValue(item.getSource().getField());
        unitCheckCommand.setValue(item.getSource().getSelectCommand());
        unitCleanCommand.setValue(item.getSource().getCleanCommand());
        unitDescription.setValue(item.getSource().getDescription());
    }

    @Override
    protected Void saveChangesImpl()
    {
        return null;
    }

}
