/*
 * Reports each element of the context's document catalog that has a correction row with korflfs 0
 * and lies in a document's page range. The central configuration can limit element types, and the
 * context can limit page ranges. The SQL is built from a fixed base with optional conditions and
 * then compiled, bound, executed and fetched in that order on the shared sqlAcc. Each fetched row
 * becomes one DOCUMENT result with a localized message.
 */
package com.drasalor.lago.lfc.verifier.modules.documents;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class DocumentEleOpenCorrectionsVerifier extends Verification {

	/**
	 * The two range conditions keep element and document ranges that overlap: an element on 5..8
	 * and a document on 7..12 pass, because 8 >= 7 and 5 <= 12. A kor row with korvarkeyi 0 or
	 * NULL matches every variant, and DISTINCT collapses rows that differ only in which kor row
	 * matched.
	 */
	@JUnitSQL(params = { ":1i=1",":2i=2" })
	private final static String SQL_CMD_SELECT_OPEN_CORRECTIONS_ELEMENTS = "SELECT distinct prokeyi,prokavkeyi,doksnei,doksnli,probezc "
			+ "FROM dok, pro, kor "
			+ "WHERE dokkavkeyi = prokavkeyi AND korobjkeyi = prokeyi AND prosnli >= doksnei AND prosnei <= doksnli AND dokkatkeyi = :1  AND protyps <> :2 AND kortyps = "
			+ KorTypeEnum.ELEMENT.value + " AND "
			+ "( korvarkeyi = prokavkeyi OR korvarkeyi = 0 OR korvarkeyi IS NULL ) AND korflfs = 0 ";

	/**
	 * constructor
	 */
	public DocumentEleOpenCorrectionsVerifier(SQLAccess sqlAcc, VerificationContext context) {
		super(sqlAcc, context);
	}

	private VerificationContext context() {
		return (VerificationContext) this.context;
	}

	@Override
	public VerificationResult[] run() throws ComoException {
		CentralConfigLoader ccLoader = new CentralConfigLoader(sqlAcc);
		String csvEtys = ccLoader.getValue("LAGO", "DocumentCheck", "OpenElementCorrectionsElementTypes");
		int[] etyKeys = new int[0];
		// A value that fails to parse is only logged; etyKeys stays empty and the query then runs
		// without a type filter.
		try {
			if (csvEtys != null && !csvEtys.isBlank()) {
				etyKeys = StringTools.stringToIntArray(csvEtys);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error("Central config value OpenElementCorrectionsElementTypes not valid, must be empty or list of element type keys");
		}
		List<VerificationResult> result = new ArrayList<VerificationResult>();
		String sqlCmd = SQL_CMD_SELECT_OPEN_CORRECTIONS_ELEMENTS;
		if (etyKeys.length > 0) {
			// Only the first clause returned is used; if none comes back, no type condition is
			// added.
			String[] inClauseEty = SqlTools.getInClauses(etyKeys);
			if (inClauseEty.length > 0) {
				sqlCmd += " AND proetykeyi IN " + inClauseEty[0];
			}
		}
		if (context().isPageRangeSet()) {
			sqlCmd += " AND " + context().createWorkpageRangesClause("doksnei", "doksnli");
		}
		sqlCmd += " ORDER BY doksnei, prokeyi, prokavkeyi";
		// Bind indices are zero-based: index 0 fills :1 with the catalog katkey, and index 1 fills
		// :2 with the page kind, so page rows are excluded.
		this.sqlAcc.compile(sqlCmd);
		this.sqlAcc.bind(0, context().katkey().getKatkeyi());
		this.sqlAcc.bind(1, ElementKindEnum.KIND_PAGE.value);
		this.sqlAcc.execute();
		while (this.sqlAcc.fetch()) {
			int prokeyi = this.sqlAcc.getLongValue(0);
			int nKavKey = this.sqlAcc.getLongValue(1);
			int workingPageFrom = this.sqlAcc.getLongValue(2);
			int workingPageTo = this.sqlAcc.getLongValue(3);
			String elementName = this.sqlAcc.getStringValue(4);

			// The label is the element name followed by the checksum of prokeyi in brackets, and
			// the result spans the document's pages from doksnei to doksnli.
			VerificationResult el = new VerificationResult(VerificationCategoryEnum.DOCUMENT, new ProKeyObj(prokeyi, nKavKey),
					elementName + "[" + Checksum.calc(prokeyi) + "]", new KavKeyObj[] { new KavKeyObj(nKavKey) }, workingPageFrom, workingPageTo,
					DocumentsRes.DocumentEleOpenCorrections.getLocalizedString(context().locale()));
			result.add(el);
		}
		return result.toArray(new VerificationResult[result.size()]);
	}
}
