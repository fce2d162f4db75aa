/*
 * Turns document-search filter criteria into WHERE-clause parts by choosing, for each criteria,
 * the table info it is appended to through the inherited append method. appendDokkeysClause adds a
 * single embedded IN clause over document key pairs. appendWhereClause walks a criteria list and
 * switches on each field. Page criteria are rewritten into embedded SQL comparisons that combine
 * pag.pagpags with the doksnei and doksnli columns of dok. The main table given at construction
 * only decides whether doksne and doksnl criteria go to pro or to dok.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.documents;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.StringFilterCriteria;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.List;

public class DocumentWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

    private final EnumTables mainTable;

    public DocumentWhereClauseGenerator(EnumTables mainTable, AbstractFilterSQLStatement filterSqlStatement) {
        super(filterSqlStatement);
        this.mainTable = mainTable;
    }

    /**
     * A null array adds nothing. An empty array still creates an InClauseCreator with no keys and
     * appends whatever its getClause returns.
     */
    public final void appendDokkeysClause(DokKeyObj[] dokkeys) throws ComoException {
        if (null != dokkeys) {
            // all document keys are added to the dok table as one embedded SQL IN clause
            TableInfo tableInfo = getDok();
            InClauseCreator gen = new InClauseCreator("(dokkeyi,dokkavkeyi)");
            for (int i = 0; i < dokkeys.length; i++) {
                // Each element must be non-null, because a null entry throws NullPointerException
                // before anything is appended.
                gen.addkey(dokkeys[i].getDokkeyi(), dokkeys[i].getDokkavkeyi());
            }
            // The whole IN clause is attached to the field found for the database name dokkeyi and
            // appended to the dok table info.
            append(tableInfo, FilterCriteriaFactory.getEmbeddedSQLCriteria(EnumFields.getEnumByDbFieldName("dokkeyi"), gen.getClause()));
        }
    }

    /**
     * If the main table is kat or dok then use the dok table for doksne/doksnl criteria, otherwise the pro table.
     */
    private boolean useTableProForDoksneXCriteria() {
        if (this.mainTable.equals(EnumTables.dok)) {
            return false;
        }
        if (this.mainTable.equals(EnumTables.kat)) {
            return false;
        }
        return true;
    }

    /**
     * Criteria are appended in list order. A criteria without a field must be a
     * CriteriaCollectionFilterCriteria, because any other field-less criteria reaches the switch
     * with null and throws NullPointerException.
     */
    @SuppressWarnings("incomplete-switch")
    public final void appendWhereClause(List<AbstractFilterCriteria> criteriaList) throws ComoException {
        if (criteriaList.isEmpty()) {
            return;
        }

        for (AbstractFilterCriteria filterCriteria : criteriaList) {

            // in case that criteria doesnt refer to any field, check if criteria contains PAG field
            if (filterCriteria.getField() == null
                    && filterCriteria instanceof CriteriaCollectionFilterCriteria critCollection) {
                // A field-less collection is applied unchanged, to pag when it has a pag member and
                // to dok otherwise.
                append(isPag(critCollection) ? getPag() : getDok(), filterCriteria);
                continue;
            }
            // Several cases share one branch because they need the same table info. The page
            // fields are rewritten by helpers instead of being appended as given.
            switch (filterCriteria.getField()) {
                case DOK_DOKSNE:
                case DOK_DOKSNL: {
                    TableInfo tableInfo = useTableProForDoksneXCriteria() ? getPro() : getDok();
                    append(tableInfo, filterCriteria);
                    break;
                }
                case STAKEY_FOR_DOK:
                case ZPLKEY_FOR_DOK:
                case ABPKEY_FOR_DOK: {
                    append(getDokWob(), filterCriteria);
                    break;
                }
                case STABEZC_FOR_DOK: {
                    append(getDokSta(), filterCriteria);
                    break;
                }
                case ABPBEZC_FOR_DOK: {
                    append(getDokAbp(), filterCriteria);
                    break;
                }
                // The helper converts these into embedded SQL. Only collection criteria produce
                // output, so a plain criteria for these fields adds nothing.
                case DOK_PAGFROM:
                case DOK_PAGTO:
                    handlePaginaFromTo(filterCriteria);
                    break;
                case PAG_PAGPAG:
                    handlePaginaOffset(filterCriteria);
                    break;
                case PAG_PAGPAVKEY:
                    append(getPag(), filterCriteria);
                    break;
                case DOK_DOKINFO:
                case DOK_DOKVF1:
                case DOK_DOKVF2:
                case DOK_DOKVF3:
                case DOK_DOKVF4:
                case DOK_DOKVF5:
                case DOK_DOKVF6:
                case DOK_DOKVF7:
                case DOK_DOKVF8:
                case DOK_DOKVF9:
                case DOK_DOKVF10:
                    append(getDok(), filterCriteria);
                    break;
                case DOK_DOKSTRKEY:
                    append(getDok(), filterCriteria);
                    break;
                // An unsupported field is only logged. Nothing is appended for it, and the loop
                // continues with the next criteria.
                default:
                    String message = "Not supported field in criteria: " + filterCriteria.getField();
                    Logger.SERVER.error(message);
            }
        }
    }

    /**
     * The cast requires the criteria to be an AbstractValueFilterCriteria, otherwise it throws
     * ClassCastException. Only the lessEqual operator is rewritten. Every other operator appends
     * the criteria to pag unchanged.
     */
    private void handlePaginaOffset(AbstractFilterCriteria filterCriteria) throws ComoException {
        AbstractValueFilterCriteria<?> valueFilterCriteria = (AbstractValueFilterCriteria<?>) filterCriteria;

        TableInfo tableInfo = getPag();
        TableInfo tableInfoDok = getDok();

        if (FilterCriteriaOperator.lessEqual.equals(valueFilterCriteria.getOperator())) {
            // The SQL uses the real aliases of dok and pag. For example, with value " 3 ", doksnli
            // 10 and doksnei 8, a row passes when 2 + pagpags >= 3, that is when pagpags >= 1.
            append(tableInfo, FilterCriteriaFactory.getEmbeddedSQLCriteria(
                    filterCriteria.getField(),
                    tableInfoDok.tableAlias + ".doksnli - " + tableInfoDok.tableAlias + ".doksnei + " + tableInfo.tableAlias + ".pagpags >= "
                    + toPageNumber(valueFilterCriteria.getValue())));
        } else {
            append(tableInfo, filterCriteria);
        }
    }

    /**
     * Each StringFilterCriteria member adds its own pag condition, and members of any other type
     * are skipped.
     */
    private void handlePaginaFromTo(AbstractFilterCriteria filterCriteria) throws ComoException {
        if (filterCriteria instanceof CriteriaCollectionFilterCriteria critCollection) {
            for (AbstractFilterCriteria crit : critCollection.getCriteriaList()) {
                if (crit instanceof StringFilterCriteria stringFilterCriteria) {
                    // The outer criteria's field chooses the comparison, not the member's field.
                    // DOK_PAGFROM gives pagpags + doksnei >= N, and DOK_PAGTO gives pagpags +
                    // doksnli <= N. For example, from value 5 with doksnei 2 keeps rows with
                    // pagpags >= 3. The dok column is written with the literal prefix dok., so the
                    // query must expose that table under the alias dok.
                    if (filterCriteria.getField().equals(EnumFields.DOK_PAGFROM)) {
                        append(getPag(), FilterCriteriaFactory.getEmbeddedSQLCriteria(filterCriteria.getField(),
                                getPag().tableAlias + ".pagpags + dok.doksnei >= " + toPageNumber(stringFilterCriteria.getValue())));
                    } else {
                        append(getPag(), FilterCriteriaFactory.getEmbeddedSQLCriteria(filterCriteria.getField(),
                                getPag().tableAlias + ".pagpags + dok.doksnli <= " + toPageNumber(stringFilterCriteria.getValue())));
                    }
                }
            }
        }
    }

    /**
     * Trims before parsing, so " 12 " gives 12. A non-numeric value throws NumberFormatException
     * and aborts the whole appendWhereClause call. Only the parsed long enters the SQL text.
     */
    private static long toPageNumber(Object value) {
        return Long.parseLong(String.valueOf(value).trim());
    }

    /**
     * True when any member's field name contains the text of EnumTables.pag's name as a substring.
     * Members without a field are ignored.
     */
    private boolean isPag(CriteriaCollectionFilterCriteria filterCriteria) {
        return filterCriteria.getCriteriaList().stream().anyMatch(c -> c.getField() != null && c.getField().fieldName().contains(EnumTables.pag.name()));
    }
}
