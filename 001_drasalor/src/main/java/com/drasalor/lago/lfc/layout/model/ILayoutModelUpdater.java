/*
 * Declares operations that add or refresh documents, elements and components in a layout model,
 * each given as an array of keys; elements can also be added for a single document key. Every
 * method may throw ComoException.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface ILayoutModelUpdater {

	void addDocuments(DokKeyObj[] dokKeys) throws ComoException;

	void updateDocuments(DokKeyObj[] dokKeys) throws ComoException;

	void addElements(int docKey) throws ComoException;

	void addElements(ProKeyObj[] proKeys) throws ComoException;

	void updateElements(ProKeyObj[] proKeys) throws ComoException;

	void addComponents(KomKeyObj[] komKeys) throws ComoException;

	void updateComponents(KomKeyObj[] komKey) throws ComoException;

}
