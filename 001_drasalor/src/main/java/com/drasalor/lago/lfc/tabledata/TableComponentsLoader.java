/*
 * Collects the distinct kombezc values of kom rows in the sticker category that fall within a list
 * of documents. One call opens a cursor from the factory and looks up the sticker category for the
 * catalog type. It then runs one query per IN clause built from the document keys and merges every
 * name into one set. Failures are logged and rethrown unchecked.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layout.stickering.StickerUtil;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableComponentsLoader {
	private CMCursorFactory cursorFactory;
	private IAccessor accessor;
	
	
	public TableComponentsLoader(IAccessor accessor, CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
		this.accessor = accessor;
	}
	
	
	
	/**
	 * Returns the names of the components in the sticker category that lie within the given documents;
	 * empty if no sticker category is configured for the catalog type
	 */
	public Set<String> getTableComponentsOfDocuments(KtyKeyObj catalogType, List<DokKeyObj> documents) {
		HashSet<String> retval = new HashSet<String>();
		// try-with-resources closes the cursor on every exit, including the early return.
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			RakKeyObj stickerCategory = StickerUtil.getStickerCategory(accessor, catalogType, sqlAcc);
			if(stickerCategory==null) return retval;
			
			// getInClauses returns an array of clauses; each one gets its own query, and the
			// HashSet drops names found by more than one.
			String[] docInClauses = SqlTools.getInClauses(documents, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
			
			for (String inClause : docInClauses) {
				String cmd = "SELECT DISTINCT kombezc FROM kom " +
						"JOIN pro ON komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) " +
						"JOIN (SELECT dokkeyi, dokkavkeyi, doksnei, doksnli FROM dok " +
							"WHERE (dokkeyi, dokkavkeyi) IN " + inClause + " ) tmp1 " +
						"ON prosnli >= doksnei AND prosnei <= doksnli AND prokavkeyi = dokkavkeyi AND komrakkeyi = " +
						stickerCategory.getRakkeyi(); 
				sqlAcc.compile(cmd);
				sqlAcc.execute();
				while(sqlAcc.fetch()) {
					retval.add(sqlAcc.getStringValue(0));
				}
			}
			return retval;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
}
