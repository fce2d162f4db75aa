/*
 * Keeps an undo snapshot of one layout component. The constructor records the original database
 * record, the edited record, the blob, the z-order, the copy texts, the new flag and the status of
 * each linked AkzData. restore rebuilds the component in the model from that data.
 * isPlacementChanged compares the saved placement value with the live model. modelStoredInDb
 * copies saved database values and a higher version into the snapshot after a save, so a later
 * restore starts from the stored state.
 */
package com.drasalor.lago.lfc.prelayout.commands.backup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.DataSetStatus;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.TczData;

import java.util.Map;
import java.util.stream.Collectors;

public class ComponentBackup implements Backup {

	private final KomData dbValue;
	private final KomData component;
	private final BloData blob;
	private final GkoData[] zOrder;
	private final TczData[] copyTexts;
	private final Map<AkzData, DataSetStatus> akzDatas;
	private final boolean markAsNew;

	public ComponentBackup(LayoutComponent component) throws ComoException {
		this.dbValue = component.getOriginalKomData().clone();
		this.component = component.createEditedKomData();
		this.blob = component.createEditedBloData();
		this.zOrder = component.createEditedGkoDatas();
		this.copyTexts = component.getCopyTexts();
		// Keys each status by the linked dataset's parent AkzData, so restore can put each status
		// back on the matching dataset of the re-added component; Collectors.toMap throws if two
		// datasets share a parent.
		this.akzDatas = component.getAkzDatas().stream().collect(Collectors.toMap(a -> (AkzData) a.getParent(), a -> a.getStatus()));
		this.markAsNew = component.isNew();
	}

	public KomKeyObj getComponentKey() {
		return component.createKeyObj();
	}
	
	public boolean isPlacementChanged(LayoutModel model) {
		boolean bChanged = true;
		LayoutComponent layComponent = model.getComponent(component.createKeyObj());
		// A component that is no longer in the model also counts as changed, because bChanged
		// starts as true.
		if ((layComponent != null) && (layComponent.getKomplas() == component.getKomplas())) { bChanged = false; }
		
		return bChanged;		
	}
	
	@Override
	public void restore(LayoutModel model) throws ComoException {
		KomKeyObj componentKey = component.createKeyObj();
		LayoutComponent component = model.getComponent(componentKey);
		if (component == null) {
			return;
		}

		// The live component is removed and added again from dbValue, so its original record
		// matches the snapshot; the edited content is applied afterwards as a second step.
		model.removeComponent(componentKey);
		
		AkzData[] akzDataArr = akzDatas.entrySet().stream().map(e -> e.getKey()).toArray(AkzData[]::new);
		
		component = model.addComponent(dbValue, zOrder, blob, null, copyTexts, akzDataArr, markAsNew, true);
		// Statuses are matched by parent AkzData, the same key the constructor used to build the
		// map.
		for (LinkedDataSet akzData : component.getAkzDatas()) { akzData.setStatus(akzDatas.get(akzData.getParent())); }
		
		model.setComponentContent(this.component, this.zOrder, this.blob, null, this.copyTexts);
	}

	public void modelStoredInDb(LayoutModel model) {
		LayoutComponent layComponent = model.getComponent(component.createKeyObj());
		if (layComponent != null) {
			dbValue.assign(layComponent.getOriginalKomData());
			
			short version = (short)layComponent.getKomvnrs();
			// Only ever raises the saved version: with 3 saved and 5 in the model the result is 5,
			// but with 2 in the model it stays 3.
			if (version > component.getKomvnrs()) { component.setKomvnrs(version); }
		}
	}
	
}
