/*
 * Lists the kom components attached to elements whose range overlaps a document of the context's
 * catalog. Results are limited to the context's variants and, when set, its page ranges. The query
 * is built inline, bound with the katkey alone, and read in one pass on the shared sqlAcc. Each
 * kept row becomes a DOCUMENT result keyed by component and variant.
 */
package com.drasalor.lago.lfc.verifier.modules.documents;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentLocalComponentVerifier extends Verification {

	/**
	 * constructor
	 */
	public DocumentLocalComponentVerifier(SQLAccess sqlAcc, VerificationContext context) {
		super(sqlAcc, context);
	}

	private VerificationContext context() {
		return (VerificationContext) this.context;
	}

	@Override
	public VerificationResult[] run() throws ComoException {
		List<VerificationResult> result = new ArrayList<VerificationResult>();
		// The join ties each kom row to its pro row by key and by variant. Unlike the element
		// checks, this query has no element-type filter and no page-kind filter, so :1 is the only
		// bind.
		String sqlCmd = "SELECT komkeyi, komkavkeyi, kombezc, doksnei, doksnli " + "FROM dok, pro, kom " + "WHERE dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prokeyi = komprokeyi AND prokavkeyi = komkavkeyi AND dokkatkeyi = :1";

		if (context().isPageRangeSet()) {
			sqlCmd += " AND " + context().createWorkpageRangesClause("doksnei", "doksnli");
		}
		sqlCmd += " ORDER BY doksnei, kombezc, komkavkeyi";

		// Variant filtering runs in Java: rows whose komkavkeyi is not among the context's kavkeys
		// are skipped, and an empty list yields nothing.
		Set<Integer> kavLookUp = new HashSet<Integer>();
		for (KavKeyObj kavKey : context().kavkeys) {
			kavLookUp.add(kavKey.getKavkeyi());
		}

		this.sqlAcc.compile(sqlCmd);
		this.sqlAcc.bind(0, context().katkey().getKatkeyi());
		this.sqlAcc.execute();
		while (this.sqlAcc.fetch()) {
			int nKavKey = this.sqlAcc.getLongValue(1);

			if (kavLookUp.contains(nKavKey)) {
				int nKomKey = this.sqlAcc.getLongValue(0);
				String kombezc = this.sqlAcc.getStringValue(2);
				int workingPageFrom = this.sqlAcc.getLongValue(3);
				int workingPageTo = this.sqlAcc.getLongValue(4);

				// The label is kombezc followed by the checksum of komkeyi in brackets.
				VerificationResult el = new VerificationResult(VerificationCategoryEnum.DOCUMENT, new KomKeyObj(nKomKey, nKavKey), kombezc + "[" + Checksum.calc(nKomKey) + "]",
						new KavKeyObj[] { new KavKeyObj(nKavKey) }, workingPageFrom, workingPageTo,
						DocumentsRes.DocumentLocalComponents.getLocalizedString(context().locale()));
				result.add(el);
			}
		}
		return result.toArray(new VerificationResult[result.size()]);
	}

}
