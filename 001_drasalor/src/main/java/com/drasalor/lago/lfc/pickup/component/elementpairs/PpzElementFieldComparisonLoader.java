/*
 * Builds the SQL that pairs destination rows with source rows whose pro records agree on the
 * configured external element key, overriding generateQuery of AbstractPpzComparisonLoader. One
 * template is filled by replacing its $NAME$ placeholders with fragments computed from inherited
 * settings and the helper's page-range string. The target-element, source-catalog, deletion and
 * kvt filters follow the same cases as PpzAezComparisonLoader. Here, though, src_pro and dest_pro
 * are compared directly, with no aez or art joins.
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

public class PpzElementFieldComparisonLoader extends AbstractPpzComparisonLoader {

	public PpzElementFieldComparisonLoader(SQLAccess acc, ExternalKeyDef elementKey, GroupElementComparisonMode listComparisonMode, DataSettings dataSettings, CatalogFilterMode catalogFilter, boolean copyGlobalComponents, 
			boolean ignoreKavForGlobalCmp, boolean pickupPageCmps, int wpFrom, int wpTo, int paginaFrom, int paginaTo, LegendenElementHelper legendenElementHelper, boolean copyFromDeletedElements) {
		// No article key is passed, and the element comparison mode is fixed to ELEMENTKEY;
		// listComparisonMode is handed on as the group comparison mode.
		super(acc, elementKey, null, listComparisonMode, ElementComparisonMode.ELEMENTKEY, dataSettings, catalogFilter, copyGlobalComponents, ignoreKavForGlobalCmp, pickupPageCmps, wpFrom, wpTo, paginaFrom, paginaTo, legendenElementHelper, copyFromDeletedElements);
	} 

	/**
	 * Erzeugt die Abfrage der Elementpaare, die über den externen Elementschlüssel verglichen werden.
	 */
	@Override
	protected String generateQuery(ElementPairLoaderHelper helper) throws ComoException {
		// Without an element key there is nothing to compare, so the query is refused before any
		// SQL is built.
		if (elementKey.isEmpty()) {
			throw new ComoException("External element key has not been specified.", ErrorType.PICKUP_INVALID_EXTERNAL_KEY);
		}
		
		    
		    String cmd = 
			        "SELECT $FIELDS$ FROM pro src_pro, kav src_kav, ppz src_ppz, pro dest_pro, kav dest_kav, ppz dest_ppz, kvt src_kvt, kvt dest_kvt "
				    + "WHERE src_ppz.ppzsubkeyi = src_pro.prokeyi AND src_ppz.ppzkavkeyi = src_pro.prokavkeyi AND dest_ppz.ppzsubkeyi = dest_pro.prokeyi AND "
					+ "dest_ppz.ppzkavkeyi = dest_pro.prokavkeyi AND src_ppz.ppzkavkeyi = src_kav.kavkeyi "
					+ "AND dest_ppz.ppzkavkeyi = dest_kav.kavkeyi AND $TARGETELEMENTS$ AND $SOURCECATALOGS$ $PAGERANGE$ "
					+ "AND $SOURCE_PRODELS$ "
					+ "AND (dest_pro.prodels = 0 OR dest_pro.prodels IS NULL) "
					+ "AND src_pro.protyps <> 2 AND dest_pro.protyps = src_pro.protyps "
					+ "AND src_pro.prokavkeyi = src_kav.kavkeyi AND dest_pro.prokavkeyi = dest_kav.kavkeyi "
					+ "AND $IGNOREKAV$ "
					+ "dest_pro.prokatkeyi = $TARGETCATALOG$ "
					+ "AND $ELEMENTKEY$ "
					+ "ORDER BY dest_ppz.ppzprokeyi, src_ppz.ppzprokeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";

		    String strFields = "DISTINCT dest_ppz.ppzprokeyi, dest_ppz.ppzkavkeyi, src_ppz.ppzprokeyi, src_ppz.ppzkavkeyi, src_pro.prokatkeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";
		    String strTargetCatalog = Integer.toString(dataSettings.getTargetCatalog().getKatkeyi());

		    // The columns named in elementKey become the condition that links the src_pro and
		    // dest_pro aliases.
		    String strElementKey = FieldComparisonSql.generateComparisonExpression("src_pro", "dest_pro", elementKey);

		    StringBuilder strTargetElements = new StringBuilder();
			// One key gives an equality, 2 to 250 an IN list from the first getInClauses entry,
			// and zero or more than 250 give 1=1, leaving every element of the target catalog in
			// play.
			if(dataSettings.getTargetElements().size() == 1) {
				Iterator<Integer> iter = dataSettings.getTargetElements().iterator();
				strTargetElements.append("dest_ppz.ppzprokeyi = ");
				strTargetElements.append(iter.next().toString());
			}
			else if(dataSettings.getTargetElements().size() > 1 && dataSettings.getTargetElements().size() <= 250)  {
				strTargetElements.append("dest_ppz.ppzprokeyi IN ");
				String[] inClauses = SqlTools.getInClauses(dataSettings.getTargetElements(), new SqlTools.IntegerDescriptor());
				strTargetElements.append(inClauses[0]);
			}
			else { //zuvielTargetElements => alleTargetElements
				strTargetElements.append("1=1");
		    }
			//strTargetElements: "dest_ppz.ppzprokeyi = 1234" oder "dest_ppz.ppzprokeyi IN (...)" oder 1=1
			
		    
		    String strPageRange = helper.getPageRangeStr(wpFrom, wpTo, paginaFrom, paginaTo, dataSettings.getSourceCatalogs());
		    		
		    
			String strIgnoreKav = "";
			// Unlike the article-based loader, this fragment ends with AND, because the template
			// writes "AND $IGNOREKAV$" directly before dest_pro.prokatkeyi; the empty variant
			// leaves a single AND and the SQL stays valid.
			if (!isIgnoreKavForGlobalCmp) {
				strIgnoreKav = " src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi AND ";
			} else {
				strIgnoreKav = "";
			}
		    
		    
			StringBuilder strSourceCatalogs = new StringBuilder();
			// Zero or more than 250 source catalogs fall back to the catalog filter SQL inside
			// IN(...), the same as for one catalog too many for a list.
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

			
  			// Adds catalogs without a cluster of the current catalog type as an OR alternative on
  			// src_kav.kavkatkeyi; the added parentheses balance, so the whole test remains one
  			// term between its surrounding ANDs.
  			if (useClusters && !dataSettings.isPickup) { // Kataloge ohne Cluster (Masterkataloge) mit einbeziehen
				strSourceCatalogs.insert(0, " /*clusters matching*/ ( (");
				strSourceCatalogs.append(" OR ( src_kav.kavkatkeyi IN ( SELECT katkeyi FROM kat WHERE (katcltkeyi IS NULL OR katcltkeyi = 0) AND katktykeyi = " + catalogType.getKtykeyi() +  ") ) ) )/**/");
			}
			
			// 1=1 is a neutral term so the template's surrounding ANDs stay valid when deleted
			// source elements may be copied.
			String strSourceProDels = "1=1 /*src_prodels*/ ";
			if (!copyFromDeletedElements) {
				strSourceProDels = "(src_pro.prodels = 0 OR src_pro.prodels IS NULL) ";
			}
			
			// Each placeholder occurs exactly once in the template, so each replacement fills one
			// spot.
			cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
			cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$", strTargetCatalog);
			cmd = StringTools.searchAndReplace(cmd, "$TARGETELEMENTS$", strTargetElements.toString());
			cmd = StringTools.searchAndReplace(cmd, "$IGNOREKAV$", strIgnoreKav);
			cmd = StringTools.searchAndReplace(cmd, "$SOURCECATALOGS$", strSourceCatalogs.toString());
			cmd = StringTools.searchAndReplace(cmd, "$ELEMENTKEY$", strElementKey);
			cmd = StringTools.searchAndReplace(cmd, "$PAGERANGE$", strPageRange);
			cmd = StringTools.searchAndReplace(cmd, "$SOURCE_PRODELS$", strSourceProDels);
			
			return cmd;
	}

}
