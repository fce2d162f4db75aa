/*
 * Supplies the component-specific queries and key handling for the generic copy-map building. A
 * KomKeyObj pairs a base key with a variant, where variant 0 marks a component not bound to any
 * variant; such keys keep 0 in their target key. Components are found through their pro row. A
 * component counts for a variant when it has the same variant as the pro row or has variant 0.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashSet;
import java.util.Set;

public class ComponentCopyMapBuilder extends BaseCopyMapBuilder<KomKeyObj, Integer> {
	public ComponentCopyMapBuilder(SQLAccess sqlAcc) {
		super(sqlAcc, Integer.class);
	}

	@Override
	protected KomKeyObj createTargetKey(KomKeyObj sourceItemKey, KavKeyObj targetVariantKey) {
		// Only variant-bound components move to the target variant. For example, (5, 0) stays (5,
		// 0) for any target, while (5, 3) copied to variant 8 becomes (5, 8).
		if (sourceItemKey.getKomkavkeyi() != 0) {
			return new KomKeyObj(sourceItemKey.getKomkeyi(), targetVariantKey.getKavkeyi());
		}
		return new KomKeyObj(sourceItemKey.getKomkeyi(), 0);
	}

	@Override
	protected Integer getBaseKey(KomKeyObj itemKey) {
		return itemKey.getKomkeyi();
	}

	@Override
	protected Set<KomKeyObj> getSourceItems(Integer[] sourceItemBaseKeys, KavKeyObj sourceVariant) throws ComoException {
		String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
		Set<KomKeyObj> components = new HashSet<KomKeyObj>();
		for (String inClause : inClauses) {
			// The comment hint asks the database to use index kom_i2. A row matches when the
			// component shares the pro row's variant or has variant 0, and that pro variant is the
			// bound source variant.
			sqlAcc.compile(
					"SELECT /*+INDEX(kom kom_i2)*/ komkeyi, komkavkeyi FROM kom, pro"
						+ " WHERE prokeyi = komprokeyi"
						+ " AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 )"
						+ " AND prokavkeyi = :1"
						+ " AND komkeyi IN " + inClause);
			sqlAcc.bind(0, sourceVariant.getKavkeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				components.add(new KomKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
			}
		}
		return components;
	}

	@Override
	protected SourceMap<KomKeyObj> getSourceMap(Integer[] sourceItemBaseKeys, Set<KatKeyObj> catalogKeys) throws ComoException {
		// catalogKeys is not used in the query. Every component with a matching base key is
		// returned under the catalog and variant type of its pro row's variant, and
		// buildStraightMap later drops catalogs outside the source set.
		String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
		SourceMap<KomKeyObj> result = new SourceMap<KomKeyObj>();
		for (String inClause : inClauses) {
			sqlAcc.compile(
					"SELECT kavkatkeyi, kavkvtkeyi, komkeyi, komkavkeyi FROM kom, pro, kav"
						+ " WHERE prokeyi = komprokeyi"
						+ " AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 )"
						+ " AND prokavkeyi = kavkeyi"
						+ " AND komkeyi IN " + inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				result.add(new KatKeyObj(sqlAcc.getLongValue(0)), new KvtKeyObj(sqlAcc.getLongValue(1)),
						new KomKeyObj(sqlAcc.getLongValue(2), sqlAcc.getLongValue(3)));
			}
		}
		return result;
	}

	@Override
	protected int getVariant(KomKeyObj itemKey) {
		return itemKey.getKomkavkeyi();
	}
}
