package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaUtils;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.articles.ArticleWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.documents.DocumentWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.eleproperty.ElePropertyWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.projects.ProjectWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.projectvarianttypes.ProjectVariantTypeWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.property.PropertyWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ElementFilterSecurity;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds one SELECT from one subquery per search mode. Subqueries are inner-joined on prokeyi and
 * prokavkeyi, so a row is returned only if it matches every mode's criteria.
 */
class ElementFilterSQL {

	private final String upperFunc;
	private final boolean isOracle;
	private static String UNION = " UNION ALL ";
	
	ElementFilterSQL(boolean isOracle, String upperFunc) {
		this.upperFunc 		= upperFunc;
		this.isOracle		= isOracle;
	}

	/**
	 * generates SQL string for iMAN objects. used when different filter
	 * criteria modes are used in one request (usually combination of criteria's
	 * designed for elements search, documents and projects search)
	 * 
	 * @return SQL-String
	 * @exception ComoException
	 */
	public String getSQLStringForMultipleModes(ElementFilterRequest request) throws ComoException {
		// Counts the subqueries appended so far and numbers their aliases t0, t1, t2 and so on.
		int queryNumber = 0;
		StringBuilder buf = new StringBuilder();
		
		// Only t0's columns are selected. The join makes prokeyi and prokavkeyi equal in every
		// subquery, so any alias would give the same keys.
		buf.append("SELECT DISTINCT t0.prokeyi, t0.prokavkeyi, t0.provnrs");
		buf.append(" FROM ");

		// group criteria by search mode
		Map<AbstractFilterCriteria.ISearchMode, List<AbstractFilterCriteria>> criteriaMap = new HashMap<>();
		for(AbstractFilterCriteria criterion : request.getFilterCriterias() ) {
			// HashMap iteration order decides which mode becomes t0. This affects only the text of
			// the SQL, because all joins are equalities on the same keys.
			criteriaMap.computeIfAbsent(criterion.getSearchMode(), k -> new ArrayList<>()).add(criterion);
		}
		for (Iterator<AbstractFilterCriteria.ISearchMode> i = criteriaMap.keySet().iterator(); i.hasNext();) {
			// create new filter request only with same search mode 
			ElementSearchMode searchMode = (ElementSearchMode) i.next(); 
			// Each partial request keeps the element security of the whole request.
			ElementFilterRequest singleRequest = new ElementFilterRequest(criteriaMap.get(searchMode), request.getElementSecurity());
			
			// create sql string for part of request related to fitting search mode 
			switch (searchMode) {
				case DOCUMENT: {appendDocumentUsageSql(singleRequest, buf);break;}
				case PROJECT: {appendProjectUsageSql(singleRequest, buf);break;}
				case PROJECT_VARIANT_TYPE: {appendProjectVariantTypeUsageSql(singleRequest, buf);break;}
				case ARTICLE: {appendArticleUsageSql(singleRequest, buf);break;}
				// ELEMENT, and any mode without its own case, uses the plain element query.
				default: {appendElementSql(singleRequest, buf);break;}
			}
				
			// alias for the partial result, joined to the previous one
			buf.append("t" + queryNumber++);
			// The first subquery has no predecessor, so it gets no ON clause.
			if (queryNumber > 1) {
				buf.append(" ON ");
				// Each subquery joins only the one directly before it: t0-t1, then t1-t2. Equality
				// is transitive, so all of them end up sharing t0's keys.
				buf.append(String.format("t%s.prokeyi = t%s.prokeyi AND t%s.prokavkeyi = t%s.prokavkeyi", queryNumber - 2, queryNumber - 1, queryNumber - 2, queryNumber - 1));
			}
			
			if(i.hasNext()) {// for all rows except last pro table must be joined 
				buf.append(" JOIN ");
			}
		}

		// A fixed order keeps OFFSET/FETCH paging stable between requests.
		buf.append(" ORDER BY prokeyi, prokavkeyi");
		if (request.getPagingConfig() != null) {
			PagingConfig pagingConfig = request.getPagingConfig();
			// Paging applies only when limit is positive, and a start value without a limit is
			// ignored. With start 20 and limit 10 this appends "OFFSET 20 ROWS FETCH NEXT 10 ROWS
			// ONLY". OFFSET is left out when start is 0.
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
	 * generates inner part of SQL request for iMAN objects
	 * 
	 * @param buf
	 *            string buffer for sql statement
	 * @exception ComoException
	 */
	private void appendElementSql(ElementFilterRequest request, StringBuilder buf) throws ComoException {
		// Basic element filters first, then dynamic properties matched through the pfl table.
		ElementFilterSQLStatementAbstract generator = new ElementFilterSQLStatement(isOracle, upperFunc);

		// basic filter
		passToGenerator(generator, request.getElementSecurity(), request.getFilterCriterias());

		// dynamic clause
		ElePropertyWhereClauseGenerator clauseGenPfl = new ElePropertyWhereClauseGenerator(generator, generator.getPfl());
		clauseGenPfl.appendWhereClause(FilterCriteriaUtils.getDynamicPropertyCriterias(request.getFilterCriterias()));
		appendInnerClause(generator, buf);
	}

	/**
	 * generate inner query for search by document
	 *
	 * @param request
	 * @param buf
	 * @throws ComoException
	 */
	private void appendDocumentUsageSql(ElementFilterRequest request, StringBuilder buf) throws ComoException {
		// The subquery is built on the dok-based generator, so the document criteria can be
		// applied to the pro table.
		ElementFilterSQLStatementAbstract generator = new BaseDokFilterSQLStatement(isOracle, upperFunc);
		// basic filters
		passToGenerator(generator, request.getElementSecurity(), request.getFilterCriterias());

		// project-part dok based limitations
		DocumentWhereClauseGenerator clauseGenDok = new DocumentWhereClauseGenerator(EnumTables.pro, generator);
		clauseGenDok.appendWhereClause(FilterCriteriaUtils.getDocumentCriterias(request.getFilterCriterias()));
		appendInnerClause(generator, buf);
	}
	
	/**
	 * generate inner query for search by project-based
	 *
	 * @param request
	 * @param buf
	 * @throws ComoException
	 */
	private void appendProjectUsageSql(ElementFilterRequest request, StringBuilder buf)	throws ComoException {
		// basic filter
		ElementFilterSQLStatementAbstract generator = new BaseKatFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getElementSecurity(), request.getFilterCriterias());

		// catalog-part catalog based limitations
		ProjectWhereClauseGenerator clauseGenKat = new ProjectWhereClauseGenerator(EnumTables.pro, generator);
		clauseGenKat.appendWhereClause(FilterCriteriaUtils.getCatalogCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	
	/**
	 * generate inner query for search by project variant type
	 *
	 * @param request
	 * @param buf
	 * @throws ComoException
	 */
	private void appendProjectVariantTypeUsageSql(ElementFilterRequest request, StringBuilder buf) throws ComoException {
		// basic filters
		ElementFilterSQLStatementAbstract generator = new BaseKvtFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getElementSecurity(), request.getFilterCriterias());

		// catalog-part catalog based limitations
		ProjectVariantTypeWhereClauseGenerator clauseGenKat = new ProjectVariantTypeWhereClauseGenerator(EnumTables.pro, generator);
		clauseGenKat.appendWhereClause(FilterCriteriaUtils.getProjectVariantTypeCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	
	/**
	 * generate inner query for search by article & article properties
	 *
	 * @param request
	 * @param buf
	 * @throws ComoException
	 */
	private void appendArticleUsageSql(ElementFilterRequest request, StringBuilder buf) throws ComoException {
		// basic filter
		ElementFilterSQLStatementAbstract generator = new BaseArtFilterSQLStatement(isOracle, upperFunc);
		passToGenerator(generator, request.getElementSecurity(), request.getFilterCriterias());

		// article-part
		ArticleWhereClauseGenerator clauseGenArt = new ArticleWhereClauseGenerator(EnumTables.pro, generator, null);
		clauseGenArt.appendWhereClause(null, FilterCriteriaUtils.getArticleCriterias(request.getFilterCriterias()));

		// dynamic clause
		PropertyWhereClauseGenerator clauseGenAfl = new PropertyWhereClauseGenerator(generator, generator.getAfl());
		clauseGenAfl.appendWhereClause(FilterCriteriaUtils.getPropertyCriterias(request.getFilterCriterias()));

		appendInnerClause(generator, buf);
	}

	/**
	 * generates inner query string for sub query
	 * 
	 * @param generator
	 *            - sql statement
	 * @param buf
	 *            - sql query
	 * @throws ComoException
	 */
	private void appendInnerClause(ElementFilterSQLStatementAbstract generator, StringBuilder buf) throws ComoException {
		// The subquery goes in parentheses on its own lines, so the caller can append an alias and
		// an ON clause directly after it.
		buf.append('\n');
		buf.append('(');
		buf.append('\n');
		buf.append(generator.getSql_forInnerClause());
		buf.append('\n');
		buf.append(')');
		buf.append('\n');
	}

	/**
	 * pass basic elements based restrictions to generator
	 * 
	 * @param generator
	 * @param elementSecurity
	 * @param list
	 */
	private void passToGenerator(ElementFilterSQLStatementAbstract generator, ElementFilterSecurity elementSecurity, List<AbstractFilterCriteria> list) throws ComoException {
		// Every subquery selects the same three fields. This is what the outer "t0.prokeyi,
		// t0.prokavkeyi, t0.provnrs" and the ON clauses rely on.
		generator.addField(ProData.getProFieldName(0));// PROKEYI
		generator.addField(ProData.getProFieldName(1));// PROKAVKEYI
		generator.addField(ProData.getProFieldName(14));// PROVNRS

		// basic elements filter
		ElementWhereClauseGenerator clauseGenPro = new ElementWhereClauseGenerator(generator);
		// Element and fulltext criteria both go through the same pro-based where-clause generator.
		List<AbstractFilterCriteria> proCriterias = new ArrayList<>();
		proCriterias.addAll(FilterCriteriaUtils.getElementCriterias(list));
		proCriterias.addAll(FilterCriteriaUtils.getFulltextCriterias(list));
		
		clauseGenPro.appendWhereClause(proCriterias);
	}
}
