package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.enums.BozCreatorEnum;
import com.drasalor.lago.model.enums.BoztypEnum;

/**
 * The Class MediaAssignmentEraser.<br>Used to delete media assignments.
 */
public class MediaAssignmentEraser
{
	private final SQLAccess sqlAcc;
	
	/**
	 * Instantiates a new media assignment eraser.
	 *
	 * @param sqlAcc
	 *            the SQL access object
	 */
	public MediaAssignmentEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Deletes the assignment with the specified key object.
	 *
	 * @param key
	 *            The primary key object
	 * @throws ComoException
	 *             the como exception
	 */
	public void remove(BozKeyObj key) throws ComoException {
		DataHandler.delRow(key, sqlAcc);
	}
	
	/**
	 * Remove assignments by element key.
	 *
	 * @param elementKey
	 *            The element key
	 * @throws ComoException
	 *             the como exception
	 */
	public void removeByElement(int elementKey) throws ComoException {
		remove(elementKey, BoztypEnum.BOZ_ELEMENT);
	}
	
	/**
	 * Deletes all assignments for the given article id.
	 *
	 * @param articleKey
	 *            The article key
	 * @throws ComoException
	 *             the como exception
	 */
	public void removeByArticle(int articleKey) throws ComoException {
		remove(articleKey, BoztypEnum.BOZ_ARTICLE);
	}

	/**
	 * Shared by removeByElement and removeByArticle. Filtering on the type column keeps an element
	 * and an article with the same key from deleting each other's assignments.
	 */
	private void remove(int objKey, BoztypEnum type) throws ComoException {
		sqlAcc.compile("DELETE FROM boz where bozobjkeyi = :1 AND boztyps = :2");
		// Bind positions are zero-based: position 0 fills :1 and position 1 fills :2.
		sqlAcc.bind(0, objKey);	
		sqlAcc.bind(1, type.value);
		sqlAcc.execute();
	}

	/**
	 * Deletes only the asset's assignments made with the given creation type. Assignments of the
	 * same asset with other creation types remain.
	 */
	public void removeByAsset(int assetKey, BozCreatorEnum creationType) throws ComoException {
		sqlAcc.compile("DELETE FROM boz where bozbldkeyi = :1 AND bozctys = :2");
		sqlAcc.bind(0, assetKey);	
		sqlAcc.bind(1, creationType.value);
		sqlAcc.execute();
	}
}
