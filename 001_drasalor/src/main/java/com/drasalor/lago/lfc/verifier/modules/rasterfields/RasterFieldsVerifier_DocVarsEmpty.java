/*
 * Reports every document of the selected variants whose page range overlaps the context's
 * work-page range but has no placed KOM row. run reads all matching DOK rows first, then reuses
 * the same sqlAcc for one KOM query per document. resultForDokkeys turns the documents with no
 * hits into DOCUMENT results, loading each document's DVA row through the shared loader.
 */
package com.drasalor.lago.lfc.verifier.modules.rasterfields;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RasterFieldsVerifier_DocVarsEmpty extends Verification {

	private final VerificationContext verificationContext;
	private final DataSetLoader loader;
	public RasterFieldsVerifier_DocVarsEmpty(SQLAccess sqlAcc, VerificationContext context ) throws ComoException {
		super(sqlAcc, context);
		verificationContext = context;
		// Built after super so it uses the sqlAcc held by the base class; resultForDokkeys reuses
		// it for every document.
		loader = new DataSetLoader(this.sqlAcc);
	}

	/**
	 * Reports documents in the selected variants which have no placed KOM-Element.
	 * @return an Array of VerificationResult
	 *
	 */
	@Override
	public VerificationResult[] run() throws ComoException {
		List<VerificationResult> verifierResult = new ArrayList<VerificationResult>();

		String command = DataHandler.parseSQL(new DokData(), "SELECT %A FROM DOK WHERE doksnei <= :1  AND doksnli >= :2 AND dokkavkeyi IN $KAVS$ ORDER BY dokkeyi, dokkavkeyi", null, null, false);
		// Builds the IN list from the selected variants: keys 3 and 7 give "(3,7,", which is
		// trimmed to "(3,7" and closed as "(3,7)".
		String str_ListOfKavKeys = "(";
		for (KavKeyObj k :verificationContext.kavkeys) {
			str_ListOfKavKeys+=(k.getKavkeyi() + ",");
		}
		if(str_ListOfKavKeys.length() > 0)
			str_ListOfKavKeys = str_ListOfKavKeys.substring(0,str_ListOfKavKeys.length()-1);

		str_ListOfKavKeys+=")";


		command = StringTools.searchAndReplace(command, "$KAVS$", str_ListOfKavKeys);
		sqlAcc.compile(command);
		// Overlap test: a document is kept if it starts at or before the range end and ends at or
		// after the range start.
		sqlAcc.bind(0, verificationContext.getWpTo());
		sqlAcc.bind(1, verificationContext.getWpFrom());
		sqlAcc.execute();
		List<DokData> dokDataSets = new ArrayList<DokData>();
		while (sqlAcc.fetch()) {
			DokData dok = new DokData();
			DataHandler.getRow(dok, sqlAcc, 0);
			dokDataSets.add(dok);
		}
		// The loop below recompiles this same sqlAcc, so all document rows are copied into the
		// list and this select is closed first.
		sqlAcc.endSelect();

		Set<DokData> resultingDokKeys = new HashSet<DokData>();
		Set<KomData> visibleKomDataForDok = new HashSet<KomData>();
		for (DokData dok : dokDataSets) {

			// Selects placed KOM rows of this document, in its variant or variant 0, whose PRO row
			// is in the document's variant and overlaps the document's page range.
			command = DataHandler.parseSQL(new KomData(),
  					"SELECT %A FROM kom " +
  					"WHERE komdokkeyi = :1 " +
  					"AND  (komkavkeyi = :2 OR komkavkeyi = 0) " +
  					"AND  EXISTS " +
  					"(SELECT 1 FROM pro WHERE prokeyi = komprokeyi " +
  					" AND prokavkeyi = :2 " +
  					" AND prosnei <= :3 AND prosnli >= :4) " +
  					" AND  komplas = " + ComponentPlacementStatusEnum.Placed.value,
  					 null, null, false);

			sqlAcc.compile(command);
			sqlAcc.bind(0,dok.getDokkeyi());
			sqlAcc.bind(1,dok.getDokkavkeyi());
			sqlAcc.bind(2,dok.getDoksnli());
			sqlAcc.bind(3,dok.getDoksnei());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				KomData kom = new KomData();
				DataHandler.getRow(kom, sqlAcc, 0);
				visibleKomDataForDok.add(kom);

			}
			sqlAcc.endSelect();

			if (visibleKomDataForDok.isEmpty()) {
				resultingDokKeys.add(dok);
			}
			// The set is shared across iterations, so clearing it stops one document's rows from
			// hiding another document's emptiness.
			visibleKomDataForDok.clear();
		}
		verifierResult = resultForDokkeys(resultingDokKeys);

		return verifierResult.toArray(new VerificationResult[verifierResult
		                                                     .size()]);
	}
	private List<VerificationResult> resultForDokkeys ( Set<DokData> resultingDokKeys ) throws ComoException {
		List<VerificationResult> verifierResult = new ArrayList<VerificationResult>();

		// Iterates a HashSet, so the results do not follow the DOK query's ordering.
		for (DokData dokdata : resultingDokKeys) {

			DvaData dvadata = (DvaData) loader.load(new DvaKeyObj(dokdata.getDokdvakeyi()));

			KavKeyObj[] kavKeys = { new KavKeyObj(dokdata.getDokkavkeyi()) };

				// Each result is a DOCUMENT entry covering the document's full page range and its
				// single variant.
				verifierResult.add(new VerificationResult(
						VerificationCategoryEnum.DOCUMENT,dokdata.createKeyObj(), dvadata
								.getDvabezc(), kavKeys, dokdata.getDoksnei(), dokdata.getDoksnli(),
						RasterFieldsVerifierRes.MESSAGE_EMPTY_DOCUMENTVARIANTS_EXIST
								.getLocalizedString(context.locale())));

		}

		return verifierResult;
	}
}
