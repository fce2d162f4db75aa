/*
 * Loads all sections of one catalog, ordered by strnums. The database order is kept, with no sort
 * in Java.
 */
package com.drasalor.lago.lfc.section;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StrData;

import java.util.List;

public class SectionReader {

	private static final String	SQL_GETALL			= "SELECT %A FROM %T WHERE strkatkeyi = :1 ";
	private static final String	SQL_SORTING_NUMS	= " ORDER BY strnums";

	SQLAccess	sqlAcc;

	public SectionReader(SQLAccess sqlAcc) {
		this.sqlAcc	= sqlAcc;
	}

	/**
	 * Get all sections of a catalog.
	 * 
	 * @param catalogKey
	 */
	public StrData[] getAll(KatKeyObj catalogKey) throws ComoException {
		// A null key fails with a ComoException of type REMOTE_EXCEPTION; query failures become
		// DATABASE_EXECUTE_FAILED.
		if (catalogKey == null) {
			throw new ComoException("Catalog key missing", ErrorType.REMOTE_EXCEPTION);
		}

		List<StrData> result = null;

		try {
			// Query is used as a raw type, hence the suppressed unchecked warning. The two SQL
			// constants are joined so that the WHERE clause comes before the ORDER BY.
			@SuppressWarnings("unchecked")
			Query query	= new Query(SQL_GETALL + SQL_SORTING_NUMS, StrData.class, sqlAcc);
			query.bind(0, catalogKey.getKatkeyi());
			result = query.list();
		} catch (Exception e) {
			throw new ComoException("SectionReader.getAll(KatKeyObj): Could not execute select query",
					ErrorType.DATABASE_EXECUTE_FAILED);
		}

		return result.toArray(new StrData[result.size()]);
	}
 
}
