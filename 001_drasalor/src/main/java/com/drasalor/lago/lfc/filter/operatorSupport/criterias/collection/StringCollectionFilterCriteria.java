package com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection;

import java.util.List;

/**
 * Fixes the collection value to List<String>, so the inherited getStringValue prints it in
 * List.toString form.
 */
public class StringCollectionFilterCriteria extends AbstractValueCollectionFilterCriteria<List<String>> {

    private static final long serialVersionUID = -7095350587505869575L;

}
