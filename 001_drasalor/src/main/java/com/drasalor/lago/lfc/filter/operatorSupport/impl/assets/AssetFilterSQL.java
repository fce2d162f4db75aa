/*
 * Builds SQL text that selects distinct asset keys plus a sort column, either from the subqueries
 * of one search mode or by joining one subquery per search mode. Each mode picks one or more
 * statement generators. passToGenerator fills each generator from the same security rights, input
 * keys and grouped criteria, and appendInnerClause wraps the generator's inner SQL in parentheses.
 * getSQLString wraps the blocks as the derived table tmp1. getSQLStringForMultipleModes chains the
 * per-mode results on bldkeyi and adds optional paging. The two escape flags are instance state
 * copied into every generator, so they must be set before a build call.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.FieldSqlInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaUtils;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.articles.ArticleWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.documents.DocumentWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.elements.ElementWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.projects.ProjectWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.property.PropertyWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurity;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Constructs SQL statements for getting assets with
 * different modes of operation.
 */
class AssetFilterSQL {

    /**
     * upperFunc and isOracle are not used here except to be handed to the constructor of every
     * generator this class creates.
     */
    private final String upperFunc;
    private final boolean isOracle;
    /**
     * Both flags default to true and are copied into a generator only when it is created, so a
     * change affects only SQL built afterwards.
     */
    private boolean escapeUnderscore = true;
    private boolean escapePercent = true;

    AssetFilterSQL(boolean isOracle, String upperFunc) {
        this.upperFunc = upperFunc;
        this.isOracle = isOracle;
    }

    /**
     * The spaces on both sides let it sit directly between two parenthesized blocks; UNION ALL
     * keeps duplicate rows, and the outer SELECT DISTINCT removes them.
     */
    private static String UNION = " UNION ALL ";
    /**
     * Produces SELECT DISTINCT bldkeyi, bidvnrs, <order column> FROM ( <blocks of the request's
     * mode> ) tmp1 ORDER BY <order column>. The request's paging config is not read here.
     */
    protected String getSQLString(AssetFilterRequest request, List<BldKeyObj> inputBldkeys) throws ComoException {
        StringBuilder buf = new StringBuilder();

        buf.append("SELECT DISTINCT bldkeyi, bidvnrs");

        // set order by
        BldSortItemDataExt bldSortItemDataExt = null;
        // A null sort item falls back to BldBezc, and the resolved item is also handed to every
        // inner generator, so the outer select and the inner statements use the same order field.
        if (null == request.getSortItem()) {
            bldSortItemDataExt = BldSortItemDataExt.BldBezc; // default
        } else {
            bldSortItemDataExt = request.getSortItem();
        }
        // This generator only supplies the order field name; its own SQL is never appended.
        AssetFilterSQLStatementAbstract generator =
            new AssetFilterSQLStatement(this.isOracle, this.upperFunc);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        FieldSqlInfo orderField = generator.createOrderField(bldSortItemDataExt);

        buf.append(", ");
        buf.append(orderField.getOrderByField());
        buf.append(" FROM ( ");

        // Any mode not listed falls to the default image SQL, which carries no article-type
        // rights.
        switch (request.getSearchMode()) {
            case IMAGE_USAGE_COMPONENTS :
                appendComponentSql(request, inputBldkeys, buf, bldSortItemDataExt);
                break;

            case IMAGE_USAGE_ELE_ALLART :
                appendEleAllArtSql(request, inputBldkeys, buf, bldSortItemDataExt);
                break;

            case IMAGE_USAGE_ELE_ART :
                appendEleArtSql(request, inputBldkeys, buf, bldSortItemDataExt);
                break;

            case IMAGE_USAGE_ART :
                appendArtSql(request, inputBldkeys, buf, bldSortItemDataExt);
                break;


            default:
                appendDefaultImageSql(request, inputBldkeys, buf, bldSortItemDataExt);
        }

        // The outer select list and ORDER BY name the derived table's columns without a prefix, so
        // every block inside must expose bldkeyi, bidvnrs and the order column.
        buf.append(" ) tmp1 ");

        // sort
        buf.append("ORDER BY " + orderField.getOrderByField());

        return buf.toString();
    }



