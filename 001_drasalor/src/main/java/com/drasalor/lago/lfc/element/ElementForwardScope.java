/*
 * Builds the forward scope for element rows of table pro: for each field scope it creates a
 * ScopeContext holding a WHERE condition, an int array paired with its placeholders, the fields
 * left out of comparison and an extra SET clause for provnrs. The pool-key flag in ScopeSettings
 * decides whether rows are matched by propolc or by prokeyi. getScopeVariants lists the variant
 * keys a scope covers. update skips rows without a pool key when that flag is on, then hands over
 * to the inherited update.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * ElementForwardScope - Forward-Scope der Elemente (Tabelle pro).
 */
public class ElementForwardScope extends AbstractForwardScope<ProData> {

	/**
	 * Bedingung mit PoolKey, $selkav$ wird durch die Varianten-Auswahl ersetzt.
	 */
	private static final String whereKavSelWithPoolKey = "WHERE " +
			"propolc IS NOT NULL AND LENGTH( propolc ) > 0 AND " +
			"propolc = :1 AND " +
			"prokavkeyi IN ( $selkav$ )";

	/**
	 * Felder, die nicht verglichen werden.
	 */
	private static final int[] noCompare = new int[] {
			38, 42
	};

	public ElementForwardScope(final ScopeSettings settings) {
		super(settings);
	}

	/**
	 * Hashes by class only, so all instances of this class share one hash whatever their settings,
	 * and equals decides through the inherited comparison.
	 */
	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object o2) {
		if (o2 == this)
			return true;
		if (!(o2 instanceof ElementForwardScope))
			return false;
		// continue compare with super.equals() ...
		return super.equals(o2);
	}

	/**
	 * Hands a new ProData to the inherited init as the row object for this scope.
	 */
	public void init(final ScopeInfo scopeInfo, final int[] fieldFilter) {
		super.init(new ProData(), scopeInfo, fieldFilter);
	}

	/**
	 * For SCOPE_VARIANT only the variant of the given key is returned. Every other scope reads all
	 * prokavkeyi values stored under the key's prokeyi: prokeyi 7 with rows for variants 3 and 4
	 * gives [3, 4]. No matching row yields an empty array.
	 */
	public KavKeyObj[] getScopeVariants(final SQLAccess sqlAcc, final FieldScopeEnum scope, final ProKeyObj proKey)
	throws ComoException {
		if (scope == FieldScopeEnum.SCOPE_VARIANT)
			return new KavKeyObj[] {
					new KavKeyObj(proKey.getProkavkeyi())
			};
		final List<KavKeyObj> variants = new ArrayList<KavKeyObj>();
		sqlAcc.compile("SELECT prokavkeyi FROM pro WHERE prokeyi = :1");
		sqlAcc.bind(0, proKey.getProkeyi());
		sqlAcc.execute();
		// Column 0 is the only selected column, prokavkeyi.
		while (sqlAcc.fetch())
			variants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		return variants.toArray(new KavKeyObj[variants.size()]);
	}

	/**
	 * Felder, die nicht zum Scope gehören.
	 */
	@Override
	protected boolean isScopeField(final int field) {
		// Fields 2, 8, 14 and 40 are kept out of the scope, and any other field number counts as
		// part of it.
		switch (field) {
		case 2:
		case 8:
		case 14:
		case 40:
			return false; // exclude
		default:
			return true;
		}
	}

	/**
	 * Ignores the scope argument and returns a new array on each call, with the same numbers as
	 * noCompare.
	 */
	@Override
	protected int[] getFixedScopeFields(final FieldScopeEnum scope) {
		return new int[] {
				38, 42
		};
	}

	/**
	 * Global and catalog scope match by pool key, with catalog also requiring prokeyi, or by
	 * prokeyi alone. Variant scope adds one prokavkeyi, and other scopes with the pool key use the
	 * IN list from getKavSel. Every context appends a SET clause that keeps provnrs cycling
	 * through 1..32767: 5 becomes 6, and 32767 becomes MOD(32767, 32767) + 1 = 1.
	 */
	@Override
	protected ScopeContext createScopeContext(final FieldScopeEnum scope) {
		if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL) || scope.equals(FieldScopeEnum.SCOPE_CATALOG))
			if (settings.isElementScopingUsePoolKey())
				if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL))
					return new ScopeContext(scope, ProData.class,
							"WHERE " +
									"propolc IS NOT NULL AND LENGTH( propolc ) > 0 AND " +
									"propolc = :1",
							new int[] {
									61
							}, noCompare,
							", provnrs = MOD( provnrs, 32767 ) + 1 ");
				else
					return new ScopeContext(scope, ProData.class,
							"WHERE " +
									"prokeyi = :1 AND " +
									"propolc IS NOT NULL AND LENGTH( propolc ) > 0 AND " +
									"propolc = :2",
							new int[] {
									0, 61
							}, noCompare,
							", provnrs = MOD( provnrs, 32767 ) + 1 ");
			else
				return new ScopeContext(scope, ProData.class,
						"WHERE " +
								"prokeyi = :1",
						new int[] {
								0
						}, noCompare,
						", provnrs = MOD( provnrs, 32767 ) + 1 ");
		else if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
			// Variant scope pairs the pool key or prokeyi with a single prokavkeyi, as
			// placeholders :1 and :2 in that order.
			if (settings.isElementScopingUsePoolKey())
				return new ScopeContext(scope, ProData.class,
						"WHERE " +
								"propolc IS NOT NULL AND LENGTH( propolc ) > 0 AND " +
								"propolc = :1 AND " +
								"prokavkeyi = :2 ",
						new int[] {
								61, 1
						}, noCompare,
						", provnrs = MOD( provnrs, 32767 ) + 1 ");
			else
				return new ScopeContext(scope, ProData.class,
						"WHERE " +
								"prokeyi = :1 AND " +
								"prokavkeyi = :2 ",
						new int[] {
								0, 1
						}, noCompare,
						", provnrs = MOD( provnrs, 32767 ) + 1 ");
		} else if (settings.isElementScopingUsePoolKey())
			return new ScopeContext(scope, ProData.class,
					replacePlaceholder(whereKavSelWithPoolKey, AbstractScope.getKavSel(scope, false)),
					new int[] {
							61, 1
					}, noCompare,
					", provnrs = MOD( provnrs, 32767 ) + 1 ");
		else if (!scope.equals(FieldScopeEnum.SCOPE_VARTYPE))
			SafeGuard.isTrue(false, "Unknown element scope.");
		// Reached for SCOPE_VARTYPE without the pool key, or for an unknown scope if the SafeGuard
		// call returns; the caller then gets null.
		return null;
	}

	/**
	 * With pool-key scoping, a row whose propolc is empty is not written and 0 is returned, in
	 * line with the conditions above that require a non-empty propolc. Otherwise the inherited
	 * update runs.
	 */
	@Override
	public int update(final SQLAccess sqlAcc, final FieldScopeEnum scope, final ProData row, final boolean noCompare)
	throws ComoException {
		// mit PoolKey werden Zeilen ohne PoolKey nicht aktualisiert
		if (settings.isElementScopingUsePoolKey())
			if (row.getPropolc().isEmpty())
				return 0;
		return super.update(sqlAcc, scope, row, noCompare);
	}
}
