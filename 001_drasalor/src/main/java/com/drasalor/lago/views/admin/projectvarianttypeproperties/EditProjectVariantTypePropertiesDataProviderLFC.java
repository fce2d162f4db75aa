/*
 * Writes property types owned by a project variant type to the database. Each method opens its own
 * SQL cursor from the factory in try-with-resources, so the cursor is closed whether the call
 * returns or throws. Create, update and delete hand the work to the generic property type creator,
 * updater or eraser. Reordering is done here: it loads every row of the owner, moves one row in
 * memory, and rewrites the position of each row in a single transaction.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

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

public class EditProjectVariantTypePropertiesDataProviderLFC implements IEditProjectVariantTypePropertiesDataProvider {
	
	private CMCursorFactory cursorFactory;
	private Locale locale;
	
	public EditProjectVariantTypePropertiesDataProviderLFC( CMCursorFactory cursorFactory,
			Locale locale ) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
	}

	@Override
	public PtyKeyObj createProjectVariantTypePropertyType( PtyData type, RightsChecker rightsChecker,
			Locale locale ) throws ComoException {
		
		PtyKeyObj retKey = null;
		try ( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			GenericPropertyTypeCreator creator = new GenericPropertyTypeCreator( sqlAccess );
			retKey = creator.createPropertyType( type );
		}
		return retKey;
	}

	@Override
	public void updateProjectVariantTypePropertyType( PtyData type, RightsChecker rightsChecker, Locale locale )
			throws ComoException {

		try ( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater( sqlAccess );
			// The stored row is read first so that the updater receives both the new values and
			// the old ones.
			PtyData oldData = DataSetTools.getRow( sqlAccess, type.createKeyObj() );
			updater.updatePropertyType( type, oldData );
		}
	}

	@Override
	public void deleteProjectVariantTypePropertyType ( PtyKeyObj key, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor ) throws ComoException {
		
		try ( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			GenericPropertyTypeEraser.deleteGenericProperty( sqlAccess , key, masterDataAccessor );
		}
	}
	
	@Override
	public void reorderAssignedType ( KtyKeyObj projectType , PtyKeyObj key,
			int newIndex ) throws ComoException {
		
		try ( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			
			DataSetSelector selector = new DataSetSelector();
			
			PtyData conditionPtyData = new PtyData();
			conditionPtyData.setPtyktykeyi ( projectType.getKtykeyi() );
			// Rows are matched on both the owner key and the CatalogVariantType owner kind.
			conditionPtyData.setPtyotys ( GenericPropertyOwnerEnum.CatalogVariantType.value );
			
			selector.add( conditionPtyData );
			
			selector.addDataSetsOrdering( new PtyData() , new int[] {
				14
			} );
			
			List<PtyData> ptyDataList = DataSetTools.getRows( sqlAccess, PtyData.class, selector );
			
			OptionalInt indexOpt = IntStream.range( 0, ptyDataList.size() )
					.filter( i -> ptyDataList.get( i ).getPtykeyi() == key.getPtykeyi() )
					.findFirst();
			
			// If the key is not among the loaded rows, the method returns without writing
			// anything.
			if ( indexOpt.isPresent() ) {
				int oldIndex = indexOpt.getAsInt();
				PtyData tempData = ptyDataList.get( oldIndex );

				// An index above the list size is clamped to the end. A negative index is not
				// clamped, and the list call throws before any write happens.
				if ( newIndex > ptyDataList.size() )
					newIndex = ptyDataList.size();

				// When moving down, the row is inserted first and its old slot, still at oldIndex,
				// is removed afterwards. The row therefore lands just before the item that held
				// newIndex: in [A,B,C,D], moving B to 3 gives [A,B,C,B,D] and then [A,C,B,D]. When
				// moving up, removing first keeps newIndex exact: moving C to 0 gives [C,A,B,D].
				if ( newIndex > oldIndex ) {
					ptyDataList.add( newIndex , tempData );
					ptyDataList.remove( oldIndex );
				} else {
					ptyDataList.remove( oldIndex );
					ptyDataList.add( newIndex , tempData );
				}

				CMTransaction transaction = sqlAccess.newTransaction();
				try {
					transaction.beginWork();
					
					// Every row is renumbered 0 to n-1 by its list position, not just the moved
					// one, which clears any gaps or duplicates in the stored numbers. The short
					// cast wraps once there are more than 32767 rows.
					for ( int i = 0; i < ptyDataList.size(); i++ ) {
						PtyData ptyData = ptyDataList.get( i );
						ptyData.setPtynums( (short)i );
						DataHandler.updRow( ptyData , sqlAccess );
					}
					
					transaction.commit();
					
					// The stamp is refreshed only after the commit succeeds.
					PropertyTypeTools.updateStamp( sqlAccess );
					
				} catch ( Throwable error ) {
					// Any failure rolls back the row updates. A ComoException is rethrown as it
					// is, and any other throwable is wrapped in one.
					transaction.rollBack();
					if ( error instanceof ComoException )
						throw (ComoException)error;
					throw new ComoException( "Error while reorder project variant type property type assignment" , ErrorType.UNDEFINED,
							error );
				}
			}
		}
	}

	@Override
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

}
