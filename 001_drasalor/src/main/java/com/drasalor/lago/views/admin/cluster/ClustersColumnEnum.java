/*
 * Defines the two columns of the clusters list, each with a text resource, a string type and an id
 * equal to its constant name. Visibility is a mutable flag on the enum constant, so it is shared
 * by all users in the JVM; ClustersDataLoader sets it and ClustersEditModel reads it.
 */
package com.drasalor.lago.views.admin.cluster;

import com.drasalor.lago.resources.enums.ClustersListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum ClustersColumnEnum implements IAdminColumn {
	NAME(ClustersListResId.ColumnName),
	PROJECT_TYPE(ClustersListResId.ColumnProjectType);
	
	public final String id;
	private final BlockTextId textId;
	private static ClustersColumnEnum[] enums = null;
	private boolean invisible = false;
	
	ClustersColumnEnum(BlockTextId textId) {
		this.id = name();
		this.textId = textId;
	}

	/**
	 * Does a linear search over a values() array cached on first use and returns null for an
	 * unknown or null id: getEnum("NAME") gives NAME, while getEnum("name") gives null.
	 */
	public static ClustersColumnEnum getEnum(String id) {
		if (enums == null) {
			enums = ClustersColumnEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].id.equals(id)) {
				return enums[i];
			}
		}
		return null;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}
	
	@Override
	public BlockTextId getDefaultText() {
		return textId;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		// never any resolving names in this column
		return false;
	}

	@Override
	public int getColumnWidth() {
		return -1;
	}

	@Override
	public int getFieldIndex() {
		return -1;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return invisible;
	}

	public void setInvisibleDataColumn(boolean invisible) {
		this.invisible = invisible;
	}
}
