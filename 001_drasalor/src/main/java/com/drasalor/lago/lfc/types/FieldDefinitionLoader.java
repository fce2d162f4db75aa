package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.List;

/**
 * This class contains methods for retrieving field definitions keys ( {@link FdfKeyObj})
 *
 */
public class FieldDefinitionLoader {

	/**
	 * Set only in the constructor and used by every query.
	 */
	private SQLAccess sqlAcc;

	/**
	 * Shared by the three loaders that take a catalog type key.
	 */
	private static final String ERROR_MESSAGE = "The catalog type key must not be null and must have a non-zero Ktykeyi value.";
	private static final String SQL_CONDITION_AND_FDFMTYS= " AND fdfmtys = ";

	/**
	 * 
	 * @param sqlAcc - the Sql access obj
	 */
	public FieldDefinitionLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Get the field definitions for a master key and master type.
	 * @param fdfMasterKey - the master key
	 * @param fdfMasterType - the master type
	 * @return the field definitions array
	 */
	public FdfData[] getFieldDefsKeys(int fdfMasterKey, short fdfMasterType) throws ComoException
	{
		String sqlQueryCmd = null;
		Query<FdfData> query = null;
		
		//build the queries
		sqlQueryCmd = "SELECT %A FROM fdf WHERE fdfobjkeyi = :1 "
				+ " AND fdfmtys = :2";
		query = new Query<FdfData>(sqlQueryCmd, FdfData.class, sqlAcc);
		

		//set the params on the queries
		query.bind(0, fdfMasterKey); // set the master key
		query.bind(1, fdfMasterType);// set the master type
		List<FdfData> result= query.list();

		return result.toArray(new FdfData[result.size()]);
	}
	

	/**
	 * Get the field defkeys full table filtered by the fdfmtys field 
	 * @param fdfMasterType - the master type
	 * @return the field definitions
	 */
	public FdfData[] getFdfKeysForMasterType(short fdfMasterType) throws ComoException
	{
		String sqlQueryCmd = null;
		Query<FdfData> query = null;
		
		//build the queries
		sqlQueryCmd = "SELECT %A FROM fdf WHERE fdfmtys = :1";
		query = new Query<FdfData>(sqlQueryCmd, FdfData.class, sqlAcc);
		
		//set the params on the queries
		query.bind(0, fdfMasterType);// set the master type
		List<FdfData> result= query.list();

		return result.toArray(new FdfData[result.size()]);
	}	

	/**
	 * Retrieve field definitions for the article types of a catalog type.<br/>
	 * 
	 * @param catTypeKey - the catalog type key
	 * @return A FdfData[] array
	 * @throws ComoException 	 */
	public FdfData[] getArticleTypesFieldDefKeys(KtyKeyObj catTypeKey) throws ComoException {
		// A zero key is rejected here with IllegalArgumentException, before the SafeGuard in
		// getTypesFieldDefsImpl is reached.
		if (catTypeKey == null || catTypeKey.getKtykeyi() == 0) throw new IllegalArgumentException(ERROR_MESSAGE);
		return getTypesFieldDefsImpl(catTypeKey.getKtykeyi(), FieldMasterTypeEnum.MASTER_ARTTYPE);
	}

	/** 
	 * Retrieve field definitions for the element types of a catalog type.<br/>
	 * 
	 * @param catTypeKey - the catalog type key
	 * @return A FdfData[] array
	 * @throws ComoException 	 */
	public FdfData[] getElementTypesFieldDefKeys(KtyKeyObj catTypeKey) throws ComoException {
		if (catTypeKey == null || catTypeKey.getKtykeyi() == 0) throw new IllegalArgumentException(ERROR_MESSAGE);
		return getTypesFieldDefsImpl(catTypeKey.getKtykeyi(), FieldMasterTypeEnum.MASTER_ELETYPE);
	}

	/** 
	 * Retrieve field definitions for a catalog type.<br/>
	 * 
	 * @param catTypeKey - the catalog type key
	 * @return A FdfData[] array
	 * @throws ComoException 	 */
	public FdfData[] getCatalogTypesFieldDefKeys(KtyKeyObj catTypeKey) throws ComoException {
		if (catTypeKey == null || catTypeKey.getKtykeyi() == 0) throw new IllegalArgumentException(ERROR_MESSAGE);
		return getTypesFieldDefsImpl(catTypeKey.getKtykeyi(), FieldMasterTypeEnum.MASTER_CATTYPE);
	}

	/** 
	 * Retrieve field definitions for a media type.<br/>
	 * 
	 * @param mediaTypeKey - the media type key
	 * @return A FdfData[] array
	 * @throws ComoException 	 */
	public FdfData[] getMediaTypesFieldDefKeys(BtyKeyObj mediaTypeKey) throws ComoException {
		if (mediaTypeKey == null || mediaTypeKey.getBtykeyi() == 0) throw new IllegalArgumentException("The catalog type key must not be null and must have a non-zero Btykeyi value.");
		return getTypesFieldDefsImpl(mediaTypeKey.getBtykeyi(), FieldMasterTypeEnum.MASTER_PICTTYPE);
	}


