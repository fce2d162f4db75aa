/*
 * Builds the SQL that pairs destination rows with source rows linked through a shared article,
 * overriding generateQuery of AbstractPpzComparisonLoader. The method picks one of two query
 * templates and computes a SQL fragment for each $NAME$ placeholder from inherited settings and
 * the helper's page-range string. It then substitutes the fragments with
 * StringTools.searchAndReplace. Destination rows are limited to the target catalog and, when
 * given, the target elements. Source rows come from the listed source catalogs or the catalog
 * filter. The query returns each distinct pair with its source catalog and both kvt keys, sorted
 * by destination key first.
 */
package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.lfc.pickup.tools.FieldComparisonSql;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Iterator;

public class PpzAezComparisonLoader extends AbstractPpzComparisonLoader {

	/**
	 * Passes every argument unchanged to the base class; articleKey, dataSettings, the page bounds
	 * and the flags read in generateQuery are not declared here but inherited.
	 */
	public PpzAezComparisonLoader(SQLAccess acc, ExternalKeyDef elementKey, ExternalKeyDef articleKey, GroupElementComparisonMode groupElementComparisonMode, ElementComparisonMode elementComparisonMode, DataSettings dataSettings, CatalogFilterMode catalogFilter, boolean copyGlobalComponents, 
			boolean isIgnoreKavForGlobalCmp, boolean pickupPageCmps, int wpFrom, int wpTo, int paginaFrom, int paginaTo, LegendenElementHelper legendenElementHelper, boolean copyFromDeletedElements) {
		super(acc, elementKey, articleKey, groupElementComparisonMode, elementComparisonMode, dataSettings, catalogFilter, copyGlobalComponents, isIgnoreKavForGlobalCmp, pickupPageCmps, wpFrom, wpTo, paginaFrom, paginaTo, legendenElementHelper, copyFromDeletedElements);
	}

