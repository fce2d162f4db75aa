/*
 * Serves the read side of property category maintenance for one hierarchy destination type, which
 * is fixed at construction. Each method takes a fresh SQLAccess from the cursor factory inside
 * try-with-resources, hands it to one loader, and returns the loader's result. Keys and data sets
 * are fetched in separate calls: the key arrays from getAllCategoryKeys and
 * getAllCategoryAssignmentKeys have the element types that getAllCategoryDatas and
 * getAllCategoryAssignmentDatas take.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.types.FieldTypeLoader;
import com.drasalor.lago.lfc.types.GenPropTypeAssignmentsloader;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

public class PropertyCategoryDataProvider implements IPropertyCategoryDataProvider
{
	private final CMCursorFactory cursorFactory;
	/**
	 * Used only by the two key lookups; the property-type methods at the end do not filter by it.
	 */
	private final HirDestinationTypeEnum destinationType;

	public PropertyCategoryDataProvider(final CMCursorFactory cursorFactory, final HirDestinationTypeEnum destinationType)
	{
		this.cursorFactory = cursorFactory;
		this.destinationType = destinationType;
	}

	@Override
	public HirData[] getAllCategoryDatas(final HirKeyObj[] keys) throws ComoException
	{
		// The cursor is closed when the block exits, on a normal return or a ComoException, so no
		// connection outlives a call.
		try (final SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			final DataSetLoader datasetLoader = new DataSetLoader(sqlAcc);
			// loadSorted receives the caller's keys unchanged.
			return datasetLoader.loadSorted(keys, HirData.class);
		}
	}

	@Override
	public HirKeyObj[] getAllCategoryKeys(final KtyKeyObj ktyKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			SortItemData[] sortData = null;
			HirKeyObj[] retKeys = null;

			// One SortItemData with field 3 is the only sort criterion handed to the loader.
			sortData = new SortItemData[1];
			sortData[0] = new SortItemData();
			sortData[0].setField((short) 3);

			final HirLoader hirLoader = new HirLoader(sqlAcc);
			// ktyKey must be non-null because getKtykeyi is called on it; the lookup is limited to
			// MASTER_CATTYPE hierarchies with this provider's destination type.
			retKeys = hirLoader.getAllKeysForDest(HirMasterTypeEnum.MASTER_CATTYPE, ktyKey.getKtykeyi(), destinationType, new int[]
			{ 0 }, sortData);
			return retKeys;
		}
	}

	@Override
	public OhzData[] getAllCategoryAssignmentDatas(final OhzKeyObj[] keys) throws ComoException
	{
		try (final SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			final DataSetLoader datasetLoader = new DataSetLoader(sqlAcc);
			return datasetLoader.loadSorted(keys, OhzData.class);
		}
	}

	@Override
	public OhzKeyObj[] getAllCategoryAssignmentKeys(final KtyKeyObj ktyKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			final OhzLoader ohzLoader = new OhzLoader(sqlAcc);
			// Same master type and destination filter as getAllCategoryKeys, but it returns
			// assignment keys.
			return ohzLoader.getAll(ktyKey.getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE, destinationType);
		}
	}

	@Override
	public FtyData[] getAllArticleTypePropertyTypes(final KtyKeyObj ktykey) throws ComoException
	{
		try (final SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			final FieldTypeLoader loader = new FieldTypeLoader(sqlAcc);
			// Article property types come back as FtyData and ignore destinationType.
			return loader.getFtysForCatType(ktykey);
		}
	}

	@Override
	public PtyData[] getAllElementTypePropertyTypes(final KtyKeyObj ktykey) throws ComoException
	{
		try (final SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			final GenPropTypeAssignmentsloader loader = new GenPropTypeAssignmentsloader(sqlAcc);
			// Element property types come back as PtyData, restricted to the Element generic
			// property owner.
			return loader.getAssignedGenPropTypes(ktykey, GenericPropertyOwnerEnum.Element);
		}
	}

}
