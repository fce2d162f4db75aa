/*
 * Reads and writes project comments in the ocm table through one SQLAccess. getCommentCount counts
 * the comments per project. getComments loads one project's comments in time order, together with
 * each author's full name from bnu. addComment inserts a new row stamped with the database's
 * current date.
 */
package com.drasalor.lago.lfc.projectorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.OcmData;
import com.drasalor.lago.model.enums.ObjectCommentMasterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectOrderCommentDAO {

	private final SQLAccess sqlAcc;

	public ProjectOrderCommentDAO(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Counts the comments of each project.
	 * @return the number of comments per project key
	 * @throws ComoException
	 */
	public Map<KatKeyObj, Integer> getCommentCount() throws ComoException {
		// Projects without comments form no group, so they are missing from the map rather than
		// mapped to zero.
		this.sqlAcc.compile("SELECT ocmobjkeyi, COUNT( ocmkeyi ) FROM ocm WHERE ocmtyps = :1 GROUP BY ocmobjkeyi");
		this.sqlAcc.bind(0, ObjectCommentMasterType.PROJECT.value);
		this.sqlAcc.execute();
		final Map<KatKeyObj, Integer> result = new HashMap<KatKeyObj, Integer>();
		while ( this.sqlAcc.fetch() ) {
			final int nKatKey = this.sqlAcc.getLongValue(0);
			final int count = this.sqlAcc.getLongValue(1);
			result.put(new KatKeyObj(nKatKey), count);
		}
		return result;
	}
	
	public List<ProjectOrderComment> getComments(KatKeyObj projectKey) throws ComoException {
		// The LEFT JOIN keeps comments whose author has no bnu row; in that case bnufnac comes
		// back empty and the fallback below applies.
		final Query<OcmData> query = new Query<OcmData>("SELECT %A, bnufnac FROM ocm LEFT JOIN bnu ON ocmnlbc = bnunamc WHERE ocmobjkeyi = :1 AND ocmtyps = :2 ORDER BY ocmdlad", OcmData.class, this.sqlAcc);
		query.bind(0, projectKey.getKatkeyi());
		query.bind(1, ObjectCommentMasterType.PROJECT.value);
		final List<ProjectOrderComment> result = new ArrayList<ProjectOrderComment>();
		for (OcmData ocmData = query.execute(); ocmData != null; ocmData = query.next()) {
			final ProjectOrderComment comment = new ProjectOrderComment();
			comment.setProjectKey(projectKey);
			comment.setUser(ocmData.getOcmnlbc());
			// Index numOcmFields() reads bnufnac, the column appended after the %A columns, from
			// the row the Query has just fetched on sqlAcc.
			comment.setFullName(this.sqlAcc.getStringValue(OcmData.numOcmFields()));
			if (StringTools.isEmpty(comment.getFullName())) { // no full user name
				comment.setFullName(comment.getUser()); // use user name instead
			}
			comment.setTimestamp(ocmData.getOcmdlad());
			comment.setText(ocmData.getOcmtxtc());
			result.add(comment);
		}
		return result;
	}
	
	public void addComment(ProjectOrderComment comment) throws ComoException {
		final OcmData ocmData = new OcmData();
		ocmData.setOcmobjkeyi(comment.getProjectKey().getKatkeyi());
		ocmData.setOcmtyps(ObjectCommentMasterType.PROJECT.value);
		// The stored timestamp comes from the database, so any timestamp set on the comment object
		// is ignored; the comment's project key must be set, or the call above fails on null.
		ocmData.setOcmdlad(this.sqlAcc.getCurrentDate());
		ocmData.setOcmnlbc(comment.getUser());
		ocmData.setOcmtxtc(comment.getText());
		DataHandler.insRow(ocmData, this.sqlAcc, true);
	}
}
