/*
 * Immutable ordered pair of two ProKeyObj values with value-based equals and hashCode, so it can
 * serve as a hash key; either part may be null.
 */
package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.lago.model.datasets.ProKeyObj;

final class ProKeyPair {
    private final ProKeyObj proKey1;
    private final ProKeyObj proKey2;

	public ProKeyPair(ProKeyObj proKey1, ProKeyObj proKey2) {
        this.proKey1 = proKey1;
        this.proKey2 = proKey2;
    }

    @Override
    public int hashCode() {
        // Order matters: part hashes 2 and 3 give 31*(31+2)+3 = 1026, while 3 and 2 give 1056.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((proKey1 == null) ? 0 : proKey1.hashCode());
        result = PRIME * result + ((proKey2 == null) ? 0 : proKey2.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Only the exact class matches; nulls equal only nulls, and (a, b) differs from (b, a).
        if (getClass() != obj.getClass())
            return false;
        final ProKeyPair other = (ProKeyPair) obj;
        if (proKey1 == null) {
            if (other.proKey1 != null)
                return false;
        } else if (!proKey1.equals(other.proKey1))
            return false;
        if (proKey2 == null) {
            if (other.proKey2 != null)
                return false;
        } else if (!proKey2.equals(other.proKey2))
            return false;
        return true;
    }
}
