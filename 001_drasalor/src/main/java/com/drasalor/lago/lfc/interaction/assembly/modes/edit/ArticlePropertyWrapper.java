/*
 * Pairs one property-editor entry with the AflData list it belongs to and an FtyKeyObj key, plus a
 * changed flag. The flag starts false and only setChanged alters it.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.List;

public class ArticlePropertyWrapper {
	
	private final IPropertyData<?> propertyData;
	
	private final FtyKeyObj ftyKey;
	
	/**
	 * Not final, unlike propertyData and ftyKey: setOriginalDatas can replace this list after
	 * construction.
	 */
	private List<AflData> originalDatas;
	
	private boolean changed = false;

	public ArticlePropertyWrapper(IPropertyData<?> propertyData, List<AflData> originalDatas, FtyKeyObj ftyKey) {
		this.propertyData = propertyData;
		this.ftyKey = ftyKey;
		setOriginalDatas(originalDatas);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public IPropertyData<?> getPropertyData() {
		return propertyData;
	}

	public List<AflData> getOriginalDatas() {
		return originalDatas;
	}

	public void setOriginalDatas(List<AflData> originalDatas) {
		this.originalDatas = originalDatas;
	}

	public FtyKeyObj getFtyKey() {
		return ftyKey;
	}

}
