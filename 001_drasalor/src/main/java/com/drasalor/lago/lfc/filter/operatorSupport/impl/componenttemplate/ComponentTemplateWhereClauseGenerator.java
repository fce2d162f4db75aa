/*
 * Routes each filter criteria of a component-template search to the kyp table info, through the
 * inherited append method. Collections always go to kyp. Plain criteria go there only for the
 * KYP_KYPINAC and KYP_KYPBEZC fields. Any other field is logged as an error and dropped without
 * throwing.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.componenttemplate;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.search.EnumTables;

import java.util.List;

public class ComponentTemplateWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

    private final EnumTables mainTable;

    public ComponentTemplateWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement) {
        super(filterSqlStatement);
        this.mainTable = mainTable;
    }

    public final void appendWhereClause(List<AbstractFilterCriteria> criteriaList) throws ComoException {
        // An empty list appends nothing, while a null list throws NullPointerException here.
        if (criteriaList.isEmpty()) {
            return;
        }
        for (AbstractFilterCriteria filterCriteria : criteriaList) {
            if (filterCriteria instanceof CriteriaCollectionFilterCriteria) {
                // Collections are routed before the switch, so their getField value is never read
                // and may be null.
                append(getKyp(), filterCriteria);
            } else {
                switch (filterCriteria.getField()) {
                    case KYP_KYPINAC:
                    case KYP_KYPBEZC:
                        append(getKyp(), filterCriteria);
                        break;
                    // An unsupported field does not stop the loop, so the remaining criteria in
                    // the list are still appended.
                    default:
                        String message = "Not supported field in criteria: " + filterCriteria.getField();
                        Logger.SERVER.error(message);
                }
            }
        }
    }
}