    /**
     * Used when the criteria span several search modes: each mode becomes its own subquery, and
     * the chained inner joins keep only asset keys found in every subquery.
     */
    protected String getSQLStringForMultipleModes(AssetFilterRequest request, List<BldKeyObj> inputBldkeys) throws ComoException {
        /*
          Das Ergebnis jeder Subquery wird mit einem Join erfasst.
          t0: Result von Subquery 0
          t1: Result von Subquery 1
          t0 JOIN t1 ON t0.bldkeyi = t1.bldkeyi
          ..
        */
        int queryNumber = 0;
        StringBuilder buf = new StringBuilder();

        // The selected columns come from t0 only; the join condition matches rows on bldkeyi.
        buf.append("SELECT DISTINCT t" + queryNumber + ".bldkeyi, t" + queryNumber + ".bidvnrs");

        // set order by
        BldSortItemDataExt bldSortItemDataExt = null;
        if (null == request.getSortItem()) {
            bldSortItemDataExt = BldSortItemDataExt.BldBezc; // default
        } else {
            bldSortItemDataExt = request.getSortItem();
        }
        AssetFilterSQLStatementAbstract generator =
            new AssetFilterSQLStatement(this.isOracle, this.upperFunc);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        FieldSqlInfo orderField = generator.createOrderField(bldSortItemDataExt);

        buf.append(", ");
        buf.append("t" + queryNumber + "." + orderField.getOrderByField());
        buf.append(" FROM ");

        // Groups the criteria by search mode; within one mode they keep the order they have in the
        // request.
        Map<AbstractFilterCriteria.ISearchMode, List<AbstractFilterCriteria>> criteriaMap = new HashMap<AbstractFilterCriteria.ISearchMode, List<AbstractFilterCriteria>>();

        /*
        group the criteria by their search mode
        */
        for (final AbstractFilterCriteria criterion : request.getFilterCriterias()) {
            criteriaMap.computeIfAbsent(criterion.getSearchMode(), k -> new ArrayList<AbstractFilterCriteria>()).add(criterion);
        }

        // HashMap key order is unspecified, so the order of the subqueries, and which one becomes
        // t0, need not follow the order of the criteria in the request.
        Iterator<AbstractFilterCriteria.ISearchMode> iterator = criteriaMap.keySet().iterator();
        while (iterator.hasNext()) {
            // The cast requires every criterion's search mode to be an AssetSearchMode; any other
            // implementation throws ClassCastException here.
            AssetSearchMode searchMode = (AssetSearchMode)iterator.next();
            // The sub-request holds only this mode's criteria, the resolved sort item and the same
            // security object. It carries no paging, so paging applies to the joined result only.
            AssetFilterRequest singleRequest =
                new AssetFilterRequest(criteriaMap.get(searchMode),
                                       bldSortItemDataExt,
                                       request.getAssetScurity());

            switch (searchMode) {
                case IMAGE_USAGE_COMPONENTS : {
                    appendComponentSql(singleRequest, inputBldkeys, buf, bldSortItemDataExt);
                    break;
                }
                case IMAGE_USAGE_ELE_ALLART : {
                    // The ELE modes emit several parenthesized blocks joined by UNION ALL, so an
                    // extra pair of parentheses makes them one derived table that the alias can
                    // follow; the other modes emit a single parenthesized block.
                    buf.append("(");
                    appendEleAllArtSql(singleRequest, inputBldkeys, buf, bldSortItemDataExt);
                    buf.append(")");
                    break;
                }
                case IMAGE_USAGE_ELE_ART : {
                    buf.append("(");
                    appendEleArtSql(singleRequest, inputBldkeys, buf, bldSortItemDataExt);
                    buf.append(")");
                    break;
                }
                case IMAGE_USAGE_ART : {
                    appendArtSql(singleRequest, inputBldkeys, buf, bldSortItemDataExt);
                    break;
                }
                default: {
                    appendDefaultImageSql(singleRequest, inputBldkeys, buf, bldSortItemDataExt);
                }
            }

            // Trace with three modes. The first appends t0 with no ON. The second appends t1 ON
            // t0.bldkeyi = t1.bldkeyi. The third appends t2 ON t1.bldkeyi = t2.bldkeyi. After the
            // post-increment, queryNumber counts the aliases written so far.
            buf.append("t" + queryNumber++);
            if ( queryNumber > 1 ) {
                buf.append(" ON ");
                buf.append(String.format("t%s.bldkeyi = t%s.bldkeyi", queryNumber-2, queryNumber-1));
            }

            // A bare JOIN is an inner join in SQL; it is written only between subqueries, never
            // after the last one.
            if (iterator.hasNext()) {
                buf.append(" JOIN ");
            }
        }


        buf.append(" ORDER BY " + orderField.getOrderByField());

        // Paging is added only for a positive limit, and OFFSET only for a positive start. With
        // start 20 and limit 10 the text ends in OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY; with
        // start 0 it ends in FETCH NEXT 10 ROWS ONLY. Both clauses follow ORDER BY, as that syntax
        // requires.
        if (request.getPagingConfig() != null) {
            PagingConfig pagingConfig = request.getPagingConfig();
            if (pagingConfig.getLimit() > 0) {
                buf.append(" ");

                if ( pagingConfig.getStart() > 0 ) {
                    buf.append(String.format(" OFFSET %s ROWS ", pagingConfig.getStart()));
                }

                buf.append(String.format(" FETCH NEXT %s ROWS ONLY ", pagingConfig.getLimit()));
            }
        }

        return buf.toString();
    }


