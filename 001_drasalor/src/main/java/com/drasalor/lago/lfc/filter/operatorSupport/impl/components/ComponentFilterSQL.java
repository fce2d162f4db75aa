/*
 * Builds one SQL query that returns the distinct komkeyi, komkavkeyi and komvnrs of components
 * matching a request's filter criteria. Criteria are grouped by search mode, and each group
 * becomes a parenthesised subquery. A fresh statement generator builds each subquery:
 * passToGenerator adds the standard columns and the component and fulltext conditions, then a
 * mode-specific where-clause generator adds its own conditions. The subqueries are aliased t0, t1,
 * … and inner-joined on komkeyi and komkavkeyi, so a row survives only if every mode matches it.
 * The result is sorted by the two keys, with optional OFFSET/FETCH paging.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaUtils;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.componenttemplate.ComponentTemplateWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.projectvarianttypes.ProjectVariantTypeWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.rastercategory.RasterCategoryWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ComponentFilterSecurity;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.KomData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ComponentFilterSQL {

	/**
	 * The dialect's upper function and the Oracle flag are passed unchanged to every generator
	 * this class creates.
	 */
	private final String upperFunc;
	private final boolean isOracle;
	private static String UNION = " UNION ALL ";

	ComponentFilterSQL(boolean isOracle, String upperFunc) {
		this.upperFunc = upperFunc;
		this.isOracle = isOracle;

	}

	/**
	 * At least one criterion is needed, because the FROM clause gets its sources only from the
	 * per-mode loop.
	 */
	protected String getSQLStringForMultipleModes(ComponentFilterRequest request) throws ComoException {
        int queryNumber = 0;
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT DISTINCT t0.komkeyi, t0.komkavkeyi, t0.komvnrs");
		buf.append(" FROM ");

		// gruppiere die Filterkriterien nach Suchmodus
		Map<AbstractFilterCriteria.ISearchMode, List<AbstractFilterCriteria>> criteriaMap = new HashMap<>();
		for (AbstractFilterCriteria criterion : request.getFilterCriterias()) {
			criteriaMap.computeIfAbsent(criterion.getSearchMode(), k -> new ArrayList<>()).add(criterion);
		}

		// The subquery order follows HashMap iteration and is not fixed, which leaves the result
		// unchanged because all subqueries are inner-joined on the same keys.
		Iterator<AbstractFilterCriteria.ISearchMode> i = criteriaMap.keySet().iterator();
		while (i.hasNext()) {

			// The cast throws ClassCastException for a mode that is not a ComponentSearchMode;
			// each subrequest keeps the original security object but holds only its own mode's
			// criteria.
			ComponentSearchMode searchMode = (ComponentSearchMode) i.next();
			ComponentFilterRequest singleRequest = new ComponentFilterRequest(criteriaMap.get(searchMode),
						request.getComponentSecurity());

			switch (searchMode) {
				case COMPONENT:
						appendComponentSql(singleRequest, buf);
						break;
				case PROJECT_VARIANT_TYPE:
						appendProjectVariantTypeUsageSql(singleRequest, buf);
						break;
				case ELEMENT:
						appendElementUsageSql(singleRequest, buf);
						break;
				case COMPONENT_TEMPLATE:
						appendComponentTemplateUsageSql(singleRequest, buf);
						break;
				case RASTER_CATEGORY:
						appendRasterCategoryUsageSql(singleRequest, buf);
						break;
				default:
						appendComponentSql(singleRequest, buf);
						break;
			}

			// Because of the post-increment, the first subquery gets t0 and leaves queryNumber at
			// 1, so it gets no ON clause; the second gets t1 and is joined as t0 = t1. With three
			// modes the chain t0 = t1, t1 = t2 ties all of them to the same keys by transitivity.
			buf.append("t" + queryNumber++);
			if (queryNumber > 1) {
				buf.append(" ON ");

				buf.append(String.format("t%s.komkeyi = t%s.komkeyi AND t%s.komkavkeyi = t%s.komkavkeyi",
						queryNumber - 2, queryNumber - 1, queryNumber - 2, queryNumber - 1));
			}
			if (i.hasNext()) {
				buf.append(" JOIN ");
			}

		}
		buf.append(" ORDER BY komkeyi, komkavkeyi");

		if (request.getPagingConfig() != null) {

			PagingConfig pagingConfig = request.getPagingConfig();
			// Paging needs a positive limit, and a start of zero or less omits OFFSET; for
			// example, start 20 and limit 10 give OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY, which is
			// rows 21 to 30 in key order.
			if (pagingConfig.getLimit() > 0) {
				buf.append(" ");

				if (pagingConfig.getStart() > 0) {
					buf.append(String.format(" OFFSET %s ROWS ", pagingConfig.getStart()));
				}

				buf.append(String.format(" FETCH NEXT %s ROWS ONLY ", pagingConfig.getLimit()));

			}
		}

		return buf.toString();

	}

	/**
	 * COMPONENT mode adds no extra clause, because the component and fulltext conditions from
	 * passToGenerator are its whole filter.
	 */
	private void appendComponentSql(ComponentFilterRequest request, StringBuilder buf) throws ComoException {

		ComponentFilterSQLStatementAbstract generator = new ComponentFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getComponentSecurity(), request.getFilterCriterias());
		appendInnerClause(generator, buf);
	}

	/**
	 * The generator must hold all fields and conditions before appendInnerClause renders it, so
	 * the mode-specific clause is added between passToGenerator and rendering.
	 */
	private void appendProjectVariantTypeUsageSql(ComponentFilterRequest request, StringBuilder buf)
			throws ComoException {

		ComponentFilterSQLStatementAbstract generator = new BaseKvtFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getComponentSecurity(), request.getFilterCriterias());

		ProjectVariantTypeWhereClauseGenerator clauseGenKat = new ProjectVariantTypeWhereClauseGenerator(EnumTables.kom, generator);

		clauseGenKat.appendWhereClause(FilterCriteriaUtils.getProjectVariantTypeCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	private void appendComponentTemplateUsageSql(ComponentFilterRequest request, StringBuilder buf) throws ComoException {

		ComponentFilterSQLStatementAbstract generator = new BaseKypFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getComponentSecurity(), request.getFilterCriterias());

		ComponentTemplateWhereClauseGenerator clauseGenKyp = new ComponentTemplateWhereClauseGenerator(EnumTables.kom, generator);

		clauseGenKyp.appendWhereClause(FilterCriteriaUtils.getComponentTemplateCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	private void appendRasterCategoryUsageSql(ComponentFilterRequest request, StringBuilder buf) throws ComoException {

		ComponentFilterSQLStatementAbstract generator = new BaseRakFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getComponentSecurity(), request.getFilterCriterias());

		RasterCategoryWhereClauseGenerator clauseGenRak = new RasterCategoryWhereClauseGenerator(EnumTables.kom, generator);

		clauseGenRak.appendWhereClause(FilterCriteriaUtils.getRasterCategoryCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	private void appendElementUsageSql(ComponentFilterRequest request, StringBuilder buf) throws ComoException {

		ComponentFilterSQLStatementAbstract generator = new BaseProFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getComponentSecurity(), request.getFilterCriterias());

		ElementWhereClauseGenerator clauseGenPro = new ElementWhereClauseGenerator(generator);
		clauseGenPro.appendWhereClause(FilterCriteriaUtils.getElementCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	
	/**
	 * Wraps the generator's SQL, which has no ORDER BY, in parentheses so it can act as a derived
	 * table; the caller appends the alias right after the closing parenthesis.
	 */
	private void appendInnerClause(ComponentFilterSQLStatementAbstract generator, StringBuilder buf)
			throws ComoException {
		buf.append('\n');
		buf.append('(');
		buf.append('\n');
		buf.append(generator.getSql_forInnerClause());
		buf.append('\n');
		buf.append(')');
		buf.append('\n');
	}

	/**
	 * Uses generator to build the sql statement for a given collection of filter criteria.
	 * Input are filter criterias of a single supported filter mode,
	 * see {@link ComponentSearchMode}.
	 *
	 */
	private void passToGenerator(ComponentFilterSQLStatementAbstract generator, ComponentFilterSecurity componentSecurity,
			List<AbstractFilterCriteria> list) throws ComoException {

		// add the standard columns to the query (komkeyi, komkavkeyi, komvnrs)
		generator.addField(KomData.getKomFieldName(0));
		// These three columns must match the ones the outer query selects and joins on.
		generator.addField(KomData.getKomFieldName(1));
		generator.addField(KomData.getKomFieldName(13));

		// Komponentenfiltermodus
		ComponentWhereClauseGenerator clauseGenKom = new ComponentWhereClauseGenerator(generator);

		// appending where clause for component filter criterias
		List<AbstractFilterCriteria> komCriterias = new ArrayList<AbstractFilterCriteria>();
		// Component and fulltext criteria are merged, so in every mode they apply on top of that
		// mode's own conditions.
		komCriterias.addAll(FilterCriteriaUtils.getComponentCriterias(list));
		komCriterias.addAll(FilterCriteriaUtils.getFulltextCriterias(list));
		clauseGenKom.appendWhereClause(komCriterias);
	}
}
