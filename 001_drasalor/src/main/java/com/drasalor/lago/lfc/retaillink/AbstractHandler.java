/*
 * Keeps follower rows in AezData in step with feature rows. An AezData row is keyed by article,
 * pro key and kav key and carries a mark in aeztmtc. While any row with a mark from
 * featureArticlesList exists for some pro and kav key, each article in that kav key that shares
 * the feature article's assignment key gets a row marked followerMark for the same pro key.
 * Subclasses open a cursor and call the protected methods, which read and write only through the
 * given SQLAccess.
 */
package com.drasalor.lago.lfc.retaillink;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;

import java.util.List;

public abstract class AbstractHandler {

	/**
	 * Supplies the SQLAccess that each subclass opens in try-with-resources per event.
	 */
	protected CMCursorFactory cursorFactory;
	/**
	 * Name of the ArtData field that holds the assignment key; it is looked up by name on each
	 * access.
	 */
	protected String assignmentKeyField;
	/**
	 * Marks that count as feature rows; these are compared by equality with aeztmtc.
	 */
	protected List<String> featureArticlesList;
	/**
	 * Mark written on follower rows and used to tell them apart from feature rows.
	 */
	protected String followerMark;

	protected AbstractHandler(CMCursorFactory cursorFactory, String assignmentKeyField, List<String> featureArticlesList, String followerMark) {
		super();
		this.cursorFactory = cursorFactory;
		this.assignmentKeyField = assignmentKeyField;
		this.featureArticlesList = featureArticlesList;
		this.followerMark = followerMark;
	}

	protected String getAssignmentKey(ArtData artData) {
		return artData.getStringField(ArtData.findArtField(assignmentKeyField));
	}

	protected String getAssignmentKey(ArthData arthData) {
		// Moves the field name to the history table by swapping the first occurrence of the
		// ArtData table name for the ArthData one, so one configured field name serves both
		// tables.
		String field = assignmentKeyField.replaceFirst(ArtData.TABLEINFO.getTable(), ArthData.TABLEINFO.getTable());
		return arthData.getStringField(ArthData.findArthField(field));
	}

	protected void setAssignmentKey(ArtData artData, String assignmentKey) {
		artData.setStringField(ArtData.findArtField(assignmentKeyField), assignmentKey);
	}
	
	protected void featureArticleAppeared(SQLAccess sqlAcc, int kavkeyi, int prokeyi, String assignmentKey) throws ComoException {
		// An empty or missing key would match no meaningful group, so nothing is added.
		if (StringTools.isEmpty(assignmentKey)) {
			return;
		}

		// The condition selects every article in this kav key with the same assignment key; the
		// feature article itself also matches.
		ArtData condArt = new ArtData.Builder().setArtkavkeyi(kavkeyi).build();
		setAssignmentKey(condArt, assignmentKey);

		List<ArtData> followers = DataSetTools.getRows(sqlAcc, ArtData.class, condArt);
		for (ArtData follower : followers) {
			AezData followerAez = new AezData.Builder()
				.setAezartkeyi(follower.getArtkeyi())
				.setAezprokeyi(prokeyi)
				.setAezkavkeyi(kavkeyi)
				.setAeztmtc(followerMark)
				.setAezdlad(sqlAcc.getCurrentDate())
				.build();
			
			// Holds only the key columns of the follower row, without mark or date, as the
			// condition given to insRow.
			AezData condAez = new AezData.Builder()
				.setAezartkeyi(follower.getArtkeyi())
				.setAezprokeyi(prokeyi)
				.setAezkavkeyi(kavkeyi)
				.build();

			DataSetTools.insRow(sqlAcc, followerAez, false, false, condAez);
		}
	}

	protected void featureArticleDisappeared(SQLAccess sqlAcc, int kavkeyi, int prokeyi, String assignmentKey) throws ComoException {
		if (StringTools.isEmpty(assignmentKey)) {
			return;
		}

		ArtData condArt = new ArtData.Builder().setArtkavkeyi(kavkeyi).build();
		setAssignmentKey(condArt, assignmentKey);

		AezData condAez = new AezData.Builder()
			.setAezprokeyi(prokeyi)
			.setAezkavkeyi(kavkeyi)
			.build();

		// Reads the rows for this pro and kav key that belong to articles carrying the given
		// assignment key.
		List<AezData> aezList = DataSetTools.getRows(sqlAcc, AezData.class, List.of(condArt, condAez));

		List<AezData> featureAezs = aezList.stream()
			.filter(aez -> featureArticlesList.contains(aez.getAeztmtc()))
			.toList();

		List<AezData> followerAezs = aezList.stream()
			.filter(aez -> followerMark.equals(aez.getAeztmtc()))
			.toList();
		
		// Followers are released only when no feature row is left in the group. For example, if
		// two articles with the key both had feature rows and one is gone, the other keeps all
		// follower rows.
		if (featureAezs.isEmpty()) {
			for (AezData followerAez : followerAezs) {
				DataSetTools.delRow(sqlAcc, followerAez.createKeyObj());
			}
		}
	}

	protected void followerArticleChangedAssignmentKey(SQLAccess sqlAcc, int artkeyi, int kavkeyi, String newAssignmentKey) throws ComoException {
		// Removes this article's follower rows in the kav key under every pro key first, so its
		// old group no longer counts it.
		DataSetTools.delRows(sqlAcc, AezData.class, 
			new ArtData.Builder()
				.setArtkeyi(artkeyi)
				.setArtkavkeyi(kavkeyi)
				.build(),
			new AezData.Builder()
				.setAeztmtc(followerMark)
				.build());

		if (StringTools.isEmpty(newAssignmentKey)) {
			return;
		}

		ArtData condArt = new ArtData.Builder().setArtkavkeyi(kavkeyi).build();
		setAssignmentKey(condArt, newAssignmentKey);

		// Excludes follower rows, so only other marks are checked against the feature list below.
		AezData condAez1 = new AezData.Builder()
			.setAeztmtc(followerMark, ConditionEnum.NotEqual)
			.build();

		List<AezData> potFeatAezList = DataSetTools.getRows(sqlAcc, AezData.class, condArt, condAez1);
		
		// The article gets one follower row per matching feature row. For example, feature rows
		// under pro keys 3 and 5 give it follower rows for 3 and 5.
		for (AezData potFeatAez : potFeatAezList) {
			if (featureArticlesList.contains(potFeatAez.getAeztmtc())) {
				AezData followerAez = new AezData.Builder()
					.setAezartkeyi(artkeyi)
					.setAezprokeyi(potFeatAez.getAezprokeyi())
					.setAezkavkeyi(kavkeyi)
					.setAeztmtc(followerMark)
					.setAezdlad(sqlAcc.getCurrentDate())
					.build();

				AezData condAez2 = new AezData.Builder()
					.setAezartkeyi(artkeyi)
					.setAezprokeyi(potFeatAez.getAezprokeyi())
					.setAezkavkeyi(kavkeyi)
					.build();
				
				DataSetTools.insRow(sqlAcc, followerAez, false, false, condAez2);
			}
		}
	}	
}
