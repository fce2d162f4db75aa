/*
 * Database-backed provider for article-to-element assignments, built around one SQLAccess supplied
 * at construction. Each call creates a fresh ArticleAssignmentCreator or ArticleAssignmentEraser
 * over that access and delegates to it, so no other state is kept between calls.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCreator;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentEraser;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class AssignArticlesToElementsDataProviderLFC implements IAssignArticlesToElementsDataProvider {

	private final SQLAccess sqlAcc;
	
	public AssignArticlesToElementsDataProviderLFC(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "The SqlAccess must not be null!");
		this.sqlAcc = sqlAcc;
	}

	@Override
	public Collection<AezData> createAssignment(AezData assignment, boolean isAppend,
			boolean isCreateInAllVariants) throws ComoException {
		Collection<AezData> createdAssignments = new ArrayList<AezData>();
		
		ArticleAssignmentCreator creator = new ArticleAssignmentCreator(sqlAcc);
		// With isCreateInAllVariants, the whole array from addAllVariants is copied in; otherwise
		// add gives at most one record. A null result on either path yields an empty collection,
		// never null, so callers can addAll it without a check.
		if (isCreateInAllVariants) {
			AezData[] result = creator.addAllVariants(assignment, isAppend);
			if (null != result) {
				createdAssignments.addAll(Arrays.asList(result));
			}
		} else {
			AezData result = creator.add(assignment, isAppend);
			if (null != result) {
				createdAssignments.add(result);
			}
		}
		
		return createdAssignments;
	}

	@Override
	public void deleteAssignments(int prokeyi, Collection<ArtKeyObj> articles) throws ComoException {
		ArticleAssignmentEraser articleAssignmentEraser = new ArticleAssignmentEraser(sqlAcc);
		// One erase call per article, keyed by the given prokeyi plus the article's own artkavkeyi
		// and artkeyi. An empty collection erases nothing, and an exception stops the loop after
		// the earlier erase calls have already run.
		for (ArtKeyObj article : articles) {
			articleAssignmentEraser.eraseVariant(new AezKeyObj(prokeyi, article.getArtkavkeyi(), article.getArtkeyi()));
		} 
	}
	

}
