/*
 * Orders asset assignments so those with a non-zero number come first, in ascending number order,
 * and those numbered 0 come last. Zero-numbered assignments are ordered by BldComparator on the
 * assets looked up in the given map. For example, numbers 3, 0, 1 sort to 1, 3, 0.
 */
package com.drasalor.lago.lfc.layout.elementlayout.voter;

import com.drasalor.lago.lfc.mediaassignment.BldComparator;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;

import java.util.Comparator;
import java.util.Map;

public class BozNums0Comparator implements Comparator<BozData>
{
	private final Map<BldKeyObj, BldData>	images;
	private final BldComparator				bldComparator;

	public BozNums0Comparator(Map<BldKeyObj, BldData> images, BldComparator bldComparator)
	{
		this.images = images;
		this.bldComparator = bldComparator;
	}

	@Override
	public int compare(BozData lhs, BozData rhs)
	{
		if (lhs.getBoznums() == 0 && rhs.getBoznums() == 0)
		{
			// Both assets come from the shared key-to-asset map built by the caller.
			BldData lBld = images.get(new BldKeyObj(lhs.getBozbldkeyi()));
			BldData rBld = images.get(new BldKeyObj(rhs.getBozbldkeyi()));
			return bldComparator.compare(lBld, rBld);
		}
		else if (lhs.getBoznums() != 0 && rhs.getBoznums() == 0)
		{
			return -1;
		}
		else if (lhs.getBoznums() == 0 && rhs.getBoznums() != 0)
		{
			return 1;
		}
		return lhs.getBoznums() - rhs.getBoznums();
	}

}
