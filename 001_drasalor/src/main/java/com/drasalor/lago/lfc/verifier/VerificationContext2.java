/*
 * Holds a verification scope given as explicit keys plus all-variants and all-objects flags, and
 * turns the keys into an SQL restriction. Unlike VerificationContext, it runs no query at
 * construction and stores the flags exactly as given. createElementClause returns the always-true
 * 42=42 when all objects are included. For element keys it builds an IN clause over the element
 * keys alone or over key and variant pairs, and other key types reach SafeGuard.fail.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VerificationContext2 implements IVerificationContext {

	private final Locale locale;
	private final BnuKeyObj user;
	private final KatKeyObj katkey;
	/**
	 * The runtime type of this array, ProKeyObj[] or DokKeyObj[], selects the clause shape in
	 * createElementClause.
	 */
	public final DataSetKey[] keys;
	private final boolean isAllVariants;
	private final boolean isAllObjects;

	@Override
	public Locale locale() { return locale; }

	@Override
	public BnuKeyObj user() { return user; }

	@Override
	public KatKeyObj katkey() { return katkey; }

	@Override
	public boolean isAllVariants() { return isAllVariants; }

	@Override
	public boolean isAllObjects() { return isAllObjects; }



	public VerificationContext2(final SQLAccess sqlAcc, final Locale locale, final BnuKeyObj user, final KatKeyObj katkey, final DataSetKey[] keys, final boolean isAllVariants, final boolean isAllObjects) throws ComoException {

		SafeGuard.notNull(katkey, "catalog key must be provided as context");
		this.locale = locale;
		this.user = user;
		this.katkey = katkey;
		this.keys = keys;
		this.isAllVariants = isAllVariants;
		this.isAllObjects = isAllObjects;
	}



	private static final String DUMMY_CRITERIA = "42=42";

	/**
	 * Returns whether the clause created by createElementClause refers to table dok.
	 */
	public boolean createElementClauseNeedsTableDok() {
		return (keys instanceof DokKeyObj[]);
	}
	/**
	 * Creates a clause restricting to the provided keys; a criteria that is always true
	 * if all objects are included. With the 'Variant' flag set, only the element keys are
	 * matched (limited to the variants of the catalog), otherwise key and variant pairs.
	 */
	public String createElementClause(final String fieldNameProkeyi, final String fieldNameProkavkeyi) {

		if (isAllObjects)
			return DUMMY_CRITERIA;
		// Tests the array's runtime type, so a DataSetKey[] that merely holds ProKeyObj elements
		// does not match.
		if (keys instanceof ProKeyObj[]) {
			final ProKeyObj[] prokeys = (ProKeyObj[]) keys;
			// For example, element keys 11 and 12 in catalog 3 give the variant column IN (SELECT
			// kavkeyi FROM kav WHERE kavkatkeyi = 3) AND the generator's clause for 11 and 12.
			if (isAllVariants) {
				// Only element keys are matched here. The variant limit uses the column
				// fieldNameProkavkeyi.
				final InClauseCreator gen = new InClauseCreator("(" + fieldNameProkeyi + ")");
				for (ProKeyObj prokey : prokeys)
					if (prokey != null)
						gen.addkey(prokey.getProkeyi());
				// limit to the variants of the catalog
				return fieldNameProkavkeyi + " IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = " +  katkey.getKatkeyi() + ") AND " + gen.getClause();
			}
			else {
				// Matches each element together with its own variant, so the same element in
				// another variant is excluded.
				final InClauseCreator gen = new InClauseCreator("(" + fieldNameProkeyi + "," + fieldNameProkavkeyi + ")");
				for (ProKeyObj prokey : prokeys)
					if (prokey != null)
						gen.addkey(prokey.getProkeyi(), prokey.getProkavkeyi());
				return gen.getClause();
			}
		}
		if (keys instanceof DokKeyObj[]) {
			// Duplicate document keys are removed first; a null or empty array becomes null and is
			// rejected on the next line.
			final DokKeyObj[] dokkeyis = getUniqueDokkeyis((DokKeyObj[])keys);
			if (null == dokkeyis)
				throw new IllegalArgumentException("DokKeyObj array cannot be null.");
			SafeGuard.fail("Only prokeys supported in VerificationContext2 yet");
			final InClauseCreator gen;
			if (isAllVariants) {
				gen = new InClauseCreator("(dokkeyi)");
				for (DokKeyObj dokkey : dokkeyis)
					if (dokkey != null)
						gen.addkey(dokkey.getDokkeyi());
			}
			else {
				gen = new InClauseCreator("(dokkeyi,dokkavkeyi)");
				for (DokKeyObj dokkey : dokkeyis)
					if (dokkey != null)
						gen.addkey(dokkey.getDokkeyi(), dokkey.getDokkavkeyi());
			}
			// Falls back to 42=42 when the generator produced no clause.
			return (null == gen.getClause() ? DUMMY_CRITERIA : gen.getClause());
		}
		// The failure message names the unsupported array type, or says "not set" when keys is
		// null.
		final String keyType = (null == keys) ? "not set" : keys.getClass().getSimpleName();
		SafeGuard.fail("VerificationContext2 does not support keys of type " + keyType);
		return "42=42";
	}


	/**
	 * Keeps the first object seen for each document key, in input order. A one-element array is
	 * returned as is, and null or empty input gives null. For example, keys 5, 7, 5 give the
	 * objects for 5 and 7.
	 */
	private static DokKeyObj[] getUniqueDokkeyis(final DokKeyObj[] dokkeys) {
		if (null == dokkeys || 0 == dokkeys.length)
			return null;
		if (dokkeys.length == 1)
			return dokkeys;
		List<DokKeyObj> componentsTmp = new ArrayList<>();
		Set<Integer> keysTmp = new HashSet<>();
		for (int i = 0; i < dokkeys.length; i++) {
			if (keysTmp.add(dokkeys[i].getDokkeyi()))
				componentsTmp.add(dokkeys[i]);
		}
		return componentsTmp.toArray(new DokKeyObj[componentsTmp.size()]);
	}

}
