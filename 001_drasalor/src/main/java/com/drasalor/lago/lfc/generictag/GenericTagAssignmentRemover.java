package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

/**
 * Class to remove generic tag assignments. 
 * 
 */
public class GenericTagAssignmentRemover {

	private SQLAccess sqlAcc;
	

	/**
	 * The constructor does not allow Null values for parameters.
	 * @param sqlAcc The connection to the database
	 */
	public GenericTagAssignmentRemover(SQLAccess sqlAcc) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("SQLAccess must not be null");
		}

		this.sqlAcc = sqlAcc;
	}

	
	/**
	 * Removes a specific assignment for a certain media.
	 * If the assignment does not already exist the method will still succeed.
	 * @param gtaKey Key of the generic tag.
	 * @param mediaKey Key of the media.
	 */
	public void remove(GtaKeyObj gtaKey, BldKeyObj mediaKey) throws ComoException {
		// The goztyps condition limits the delete to media assignments. An article assignment with
		// the same object key and tag is kept.
		String cmd = new String("DELETE FROM goz WHERE gozgtakeyi = " + gtaKey.getGtakeyi()
								+ " AND gozobjkeyi = " + mediaKey.getBldkeyi()
								+ " AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value());
		this.sqlAcc.compile(cmd);
		this.sqlAcc.execute();
	}

	
	/**
	 * Removes a specific assignment for a certain article.
	 * If the assignment does not already exist the method will still succeed.
	 * @param gtaKey Key of the generic tag.
	 * @param artKey Key of the article.
	 */
	public void remove(GtaKeyObj gtaKey, ArtKeyObj artKey) throws ComoException {
		// Object key, variant and type must all match, so media rows with the same numbers are
		// untouched.
		String cmd = new String("DELETE FROM goz WHERE gozgtakeyi = " + gtaKey.getGtakeyi()
								+ " AND gozobjkeyi = " + artKey.getArtkeyi()
								+ " AND gozvarkeyi = " + artKey.getArtkavkeyi()
								+ " AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value());
		this.sqlAcc.compile(cmd);
		this.sqlAcc.execute();
	}
	
	
	/**
	 * Removes all generic tag assignments for a specific media.
	 * @param mediaKey Key of the media.
	 */
	public void removeAllFor(BldKeyObj mediaKey) throws ComoException {
		// Deletes only media rows; article assignments with the same object key stay.
		String cmd = new String("DELETE FROM goz WHERE gozobjkeyi = " + mediaKey.getBldkeyi()
								+ " AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value());
		this.sqlAcc.compile(cmd);
		this.sqlAcc.execute();
	}
	

	/**
	 * Removes all generic tag assignments for a specific article.
	 * @param artKey Key of the article.
	 */
	public void removeAllFor(ArtKeyObj artKey) throws ComoException {
		String cmd = new String("DELETE FROM goz WHERE gozobjkeyi = " + artKey.getArtkeyi()
				        		+ " AND gozvarkeyi = " + artKey.getArtkavkeyi()
				        		+ " AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value());
		this.sqlAcc.compile(cmd);
		this.sqlAcc.execute();		
	}

	
	
	/**
	 * Removes all generic tag assignments for a certain generic tag. 
	 * @param gtaKey Key of the generic tag.
	 */
	public void removeAllFor(GtaKeyObj gtaKey) throws ComoException {
		// Deletes rows of every type for this tag.
		String cmd = new String("DELETE FROM goz WHERE gozgtakeyi = " + gtaKey.getGtakeyi());
		this.sqlAcc.compile(cmd);
		this.sqlAcc.execute();
	}

	
	/**
	 * Removes all generic tag assignment for all articles assigned to a certain article type.
	 * @param ktyKey The key of the article type
	 * @param type The assignment type. Only {@link GenericTagAssignmentTypeEnum#TYPE_BLD} and {@link GenericTagAssignmentTypeEnum#TYPE_ART}
	 * 		are supported.
	 * @return the number of rows deleted
	 * @throws ComoException On a database error.
	 */
	public int removeAllFor(KtyKeyObj ktyKey, GenericTagAssignmentTypeEnum type) throws ComoException {
		String cmd;
		
		// Article rows are matched on key and variant taken from art rows of this article type.
		if (type == GenericTagAssignmentTypeEnum.TYPE_ART) {
			cmd = "DELETE /*+ INDEX(goz PK_GOZ) */ FROM goz WHERE ( gozobjkeyi, goztyps, gozvarkeyi ) IN ( "
					+ "SELECT /*+ INDEX(art artktykeyi_FK) */ artkeyi, :2, artkavkeyi FROM art WHERE artktykeyi = :1 )";
		}
		else if (type == GenericTagAssignmentTypeEnum.TYPE_BLD) {
			// Media rows are matched with variant 0, so media assignments are expected to carry
			// gozvarkeyi 0. The media are bld rows whose type is linked to the article type
			// through bkz.
			cmd = "DELETE /*+ INDEX(goz PK_GOZ) */ FROM goz WHERE ( gozobjkeyi, goztyps, gozvarkeyi ) IN ( "
					+ "SELECT /*+ Ordered INDEX(bkz bkzktykeyi_FK) */ bldkeyi, :2, 0 FROM bkz, bld WHERE bkzktykeyi = :1 AND bldbtykeyi = bkzbtykeyi )";
		}
		else {
			throw new IllegalArgumentException("Unknown generic tag assignment type");
		}
		
		sqlAcc.compile(cmd);
		// In both statements, bind index 0 fills :1 and index 1 fills :2.
		sqlAcc.bind(0, ktyKey.getKtykeyi());
		sqlAcc.bind(1, type.value);
		sqlAcc.execute();
		// The number of rows the delete removed, 0 if none matched.
		return sqlAcc.getCount();
	}
	
	
	/**
	 * Removes all generic tag assignments for a certain type.
	 * @param type Type of the assignments to remove
	 * @return the number of rows deleted
	 * @throws ComoException On a database error.
	 */
	public int removeAllFor(GenericTagAssignmentTypeEnum type) throws ComoException {
		// Removes every assignment of this type, for all tags and objects.
		String cmd = "DELETE /*+ INDEX(goz goz_i3) */ FROM goz WHERE goztyps = :1";
		
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, type.value);
		sqlAcc.execute();
		
		return sqlAcc.getCount();
	}
}
