/*
 * Builds a new catalog variant inside one database transaction. It inserts the variant row, copies
 * the master-catalog shop rows of a given source variant and inserts or updates any schedules.
 * When asked, it also copies the documents, pages, files, elements, work objects, work flow steps,
 * organizational assignments and page elements of the catalog's standard variant.
 * addCatalogVariant fills refDate, the key maps and the file key list, which the private copy
 * methods then read. Copied rows are pointed at the new variant key, and most tables fall back to
 * an update when the insert hits a uniqueness violation.
 */
package com.drasalor.lago.lfc.catalogvariant.creator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

public class CatalogVariantCreator
{
	private SQLAccess sqlAcc;

	private KavData newVariantData;
 	private KvtKeyObj targetVariantKey;
 	private KavKeyObj sourceShopAssignmentsVariantKey;
 	private KplData schedules[];

 	private boolean copyDocumentFiles;
 	private boolean copyDocumentOfStdVar; 	
 	private String lfsUrl;
 	private String lfsUser;
 	private String lfsPasswd;
 	/**
 	 * Current database date, set in initializeNewVariantData and written as load date into copied
 	 * files, documents and page elements.
 	 */
 	private Date refDate;

 	/**
 	 * Old keys of copied document files, collected only when copyDocumentFiles is set. Together
 	 * with dvfKeyMap it drives copyDocFiles.
 	 */
 	private ArrayList<DvfKeyObj> dvfKeyList;
 	private KeyMapper dvfKeyMap;
 	/**
 	 * Maps old work object keys to newly generated ones so copyWfs can re-point work flow steps to
 	 * the copied work objects.
 	 */
 	private KeyMapper wobKeyMap;

 	public CatalogVariantCreator( SQLAccess sqlAcc, KavData newVariantData, 
 			KvtKeyObj targetVariantKey, KavKeyObj sourceShopAssignmentsVariantKey, 
 			KplData schedules[], boolean copyDocumentOfStdVar, boolean copyDocumentFiles, 
 			String lfsUrl, String lfsUser, String lfsPasswd )
 	{
 		this.sqlAcc = sqlAcc;
 		this.newVariantData = newVariantData;
 		this.targetVariantKey = targetVariantKey;
 		this.sourceShopAssignmentsVariantKey = sourceShopAssignmentsVariantKey;
 		this.schedules = schedules;
 		this.copyDocumentOfStdVar = copyDocumentOfStdVar;
 		this.copyDocumentFiles = copyDocumentFiles;
 		this.lfsUrl = lfsUrl;
 		this.lfsUser = lfsUser;
 		this.lfsPasswd = lfsPasswd;
 		
 		this.dvfKeyList = new ArrayList<DvfKeyObj>();
 		this.dvfKeyMap = new KeyMapper();
 		this.wobKeyMap = new KeyMapper();
 	}

 	/**
 	 * The order of steps matters. The variant row is inserted first because every later step reads
 	 * newVariantData.getKavkeyi() as the owner key of the rows it copies.
 	 */
 	public KavData addCatalogVariant() throws ComoException
 	{
		boolean transactionOpened = false;
 		KavData result = null;
 		
 		try
 		{
 			// Start a new transaction, if there isn't already an open one
			transactionOpened = beginTransactionIfNeeded();

			// Get current date from dbase to be used later on
			// by some of the private methods
			initializeNewVariantData();
 	 		
			// Add the new catalog variant data
 	 		DataHandler.insRow( newVariantData, sqlAcc, true );
 	 		result = newVariantData;// Remember to return it as result of the method
 	 		
 			// Add the contents of this catalog variant
 			// 1. Shop
 			copyShop( sourceShopAssignmentsVariantKey ); 			

 			// 2. Schedules
 			addSchedulesIfPresent();
 			
 			// 3. Documents and translations must be copied
 			copyDocumentsIfRequired();
			
			// Commit the current transaction, if initiated here
			if ( transactionOpened )
			{
				sqlAcc.commit();        
			}

			return result;
 		}
 		catch( Exception e )
 		{
			handleTransactionRollback( transactionOpened );
			throw createComoException( e );
 		}
 	}

