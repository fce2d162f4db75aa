/*
 * Turns article-table criteria into conditions on a filter statement. Each criterion is checked by
 * field. Nested collection criteria with no field, and the listed ART_ fields, are appended
 * against the article table. Other fields are logged and dropped, and no exception is thrown. When
 * visible article types are given, they add an article-type restriction. This restriction goes on
 * the main article table and, if present and joined, also on a second article table.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The mainTable constructor argument is not stored; the statement and the optional second article
 * table are what drive the output.
 */
public class ArticleWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

    /**
     * This may be null; when set, it also receives the visible-type restriction if it is joined in
     * the statement.
     */
    private final TableInfo art2;

    public ArticleWhereClauseGenerator(EnumTables mainTable,
            AbstractFilterSQLStatement filterSqlStatement, TableInfo art2) {
        super(filterSqlStatement);
        this.art2 = art2;
    }

    protected TableInfo getArt2() {
        return art2;
    }

    /**
     * An empty list without visible article types returns at once. With visible article types
     * they are applied even when the list is empty.
     */
    public final void appendWhereClause(AtyKeyObj[] articleTypesVisible,
            List<AbstractFilterCriteria> list) throws ComoException {

        if (list.isEmpty() && null == articleTypesVisible) {
            return;
        }

        for (AbstractFilterCriteria filterCriteria : list) {

            // A fieldless collection criterion holds nested criteria, so it is appended whole,
            // before the switch that reads the field.
            if (filterCriteria.getField() == null
                    && filterCriteria instanceof CriteriaCollectionFilterCriteria) {
                // nestedCriteria
                append(getArt(), filterCriteria);
                continue;
            }
            switch (filterCriteria.getField()) {
                case ART_ARTATYKEY:
                case ART_ARTKEY:
                case ART_flag_deleted:
                case ART_ARTINAC:
                case ART_ARTBEZ:
                case ART_ARTINFO:
                case ART_ARTANR:
                case ART_ARTBNR:
                case ART_ARTVF1:
                case ART_ARTVF2:
                case ART_ARTVF3:
                case ART_ARTVF4:
                case ART_ARTVF5:
                case ART_ARTVF6:
                case ART_ARTVF7:
                case ART_ARTVF8:
                case ART_ARTVF9:
                case ART_ARTVF10:
                case ART_valid_From:
                case ART_valid_To:
                    append(getArt(), filterCriteria);
                    break;
                // An unsupported field is only logged. The filter still runs without that
                // condition, so its result is wider than the request asked for.
                default:
                    String message = "Not supported field in criteria: "
                            + filterCriteria.getField();
                    Logger.SERVER.error(message);
                    break;
            }
        }

        // The restriction is added only if the statement joins the article table. With visible
        // types whose atykeyi values are 3 and 7, values becomes [3, 7], and one integer
        // collection criterion on ART_ARTATYKEY is appended.
        if (null != articleTypesVisible && isJoinedTable(getArt()) ) {
            List<Integer> values = new ArrayList<>();
            for (AtyKeyObj atyKey : articleTypesVisible) {
                values.add(atyKey.getAtykeyi());
            }
            append(getArt(), FilterCriteriaFactory.getIntegerCollectionCriteria(EnumFields.ART_ARTATYKEY, false, values));
            // The second article table gets the same value list only when it was supplied and is
            // joined too.
            if( null!=getArt2() && isJoinedTable(getArt2())) {
                append(getArt2(), FilterCriteriaFactory.getIntegerCollectionCriteria(EnumFields.ART_ARTATYKEY, false, values));
            }
        }
    }
}
