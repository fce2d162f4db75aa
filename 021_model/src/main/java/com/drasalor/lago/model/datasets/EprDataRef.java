/*
 * Supplies an empty reference array, so readers find no table references.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class EprDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = {	};	
		

	
		

}
