/*
 * Formats, per locale, the date of the newest correction document for each given document key,
 * handing the lookup to the lago loader of the same name.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CorrDocumentLoader {
	private final com.drasalor.lago.lfc.document.proof.CorrDocumentLoader loader;

	/**
	 * A null cursor is rejected here rather than at the first query.
	 */
	public CorrDocumentLoader(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SqlAccess has to be not NULL.");
		loader = new com.drasalor.lago.lfc.document.proof.CorrDocumentLoader(sqlAcc);
	}
	
	public Map<DokKeyObj, Pair<String, Boolean>> getNewestCorrDocumentsDates(Locale locale, DokKeyObj[] documentKeys) throws ComoException {
		// No keys yields an empty, immutable map, and the delegate is not called.
		if (documentKeys == null || documentKeys.length == 0) {
			return Collections.emptyMap();
		} else {
			Date[] dates = loader.getNewestCorrDocumentsDates(documentKeys);
			
			Map<DokKeyObj, Pair<String, Boolean>> strDates = new HashMap<>();
			// Dates are matched to keys by position, so the delegate's array must hold an entry
			// for each key in the same order.
			for (int i = 0; i < documentKeys.length; i++) {
				DokKeyObj key = documentKeys[i];
				
				String date = CMDate.getInstance(locale).datetimeToString(dates[i]);
				// The Boolean tells callers whether a real date was found; when formatting yields
				// null, the entry is the placeholder "-" with false.
				if (date != null) {
					strDates.put(key, Pair.createPair(date, Boolean.TRUE));
				} else {
					strDates.put(key, Pair.createPair("-", Boolean.FALSE));
				}
			}
			return strDates;
		}
	}
}
