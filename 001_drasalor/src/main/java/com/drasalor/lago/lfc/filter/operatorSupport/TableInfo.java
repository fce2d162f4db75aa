package com.drasalor.lago.lfc.filter.operatorSupport;

/** Table info object */
public class TableInfo {
    
    /** The alias of the table which is joined in this case */
    public final String tableAlias;

    /** The name of the table which is joined. Might differ from tableAlias */
    public final String tableName;

    /** The 'On' clause for the join. I.e. for table 'A' joining 'B' it is something like "tableA.id=tableB.id" */
    public final String joinOn;
    
    public final boolean outerJoin;

    final String[] prerequestedTableAlias;
   
    

    public TableInfo(String tableAlias, String tableName, String joinOn, boolean outerJoin, String prerequestedTableAlias) {
       this(tableAlias, tableName, joinOn, outerJoin, null==prerequestedTableAlias ? null : new String[] { prerequestedTableAlias });
    }

    public TableInfo(String tableAlias, String tableName, String joinOn, boolean outerJoin, String prerequestedTableAlias1, String prerequestedTableAlias2) {
       this(tableAlias, tableName, joinOn, outerJoin, new String[] { prerequestedTableAlias1, prerequestedTableAlias2});
    }
    
    private TableInfo(String tableAlias, String tableName, String joinOn, boolean outerJoin, 
          String[] prerequestedTableAliases) {
       super();
       tableName = tableName.toLowerCase();
       this.tableAlias = null == tableAlias ? tableName : tableAlias.toLowerCase();
       this.tableName = tableName;
       this.joinOn = joinOn;
       this.outerJoin = outerJoin;
       this.prerequestedTableAlias = prerequestedTableAliases;

       if( null != prerequestedTableAlias ) {
          for( int i=0; i<prerequestedTableAlias.length; i++) {
             prerequestedTableAlias[i]=prerequestedTableAlias[i].toLowerCase();
          }
       }
    }
   
    /**
     * This object can be hashed as well by any other object of this class!
     */
    @Override
    public int hashCode() {
       return 42;
    }

    /**
     * Equality is defined by the equality of the table alias!
     */
    @Override
    public boolean equals(Object ref) {
       if( ref instanceof TableInfo ) {
          return tableAlias.equals( ((TableInfo)ref).tableAlias );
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
       buf.append("TableInfo ");
       buf.append(tableAlias);
       if( !tableAlias.equals(tableName)) {
          buf.append('(');
          buf.append(tableName);
          buf.append(')');
       }
       return buf.toString();
    }
}
