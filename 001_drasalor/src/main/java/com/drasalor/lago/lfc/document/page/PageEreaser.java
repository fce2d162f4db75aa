package com.drasalor.lago.lfc.document.page;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KavKeyObj;

/*
 * This class is intended to keep all the methods related to the deletion of document pages.
 * Note: Each method contains its own explanation.
 */
public class PageEreaser {
    private PageEreaser() {
        // Hidden constructor for utility class
    }

    
    /**
     * Delete pages of a document (RFA and DPG elements) for the given catalog variants
     * 
     * @param sqlAcc          authenticated database accessor
     * @param docKey          document key
     * @param catalogVarKeys  catalog variant keys
     * @param offset          first page offset to be removed (Zero based).
     * @param numberOfPages   number of pages to be removed
     * @throws ComoException if any inconsistency or if the method cannot remove the pages.
     */
	public static void deleteDocumentPagesFrom(SQLAccess sqlAcc, int docKey, 
			KavKeyObj[] catalogVarKeys, int offset, int numberOfPages) throws ComoException {
		// Both key lists can yield several IN clauses; each variant clause is combined with each
		// page clause so that every pair is covered.
		String[] varInClauses = SqlTools.getInClauses(catalogVarKeys, 
				new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		
		IntArray arrKeys = new IntArray();
		// Page numbers are absolute: offset 2 with 3 pages deletes pages 2, 3 and 4.
		for (int i=offset; i<offset+numberOfPages; ++i) arrKeys.add(i);
		String[] offInClauses = SqlTools.getInClauses(arrKeys);

		//---------------------------------------------
		// Now remove the elements of RFA dataset
		
		// Check if we have to run inside a new transaction
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		// Set only after both tables are processed; any exception rolls back an own transaction
		// and propagates unwrapped.
		boolean commit = false;
		if (isOwnTransact) sqlAcc.beginWork();
		try {
			for (String varInClause : varInClauses) {
				for (String offInClause : offInClauses) {
					sqlAcc.compile("DELETE FROM rfa WHERE rfadokkeyi = :1 AND rfakavkeyi IN "
							+ varInClause + " AND rfasnrs IN " + offInClause);
					sqlAcc.bind(0, docKey);
					sqlAcc.execute();
				}
			}
			
			//---------------------------------------------
			// Now remove the addressed elements of DPG dataset
			for (String varInClause : varInClauses) {
				for (String offInClause : offInClauses) {
					sqlAcc.compile("DELETE FROM dpg WHERE dpgdokkeyi = :1"
							+ " AND dpgkavkeyi IN " + varInClause
							+ " AND dpgsnrs IN " + offInClause);
					sqlAcc.bind(0, docKey);
					sqlAcc.execute();
				}
			}
			commit = true;
		} finally {
            if (isOwnTransact) {
                if (commit) {
                    sqlAcc.commit();
                } else {
                    sqlAcc.rollBack();
                }
            } // if
		} // finally
	} // deleteDocumentPagesFrom
}
