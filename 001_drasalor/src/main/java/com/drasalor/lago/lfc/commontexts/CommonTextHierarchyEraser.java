package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.hierarchy.HierarchyEraser;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

/**
 * This is a helper class to erase common text hierarchy elements from the database.
 */
public class CommonTextHierarchyEraser {

	/**
	 * Private constructor.
	 */
	private CommonTextHierarchyEraser() {
	}

	/**
	 * Returns whether the common text hierarchy element may be deleted.
	 * For delete it must be a common text hierarchy element which not contains assignments or children.
	 * 
	 * @param sqlAcc The database connection to use
	 * @param hirKey The key of the common text hierarchy element to delete
	 * @return True, if the common text hierarchy element may be deleted
	 * @throws ComoException Thrown when checking common text hierarchy element has failed
	 * @throws IllegalArgumentException Hierarchy type is not for common text
	 */
	public static boolean mayDelete(SQLAccess sqlAcc,HirKeyObj hirKey) throws ComoException {
	
		// Check the hierarchy type
		if(HierarchyEraser.getDestType(sqlAcc,hirKey) != HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value) {
			// A key of another hierarchy type is a caller error and throws instead of returning
			// false.
			throw new IllegalArgumentException("Hierarchy type is not for common text");
		}

		// Check for assignments and children
		if(HierarchyEraser.hasAssignments(sqlAcc,hirKey) || HierarchyEraser.hasChildren(sqlAcc,hirKey)) {
			// Only an empty element may be deleted. Any assignment or child blocks it.
			return false;
		}		
		return true;
	}

	/**
	 * This deletes a common text hierarchy element from the database.
	 * When the common text hierarchy element contains assignments or children, it will not be deleted.
	 * 
	 * @param sqlAcc The database connection to use
	 * @param hirKey The common text hierarchy key to delete
	 * @throws ComoException Thrown when the delete has failed
	 */
	public static void delete(SQLAccess sqlAcc,HirKeyObj hirKey) throws ComoException {
		
		// Check and delete use the same connection. A non-empty element raises a ComoException,
		// and a wrong hierarchy type raises the IllegalArgumentException from mayDelete.
		if(mayDelete(sqlAcc,hirKey)) {
	       	HierarchyEraser.delete(sqlAcc,hirKey);	       	
		} else {
			throw new ComoException("Common text hierarchy is not empty and can not be deleted",ErrorType.UNDEFINED);
		}
	}

}
