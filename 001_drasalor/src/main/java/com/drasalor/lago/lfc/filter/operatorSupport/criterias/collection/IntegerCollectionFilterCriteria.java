package com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection;

import java.util.List;

/**
 * Fixes the collection value to List<Integer>, so the inherited getStringValue prints it in
 * List.toString form.
 */
public class IntegerCollectionFilterCriteria extends AbstractValueCollectionFilterCriteria<List<Integer>> {

    private static final long serialVersionUID = -4737544150951117674L;

}
