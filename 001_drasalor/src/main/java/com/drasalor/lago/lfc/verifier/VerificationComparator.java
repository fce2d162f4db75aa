/*
 * Orders Crm entries by name, handing the string comparison to a BaseComparator built with the
 * given locale.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;

import java.util.Locale;

class VerificationComparator extends BaseComparator<Crm>
{

	public VerificationComparator(Locale locale)
	{
		super(locale);
	}


	@Override
	public int compare(Crm o1, Crm o2)
	{
		return super.compare(o1.name, o2.name);
	}

}
