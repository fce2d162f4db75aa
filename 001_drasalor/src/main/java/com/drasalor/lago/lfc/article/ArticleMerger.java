/*
 * Merges three versions of an article: the edited values, the original values the edit started
 * from, and the row as currently stored. create reads the stored row only when the original
 * article has a value. merge hands all three to DataSetMerger, limited to editableFields, and then
 * copies artvnrs from the stored row. getMergedArticle returns null until merge has run.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;

public class ArticleMerger {
	
	/**
	 * Field numbers of ArtData passed to DataSetMerger.init as the fields the merge works on.
	 */
	private static int[] editableFields = {9,4,7,10,24,23,8,1,6,2,2,3,13,14,15,16,17,18,19,20,21,22,25,26};
	private ArtData editedArtDataSet;
	private ArtData originalArtDataSet;
	private ArtData persistedArtDataSet;
	private ArtData mergedArtDataSet;
	
	public ArticleMerger(ArtData editedDataSet, ArtData originalDataSet, ArtData persistedDataSet) {
	    this.editedArtDataSet = editedDataSet;
	    this.originalArtDataSet = originalDataSet;
	    this.persistedArtDataSet = persistedDataSet;
	    this.mergedArtDataSet = null;
	}
	
	public static ArticleMerger create(Article originalArticle, Article editedArticle, SQLAccess sqlAcc) throws ComoException {
		ArtData persistedProDataSet = null;
		
		// load the persisted attributes if an existing article is stored
		if(originalArticle.getValue() != null) {
			persistedProDataSet = new ArtData();
			// Both key fields are set so that selRow can find and fill the stored row.
			persistedProDataSet.setArtkeyi(originalArticle.getValue().getArtkeyi());
			persistedProDataSet.setArtkavkeyi(originalArticle.getValue().getArtkavkeyi());
			DataHandler.selRow(persistedProDataSet, sqlAcc);
		}
		
		return new ArticleMerger(editedArticle.getValue(), originalArticle.getValue(), persistedProDataSet);
	}
	
	public void merge() throws ComoException {
		DataSetMerger merger = new DataSetMerger();
		merger.init(editedArtDataSet, originalArtDataSet, persistedArtDataSet, editableFields);
		mergedArtDataSet = (ArtData) merger.merge();
		// The merged set carries artvnrs as read from the database, not the edited or original
		// value.
		mergedArtDataSet.setArtvnrs(persistedArtDataSet.getArtvnrs());
	}
	
	public ArtData getMergedArticle() {
		return this.mergedArtDataSet;
	}
}
