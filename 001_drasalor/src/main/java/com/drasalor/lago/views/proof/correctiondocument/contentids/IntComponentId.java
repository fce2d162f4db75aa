package com.drasalor.lago.views.proof.correctiondocument.contentids;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;

/**
 * Base of the correction document ids made of one integer key. Ids are equal when class and key are
 * equal, so ids of different kinds with the same key stay distinct.
 */
abstract class IntComponentId implements IGraphicComponentId {

	private final Integer id;

	protected IntComponentId(final int id) {
		this.id = Integer.valueOf(id);
	}

	public Integer getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return 31 * getClass().hashCode() + id.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj != null && obj.getClass() == getClass() && id.equals(((IntComponentId) obj).id));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + id + "]";
	}

	@Override
	public String getDebugId() {
		return toString();
	}
}
