/*
 * Declares an empty TableRefInfo array, so no table references are listed here.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings( "serial" )
public final class BidhDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 

    }; 


}
