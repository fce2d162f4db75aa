/*
 * Builds the WHERE part of an element (pro) filter statement from a list of search criteria.
 * appendWhereClause first stores the string-comparison flags in the inherited flags_stringvalue,
 * then groups the criteria by field. It hands each group to an inherited append helper chosen by
 * the field, together with the table info for pro, prowob or prosta from the three small getters.
 * Fields it does not handle are logged and skipped rather than raising an error, so such a
 * criterion simply drops out of the filter.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.element.PositionNumber;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Where clause generator for element (pro) filters.
 */
class ElementWhereClauseGenerator extends AbstractFilterWhereClauseGenerator
{
    ElementWhereClauseGenerator( AbstractFilterSQLStatement filterSqlStatement )
    {
        super( filterSqlStatement );
    }

    /**
     * Table info registered under the alias pro; used for every field stored directly on the
     * element row.
     */
    protected AbstractFilterSQLStatement.TableInfo getPro() throws ComoException
    {
        return getTableInfo( "pro" );
    }

    /**
     * Table info for prowob; only the ABPKEY, STAKEY and ZPLKEY criteria for elements read from
     * it.
     */
    protected AbstractFilterSQLStatement.TableInfo getProWob() throws ComoException
    {
        return getTableInfo( "prowob" );
    }

    /**
     * Table info for prosta; only STABEZC_FOR_PRO uses it.
     */
    protected AbstractFilterSQLStatement.TableInfo getProSta() throws ComoException
    {
        return getTableInfo( "prosta" );
    }
    
