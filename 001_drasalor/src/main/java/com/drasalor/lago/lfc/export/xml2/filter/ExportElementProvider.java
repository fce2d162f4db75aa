/*
 * Element provider over a list given up front; getElementKeys returns that same list reference
 * each time, with no database access.
 */
package com.drasalor.lago.lfc.export.xml2.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class ExportElementProvider implements IExportElementProvider {

	private final List<ProKeyObj> elementKeys;

	public ExportElementProvider(List<ProKeyObj> elements) {
		elementKeys = elements;
	}

	@Override
	public List<ProKeyObj> getElementKeys() throws ComoException {

		return elementKeys;
	}
}
