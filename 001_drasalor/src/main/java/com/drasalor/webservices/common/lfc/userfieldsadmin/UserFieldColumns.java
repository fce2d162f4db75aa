/*
 * Lists the fixed columns of the user-field admin table, each tied to the resource text used as
 * its heading. Every column reports the same settings: string type, visible, field index 0, and no
 * value needed to resolve its name.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum UserFieldColumns implements IColumn {

	ORDER(EditUserFieldResId.PropertyOrdinal),
	NAME(EditUserFieldResId.NameEditor),
	TYPE(EditUserFieldResId.TypePopup),
	SCOPE(EditUserFieldResId.ScopePopup),
	LENGTH(EditUserFieldResId.LengthPlain),

	EDITABLE(EditUserFieldResId.EditableCheckbox),
	NOT_EMPTY(EditUserFieldResId.NotEmptyCheckbox),
	PRIVELIGED(EditUserFieldResId.PrivilegedCheckbox),
	TEXT_CHUNK(EditUserFieldResId.TextChunkCheckbox),
	PLACEHOLDER(EditUserFieldResId.PlchCheckbox),
	RESTRICTED_PLASEHOLDER_UPDATE(EditUserFieldResId.RestrictedPlchUpdCheckbox),
	RESTRICTED_PLASEHOLDER_UPDATE_2(EditUserFieldResId.RestrictedPlchUpdCheckbox2),
	EXPORT_MOBILE(EditUserFieldResId.ExportForLagoMobileCheckbox),
	TRANSLATABLE(EditUserFieldResId.EditableInTranslationCheckbox),
	INDEXABLE(EditUserFieldResId.IndexableCheckbox),
	CREATE_HEAD_VARIANT_IF_DIFFERS(EditUserFieldResId.CreateHeadVariantIfDiffers);

	/**
	 * Only stores the text id, which getDefaultText returns unchanged.
	 */
	private UserFieldColumns(BlockTextId textId) {
		this.textId = textId;
	}

	private BlockTextId textId;

	@Override
	public String getId() {
		// The enum does not override toString, so this yields the constant name, such as
		// NOT_EMPTY. Renaming a constant therefore changes the column id.
		return toString();
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		// Even checkbox columns such as EDITABLE are typed as strings.
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		return this.textId;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}
}
