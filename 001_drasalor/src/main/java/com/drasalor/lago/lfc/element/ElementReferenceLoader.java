package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the page numbers on which an element is used through links of type 0.
 */
public final class ElementReferenceLoader
{
	private final SQLAccess sqlAcc;

	public ElementReferenceLoader(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Finds all pages of a component in which the specified element is used.
	 *
	 * @param proKey           the key of the element
	 * @param paginationVarKey the key of the pagination variable of the element.
	 * @param isPaginated      {@code true} to apply the pagination variable to calculate the page numbers.
	 * @param hideDeleted      {@code true} to ignore elements that are marked as deleted
	 * @param hideDeactived    {@code true} to ignore elements that are not active
	 * @param hidePageElements {@code true} to ignore page elements
	 * @return a sorted list of pages the element is used in.
	 * @throws ComoException in case of an error.
	 */
	public List<Integer> getElementReferencedComponentPages(ProKeyObj proKey,
	                                                        PavKeyObj paginationVarKey,
	                                                        boolean isPaginated,
	                                                        boolean hideDeleted,
	                                                        boolean hideDeactived,
	                                                        boolean hidePageElements) throws ComoException
	{
		// Each enabled filter adds its first operand string as an extra " AND" condition. The
		// conditions sit between the key conditions and the join conditions.
		StringBuilder eleFilter = new StringBuilder();
		if (hideDeleted)
		{
			eleFilter.append(" AND ").append(ElementFilter.searchItem_HideDeletedElements.getOperand().getString(0));
		}
		if (hideDeactived)
		{
			eleFilter.append(" AND ").append(ElementFilter.searchItem_HideInactiveElements.getOperand().getString(0));
		}
		if (hidePageElements)
		{
			eleFilter.append(" AND ").append(ElementFilter.searchItem_HidePageElements.getOperand().getString(0));
		}

		String headCmd = "SELECT /*+ Ordered INDEX(pro pk_pro) INDEX(kom kom_i2) INDEX(dok pk_dok) */ DISTINCT prosnei, komsnrs, doksnei, pagpags FROM pro, kom, dok, pag WHERE (prokeyi IN (SELECT lnkdobkeyi FROM lnk WHERE lnktyps = 0 AND lnksobkeyi = :1 AND lnkkavkeyi = 0 AND ( lnklcakeyi IS NULL OR lnklcakeyi = 0 ))) AND prokavkeyi = :2";
		String tailCmd = " AND komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND komplas = 1 " +
				"AND dokkeyi = komdokkeyi " +
				"AND ( dokkavkeyi = prokavkeyi OR EXISTS ( SELECT 1 FROM dve WHERE dvedokkeyi = dokkeyi AND dvelvls = 0 AND dvekavkeyi = pro.prokavkeyi AND dvekvekeyi = dok.dokkavkeyi ) ) ";

		final String cmd;
		// The two statements split documents: paginated rows join a nonzero page of the pagination
		// variable; unpaginated rows need documents without any such page. :3 is bound either way,
		// since both statements use it.
		if (isPaginated)
		{
			cmd = headCmd + eleFilter.toString() + tailCmd +
					"AND pagdokkeyi = dokkeyi AND pagpavkeyi = :3 AND pagkavkeyi = 0 AND pagpags IS NOT NULL AND pagpags <> 0";
		}
		else
		{
			cmd = "SELECT /*+ Ordered INDEX(pro pk_pro) INDEX(kom kom_i2) INDEX(dok pk_dok) */ DISTINCT prosnei, komsnrs FROM pro, kom, dok WHERE (prokeyi IN (SELECT lnkdobkeyi FROM lnk WHERE lnktyps = 0 AND lnksobkeyi = :1 AND lnkkavkeyi = 0 AND ( lnklcakeyi IS NULL OR lnklcakeyi = 0 ))) AND prokavkeyi = :2" +
					eleFilter.toString() + tailCmd +
					"AND NOT EXISTS ( SELECT /*+ Ordered */ 1 FROM pag WHERE pagdokkeyi = dok.dokkeyi AND pagpavkeyi = :3 AND pagkavkeyi = 0 AND pagpags IS NOT NULL AND pagpags <> 0 )";
		}

		// A set drops pages reported by several rows. An empty result yields an empty list.
		Set<Integer> pages = new HashSet<>();
		sqlAcc.compile(cmd);

		// Bind indexes are zero-based: index 0 fills :1, index 1 fills :2, index 2 fills :3.
		sqlAcc.bind(0, proKey.getProkeyi());
		sqlAcc.bind(1, proKey.getProkavkeyi());
		sqlAcc.bind(2, paginationVarKey.getPavkeyi());

		sqlAcc.execute();
		while (sqlAcc.fetch())
		{
			int prosnei = sqlAcc.getLongValue(0);
			int komsnrs = sqlAcc.getLongValue(1);
			if (!isPaginated)
			{
				// Without pagination the page is prosnei + komsnrs, e.g. 3 + 2 = 5.
				pages.add(prosnei + komsnrs);
				continue;
			}
			int doksnei = sqlAcc.getLongValue(2);
			int pagpags = sqlAcc.getLongValue(3);
			// The offset of the element within its document is added to the document's page. With
			// pagpags 10, prosnei 3, komsnrs 2 and doksnei 1 this gives 10 + (5 - 1) = 14.
			pages.add(pagpags + ((prosnei + komsnrs) - doksnei));
		}

		List<Integer> sortedPages = new ArrayList<>(pages);
		Collections.sort(sortedPages);

		return sortedPages;
	}
}