    /**
     * Default mode uses one AssetFilterSQLStatement block. Article types are passed as null, so no
     * article-type rights reach the article clause.
     */
    private void appendDefaultImageSql(AssetFilterRequest request, List<BldKeyObj> inputBldkeys, StringBuilder buf, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        AssetFilterSQLStatementAbstract generator =
            new AssetFilterSQLStatement(this.isOracle, this.upperFunc);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        passToGenerator(generator,
                        request.getAssetScurity().getProjectTypes(),
                        request.getAssetScurity().getClusters(),
                        null,
                        request.getAssetScurity(),
                        request.getFilterCriterias(),
                        inputBldkeys,
                        bldSortItemDataExt);
        appendInnerClause(generator, buf);
    }
    /**
     * Component mode uses one AssetBvwFilterSQLStatement block, built with the article types from
     * security and true as its third constructor argument.
     */
    private void appendComponentSql(AssetFilterRequest request, List<BldKeyObj> inputBldkeys, StringBuilder buf, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        AssetFilterSQLStatementAbstract generator =
            new AssetBvwFilterSQLStatement(this.isOracle, this.upperFunc, true);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        passToGenerator(generator,
                        request.getAssetScurity().getProjectTypes(),
                        request.getAssetScurity().getClusters(),
                        request.getAssetScurity().getArticleTypes(),
                        request.getAssetScurity(),
                        request.getFilterCriterias(),
                        inputBldkeys,
                        bldSortItemDataExt);
        appendInnerClause(generator, buf);
    }

    /**
     * Emits three blocks: the BOZ_ART and BOZ_PRO blocks from appendEleArtSql, then UNION ALL and
     * a BOZ_ART_PLUS block, all built from the same request and keys.
     */
    private void appendEleAllArtSql(AssetFilterRequest request, List<BldKeyObj> inputBldkeys, StringBuilder buf, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        appendEleArtSql(request, inputBldkeys, buf, bldSortItemDataExt);
                buf.append(UNION);

                AssetFilterSQLStatementAbstract generator =
                    new AssetBozFilterSQLStatement(this.isOracle, this.upperFunc, AssetBozFilterSQLStatement.MediaFilterModes.BOZ_ART_PLUS);
                generator.setEscapePercent(escapePercent);
                generator.setEscapeUnderscore(escapeUnderscore);
        passToGenerator(generator,
                        request.getAssetScurity().getProjectTypes(),
                        request.getAssetScurity().getClusters(),
                        request.getAssetScurity().getArticleTypes(),
                        request.getAssetScurity(),
                        request.getFilterCriterias(),
                        inputBldkeys,
                        bldSortItemDataExt);
        appendInnerClause(generator, buf);
    }

