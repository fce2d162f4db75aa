package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the complete SQL-Select statement to search media-data by different criterias.
 *
 */
class MediaFilterSQL {
	
	
	private final String upperFunc;
	private final boolean isOracle;
	
	MediaFilterSQL(boolean isOracle, String upperFunc) {
		this.upperFunc = upperFunc;
		this.isOracle = isOracle;
	}	

	private static String UNION = " UNION ";
	
	/**
	 * Generate the complete filter SELECT statement
	 * @param searchConfig Search specification.
	 * @param ktykeys An array of bld.KTYKEY values or null
	 * @param clukeys An array of bld.CLUKEY values or null
	 * @param atykeys An array of article type keys or null
	 * @param inputBldkeys A list of bld.BLDKEY values or null
	 * @param bldSortItemDataExt sort field, BldBezc if null
	 * 
	 * @return String SQL SELECT statement, not NULL.
	 * @throws ComoException 
	 */
	public String getSQLString(SearchConfig searchConfig,
			                   KtyKeyObj[] ktykeys, CltKeyObj[] clukeys, AtyKeyObj[] atykeys, 
			                   List<BldKeyObj> inputBldkeys, 
							   BldSortItemDataExt bldSortItemDataExt) throws ComoException
	{
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT DISTINCT bldkeyi, bidvnrs");
		
		// field for 'ORDER BY' in SELECT clause, sorted by BldBezc if no sort field is given
		if(null==bldSortItemDataExt) { bldSortItemDataExt = BldSortItemDataExt.BldBezc; }
		// this generator is only used to build the 'orderByField'!
		MediaFilterSQLStatementAbstract generator = new MediaFilterSQLStatement(isOracle, upperFunc);
		AbstractFilterSQLStatement.FieldSqlInfo orderField = generator.createOrderField(bldSortItemDataExt);
		buf.append(", ");
		buf.append(orderField.getOrderByField());
		
		buf.append(" FROM ");

		
		boolean anyAdded = false;
		
		// first case is filtering bld without boz-arts, boz-pros and bvw
		if(null!=searchConfig && (searchConfig.respectBozArt || searchConfig.respectBozPro || searchConfig.respectBvw)) {
			// do nothing
			
		} else {
			if(anyAdded) buf.append(UNION);
			generator = new MediaFilterSQLStatement(isOracle, upperFunc);
			passToGenerator(generator, ktykeys, null, null, searchConfig, inputBldkeys, bldSortItemDataExt);
			appendInnerClause(generator, buf);
			anyAdded = true;
		}
		
		// second is filtering bozart
		if(null!=searchConfig && searchConfig.respectBozArt) {
			if(anyAdded) buf.append(UNION);
			generator = new MediaBozFilterSQLStatement(isOracle, upperFunc, 
									MediaBozFilterSQLStatement.MediaFilterModes.BOZ_ART);
			passToGenerator(generator, ktykeys, clukeys, atykeys, searchConfig, inputBldkeys, bldSortItemDataExt);
			appendInnerClause(generator, buf);
			anyAdded = true;
		}
		
		// and third is doing with additional bozart 
		if(null!=searchConfig && searchConfig.respectBozArt && searchConfig.respectAllArtsOfElement) {
			if(anyAdded) buf.append(UNION);
			generator = new MediaBozFilterSQLStatement(isOracle, upperFunc, 
									MediaBozFilterSQLStatement.MediaFilterModes.BOZ_ART_PLUS);
			passToGenerator(generator, ktykeys, clukeys, atykeys, searchConfig, inputBldkeys, bldSortItemDataExt);
			appendInnerClause(generator, buf);
			anyAdded = true;
		} // bozArt and all arts
		
		// and 4th is filtering boz pro
		if(null!=searchConfig && searchConfig.respectBozPro) {
			if(anyAdded) buf.append(UNION);
			generator = new MediaBozFilterSQLStatement(isOracle, upperFunc, 
									MediaBozFilterSQLStatement.MediaFilterModes.BOZ_PRO);
			passToGenerator(generator, ktykeys, clukeys, atykeys, searchConfig, inputBldkeys, bldSortItemDataExt);
			appendInnerClause(generator, buf);
			anyAdded = true;
		}
		
		// and 5th is filtering bvw, always joining the bvw table
		if(null!=searchConfig && searchConfig.respectBvw) {
			if(anyAdded) buf.append(UNION);
			generator = new MediaBvwFilterSQLStatement(isOracle, upperFunc, true);
			passToGenerator(generator, ktykeys, clukeys, atykeys, searchConfig, inputBldkeys, bldSortItemDataExt);
			appendInnerClause(generator, buf);
			anyAdded = true;
		}
		
		if(null!=orderField) {
			buf.append(" ORDER BY ").append(orderField.getOrderByField());
		}
		
		return buf.toString();
	} // getSQLString  
	
	
	private void appendInnerClause(
			MediaFilterSQLStatementAbstract generator, 
			StringBuilder buf) throws ComoException {
		buf.append('\n');
		buf.append('(');
		buf.append('\n');
		buf.append(generator.getSql_forInnerClause());
		buf.append('\n');
		buf.append(')');			
		buf.append('\n');
	} // appendInnerClause

