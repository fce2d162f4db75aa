/*
 * Lists the administration actions offered in the servlet editor, each paired with a text resource
 * id for its label. An action round-trips through its constant name: getActionId returns the name
 * and getEnum maps it back.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Actions available in UI in administration tab of Lfs-Servlet Editor
 */
public enum AdministrationAction
{
    REREAD_MASTERDATA( LFSAdministrationResId.ACTION_REREAD_MASTERDATA ),
    START_HOUSEKEEPING( LFSAdministrationResId.ACTION_START_HOUSEKEEPING ),
    CREATE_MISSING_FPOS( LFSAdministrationResId.ACTION_CREATE_MISSING_FPOS ),
    UPDATE_MASTERFLAGS( LFSAdministrationResId.ACTION_UPDATE_MASTERFLAGS );
    private final BlockTextId name;

    AdministrationAction( BlockTextId textId )
    {
        this.name = textId;
    }

    public BlockTextId getName()
    {
        return name;
    }

    public String getActionId()
    {
        return this.name();
    }

    /**
     * This is a linear, case-sensitive scan of the constant names. An unknown or null id returns
     * null rather than throwing, so callers must check the result.
     */
    public static AdministrationAction getEnum( String actionId )
    {
        for( AdministrationAction value : AdministrationAction.values() )
        {
            if( value.getActionId().equals( actionId ) )
                return value;
        }
        return null;
    }

}
