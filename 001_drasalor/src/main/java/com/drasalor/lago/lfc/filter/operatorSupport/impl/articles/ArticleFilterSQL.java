/*
 * Builds the SQL string for an article filter request. Criteria are grouped by their search mode,
 * and each group becomes a parenthesized subquery from a mode-specific statement generator. The
 * subqueries are aliased t0, t1, … and inner-joined on artkeyi and artkavkeyi, so a row survives
 * only if every mode's subquery returns it. The outer statement then applies DISTINCT, ORDER BY
 * and optional paging. The dialect flag and upper function are handed unchanged to every generator
 * this class creates.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaUtils;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.eleproperty.ArtPropertyWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.projects.ProjectWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.projectvarianttypes.ProjectVariantTypeWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.property.PropertyWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ArticleFilterSecurity;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.ArtData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ArticleFilterSQL {

    private final String upperFunc;

    private final boolean isOracle;

    private static String UNION = " UNION ALL ";

    ArticleFilterSQL(boolean isOracle, String upperFunc) {
        this.upperFunc = upperFunc;
        this.isOracle = isOracle;
    }

    /**
     * Two groups give: SELECT DISTINCT t0.artkeyi, t0.artkavkeyi, t0.artvnrs FROM (sub A) t0 JOIN
     * (sub B) t1 ON t0.artkeyi = t1.artkeyi AND t0.artkavkeyi = t1.artkavkeyi ORDER BY artkeyi,
     * artkavkeyi.
     */
    protected String getSQLStringForMultipleModes(ArticleFilterRequest request) throws ComoException {

        // in every request there will be at most 3 queries. Use them to
        // prepare
        // the joined SQL string
        int queryNumber = 0;
        final StringBuilder buf = new StringBuilder();

        buf.append("SELECT DISTINCT t0.artkeyi, t0.artkavkeyi, t0.artvnrs");
        buf.append(" FROM ");

        // Grouping sends each criterion to exactly one subquery. HashMap gives no fixed key order,
        // so which mode becomes t0 can vary, but inner equality joins return the same rows either
        // way.
        final Map<AbstractFilterCriteria.ISearchMode, List<AbstractFilterCriteria>> criteriaMap = new HashMap<>();
        for (AbstractFilterCriteria criterion : request.getFilterCriterias()) {
            criteriaMap.computeIfAbsent(criterion.getSearchMode(), k -> new ArrayList<>()).add(criterion);
        }

        for (final Iterator<AbstractFilterCriteria.ISearchMode> i = criteriaMap.keySet().iterator(); i.hasNext(); ) {
            // A criterion whose search mode is some other ISearchMode type makes this cast throw
            // ClassCastException.
            ArticleSearchMode searchMode = (ArticleSearchMode) i.next();

            // The sub-request keeps only this group's criteria and the shared security object; its
            // paging stays null, so paging applies to the outer query alone.
            ArticleFilterRequest singleRequest = new ArticleFilterRequest(criteriaMap.get(searchMode),
                                                                          request.getArticleSecurity());

            switch (searchMode) {
                case PROJECT:
                    appendProjectUsageSql(singleRequest, buf);
                    break;
                case PROJECT_VARIANT_TYPE:
                    appendProjectVariantTypeUsageSql(singleRequest, buf);
                    break;
                // ARTICLE lands here and uses the full article statement.
                default:
                    appendArticleSql(singleRequest, buf);
                    break;
            }

            // The alias goes right after the closing parenthesis that appendInnerClause wrote. The
            // post-increment means queryNumber now counts the subqueries written so far.
            buf.append("t" + queryNumber++);
            // From the second subquery on, it joins to the one just before it. On the second pass
            // queryNumber is 2, so the format gives t0 … t1; on the third pass it gives t1 … t2.
            if (queryNumber > 1) {
                buf.append(" ON ");
                buf.append(
                        String.format("t%s.artkeyi = t%s.artkeyi AND t%s.artkavkeyi = t%s.artkavkeyi", queryNumber - 2,
                                      queryNumber - 1, queryNumber - 2, queryNumber - 1));
            }

            // JOIN is written only between subqueries, so the last alias is followed directly by
            // ORDER BY.
            if (i.hasNext()) {
                buf.append(" JOIN ");
            }
        }

        buf.append(" ORDER BY artkeyi, artkavkeyi");

        if (request.getPagingConfig() != null) {
            PagingConfig pagingConfig = request.getPagingConfig();
            // A limit of zero or less turns paging off, even when a start is set.
            if (pagingConfig.getLimit() > 0) {
                buf.append(" ");
                // With start 20 and limit 10 this yields " OFFSET 20 ROWS  FETCH NEXT 10 ROWS ONLY
                // ". With start 0, OFFSET is left out.
                if (pagingConfig.getStart() > 0) {
                    buf.append(String.format(" OFFSET %s ROWS ", pagingConfig.getStart()));
                }
                buf.append(String.format(" FETCH NEXT %s ROWS ONLY ", pagingConfig.getLimit()));
            }
        }

        return buf.toString();
    }

    /**
     * The ARTICLE subquery uses the generator that joins art, afl, aty, kat, kav and pfl. It first
     * applies article and fulltext criteria. Then it applies dynamic property criteria against pfl
     * and property criteria against afl, and finally wraps the inner SQL.
     */
    private void appendArticleSql(ArticleFilterRequest request, StringBuilder buf) throws ComoException {
        final ArticleFilterSQLStatementAbstract generator = new ArticleFilterSQLStatement(isOracle, upperFunc);
        passToGenerator(generator, request.getArticleSecurity(), request.getFilterCriterias());

        final ArtPropertyWhereClauseGenerator clauseGenPfl =
                new ArtPropertyWhereClauseGenerator(generator, generator.getPfl());
        clauseGenPfl.appendWhereClause(FilterCriteriaUtils.getDynamicPropertyCriterias(request.getFilterCriterias()));

        final PropertyWhereClauseGenerator clauseGenAfl =
                new PropertyWhereClauseGenerator(generator, generator.getAfl());
        clauseGenAfl.appendWhereClause(FilterCriteriaUtils.getPropertyCriterias(request.getFilterCriterias()));
        appendInnerClause(generator, buf);
    }

    /**
     * The PROJECT subquery applies catalog criteria through a generator that knows only art, kat
     * and kav.
     */
    private void appendProjectUsageSql(ArticleFilterRequest request, StringBuilder buf) throws ComoException {
        final ArticleFilterSQLStatementAbstract generator = new BaseKatFilterSQLStatement(isOracle, upperFunc);
        passToGenerator(generator, request.getArticleSecurity(), request.getFilterCriterias());

        // katalog
        final ProjectWhereClauseGenerator clauseGenKat =
                new ProjectWhereClauseGenerator(EnumTables.art, generator);
        clauseGenKat.appendWhereClause(FilterCriteriaUtils.getCatalogCriterias(request.getFilterCriterias()));
        appendInnerClause(generator, buf);
    }

    /**
     * The PROJECT_VARIANT_TYPE subquery applies project variant type criteria through a generator
     * that knows only art, kvt and kav.
     */
    private void appendProjectVariantTypeUsageSql(ArticleFilterRequest request, StringBuilder buf)
            throws ComoException {

        final ArticleFilterSQLStatementAbstract generator = new BaseKvtFilterSQLStatement(isOracle, upperFunc);
        passToGenerator(generator, request.getArticleSecurity(), request.getFilterCriterias());

        final ProjectVariantTypeWhereClauseGenerator clauseGenKat =
                new ProjectVariantTypeWhereClauseGenerator(EnumTables.art, generator);
        clauseGenKat.appendWhereClause(
                FilterCriteriaUtils.getProjectVariantTypeCriterias(request.getFilterCriterias()));
        appendInnerClause(generator, buf);
    }

    /**
     * The surrounding newlines and parentheses make the inner SQL a derived table, which the
     * caller then aliases.
     */
    private void appendInnerClause(ArticleFilterSQLStatementAbstract generator, StringBuilder buf)
            throws ComoException {
        buf.append('\n').append('(').append('\n');
        buf.append(generator.getSql_forInnerClause());
        buf.append('\n').append(')').append('\n');
    }

    /**
     * This runs for every mode, so each subquery selects the same three ArtData fields and honours
     * the article and fulltext criteria.
     */
    private void passToGenerator(ArticleFilterSQLStatementAbstract generator, ArticleFilterSecurity elementSecurity,
                                 List<AbstractFilterCriteria> list) throws ComoException {
        // The outer SELECT reads t0.artkeyi, t0.artkavkeyi and t0.artvnrs, so the fields selected
        // here must carry those column names.
        generator.addField(ArtData.getArtFieldName(0));
        generator.addField(ArtData.getArtFieldName(1));
        generator.addField(ArtData.getArtFieldName(11));

        final ArticleWhereClauseGenerator clauseGenArt =
                new ArticleWhereClauseGenerator(EnumTables.art, generator, generator.getArt());

        final List<AbstractFilterCriteria> artCriterias = new ArrayList<>();
        artCriterias.addAll(FilterCriteriaUtils.getArticleCriterias(list));
        artCriterias.addAll(FilterCriteriaUtils.getFulltextCriterias(list));

        // Null visible types means no article-type restriction, and with no article or fulltext
        // criteria the call adds nothing.
        clauseGenArt.appendWhereClause(null, artCriterias);
    }
}
