/*
 * Defines the column descriptors of the element search table as shared constants, plus a factory
 * for per-property columns. Each constant is built once from a fixed id. Apart from Actions, no
 * constant sets a title, so the controller supplies titles through resource ids when it registers
 * the columns. The factory derives both id and title from a PtyData. The controller can therefore
 * register a property column at setup and later address the same column by rebuilding it from the
 * same PtyData when it fills rows.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.table;

import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class EleSearchTableColumns
{
	/**
	 * Prefix that keeps property column ids apart from the fixed ids below; a PtyData whose
	 * getPtykeyi is 42 yields the id "prop_42".
	 */
	private final static String PROPERTY_COLUMN = "prop_";

	/**
	 * Only column that carries its own title, type and width: an icon-button cell 70 wide and
	 * marked frozen. Its cell value is the button data built by the controller, and that value is
	 * only set when the PIM application is available.
	 */
	public static final NxTableColumnDesc Actions = NxTableColumnDescBuilder//
			.create("Actions") //$NON-NLS-1$
			.title("Actions")
			.type(NxTableColumnTypeEnum.ICON_BUTTON)
			.width(70)
			.frozen()
			.build();
	/**
	 * Plain descriptors carry only their id; their titles are attached when the controller adds
	 * them together with a resource id.
	 */
	public final static NxTableColumnDesc Name = NxTableColumnDescBuilder//
			.create("Name") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc Variant = NxTableColumnDescBuilder //
			.create("Variant") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc Type = NxTableColumnDescBuilder //
			.create("Type") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc WpFrom = NxTableColumnDescBuilder //
			.create("WpFrom") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc WpTo = NxTableColumnDescBuilder //
			.create("WpTo") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc Info = NxTableColumnDescBuilder //
			.create("Info") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc Project = NxTableColumnDescBuilder //
			.create("Project") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc ValidFrom = NxTableColumnDescBuilder //
			.create("ValidFrom") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc ValidTo = NxTableColumnDescBuilder //
			.create("ValidTo") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc DelStatus = NxTableColumnDescBuilder //
			.create("DelStatus") //$NON-NLS-1$
			.build();
    public final static NxTableColumnDesc LastChange = NxTableColumnDescBuilder //
    		.create("LastChange") //$NON-NLS-1$
    		.build();
	/**
	 * UserField1 to UserField10 follow the same pattern, and the controller fills each from the
	 * DTO getter of the same name.
	 */
	public final static NxTableColumnDesc UserField1 = NxTableColumnDescBuilder //
			.create("UserField1") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField2 = NxTableColumnDescBuilder //
			.create("UserField2") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField3 = NxTableColumnDescBuilder //
			.create("UserField3") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField4 = NxTableColumnDescBuilder //
			.create("UserField4") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField5 = NxTableColumnDescBuilder //
			.create("UserField5") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField6 = NxTableColumnDescBuilder //
			.create("UserField6") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField7 = NxTableColumnDescBuilder //
			.create("UserField7") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField8 = NxTableColumnDescBuilder //
			.create("UserField8") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField9 = NxTableColumnDescBuilder //
			.create("UserField9") //$NON-NLS-1$
			.build();
	public final static NxTableColumnDesc UserField10 = NxTableColumnDescBuilder //
			.create("UserField10") //$NON-NLS-1$
			.build();

	/**
	 * Builds a new descriptor on every call, but id and title come only from the given PtyData.
	 * Two calls with the same PtyData therefore give the same id, "prop_" plus getPtykeyi, and the
	 * same getPtybezc title.
	 */
	public static NxTableColumnDesc createPropertyColumn(final PtyData propertyType)
	{
		return NxTableColumnDescBuilder //
				.create(EleSearchTableColumns.PROPERTY_COLUMN + propertyType.getPtykeyi()) //
				.title(propertyType.getPtybezc()) //
				.build();
	}
}