	private boolean beginTransactionIfNeeded() throws ComoException
	{
		if ( !sqlAcc.isInTransaction() )
		{
			sqlAcc.beginWork();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Requires targetVariantKey and sourceShopAssignmentsVariantKey to be non-null. The new
	 * variant points back to the shop assignment source variant through kavkavkeyi.
	 */
	private void initializeNewVariantData() throws ComoException
	{
		refDate = sqlAcc.getCurrentDate();
		newVariantData.setKavkeyi( 0 );
		newVariantData.setKavkvtkeyi( targetVariantKey.getKvtkeyi() );
		newVariantData.setKavkavkeyi( sourceShopAssignmentsVariantKey.getKavkeyi() );
	}

	private void addSchedulesIfPresent() throws ComoException
	{
		if ( ( schedules != null ) && ( schedules.length > 0 ) )
		{
			addSchedules( schedules );
		}
	}

	/**
	 * copyDvf fills dvfKeyList only when copyDocumentFiles is set. So files are copied only when
	 * both flags are true and at least one document file row was copied.
	 */
	private void copyDocumentsIfRequired() throws ComoException
	{
		if ( copyDocumentOfStdVar )
		{
			copyDocOfStdVar();

			if ( copyDocumentFiles )
			{
				if ( dvfKeyList != null && !dvfKeyList.isEmpty() )
				{
					copyDocFiles();
				}
			}
		}
	}

	/**
	 * A rollback failure is logged, not thrown, so the original exception from addCatalogVariant
	 * is the one that reaches the caller.
	 */
	private void handleTransactionRollback( boolean transactionOpened )
	{
		if ( transactionOpened )
		{
			try
			{
				sqlAcc.rollBack();
			} catch ( Exception e )
			{
				Logger.APPLICATION.error( "Error while rolling back transaction", e );
			}
		}
	}

	/**
	 * A ComoException passes through unchanged. Any other exception is wrapped as an internal
	 * services error with the original as cause.
	 */
	private ComoException createComoException( Exception e )
	{
		if ( e instanceof ComoException )
		{
			return (ComoException) e;
		}

		return new ComoException( 
				"Error while creating catalog variant",
				ErrorType.SERVICES_INTERNAL_ERROR,
				e );
	}

	/**
	 * Each schedule in the caller's array is changed in place to point at the new variant. A
	 * uniqueness violation turns the insert into an update, and any other ComoException
	 * propagates.
	 */
	private void addSchedules( KplData datas[] ) throws ComoException
	{
		if(datas == null || datas.length == 0)
			return;
		int len = datas.length;
		int kavkeyi = newVariantData.getKavkeyi();
		for (int i = 0 ; i < len ; i++) {
			datas[i].setKplkavkeyi( kavkeyi );
			try {
				DataHandler.insRow(datas[i], sqlAcc, false);
			} catch(ComoException error) {
				if(!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
				DataHandler.updRow(datas[i], sqlAcc);
			}
			
		}
	}
	
	/**
	 * Only rows of the source variant whose shomtys equals MASTER_CATALOG are copied. The plain
	 * insert has no update fallback, so a duplicate aborts the whole variant creation.
	 */
	private void copyShop( KavKeyObj sourceShopKey ) throws ComoException
	{
		int shoKavKey = sourceShopKey.getKavkeyi();
		ShoData shoData = new ShoData();		
		StringBuilder where = new StringBuilder( " FROM %T WHERE shovarkeyi = ");
		where.append( shoKavKey );
		where.append( " AND shomtys = " + ShomtysEnum.MASTER_CATALOG.value );
		
		List<AbstractDataSet> listToCopy = getRowToCopy( shoData, where.toString() );
		if(listToCopy == null || listToCopy.isEmpty())
			return;
		
		copyShops(listToCopy);
	}
	
	public List<AbstractDataSet> getRowToCopy( AbstractDataSet dataSet, String fromWhere ) throws ComoException
	{
		List<AbstractDataSet> list = new ArrayList<AbstractDataSet>();
		String command = "SELECT ";
		command += "%I ";
		if(fromWhere != null && fromWhere.length() != 0)
			command += fromWhere;
		else
			command += "FROM %T";
		command = DataHandler.parseSQL( dataSet, command, null, null, false);
		sqlAcc.compile( command );
		sqlAcc.execute();
		while( sqlAcc.fetch() )
		{
			// dataSet serves as the fetch buffer for each row, so each row is cloned before being
			// stored. The result is never null and is empty when no row matches.
			DataHandler.getRow(dataSet, sqlAcc, 0);
			AbstractDataSet cloneSet = dataSet.clone();
			list.add( cloneSet );
		}
		return list;
	}

	private void copyShops( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		ShoData[] datas = listToCopy.toArray( new ShoData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			datas[i].setShovarkeyi( newVariantData.getKavkeyi() );
			DataHandler.insRow(datas[i], sqlAcc, false);
		}
	}

	/**
	 * The standard variant is the one the catalog names in katkavkeyi. If there is none, stdCatVar
	 * stays 0 and every query below filters on key 0.
	 */
	private void copyDocOfStdVar() throws ComoException
	{
		KavKeyObj stdCatVarObj = getStdCatVar();
		int stdCatVar = 0;
		if( stdCatVarObj != null )
			stdCatVar = stdCatVarObj.getKavkeyi();

		DokData dokData = new DokData();
		DpgData dpgData = new DpgData();
		DvfData dvfData = new DvfData();
		DveData dveData = new DveData();
		WobData wobData = new WobData();
		WfsData wfsData = new WfsData();
		ObzData obzData = new ObzData();

		// 1. Documents ( Dok )
		copyData( dokData, " FROM %T WHERE dokkavkeyi = ", stdCatVar, "", item -> {
			try {
				copyDok( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying dokData data: " + e.getMessage(), e );
			}
		});
		
		// 2. Document pages ( Dpg )
		copyData( dpgData, " FROM %T WHERE ( dpgdokkeyi, dpgkavkeyi ) IN " +
							"( SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkavkeyi = ", stdCatVar, ") ", item -> {
			try {
				copyDpg( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying dpgData data: " + e.getMessage(), e );
			}
		});
		
		// 3. Document files ( Dvf )
		copyData( dvfData, " FROM %T WHERE dvfkavkeyi = ", stdCatVar, "", item -> {
			try {
				copyDvf( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying dvfData data: " + e.getMessage(), e );
			}
		});
		
		// 4. Document elements ( Dve )
		copyData( dveData, " FROM %T WHERE dvekvekeyi = ", stdCatVar, "", item -> {
			try {
				copyDve( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying dveData data: " + e.getMessage(), e );
			}
		});

		// 5. Work ( Wob )
		copyData( wobData, " FROM %T WHERE ( wobobjkeyi, wobtyps, wobvarkeyi ) IN" +
							" ( SELECT dokkeyi, 150, dokkavkeyi FROM dok WHERE dokkavkeyi = ", stdCatVar, ") ", item -> {
			try {
				copyWob( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying wobData data: " + e.getMessage(), e );
			}
		});
		
		// 6. Work flow step ( Wfs )
		copyData( wfsData, " FROM wfs JOIN wob ON wfswobkeyi = wobkeyi WHERE wobtyps = 150 AND wobvarkeyi = ", stdCatVar, "", item -> {
			try {
				copyWfs( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying wfsData data: " + e.getMessage(), e );
			}
		});
		
		// 7. Organizational assignments of the document ( Obz )
		copyData( obzData, " FROM %T WHERE ( obzobjkeyi, obztyps, obzvarkeyi ) IN " +
							"( SELECT dokkeyi, 150, dokkavkeyi FROM dok WHERE dokkavkeyi = ", stdCatVar, ") ", item -> {
			try {
				copyObz( item );
			} catch( ComoException e ) {
				Logger.APPLICATION.error( "Error copying obzData data: " + e.getMessage(), e );
			}
		});
		
		// Page elements are copied outside the logging wrapper, so their failures propagate and
		// roll back the transaction.
		List<AbstractDataSet> listToCopy = getRowToCopy( new ProData(),
				" FROM %T WHERE protyps = " + ElementKindEnum.KIND_PAGE.value + " AND prokavkeyi = " + stdCatVar );
		if( !listToCopy.isEmpty() )
			copyPageElements( listToCopy );
	}

	/**
	 * The variant key is appended straight into the SQL text between baseWhere and endWhere. A
	 * null or empty result skips copyMethod.
	 */
	private void copyData( AbstractDataSet dataSet, String baseWhere, int stdCatVar, String endWhere, Consumer<List<AbstractDataSet>> copyMethod ) throws ComoException {
		StringBuilder where = new StringBuilder( baseWhere );
		where.append( stdCatVar );
		if( endWhere != null ) 
			where.append( endWhere );
		List<AbstractDataSet> listToCopy = getRowToCopy( dataSet, where.toString() );
		if( listToCopy != null && !listToCopy.isEmpty() ) {
			copyMethod.accept( listToCopy );
		}
	}

	private void copyDve( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		DveData[] datas = listToCopy.toArray( new DveData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			datas[i].setDvekvekeyi( newVariantData.getKavkeyi() );
			try
			{
				DataHandler.insRow(datas[i], sqlAcc, false);
			} catch(ComoException error) {
				if(!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
				DataHandler.updRow(datas[i], sqlAcc);
			}
		}
	}

	private void copyObz( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		ObzData[] datas = listToCopy.toArray( new ObzData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			datas[i].setObzvarkeyi( newVariantData.getKavkeyi() );
			try
			{
				DataHandler.insRow(datas[i], sqlAcc, false);
			} catch(ComoException error) {
				if(!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
				DataHandler.updRow(datas[i], sqlAcc);
			}
		}
	}

	private void copyWob( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		WobData[] datas = listToCopy.toArray( new WobData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			// Each work object gets a new key: the key is reset to 0 and DataHandler.newKey
			// assigns one. The old-to-new pair is recorded before the insert.
			int oldWobKey = datas[i].getWobkeyi();
			datas[i].setWobkeyi( 0 );
			datas[i].setWobvarkeyi( newVariantData.getKavkeyi() );
			DataHandler.newKey(datas[i], sqlAcc);
			wobKeyMap.add( oldWobKey, datas[i].getWobkeyi() );
			DataHandler.insRow(datas[i], sqlAcc, false);
		}
	}

	/**
	 * A step whose work object has no entry in wobKeyMap is skipped. Steps that are kept keep all
	 * other values and are inserted without an update fallback.
	 */
	private void copyWfs( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		WfsData[] datas = listToCopy.toArray( new WfsData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			Integer mapKey = wobKeyMap.map( datas[i].getWfswobkeyi() );
			if( mapKey != null ) {
				datas[i].setWfswobkeyi( mapKey );
				DataHandler.insRow(datas[i], sqlAcc, false);
			}
		}
	}

	private void copyDvf( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		DvfData[] datas = listToCopy.toArray( new DvfData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			// The old key is read before the reset. The key object added to dvfKeyList is created
			// before setDvfkeyi(0), so it holds the old key. For example, old key 17 and generated
			// key 42 give a list entry of 17 and a map entry 17→42.
			int oldDvfKey = datas[i].getDvfkeyi();
			if( copyDocumentFiles )
				dvfKeyList.add( datas[i].createKeyObj() );
			datas[i].setDvfkeyi( 0 );
			DataHandler.newKey(datas[i], sqlAcc);
			if( copyDocumentFiles )
				dvfKeyMap.add( oldDvfKey, datas[i].getDvfkeyi() );
			datas[i].setDvfkavkeyi( newVariantData.getKavkeyi() );
			// The copied file starts with an empty dvfbenc, version 0 and the current database
			// date.
			datas[i].setDvfbenc("");
			datas[i].setDvfvnrs( (short)0 );
			datas[i].setDvfdlad( refDate );
			try {
				DataHandler.insRow(datas[i], sqlAcc, false);
			} catch(ComoException error) {
				if(!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
				DataHandler.updRow(datas[i], sqlAcc);
			}
		}
	}

	private void copyDpg( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		DpgData[] datas = listToCopy.toArray( new DpgData[listToCopy.size()] );
		for( int i = 0 , len = datas.length; i < len ; i++ )
		{
			datas[i].setDpgkavkeyi( newVariantData.getKavkeyi() );
			// Pages keep their document keys. Only their variant key changes and dpgimpc is
			// cleared.
			datas[i].setDpgimpc("");
			try
			{
				DataHandler.insRow(datas[i], sqlAcc, false);
			}
			catch(ComoException error)
			{
				if(!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
				DataHandler.updRow(datas[i], sqlAcc);
			}
		}
	}

	private void copyDok( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		DokData[] datas = listToCopy
				.toArray( new DokData[listToCopy.size()] );
		// Documents keep their own keys under the new variant. dokbenc and dokimpc are cleared,
		// the load date is set to refDate, and dokvnrs and dokchgs are set to 1.
		for( int i = 0 , len = datas.length; i < len ; i++ ) {
			datas[i].setDokkavkeyi( newVariantData.getKavkeyi() );
			datas[i].setDokbenc("");
			datas[i].setDokdlad( refDate );
			datas[i].setDokvnrs( (short)1 );
			datas[i].setDokchgs( (short)1 );
			datas[i].setDokimpc("");
			try {
				DataHandler.insRow(datas[i], sqlAcc, false);
			} catch(ComoException error) {
				if(!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
					throw error;
				DataHandler.updRow(datas[i], sqlAcc);
			}
		}
	}

	private void copyDocFiles()
	{
		// One LFSClient connection serves every file. Each document file stored under its old key
		// is copied to the new key that copyDvf generated in the same pass.
		LFSClient aLFSClient = new LFSClient();
		aLFSClient.setServlet( lfsUrl, lfsUser, lfsPasswd );
		for(int idx = 0  ; idx < dvfKeyList.size() ; idx++)
		{
			DvfKeyObj dvfKey = dvfKeyList.get( idx );
			int oldKey = dvfKey.getDvfkeyi();
			int newKey = dvfKeyMap.map( oldKey );
			aLFSClient.copy( oldKey, FileTypes.TYPE_DOC.name, newKey, FileTypes.TYPE_DOC.name );
		}
	}

	/**
	 * If several rows are fetched, the last one wins. A katkavkeyi of 0 means the catalog has no
	 * standard variant, and null is returned.
	 */
	private KavKeyObj getStdCatVar() throws ComoException
	{
		KavKeyObj stdCatVarKey = null;
		int stdVar = 0;
		sqlAcc.compile(DataHandler.parseSQL(
				new KatData(), "SELECT katkavkeyi FROM kat WHERE katkeyi = :1", null, null, false));
		sqlAcc.bind( 0, newVariantData.getKavkatkeyi() );
		sqlAcc.execute();
		while( sqlAcc.fetch() )
		{
			stdVar = sqlAcc.getLongValue( 0 );
		}
		if( stdVar != 0 )
			stdCatVarKey = new KavKeyObj( stdVar );
		
		return stdCatVarKey;
	}

	/**
	 * Copied page elements get the new variant, the current database date, version 1, an empty
	 * prokimpc, prounjkeyi 0 and proakzs 1. A uniqueness violation turns the insert into an
	 * update.
	 */
	private void copyPageElements( List<AbstractDataSet> listToCopy ) throws ComoException
	{
		ProData[] elements = listToCopy.toArray( new ProData[listToCopy.size()] );
		for( ProData element : elements ) {
			element.setProkavkeyi( newVariantData.getKavkeyi() ); // Target catalog variant
			element.setProdlad( refDate );
			element.setProvnrs( (short)1 );
			element.setProimpc( "" );
			element.setProunjkeyi( 0 );
			element.setProakzs( (short)1 );
			
			try {
				DataHandler.insRow(element, sqlAcc, false);
			} catch(ComoException e) {
				if( !e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION) )
					throw e;
				DataHandler.updRow(element, sqlAcc);
			}
		}
	}
}
