/*
 * Carries out create, update, read, delete and reorder operations for asset property types
 * (BftData) and their assignments to asset types (BfzData rows). Each method opens its own
 * SQLAccess from the cursor factory in try-with-resources, which is closed on return or exception.
 * Create and update first check that no other property type holds the name, then delegate to
 * creator and updater helpers. Reordering rewrites every assignment row of one asset type inside a
 * transaction.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesCreator;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesEraser;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesLoader;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.stream.IntStream;

public class EditPropertiesDataProviderLFC implements IEditPropertiesDataProvider
{
	private CMCursorFactory cursorFactory;
    private Locale locale;

	public EditPropertiesDataProviderLFC(CMCursorFactory cursorFactory, Locale locale)
	{
		this.cursorFactory = cursorFactory;
		this.locale = locale;
	}

	@Override
    public BftKeyObj createAssetPropertyType(final BftData type, final List<BtyKeyObj> assignedTypes, final RightsChecker rightsChecker, final Locale locale) throws ComoException
    {
        BftKeyObj retKey = null;

        try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
        	final BftData nameBftData = new BftData();
        	
        	nameBftData.setBftbezc(type.getBftbezc(), ConditionEnum.Upper);
        	
	        // Tests for any BftData row whose name matches under the Upper condition. On a hit, a
	        // uniqueness violation is thrown before any row is written.
	        if (DataSetUtils.exists(BftData.class).bind(nameBftData).execute(sqlAccess) == true)
	        {
	            throw new ComoException("Field type name '" + type.getBftbezc() + "' is already used.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
	        }
	        
	        final AssetPropertyTypesCreator creator = new AssetPropertyTypesCreator(sqlAccess);
	        final AssetPropertyTypesUpdater updater = new AssetPropertyTypesUpdater(sqlAccess);
	
	        // The type must be created first because assignAssetTypes needs the key it returns.
	        retKey = creator.createPropertyType(type);
	
	        updater.assignAssetTypes(retKey, assignedTypes);
        }

        return retKey;
    }

	@Override
    public void updateAssetPropertyType(final BftData type, final List<BtyKeyObj> assignedTypes, final RightsChecker rightsChecker, final Locale locale) throws ComoException
    {
        try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
	        final AssetPropertyTypesUpdater updater = new AssetPropertyTypesUpdater(sqlAccess);
	
	        final BftData nameBftData = new BftData();
	        
	        nameBftData.setBftbezc(type.getBftbezc(), ConditionEnum.Upper);
	        // The NotEqual key condition leaves the edited record out of the name check, so saving
	        // a type under its unchanged name does not count as a clash.
	        nameBftData.setBftkeyi(type.getBftkeyi(), ConditionEnum.NotEqual);
	        
	        if (DataSetUtils.exists(BftData.class).bind(nameBftData).execute(sqlAccess) == true)
	        {
	            throw new ComoException("Field type name '" + type.getBftbezc() + "' is already used.", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
	        }
	
	        updater.updatePropertyType(type);
	        // Assignments are written against the key built from the submitted record, after the
	        // record itself is updated.
	        updater.assignAssetTypes(type.createKeyObj(), assignedTypes);
        }
    }

	@Override
	public List<BtyKeyObj> getAssignedAssetTypes(BftKeyObj key) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			AssetPropertyTypesLoader loader = new AssetPropertyTypesLoader(sqlAccess);
			
			return loader.getAssignedAssetPropertyTypes(key);
		}
	}

	@Override
    public void deleteAssetPropertyType(BftKeyObj key, RightsChecker rightsChecker) throws ComoException
    {
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
			AssetPropertyTypesEraser eraser = new AssetPropertyTypesEraser(sqlAccess);
			
			eraser.deletePropertyType(key);
		}
    }

	@Override
	public void reorderAssignedType(BtyKeyObj assetType, BftKeyObj key, int newIndex) throws ComoException
	{
		try(SQLAccess sqlAccess = this.cursorFactory.getCursor())
		{
            DataSetSelector selector = new DataSetSelector();
			
            BfzData conditionBfzData = new BfzData();
            
			conditionBfzData.setBfzbtykeyi(assetType.getBtykeyi());
			
			selector.add(conditionBfzData);
			
			// Rows come back in the selector's ordering, and their list positions are later
			// written into bfznums, so this ordering decides the starting sequence.
			selector.addDataSetsOrdering(new BfzData(), new int[] {2} );
			
			List<BfzData> bfzDataList = DataSetTools.getRows(sqlAccess, BfzData.class, selector, new int[0]);

			// Finds the first list position whose row points at the property type being moved. If
			// none matches, the method returns without writing anything.
			OptionalInt indexOpt = IntStream.range(0, bfzDataList.size())
			        .filter(index -> bfzDataList.get(index).getBfzbftkeyi() == key.getBftkeyi())
			        .findFirst();
        
			if (indexOpt.isPresent() == true)
			{
				int oldIndex = indexOpt.getAsInt();
				BfzData tempData = bfzDataList.get(oldIndex);
				
				// A newIndex beyond the list end is clamped to the size, which places the row
				// last.
				if (newIndex > bfzDataList.size())
				{
					newIndex = bfzDataList.size();
				}
				
				// Moving forward, the row is inserted before the element now at newIndex and its
				// old copy is then removed, so it ends at newIndex - 1. For example, [A,B,C] with
				// A moved to 2 gives [A,B,A,C] and then [B,A,C]; with newIndex 3 it ends last as
				// [B,C,A]. Moving back, removal comes first: C moved to 0 gives [A,B] and then
				// [C,A,B].
				if (newIndex > oldIndex)
				{
					bfzDataList.add(newIndex, tempData);
					bfzDataList.remove(oldIndex);
				}
				else
				{
					bfzDataList.remove(oldIndex);
					bfzDataList.add(newIndex, tempData);
				}

				CMTransaction transaction = sqlAccess.newTransaction();

				try
				{
					transaction.beginWork();

					conditionBfzData = new BfzData();
			            
					conditionBfzData.setBfzbtykeyi(assetType.getBtykeyi());

					// All assignment rows of the asset type are deleted and reinserted in the new
					// order within one transaction, so positions form a gap-free run 0, 1, 2 and
					// so on.
					DataSetTools.delRows(sqlAccess, BfzData.class, conditionBfzData);

					for (int i=0; i<bfzDataList.size(); i++)
					{
						BfzData bfzData = bfzDataList.get(i);

						bfzData.setBfznums((short) i);

						DataHandler.insRow(bfzData, sqlAccess, false);
					}
		            
					transaction.commit();

					// The stamp update runs only after the commit has succeeded.
					PropertyTypeTools.updateStamp(sqlAccess);
				}
				catch(Throwable error)
				{
					// Any failure rolls back. A ComoException passes through unchanged, while any
					// other throwable is wrapped with ErrorType.UNDEFINED and kept as the cause.
					transaction.rollBack();
		        
					if (error instanceof ComoException)
					{
						throw (ComoException) error;
					}
					else
					{
						throw new ComoException("Error while reorder asset property type assignment", ErrorType.UNDEFINED, error);
					}
				}
			}
		}
	}
}
