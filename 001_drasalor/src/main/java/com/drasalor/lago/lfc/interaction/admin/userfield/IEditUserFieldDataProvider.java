/*
 * Defines the operations that the user-field editor model needs from its storage side, generic
 * over the key type K that identifies a field, such as FdfKeyObj, FtyKeyObj or PtyKeyObj in the
 * menu checkers. It covers loading, saving and deleting UserfieldDescriptor objects, menu lookups,
 * pushing settings down to sub-fields tied to sub-menus, counting free slots and handling
 * properties assigned to article types. The cursor factory and the dialog are also exposed.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.List;
import java.util.Set;

public interface IEditUserFieldDataProvider<K extends DataSetKey> extends IUncheckedDataSetLoader {
	/**
	 * The checkers in IMenuChecker pass null for the last three arguments, except
	 * GenenicPropertyChecker, which supplies the owner type and the master object key.
	 */
	UserfieldDescriptor getField(KtyKeyObj catalogTypeKey, K propertyTypeKey, GenericPropertyOwnerEnum propObjectType, DataSetKey masterObjKey, @Nullable AbstractDataSet typeData);
	
	public CMCursorFactory getCursorFactory();
	
	void deleteField(K fieldKey);
	
	/**
	 * Returns the key under which the field was saved, and the FdfKeyObj implementation returns
	 * the key it was given.
	 */
	K saveField(KtyKeyObj catalogTypeKey, K fieldKey, UserfieldDescriptor userfield, HirKeyObj hir);
	
	void assignField(K fieldKey, DataSetKey masterObjKey);
	
	MnuData getMenuData(MnuKeyObj key);
	
	MniData[] getMenuItems(MnuKeyObj key);
	
	MnuKeyObj[] getSubMenuKeys(MnuKeyObj menuKey);
	
	MnuData[] getMenus(KtyKeyObj catalogTypeKey);
	
	/**
	 * True when the slot behind the key holds no live field definition, which is what
	 * getNextAvailableFieldCount counts.
	 */
	boolean isNew(KtyKeyObj catalogTypeKey, K key);
	
	void propagateSubMenuEditFlags(KtyKeyObj catalogTypeKey, K fieldKey, UserfieldDescriptor userField, HirKeyObj hir, boolean editable, boolean editableInTranslation);
	
	void propagateScope(KtyKeyObj catalogTypeKey, K fieldKey, UserfieldDescriptor userField, HirKeyObj hir, int scope);
	
	void propagateMandatoryFlag(KtyKeyObj catalogTypeKey, FtyKeyObj ftyKey, AtyKeyObj atyKey, boolean isMandatory);
	
	/**
	 * In EditUserFieldDataProviderLfc, the sub-fields of oldMenu are deleted before those of
	 * newMenu are created, and a menu key of 0 or below skips that step.
	 */
	void processMenuChange(KtyKeyObj catalogTypeKey, K fieldKey, UserfieldDescriptor userField, HirKeyObj hirKey, short oldMenu, short newMenu);
	
	int getNextAvailableFieldCount(KtyKeyObj catalogTypeKey, K fieldKey, UserfieldDescriptor userField);
	
	int getMaxNameFieldLength();
	
	Set<String> getExistingNames(KtyKeyObj catalogTypeKey, UserfieldDescriptor field);
	
	void saveAssignmentSettings(K typeKey, UserfieldDescriptor userField, AtyKeyObj objKey, boolean activate);
	
	/**
	 * Callers must handle a null result.
	 */
	@Nullable
	AdminAssignedPropertyTO loadAssignedProperty(AtyKeyObj key, FtyKeyObj typeKey);
	FazAtyFtyKeyObj saveAssignedProperty(AdminAssignedPropertyTO prop, AtyKeyObj objKey);
	/**
	 * The decision belongs to the implementation, and the FdfKeyObj one hands it to the field
	 * admin for the descriptor's table.
	 */
	boolean mayEditField(KtyKeyObj keyObj, UserfieldDescriptor userfield);
	
	List<FtyKeyObj> getSorting(AtyKeyObj artKey) throws ComoException;
	void updateFtyTimestamps(List<AtyKeyObj> changed, List<FtyKeyObj> faz) throws ComoException;
	
	public AbstractSimpleDialog getSimpleDialog();
}
