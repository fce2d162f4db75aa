package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The class {@link AutoJobsChecker} represents the tools required for checking
 * for any job actions
 */
public class AutoJobsChecker {

	/**
	 * Not instantiable; only the static checks are used.
	 */
	private AutoJobsChecker() {
		super();
	}

	/**
	 * Searches a combination of a document variant and a catalog variant in the
	 * table <code>aqu</code> to determine a pending certified eProof job
	 * 
	 * @param sqlAcc
	 *            the SQL-access object
	 * @param docVariantKey
	 *            represents the document variant with which the
	 *            <code>aqu</code> dataset will be created
	 * @param catVariantKey
	 *            represents the catalog variant with which the
	 *            <code>aqu</code> dataset will be created
	 * @return true, if there are entries in the table <code>aqu</code> with the
	 *         same combination of a document variant and a catalog variant
	 * @throws ComoException
	 *             on request of custom exception
	 */
	public static boolean hasPendingEProofJob(final SQLAccess sqlAcc, final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey)
			throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access object must not be null");

		SafeGuard.notNull(docVariantKey, "Missing document variant key");
		SafeGuard.notNull(catVariantKey, "Missing catalog variant key");

		boolean result = false;

		// Placeholders :1 to :3 are bound below with zero-based indexes 0 to 2. Only rows of the
		// doc-correction job type are counted.
		sqlAcc.compile("SELECT COUNT(*) FROM aqu WHERE aqulf1i = :1 AND aqulf2i = :2 AND aqujobs = :3");
		sqlAcc.bind(0, docVariantKey.getDvakeyi());
		sqlAcc.bind(1, catVariantKey.getKavkeyi());
		sqlAcc.bind(2, AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION.value);

		sqlAcc.execute();

		// COUNT(*) without GROUP BY yields exactly one row, so the fetch succeeds whenever the
		// query runs.
		if (sqlAcc.fetch()) {
			result = sqlAcc.getLongValue(0) > 0;

			sqlAcc.endSelect();
		}

		return result;
	}

	/**
	 * Searches a list document variants which have a linked catalog variant which
	 * have pending certified eProof job
	 * 
	 * @param sqlAcc
	 *            the SQL-access object
	 * @param docVarKeys
	 *            represents the document variants with which the
	 *            <code>aqu</code> dataset will be created
	 * @param catalogVarKeys
	 *            represents the catalog variants with which the
	 *            <code>aqu</code> dataset will be created
	 * @return an array of {@link SearchfilterData} with entries which have a
	 *         linked catalog variant which have pending certified eProof job
	 * @throws ComoException
	 *             on request of custom exception
	 */
	public static SearchfilterData[] getDocsWithPendingEProofJobs(final SQLAccess sqlAcc, final DvaKeyObj[] docVarKeys, final KavKeyObj[] catalogVarKeys)
			throws ComoException {

		SafeGuard.notNull(sqlAcc, "SQL-access object must not be null");

		SafeGuard.notNull(docVarKeys, "Document variant must not be null.");
		SafeGuard.notNull(catalogVarKeys, "Catalog variant must not be null.");

		SafeGuard.isTrue(docVarKeys.length > 0, "Missing document variant keys.");
		SafeGuard.isTrue(catalogVarKeys.length > 0, "Missing catalog variant keys.");
		// The two arrays are paired by index: docVarKeys[i] goes with catalogVarKeys[i].
		SafeGuard.isTrue(docVarKeys.length == catalogVarKeys.length, "Amount of document variants and catalog variants must be the same");

		final List<SearchfilterData> result = new ArrayList<>();
		// %KEYS% is replaced by literal tuples built from int keys, so only digits and minus signs
		// enter the SQL text.
		final String cmd = "SELECT aqulf1i, aqulf2i FROM aqu WHERE aqujobs = :1 AND (aqulf1i, aqulf2i) IN (%KEYS%)";

		int i = 0;
		int j = 0;
		// query the keys in batches of at most 255 pairs
		while (i < docVarKeys.length) {
			j = 0;
			final StringBuilder keys = new StringBuilder();

			// At most 255 pairs per query. For example, 600 pairs give three queries with 255, 255
			// and 90 pairs. j restarts for each batch, while i carries on across batches.
			while (j < 255 && i < docVarKeys.length) {
				if (j > 0) {
					keys.append(", ");
				}

				keys.append('(').append(Integer.toString(docVarKeys[i].getDvakeyi())).append(", ").append(Integer.toString(catalogVarKeys[i].getKavkeyi()))
						.append(')');

				j++;
				i++;
			}

			sqlAcc.compile(cmd.replace("%KEYS%", keys.toString()));
			sqlAcc.bind(0, AutoJobTypeEnum.AUTOJOB_DOC_CORRECTION.value);
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				final SearchfilterData searchData = new SearchfilterData();
				// Column 0 is the document variant key and column 1 the catalog variant key. There
				// is no DISTINCT, so a pair with several matching rows appears once per row.
				searchData.setKey(sqlAcc.getLongValue(0));
				searchData.setKavkey(sqlAcc.getLongValue(1));

				result.add(searchData);
			}

			// Each batch's select is ended before the next compile reuses sqlAcc.
			sqlAcc.endSelect();
		}

		return result.toArray(new SearchfilterData[result.size()]);
	}
}
