/*
 * Turns a list of search criteria on property records into WHERE conditions through the inherited
 * clause helpers. appendWhereClause first resets flags_stringvalue and sets its bits from the
 * three switches, then groups the criteria by field with separateFields. Criteria on the form
 * field are handled here one by one, the five user fields go to appendCriteriasAsUserfield, and
 * any other field is logged as an error and adds no condition. getAfl looks up the afl table entry
 * by name through the inherited getTableInfo.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PropertyWhereClauseGenerator extends AbstractFilterWhereClauseGenerator
{

    PropertyWhereClauseGenerator(final AbstractFilterSQLStatement filterSqlStatement)
    {
        super(filterSqlStatement);
    }

    protected AbstractFilterSQLStatement.TableInfo getAfl() throws ComoException
    {
        return getTableInfo("afl");
    }

    public final void appendWhereClause(boolean ignorecase, boolean escapeUnderscore,
            boolean escapePercentSign,
            List<SearchCriteria> criterias) throws ComoException
    {
        //Zurücksetzen
        super.flags_stringvalue = 0;
        // Bits are 1 for ignoring case, 2 for escaping underscores and 8 for escaping percent
        // signs; for example, ignorecase and escapePercentSign together give 9. The reset keeps
        // bits from an earlier call on the same instance from carrying over.
        if (escapeUnderscore)
        {
            super.flags_stringvalue |= 2;
        }
        if (escapePercentSign)
        {
            super.flags_stringvalue |= 8;
        }
        if (ignorecase)
        {
            flags_stringvalue |= 1;
        }

        if (null != criterias)
        {
            if (0 != criterias.size())
            {
                //Field sortiert
                Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = separateFields(criterias);
                // The key set is copied to a list and walked by index, so fields are handled in
                // the map's key-set order.
                List<EnumFields> fieldList = new ArrayList<EnumFields>();
                fieldList.addAll(field2CriteriaListMap.keySet());

                for (int i = 0; i < fieldList.size(); i++)
                {
                    EnumFields field = fieldList.get(i);
                    List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get(field);
                    // A field whose criteria list is null or empty adds nothing.
                    if (null != criteriasForFieldList && !criteriasForFieldList.isEmpty())
                    {
                        switch (field)
                        {
                            case AFL_AFLFLD:
                            // For each criterion, the item made from code 8 comes first, then a
                            // condition that the afl field with index 2 equals the criterion's
                            // aux, then the value condition, and finally the item made from code
                            // 9.
                            for(SearchCriteria searchCriteria : criteriasForFieldList)
                            {
                                // Each criterion is wrapped with the matching form field condition
                                super.appendWhereClause(SearchItemDataExt.create((short) 8));
                                super.appendWhereClause(
                                        SearchItemDataExt.create("afl", AflData.getAflFieldName(2),
                                        (short) 1, searchCriteria.aux, 0), true);
                                switch (searchCriteria.getValueType())
                                {
                                    // These three value types are compared as strings through
                                    // stringValue.
                                    case FIELDTYPE_UNUSED:
                                    case FIELDTYPE_MONEY:
                                    case FIELDTYPE_CHAR:
                                    {
                                        appendStringClause(field, getAfl(), searchCriteria.stringValue());
                                    }
                                    break;
                                    case FIELDTYPE_INTEGER:
                                    {
                                        appendIntegerClause(field, getAfl(), searchCriteria.operator,
                                                searchCriteria.intValue(), false);
                                    }
                                    break;
                                    case FIELDTYPE_FLOAT:
                                    {
                                        appendFloatClause(field, getAfl(), searchCriteria.operator,
                                                searchCriteria.doubleValue(), false);
                                    }
                                    break;
                                    // DATE and DATETIME share one branch; the flag after getAfl()
                                    // is true only for DATETIME. A value type not listed in this
                                    // switch adds no value condition between the opening and
                                    // closing items.
                                    case FIELDTYPE_DATE:
                                    case FIELDTYPE_DATETIME:
                                    {
                                        appendDateClause(field, getAfl(),
                                                FieldTypesEnum.FIELDTYPE_DATETIME == searchCriteria.getValueType(),
                                                false,
                                                searchCriteria.dateValue(), searchCriteria.operator,
                                                false);
                                    }
                                    break;
                                }
                                super.appendWhereClause(SearchItemDataExt.create((short) 9), true);
                            }
                            break;
                            // The full criteria list for each of the five user fields is passed in
                            // one call, without the form field wrapping used above.
                            case AFL_AFLVF1:
                            case AFL_AFLVF2:
                            case AFL_AFLVF3:
                            case AFL_AFLVF4:
                            case AFL_AFLVF5:
                            // Nur Userfelder
                            appendCriteriasAsUserfield(field, getAfl(), criteriasForFieldList);
                            break;
                            default:
                            {
                                final String message = "Not supported field in criteria! " + field;
                                Logger.SERVER.error(message);
                            }
                        }
                    }
                }
            }
        }
    }

}
