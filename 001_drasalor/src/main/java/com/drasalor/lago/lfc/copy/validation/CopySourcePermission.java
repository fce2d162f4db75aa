package com.drasalor.lago.lfc.copy.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a copy source check: granted, or denied with an optional list of reasons of type P.
 * The reason list is kept by reference, not copied.
 */
public class CopySourcePermission <P> {

	private final static CopySourcePermission GRANTED = new CopySourcePermission(true, null);

	private final static CopySourcePermission DENIED = new CopySourcePermission(false, null);
	
	private final boolean granted;

	private final List<P> reason;

	/**
	 * Return the singleton for "permitted"
	 * 
	 * @return the shared "granted" permission
	 */
	public static <P> CopySourcePermission<P> granted() {
		return GRANTED;
	}

	/**
	 * Convinience method when no explanation is nneeded
	 * for denial of permission
	 *  
	 * @return the shared "denied" permission without reason
	 */
	public static <P> CopySourcePermission<P> denied() {
		return denied(null);
	}

	/**
	 * Create a new permission with given parameters,
	 * takes in consideration what kind of "grant" status
	 * is to give, having only one instance for "granted"
	 * status and all "denied" stati with reason null
	 * are the same object.
	 *  
	 * @param reason a optional list of reason objects for denise
	 * @return a "denied" permission
	 */
	public static <P> CopySourcePermission<P> denied(List<P> reason) {
		// A null reason yields the shared DENIED instance. Any other list, even an empty one,
		// makes a new instance, which equals() tells apart from DENIED.
		CopySourcePermission<P> result = DENIED;
		if (reason != null) {
			result = new CopySourcePermission<P>(false, reason);
		}
		return result;
	}

	private CopySourcePermission(final boolean granted, final List<P> reason) {
		this.granted = granted;
		this.reason = reason;
	}

	public boolean isGranted() {
		return granted;
	}

	public List<P> getReason() {
		return reason;
	}

	/**
	 * Takes the objects of two permision specs and merges them.
	 * Any of both has to be denied that the result is denied, so
	 * if any of the both is denied, then the result is denied as well.
	 * This means also that a "coalesce" or "select first" like
	 * logic is not possible
	 * 
	 * @return merged permission
	 */
	public CopySourcePermission<P> merge(CopySourcePermission<P> that) {
		// A reason list present on only one side is reused as is. A new list is built only when
		// both sides have one. Example: denied [a] merged with denied [b] gives denied [a, b].
		List<P> reason = null;
		if (this.reason != null) {
			reason = this.reason;
			if (that.reason != null) {
				reason = new ArrayList<P>(reason);
				reason.addAll(that.reason);
			}
		} else if (that.reason != null) {
			reason = that.reason;
		}
		// Granted permissions are only ever the shared GRANTED with a null reason, so when both
		// sides are granted there is no reason to keep.
		CopySourcePermission<P> result = granted();
		if (!this.granted || !that.granted) {
			result = denied(reason);
		}
		return result;
	}

	/**
	 * Uses the same fields as equals(). Two denied permissions with equal reason lists are equal
	 * even when they are distinct instances.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (granted ? 1231 : 1237);
		result = prime * result + ((reason == null) ? 0 : reason.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CopySourcePermission other = (CopySourcePermission) obj;
		if (granted != other.granted)
			return false;
		if (reason == null) {
			if (other.reason != null)
				return false;
		} else if (!reason.equals(other.reason))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return granted ? "GRANTED" : "DENIED: "+reason;
	}
}