    /**
     * Emits two blocks, BOZ_ART then BOZ_PRO, joined by UNION ALL. Each block gets a new
     * generator, because passToGenerator adds fields and clauses to the generator it receives.
     */
    private void appendEleArtSql(AssetFilterRequest request, List<BldKeyObj> inputBldkeys, StringBuilder buf, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        AssetFilterSQLStatementAbstract generator =
            new AssetBozFilterSQLStatement(this.isOracle, this.upperFunc, AssetBozFilterSQLStatement.MediaFilterModes.BOZ_ART);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        passToGenerator(generator,
                        request.getAssetScurity().getProjectTypes(),
                        request.getAssetScurity().getClusters(),
                        request.getAssetScurity().getArticleTypes(),
                        request.getAssetScurity(),
                        request.getFilterCriterias(),
                        inputBldkeys,
                        bldSortItemDataExt);
        appendInnerClause(generator, buf);
        buf.append(UNION);

        generator =
            new AssetBozFilterSQLStatement(this.isOracle, this.upperFunc, AssetBozFilterSQLStatement.MediaFilterModes.BOZ_PRO);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        passToGenerator(generator,
                        request.getAssetScurity().getProjectTypes(),
                        request.getAssetScurity().getClusters(),
                        request.getAssetScurity().getArticleTypes(),
                        request.getAssetScurity(),
                        request.getFilterCriterias(),
                        inputBldkeys,
                        bldSortItemDataExt);
        appendInnerClause(generator, buf);
    }

    /**
     * The newlines and parentheses turn each generator's inner SQL into a self-contained subquery,
     * which can be followed by UNION ALL or by an alias.
     */
    private void appendInnerClause(AssetFilterSQLStatementAbstract generator, StringBuilder buf) throws ComoException {
        buf.append('\n');
        buf.append('(');
        buf.append('\n');
        buf.append(generator.getSql_forInnerClause());
        buf.append('\n');
        buf.append(')');
        buf.append('\n');
    }

    /**
     * Art mode emits only the BOZ_ART block, the same first block that appendEleArtSql emits.
     */
    private void appendArtSql(AssetFilterRequest request, List<BldKeyObj> inputBldkeys, StringBuilder buf, BldSortItemDataExt bldSortItemDataExt) throws ComoException {
        AssetFilterSQLStatementAbstract generator =
            new AssetBozFilterSQLStatement(this.isOracle, this.upperFunc, AssetBozFilterSQLStatement.MediaFilterModes.BOZ_ART);
        generator.setEscapePercent(escapePercent);
        generator.setEscapeUnderscore(escapeUnderscore);
        passToGenerator(generator,
                        request.getAssetScurity().getProjectTypes(),
                        request.getAssetScurity().getClusters(),
                        request.getAssetScurity().getArticleTypes(),
                        request.getAssetScurity(),
                        request.getFilterCriterias(),
                        inputBldkeys,
                        bldSortItemDataExt);
        appendInnerClause(generator, buf);

    }

