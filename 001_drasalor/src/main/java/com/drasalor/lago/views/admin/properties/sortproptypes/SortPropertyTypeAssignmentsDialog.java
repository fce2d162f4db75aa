/*
 * Sorts the property types assigned to one element type and saves the new order. The constructor
 * fills in the SortDialog base's table configuration, text resources and a start index of 1. The
 * overridden hooks load the fields, renumber them, decide whether a drag may reorder them, and
 * store the result. The element type key always comes from the shared view context.
 */
package com.drasalor.lago.views.admin.properties.sortproptypes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementTypeUpdater;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.views.admin.elementtype.ElementTypeProPropsDataLoader;
import com.drasalor.lago.views.admin.elementtypeproperty.EleTypePropertiesViewContext;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnEnum;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SortPropertyTypeAssignmentsDialog extends SortDialog<FieldDefModel, ElementTypeProPropsDataLoader> {

	/**
	 * Supplies the element type key that every saved order row is attached to.
	 */
	private final EleTypePropertiesViewContext context;

	public SortPropertyTypeAssignmentsDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			EleTypePropertiesViewContext context) {
		super(cursorFactory, masterAccessor);
		this.context = context;
		tableConfigID = "SORT_PROPERTY_TYPE_ASSIGNMENTS";
		mainTextResId = PropertiesResId.SortAssignedPropertiesDlgDesc;
		sortDialogTitleResId = PropertiesResId.SortAssignedPropertiesDlgTitle;
		progressTextResId = PropertiesResId.SortAssignedPropertiesWillBeSaved;
		// Item numbering is handed to the base dialog as starting at 1.
		startIndexBy = 1;
	}

	@Override
	protected void saveNumberOrder(ElementTypeProPropsDataLoader dataLoader, List<FieldDefModel> listOrder) throws ComoException {
		// Each save opens one cursor and closes it when the update finishes or throws.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Each field becomes one order row built from its property type id and its current
			// field number. The number is narrowed to short, so values above 32767 wrap around.
			List<PozData> pozList = listOrder.stream().map(field -> createPozData(context.elementTypeKey,
					new PtyKeyObj(field.getPtyId()), (short) field.getFieldNumber())).toList();
			ElementTypeUpdater updater = new ElementTypeUpdater(sqlAccess);
			updater.updatePropertyTypes(pozList);
		}
	}

	/**
	 * Builds one order row that is marked with the element type master type, so the update applies
	 * to element type assignments.
	 */
	private PozData createPozData(EtyKeyObj atyKey, PtyKeyObj ptyKey, short orderNumber) {
		return new PozData.Builder().setPozobjkeyi(atyKey.getEtykeyi()).setPozptykeyi(ptyKey.getPtykeyi())
				.setPozmtys(GenericPropertyMasterEnum.ElementType.value).setPoznums(orderNumber).build();
	}

	@Override
	protected List<FieldDefModel> getAllItems(ElementTypeProPropsDataLoader dataLoader) throws ComoException {
		// Rows are requested by the field number column's id. updateItemsOrder from the base then
		// runs over the loaded list before it is returned.
		List<FieldDefModel> allItems = dataLoader.loadRowDatas(FieldDefColumnEnum.FieldNumber.id);
		updateItemsOrder(allItems);
		return allItems;
	}

	@Override
	protected void setItemOrder(FieldDefModel item, int orderNumber) {
		// The base calls this with the new position, which overwrites the field number that
		// saveNumberOrder later persists.
		item.setFieldNumber(orderNumber);
	}

	@Override
	protected int getItemShiftValue(FieldDefModel item) {
		// A field's shift value is its child count.
		return item.getChildrenCount();
	}

	@Override
	protected boolean mayReorder(DragNDropItem targetData, DragNDropItem sourceData) {
		// The drag source value is assumed to be a list of transfer objects, and a different type
		// fails with ClassCastException.
		@SuppressWarnings("unchecked")
		List<ITransferObject> draggedItems = (List<ITransferObject>) sourceData.getValue();
		if (draggedItems != null && !draggedItems.isEmpty()) {
			// check that all dragged items have no parent defined
			for (ITransferObject draggedItem : draggedItems) {
				// Null entries are skipped, so a drag made only of nulls is allowed.
				if (draggedItem != null) {
					if (StringUtils.isNotBlank(draggedItem.getParentKey())) {
						return false;
					}
				}
			}
			return true;
		}
		// A null or empty drag list is refused.
		return false;
	}
}
