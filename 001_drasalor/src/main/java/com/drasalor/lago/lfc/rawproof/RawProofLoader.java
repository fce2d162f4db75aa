package com.drasalor.lago.lfc.rawproof;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RpdData;

import java.util.List;

/**
 * Class for the task of only reading raw proof rows for given document (data)
 */
public class RawProofLoader {
    
	private static final String DOKS_A = "%DOKS_A%";
	private static final String DOKS_B = "%DOKS_B%";
    /**
     * Pair clause for the first UNION branch: a row matches only when both its document key and
     * its variant key are listed.
     */
    private static final String DOKKEYFIELDS = "(dvadokkeyi,rpdkavkeyi)";
	/**
	 * The second branch matches by document alone, but only rows without a variant (NULL or 0), so
	 * variant-independent proofs are added; UNION returns rows found by both branches once.
	 */
	private static final String DVADOKKEYI = "dvadokkeyi";
    
	/** %A and %T stay as placeholders in the statement */
	private static final String SQL_GET_RPD =
		"SELECT %A, doksnei FROM %T JOIN dva ON rpddvakeyi = dvakeyi JOIN dok ON dvadokkeyi = dokkeyi \n"
		+ "WHERE " + DOKS_A + "\n"
		+ "UNION \n"
		+ "SELECT %A, doksnei FROM %T JOIN dva ON rpddvakeyi = dvakeyi JOIN dok ON dvadokkeyi = dokkeyi \n"
		+ "WHERE (rpdkavkeyi IS NULL OR rpdkavkeyi = 0) AND " + DOKS_B + "\n"
		+ "ORDER BY doksnei, rpdkavkeyi";

	
	
	private SQLAccess sqlAcc;

	/**
	 * Constructor
	 * @param sqlAcc sql access 
	 */
	public RawProofLoader(SQLAccess sqlAcc) {
		this.sqlAcc=sqlAcc;
	}

	/**
	 * Get the Raw Proof rows for document and variant (bundle)
	 *       
	 * @param keys keys (bulk)
	 * @return array of proof rows 
	 * @throws ComoException
	 */
	public RpdData[] getDocRawProofs(DokKeyObj[] keys) throws ComoException {
		// Null or empty input returns an empty array and issues no query.
		if ((null == keys) || (0 == keys.length)) {
			return new RpdData[0];
		}

		// ... The IN Clause to select references (document and variant)
		InClauseCreator icc1 = new InClauseCreator(DOKKEYFIELDS);
		// Example: keys (5,2) and (7,0) give the pairs (5,2),(7,0) here and documents 5 and 7
		// below, so rows of document 5 with variant 0 still come back through the second branch.
		for (int i = 0; i < keys.length; i++) {
			icc1.addkey(keys[i].getDokkeyi(), keys[i].getDokkavkeyi());
		}

		// ... The IN Clause to select general (e.g. variant independent)
		InClauseCreator icc2 = new InClauseCreator(DVADOKKEYI);
		for (int i = 0; i < keys.length; i++) {
			icc2.addkey(keys[i].getDokkeyi());
		}

		// ... Create query
		String SQL = SQL_GET_RPD;
		SQL = StringTools.searchAndReplace(SQL, DOKS_A, icc1.getClause());
		SQL = StringTools.searchAndReplace(SQL, DOKS_B, icc2.getClause());
		Query<RpdData> query = new Query<RpdData>(SQL, RpdData.class, sqlAcc);
		// The single ORDER BY sorts the whole union by doksnei, then rpdkavkeyi.
		List<RpdData> result = query.list();

		// ... Return array
		return result.toArray(new RpdData[result.size()]);

	}

}
