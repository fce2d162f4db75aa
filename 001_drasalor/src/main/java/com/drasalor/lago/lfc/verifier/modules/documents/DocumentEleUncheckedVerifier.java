/*
 * Reports elements in a document's page range whose proflgi flags are not marked as checked,
 * limited to the variants held in the context. It follows the same shape as the open-corrections
 * check: an optional element-type filter from central configuration, an optional page-range
 * clause, then one compile, bind, execute and fetch pass on the shared sqlAcc. Unlike that check,
 * it filters variants and flags in Java after each fetch rather than in SQL.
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
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentEleUncheckedVerifier extends Verification {

	/**
	 * This uses the same overlap test as the open-corrections query, but there is no kor join and
	 * no DISTINCT, so one row comes back for each matching dok and pro pair.
	 */
	@JUnitSQL(params = { ":1i=1",":2i=2" })
	private final static String SQL_CMD_SELECT_UNCHECKED_ELEMENTS = "SELECT prokeyi, prokavkeyi, doksnei, doksnli, probezc, proflgi "
			+ "FROM dok, pro "
			+ "WHERE dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND dokkatkeyi = :1 AND protyps <> :2 ";

	/**
	 * constructor
	 */
	public DocumentEleUncheckedVerifier(SQLAccess sqlAcc, VerificationContext context) {
		super(sqlAcc, context);
	}

	private VerificationContext context() {
		return (VerificationContext) this.context;
	}

	@Override
	public VerificationResult[] run() throws ComoException {
		CentralConfigLoader ccLoader = new CentralConfigLoader(sqlAcc);
		String csvEtys = ccLoader.getValue("LAGO", "DocumentCheck", "CheckedElementsElementTypes");
		int[] etyKeys = new int[0];
		// A value that fails to parse is only logged; etyKeys stays empty and every element type
		// is then queried.
		try {
			if (csvEtys != null && !csvEtys.isBlank()) {
				etyKeys = StringTools.stringToIntArray(csvEtys);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error("Central config value CheckedElementsElementTypes not valid, must be empty or list of element type keys");
		}
		List<VerificationResult> result = new ArrayList<VerificationResult>();
		String sqlCmd = SQL_CMD_SELECT_UNCHECKED_ELEMENTS;
		if (etyKeys.length > 0) {
			// Only the first returned clause is used; an empty result adds no type condition.
			String[] inClauseEty = SqlTools.getInClauses(etyKeys);
			if (inClauseEty.length > 0) {
				sqlCmd += " AND proetykeyi IN " + inClauseEty[0];
			}
		}
		if (context().isPageRangeSet()) {
			sqlCmd += " AND " + context().createWorkpageRangesClause("doksnei", "doksnli");
		}
		sqlCmd += " ORDER BY doksnei, prokeyi, prokavkeyi";

		// Only rows whose prokavkeyi is among the context's kavkeys are reported, so an empty
		// kavkeys list gives no results at all.
		Set<Integer> kavLookUp = new HashSet<Integer>();
		for (KavKeyObj kavKey : context().kavkeys) {
			kavLookUp.add(kavKey.getKavkeyi());
		}

		// Index 0 binds :1 to the catalog katkey, and index 1 binds :2 to the page kind, which
		// excludes page rows.
		this.sqlAcc.compile(sqlCmd);
		this.sqlAcc.bind(0, context().katkey().getKatkeyi());
		this.sqlAcc.bind(1, ElementKindEnum.KIND_PAGE.value);
		this.sqlAcc.execute();
		while (this.sqlAcc.fetch()) {
			int nKavKey = this.sqlAcc.getLongValue(1);

			if (kavLookUp.contains(nKavKey)) {
				// The remaining columns are read only for rows in a selected variant.
				int prokeyi = this.sqlAcc.getLongValue(0);
				int workingPageFrom = this.sqlAcc.getLongValue(2);
				int workingPageTo = this.sqlAcc.getLongValue(3);
				String elementName = this.sqlAcc.getStringValue(4);
				int proflgi = this.sqlAcc.getLongValue(5);
				// Only elements whose proflgi fails ProFlags.isElementChecked become results.
				if (!ProFlags.isElementChecked(proflgi)) {
					VerificationResult el = new VerificationResult(VerificationCategoryEnum.DOCUMENT, new ProKeyObj(prokeyi, nKavKey),
							elementName + "[" + Checksum.calc(prokeyi) + "]", new KavKeyObj[] { new KavKeyObj(nKavKey) }, workingPageFrom, workingPageTo,
							DocumentsRes.DocumentEleUnchecked.getLocalizedString(context().locale()));

					result.add(el);
				}
			}
		}
		return result.toArray(new VerificationResult[result.size()]);
	}
}
