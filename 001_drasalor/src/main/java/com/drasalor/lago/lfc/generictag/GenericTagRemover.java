package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.GtaKeyObj;

/**
 * Service class to remove GenericTags
 * 
 */
public class GenericTagRemover {

	/**
	 * SQLAccess
	 */
	private SQLAccess sqlAcc;

	/**
	 * Constructor
	 * 
	 * @param sqlAcc
	 *        the SQLAccess
	 */
	public GenericTagRemover(SQLAccess sqlAcc) {
		if (sqlAcc == null) throw new IllegalArgumentException("SQLAccess must not be null");
		this.sqlAcc = sqlAcc;
	}
	

	/**
	 * Removes an GenericTag
	 * 
	 * - GenericTagAssignments are deleted too
	 * 
	 * @param key the generic Tag to delete
	 * @throws ComoException
	 */
	public void remove(GtaKeyObj key) throws ComoException {
		// The tag row is deleted before its assignments; if removeAllFor throws, the tag row is
		// already deleted.
		DataHandler.delRow(key, sqlAcc);
		
		//delete assignments using the generictagassignmentremover
		GenericTagAssignmentRemover remover = new GenericTagAssignmentRemover(sqlAcc);
		remover.removeAllFor(key);
	}
	

	/**
	 * Remove all GenericTags without an assignment
	 * 
	 * @return the count of deleted GenericTags
	 * @throws ComoException
	 */
	public int removeUnused() throws ComoException {
		// Deletes every gta row that no goz row references through gozgtakeyi.
		String cmd = "DELETE FROM gta WHERE NOT EXISTS ( " +
				"SELECT /*+ INDEX(goz goz_i2) */ 1 FROM goz WHERE gozgtakeyi = gta.gtakeyi )";
		sqlAcc.compile(cmd);
		sqlAcc.execute();
		// The number of rows the DELETE removed.
		return sqlAcc.getCount();
	}
	

}
