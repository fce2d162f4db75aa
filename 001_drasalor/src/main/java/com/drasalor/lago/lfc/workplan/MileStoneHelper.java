/*
 * A status counts as a milestone exactly when getStastakeys() is nonzero.
 */
package com.drasalor.lago.lfc.workplan;

import com.drasalor.lago.model.datasets.StaData;

public class MileStoneHelper
{
	public static boolean isMileStone(StaData status)
	{
		boolean retval =  status.getStastakeys() != 0;
		return retval;
	}
}
