/*
 * Selects picture assignment rows (bozbldkeyi, bozobjkeyi, boztyps) from boz for the elements and
 * articles of a set of variants. Three builders produce SQL templates with a $k$ variant
 * placeholder and the markers :1, :2 and :3: element assignments, article assignments, and article
 * assignments re-expressed as element assignments. Each builder expands its template through
 * Screwdriver.generateClauses. The public methods decide from their flags which builders to run,
 * fetch every statement through Screwdriver.fetchObjects into lists, and combine the lists with
 * mergeAssignments. getPictAssignmentsForElements reuses the variant templates as filters over a
 * given element list.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PictAssignmentSelector {
	
	
	
	private PictAssignmentSelector() {
		// Nothing to do here
	}
	


	/**
	 * The element subquery is filtered by variant, page range and element change date. The outer
	 * query keeps only BOZ_ELEMENT rows, so article assignments attached to the same key are
	 * excluded.
	 */
	static String[] getCommand(List<KavKeyObj> oListVariants, PageRange oPageRange, Date dtLastExportTs) {

		StringBuilder oSelectionCommand = new StringBuilder();
		
		

		oSelectionCommand.append("SELECT bozbldkeyi, bozobjkeyi, boztyps FROM boz WHERE ");
		oSelectionCommand.append("bozobjkeyi IN ( SELECT prokeyi FROM pro WHERE prokavkeyi IN $k$ ");
				
		// Page range
		if (oPageRange != null) {
			
			oSelectionCommand.append("AND prosnli >= :1 AND prosnei <= :2 ");
		}

		// Last export date
		if (dtLastExportTs != null) {
			// No trailing space is needed here because the closing parenthesis appended next
			// starts the following text.
			oSelectionCommand.append("AND prodlad >= :3");
		}

		oSelectionCommand.append(") AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " ");

		String[] strSelections = Screwdriver.generateClauses(oSelectionCommand.toString(), oListVariants);

		return strSelections;
	}
	
	/**
	 * Erzeugt die Picture-Assignments fuer die beruecksichtigten Artikel
	 */
	static String[] getCommandForArticles(List<KavKeyObj> oListVariants, PageRange oPageRange, Date dtLastExportTs) {

		StringBuilder oSelectionCommand = new StringBuilder();
		
		// The alias keeps the column name identical to the other selects, so the rows map onto
		// BozKeyObj in the same way.
		oSelectionCommand.append("SELECT boz.bozbldkeyi bozbldkeyi, boz.bozobjkeyi, boz.boztyps ");
		oSelectionCommand.append("FROM boz ");
		oSelectionCommand.append("WHERE boz.bozobjkeyi IN ( SELECT artkeyi FROM art");
		
		if (oPageRange != null) {
			oSelectionCommand.append(", aez, pro");			
		}
		
		oSelectionCommand.append(" WHERE artkavkeyi IN $k$ ");

		// Last export date
		if (dtLastExportTs != null) {
			oSelectionCommand.append("AND artdlad >= :3 ");
		}

		// Page range
		if (oPageRange != null) {
			
			oSelectionCommand.append("AND pro.prokeyi = aez.aezprokeyi ");
			oSelectionCommand.append("AND aez.aezkavkeyi = pro.prokavkeyi ");
			oSelectionCommand.append("AND aez.aezkavkeyi = art.artkavkeyi ");
			oSelectionCommand.append("AND aez.aezartkeyi = art.artkeyi ");
			oSelectionCommand.append("AND pro.prosnli >= :1 AND pro.prosnei <= :2 ");
		}

		oSelectionCommand.append(") AND boz.boztyps = ");
		oSelectionCommand.append(BoztypEnum.BOZ_ARTICLE.value);
		oSelectionCommand.append(" ");

		String[] strSelections = Screwdriver.generateClauses(oSelectionCommand.toString(), oListVariants);

		return strSelections;
	}
	
	
	
	/**
	 * Selects the article picture assignments as assignments of the elements
	 * containing the articles.
	 */
	static String[] getCommandForElementsFromArticles(List<KavKeyObj> oListVariants, PageRange oPageRange, Date dtLastExportTs) {

		StringBuilder oSelectionCommand = new StringBuilder();
		
		// Returns the element key as bozobjkeyi and the BOZ_ELEMENT type as boztyps. An article
		// picture therefore appears as if assigned to every element containing that article, and
		// the rows can be compared with real element rows.
		oSelectionCommand.append("SELECT boz.bozbldkeyi bozbldkeyi, pro.prokeyi bozobjkeyi, ");
			oSelectionCommand.append(BoztypEnum.BOZ_ELEMENT.value);
			oSelectionCommand.append(" boztyps ");
		oSelectionCommand.append("FROM pro, aez, art, boz ");
		oSelectionCommand.append("WHERE pro.prokeyi = aez.aezprokeyi ");
		oSelectionCommand.append("AND aez.aezkavkeyi = pro.prokavkeyi ");
		oSelectionCommand.append("AND aez.aezkavkeyi = art.artkavkeyi ");
		oSelectionCommand.append("AND aez.aezartkeyi = art.artkeyi ");
		oSelectionCommand.append("AND art.artkeyi = boz.bozobjkeyi ");
		// The date filter applies to the article (artdlad), not to the element, so a changed
		// article brings in its picture for all its elements.
		oSelectionCommand.append("AND boz.bozobjkeyi IN ( SELECT artkeyi FROM art WHERE artkavkeyi IN $k$ ");

		// Last export date
		if (dtLastExportTs != null) {
			oSelectionCommand.append("AND artdlad >= :3 ");
		}

		oSelectionCommand.append(") AND boz.boztyps = ");
		oSelectionCommand.append(BoztypEnum.BOZ_ARTICLE.value);

		// Page range
		if (oPageRange != null) {			
			// pro is part of the FROM clause here, so the page range restricts the element
			// directly instead of going through a subquery.
			oSelectionCommand.append(" AND pro.prosnli >= :1 AND pro.prosnei <= :2 ");
		}

		oSelectionCommand.append(" ");

		String[] strSelections = Screwdriver.generateClauses(oSelectionCommand.toString(), oListVariants);

		return strSelections;
	}
	


	
	/**
	 * Deduplication depends on how BozKeyObj implements equals and hashCode. For example, an
	 * element-from-article row equal to a real element row is kept once.
	 */
	private static List<BozKeyObj> mergeAssignments(List<BozKeyObj> oListElementAssignments, List<BozKeyObj> oListArticleAssignments) {
		
		// Escaping duplicates as several objects can point to the same component
		Set<BozKeyObj> oListMergedAssignments = new HashSet<BozKeyObj>(oListElementAssignments);
		
		// Add article assignments
		oListMergedAssignments.addAll(oListArticleAssignments);
		
		// Add article assignments
		oListMergedAssignments.addAll(oListArticleAssignments);
		
		// The result follows HashSet iteration order, so the ORDER BY of the individual queries is
		// not preserved.
		return new ArrayList<BozKeyObj>(oListMergedAssignments);
	}

	
	
	/**
	 * Selects the picture assignments of the given variants.
	 * 
	 * @throws ComoException
	 */
	public static List<BozKeyObj> getPictAssignmentsForVariants(SQLAccess sqlAcc, List<KavKeyObj> variants, boolean exportPictAssignmentsForElements, boolean exportPictAssignmentsForArticles, boolean exportPictAssignmentsForElementsFromArticles, boolean exportProducts, PageRange pageRange, Date timeOfLastExport) throws ComoException {
		
		// Returns an empty list unless article assignments are requested, or products and element
		// assignments are both requested. The element-from-article flag alone does not pass this
		// check.
		if (exportPictAssignmentsForArticles || (exportProducts && exportPictAssignmentsForElements)) {		

			List<BozKeyObj> bozList = new ArrayList<BozKeyObj>();
			
			if(exportPictAssignmentsForElements) {
				
				// Element assignments are fetched only when their flag is set, even after passing
				// the outer check through the article flag.
				String[] downloadWorkerCommands = getCommand(variants, pageRange, timeOfLastExport);
				
				for (String downloadWorkerCommand : downloadWorkerCommands) {
					Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand + "ORDER BY bozbldkeyi, boznums", bozList, new BozKeyObj(), pageRange, timeOfLastExport);
				}
			}
			
			List<BozKeyObj> oListArticleAssignments = new ArrayList<BozKeyObj>();
			
			if (exportPictAssignmentsForArticles) {
								
				String[] strArticleSelects = getCommandForArticles(variants, pageRange, timeOfLastExport);
				
				for (String strArticleSelect : strArticleSelects) {					
					Screwdriver.fetchObjects(sqlAcc, strArticleSelect + "ORDER BY bozbldkeyi, boznums", oListArticleAssignments, new BozKeyObj(), pageRange, timeOfLastExport);
				}
			}
			
			List<BozKeyObj> oListElementFromArticleAssignments = new ArrayList<BozKeyObj>();
			if (exportPictAssignmentsForElementsFromArticles) {
								
				String[] arrArticleSelects = getCommandForElementsFromArticles(variants, pageRange, timeOfLastExport);
				
				for (String strArticleSelect : arrArticleSelects) {					
					Screwdriver.fetchObjects(sqlAcc, strArticleSelect + "ORDER BY bozbldkeyi, boznums", oListElementFromArticleAssignments, new BozKeyObj(), pageRange, timeOfLastExport);
				}
			}
					
			// Merges in two steps, so duplicates across all three lists collapse into one list.
			return mergeAssignments(bozList, mergeAssignments(oListElementFromArticleAssignments, oListArticleAssignments));
			
		} else {
			
			return Collections.emptyList();
		}
	}

	
	
	/**
	 * Selects the picture assignments of the given elements.
	 * 
	 * @throws ComoException
	 */
	public static List<BozKeyObj> getPictAssignmentsForElements(SQLAccess sqlAcc, List<ProKeyObj> elements, boolean exportPictAssignments, boolean exportPictAssignmentsOfArticles, boolean exportProducts, Date timeOfLastExport) throws ComoException {
		
		// Nothing is selected unless both picture assignments and products are exported.
		if (exportPictAssignments && exportProducts) {		

			// Prevent possible duplicate entries in request
			Set<Integer> prokeyis = new HashSet<Integer>();
			
			for (ProKeyObj element : elements) {
				prokeyis.add(element.getProkeyi());
			}
		
			String[] elementClauses = SqlTools.getInClauses(prokeyis.toArray(new Integer[prokeyis.size()]));
			
			List<KavKeyObj> elementVariants = Screwdriver.getElementVariants(elements);
			
			// The page range is null, so only :3 can occur, matching the null range passed to
			// fetchObjects.
			String[] commands = getCommand(elementVariants, null, timeOfLastExport);
			
			List<BozKeyObj> bozList = new ArrayList<BozKeyObj>();
			
			for (String elementClause : elementClauses) {
				for (String command : commands) {
	
					// Restricts the given element keys to BOZ_ELEMENT rows whose full key also
					// appears in the variant command's result. The number of queries equals
					// element clauses times commands.
					String downloadWorkerCommand = "SELECT bozbldkeyi, bozobjkeyi, boztyps FROM boz WHERE bozobjkeyi IN " + elementClause + " AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND ( bozbldkeyi, bozobjkeyi, boztyps ) IN ( " + command + " ) ORDER BY bozbldkeyi, boznums";					
					Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand, bozList, new BozKeyObj(), null, timeOfLastExport);
				}
			}
			
			List<BozKeyObj> oListElementsFromArticlesAssignments = new ArrayList<BozKeyObj>();
			
			if (exportPictAssignmentsOfArticles) {
								
				// The element-from-article select produces BOZ_ELEMENT-typed rows, so its output
				// can be matched by the same tuple IN filter used for real element assignments.
				String[] arrArticleSelects = getCommandForElementsFromArticles(elementVariants, null, timeOfLastExport);
				
				for (String elementClause : elementClauses) {
					for (String strArticleSelect : arrArticleSelects) {					
						
						String downloadWorkerCommand = "SELECT bozbldkeyi, bozobjkeyi, boztyps FROM boz WHERE bozobjkeyi IN " + elementClause + " AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND ( bozbldkeyi, bozobjkeyi, boztyps ) IN ( " + strArticleSelect + " ) ORDER BY bozbldkeyi, boznums";					
						// Article-derived rows are added to bozList together with the element
						// rows.
						Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand, bozList, new BozKeyObj(), null, timeOfLastExport);
					}
				}
			}
			
			
			// Merging also removes duplicates from bozList, for example a picture assigned both
			// directly and through an article.
			return mergeAssignments(bozList, oListElementsFromArticlesAssignments);
			
		} else {
			
			return Collections.emptyList();
		}
	}

		
	
} // PictAssignmentSelector
