package com.drasalor.lago.lfc.retaillink;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

public class AezModificationHandler extends AbstractHandler {

	public AezModificationHandler(CMCursorFactory cursorFactory, String assignmentKeyField, List<String> featureArticlesList, String followerMark) {
		super(cursorFactory, assignmentKeyField, featureArticlesList, followerMark);
	}

	public void processAezModification(AezhData aezh) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// AezKeyObj takes prokeyi, kavkeyi, artkeyi, while ArtKeyObj takes artkeyi then
			// kavkeyi.
			final AezData modified = (AezData) DataSetTools.getRow(sqlAcc, new AezKeyObj(aezh.getAezhprokeyi(), aezh.getAezhkavkeyi(), aezh.getAezhartkeyi()));
			if (modified == null) {
				return;
			}
			final ArtData art = (ArtData) DataSetTools.getRow(sqlAcc, new ArtKeyObj(aezh.getAezhartkeyi(), aezh.getAezhkavkeyi()));
			if (art == null) {
				return;
			}
			// The history row holds the old mark and the current row the new one. A change from a
			// non-feature mark to a feature mark adds followers, and a change the other way
			// releases them as a deletion of the row would.
			if (!featureArticlesList.contains(aezh.getAezhtmtc()) && featureArticlesList.contains(modified.getAeztmtc())) {
				featureArticleAppeared(sqlAcc, aezh.getAezhkavkeyi(), aezh.getAezhprokeyi(), getAssignmentKey(art));
			} else if (featureArticlesList.contains(aezh.getAezhtmtc()) && !featureArticlesList.contains(modified.getAeztmtc())) {
				featureArticleDisappeared(sqlAcc, aezh.getAezhkavkeyi(), aezh.getAezhprokeyi(), getAssignmentKey(art));
			}
		}
	}
}
