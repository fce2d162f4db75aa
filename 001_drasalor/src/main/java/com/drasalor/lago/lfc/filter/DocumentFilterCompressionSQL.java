package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;

/**
 * This class builds the SQL statement used to find out the compression order.
 */
public class DocumentFilterCompressionSQL {

    private final String upperFunc;

    private final boolean isOracle;

    /**
     * constructor of SQL generator for document filter compression
     * @param isOracle    flag if database is oracle
     * @param upperFunc   (optional) upper function (empty string if no)
     */
    public DocumentFilterCompressionSQL(boolean isOracle, String upperFunc) {
        this.isOracle = isOracle;
        this.upperFunc = upperFunc;
    }

    public String getSQLString(KatKeyObj katkey, KavKeyObj[] kavkeys,
            PavKeyObj pavkey, SortItemData additionalField,
            SearchItemData[] searchItems, SortItemData orderField,
            boolean compression) throws ComoException {
        DocumentFilterSQLStatement generator = new DocumentFilterSQLStatement(isOracle, upperFunc, pavkey);
        // dokkeyi is always the first selected column.
        generator.addField("dokkeyi");
        DocSortItemDataExt fieldAdd = DocSortItemDataExt.DocSortKeyNone;
        DocSortItemDataExt fieldOrd = DocSortItemDataExt.DocSortKeyNone;
        if (null != additionalField) {
            fieldAdd = DocSortItemDataExt.getEnum(additionalField.getField());
        }
        if (null != orderField) {
            fieldOrd = DocSortItemDataExt.getEnum(orderField.getField());
        }
        // A pagina additional field with no order field also becomes the order, so page rows come
        // out in page order.
        if (DocSortItemDataExt.DocSortKeyNone == fieldOrd
                && DocSortItemDataExt.DocSortKeyPagina == fieldAdd) {
            // if only pages field, no additional field, but order field
            fieldOrd = fieldAdd;
        }
        String fieldName;
        if (fieldAdd == DocSortItemDataExt.DocSortKeyDocKey) {
            // if additional field is KOB_KEY we need an alias because the
            // generator does not take multiple additional fields
            fieldName = "dokkeyi AS dokkeyi_auxilary";
        } else if (fieldAdd == DocSortItemDataExt.DocSortKeyKav) {
            // .. same if KOB_KEYI2 (dokkavkeyi), select dokkavkeyi AS
            // dokkavkeyi_auxilary
            fieldName = "dokkavkeyi AS dokkavkeyi_auxilary";
        } else if (fieldAdd == DocSortItemDataExt.DocSortKeySnes) {
            // .. KOB_SNES, select doksnei AS doksnei_auxilary
            fieldName = "doksnei AS doksnei_auxilary";
        } else if (fieldAdd == DocSortItemDataExt.DocSortKeyPagina) {
            // For pages, pagpags and pagprec are selected before pagposc; the order clause below
            // sorts by all three.
            generator.addField("pagpags");
            generator.addField("pagprec");
            fieldName = "pagposc";
        } else {
            fieldName = generator.getFieldName(fieldAdd);
        }
        generator.addField(fieldName); // additional Field
        generator.addField("doksnei"); // snes
        // generate the join tables on demand (build a new string each element
        // appending to DocumentFilterSQLStatement)
        generator.appendVariantsClause(katkey, kavkeys);
        generator.appendVariantsOfFolioClause(true);
        // The department clause is merged into the search items before the where clause is built.
        generator.appendWhereClause(generator.appendDepartmentClause(searchItems));
        String fieldName1 = generator.getFieldName(fieldOrd); // order Field
        if (fieldOrd == DocSortItemDataExt.DocSortKeyPagina) {
            // Oracle only. The decode maps a NULL or 0 pagpags to 42 and any other value to 1.
            // Paginated rows therefore sort before unpaginated ones in ascending order; other
            // databases skip this key.
            if (isOracle) {
                generator.addOrderBy(new AbstractFilterSQLStatement.FieldSqlInfo("pag",
                        "decode( pagpags, NULL,42, 0,42, 1 )",
                        false,
                        "dokispaginated" ) );
            }
            generator.addOrderBy("pagprec"); // xpage
            generator.addOrderBy("pagpags"); // pags
            generator.addOrderBy("pagposc"); // posc
        } else {
            generator.addOrderBy(fieldName1);
        }
        // With no order field no sub-orders are added. Otherwise doksnei and kvtbezc break ties
        // unless they already are the order field.
        if (fieldOrd != DocSortItemDataExt.DocSortKeyNone) {
            if (fieldOrd != DocSortItemDataExt.DocSortKeySnes) {
                // if the order field is snes field, don't add it, otherwise
                // duplicate order field like order by x,x
                generator.addOrderBy("doksnei");
            }
            if (fieldOrd != DocSortItemDataExt.DocSortKeyKav) {
                generator.addOrderBy("kvtbezc");
            }
        }
        return generator.getSql();
    }

}
