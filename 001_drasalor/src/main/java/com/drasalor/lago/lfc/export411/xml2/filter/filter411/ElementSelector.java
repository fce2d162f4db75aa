/*
 * Builds and runs SQL that selects element keys (prokeyi, prokavkeyi) from pro for a set of
 * variants, optionally limited to a page range, to non-deleted rows and to elements changed since
 * the last export. getCommand assembles one SQL template with a $k$ placeholder and the bind
 * markers :1, :2 and :3. Screwdriver.generateClauses then expands the template into one statement
 * per chunk of variant keys. The two public methods run every statement through
 * Screwdriver.fetchObjects, passing the same page range and timestamp used to build it so that the
 * bound values match the markers present. getElementsForElements reuses the same statements to
 * filter a given element list.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ElementSelector {


	/**
	 * Returns the statements in their final form, with $k$ already replaced by variant IN clauses.
	 * Without a timestamp there is one template. With a timestamp there is one template per
	 * article selection from ArticleSelector. Each template is then multiplied by the number of
	 * variant chunks.
	 */
	static String[] getCommand(List<KavKeyObj> oListVariants, PageRange oPageRange, Date dtLastExportTs,
			boolean bExportShops, boolean bExportDocuments, boolean bOmitDeletedItems, boolean bExistsAez) {

		StringBuilder oArticleSelectionCommand = new StringBuilder();
		
		// $k$ stays literal here and is replaced by a variant IN clause in generateClauses at the
		// end of this method.
		oArticleSelectionCommand.append("SELECT /*+ INDEX(pro prokavkeyi_FK) */ prokeyi, prokavkeyi FROM pro WHERE prokavkeyi IN $k$ ");

		if (oPageRange != null) {			
			// :1 and :2 are bound by fetchObjects at indexes 0 and 1 from the first and last page
			// of the range.
			oArticleSelectionCommand.append("AND prosnli >= :1 AND prosnei <= :2 ");
		}
		
		if (bOmitDeletedItems) {		
			oArticleSelectionCommand.append("AND prodels <> " + ElementDeletionStatusEnum.MarkedForDeletion.value + " ");
		}
		
		if (bExistsAez) {
			oArticleSelectionCommand.append("AND EXISTS ( SELECT 1 FROM aez WHERE aezprokeyi = prokeyi and aezkavkeyi = prokavkeyi )");
		}
		
		String[] strSelections;
		
		// Without a last-export timestamp, no change conditions are added and ArticleSelector is
		// not consulted, so the result is a single template.
		if (dtLastExportTs == null) {
			
			strSelections = new String[] { oArticleSelectionCommand.toString() };
			
		} else {
			
			// Opens an OR chain of change tests that all compare against :3. An element qualifies
			// if it, any of its components, shops, article assignments, documents or links changed
			// on or after the last export.
			oArticleSelectionCommand.append("AND ( prodlad >= :3 OR ");
				oArticleSelectionCommand.append("EXISTS ( SELECT 1 FROM kom WHERE ");
					oArticleSelectionCommand.append("komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND ");
					// A picture component also counts when the picture row it points to via
					// komlf1i was changed or created since the last export, even if the component
					// row itself was not.
					oArticleSelectionCommand.append("(komdlad >= :3 OR ( komtyps = " + ComponentTypeEnum.TYPE_PICT.value + " AND komlf1i <> 0 AND komlf1i = ( ");
						oArticleSelectionCommand.append("SELECT bldkeyi FROM bld WHERE bldkeyi = komlf1i AND ( blddlad >= :3 OR blderfd >= :3 ) ");
					oArticleSelectionCommand.append(") ) ) ) OR ");
			
			// Shop changes are tested only when shops are exported, so an export without shops is
			// not triggered by shop edits alone.
			if (bExportShops) {
				oArticleSelectionCommand.append("( prokeyi, prokavkeyi ) IN ( SELECT pszprokeyi, pszkavkeyi FROM psz, sho WHERE ");
				oArticleSelectionCommand.append(" pszprokeyi = prokeyi AND pszkavkeyi = prokavkeyi AND pszshokeyi = shokeyi AND shodlad >= :3 ) ");
				oArticleSelectionCommand.append(" OR ");
			}
					
			// $articles$ is replaced below by the article selections
			oArticleSelectionCommand.append("EXISTS ( SELECT 1 FROM aez WHERE ");
				oArticleSelectionCommand.append("aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND ");
				oArticleSelectionCommand.append("( aezartkeyi, aezkavkeyi ) IN ( $articles$ ) ) ");
				
			if (bExportDocuments) {
				oArticleSelectionCommand.append(" OR EXISTS (  ");
					// This subquery carries its own $k$ placeholder, limiting documents to the
					// same variant chunk as the outer query.
					oArticleSelectionCommand.append("SELECT 1 FROM pro, dok WHERE prokavkeyi IN $k$ ");
					oArticleSelectionCommand.append("AND dokkavkeyi = prokavkeyi AND prosnei <= doksnli AND prosnli >= doksnei ");
					oArticleSelectionCommand.append("AND dokdlad >= :3 ) ");
			}
				
			// Links
			oArticleSelectionCommand.append(" OR EXISTS ( SELECT 1 FROM lnk WHERE lnksobkeyi = prokeyi AND lnktyps = 0 AND ");
				oArticleSelectionCommand.append("( ( lnkmtys = 130 AND lnkmaskeyi = prokatkeyi ) OR ");
				oArticleSelectionCommand.append("( lnkmtys = 270 AND lnkmaskeyi = prokavkeyi ) ) AND ");
				oArticleSelectionCommand.append("lnkdlad >= :3 ) ) ");
			
			
			// Passing true and the same page range and timestamp keeps the article selections
			// consistent with this element query. Every returned selection becomes one copy of the
			// base template.
			strSelections = ArticleSelector.getCommand(oListVariants, true, oPageRange, dtLastExportTs);
			
			String strBaseArticleSelectionCommand = oArticleSelectionCommand.toString();

			for (int i = 0; i < strSelections.length; i++) {
				
				// Each copy gets its own article selection at $articles$, so two article
				// selections give two full templates.
				strSelections[i] = StringTools.searchAndReplace(strBaseArticleSelectionCommand, "$articles$", strSelections[i]);
				// These two rewrites turn tuple IN subselects inside the article selection into
				// correlated EXISTS tests. They only take effect where that exact text appears.
				strSelections[i] = StringTools.searchAndReplace(strSelections[i], "WHERE ( artkeyi, artkavkeyi ) IN ( SELECT aezartkeyi, aezkavkeyi FROM aez", "WHERE EXISTS ( SELECT 1, 1 FROM aez");
				strSelections[i] = StringTools.searchAndReplace(strSelections[i], "AND ( artkeyi, artkavkeyi ) IN ( SELECT artkeyi, artkavkeyi", "AND EXISTS ( SELECT 1, 1");
			}	
		}
				
		// Expands every template by the variant IN clauses. For example, 2 templates and variants
		// split into 3 clauses give 6 statements.
		strSelections = Screwdriver.generateClauses(strSelections, oListVariants);
		
		return strSelections;
	}


	
	/**
	 * Selects the elements of the given variants.
	 * 
	 * @throws ComoException
	 */
	public static List<ProKeyObj> getElementsForVariants(SQLAccess sqlAcc, List<KavKeyObj> variants, PageRange pageRange, Date timeOfLastExport, boolean exportShops, boolean exportDocuments, boolean excludeDeletedElements, boolean existsAEZ) throws ComoException {
		
		/**
		 * The variants are split into several IN clauses, so the statement
		 * is run once per clause and the results are collected in one list.
		 */
		String[] downloadWorkerCommands = getCommand(variants, pageRange, timeOfLastExport, exportShops, exportDocuments, excludeDeletedElements, existsAEZ);
		
		// One list collects the rows of all statements. Each statement is ordered separately, so
		// the list is sorted only within each statement's block.
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		
		for (String downloadWorkerCommand : downloadWorkerCommands) {
			
			// The templates end in a space, so ORDER BY can be appended directly.
			Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand + "ORDER BY prokeyi, prokavkeyi", elements, new ProKeyObj(), pageRange, timeOfLastExport);
		}
		
		return elements;
	}				
	

	
	/**
	 * Filters the given elements by the selection criteria.
	 * 
	 * @throws ComoException
	 */
	public static List<ProKeyObj> getElementsForElements(SQLAccess sqlAcc, List<ProKeyObj> elements, Date timeOfLastExport, boolean exportShops, boolean exportDocuments, boolean excludeDeletedElements) throws ComoException {
		
		// The given elements are split into IN clauses of (prokeyi, prokavkeyi) pairs.
		String[] elementClauses = Screwdriver.getElementClauses(elements);
		
		// The page range is null here, so only :3 can occur. fetchObjects below is likewise called
		// with a null range, so indexes 0 and 1 are never bound.
		String[] commands = getCommand(Screwdriver.getElementVariants(elements), null, timeOfLastExport, exportShops, exportDocuments, excludeDeletedElements, false);
		List<ProKeyObj> filtered = new ArrayList<ProKeyObj>();
		
		for (String elementClause : elementClauses) {
			for (String command : commands) {
				
				// Keeps only those given elements that the full selection would also return. For
				// example, 2 element clauses and 3 commands run 6 queries, all appending to the
				// same filtered list.
				String downloadWorkerCommand = "SELECT prokeyi, prokavkeyi FROM pro WHERE ( prokeyi, prokavkeyi ) IN " + elementClause + " AND ( prokeyi, prokavkeyi ) IN ( " + command + " ) ORDER BY prokeyi, prokavkeyi";
				
				Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand, filtered, new ProKeyObj(), null, timeOfLastExport);
			}
		}
		
		return filtered;
	}
	

	
} // ElementSelector
