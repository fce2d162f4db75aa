package com.drasalor.lago.lfc.mediatype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

/**
 * Erasor (Anti-creator) for {@code BtyData}
 */
public class MediaTypeErasor
{
	private MediaTypeErasor()
	{
		super();
	}
	
	/**
	 * Returns a row only while some bld row still refers to this media type; any fetched row
	 * blocks deletion.
	 */
	private static final String CHECK_DEL =
			"SELECT btykeyi" +
			" FROM bty" +
			" WHERE btykeyi = :1" +
			" AND EXISTS" +
			" ( SELECT 1" +
			" FROM bld" +
			" WHERE bldbtykeyi = bty.btykeyi" +
			" )";
	
	/**
	 * Order matters: rows that refer to the media type are removed first, child types are detached
	 * by setting their parent key to 0, and the bty row goes last. Every command binds the media
	 * type key as :1.
	 */
	private static final SqlBatch.Cmd[] removeMediaTypeDefs = new SqlBatch.Cmd[]{
			new SqlBatch.Cmd("DELETE /*+ INDEX(bkz pk_bkz) */ FROM bkz WHERE bkzbtykeyi = :1", "bkz"),
			new SqlBatch.Cmd("DELETE /*+ INDEX(bfm bfmbtykeyi_FK) */ FROM bfm WHERE bfmbtykeyi = :1", "bfm"),
			new SqlBatch.Cmd("DELETE /*+ INDEX(imj imjbtykeyi_FK) */ FROM imj WHERE imjbtykeyi = :1", "imj"),
			new SqlBatch.Cmd("DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = "+FieldMasterTypeEnum.MASTER_PICTTYPE.value, "fdf"),
			new SqlBatch.Cmd("DELETE /*+ INDEX(obz obz_i2) */ FROM obz WHERE obzobjkeyi = :1 AND obztyps = "+ObjectUserAssignmentEnum.MediaType.value+" AND obzvarkeyi = 0", "obz"),
			new SqlBatch.Cmd("DELETE /*+ INDEX(rbz rbzbtykeyi_FK) */ FROM rbz WHERE rbzbtykeyi = :1", "rbz"),
			new SqlBatch.Cmd("UPDATE /*+ INDEX(bty btybtykeyi_FK) */ bty SET btybtykeyi = 0 WHERE btybtykeyi = :1", "update bty"),
			new SqlBatch.Cmd("DELETE FROM bty WHERE btykeyi = :1", "bty")
		};
	
	/**
	 * Deletes a media type.
	 * @param sqlAcc the database connection
	 * @param btyKey the key of the media type to be removed
	 * @throws ComoException if there are still assets that have the mediatype or when a database error occurs.
	 */
	public static void delete(SQLAccess sqlAcc, BtyKeyObj btyKey) throws ComoException
	{
		// Deletion is refused while assets still use the type, before any row is touched.
		if(!mayDelete(sqlAcc,btyKey)){
			throw new ComoException("Assets of this asset type exist, deletion not allowed",
				ErrorType.CANNOT_DELETE_USED);
		}
		SqlBatch batch = new SqlBatch(removeMediaTypeDefs);
		SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete asset type ");
		processor.execute(sqlAcc, btyKey.getBtykeyi());
		
		final StampTools stampTools = new StampTools(sqlAcc);
		// Set only after the whole batch ran without an exception.
		stampTools.setStamp(StampTools.STAMP_TYPES);
	}

	/**
	 * Checks if a media type may be deleted.
	 * @param sqlAcc the open database connection
	 * @param btyKey the key of the media type to be deleted
	 * @return {@code true} if the btykeyi in {@code btyKey} may be deleted, {@code false} otherwise
	 * @throws ComoException if a database error occurs
	 */
	public static boolean mayDelete(final SQLAccess sqlAcc, final BtyKeyObj btyKey) throws ComoException
	{
		if(sqlAcc == null)
		{
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if(btyKey == null)
		{
			throw new IllegalArgumentException("btyKey must not be null");
		}
		try
		{
			sqlAcc.compile(CHECK_DEL);
			sqlAcc.bind(0, btyKey.getBtykeyi());
			sqlAcc.execute();
			if(sqlAcc.fetch())
			{
				return false;
			}
			return true;
		}
		finally
		{
			// Runs on every path, including exceptions, so the select is always ended.
			sqlAcc.endSelect();
		}
	}

	/**
	 * Resets the type specific user fields to empty values.
	 * @param sqlAcc the open database connection
	 * @param btyKey the key of the media type whose user fields are to be reset
	 * @throws ComoException if a database error occurs
	 */
	public static void resetUserFields(SQLAccess sqlAcc, BtyKeyObj btyKey, ILagoField[] userFields)
		throws ComoException
	{
		if(sqlAcc == null)
		{
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if(btyKey == null)
		{
			throw new IllegalArgumentException("btyKey must not be null");
		}
		if(userFields == null || userFields.length == 0)
		{
			return;
		}
		// One object is reused; only the field name changes per pass, so every matched row is
		// written with the same empty values.
		final FdfData fdfData = new FdfData();
		fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
		fdfData.setFdfobjkeyi(btyKey.getBtykeyi());
		for(int idx = 0; idx < userFields.length; ++idx)
		{
			// Each element must extend AbstractLagoField; a null element fails here.
			fdfData.setFdffldc(((AbstractLagoField)userFields[idx]).getDBFieldName());
			try
			{
				DataHandler.updRow(fdfData, sqlAcc);
			}
			catch(ComoException ex)
			{
				// A field with no definition for this media type is logged and skipped; any other
				// error ends the loop and is rethrown.
				if(ex.getErrorType().equals(ErrorType.DATAHANDLER_UPDROW_NOT_FOUND))
				{
					Logger.APPLICATION.error("Userfield "+((AbstractLagoField)userFields[idx]).getDBFieldName()+" does not exist.", ex);
					//ignore, if the user field does not exist for the current media type, that is OK.
				}
				else
				{
					throw ex;//other exception is real
				}
			}
		}
	}
}
