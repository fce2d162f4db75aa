/*
 * Handles a deleted AezData row, reported through its history entry AezhData, when that entry
 * carries a feature mark. It loads the article by the entry's keys, reads its assignment key and
 * asks the base class to release followers for that pro and kav key.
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

public class AezDeletionHandler extends AbstractHandler {

	public AezDeletionHandler(CMCursorFactory cursorFactory, String assignmentKeyField, List<String> featureArticlesList, String followerMark) {
		super(cursorFactory, assignmentKeyField, featureArticlesList, followerMark);
	}

	public void processAezDeletion(AezhData aezh) throws ComoException {
		if (featureArticlesList.contains(aezh.getAezhtmtc())) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				final ArtData art = (ArtData) DataSetTools.getRow(sqlAcc, new ArtKeyObj(aezh.getAezhartkeyi(), aezh.getAezhkavkeyi()));
				// A missing article yields no key to group by, so follower rows are left as they
				// are.
				if (art == null) {
					return;
				}
				featureArticleDisappeared(sqlAcc, aezh.getAezhkavkeyi(), aezh.getAezhprokeyi(), getAssignmentKey(art));
			}
		}
	}
}
