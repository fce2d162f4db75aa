/*
 * Contract for reading and writing a user's document-view preferences: whether variant search is
 * shown, the documents view mode and the view scale.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.lago.views.proof.EDocumentsViewMode;

public interface IUserConfig
{
    boolean isShowVariantSearch();
    
    void setShowVariantSearch(boolean showVariantSearch);
    
    EDocumentsViewMode getDocumentViewMode();
    
    void setDocumentViewMode(EDocumentsViewMode mode);

    void setDocumentsViewScale(double scale);
    
    double getDocumentsViewScale();
}
