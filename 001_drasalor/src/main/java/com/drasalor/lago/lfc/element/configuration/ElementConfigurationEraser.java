/*
 * Deletes icf rows whose field code ends in ".<property type key>", after a property type or a
 * property type assignment is removed. It also deletes the rows of given elements that no longer
 * have any aez entry linked to an article on the same variant. Each method checks its arguments
 * first, puts values into a SQL template by text replacement, then compiles and executes one
 * statement.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public final class ElementConfigurationEraser {

	/**
	 * Text tokens in the SQL templates that searchAndReplace swaps for real values.
	 */
	private static final String FTYKEY_VALUE = "FTYKEY_VALUE";

	private static final String PROKEYIS_IN_CLAUSE = "PROKEYIS_IN_CLAUSE";

	/**
	 * As icf.icffldc LIKE '%.FTYKEY_VALUE'
	 */
	private static final String DELETE_ICF_CMD = "DELETE FROM icf WHERE "
			+ "icffldc LIKE '%." + FTYKEY_VALUE + "'";

	/**
	 * Deletes matching rows only for element variants linked through aez to articles of type :1,
	 * and keeps them where another article type on that element variant still has the property
	 * type :2 assigned in faz.
	 */
	private static final String DELETE_ICF_BY_FAZ_CMD = "DELETE FROM icf WHERE "
			+ "icfkeyi IN ("
			+ "SELECT icf1.icfkeyi FROM icf icf1 WHERE "
			+ "icf1.icffldc LIKE '%."
			+ FTYKEY_VALUE
			+ "' "
			+ "AND (icf1.icfprokeyi, "
			+ "icf1.icfkavkeyi) "
			+ "IN ( "
			+ "SELECT DISTINCT aez1.aezprokeyi, aez1.aezkavkeyi "
			+ "FROM aez aez1, art art1 "
			+ "WHERE aez1.aezartkeyi = art1.artkeyi "
			+ "AND aez1.aezkavkeyi = art1.artkavkeyi "
			+ "AND art1.artatykeyi = :1) "
			+ "AND NOT EXISTS ( "
			+ "SELECT 1 FROM aez aez2, art art2, faz faz2 "
			+ "WHERE aez2.aezprokeyi = icf1.icfprokeyi "
			+ "AND aez2.aezartkeyi = art2.artkeyi "
			+ "AND art2.artkavkeyi = icf1.icfkavkeyi "
			+ "AND faz2.fazatykeyi = art2.artatykeyi "
			+ "AND faz2.fazftykeyi = :2 AND art2.artatykeyi != :3 " + ") )";

	/**
	 * For the listed element variant pairs, deletes every icf row of a pair that no longer has an
	 * aez entry joined to an art on the same variant.
	 */
	private static final String DELETE_ICF_NO_AEZ_EXISTING = "DELETE FROM icf WHERE "
			+ "icfkeyi IN ("
			+ "SELECT icf1.icfkeyi FROM icf icf1 WHERE"
			+ PROKEYIS_IN_CLAUSE
			+ " AND NOT EXISTS ( "
			+ "SELECT 1 FROM aez, art "
			+ "WHERE aezprokeyi = icf1.icfprokeyi "
			+ "AND aezkavkeyi = artkavkeyi "
			+ "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = icf1.icfkavkeyi " + ") )";

	private ElementConfigurationEraser() {
		// enforce static class
	}

	public static void deleteWithPropertyTypeReferences(SQLAccess sqlAcc,
			FtyKeyObj propertyTypeKey) throws ComoException {
		// Null arguments fail with IllegalArgumentException before any SQL runs.
		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (propertyTypeKey == null) {
			throw new IllegalArgumentException(
					"propertyTypeKey must not be null");
		}

		// The key is written into the LIKE pattern as text; key 17 gives LIKE '%.17', which
		// matches "x.17" but not "x.117", across all elements and variants.
		String deleteIcfsCmd = StringTools.searchAndReplace(DELETE_ICF_CMD,
				FTYKEY_VALUE, String.valueOf(propertyTypeKey.getFtykeyi()));
		sqlAcc.compile(deleteIcfsCmd);
		sqlAcc.execute();
	}

	/**
	 * Deletes element configuration data after a PropertyTypeAssignment has
	 * been deleted.
	 * 
	 * @param sqlAcc
	 *            The SQLAccess object to use for accessing the database.
	 * @param propertyTypeAssignmentKey
	 *            The key of the property assignment which has been deleted.
	 * @throws ComoException
	 */
	public static void deleteWithPropertyTypeAssignmentReference(
			SQLAccess sqlAcc, FazAtyFtyKeyObj propertyTypeAssignmentKey)
			throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (propertyTypeAssignmentKey == null) {
			throw new IllegalArgumentException(
					"propertyTypeAssignmentKey must not be null");
		}

		// The property type key goes into the LIKE pattern and into :2; the article type key fills
		// both :1 and :3.
		String cmd = StringTools.searchAndReplace(DELETE_ICF_BY_FAZ_CMD,
				FTYKEY_VALUE,
				String.valueOf(propertyTypeAssignmentKey.getFazftykeyi()));
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, propertyTypeAssignmentKey.getFazatykeyi());
		sqlAcc.bind(1, propertyTypeAssignmentKey.getFazftykeyi());
		sqlAcc.bind(2, propertyTypeAssignmentKey.getFazatykeyi());
		sqlAcc.execute();
	}

	public static void cleanupAfterAEZDeletion(SQLAccess sqlAcc,
			List<ProKeyObj> proKeys) throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		// An empty list is rejected because it would leave the IN clause with no keys.
		if (proKeys == null || proKeys.isEmpty()) {
			throw new IllegalArgumentException("proKeys must not be null/empty");
		}

		// Matches on (element key, variant) pairs, with one pair added for each ProKeyObj.
		InClauseCreator inClause = new InClauseCreator(
				"(icf1.icfprokeyi, icf1.icfkavkeyi)");
		for (ProKeyObj proKey : proKeys) {
			inClause.addkey(proKey);
		}
		String cmd = StringTools.searchAndReplace(
				DELETE_ICF_NO_AEZ_EXISTING, PROKEYIS_IN_CLAUSE,
				inClause.getClause());
		sqlAcc.compile(cmd);
		sqlAcc.execute();
	}
}
