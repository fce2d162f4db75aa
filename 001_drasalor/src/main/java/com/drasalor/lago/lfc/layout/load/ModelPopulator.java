/*
 * Declares the contract for putting layout model objects into a model, either from a whole batch
 * of rows or one key at a time. Each add method returns the created model object and fails with
 * ComoException. The set*Content methods take only a key, so the implementation must already hold
 * the rows it needs.
 */
package com.drasalor.lago.lfc.layout.load;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutDocumentLayoutVariant;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutGroupElement;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public interface ModelPopulator {
	
	/**
	 * Adds every supported row in the batch; the implementation shown fails with ComoException
	 * when a referenced row cannot be found.
	 */
	void add(List<DataSet> data) throws ComoException;

	public LayoutDocument addDocument(DokKeyObj documentKey) throws ComoException;
	public LayoutDocumentLayoutVariant addLayoutVariant(DvaKeyObj layoutKey) throws ComoException;
	/**
	 * markAsNew is passed through to the model; batch loading in DefaultModelPopulator uses false.
	 */
	public LayoutComponent addComponent(KomKeyObj componentKey, boolean markAsNew) throws ComoException;
	public LayoutCorrectionMark addCorrection(KorKeyObj correctionKey) throws ComoException;
	public LayoutArticle addArticle(ArtKeyObj articleKey) throws ComoException;
	public LayoutElementArticleAssignment addElementArticleAssignment(AezKeyObj aezKeyObj) throws ComoException;
	public LayoutElement addElement(ProKeyObj elementKey) throws ComoException;
	/**
	 * assignments lists the member element keys of the group, possibly none.
	 */
	public LayoutGroupElement addGroupElement(ProKeyObj elementKey, ProKeyObj[] assignments) throws ComoException;
	public LayoutTemplateDocument addTemplateDocument(VgbKeyObj templateKey) throws ComoException;
	
	/**
	 * In DefaultModelPopulator, an unknown key leaves the model unchanged.
	 */
	public void setComponentContent(KomKeyObj componentKey) throws ComoException;
	
	/**
	 * In DefaultModelPopulator, an unknown key leaves the model unchanged.
	 */
	public void setElementContent(ProKeyObj elementKey) throws ComoException;
}