    /**
     * Appends the clauses to the generator in this order: image and fulltext criteria, input keys,
     * work-group rights, project rights and catalog, documents, elements, articles, properties,
     * and finally the order field. Each section's clause generator writes into the one statement
     * generator.
     */
    private void passToGenerator(AssetFilterSQLStatementAbstract generator,
                                 KtyKeyObj[] ktykeys,
                                 CltKeyObj[] clukeys,
                                 AtyKeyObj[] atykeys,
                                 AssetFilterSecurity assetSecurity,
                                 List<AbstractFilterCriteria> list,
                                 List<BldKeyObj> inputBldkeys,
                                 BldSortItemDataExt sortItem) throws ComoException {
        // Adds two select fields, looked up by index from BldData and BidData.
        generator.addField(BldData.getBldFieldName(0));
        generator.addField(BidData.getBidFieldName(11));

        // alle anderen Keys die vorgegeben sind
        AssetWhereClauseGenerator clauseGenBld = new AssetWhereClauseGenerator(generator);
        // Image and fulltext criteria are merged so the asset clause generator appends them in one
        // call.
        List<AbstractFilterCriteria> imageCriterias = new ArrayList<AbstractFilterCriteria>();
        imageCriterias.addAll(FilterCriteriaUtils.getImageCriterias(list));
        imageCriterias.addAll(FilterCriteriaUtils.getFulltextCriterias(list));

        clauseGenBld.appendWhereClause(imageCriterias);
        // Restricts the result to the given asset keys.
        clauseGenBld.appendBldkeysClause(inputBldkeys);

        // rechtefilter (arbeitsgruppen)
        clauseGenBld.appendWhereClause(assetSecurity.getUserWorkGroupFilter());

        //Katalogbaumnummer
        if (!list.isEmpty() || null != ktykeys || null != clukeys ) {
            // This block runs when there is at least one criterion or either key array is
            // non-null. With an empty list and both arrays null, no project-type or cluster rights
            // clause is added.
            ProjectWhereClauseGenerator clauseGenKat = new ProjectWhereClauseGenerator(EnumTables.bld, generator);
            clauseGenKat.appendRightsClause(ktykeys, clukeys, assetSecurity.getAssetTypes());

            // AssetFilterSQLStatement returns false here, so the catalog-assortment filter and the
            // catalog criteria apply only with generators whose hasContext is true.
            if (generator.hasContext()) {
                // Katalogsortiment-Filter
                clauseGenKat.appendWhereClause(assetSecurity.getArticleClusterFilter());

                List<AbstractFilterCriteria> rebuiltLst = AssetWhereClauseGenerator.rebundleCriteriaList(FilterCriteriaUtils.getCatalogCriterias(list));
                clauseGenKat.appendWhereClause(rebuiltLst);
            }
        }

        //Dokumente Filter
        DocumentWhereClauseGenerator clauseGenDok = new DocumentWhereClauseGenerator(EnumTables.bld, generator);
        // Document, element and article criteria are regrouped by rebundleCriteriaList before they
        // are appended. Property criteria are passed unchanged.
        List<AbstractFilterCriteria> rebuiltDokLst = AssetWhereClauseGenerator.rebundleCriteriaList(FilterCriteriaUtils.getDocumentCriterias(list));
        clauseGenDok.appendWhereClause(rebuiltDokLst);

        //Element
        ElementWhereClauseGenerator clauseGenEle = new ElementWhereClauseGenerator(generator);
        List<AbstractFilterCriteria> rebuiltEleLst = AssetWhereClauseGenerator.rebundleCriteriaList(FilterCriteriaUtils.getElementCriterias(list));
        clauseGenEle.appendWhereClause(rebuiltEleLst);

        // Artikel
        ArticleWhereClauseGenerator clauseGenArt = new ArticleWhereClauseGenerator(EnumTables.bld, generator, generator.getArt2());
        List<AbstractFilterCriteria> rebuiltArtLst = AssetWhereClauseGenerator.rebundleCriteriaList(FilterCriteriaUtils.getArticleCriterias(list));
        // atykeys is null in default mode and comes from security in the other modes.
        clauseGenArt.appendWhereClause(atykeys, rebuiltArtLst);

        // Eigenschaften
        PropertyWhereClauseGenerator clauseGenAfl = new PropertyWhereClauseGenerator(generator, generator.getAfl());
        clauseGenAfl.appendWhereClause(FilterCriteriaUtils.getPropertyCriterias(list));
        

      //order, sortierung
        if ( null != sortItem ) {
            // The callers in this class always pass a resolved, non-null sort item, so each inner
            // statement gets the order field.
            FieldSqlInfo orderField = generator.createOrderField(sortItem);
            generator.addOrderBy(orderField);
        }
    }


    /**
     * Default is true; the value is read only when a generator is created.
     */
    public boolean isEscapeUnderscore() {
        return escapeUnderscore;
    }

    public void setEscapeUnderscore(boolean escapeUnderscore) {
        this.escapeUnderscore = escapeUnderscore;
    }

    public boolean isEscapePercent() {
        return escapePercent;
    }

    public void setEscapePercent(boolean escapePercent) {
        this.escapePercent = escapePercent;
    }
}
