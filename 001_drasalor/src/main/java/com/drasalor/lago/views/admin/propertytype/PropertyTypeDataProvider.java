/*
 * Database-backed implementation of the admin property type operations. Each method opens its own
 * cursor from the factory in try-with-resources, hands it to a loader, updater or modifier, and
 * closes it when the method returns or throws. No cursor or state is kept between calls; the only
 * shared state is the factory and the master accessor. Assignment changes also pass the master
 * data accessor to the helpers that create or remove assignments.
 */
package com.drasalor.lago.views.admin.propertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyTypeLoader;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentEraser;
import com.drasalor.lago.lfc.types.GenPropTypeAssignmentsloader;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.propertycategory.PropertyCategoryModifier;

import java.util.List;
import java.util.Map;

public class PropertyTypeDataProvider implements IAdminPropertyTypeDataProvider {

	protected final CMCursorFactory cursorFactory;
	/**
	 * Passed to the category modifier and the assignment helpers so that they have access to
	 * master data.
	 */
	protected final IMasterAccessor masterAccessor;

	public PropertyTypeDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
	}

	@Override
	public FtyKeyObj[] getPropTypesForCategory(KtyKeyObj ktykey, int rquCategoryKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyTypeLoader loader = new PropertyTypeLoader(sqlAcc);
			return loader.getPropTypesForCategory(ktykey, rquCategoryKey);
		}
	}

	@Override
	public void deletePropertyCategory(HirKeyObj propertyCategoryKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyCategoryModifier erazor = new PropertyCategoryModifier(sqlAcc, masterAccessor);
			erazor.deletePropertyCategory(propertyCategoryKey);
		}
	}

	@Override
	public String mayDeletePropertyCategory(HirKeyObj propertyCategoryKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyCategoryModifier modifier = new PropertyCategoryModifier(sqlAcc, masterAccessor);
			// Returns the modifier's text unchanged. The view treats empty text as permission to
			// delete.
			return modifier.mayDeletePropertyCategory(propertyCategoryKey);
		}
	}

	@Override
	public int getNumberOfPropertyTypeAssignments(PtyKeyObj entryKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			GenPropTypeAssignmentsloader loader = new GenPropTypeAssignmentsloader(sqlAcc);
			// The count is the size of the loaded assignment list, so every assignment row is
			// loaded just to be counted.
			List<PozData> assignments = loader.getGenPropTypeAssignments(entryKey);
			return assignments.size();
		}
	}

	@Override
	public int getNumberOfProperties(PtyKeyObj entryKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			GenPropTypeAssignmentsloader loader = new GenPropTypeAssignmentsloader(sqlAcc);
			return loader.getNumberOfProperties(entryKey);
		}
	}

	@Override
	public void assignPropertiesToAty(List<PtyKeyObj> selectedPropertyTypesKeys, AtyKeyObj atyKey, boolean assign)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// All keys are handled on one cursor, in list order. An empty list does nothing.
			for (PtyKeyObj pty : selectedPropertyTypesKeys) {
				PozData poz = new PozData();
				poz.setPozptykeyi(pty.getPtykeyi());
				poz.setPozobjkeyi(atyKey.getAtykeyi());
				// Rows are marked with the article type master type. The article type key is
				// stored where SortPropertyTypeAssignmentsDialog stores an element type key.
				poz.setPozmtys(GenericPropertyMasterEnum.ArticleType.value);
				// New assignments get order number -1 rather than a position in the sort order.
				poz.setPoznums((short) -1);
				if (assign) {
					GenericPropertyTypeAssignmentCreator.createPropertyAssignment(sqlAcc, poz,
							masterAccessor.getMasterDataAccessor());
				} else {
					// Removal needs only the key built from the same row, so the order number
					// plays no part there.
					GenericPropertyTypeAssignmentEraser.deletePropertyAssignment(sqlAcc, poz.createKeyObj(),
							masterAccessor.getMasterDataAccessor());
				}

			}
		}
	}

	@Override
	public int getNumberOfPropertyTypeAssignments(FtyKeyObj entryKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyTypeLoader loader = new PropertyTypeLoader(sqlAcc);
			// As with the other overload, the count is taken from the loaded list, here from the
			// property type loader.
			List<FazData> assignments = loader.getPropTypeAssignments(entryKey);
			return assignments.size();
		}
	}

	@Override
	public int getNumberOfProperties(List<FtyKeyObj> entryKey, List<AtyKeyObj> artTypeList) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyLoader loader = new PropertyLoader(sqlAcc);
			// Both key lists are passed unchanged to the property loader, which does the counting.
			return loader.getNumberOfProperties(entryKey, artTypeList);
		}
	}

	@Override
	public List<FazData> getPropertyTypeAssignments(FtyKeyObj fty) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyTypeLoader loader = new PropertyTypeLoader(sqlAcc);
			List<FazData> assignments = loader.getPropTypeAssignments(fty);
			return assignments;
		}
	}

	@Override
	public void assignArtPropertiesToAty(List<FtyKeyObj> selectedPropertyTypesKeys, AtyKeyObj atyKey, boolean assign)
			throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// One updater is created for the whole list and reused for each property type.
			ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, masterAccessor.getMasterDataAccessor());
			for (FtyKeyObj fty : selectedPropertyTypesKeys) {
				if (assign) {
					// The true flag is passed to every assignment made through this method.
					updater.assignPropertyType(atyKey, fty, true);
				} else {
					// Removal is addressed by the combined article type and property type key.
					FazAtyFtyKeyObj pleaseDeleteMe = new FazAtyFtyKeyObj(atyKey.getAtykeyi(), fty.getFtykeyi());
					updater.unassignPropertyType(pleaseDeleteMe, masterAccessor.getMasterDataAccessor());
				}
			}
		}
	}

	@Override
	public Map<FazData, FtyData> getPropertyTypeAssignments(AtyKeyObj aty) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Uses the loader's static method on the open cursor; the map comes straight from the
			// loader.
			return PropertyTypeLoader.getPropertyTypeAssignments(sqlAcc, aty);
		}
	}

	@Override
	public int getNumberOfProperties(List<FtyKeyObj> ftyKeyList) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyLoader loader = new PropertyLoader(sqlAcc);
			// Counts over the property type keys alone, with no article type filter.
			return loader.getNumberOfProperties(ftyKeyList);
		}
	}

}
