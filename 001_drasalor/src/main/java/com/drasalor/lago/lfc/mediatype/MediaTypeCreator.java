package com.drasalor.lago.lfc.mediatype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

/**
 * Saves a new or updates an existing media type.
 */

public class MediaTypeCreator
{
	SQLAccess sqlAcc;
	private BtyData storedMediaType;
	private BtyData input;
	private FdfData[] userfields;
	
	/**
	 * Constructs the MediaTypeCreator
	 * @param sqlAcc
	 * @param type
	 * @param userfields - may be null, then no user fields are created
	 */
	public MediaTypeCreator(SQLAccess sqlAcc, BtyData type, FdfData[] userfields)
	{
		SafeGuard.notNull(type,"Parameter may not be null");
		this.sqlAcc=sqlAcc;
		this.userfields = userfields;
		// Null becomes an empty array, so update and insert loop over nothing instead of failing.
		if (userfields==null){
			this.userfields = new FdfData[0];
		}
		this.input=type;
	}
	
	/**
	 * Constructs a MediaTypeCreator instance
	 * @param sqlAcc {@code SQLAccess}
	 * @param type {@link BtyData} to modify or create
	 */
	public MediaTypeCreator(SQLAccess sqlAcc, BtyData type)
	{
		SafeGuard.notNull(type,"Parameter may not be null");
		this.sqlAcc=sqlAcc;
		this.input=type;
		// Ten default definitions for the picture master type, with column names bldvf1c to
		// bldvf10c, each with its label marked editable.
		this.userfields = new FdfData[10];
		for (int i=0;i<userfields.length;i++){
			final FdfData fdfData = new FdfData();
			userfields[i]=fdfData;
			fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
			fdfData.setFdffldc("bldvf"+(i+1)+"c");
			int flags = FlagTools.setFlag(0, LagoFieldFlags.EDITABLE.value);
			fdfData.setFdfflgi(flags);//set label to editable
		}
	}
	
	/**
	 * Constructs a MediaTypeCreator instance
	 * @param sqlAcc
	 * @param typeKey {@code BtyKeyObj} of element to load and modify
	 * @throws ComoException
	 */
	public MediaTypeCreator(SQLAccess sqlAcc, BtyKeyObj typeKey) throws ComoException
	{
		SafeGuard.notNull(typeKey,"Parameter may not be null");
		this.sqlAcc=sqlAcc;
		final DataSetLoader loader = new DataSetLoader(this.sqlAcc);
		this.input=(BtyData)loader.load(typeKey);
		// A key that matches no row is reported as a database error, so input is never left null.
		if (this.input==null){//Found nothing
			throw new ComoException("Asset type can not be found in the database.",ErrorType.DATABASE_NO_RESULTSET);
		}
		//Create field definitions with default content
		this.userfields = new FdfData[10];
		for (int i=0;i<userfields.length;i++){
			final FdfData fdfData = new FdfData();
			userfields[i]=fdfData;
			fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
			fdfData.setFdffldc("bldvf"+(i+1)+"c");
		}
	}
	
	
	/**
	 * Updates the mediatype and its user fields.
	 * @throws ComoException
	 */
	public void update() throws ComoException
	{
		// Update needs an existing key; a new type has to go through insert, which allocates one.
		SafeGuard.isTrue(input.getBtykeyi() >0,"Can't update a bty dataset with btykeyi <= 0 ");
		boolean bOpenedTransaction=false;
		try
		{
			this.storedMediaType = input;
			// Only a transaction opened here is committed or rolled back here; an outer
			// transaction stays under the caller's control.
			if(!sqlAcc.isInTransaction()){
				sqlAcc.beginWork();
				bOpenedTransaction=true;
			}
			DataHandler.updRow(this.storedMediaType, sqlAcc);
			for(final FdfData field : userfields){
				DataHandler.saveRow(field, sqlAcc);
			}
			MediaTypeTools.updateStamp(sqlAcc);
			if(bOpenedTransaction)
			{
				// Cleared before commit so that a failing commit does not also trigger a rollback
				// in the catch block.
				bOpenedTransaction=false;
				sqlAcc.commit();
			}
		}
		catch(ComoException e)
		{
			if(bOpenedTransaction){
				try{
					// A rollback failure is swallowed so the original exception reaches the
					// caller.
					sqlAcc.rollBack();
				}
				catch(Exception ex){
					//ignore
				}
			}
			// After a failed save getStoredKey must not be called, since it dereferences this
			// field.
			storedMediaType=null;
			throw e;
		}
	}

