/*
 * Decides which controls of the user-field editor become read-only when the edited field's menu
 * has a nonzero getMnumnukeys value. MenuCheckerAdapter holds the shared steps, and its three
 * subclasses differ only in how getMasterField finds the field whose flags lock the checkboxes.
 * Each subclass casts the model's data provider to the type it expects, so pairing a checker with
 * a different provider throws ClassCastException.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

public interface IMenuChecker<T extends DataSetKey> {
	/**
	 * Returns early when the field has no menu (key 0) or its menu's getMnumnukeys is 0. Otherwise
	 * the type and menu popups are locked, and the scope popup is locked as well when the
	 * capability is set. The editable and translatable checkboxes become read-only exactly when
	 * the master field has that flag set.
	 */
	public static abstract class MenuCheckerAdapter<S extends DataSetKey> implements IMenuChecker<S> {
		@Override
		public void checkMenuRights(KtyKeyObj catalogTypeKey, S key, UserfieldDescriptor field, EditUserFieldModel<S> model) {
			if (field.menuKey == 0) {
				return;
			}
			MnuData mnuData = model.getDataProvider().getMenuData(new MnuKeyObj((short) field.menuKey));
			if (mnuData.getMnumnukeys() == 0) {
				return;
			}
			
			((IPopupPropertyData) model.getPropertyData(UserFieldPropertyId.TypePopup)).setReadOnly(true);
			((IPopupPropertyData) model.getPropertyData(UserFieldPropertyId.MenuPopup)).setReadOnly(true);
			
			if (field.getCapabilities().featureScope) {
				((IPopupPropertyData) model.getPropertyData(UserFieldPropertyId.ScopePopup)).setReadOnly(true);
			}
			
			UserfieldDescriptor masterField = getMasterField(catalogTypeKey, key, field, model);
			model.getPropertyData(UserFieldPropertyId.EditableCheckbox).setReadOnly(masterField.editable);
			
			if (field.getCapabilities().featureTranslatable) {
				model.getPropertyData(UserFieldPropertyId.EditableInTranslationCheckbox).setReadOnly(masterField.translatable);
			}
		}
		
		/**
		 * Called only after the early returns, so implementations may assume the field has a menu.
		 */
		protected abstract UserfieldDescriptor getMasterField(KtyKeyObj catalogTypeKey, S key, UserfieldDescriptor field, EditUserFieldModel<S> model);
	}
	
	/**
	 * Loads the property type data for fty and then the field keyed by its getFtyftykeyi value.
	 */
	public static class PropertyMenuChecker extends MenuCheckerAdapter<FtyKeyObj> {
		@Override
		protected UserfieldDescriptor getMasterField(KtyKeyObj kty, FtyKeyObj fty, UserfieldDescriptor field, EditUserFieldModel<FtyKeyObj> model) {
			FtyData propTypeData = ((EditArticlePropertyDataProvider) model.getDataProvider()).getPropertyTypeData(kty, fty);
			return model.getDataProvider().getField(kty, new FtyKeyObj(propTypeData.getFtyftykeyi()), null, null, null);
		}
	}
	
	/**
	 * The master field is the column at position dbFieldIndex - 1 in the data set of the table
	 * named by the key's first three characters. For example, a dbFieldIndex of 12 gives the name
	 * of field 11.
	 */
	public static class UserfieldMenuChecker extends MenuCheckerAdapter<FdfKeyObj> {
		@Override
		protected UserfieldDescriptor getMasterField(KtyKeyObj kty, FdfKeyObj fdf, UserfieldDescriptor field, EditUserFieldModel<FdfKeyObj> model) {
			DataSet dataSet = UserFieldAdminUtil.getDataSetForTable(fdf.getFdffldc().substring(0, 3));
			FdfKeyObj masterFieldKey = fdf.clone();
			masterFieldKey.setFdffldc(dataSet.getFieldName(field.dbFieldIndex - 1));
			return model.getDataProvider().getField(kty, masterFieldKey, null, null, null);
		}
	}
	
	/**
	 * The owner type comes from the property type's getPtyotys value, and the master object key is
	 * taken from the model.
	 */
	public static class GenenicPropertyChecker extends MenuCheckerAdapter<PtyKeyObj> {
		@Override
		protected UserfieldDescriptor getMasterField(KtyKeyObj kty, PtyKeyObj pty, UserfieldDescriptor field, EditUserFieldModel<PtyKeyObj> model) {
			PtyData propTypeData = ((EditGenericPropertyDataProvider) model.getDataProvider()).getPropertyTypeData(pty);
			return model.getDataProvider().getField(kty, new PtyKeyObj(propTypeData.getPtyptykeyi()), GenericPropertyOwnerEnum.getEnum(propTypeData.getPtyotys()),
				model.getMasterObjKey(), null);
		}
	}
	
	void checkMenuRights(KtyKeyObj catalogTypeKey, T key, UserfieldDescriptor field, EditUserFieldModel<T> model);
}
