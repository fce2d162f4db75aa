package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.operatorSupport.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filters components and returns the keys of the matching components.
 * 
 */
public final class ComponentFilter extends ComponentFilterSQL {

	private final SQLAccess acc;

	public ComponentFilter(SQLAccess sqlAcc) {
		super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
		this.acc = sqlAcc;
	}

	/**
	 * Filters all components which matches the given criteria.
	 * 
	 * @return The list of component keys. An empty list if no component was found.
	 */
	public List<KomKeyObj> filterKeysForMultipleModes(ComponentFilterRequest request) throws ComoException {
		SafeGuard.notNull(request, "The component filter request must not be null!");

		List<KomKeyObj> resultList = new ArrayList<>();

		List<String> sqls = Arrays.asList(getSQLStringForMultipleModes(request) );

		for (String sql : sqls) {
			acc.compile(sql);
			acc.execute();

			while (acc.fetch()) {
				KomKeyObj data = new KomKeyObj(acc.getLongValue(0), acc.getLongValue(1));
				resultList.add(data);
			}
		}
		return resultList;
	}
}