	/**
	 * Inserts the media type, user fields and stamp
	 * @throws ComoException
	 */
	public void insert() throws ComoException
	{
		boolean bOpenedTransaction=false;
		try
		{
			this.storedMediaType = input;
			if(!sqlAcc.isInTransaction()){
				sqlAcc.beginWork();
				bOpenedTransaction=true;
			}
			// The name check runs inside the transaction and before any insert, so a duplicate
			// name writes nothing.
			if (!checkNameUnique()){
				throw new ComoException("This name already exists",ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			DataHandler.insRow(this.storedMediaType, sqlAcc, true);//allocate free key
			for(final FdfData field : userfields){
				// Each field is linked to the key the insert above assigned to the media type.
				field.setFdfobjkeyi(getStoredKey().getBtykeyi());//set key of new media type
				field.setFdfmtys(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
				DataHandler.insRow(field, sqlAcc,false);//don't allocate key, use assigned key
			}
			MediaTypeTools.updateStamp(sqlAcc);
			if(bOpenedTransaction)
			{
				bOpenedTransaction=false;
				sqlAcc.commit();
			}
		}
		catch(ComoException e)
		{
			if(bOpenedTransaction){
				try{
					sqlAcc.rollBack();
				}
				catch(Exception ex){
					//ignore
				}
			}
			storedMediaType=null;
			throw e;
		}

	}
	
	/**
	 * Checks if the mediatype name is unique
	 * @return True if the mediatype name is not yet in the database
	 * @throws ComoException
	 */
	private boolean checkNameUnique() throws ComoException
	{
		int count = 0;
		final String sql = "SELECT COUNT(BTYBEZC) " +
			"FROM BTY " +
			"WHERE "+sqlAcc.getDb().getUpperFunc()+"(BTYBEZC)="+sqlAcc.getDb().getUpperFunc()+"(:1)";

		sqlAcc.compile(sql);
		sqlAcc.bind(0, this.input.getBtybezc());
		sqlAcc.execute();

		// If no row is fetched, count stays 0 and the name counts as unique.
		if (sqlAcc.fetch())
		{
			count = sqlAcc.getLongValue(0);
			sqlAcc.endSelect();
		}

		return count == 0;
	}

	public BtyKeyObj getStoredKey()
	{
		// Only valid after a successful update or insert; before that storedMediaType is null.
		return this.storedMediaType.createKeyObj();
	}

	/**
	 * Saves definitions for non-null, non-unused fields under mediaTypeKey, in whatever
	 * transaction the caller holds. A null array skips the stamp update; an array with no saved
	 * field still updates it.
	 */
	public void saveUserFields(BtyKeyObj mediaTypeKey, ILagoField[] lagoFields) throws ComoException
	{
		FdfData fdfData = null;

		if (lagoFields != null)
		{
			for (ILagoField lagoField : lagoFields)
			{
				if(lagoField != null && lagoField.getType() != FieldTypesEnum.FIELDTYPE_UNUSED)
				{
					// Every field passed in must extend AbstractLagoField.
					fdfData = ((AbstractLagoField)lagoField).toFieldDefinition();
					
					fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
					fdfData.setFdfobjkeyi(mediaTypeKey.getBtykeyi());
					
					DataHandler.saveRow(fdfData, sqlAcc);
				}
			}
			MediaTypeTools.updateStamp(sqlAcc);
		}
	}
}
