/*
 * Backs the project property editor with database writes. Each operation opens its own cursor from
 * the shared factory and closes it on exit, and passes creation, update and deletion to the
 * generic property-type helpers. Reordering reads all catalog-owned types of one project type in
 * stored order and moves one entry in memory. It then rewrites every row's position inside one
 * transaction and refreshes the property-type stamp.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.stream.IntStream;

public class EditProjectPropertiesDataProviderLFC implements IEditProjectPropertiesDataProvider {

	private CMCursorFactory cursorFactory;
	private Locale locale;

	public EditProjectPropertiesDataProviderLFC(CMCursorFactory cursorFactory, Locale locale) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
	}

	@Override
	public PtyKeyObj createProjectPropertyType(PtyData type, RightsChecker rightsChecker, Locale locale)
			throws ComoException {
		PtyKeyObj retKey = null;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			GenericPropertyTypeCreator creator = new GenericPropertyTypeCreator(sqlAccess);
			retKey = creator.createPropertyType(type);
		}
		return retKey;
	}

	@Override
	public void updateProjectPropertyType(PtyData type, RightsChecker rightsChecker, Locale locale)
			throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAccess);
			// Loads the stored row under the same key before updating, so the updater receives
			// both the new values and the previous state.
			PtyData oldData = (PtyData) DataSetTools.getRow(sqlAccess, type.createKeyObj());
			updater.updatePropertyType(type, oldData);
		}
	}

	@Override
	public void deleteProjectPropertyType(PtyKeyObj key, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			GenericPropertyTypeEraser.deleteGenericProperty(sqlAccess, key, masterDataAccessor);
		}
	}

	@Override
	public void reorderAssignedType(KtyKeyObj projectType, PtyKeyObj key, int newIndex) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// Uses the same selection and ordering as ProjectPropertiesDataLoader.preloadRowDatas,
			// so newIndex refers to the positions shown in that list.
			DataSetSelector selector = new DataSetSelector();
			PtyData conditionPtyData = new PtyData();
			conditionPtyData.setPtyktykeyi(projectType.getKtykeyi());
			conditionPtyData.setPtyotys(GenericPropertyOwnerEnum.Catalog.value);
			selector.add(conditionPtyData);
			selector.addDataSetsOrdering(new PtyData(), new int[] { 14 });

			List<PtyData> ptyDataList = DataSetTools.getRows(sqlAccess, PtyData.class, selector);
			// Finds the moved type's current position; if the key is not among the selected rows,
			// nothing is written.
			OptionalInt indexOpt = IntStream.range(0, ptyDataList.size())
					.filter(i -> ptyDataList.get(i).getPtykeyi() == key.getPtykeyi()).findFirst();

			if (indexOpt.isPresent()) {
				int oldIndex = indexOpt.getAsInt();
				PtyData tempData = ptyDataList.get(oldIndex);
				// Values above the list size are clamped to the end; a negative newIndex is not
				// clamped and makes the list operations throw before any write.
				if (newIndex > ptyDataList.size()) {
					newIndex = ptyDataList.size();
				}
				// Moving forward inserts first and then removes the old slot, so the entry lands
				// just before the element that was at newIndex: for [A,B,C,D], moving A from 0 to
				// 2 gives [A,B,A,C,D] and then [B,A,C,D]. Both branches need getRows to return a
				// modifiable list.
				if (newIndex > oldIndex) {
					ptyDataList.add(newIndex, tempData);
					ptyDataList.remove(oldIndex);
				}
				else {
					ptyDataList.remove(oldIndex);
					ptyDataList.add(newIndex, tempData);
				}
				CMTransaction transaction = sqlAccess.newTransaction();
				try {
					transaction.beginWork();
					// Every row is renumbered from 0 in list order, not only the moved one, so the
					// stored positions become a dense sequence.
					for (int i = 0; i < ptyDataList.size(); i++) {
						PtyData ptyData = ptyDataList.get(i);
						ptyData.setPtynums((short) i);
						DataHandler.updRow(ptyData, sqlAccess);
					}
					transaction.commit();
					PropertyTypeTools.updateStamp(sqlAccess);
				}
				catch (Throwable error) {
					transaction.rollBack();
					if (error instanceof ComoException) {
						throw (ComoException) error;
					}
					throw new ComoException("Error while reorder project property type assignment", ErrorType.UNDEFINED,
							error);
				}
			}
		}
	}



	@Override
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

}
