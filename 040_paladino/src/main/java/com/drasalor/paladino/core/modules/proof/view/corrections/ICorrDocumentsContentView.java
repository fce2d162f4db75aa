/*
 * Declares what a correction-documents view must accept from its controller. It takes an observer
 * for correction events. It can be reset with a full set of documents keyed by string, or given
 * one document for a named panel.
 */
package com.drasalor.paladino.core.modules.proof.view.corrections;

import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.ICorrectionObserver;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.documents.IDocumentDisplayContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;

import java.util.List;
import java.util.Map;

public interface ICorrDocumentsContentView<T> extends ModuleContentView<IContentViewObserver<T>>, IDocumentDisplayContentView {

  /**
   * Holds a document together with its certificate documents; both references are final and set
   * once in the constructor.
   */
  public static class CorrDocument {
    public final ICorrDocument document;
    public final List<ICorrDocument> certificates;

    public CorrDocument(final ICorrDocument document, final List<ICorrDocument> certificates) {
      this.document = document;
      this.certificates = certificates;
    }
  }

  void setCorrectionObserver(final ICorrectionObserver observer);

  /**
   * Replaces the shown documents as a whole, with tabCount passed alongside a map from string key
   * to that key's document list.
   */
  void resetCorrectionDocuments(final int tabCount, final Map<String, List<CorrDocument>> documents);
  
  /**
   * Adds a single document to the panel named docPanelName without resetting the others.
   */
  void addCorrectionDocument(final String docPanelName, final CorrDocument document);

}
