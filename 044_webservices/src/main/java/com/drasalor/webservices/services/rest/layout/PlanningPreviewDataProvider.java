/*
 * Looks up dok records as DokData for a working page, matched either by katinac and kvtinac or by
 * katinac alone. Both queries keep only documents whose doksnei to doksnli range contains
 * workingPage, bounds included as with SQL BETWEEN. The katinac-only lookup can return every
 * matching row, or narrow the result to one document. That one is the document in the standard
 * variant if it is found, otherwise the first row after sorting. Both lookups return an empty list
 * when no row matches.
 */
package com.drasalor.webservices.services.rest.layout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlanningPreviewDataProvider {

	/**
	 * kav must link the kat row matching :1 to a kvt row matching :2 that shares the kat row's
	 * ktykeyi; :3 is the working page.
	 */
	private static final String	SQL_GET_DOCUMENT = 
		"SELECT %A FROM kat, kvt, kav, dok WHERE katinac = :1 AND kvtktykeyi = katktykeyi AND kvtinac = :2 AND kavkvtkeyi = kvtkeyi AND kavkatkeyi = katkeyi AND dokkavkeyi = kavkeyi AND :3 BETWEEN doksnei AND doksnli";
	 
	/**
	 * Without the kvt join, documents under every kav row of the matching kat row qualify.
	 */
	private static final String	SQL_GET_DOCUMENT_VARIANTS = 
		"SELECT %A FROM kat, kav, dok WHERE katinac = :1 AND kavkatkeyi = katkeyi AND dokkavkeyi = kavkeyi AND :2 BETWEEN doksnei AND doksnli";
	
	private final SQLAccess sqlAcc;
	
	public PlanningPreviewDataProvider(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Returns at most one document: the first row the query yields, or an empty list when nothing
	 * matches. Bind indices start at 0, so the binds feed :1 with katinac, :2 with kvtinac and :3
	 * with workingPage.
	 */
	public List <DokData> getDocuments(String katinac, String kvtinac, int workingPage) throws ComoException {
		List<DokData> dokDatas = new ArrayList<DokData>();
		Query<DokData> query = new Query<DokData>(SQL_GET_DOCUMENT, DokData.class, this.sqlAcc);
		query.bind(0, katinac);
		query.bind(1, kvtinac);
		query.bind(2, workingPage);
		List<DokData> result = query.list();
		if (!result.isEmpty()) {
			dokDatas.add(result.get(0));
		}
		return dokDatas;
	}

	/**
	 * With loadAllVariants true, every matching row is returned; otherwise at most one. For
	 * example, rows with dokkavkeyi 7 and 9 and a standard variant of 9 give the row with 9. A
	 * standard variant of 12, or none at all, sorts the rows and gives the first.
	 */
	public List <DokData> getDocuments(String katinac, boolean loadAllVariants, int workingPage) throws ComoException {
		List<DokData> dokDatas = new ArrayList<DokData>();
		Query<DokData> query = new Query<DokData>(SQL_GET_DOCUMENT_VARIANTS, DokData.class, this.sqlAcc);
		query.bind(0, katinac);
		query.bind(1, workingPage);
		List<DokData> result = query.list();
		if (loadAllVariants) {
			dokDatas.addAll(result);
		} else {
			if (!result.isEmpty()) {
				// The kat key is taken from the first row only and used to look up the standard
				// variant.
				KatKeyObj katKey = new KatKeyObj(result.get(0).getDokkatkeyi());
				CatalogInfoAccessor catalogAccessor = new CatalogInfoAccessor(this.sqlAcc);
				KavKeyObj standardVariant = catalogAccessor.getStandardVariant(katKey);
				if (null != standardVariant) {
					for (DokData currentDok : result) {
						KavKeyObj dokVarKey = new KavKeyObj(currentDok.getDokkavkeyi());
						if (standardVariant.equals(dokVarKey)) {
							dokDatas.add(currentDok);
							break;
						}
					}
				}
				// no standard variant document found: fall back to the first document after sorting
				if (dokDatas.isEmpty()) {
					// This sorts result in place, using a comparator built from the first row with
					// the argument 1.
					Collections.sort(result, DataSetComparator.createComparator(result.get(0), 1));
					dokDatas.add(result.get(0));
				}
			}
		}
		return dokDatas;
	}

}
