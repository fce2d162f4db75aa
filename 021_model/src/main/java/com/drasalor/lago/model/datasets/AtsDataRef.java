/*
 * Declares the references of table "ats"; the array is empty.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class AtsDataRef 
{
	public static final TableRefInfo TABLEREFINFO[] = {
	};
}
