/*
 * Describes the outcome of matching an advertising circle. It holds either a circle key or a
 * builder hierarchy node with a name and an order, together with the variant type keys that are
 * missing. The third constructor holds only the missing keys and never counts as a match. distinct
 * starts true and is package-visible, so code in this package can clear it; toString then marks
 * the match with " *".
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Arrays;

public class AdvertisingCircleMatch
{
	private final AdcKeyObj advacckey;
	private final String adcname;
	private final HirKeyObj adcvbuildernode;
	private final int order;
	private final KvtKeyObj[] missingVars;
	boolean distinct = true;
	
	/**
	 * A match found through a hierarchy node carries an order number; the other constructors set
	 * it to -1.
	 */
	AdvertisingCircleMatch(HirKeyObj advbuildernode, String adcname, int order, KvtKeyObj[] vars)
	{
		this.advacckey = null;
		this.adcname = adcname;
		this.adcvbuildernode = advbuildernode;
		this.order = order;
		this.missingVars = vars;
	}
	
	AdvertisingCircleMatch(AdcKeyObj advacc, String adcname, KvtKeyObj[] vars)
	{
		this.advacckey = advacc;
		this.adcname = adcname;
		this.adcvbuildernode = null;
		this.order = -1;
		this.missingVars = vars;
		
	}
	
	AdvertisingCircleMatch(KvtKeyObj[] vars)
	{
		this.advacckey = null;
		this.adcname = null;
		this.adcvbuildernode = null;
		this.order = -1;
		this.missingVars = vars;
	}
	
	/**
	 * A circle key counts only when it is positive, so a key of 0 is no match; a node counts
	 * whenever it is present.
	 */
	public boolean isMatch() 
	{
		return (null != advacckey && advacckey.getAdckeyi() > 0) ||
			null != adcvbuildernode; 
	}
	
	public AdcKeyObj getAdvertisingCircleKey()
	{
		return this.advacckey;
	}
	public HirKeyObj getAdvertisingFolderKey()
	{
		return this.adcvbuildernode;
	}
	
	public KvtKeyObj[] getMissingVariantTypeKeys()
	{
		return this.missingVars;
	}
	
	public boolean isDistinct()
	{
		return distinct;
	}
	
	public int getOrderNumber()
	{
		return order;
	}
	
	public String getAdvertisingCircleName()
	{
		return adcname;
	}
	
	@Override
	public String toString()
	{
		
		// If both a key and a node were set, the node's text would win, because it is assigned
		// second. With missing keys, the result reads like "<key> without [k1, k2]".
		String result = "";
		if (advacckey != null)
		{
			result = advacckey.toString();
		}
		if (adcvbuildernode != null)
		{
			result = adcvbuildernode.toString();
		}
		
		if (missingVars != null && missingVars.length > 0)
		{
			result += " without " + Arrays.asList(missingVars);
		}
		
		if (distinct == false)
		{
			result += " *";
		}	
		
		return result;
	}
	
	
}
