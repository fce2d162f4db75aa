package com.drasalor.lago.lfc.filter.operatorSupport;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * super call for a filter search. can hold multiple filter criterias
 * which where then logically bound
 */
public class AbstractFilterRequest{
   
   /**
    * the list of filter criterias
    */
   protected final List<AbstractFilterCriteria> filterCriterias;  

   public AbstractFilterRequest(List<AbstractFilterCriteria> filterCriterias) {      
      this.filterCriterias = null==filterCriterias ? new ArrayList<>() : filterCriterias;
   }
   
   /** the list of filter criterias */
   public List<AbstractFilterCriteria> getFilterCriterias() {
      return filterCriterias;
   }
}
