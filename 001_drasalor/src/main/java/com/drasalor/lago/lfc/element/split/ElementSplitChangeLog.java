/*
 * Typed view of a DataSetChangeLog for element splits: it returns created, modified and deleted
 * entries as arrays of ProKeyObj element keys or KomKeyObj component keys, selected by key class.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.structs.DataSetChangeLog;

public class ElementSplitChangeLog extends DataSetChangeLog {

	/**
	 * Zero-length templates for toArray; an empty result returns the template itself, so empty
	 * answers share one instance.
	 */
	private static final ProKeyObj[] NO_PROS = new ProKeyObj[0];

	private static final KomKeyObj[] NO_KOMS = new KomKeyObj[0];

	public ProKeyObj[] getNewElements() {
		return getCreated( ProKeyObj.class ).toArray( NO_PROS );
	}

	public ProKeyObj[] getUpdatedElements() {
		return getModified( ProKeyObj.class ).toArray( NO_PROS );
	}

	public ProKeyObj[] getDeletedElements() {
		return getDeleted( ProKeyObj.class ).toArray( NO_PROS );
	}

	public KomKeyObj[] getNewComponents() {
		return getCreated( KomKeyObj.class ).toArray( NO_KOMS );
	}

	public KomKeyObj[] getUpdatedComponents() {
		return getModified( KomKeyObj.class ).toArray( NO_KOMS );
	}

	public KomKeyObj[] getDeletedComponents() {
		return getDeleted( KomKeyObj.class ).toArray( NO_KOMS );
	}

}
