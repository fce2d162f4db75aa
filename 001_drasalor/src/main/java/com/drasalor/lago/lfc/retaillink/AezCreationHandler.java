/*
 * Handles a newly created AezData row, reported through its history entry AezhData. It acts only
 * when that entry carries a feature mark. It then loads the article, reads its assignment key and
 * adds follower rows for the entry's pro and kav key. The cursor is closed when the block ends.
 */
package com.drasalor.lago.lfc.retaillink;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

public class AezCreationHandler extends AbstractHandler {

	public AezCreationHandler(CMCursorFactory cursorFactory, String assignmentKeyField, List<String> featureArticlesList, String followerMark) {
		super(cursorFactory, assignmentKeyField, featureArticlesList, followerMark);
	}
	
	public void processAezCreation(AezhData aezh) throws ComoException {
		if (featureArticlesList.contains(aezh.getAezhtmtc())) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				final ArtData featArt = (ArtData) DataSetTools.getRow(sqlAcc, new ArtKeyObj(aezh.getAezhartkeyi(), aezh.getAezhkavkeyi()));
				// With no article row, there is no assignment key to group by, so no followers are
				// added.
				if (featArt == null) {
					return;
				}
				featureArticleAppeared(sqlAcc, aezh.getAezhkavkeyi(), aezh.getAezhprokeyi(), getAssignmentKey(featArt));
			}
		}
	}
}
