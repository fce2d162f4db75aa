/*
 * Pairs a source Cmp with the Cmp it is copied to, and passes the key and status getters through
 * to one side or the other.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

public final class CmpPair {
	private Cmp sourceCmp;
	private Cmp targetCmp;

	public CmpPair(Cmp sourceCmp, Cmp targetCmp) {
		this.sourceCmp = sourceCmp;
		this.targetCmp = targetCmp;
	}

	public Cmp getSourceCmp() {
		return sourceCmp;
	}

	public Cmp getTargetCmp() {
		return targetCmp;
	}

	public ProKeyObj getSourceProKey() {
		return sourceCmp.getProKey();
	}

	public KomKeyObj getSourceCmpKey() {
		return sourceCmp.getCmpKey();
	}

	public ProKeyObj getTargetProKey() {
		return targetCmp.getProKey();
	}

	public KomKeyObj getTargetCmpKey() {
		return targetCmp.getCmpKey();
	}

	public ComponentPlacementStatusEnum getTargetPlacementStatus() {
		return targetCmp.getPlacementStatus();
	}

	@Override
	public int hashCode() {
		return sourceCmp.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof CmpPair)) {
			return false;
		}

		CmpPair cmp = (CmpPair) o;

		return sourceCmp.equals(cmp.sourceCmp) && targetCmp.equals(cmp.targetCmp);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Prints as source => target, each side being its component key followed by its element
		// key.
		buf.append(sourceCmp.toString());
		buf.append(" => ");
		buf.append(targetCmp.toString());
		return buf.toString();
	}

}
