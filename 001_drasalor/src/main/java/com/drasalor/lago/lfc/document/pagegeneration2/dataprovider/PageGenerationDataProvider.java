/*
 * Reads page-generation lookup data from the pro, kat and kav tables through one shared SQLAccess.
 * Each method checks its key with SafeGuard, compiles one of the constant statements and binds the
 * key parts at zero-based positions 0 and 1 for placeholders :1 and :2. It then executes and reads
 * the result rows, and a finally block calls endSelect so the select is ended on an early return
 * or an exception. Because all three methods reuse the same SQLAccess, one call must finish before
 * the next one starts.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.dataprovider;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PageGenerationDataProvider implements IPageGenerationDataProvider {

	/**
	 * <p>
	 * Retrieves the standard catalog variant of a product
	 * </p>
	 */
	@JUnitSQL( params = { ":1i=1", ":2i=1" } )
	private static final String GET_STANDARD_VARIANT_CMD = "SELECT k.katkavkeyi\n" +
															"FROM pro p\n" +
															"JOIN kat k ON k.katkeyi = p.prokatkeyi\n" +
															"WHERE p.prokeyi = :1\n" +
															"  AND p.prokavkeyi = :2\n";
	/**
	 * <p>
	 * Get all catalog variants of the same catalog.
	 * </p>
	 */
	@JUnitSQL( params = { ":1i=1" } )
	private static final String GET_ALL_CATALOG_VARIANTS_CMD = "SELECT kav1.kavkeyi\n" +
																"FROM kav kav1\n" +
																"JOIN kav kav2 ON kav1.kavkatkeyi = kav2.kavkatkeyi\n" +
																"WHERE kav2.kavkeyi = :1\n";

	/**
	 * <p>
	 * Get the catalog key of an element.
	 * </p>
	 */
	@JUnitSQL( params = { ":1i=1", ":2i=1" } )
	private static final String GET_GATALOG_CMD = "SELECT prokatkeyi FROM pro WHERE prokeyi = :1 AND prokavkeyi = :2\n";

	private final SQLAccess sqlAccess;

	/**
	 * <p>
	 * Creates an instance of the data provider.
	 * </p>
	 *
	 * @param sqlAccess
	 *                The data access object to the underlying database.
	 */
	public PageGenerationDataProvider( SQLAccess sqlAccess ) {
		this.sqlAccess = sqlAccess;
	}

	/*
	 * @see IPageGenerationDataProvider#getStandardVariant(ProKeyObj)
	 */
	@Override
	public KavKeyObj getStandardVariant(ProKeyObj proKey) throws ComoException {
		// A null key fails here, before anything is compiled on the shared SQLAccess.
		SafeGuard.notNull(proKey, "The element key must be specified");

		sqlAccess.compile(GET_STANDARD_VARIANT_CMD);
		sqlAccess.bind(0, proKey.getProkeyi());
		sqlAccess.bind(1, proKey.getProkavkeyi());
		sqlAccess.execute();
		try {
			// No matching pro row yields null; if several rows match, only the first one is used.
			if (!sqlAccess.fetch()) {
				return null;
			}
			// The value is katkavkeyi of the element's catalog, reached by joining pro.prokatkeyi
			// to kat.katkeyi.
			return new KavKeyObj(sqlAccess.getLongValue(0));
		} finally {
			sqlAccess.endSelect();
		}
	}

	/*
	 * @see
	 * IPageGenerationDataProvider#getCatalogVariants(KavKeyObj)
	 */
	@Override
	public KavKeyObj[] getCatalogVariants(KavKeyObj kavKey) throws ComoException {
		SafeGuard.notNull(kavKey, "The catalog variant must be specified");

		// A key value of 0 is rejected as unspecified, in addition to the null check above.
		SafeGuard.isTrue(kavKey.getKavkeyi() != 0, "The catalog variant key must be specified");

		List<KavKeyObj> tempKeys = new ArrayList<>();

		// The self-join on kavkatkeyi returns every variant that shares the given variant's
		// catalog, the given one included. For example, if variants 4, 5 and 6 belong to one
		// catalog, passing 5 yields 4, 5 and 6 in whatever order the query returns them. An
		// unknown key yields an empty array.
		sqlAccess.compile(GET_ALL_CATALOG_VARIANTS_CMD);
		sqlAccess.bind(0, kavKey.getKavkeyi());
		sqlAccess.execute();
		try {
			while (sqlAccess.fetch()) {
				tempKeys.add(new KavKeyObj(sqlAccess.getLongValue(0)));
			}
		} finally {
			sqlAccess.endSelect();
		}

		return tempKeys.toArray(KavKeyObj[]::new);
	}

	/*
	 * @see IPageGenerationDataProvider#getCatalog(ProKeyObj)
	 */
	@Override
	public KatKeyObj getCatalog( ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey, "The element key must be specified");

		sqlAccess.compile(GET_GATALOG_CMD);
		sqlAccess.bind(0, proKey.getProkeyi());
		sqlAccess.bind(1, proKey.getProkavkeyi());
		sqlAccess.execute();
		try {
			if (!sqlAccess.fetch()) {
				return null;
			}
			// This is the same lookup as getStandardVariant but without the join, so it returns
			// the element's own prokatkeyi rather than the catalog's variant.
			return new KatKeyObj(sqlAccess.getLongValue(0));
		} finally {
			sqlAccess.endSelect();
		}
	}
}