	private void passToGenerator(
			MediaFilterSQLStatementAbstract generator,
			KtyKeyObj[] ktykeys,
			CltKeyObj[] clukeys,
			AtyKeyObj[] atykeys, 
			SearchConfig searchConfig,
			List<BldKeyObj> inputBldkeys,
			BldSortItemDataExt bldSortItemDataExt) throws ComoException {
		
		generator.addField(BldData.getBldFieldName(0));
		generator.addField(BidData.getBidFieldName(11));
		
		boolean escapeUnderscore = null != searchConfig ?  searchConfig.escapeUnderscore : true;
		boolean escapePercentSign = null != searchConfig ? searchConfig.escapePercentSign : false;
		
		// where clause for imagearchive parameters and for inputBldkeys
		if (null != searchConfig || null != inputBldkeys) {
			MediaWhereClauseGenerator clauseGenBld = new MediaWhereClauseGenerator(generator);
			if (null!=searchConfig) {
				List<SearchCriteria> imageCriterias = new ArrayList<SearchCriteria>();
				imageCriterias.addAll(searchConfig.getImageCriterias());
				imageCriterias.addAll(searchConfig.getFulltextCriterias());
				clauseGenBld.appendWhereClause(searchConfig.ignorecase, escapeUnderscore, escapePercentSign, 
						imageCriterias);
			} // if
			clauseGenBld.appendBldkeysClause(inputBldkeys);
		} // if
		
		// where clause for rights, article clusters and catalog-parameters
		if (null != searchConfig || null != ktykeys || null != clukeys) {
			boolean ignoreCase = null==searchConfig ? false : searchConfig.ignorecase;
			CatalogWhereClauseGenerator clauseGenKat = new CatalogWhereClauseGenerator(EnumTables.bld, generator);
			clauseGenKat.appendRightsClause(ktykeys, clukeys);
			clauseGenKat.appendArticleClusterClause(clukeys);
			clauseGenKat.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, 
											null == searchConfig ? null :searchConfig.getCatalogCriterias());
		} // if
		
		// where clause for document-parameters
		if (null != searchConfig) {
			boolean ignoreCase = searchConfig.ignorecase;
			DocumentWhereClauseGenerator clauseGenDok = new DocumentWhereClauseGenerator(EnumTables.bld, generator);
			clauseGenDok.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, 
					searchConfig.getDocumentCriterias());
			
			// where clause for element-parameters
			ElementWhereClauseGenerator clauseGenEle = new ElementWhereClauseGenerator(generator);
			clauseGenEle.appendWhereClause(ignoreCase, escapeUnderscore, escapePercentSign, 
					searchConfig.getElementCriterias());
			
			// where clause for article-parameters
			ArticleWhereClauseGenerator clauseGenArt = new ArticleWhereClauseGenerator(EnumTables.bld, generator);
			clauseGenArt.appendWhereClause(atykeys, ignoreCase, escapeUnderscore, escapePercentSign,
					                       searchConfig.getArticleCriterias());
		} // if
		
		if (null!=bldSortItemDataExt) {  
			AbstractFilterSQLStatement.FieldSqlInfo orderField = 
				generator.createOrderField(bldSortItemDataExt);
			generator.addOrderBy(orderField);
		}
	} // passToGenerator
	
} // class
