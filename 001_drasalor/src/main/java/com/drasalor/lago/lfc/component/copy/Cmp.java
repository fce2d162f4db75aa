/*
 * Immutable value describing one component placed in an element: its element key, component key,
 * type, placement status and order number. The main constructor rejects a null key, type or
 * status. The copy constructor builds new key objects from another Cmp's keys and reuses its enums
 * and order number. Two instances are equal, and hash alike, only when all five fields match, so
 * Cmp can serve as a set or map key, as CmpPair does.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public final class Cmp {
	private final ProKeyObj proKey;
	private final KomKeyObj cmpKey;
	private final ComponentPlacementStatusEnum placementStatus;
	private final ComponentTypeEnum type;
	private final short orderNumber;

	public Cmp(ProKeyObj proKey, KomKeyObj cmpKey, ComponentTypeEnum type, ComponentPlacementStatusEnum placementStatus, short orderNumber) {
		SafeGuard.notNull(proKey, "The element key must not be null");
		SafeGuard.notNull(cmpKey, "The component key must not be null");
		SafeGuard.notNull(type, "The component type must not be null");
		SafeGuard.notNull(placementStatus, "The placement status must not be null");
		this.proKey = proKey;
		this.cmpKey = cmpKey;
		this.placementStatus = placementStatus;
		this.type = type;
		this.orderNumber = orderNumber;

	}

	public Cmp(Cmp cmp) {
		// Delegates to the main constructor, so the same null checks apply to the copied values.
		this(new ProKeyObj(cmp.proKey), new KomKeyObj(cmp.cmpKey), cmp.type, cmp.placementStatus, cmp.orderNumber);
	}

	public KomKeyObj getCmpKey() {
		return cmpKey;
	}

	public ComponentTypeEnum getType() {
		return type;
	}

	public ComponentPlacementStatusEnum getPlacementStatus() {
		return placementStatus;
	}

	public ProKeyObj getProKey() {
		return proKey;
	}

	public short getOrderNumber() {
		return orderNumber;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cmpKey == null) ? 0 : cmpKey.hashCode());
		result = prime * result + orderNumber;
		result = prime * result + ((placementStatus == null) ? 0 : placementStatus.hashCode());
		result = prime * result + ((proKey == null) ? 0 : proKey.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Cmp other = (Cmp) obj;
		if (cmpKey == null) {
			if (other.cmpKey != null) {
				return false;
			}
		} else if (!cmpKey.equals(other.cmpKey)) {
			return false;
		}
		if (orderNumber != other.orderNumber) {
			return false;
		}
		// Enum fields are compared by identity, which gives the same result as equals for enum
		// constants.
		if (placementStatus != other.placementStatus) {
			return false;
		}
		if (proKey == null) {
			if (other.proKey != null) {
				return false;
			}
		} else if (!proKey.equals(other.proKey)) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Only the two keys are printed; type, status and order number are left out, so unequal
		// instances can print identically.
		buf.append(cmpKey.toString());
		buf.append(' ');
		buf.append(proKey.toString());
		return buf.toString();
	}
}
