/*
 * Keeps an undo snapshot of one layout document: its page records, its raster field adjustments as
 * RfaData and OdzData lists, its department annotations, and one ElementBackup per element. The
 * component backups go into a map the caller passes in, and every element backup of the document
 * shares it. restore first lets each element restore itself and the components, then writes back
 * the pages and raster fields through the model and replaces the department annotations. The three
 * change checks ask the element backups, and modelStoredInDb passes a finished save down to every
 * element.
 */
package com.drasalor.lago.lfc.prelayout.commands.backup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.DepartmentAnnotationHierachyElement;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentBackup implements Backup {

	private final DokKeyObj documentKey;
	private final List<DpgData> dpgDatas;
	private final List<RfaData> rfaDatas;
	private final List<OdzData> odzDatas;
	private final List<DdaData> ddaDatas;
	private final List<ElementBackup> elements;
	/**
	 * Optional set that stops a component from being restored twice across elements; null lets
	 * every element restore every component in the map.
	 */
	private Set<KomKeyObj> restoredComponents;

	/**
	 * The document for documentKey must exist in the model, because it is used without a null
	 * check.
	 */
	public DocumentBackup(DokKeyObj documentKey, LayoutModel model, Map<KomKeyObj, ComponentBackup> components)
			throws ComoException {
		this.documentKey = documentKey;

		LayoutDocument document = model.getDocument(documentKey);

		dpgDatas = document.createEditedPageDatas();

		rfaDatas = new ArrayList<>();
		odzDatas = new ArrayList<>();
		for (MRasterField field : document.getRasterFieldAdjustments()) {
			rfaDatas.add(field.createRfaData(documentKey));
			odzDatas.addAll(field.createOdzDatas(documentKey));
		}

		ddaDatas = document.createEditedDepartmentAnnotations();

		elements = new ArrayList<>();
		for (ProKeyObj elementKey : model.getElements(documentKey)) {
			LayoutElement element = model.getElement(elementKey);
			
			// Every ElementBackup gets the same components map, so a component seen under more
			// than one element is backed up only once.
			ElementBackup eleBackup = new ElementBackup(element, components);
			for (KomKeyObj componentKey : model.getComponents(elementKey)) {
				LayoutComponent component = model.getComponent(componentKey);
				eleBackup.addComponent(component);
			}
			elements.add(eleBackup);
		}
	}

	public boolean isPlacementChanged(LayoutModel model) {
		boolean bChanged = false;
		
		for (ElementBackup eleBackup : elements) {
			// Stops at the first element that reports a change.
			if (eleBackup.isPlacementChanged(model)) { bChanged = true; break; }
		}
		
		return bChanged;
	}
	
	public boolean isComponentPlacementChanged(LayoutModel model) {
		boolean bChanged = false;
		
		for (ElementBackup eleBackup : elements) {
			if (eleBackup.isComponentPlacementChanged(model)) { bChanged = true; break; }
		}
		
		return bChanged;
	}
	
	public boolean isElementLayoutChanged(LayoutModel model) {
		boolean bChanged = false;
		
		for (ElementBackup eleBackup : elements) {
			if (eleBackup.isElementLayoutChanged(model)) { bChanged = true; break; }
		}
		
		return bChanged;
	}
	
	public List<DpgData> getDocumentPages() {
		// Runs each stored page through clone and returns an unmodifiable list, so callers cannot
		// add to or remove from dpgDatas.
		return dpgDatas.stream().map(DpgData::clone).toList();
	}

	public void setRestoredComponents(Set<KomKeyObj> restoredComponents) { this.restoredComponents = restoredComponents; }
	
	@Override
	public void restore(LayoutModel model) throws ComoException {
		for (ElementBackup eleBackup : elements) { 
			// Each element gets the set only while it restores, so components already restored by
			// an earlier element are skipped, and the element holds no reference to the set
			// afterwards.
			eleBackup.setRestoredComponents(restoredComponents);
			eleBackup.restore(model);
			eleBackup.setRestoredComponents(null);
		}

		// The document is looked up again after the elements are restored; if it is gone, the
		// pages, raster fields and annotations are not written back.
		LayoutDocument document = model.getDocument(documentKey);
		if (document != null) {
			DokData docData = document.getOriginalDokData();
			// Keeps the document's current original record and template key, and swaps in only the
			// saved pages and raster field data.
			model.updateDocument(docData, dpgDatas.toArray(new DpgData[dpgDatas.size()]),
					rfaDatas.toArray(new RfaData[rfaDatas.size()]), odzDatas.toArray(new OdzData[odzDatas.size()]), document.getTemplateDocumentKey());

			// Every current annotation is removed before the saved ones are added, so annotations
			// created after the snapshot do not survive the restore.
			for (DepartmentAnnotationHierachyElement dda : document.getDepartmentAnnotations()) { document.removeDepartmentAnnotation(dda.getDdaData().getDdadepkeyi()); }
			for (DdaData ddaData : ddaDatas) { document.setDepartmentAnnotation(new DepartmentAnnotationHierachyElement(ddaData)); }
			
		}
	}
	
	public void modelStoredInDb(LayoutModel model) {
		for (ElementBackup eleBackup : elements) { eleBackup.modelStoredInDb(model); }
	}
}
