/*
 * Counts the auto-job rows whose job type is the document PostScript or PDF type and whose two
 * reference keys match a dfz row belonging to any of the given kdr keys. The query template holds
 * a placeholder that is replaced with an inline key list before compiling; the two job types are
 * then bound and one count is fetched.
 */
package com.drasalor.lago.lfc.print.layoutdoccreation;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

public class PDFCreationStatus {

	/**
	 * @aqulf1i = documentkey (Metadaten)
	 * @aqulf2i = auftragskey (DAV)
	 * @aqujobs - AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT
	 * @aqujobs - AutoJobTypeEnum.AUTOJOB_DOC_PDF
	 */
	@JUnitSQL(params={":1i=15",":2i=11", "%kdrkeys%i=(17171)"})
	private static final String command = "SELECT COUNT(aqukeyi) FROM aqu, dfz WHERE " +
	"aqulf1i = dfzdvakeyi AND " + 
	"aqulf2i = dfzkavkeyi AND " +
	"dfzkdrkeyi IN %kdrkeys%  AND " +
	"( aqujobs = :1 OR aqujobs = :2 )";
	
	private final SQLAccess sqlAcc;
	
	public PDFCreationStatus(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQL-access object must not be null");
		this.sqlAcc = sqlAcc;
	}
	
	public int numberOfPdfJobsForPrinters(KdrKeyObj[] kdrKeys) throws ComoException {
		// An empty array returns 0 without querying, so no statement with an empty IN list is ever
		// built.
		if (kdrKeys.length < 1) {
			return 0;
		}
		
		String kdrs = "(";
		for (KdrKeyObj k : kdrKeys) {
			kdrs += k.getKdrkeyi() + ",";
		}
		// Example: keys 5 and 7 build "(5,7," and dropping the trailing comma gives "(5,7)" before
		// the closing parenthesis.
		if (kdrs.length() > 2) {
			kdrs = kdrs.substring(0, kdrs.length()-1);
		}
		kdrs += ")";
		
		String cmd = StringTools.searchAndReplace(command, "%kdrkeys%", kdrs);
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT.value);
		sqlAcc.bind(1, AutoJobTypeEnum.AUTOJOB_DOC_PDF.value);
		sqlAcc.execute();
		sqlAcc.fetch();
		int count = sqlAcc.getLongValue(0);
		sqlAcc.endSelect();
		return count;
	}	
}