	/**
	 * Erzeugt die Abfrage der Elementpaare, die über gemeinsame Artikel (aez) verbunden sind.
	 */
	@Override
	protected String generateQuery(ElementPairLoaderHelper helper) throws ComoException {
		// The article key is checked before anything is built, so no query is produced without a
		// rule for matching articles.
		if (articleKey.isEmpty()) {
			throw new ComoException("External article key has not been specified.", ErrorType.PICKUP_INVALID_EXTERNAL_KEY);
		}
		String cmd;
		// A one-entry key whose only value is 0 selects the template without art tables, where
		// source and destination match only when their aez rows carry the very same aezartkeyi;
		// this template has no $ARTICLEKEY$ placeholder.
		if (articleKey.size() == 1 && articleKey.getKey()[0] == 0) { // 0 wird als Platzhalter für :keine Artikel: gebraucht.
			cmd = "SELECT $FIELDS$ FROM ppz dest_ppz, pro dest_pro, aez dest_aez, kav dest_kav, kav src_kav, " // kein art in suchanfrage
			    + "aez src_aez, ppz src_ppz, pro src_pro, kvt src_kvt, kvt dest_kvt "
			    + "WHERE src_ppz.ppzsubkeyi = src_pro.prokeyi AND src_ppz.ppzkavkeyi = src_pro.prokavkeyi AND dest_ppz.ppzsubkeyi = dest_pro.prokeyi AND "
				+ "dest_ppz.ppzkavkeyi = dest_pro.prokavkeyi AND src_ppz.ppzkavkeyi = src_kav.kavkeyi "
				+ "AND dest_ppz.ppzkavkeyi = dest_kav.kavkeyi AND $TARGETELEMENTS$ AND dest_pro.prokatkeyi = $TARGETCATALOG$ AND src_pro.protyps <> 2 AND dest_pro.protyps = src_pro.protyps " // Ziel
				+ "AND ( dest_pro.prodels = 0 OR dest_pro.prodels IS NULL ) "
				+ "AND dest_aez.aezprokeyi = dest_pro.prokeyi AND dest_aez.aezkavkeyi = dest_pro.prokavkeyi "
				+ "AND dest_kav.kavkeyi = dest_pro.prokavkeyi $IGNOREKAV$"
				+ "AND $SOURCECATALOGS$ $PAGERANGE$ "
				+ "AND src_aez.aezkavkeyi = src_kav.kavkeyi AND src_pro.prokeyi = src_aez.aezprokeyi AND src_kav.kavkeyi = src_pro.prokavkeyi "
				+ "AND src_pro.prokavkeyi = src_aez.aezkavkeyi "
				+ "AND $SOURCE_PRODELS$ "
				+ "AND dest_aez.aezartkeyi = src_aez.aezartkeyi "
				+ "AND dest_kvt.kvtkeyi = dest_kav.kavkvtkeyi AND src_kvt.kvtkeyi = src_kav.kavkvtkeyi "
				+ "ORDER BY dest_ppz.ppzprokeyi, src_ppz.ppzprokeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";
		} else {
			// Any other key joins art on both sides, requires equal artktykeyi and adds the field
			// comparison built from the columns named in articleKey.
			cmd = "SELECT $FIELDS$ FROM ppz dest_ppz, pro dest_pro, aez dest_aez, kav dest_kav, kav src_kav, "
				    + "aez src_aez, ppz src_ppz, pro src_pro, art dest_art, art src_art, kvt src_kvt, kvt dest_kvt "
				    + "WHERE src_ppz.ppzsubkeyi = src_pro.prokeyi AND src_ppz.ppzkavkeyi = src_pro.prokavkeyi AND dest_ppz.ppzsubkeyi = dest_pro.prokeyi AND "
					+ "dest_ppz.ppzkavkeyi = dest_pro.prokavkeyi AND src_ppz.ppzkavkeyi = src_kav.kavkeyi "
					+ "AND dest_ppz.ppzkavkeyi = dest_kav.kavkeyi AND $TARGETELEMENTS$ AND dest_pro.prokatkeyi = $TARGETCATALOG$ AND src_pro.protyps <> 2 AND dest_pro.protyps = src_pro.protyps " // Ziel
					+ "AND ( dest_pro.prodels = 0 OR dest_pro.prodels IS NULL ) "
					+ "AND dest_aez.aezprokeyi = dest_pro.prokeyi AND dest_aez.aezkavkeyi = dest_pro.prokavkeyi "
					+ "AND dest_kav.kavkeyi = dest_pro.prokavkeyi $IGNOREKAV$"
					+ "AND $SOURCECATALOGS$ $PAGERANGE$ "
					+ "AND src_aez.aezkavkeyi = src_kav.kavkeyi AND src_pro.prokeyi = src_aez.aezprokeyi AND src_kav.kavkeyi = src_pro.prokavkeyi "
					+ "AND src_pro.prokavkeyi = src_aez.aezkavkeyi  "
					+ "AND $SOURCE_PRODELS$ "
					+ "AND dest_art.artktykeyi = src_art.artktykeyi AND dest_aez.aezartkeyi = dest_art.artkeyi AND dest_aez.aezkavkeyi = dest_art.artkavkeyi "
					+ "AND src_aez.aezartkeyi = src_art.artkeyi AND src_aez.aezkavkeyi = src_art.artkavkeyi "
					+ "AND dest_kvt.kvtkeyi = dest_kav.kavkvtkeyi AND src_kvt.kvtkeyi = src_kav.kavkvtkeyi AND $ARTICLEKEY$ "
					+ "ORDER BY dest_ppz.ppzprokeyi, src_ppz.ppzprokeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";
		}
		
		// DISTINCT collapses repeated pairs, for example when two rows share several articles; the
		// columns are destination and source ppzprokeyi and ppzkavkeyi, the source prokatkeyi and
		// both kvt keys.
		String strFields = "DISTINCT dest_ppz.ppzprokeyi, dest_ppz.ppzkavkeyi, src_ppz.ppzprokeyi, src_ppz.ppzkavkeyi, src_pro.prokatkeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";
		// The target catalog key is inlined into the SQL as a plain number.
		String strTargetCatalog = Integer.toString(dataSettings.getTargetCatalog().getKatkeyi());
		
		
		
		String strArticleKey = FieldComparisonSql.generateComparisonExpression("src_art", "dest_art", articleKey);

		StringBuilder strTargetElements = new StringBuilder();
		// One target element gives an equality and 2 to 250 give an IN list; zero or more than 250
		// give 1=1, so for example 300 keys leave every element of the target catalog in the
		// comparison.
		if(dataSettings.getTargetElements().size() == 1) {
			Iterator<Integer> iter = dataSettings.getTargetElements().iterator();
			strTargetElements.append("dest_ppz.ppzprokeyi = ");
			strTargetElements.append(iter.next().toString());
		}
		else if(dataSettings.getTargetElements().size() > 1 && dataSettings.getTargetElements().size() <= 250)  {
			strTargetElements.append("dest_ppz.ppzprokeyi IN ");
			// Only the first clause returned by getInClauses is appended.
			String[] inClauses = SqlTools.getInClauses(dataSettings.getTargetElements(), new SqlTools.IntegerDescriptor());
			strTargetElements.append(inClauses[0]);
		}
		else { //zuvielTargetElements => alleTargetElements
			strTargetElements.append("1=1");
	    }
		//strTargetElements: "dest_ppz.ppzprokeyi = 1234" oder "dest_ppz.ppzprokeyi IN (...)" oder 1=1
		
		
		String strPageRange = helper.getPageRangeStr(wpFrom, wpTo, paginaFrom, paginaTo, dataSettings.getSourceCatalogs());
	
		
		String strIgnoreKav = "";
		// The fragment starts with AND and ends with a space because the template puts $IGNOREKAV$
		// right after a condition and right before the next AND; the empty variant leaves
		// "prokavkeyi AND" intact and drops the kvt equality.
		if (!isIgnoreKavForGlobalCmp) {
			strIgnoreKav = " AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi ";
		} else {
			strIgnoreKav = "";
		}
		
		
		StringBuilder strSourceCatalogs = new StringBuilder();
		// Same three cases as the target elements: one catalog gives an equality, 2 to 250 an IN
		// list, and zero or more than 250 fall back to the configured catalog filter SQL wrapped
		// in IN(...).
		if(dataSettings.getSourceCatalogs().size() == 1) {
			Iterator<KatKeyObj> iter = dataSettings.getSourceCatalogs().iterator();
			strSourceCatalogs.append("src_pro.prokatkeyi = ");
			strSourceCatalogs.append(iter.next().getKatkeyi());
		}
		else if(dataSettings.getSourceCatalogs().size() > 1 && dataSettings.getSourceCatalogs().size() <= 250)  {
			strSourceCatalogs.append("src_pro.prokatkeyi IN ");
			String[] inClauses = SqlTools.getInClauses(dataSettings.getSourceCatalogs(), new SqlTools.DataSetKeyDescriptor<KatKeyObj>(KatKeyObj.class));
			strSourceCatalogs.append(inClauses[0]);
		}
		else {
			// keine oder zu viele Quellkataloge => Katalogfilter verwenden
			strSourceCatalogs.append("src_pro.prokatkeyi IN(");
	    	strSourceCatalogs.append(CatalogFilterModeSql.getFilterClause(catalogFilter, catalogType, dataSettings.getTargetCatalog(), dataSettings.isRemoveTargetCatalogFromSourceCatalogs()));
	    	strSourceCatalogs.append(')');
		}

		
		// The prefix opens two parentheses and the appended OR closes four, two of them for its
		// own subquery, so the source-catalog test stays one balanced term before $PAGERANGE$; the
		// alternative matches src_kav.kavkatkeyi against catalogs with no cluster and the current
		// catalog type.
		if (useClusters && !dataSettings.isPickup) { // Kataloge ohne Cluster (Masterkataloge) mit einbeziehen
			strSourceCatalogs.insert(0, " /*include master catalog*/ ( (");
			strSourceCatalogs.append(" OR ( src_kav.kavkatkeyi IN ( SELECT katkeyi FROM kat WHERE (katcltkeyi IS NULL OR katcltkeyi = 0) AND katktykeyi = " + catalogType.getKtykeyi() +  ") )  ) )/**/");
		}
		
		
		// 1=1 keeps the AND chain valid when deleted source rows may be copied; otherwise only
		// source rows with prodels 0 or NULL qualify, the same rule the template applies to
		// destination rows.
		String strSourceProDels = "1=1 /*src_prodels*/ ";
		if (!copyFromDeletedElements) {
			strSourceProDels = "(src_pro.prodels = 0 OR src_pro.prodels IS NULL) ";
		}
		
		
		// Each placeholder occurs once in its template; in the template without art tables
		// $ARTICLEKEY$ does not occur, so that replacement changes nothing.
		cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$", strTargetCatalog);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETELEMENTS$", strTargetElements.toString());
		cmd = StringTools.searchAndReplace(cmd, "$IGNOREKAV$", strIgnoreKav);
		cmd = StringTools.searchAndReplace(cmd, "$SOURCECATALOGS$", strSourceCatalogs.toString());
		cmd = StringTools.searchAndReplace(cmd, "$ARTICLEKEY$", strArticleKey);
		cmd = StringTools.searchAndReplace(cmd, "$PAGERANGE$", strPageRange);
		cmd = StringTools.searchAndReplace(cmd, "$SOURCE_PRODELS$", strSourceProDels);
		
		return cmd;
	}

}
