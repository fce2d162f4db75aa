/*
 * Orders key/name models by display name through a CMComparator built with no locale argument.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import com.drasalor.common.tools.misc.CMComparator;

import java.util.Comparator;

public class SimpleKeyNameModelComparator implements Comparator<SimpleKeyNameModel>
{
	private final CMComparator cmComparator = new CMComparator();

	@Override
	public int compare(SimpleKeyNameModel o1, SimpleKeyNameModel o2)
	{
		// A null on either side returns 0, so it compares as equal to the other model.
		if (null == o1 || null == o2)
		{
			return 0;
		}

		return this.cmComparator.compare(o1.getDisplayName(), o2.getDisplayName());
	}
}
