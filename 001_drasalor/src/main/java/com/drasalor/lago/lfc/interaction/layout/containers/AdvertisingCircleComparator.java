/*
 * Orders circle keys by display name, looked up in the owning accessor and compared with
 * CMComparator. The order therefore depends on the accessor's current contents.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.model.datasets.AdcKeyObj;

import java.util.Comparator;

class AdvertisingCircleComparator implements Comparator<AdcKeyObj> {
	private final CMComparator cmComparator = new CMComparator();
	private final AdvertisingCircleAccessor advertisingCircleAccessor;
	
	public AdvertisingCircleComparator(final AdvertisingCircleAccessor advertisingCircleAccessor) {
		this.advertisingCircleAccessor = advertisingCircleAccessor;
	}
	
	@Override
	public int compare(final AdcKeyObj o1, final AdcKeyObj o2) {
		return this.cmComparator.compare(this.advertisingCircleAccessor.getDisplayName(o1),
				this.advertisingCircleAccessor.getDisplayName(o2));
	}
}
