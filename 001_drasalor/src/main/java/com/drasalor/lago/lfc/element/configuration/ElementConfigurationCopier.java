/*
 * Copies element configuration rows in the icf table between elements and variants using set-based
 * SQL. copy adds a source element's field codes to a target element, skipping codes the target
 * already has. updateElementVariants makes each target variant's rows for the given elements match
 * the source variant, by deleting and then re-inserting them. The sequence call that supplies new
 * icfkeyi values is chosen from the database vendor before each statement is compiled.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public final class ElementConfigurationCopier {

	SQLAccess acc;

	public ElementConfigurationCopier(SQLAccess sqlAcc) {
		this.acc = sqlAcc;
	}

	/**
	 * Copies configuration from source to target. Only non-existant config will
	 * be copied.
	 */
	public void copy(ProKeyObj sourceProKey, ProKeyObj targetProKey)
			throws ComoException {

		// The binds at indexes 0 to 3 fill :1 to :4, so the target key and variant are used both
		// as the inserted values and in the NOT EXISTS check, and a field code the target already
		// has is not inserted again.
		String sqlCmd = "INSERT INTO icf "
				+ "(icfkeyi,icfprokeyi,icfkavkeyi,icfnums,icffldc) "
				+ "SELECT %NEXTVAL%,:1,:2,icf1.icfnums,icf1.icffldc FROM icf icf1 "
				+ "WHERE icf1.icfprokeyi = :3 AND icf1.icfkavkeyi = :4 "
				+ "AND NOT EXISTS (SELECT 1 FROM icf icf2 "
				+ "WHERE icf2.icfprokeyi= :1 AND icf2.icfkavkeyi= :2 "
				+ "AND icf1.icffldc = icf2.icffldc)";

		// Oracle and H2 use the icf_seq.nextval form and Postgres the nextval('icf_seq') form.
		if (acc.getDb().getVendor().equals(DbVendor.ORACLE)||acc.getDb().getVendor().equals(DbVendor.H2)) {
			sqlCmd = sqlCmd.replace("%NEXTVAL%", "icf_seq.nextval");
		} else if (acc.getDb().getVendor().equals(DbVendor.POSTGRES)) {
			sqlCmd = sqlCmd.replace("%NEXTVAL%", "nextval('icf_seq')");
		}

		acc.compile(sqlCmd);
		acc.bind(0, targetProKey.getProkeyi());
		acc.bind(1, targetProKey.getProkavkeyi());
		acc.bind(2, sourceProKey.getProkeyi());
		acc.bind(3, sourceProKey.getProkavkeyi());
		acc.execute();
	}

	public void updateElementVariants(int[] elementKeys,
			KavKeyObj sourceVariant, KavKeyObj[] targetVariants)
			throws ComoException {

		// No element keys means there is nothing to delete or copy, and no IN clauses are built.
		if (elementKeys.length == 0)
			return;

		// STEP 1. general prepares

		// get the insert field list of icf
		String fields = DataHandler.parseSQL(new IcfData(), "%I", null, null,
				false);
		String selFields = StringTools.searchAndReplace(fields,
				"icf.icfkavkeyi", ":2");
		if (acc.getDb().getVendor().equals(DbVendor.ORACLE)||acc.getDb().getVendor().equals(DbVendor.H2)) {
			selFields = StringTools
					.searchAndReplace(fields, "icfkeyi", "icf_seq.nextval");
		} else if (acc.getDb().getVendor().equals(DbVendor.POSTGRES)) {
			selFields = StringTools.searchAndReplace(fields, "icfkeyi",
					"nextval('icf_seq')");
		}
		// The variant column in the select list becomes :2, so copied rows are written to the
		// target variant while their other values come from the source row.
		selFields = StringTools.searchAndReplace(selFields, "icfkavkeyi", ":2");

		String deleteCmd = "DELETE FROM icf WHERE icfprokeyi IN $PROKEYS$ AND icfkavkeyi = :1";

		String copyCmd = "INSERT INTO icf ( "
			+ fields
			+ " ) SELECT "
			+ selFields
			+ " FROM icf WHERE icfprokeyi IN $PROKEYS$ "
			+ "AND icfkavkeyi = :1 "
			+ "AND EXISTS (SELECT 1 FROM pro WHERE prokeyi = icfprokeyi AND prokavkeyi = :2)";

		// Each returned IN-list fragment replaces $PROKEYS$ in its own statement, so every element
		// key is covered across the loop iterations.
		String[] elementInClauses = SqlTools.getInClauses(elementKeys);

		for (int i = 0; i < targetVariants.length; i++) {
			// Skipping the source avoids deleting its rows and then copying from rows that are
			// gone.
			if (targetVariants[i].equals(sourceVariant))
				continue;

			boolean bOpenedTransaction = false;
			try {
				// A transaction is opened only when none is running, so a caller's transaction
				// stays under the caller's control.
				if (!acc.isInTransaction()) {
					acc.beginWork();
					bOpenedTransaction = true;
				}

				// STEP 2a. delete
				String cmd;
				// All deletes for this variant run before any insert, so the target ends up with
				// exactly the source rows.
				for (int j = 0; j < elementInClauses.length; j++) {

					cmd = StringTools.searchAndReplace(deleteCmd, "$PROKEYS$",
							elementInClauses[j]);

					acc.compile(cmd);
					acc.bind(0, targetVariants[i].getKavkeyi());
					acc.execute();
				}
				// STEP 2b. insert
				for (int j = 0; j < elementInClauses.length; j++) {

					cmd = StringTools.searchAndReplace(copyCmd, "$PROKEYS$",
							elementInClauses[j]);

					acc.compile(cmd);
					acc.bind(0, sourceVariant.getKavkeyi());
					acc.bind(1, targetVariants[i].getKavkeyi());
					acc.execute();
				}

				if (bOpenedTransaction) {
					// The flag is cleared before commit so that a failing commit does not trigger
					// a rollback in the catch block.
					bOpenedTransaction = false;
					acc.commit();
				}
			} catch (Throwable error) {
				if (bOpenedTransaction) {
					try {
						// A failed rollback is ignored so that the original error is the one
						// thrown.
						acc.rollBack();
					} catch (Exception e) {
						; // planned
					}
				}
				if (error instanceof ComoException) {
					throw (ComoException) error;
				} else {
					throw new ComoException(
							"An unexpected error occurred while copying element configurations",
							ErrorType.COPY_UNEXPECTED_ERROR, error);
				}
			}
		}
	}

}
