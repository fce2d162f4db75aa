/*
 * Holds the criteria list of one element filter request together with its element security, search
 * mode and paging settings. Security is fixed at construction, while search mode and paging can be
 * changed afterwards through setters.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ElementFilterSecurity;

import java.util.List;

public class ElementFilterRequest extends AbstractFilterRequest {

    private final ElementFilterSecurity elementSecurity;
    /**
     * Starts as ElementSearchMode.ELEMENT, and setSearchMode stores any value it is given, null
     * included.
     */
    private ElementSearchMode searchMode;
    /**
     * Stays null until setPagingConfig is called, so readers must allow for null.
     */
    private PagingConfig pagingConfig;

    public ElementFilterRequest(List<AbstractFilterCriteria> filterCriterias, ElementFilterSecurity elementSecurity) {
        super(filterCriterias);
        // Stored as given, with no null check.
        this.elementSecurity = elementSecurity;
        this.searchMode = ElementSearchMode.ELEMENT;
    }

    public ElementFilterSecurity getElementSecurity() {
        return elementSecurity;
    }

    public ElementSearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(ElementSearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public PagingConfig getPagingConfig() {
        return pagingConfig;
    }

    public void setPagingConfig(PagingConfig pagingConfig) {
        this.pagingConfig = pagingConfig;
    }

}
