/*
 * Holds an empty TableRefInfo array, so dokh declares no table references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DokhDataRef {

    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 
	};

}
// end of DokhDataRef.java