	/**
	 * For article and element types, typeKey is the catalog type key, and the type rows are found
	 * through a join on aty or ety. For catalog and media types, typeKey is the object key itself.
	 * Only typeKey is bound; the master type value is written into the SQL text.
	 */
	private FdfData[] getTypesFieldDefsImpl(int typeKey, FieldMasterTypeEnum type) throws ComoException {
		SafeGuard.isTrue(typeKey != 0, "The type key is 0");
		String sqlQueryCmd = null;
		Query<FdfData> query = null;
		//build the queries
		if (type==FieldMasterTypeEnum.MASTER_ARTTYPE){
			// Ordering by fdfobjkeyi keeps the definitions of one type together when a catalog
			// type has several article types.
			sqlQueryCmd = "SELECT %A FROM fdf, aty WHERE fdfobjkeyi = atykeyi AND fdfmtys = "
					+ FieldMasterTypeEnum.MASTER_ARTTYPE.value + " AND atyktykeyi = :1 ORDER BY fdfobjkeyi";
		}else if (type==FieldMasterTypeEnum.MASTER_ELETYPE){
			sqlQueryCmd = "SELECT %A FROM fdf, ety WHERE fdfobjkeyi = etykeyi AND fdfmtys = "
					+ FieldMasterTypeEnum.MASTER_ELETYPE.value + " AND etyktykeyi = :1 ORDER BY fdfobjkeyi";
		}else  if (type==FieldMasterTypeEnum.MASTER_CATTYPE){
			
			sqlQueryCmd = "SELECT %A FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = "
					+ FieldMasterTypeEnum.MASTER_CATTYPE.value + " ORDER BY fdfobjkeyi";
		} else  if (type==FieldMasterTypeEnum.MASTER_PICTTYPE){
			
			sqlQueryCmd = "SELECT %A FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = "
					+ FieldMasterTypeEnum.MASTER_PICTTYPE.value + " ORDER BY fdfobjkeyi";
		}
		query = new Query<FdfData>(sqlQueryCmd, FdfData.class, sqlAcc);
		
		//set the params on the queries
		query.bind(0, typeKey);
		List<FdfData> result= query.list();
		return result.toArray(new FdfData[result.size()]);
	}

	/**
	 * Get the fdf of type MASTER_PROPTYPE for the property types passed as param 
	 * @param ftyKeys - the fty master keys
	 * @return the field definitions
	 */
	public FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) throws ComoException
	{
		SafeGuard.notNull(ftyKeys, "Property types must be not null");
		// An empty key array returns an empty result without running a query, so no bare IN with
		// nothing after it is built.
		if (ftyKeys.length == 0) return new FdfData[0];
		//collect the field definitions of the given property types
		StringBuilder sqlQueryCmd = new StringBuilder("SELECT %A FROM fdf WHERE fdfmtys = :1 AND (fdfobjkeyi IN ");
		//compose typekeys to long string
		IntArray keys = new IntArray();
		for(FtyKeyObj ftyKey : ftyKeys)
		{
			// Keys are added in array order. Duplicates are passed on as given.
			keys.add(ftyKey.getFtykeyi());
		}
		String[] inClauses = SqlTools.getInClauses(keys);
		// add the 'IN' clause
		for (int i = 0; i < inClauses.length; i++)
		{
			if (i > 0)
			{
				sqlQueryCmd.append(" OR fdfobjkeyi IN ");
			}
			sqlQueryCmd.append(inClauses[i]);
		}
		sqlQueryCmd.append(")");
		Query<FdfData> query = new Query<FdfData>(sqlQueryCmd.toString(), FdfData.class, sqlAcc);
		//set the params on the query
		query.bind(0, FieldMasterTypeEnum.MASTER_PROPTYPE.value);
		List<FdfData> result = query.list();
		return result.toArray(new FdfData[0]);
	}
	
	/**
	 * Load field definitions from database table fdf with  {@link FdfKeyObj}[] keys, sorted.
	 * 
	 * @return the field definitions, or null if nothing was loaded
	 */
	public FdfData[] getFdfs(FdfKeyObj[] fdfKeys) throws ComoException
	{
		SafeGuard.notNull(fdfKeys, "Field definition keys must not be null");
		
		DataSetLoader daoClientService = new DataSetLoader(sqlAcc);
		FdfData[] fdfDatas = null;
		DataSet[] datas = null;
		
		datas = daoClientService.loadSorted(fdfKeys);
		
		// Both a null and an empty load give null, never an empty array.
		if (datas != null && datas.length > 0)
		{
			fdfDatas = ArrayTools.cast(datas, new FdfData[datas.length]);		
		}
	
		return fdfDatas;
	}

}
