/*
 * Contract for fetching the KomData components of one element base key, failing with
 * ComoException.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomData;

import java.util.List;

public interface IMediaAssignmentDataProvider {

	List<KomData> getComponents(int eleBaseKey) throws ComoException;

}
