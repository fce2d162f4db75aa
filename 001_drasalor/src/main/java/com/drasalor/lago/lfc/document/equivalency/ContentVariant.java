/*
 * Wraps one KavData record as a generic object, storing it through setValue during construction.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.types.LagoObject;
import com.drasalor.lago.model.datasets.KavData;

public class ContentVariant extends LagoObject<KavData, IFields> {

	public ContentVariant(final KavData contentKav) {
		super();
		setValue(contentKav);
	}

}
