/*
 * Adapts one property type record (BftData) to the ILagoField interface and keeps the keys of the
 * asset types it is assigned to. Name, type, flags, length and parse expression are read from a
 * clone of the record taken at construction; menu keys, pattern and compiled script return fixed
 * values. Two instances are equal when their BftKeyObj keys are equal, whatever their data or
 * assignments.
 */
package com.drasalor.lago.lfc.assetpropertytype;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.List;

public class AssetPropertyType implements ILagoField {
	/**
	 * Created from the argument before cloning, so it is the key of the record as passed in;
	 * equals and hashCode rely on it alone.
	 */
	private final BftKeyObj   bftKeyObj;
	private final BftData     bftData;
	
	/**
	 * Stored as given, not copied, so later changes the caller makes to the list show through
	 * getAssignedAssetTypes.
	 */
	private final List<BtyKeyObj> assignedAssetTypes;
	
	public AssetPropertyType(BftData bftData, List<BtyKeyObj> assignedAssetTypes) {
		SafeGuard.notNull(bftData);
		SafeGuard.notNull(assignedAssetTypes);
		this.bftKeyObj = bftData.createKeyObj();
		this.bftData = bftData.clone();
		this.assignedAssetTypes = assignedAssetTypes;
	}

	@Override
	public String getName() {
		return bftData.getBftbezc();
	}

	@Override
	public FieldTypesEnum getType() {
		return FieldTypesEnum.getEnum(bftData.getBfttyps());
	}

	@Override
	public int getMenuKey() {
		return 0;
	}

	@Override
	public int getDefaultMenuItemKey() {
		return 0;
	}

	@Override
	public int getFlags() {
		return bftData.getBftflgi();
	}

	@Override
	public short getLength() {
		return bftData.getBftlens();
	}

	@Override
	public String getPattern() {
		return null;
	}

	@Override
	public int getKey() {
		return bftData.getBftkeyi();
	}

	@Override
	public String getDBFieldName() {
		return BflData.getBflFieldName(3);
	}

	@Override
	public String getParseExp() {
		return bftData.getBftppdc();
	}

	@Override
	public CompiledScript getCompiledScript() {
		return null;
	}

	@Override
	public FieldScopeEnum getScope() {
		return FieldScopeEnum.SCOPE_VARIANT;
	}
	
	public BftKeyObj getBftKeyObj() {
		return bftKeyObj;
	}
	
	/**
	 * Returns the stored clone itself, so changes made to it alter what this object reports.
	 */
	public BftData getBftData() {
		return bftData;
	}

	public List<BtyKeyObj> getAssignedAssetTypes() {
		return assignedAssetTypes;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bftKeyObj == null) ? 0 : bftKeyObj.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssetPropertyType other = (AssetPropertyType) obj;
		if (bftKeyObj == null) {
			if (other.bftKeyObj != null)
				return false;
		} else if (!bftKeyObj.equals(other.bftKeyObj))
			return false;
		return true;
	}
}
