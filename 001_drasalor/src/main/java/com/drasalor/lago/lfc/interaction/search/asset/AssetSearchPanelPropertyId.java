package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.Objects;

/**
 * Id of a property in one criteria row of the asset search panel: the row id and the meaning of
 * the property within the row (criterion, operator, value, ...). The property id is
 * "&lt;row id&gt;_&lt;semantic id&gt;". Equal when row and semantic id are equal.
 */
public class AssetSearchPanelPropertyId implements IPropertyId {

	private final String rowId;
	private final String semanticId;

	public AssetSearchPanelPropertyId(String rowId, String semanticId) {
		this.rowId = rowId;
		this.semanticId = semanticId;
	}

	public String getRowId() {
		return this.rowId;
	}

	public String getSemanticId() {
		return this.semanticId;
	}

	@Override
	public String getPropertyId() {
		return this.rowId + "_" + this.semanticId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AssetSearchPanelPropertyId other && Objects.equals(this.rowId, other.rowId)
				&& Objects.equals(this.semanticId, other.semanticId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.rowId, this.semanticId);
	}
}
