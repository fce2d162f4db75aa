/*
 * Inserts equivalency rows that link a document's head variant to each given variant at one level,
 * and skips rows that already exist. The key list is split into IN-list chunks, and one INSERT ...
 * SELECT runs per chunk on the shared SQL access object.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SqlProcessor for DVE entries
 *
 */
public class DocEquivalencyCreator {
	SQLAccess sqlAcc;

	public DocEquivalencyCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public void add(final DokKeyObj dokKey, final KavKeyObj[] kavKeys) throws ComoException {
		add(dokKey, kavKeys, (short) 0);
	}
	public void add(final DokKeyObj dokKey, final KavKeyObj[] kavKeys, short nLevel) throws ComoException {
		// Sized for the given keys plus the document's own variant key, which is appended next.
		List<KavKeyObj> kavKeyList = new ArrayList<>(kavKeys.length + 1);
		kavKeyList.addAll(Arrays.asList(kavKeys));
		kavKeyList.add(new KavKeyObj(dokKey.getDokkavkeyi()));	// Ensure that there is also an equivalency record in case there were no kavKeys passed in...
		// The keys may be split into several IN-list strings; each becomes its own statement
		// below.
		String[] inClauses = SqlTools.getInClauses(kavKeyList.toArray(new KavKeyObj[kavKeyList.size()]),
				new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		for(String inKAV : inClauses) {
			// Selecting from kav inserts only keys present there, and the NOT EXISTS guard makes
			// repeat calls insert nothing new, so the head variant's self row (dvekavkeyi equal to
			// dvekvekeyi) is written once.
			sqlAcc.compile(	"INSERT INTO dve ( dvedokkeyi, dvekavkeyi, dvekvekeyi, dvelvls )" + // 
							" SELECT :1, :2, kavkeyi, :3" + //
							" FROM kav" + //
							" WHERE kavkeyi IN " + inKAV +
							" AND NOT EXISTS (" +
							"  SELECT 1" + //
							" FROM dve" + //
							" WHERE dvedokkeyi = :1" +
							" AND dvekavkeyi = :2" +
							" AND dvekvekeyi = kavkeyi" +
							" AND dvelvls = :3" +
							" )");
			// Binding is by zero-based position onto :1, :2 and :3; each placeholder appears twice
			// in the text.
			sqlAcc.bind(0, dokKey.getDokkeyi());
			sqlAcc.bind(1, dokKey.getDokkavkeyi());
			sqlAcc.bind(2, nLevel);
			sqlAcc.execute();
		}
	}
}
