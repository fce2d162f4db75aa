/*
 * Reacts to a change of an article, given as its history row. It compares the assignment key in
 * the history row with the one in the current article row and does nothing when they match. When
 * the key changed, it walks the article's AezData rows. Each feature row moves its followers from
 * the old key group to the new one. A follower row instead re-attaches the article to the feature
 * rows of its new group.
 */
package com.drasalor.lago.lfc.retaillink;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;

import java.util.List;

public class ArtModificationHandler extends AbstractHandler {

	public ArtModificationHandler(CMCursorFactory cursorFactory, String assignmentKeyField, List<String> featureArticlesList, String followerMark) {
		super(cursorFactory, assignmentKeyField, featureArticlesList, followerMark);
	}
	
	public void processArtModification(ArthData arth) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final ArtData art = (ArtData) DataSetTools.getRow(sqlAcc, new ArtKeyObj(arth.getArthkeyi(), arth.getArthkavkeyi()));
			if (art == null) {
				return;
			}

			final String oldAssignmentKey = getAssignmentKey(arth);
			final String newAssignmentKey = getAssignmentKey(art);
			
			// The old key comes from the history row and the new key from the current row.
			if (oldAssignmentKey.equals(newAssignmentKey)) {
				// the assignment key has not changed, no need to process
				return;
			}
			
			// Every AezData row of this article in its kav key, with any mark.
			List<AezData> aezList = DataSetTools.getRows(sqlAcc, AezData.class, 
				new AezData.Builder()
					.setAezartkeyi(art.getArtkeyi())
					.setAezkavkeyi(art.getArtkavkeyi())
					.build());
			
			for (AezData aez : aezList) {
				if (featureArticlesList.contains(aez.getAeztmtc())) {
					// Old followers are released first, and then the new group gets followers
					// under the same pro and kav key.
					featureArticleDisappeared(sqlAcc, aez.getAezkavkeyi(), aez.getAezprokeyi(), getAssignmentKey(arth));
					featureArticleAppeared(sqlAcc, aez.getAezkavkeyi(), aez.getAezprokeyi(), getAssignmentKey(art));
				} else if (followerMark.equals(aez.getAeztmtc())) {
					followerArticleChangedAssignmentKey(sqlAcc, aez.getAezartkeyi(), aez.getAezkavkeyi(), getAssignmentKey(art));
				}
			}
		}
	}
	
}
