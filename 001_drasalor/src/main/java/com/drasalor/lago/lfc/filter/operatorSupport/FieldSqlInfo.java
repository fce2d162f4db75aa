package com.drasalor.lago.lfc.filter.operatorSupport;

/**
 * Field info object
 *
 */
public class FieldSqlInfo {
    
    /** The alias of the table which is joined in this case */
    final String tableAlias;

    
    /** The field including possibly a prefixed alias or an sql function like the cm_upper() */
    private final String fieldOrFunc;
    
    final boolean fieldIsNlsSensitive;
    
    /** if the field is an alias for a sql function, this is its name. Otherwise null */
    private final String fieldAlias;

    /**
     * Constructor for a single sql field.
     * @param tableAlias the alias of the table
     * @param fieldOrFunc a plain simple field or sql function
     * @param fieldIsNlsSensitive   whether the field is NLS sensitive or not
     * @param fieldAlias the alias of a sql function, null or empty for a plain field
     * @throws IllegalArgumentException if the table or the field is not specified
     */
    public FieldSqlInfo(String tableAlias, String fieldOrFunc, boolean fieldIsNlsSensitive, String fieldAlias) {
        super();
        this.tableAlias = tableAlias;
        this.fieldOrFunc = fieldOrFunc;
        this.fieldIsNlsSensitive = fieldIsNlsSensitive;
        this.fieldAlias = null == fieldAlias || "".equals(fieldAlias) ? null : fieldAlias;
        if (null != tableAlias && !tableAlias.isEmpty()) {            
            if( null == fieldOrFunc || fieldOrFunc.isEmpty()) {
                throw new IllegalArgumentException("fieldOrFunc not defined");
            }
        } else {
            throw new IllegalArgumentException("table not defined for: "+getSelectField());
        }
    }
    
    /**
     * Returns whether this is a simple straight forward field or it includes 
     * some additional SQL, procedures and so on...
     * @return straight field access true/false
     */
    boolean isPlainField() {
        return null==fieldAlias;
    }
   
    public String getSelectField()
    {
        if( null != fieldAlias ) {
            return fieldOrFunc+" AS "+fieldAlias;
        }
        return fieldOrFunc;
    }
    
    /**
     * Returns the field which can be used for a SQL ORDER BY clause.
     * 
     * @return a field which can be used for a SQL ORDER BY statement
     */
    public String getOrderByField() {
        if( null != fieldAlias ) {
            return fieldAlias;
        }
        return fieldOrFunc;
    }
   
    /**
     * This object can be hashed as well by any other object of this class!
     */
    @Override
    public int hashCode() {
        return 42;
    }

    /**
     * Equality is defined by the equality of the order by clause and the table!
     */
    @Override
    public boolean equals(Object ref) {
        if( ref instanceof FieldSqlInfo fieldRef) {
            return tableAlias.equals(fieldRef.tableAlias) &&
                  getOrderByField().equals(fieldRef.getOrderByField());
        }
        return false;
    }
   
    /**
     * Constructs a (hopefully) neat user dependent Stringized version of the object.
     * @return A Stringized version of the object.
     */
    @Override
    public String toString() {
        StringBuilder buf=new StringBuilder();
        buf.append("FieldInfo ");
        buf.append(getOrderByField());
        if( !getOrderByField().equals(fieldOrFunc)) {
            buf.append('(');
            buf.append(fieldOrFunc);
            buf.append(')');
        }
        return buf.toString();
    }

}
