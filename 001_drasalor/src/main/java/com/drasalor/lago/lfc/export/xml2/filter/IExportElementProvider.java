/*
 * Source of the product element keys an element export filter works on; getting them may fail with
 * a ComoException.
 */
package com.drasalor.lago.lfc.export.xml2.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public interface IExportElementProvider {

	List<ProKeyObj> getElementKeys() throws ComoException;
}
