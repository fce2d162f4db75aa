package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Contains table reference objects a for dbi table.
 * 
 */
public final class DbiDataRef
{
    /**
     * References tied to this tabelle
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[0];
    
}
