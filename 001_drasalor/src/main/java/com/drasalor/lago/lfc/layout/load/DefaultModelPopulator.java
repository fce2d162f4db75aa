/*
 * Builds and refreshes a LayoutModel from database rows held in a ModelPopulatorData. add() takes
 * a batch of rows and dispatches each one by its exact class. Templates, documents, layout
 * variants, non-group elements, articles and article assignments are added at once. Groups,
 * components, corrections, article departments and equivalence documents are collected and applied
 * in later passes after the loop. Each add* method looks up the full row by key and throws
 * ComoException when it is missing. Each update* method removes the model object when its row is
 * gone and updates it otherwise.
 */
package com.drasalor.lago.lfc.layout.load;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutDocumentLayoutVariant;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutGroupElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultModelPopulator implements ModelUpdater {
	
	private final LayoutModel model;
	
	/**
	 * Shared zero-length array for toArray; when a child list is empty, this same instance is
	 * passed on, so it must never be written to.
	 */
	private static final ProKeyObj[] NO_CHILDREN = new ProKeyObj[0];
	
	/**
	 * Row source for every add*, update* and set*Content lookup by key; it is filled through
	 * setData and add and was given the change log at construction.
	 */
	private final ModelPopulatorData modelData; 

	public DefaultModelPopulator(LayoutModel model) {
		// Without a change log.
		this(model, null);
	}
	
	public DefaultModelPopulator(LayoutModel model, SynchronizeChangeLog changeLog) {
		this.model = model;
		this.modelData = new ModelPopulatorData(model, changeLog);
	}
	
	/**
	 * Loads rows so that later update or content calls can find them by key.
	 */
	public <T extends DataSet> void setData(Collection<T> data) {
		modelData.setData(data);
	}

	public void add(List<DataSet> data) throws ComoException {
		model.refreshLinkedOffers();

		// The rows must be in modelData before the loop, because every add* call below fetches its
		// row from there by key.
		modelData.setData(data);
		
		// Maps a group element key to its member keys; group ProData rows register the key, and
		// PpzData rows add parent and child pairs.
		ListMap<ProKeyObj, ProKeyObj> groupElementLookUp = new ListMap<ProKeyObj, ProKeyObj>();
		// Maps a master document key (document id with the equivalence variant) to the keys of
		// documents derived from it.
		ListMap<DokKeyObj, DokKeyObj> equivalenceLookUp = new ListMap<DokKeyObj, DokKeyObj>();
		
		// Level-0 and level-1 equivalence rows per document key; they are handed to the derived
		// documents built at the end.
		Map<DokKeyObj, DveData> dve0LookUp = new HashMap<DokKeyObj, DveData>();
		Map<DokKeyObj, DveData> dve1LookUp = new HashMap<DokKeyObj, DveData>();
		
		// Components, corrections and article departments are deferred, so they are applied only
		// after every row of the batch has been seen, whatever the input order.
		List<KomData> components = new ArrayList<KomData>();
		List<KorData> corrections = new ArrayList<KorData>();
		List<OdzData> articleDepartments = new ArrayList<OdzData>();
		
		for (DataSet dataSet : data) {
			// Exact class comparison, so a subclass of any of these row types falls through and is
			// ignored.
			Class<?> clazz = dataSet.getClass();
			
			if (clazz == VgbData.class) {
					this.addTemplateDocument((VgbKeyObj) dataSet.createKeyObj());
			} else if (clazz == DokData.class) {
					this.addDocument((DokKeyObj) dataSet.createKeyObj());
			} else if (clazz == DvaData.class) {
					this.addLayoutVariant((DvaKeyObj) dataSet.createKeyObj());
			} else if (clazz == ProData.class) {
				ProData proRow = (ProData) dataSet;
				// Groups are not added yet, because their member rows may come later in the batch.
				if (proRow.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
					groupElementLookUp.add(proRow.createKeyObj());
				}
				else {
					this.addElement(proRow.createKeyObj());
				}
			} else if (clazz == KomData.class) {
					components.add((KomData)dataSet);
			} else if (clazz == KorData.class) {
					corrections.add((KorData)dataSet);
			}
			
			
			else if (clazz == PpzData.class) {
			    PpzData ppzRow = (PpzData) dataSet;
			    // Both keys take the variant from the PpzData row, so parent and child are always
			    // paired within the same variant.
			    groupElementLookUp.add(new ProKeyObj(ppzRow.getPpzprokeyi(), ppzRow.getPpzkavkeyi()), 
			    		new ProKeyObj(ppzRow.getPpzsubkeyi(), ppzRow.getPpzkavkeyi()));
			} 
			
			
			else if (clazz == DveData.class) {
				DveData dveRow = (DveData) dataSet;
				DokKeyObj documentKey = new DokKeyObj(dveRow.getDvedokkeyi(), dveRow.getDvekvekeyi());

				// Only levels 0 and 1 are used; rows with any other level are dropped.
				switch (dveRow.getDvelvls()) {
				case 0:
					// Differing variants mark a derived document; for example, dok 10 with kav 1
					// and kve 2 files child (10,2) under master (10,1).
					if (dveRow.getDvekavkeyi() != dveRow.getDvekvekeyi()) {
						equivalenceLookUp.add(new DokKeyObj(dveRow.getDvedokkeyi(), dveRow.getDvekavkeyi()), documentKey);
					}
					// Stored even when the variants are equal, so the row reaches the derived
					// document built for that key.
					dve0LookUp.put(documentKey, dveRow);
					break;
					
				case 1:
					dve1LookUp.put(documentKey, dveRow);
					break;
				}
			}
			
			
			
			
			// handle articles
			else if (clazz == ArtData.class) {
				addArticle((ArtKeyObj) dataSet.createKeyObj());	
			}
			else if (clazz == AezData.class) {
				addElementArticleAssignment((AezKeyObj) dataSet.createKeyObj());
			}
			else if (clazz == OdzData.class) {
				OdzData odzData = (OdzData) dataSet;
				// Only department assignments whose object type is article are kept; any other
				// type is skipped.
				if (LagoDbObjType.DBOBJTYPE_ART.value == odzData.getOdztyps()) {
					articleDepartments.add(odzData);
				}
			}
		}

		// Runs after the loop, so each group receives all the PpzData children in the batch at
		// once.
		for (ProKeyObj masterKey : groupElementLookUp.keySet()) {
			List<ProKeyObj> children = groupElementLookUp.get(masterKey);
			this.addGroupElement(masterKey, children.toArray(NO_CHILDREN));
		}
		
		for (KomData komRow : components) {
			// Loaded rows are not flagged as new.
			this.addComponent(komRow.createKeyObj(), false);
		}
		
		for (KorData korRow : corrections) {
			this.addCorrection(korRow.createKeyObj());
		}
		
		// assign departments for articles
		for (OdzData odzData : articleDepartments) {
			ArtKeyObj artKey = new ArtKeyObj(odzData.getOdzobjkeyi(), odzData.getOdzvarkeyi());
			LayoutArticle article = model.getArticle(artKey);
			// Department rows for articles that are not in the model are skipped silently.
			if (null != article) {
				article.addDepartment(odzData);
			}
		}
		
		// Each derived document is built by copying the master's original rows and replacing their
		// variant with the child's.
		for (DokKeyObj masterKey : equivalenceLookUp.keySet()) {
			LayoutDocument document = model.getDocument(masterKey);
			
			// A master that is not in the model produces no derived documents.
			if (document == null) {
				continue;
			}
			
			for (DokKeyObj childKey : equivalenceLookUp.get(masterKey)) {
				// build equivalence document DokData
				DokData dokRow = new DokData(document.getOriginalDokData());
				dokRow.setDokkavkeyi(childKey.getDokkavkeyi());

				// change page equivalence level
				DpgData[] pages = document.getOriginalDpgDatas();
				// Each page row is copied and given the child variant, and the copy replaces the
				// entry in the returned array.
				for (int i = 0; i < pages.length; i++) {
					DpgData dpgRow = new DpgData(pages[i]);
					dpgRow.setDpgkavkeyi(childKey.getDokkavkeyi());
					pages[i] = dpgRow;
				}
				
				
				
				
				// change raster field adjustments equivalence level
				List<RfaData> rfaDataArr = new ArrayList<RfaData>();
				List<OdzData> odzDataArr = new ArrayList<OdzData>();
				
				for (MRasterField mRasterField : document.getRasterFieldAdjustments()) {
					// Each raster field adjustment row is created for the child key.
					rfaDataArr.add(mRasterField.createRfaData(childKey));
					
					// odz for the raster field's additional departments
					for (MDepartment mDep : mRasterField.getAdditionalDepartments()) {
						// The raster field's extra departments are rebuilt as RFA-typed rows,
						// keyed by the field's unique ID and the child variant.
						OdzData odzData = new OdzData();
						odzData.setOdzobjkeyi(mRasterField.getUniqueID());
						odzData.setOdzvarkeyi(childKey.getDokkavkeyi());
						odzData.setOdzdepkeyi(mDep.getID());
						odzData.setOdztyps(LagoDbObjType.DBOBJTYPE_RFA.value);
						odzDataArr.add(odzData);
					}
					
				}

				// change department annotations equivalence level
				DdaData[] ddaRows = document.getOriginalDepartmentAnnotations();
				for (int i=0; i < ddaRows.length; i++) {
					// These annotation rows are given the child variant in place rather than being
					// copied.
					ddaRows[i].setDdakavkeyi(childKey.getDokkavkeyi());
				}
					
				// The master key becomes the virtual master, there is no doc var file, and the
				// child's equivalence rows are null when absent from this batch.
				model.addDocument(dokRow, pages, ddaRows, 
						odzDataArr.toArray(new OdzData[odzDataArr.size()]), 
						rfaDataArr.toArray(new RfaData[rfaDataArr.size()]), new VgbKeyObj(document.getTemplateDocumentKey()), 
						masterKey, null, dve0LookUp.get(childKey), dve1LookUp.get(childKey));
			}
		}
	}
	
	public LayoutElementArticleAssignment addElementArticleAssignment(AezKeyObj aezKeyObj) throws ComoException {
		AezData aezRow = modelData.getElementArticleAssignment(aezKeyObj);
		if (aezRow == null)
			throw new ComoException(ErrorType.ARTICLE_ELEMENT_ASSIGNMENT_NOT_FOUND);
		return model.addElementArticleAssignment(aezRow);
	}
	
	public LayoutArticle addArticle(ArtKeyObj artKeyObj) throws ComoException {
		ArtData artRow = modelData.getArticle(artKeyObj);
		if (artRow == null)
			throw new ComoException(ErrorType.ARTICLE_NOT_FOUND);

		ModelPopulatorData.ArticleData data = modelData.getArticleData(artRow);
		return model.addArticle(data.getArticle(), data.getProperties());
	}

	public LayoutCorrectionMark addCorrection(KorKeyObj correctionKey) throws ComoException {
		KorData korRow = modelData.getCorrection(correctionKey);
		if (korRow == null)
			throw new ComoException(ErrorType.CORRECTION_MARK_NOT_FOUND);
		return model.addCorrectionMark(korRow);
	}
	
	public LayoutComponent addComponent(KomKeyObj componentKey, boolean markAsNew) throws ComoException {
		KomData komRow = modelData.getComponent(componentKey);
		if (komRow == null)
		  throw new ComoException(ErrorType.COMPONENT_NOT_FOUND);

		ModelPopulatorData.ComponentData data = modelData.getComponentData(komRow);
		return model.addComponent(data.getComponent(), data.getZOrder(), 
				data.getBlob(), data.getThumbnail(), data.getCopyTexts(), data.getAkzDatas(), markAsNew, true);
	}

	public LayoutDocument addDocument(DokKeyObj documentKey) throws ComoException {
		DokData dokRow = modelData.getDocument(documentKey);
		if (dokRow == null)
			throw new ComoException(ErrorType.DOC_NOT_FOUND);

		ModelPopulatorData.DocumentData data = modelData.getDocumentData(dokRow);

		// Uses the same rule as add(): a level-0 equivalence row with differing variants links
		// this document to its master.
		DokKeyObj virtualMasterKey = null;
		DveData equivalence0 = data.getEquivalence0();
		if (equivalence0 != null &&
				equivalence0.getDvekavkeyi() != equivalence0.getDvekvekeyi()) {
			virtualMasterKey = new DokKeyObj(equivalence0.getDvedokkeyi(), equivalence0.getDvekavkeyi());
		}
		
		DokData document = data.getDocument();
		DpgData[] pages = data.getPages();
		DdaData[] departmentAnnotations = data.getDepartmentAnnotations();
		
		OdzData[] additionalDepartments = data.getAdditionalDepartments();
		RfaData[] adjustments = data.getAdjustments();
		DvaData layoutVariant = data.getLayoutVariant();
		// The template key comes from the document's layout variant, not from the document row
		// itself.
		int dvavgbkeyi = layoutVariant.getDvavgbkeyi();
		VgbKeyObj templateKey = new VgbKeyObj(dvavgbkeyi);
		DvfData docVarFile = data.getDocVarFile();
		DveData equivalence1 = data.getEquivalence1();

		return model.addDocument(document, pages, departmentAnnotations, additionalDepartments, adjustments, templateKey, virtualMasterKey, docVarFile, equivalence0, equivalence1);
	}

	public LayoutDocumentLayoutVariant addLayoutVariant(DvaKeyObj layoutKey) throws ComoException {
		DvaData dvaRow = modelData.getLayoutVariant(layoutKey);
		if (dvaRow == null)
			throw new ComoException(ErrorType.DOC_LAYOUT_VARIANT_NOT_FOUND);

		return model.addDocumentLayoutVariant(dvaRow);
	}

	public LayoutElement addElement(ProKeyObj elementKey) throws ComoException {
		ProData proRow = modelData.getElement(elementKey);
		if (proRow == null)
			throw new ComoException(ErrorType.ELEMENT_NOT_FOUND);
		return model.addElement(proRow);
	}

	public LayoutGroupElement addGroupElement(ProKeyObj elementKey, ProKeyObj[] assignments) throws ComoException {
		ProData proRow = modelData.getElement(elementKey);
		if (proRow == null)
			throw new ComoException(ErrorType.ELEMENT_NOT_FOUND);
		return model.addGroupElement(proRow, assignments);
	}

	public LayoutTemplateDocument addTemplateDocument(VgbKeyObj templateKey) throws ComoException {
		VgbData vgbRow = modelData.getTemplateDocument(templateKey);
		if (vgbRow == null)
			throw new ComoException(ErrorType.TEMPLATEDOCUMENT_NOT_FOUND);
		
		// The template's blob row of type BLOB_VGBVGB must also exist; otherwise the same
		// not-found error is thrown.
		BloData bloRow = modelData.getBlob(
				new BloKeyObj(vgbRow.getVgbkeyi(), BlobTypeEnum.BLOB_VGBVGB.value, 0));
		if (bloRow == null)
			throw new ComoException(ErrorType.TEMPLATEDOCUMENT_NOT_FOUND);
		
		return model.addTemplateDocument(vgbRow, bloRow);
	}

	/**
	 * A missing row is taken to mean deletion, so the component is removed instead of an exception
	 * being thrown.
	 */
	public void updateComponent(KomKeyObj componentKey) throws ComoException {
		KomData komRow = modelData.getComponent(componentKey);
		if (komRow == null) {
			model.removeComponent(componentKey);
		}
		else {
			ModelPopulatorData.ComponentData data = modelData.getComponentData(komRow);
			model.updateComponent(data.getComponent(), data.getZOrder(), 
					data.getBlob(), data.getThumbnail(), data.getCopyTexts(), false);
		}
	}
	
	/**
	 * Unlike updateComponent, a missing row here does nothing.
	 */
	public void setComponentContent(KomKeyObj componentKey) throws ComoException {
		KomData komRow = modelData.getComponent(componentKey);

		if(komRow != null) {
			ModelPopulatorData.ComponentData data = modelData.getComponentData(komRow);
			model.setComponentContent(data.getComponent(), data.getZOrder(), 
					data.getBlob(), data.getThumbnail(), data.getCopyTexts());
		}
	}

	public void updateDocument(DokKeyObj documentKey) throws ComoException {
		DokData dokRow = modelData.getDocument(documentKey);
		if (dokRow == null) {
			model.removeDocument(documentKey);
		}
		else {
			ModelPopulatorData.DocumentData data = modelData.getDocumentData(dokRow);
			model.updateDocument(data.getDocument(), data.getPages(), data.getAdjustments(),
					data.getAdditionalDepartments(), new VgbKeyObj(data.getLayoutVariant().getDvavgbkeyi()));
		}
	}

	public void updateElement(ProKeyObj elementKey) throws ComoException {
		ProData proRow = modelData.getElement(elementKey);
		if (proRow == null) {
			// A missing element row removes the element from the model.
			model.removeElement(elementKey, true);
		}
		else {
			model.updateElement(proRow, false);
		}
	}
	
	public void updateArticle(ArtKeyObj articleKey) throws ComoException {
		ArtData artRow = modelData.getArticle(articleKey);
		if (artRow == null) {
			// Wraps the single key because removal works on a list.
			model.removeArticles(Arrays.asList(new ArtKeyObj[]{articleKey}));
		}
		else {
			model.updateArticle(artRow);
		}
	}

	/**
	 * Refreshes linked offers once, then applies each key in the given order.
	 */
	public void updateAll(List<? extends DataSetKey> keys) throws ComoException {
		model.refreshLinkedOffers();

		for (DataSetKey dataSetKey : keys) {
			update(dataSetKey);
		}
	}
	
	/**
	 * Only article, element, component and document keys are handled; any other key type is
	 * ignored without error.
	 */
	public void update(DataSetKey key) throws ComoException {
		if (key instanceof ArtKeyObj) {
			updateArticle((ArtKeyObj)key);
		}
		else if (key instanceof ProKeyObj) {
			updateElement((ProKeyObj)key);
		} 
		else if (key instanceof KomKeyObj) {
			updateComponent((KomKeyObj)key);
		} 
		else if (key instanceof DokKeyObj) {
			updateDocument((DokKeyObj)key);
		}
	}

	public void setElementContent(ProKeyObj elementKey) throws ComoException {
		ProData proRow = modelData.getElement(elementKey);

		if(proRow != null) {
			model.setElementContent(proRow);
		}
	}

	/**
	 * Documents are processed first, then elements, then components. New document keys go through
	 * addDocument and throw when their row is missing. New element and component keys go through
	 * update*, so a missing row removes the object instead.
	 */
	public void updateAll(SynchronizeChangeLog changeLog) throws ComoException {
		
		model.refreshLinkedOffers();
		
		for (DokKeyObj newDocKey : changeLog.getNewDocKeys()) {
			addDocument(newDocKey);
		}

		for (DokKeyObj updDocKey : changeLog.getUpdDocKeys()) {
			updateDocument(updDocKey);
		}

		for (ProKeyObj newProKey : changeLog.getNewProKeys()) {
			updateElement(newProKey);
		}

		for (ProKeyObj updProKey : changeLog.getUpdProKeys()) {
			updateElement(updProKey);
		}

		for (KomKeyObj newCmpKey : changeLog.getNewCmpKeys()) {
			updateComponent(newCmpKey);
		}

		for (KomKeyObj updCmpKey : changeLog.getUpdCmpKeys()) {
			updateComponent(updCmpKey);
		}
	}
}
