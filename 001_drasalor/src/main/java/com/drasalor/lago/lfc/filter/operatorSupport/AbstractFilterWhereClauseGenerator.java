/*
 * Provides the base for building WHERE conditions: it hands criteria, with the table they belong
 * to, to a shared AbstractFilterSQLStatement. The outerJoinForWhereClause flag is read on each
 * append call and passed to the statement, so subclasses must set it before appending. The get…
 * helpers resolve TableInfo objects from fixed aliases through the same statement.
 */
package com.drasalor.lago.lfc.filter.operatorSupport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;

import java.util.List;

/**
 * abstract class to create where statements
 */
public class AbstractFilterWhereClauseGenerator{
    
   /**
    * Single statement that all table lookups and appends go through; this class only delegates to
    * it.
    */
   private final AbstractFilterSQLStatement        filterSqlStatement;

   protected AbstractFilterWhereClauseGenerator(final AbstractFilterSQLStatement  filterSqlStatement)
   {
      this.filterSqlStatement =  filterSqlStatement;
   }
   
   /**
    * Mutable and false by default; each append reads its current value, so a change affects only
    * later appends.
    */
   protected boolean outerJoinForWhereClause=false;

   protected final boolean isJoinedTable(final TableInfo joinTable) {
      return filterSqlStatement.isJoinedTable(joinTable);
   }

   
   protected final TableInfo getTableInfo(final String tableAlias) 
         throws ComoException {
      return filterSqlStatement.getTableInfo(tableAlias);
   }

   
   protected final void append(final AbstractFilterCriteria filterCriteria) throws ComoException 
   {
      // The table comes from the criterion's own field, found by the field table's name().
      append(getTableInfo(filterCriteria.getField().table.name()), filterCriteria);
   }
   
   protected final void append(final List<AbstractFilterCriteria> filterCriteriaList) throws ComoException 
   {
      // The first criterion's table is used for the whole list, so the list must not be empty and
      // all its entries should share that table.
      append(getTableInfo(filterCriteriaList.get(0).getField().table.name()), filterCriteriaList);
   }
   
   protected final void append(final TableInfo tableInfo, final AbstractFilterCriteria filterCriteria) throws ComoException 
   {
      filterSqlStatement.append(tableInfo, filterCriteria, outerJoinForWhereClause);
   }
   
   protected final void append(final TableInfo tableInfo, final List<AbstractFilterCriteria> filterCriterias) throws ComoException {
      filterSqlStatement.append(tableInfo, filterCriterias, outerJoinForWhereClause);
   }

   /**
    * A call whose argument has the static type AbstractValueFilterCriteria picks this overload,
    * which also checks that tableInfo is not null and can be overridden, unlike the final
    * overloads.
    */
   protected void append(final TableInfo tableInfo, final AbstractValueFilterCriteria<?> filterCriteria) throws ComoException 
   {
      SafeGuard.notNull(tableInfo, "The table info must not be null!");
      filterSqlStatement.append(tableInfo, filterCriteria, outerJoinForWhereClause);      
   }
   
   protected TableInfo getBld() throws ComoException {
      // Bld and Bid resolve through the table name kept in their data classes' TABLEINFO, not
      // through a literal alias.
      return getTableInfo(BldData.TABLEINFO.getTable());
   }
   
   protected TableInfo getBid() throws ComoException {
      return getTableInfo(BidData.TABLEINFO.getTable());
   }
  
   protected TableInfo getBldCluOcz() throws ComoException {
      // The remaining helpers pass lowercase literal aliases; TableInfo lower-cases aliases in its
      // constructor, so these literals match the stored form.
      return getTableInfo("bldcltocz");
   }
   
   protected TableInfo getBldWob() throws ComoException {
      return getTableInfo("bldwob");
   }
   
   protected TableInfo getBldSta() throws ComoException {
      return getTableInfo("bldsta");
   }
   
     protected TableInfo getMmd() throws ComoException {
      return getTableInfo("mmd");
   }
   
   protected TableInfo getPoo() throws ComoException {
      return getTableInfo("poo");
   }
   
   protected TableInfo getBvw() throws ComoException {
      return getTableInfo("bvw");
   }
   
   protected TableInfo getSbz() throws ComoException {
      return getTableInfo("sbz");
   }
   
   protected TableInfo getArt() throws ComoException {
      return getTableInfo("art");
   }
   
   protected TableInfo getKty() throws ComoException {
      return getTableInfo("kty");
   }
   
   protected TableInfo getKat() throws ComoException {
      return getTableInfo("kat");
   }
   
   protected TableInfo getKav() throws ComoException {
      return getTableInfo("kav");
   }
   
   protected TableInfo getKvt() throws ComoException {
      return getTableInfo("kvt");
   }
   
   protected TableInfo getKyp() throws ComoException {
      return getTableInfo("kyp");
   }
   
   protected TableInfo getRak() throws ComoException {
      return getTableInfo("rak");
   }
   
   protected TableInfo getDok() throws ComoException {
      return getTableInfo("dok");
   }
   
   protected TableInfo getPag() throws ComoException {
      return getTableInfo("pag");
   }
   
   protected TableInfo getDokWob() throws ComoException {
      return getTableInfo("dokwob");
   }   
   
   protected TableInfo getDokSta() throws ComoException {
      return getTableInfo("doksta");
   }
   
   protected TableInfo getDokAbp() throws ComoException {
      return getTableInfo("dokabp");
   }
   
   protected TableInfo getPro() throws ComoException {
      return getTableInfo("pro");
   }
   
   protected TableInfo getProWob() throws ComoException {
      return getTableInfo("prowob");
   }
   
   protected TableInfo getProSta() throws ComoException {
      return getTableInfo("prosta");
   }
   
   protected TableInfo getKom() throws ComoException {
      return getTableInfo("kom");
   }   
}