    /**
     * Appends a where clause for the given criteria to the filter statement.
     * @param ignorecase Whether string comparisons ignore case.
     * @param escapeUnderscore Whether underscores in string values are escaped.
     * @param escapePercentSign Whether percent signs in string values are escaped.
     * @param criterias List of Criteria to search for.
     * @throws ComoException On Error.
     */
    public final void appendWhereClause( boolean ignorecase, boolean escapeUnderscore, boolean escapePercentSign, List<SearchCriteria> criterias ) throws ComoException
    {
        // The flags are rebuilt from zero on every call, even when the criteria list is then found
        // empty, so settings from an earlier call never carry over. Bit 1 is ignore case, bit 2
        // escape underscore and bit 8 escape percent sign; with all three set the value is 1|2|8 =
        // 11.
        this.flags_stringvalue = 0;
        if( escapeUnderscore )
        {
            this.flags_stringvalue |= 2;
        }
        if( escapePercentSign )
        {
            this.flags_stringvalue |= 8;
        }
        if( ignorecase )
        {
            this.flags_stringvalue |= 1;
        }
        // Null or empty criteria leave the statement unchanged, though the flags above are already
        // reset.
        if( ( null == criterias ) || ( 0 == criterias.size() ) )
        {
            return;
        }
        /* Sort criteria by Field. this will give less different fields that needs to be handled */
        Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = separateFields( criterias );
        /* Generate Clause for every Field. */
        List<EnumFields> fieldList = new ArrayList<EnumFields>();
        // The keys are copied into a list, so fields are emitted in the map's key-set iteration
        // order.
        fieldList.addAll( field2CriteriaListMap.keySet() );
        for( int i = 0; i < fieldList.size(); ++i )
        {
            EnumFields field = fieldList.get( i );
            List<SearchCriteria> criteriasForFieldList = field2CriteriaListMap.get( field );
            // A field whose group is null or empty contributes nothing.
            if( ( null == criteriasForFieldList ) || criteriasForFieldList.isEmpty() )
            {
                continue;
            }
            switch( field )
            {
                case PRO_PROPTY:
                case PRO_PRORFG:
                case PRO_PRORFN:
                case PRO_PROETYKEY:
                case PRO_PROKEY:
                {
                    // Plain integer columns: all criteria of the field are merged into one IN-list
                    // clause.
                    appendCriteriasAsInClauseInteger( field, getPro(), criteriasForFieldList );
                } break;
                case PRO_PROSNE:
                case PRO_PROSNL:
                {
                    AbstractFilterSQLStatement.TableInfo tableInfo = getPro();
                    for( int j = 0; j < criteriasForFieldList.size(); ++j )
                    {
                        SearchCriteria criteria = criteriasForFieldList.get( j );
                        // Each criterion becomes its own integer comparison that carries the
                        // criterion's operator, so several criteria on one field add several
                        // conditions.
                        appendIntegerClause( field, tableInfo, criteria.operator, criteria.intValue(), false );
                    }
                } break;
                case PRO_PROPNR:
                {
                    AbstractFilterSQLStatement.TableInfo tableInfo = getPro();
                    for( int j = 0; j < criteriasForFieldList.size(); ++j )
                    {
                        SearchCriteria criteria = criteriasForFieldList.get( j );
                        // Position numbers can arrive as text or as an integer, and the two forms
                        // are handled differently.
                        switch( criteria.getValueType() )
                        {
                            case FIELDTYPE_CHAR:
                            {
                                String val = criteria.stringValue();
                                final int value;
                                // Text values also constrain the position type. Digits-only text
                                // such as "42" adds propty = Numeric and then propnr 42. Any other
                                // text is turned into its Alpha integer by PositionNumber and adds
                                // propty = Alpha. The criterion's operator is not passed along on
                                // this path.
                                if( PositionNumber.isNumeric( val ))
                                {
                                    value = Integer.parseInt( val );
                                    appendIntegerClause( EnumFields.PRO_PROPTY, tableInfo, PosNumberTypeEnum.Numeric.value );
                                }
                                else
                                {
                                    value = PositionNumber.getPositionsNumberToInt( val, PosNumberTypeEnum.Alpha );
                                    appendIntegerClause( EnumFields.PRO_PROPTY, tableInfo, PosNumberTypeEnum.Alpha.value );
                                }
                                appendIntegerClause( field, tableInfo, value );
                            }
                                break;
                            case FIELDTYPE_INTEGER:
                            {
                                // An integer value is used as is, and no position type constraint
                                // is added.
                                appendIntegerClause( field, tableInfo, criteria.intValue() );
                            }
                                break;
                            default:
                            {
                                // Any other value type is logged, and the criterion adds no
                                // clause.
                                String message = "Broken PositionNumber criteria! " + criteria.serializedValue();
                                Logger.SERVER.error( message );
                            }
                                break;
                        }
                    }
                } break;
                case PRO_PROINAC:
                case PRO_PROBEZ:
                case PRO_PROINFO:
                {
                    appendCriteriasAsInClauseString( field, getPro(), criteriasForFieldList );
                } break;
                case PRO_PROVF1:
                case PRO_PROVF2:
                case PRO_PROVF3:
                case PRO_PROVF4:
                case PRO_PROVF5:
                case PRO_PROVF6:
                case PRO_PROVF7:
                case PRO_PROVF8:
                case PRO_PROVF9:
                case PRO_PROVF10:
                {
                    // The ten user fields on pro share one user-field helper.
                    appendCriteriasAsUserfield( field, getPro(), criteriasForFieldList );
                } break;
                case PRO_valid_From:
                case PRO_valid_To:
                {
                    boolean usesTime = false;
                    // Both validity fields go through one call without the field itself; the
                    // helper gets only the criteria list, and time of day is not used.
                    appendCriteriasAsDate( getPro(), usesTime, criteriasForFieldList );
                } break;
                case ABPKEY_FOR_PRO:
                case STAKEY_FOR_PRO:
                case ZPLKEY_FOR_PRO:
                {
                    // These key fields are matched as an integer IN list against the prowob table,
                    // not against pro.
                    appendCriteriasAsInClauseInteger( field, getProWob(), criteriasForFieldList );
                } break;
                case STABEZC_FOR_PRO:
                {
                    appendCriteriasAsInClauseString( field, getProSta(), criteriasForFieldList );
                } break;
                default:
                {
                    // An unknown field is logged and skipped instead of failing the whole filter.
                    String message = "Not supported field in criteria! " + field;
                    Logger.SERVER.error( message );
                } break;
            }
        }
    }
    

}
