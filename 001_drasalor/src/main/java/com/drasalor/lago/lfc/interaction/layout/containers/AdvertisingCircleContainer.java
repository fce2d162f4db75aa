/*
 * Holds one circle's key, its display name and its variant keys. The list is copied in on
 * construction and copied again on every read, so outside code can change it only through
 * addAssignedVariant.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingCircleContainer {
    private final List<KavKeyObj> assignedVariants = new ArrayList<>();
    private String displayName;
    private AdcKeyObj adcKey;

    public AdvertisingCircleContainer(final AdcKeyObj adcKey, final String displayName,
            final List<KavKeyObj> assignedVariants) {
        this.adcKey = adcKey;
        this.displayName = displayName;
        this.assignedVariants.addAll(assignedVariants);
    }

    public List<KavKeyObj> getAssignedVariants() {
        // Returns a new list on each call, so edits to the result never reach the container.
        return new ArrayList<>(assignedVariants);
    }

    public String getDisplayName() {
        return displayName;
    }

    public AdcKeyObj getAdcKey() {
        return adcKey;
    }

	public void addAssignedVariant(final KavKeyObj assignedVariant) {
		// This linear check keeps added variants unique by equals; the constructor copies its list
		// without removing duplicates.
		if (!this.assignedVariants.contains(assignedVariant)) {
			this.assignedVariants.add(assignedVariant);
		}
	}

    public boolean containsVariant(final KavKeyObj variant) {
        return this.assignedVariants.contains(variant);
    }
}
