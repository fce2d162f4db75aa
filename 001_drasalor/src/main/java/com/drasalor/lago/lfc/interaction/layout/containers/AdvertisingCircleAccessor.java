/*
 * Holds advertising circle containers in a map keyed by circle key, so repeated adds of one key
 * merge into a single container. It answers lookups by key or by variant. Every key list it
 * returns is sorted by display name through a comparator that reads the names back from this same
 * accessor.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisingCircleAccessor {
	private final AdvertisingCircleComparator advertisingCircleComparator;
	private final Map<AdcKeyObj, AdvertisingCircleContainer> advertisingCircles = new HashMap<>();

	public AdvertisingCircleAccessor() {
		this.advertisingCircleComparator = new AdvertisingCircleComparator(this);
	}

	/**
	 * On a repeated key the displayName argument is ignored and the first name stays, and a
	 * variant already present is not added again.
	 */
	public void add(final AdcKeyObj adcKey, final String displayName, final KavKeyObj assignedVariant) {
		if (this.contains(adcKey)) {
			this.advertisingCircles.get(adcKey).addAssignedVariant(assignedVariant);
		} else {
			// Arrays.asList gives a fixed-size list, but the container copies it into its own
			// ArrayList, so later addAssignedVariant calls still work.
			this.advertisingCircles.put(adcKey, 
					new AdvertisingCircleContainer(adcKey, displayName, Arrays.asList(assignedVariant)));
 		}
	}

	public void remove(final AdcKeyObj adcKey) {
		if (this.contains(adcKey)) {
			this.advertisingCircles.remove(adcKey);
		}
	}

	public void clear() {
		this.advertisingCircles.clear();
	}

	public boolean contains(AdcKeyObj adcKey) {
		// A null key counts as absent, so every getter returns null for it without touching the
		// map.
		return (null != adcKey) && this.advertisingCircles.containsKey(adcKey);
	}

	public String getDisplayName(AdcKeyObj adcKey) {
		if (this.contains(adcKey)) {
			return this.advertisingCircles.get(adcKey).getDisplayName();
		}
		return null;
	}

	public List<KavKeyObj> getAssignedVariants(AdcKeyObj adcKey) {
		if (this.contains(adcKey)) {
			return this.advertisingCircles.get(adcKey).getAssignedVariants();
		}
		return null;
	}

	/**
	 * Circles with an empty variant list are left out, which means isEmpty reports true even when
	 * the map still holds such circles.
	 */
	public List<AdcKeyObj> getAdvertsisingCircleKeys() {
		List<AdcKeyObj> adcKeys = new ArrayList<>();
		for (AdvertisingCircleContainer advertisingCircle: this.advertisingCircles.values()) {
			if (!advertisingCircle.getAssignedVariants().isEmpty()) {
				adcKeys.add(advertisingCircle.getAdcKey());
			}
		}
		sort(adcKeys); 
		return adcKeys;
	}

	public boolean isEmpty() {
		return this.getAdvertsisingCircleKeys().isEmpty();
	}

	/**
	 * Sorts the given list in place and returns that same list; a key not in the map reaches the
	 * comparator with a null display name.
	 */
	public List<AdcKeyObj> sort(final List<AdcKeyObj> keysToSort) {
		Collections.sort(keysToSort, this.advertisingCircleComparator);
		return keysToSort;
	}

	/**
	 * Matches variants by equals; returns an empty list when no circle holds the variant.
	 */
	public List<AdcKeyObj> getAdvertisingCirclesForVariant(final KavKeyObj variant) {
        List<AdcKeyObj> adcKeys = new ArrayList<>();
        for (AdvertisingCircleContainer advertisingCircle: this.advertisingCircles.values()) {
            if (advertisingCircle.containsVariant(variant)) {
                adcKeys.add(advertisingCircle.getAdcKey());
            }
        }
        this.sort(adcKeys);
        return adcKeys;
	}
}
