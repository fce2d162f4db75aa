package com.drasalor.lago.lfc.pagecategories;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.pagecategories.PageCategoriesEntry.PagePlanningDocument;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to provide planning documents from a select containing:
 *  dokkeyi, dokkavkeyi, dokkatkeyi,
 *  doksnei, doksnli, dpgsnrs,
 *  category, thema, dpgraskeyi.
 * 
 * All planning documents of a single catalog.
 * 
 */
public class PageCategoriesLoader {

	private final SQLAccess sqlAcc;
	
	public PageCategoriesLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Rows are sorted by category, thema and dpgraskeyi first so each group's documents arrive in
	 * a row. load() compares only with the current group, so any other order would split a group
	 * into several entries. The LEFT JOIN keeps documents that have no dpg rows.
	 */
	private final static String SQL = 
		"SELECT dokkeyi, dokkavkeyi, dokkatkeyi, doksnei, doksnli, dpgsnrs, " +
		DokData.getDokFieldName(15)+", "+DokData.getDokFieldName(14)+", dpgraskeyi " +
		"FROM dok LEFT JOIN dpg ON dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi " +
		"WHERE dokkatkeyi = :1 " +
		"ORDER BY " + DokData.getDokFieldName(15)+", "+DokData.getDokFieldName(14) + ", dpgraskeyi, dokkeyi, dpgsnrs";
	
    /**
     * Loads the {@link PageCategoriesEntry}s from the database 
     * based on the passed {@link KatKeyObj}.<br>
     * Only physical page plannings are counted as pages;
     * equivalent documents only contribute their variants.
     * 
     * @param katkey The shared macro catalog (only) for that the page categories shall be loaded.
     * @return The encoded {@link PageCategoriesEntry}s as String array
     * 
     * @throws ComoException If any error occurs loading.
     */
	public String[] load(KatKeyObj katkey) throws ComoException {
 
		sqlAcc.compile(SQL);
		// Index 0 fills placeholder :1.
		sqlAcc.bind(0, katkey.getKatkeyi());
		sqlAcc.execute();
		List<PagePlanningDocument> pages = new ArrayList<PagePlanningDocument>();
		while(sqlAcc.fetch()) {
			PagePlanningDocument dok = new PagePlanningDocument();
			dok.dokkeyi     = sqlAcc.getLongValue(0);
			dok.dokkavkeyi  = sqlAcc.getLongValue(1);
			dok.dokkatkeyi  = sqlAcc.getLongValue(2);
			dok.doksnei     = sqlAcc.getLongValue(3);
			dok.doksnli     = sqlAcc.getLongValue(4);
			dok.dpgsnrs     = sqlAcc.getShortValue(5);
			dok.dokCategory = sqlAcc.getStringValue(6);
			dok.dokThema    = sqlAcc.getStringValue(7);
			dok.dpgraskeyi  = sqlAcc.getLongValue(8);
			pages.add(dok);
		}
		// All rows are read into a list before any equivalency lookup, because the lookups are
		// given the same SQLAccess that held the result set.
		DocEquivalencyModel dveModel = new DocEquivalencyModel(sqlAcc);
		DocEquivalencyAccessor dveAcc = new DocEquivalencyAccessor(dveModel, katkey, (short)0);
		// The first page is added without any comparison at all, as every
		// following page is only compared with the first member of the current group.
		List<PageCategoriesEntry> rows = new ArrayList<PageCategoriesEntry>();
		// No documents in the catalog gives an empty array.
		if (!pages.isEmpty()) {
			PageCategoriesEntry row = new PageCategoriesEntry(pages.get(0), dveAcc, katkey);
			rows.add(row);
			for (int i=1; i<pages.size(); i++) {
				PagePlanningDocument dok = pages.get(i);
				// Each document is compared only with the current group, which relies on the ORDER
				// BY.
				if (row.equivalent(dok))
					row.add(dok, dveAcc);
				else { 
					row = new PageCategoriesEntry(dok, dveAcc, katkey);
					rows.add(row);
				}
			}
		}
		String[] encoded = PageCategoriesEntry.enocode(rows.toArray(new PageCategoriesEntry[rows.size()]));
		return encoded;
	}
}
