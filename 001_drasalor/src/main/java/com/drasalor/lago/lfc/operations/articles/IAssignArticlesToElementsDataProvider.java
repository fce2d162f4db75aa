/*
 * Contract for creating and removing article-to-element assignments, used by both the assign and
 * the unassign operations.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Collection;

public interface IAssignArticlesToElementsDataProvider {
	Collection<AezData> createAssignment(AezData assignment, boolean isAppend, boolean isCreateInAllVariants) throws ComoException;

	void deleteAssignments(int prokeyi, Collection<ArtKeyObj> articles) throws ComoException;
}
