/*
 * Defines the single step the copy operation needs: copy the source elements into the target
 * variants and report the changes as a change log.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface ICopyElementsDataProvider {

	ElementChangeLog copyElements(ProKeyObj[] sources, KavKeyObj[] targets, ElementCopySettings settings)
			throws ComoException;
}
