/*
 * Creates boz rows that link one media key to articles or elements. Each assignBy method first
 * queries the keys that match its criterion and lack a row of that type for the media. It then
 * writes them through insertAll or insert, which give each row one past the highest sort number
 * for its object and type. All queries and saves share one SQLAccess, so keys are collected before
 * inserting. Element rows are skipped when the central config flag is false, unless
 * enforceElementAssignmentsCreation was called.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BozCreatorEnum;
import com.drasalor.lago.model.enums.BoztypEnum;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

public class MediaAssignmentCreator {

	private SQLAccess sqlAcc = null;
	/**
	 * Gates only element rows in insert; true by default, and kept true when the config read
	 * fails.
	 */
	private boolean mayCreateAssetAssignments = true;

	public MediaAssignmentCreator(SQLAccess acc) {
		this.sqlAcc = acc;

		// Read once here; later config changes do not affect this instance.
		loadCreateAssetAssignmentsSetting();
	}

	/**
	 * Forces element rows to be written regardless of the config value; only a new instance reads
	 * the setting again.
	 */
	public void enforceElementAssignmentsCreation() {
		this.mayCreateAssetAssignments = true;
	}

	private void loadCreateAssetAssignmentsSetting() {
		try {
			IAccessor globalConfigAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc ).getGlobalCentralConfigAccessor();
			// The last argument is the value used when the setting is absent.
			mayCreateAssetAssignments = globalConfigAccessor.getBooleanValue( "LAGO", "Components", "AutoElementAssetAssignmentCreation", true );
		}
		catch( ComoException ex ) {
			// The error is logged and not rethrown, so construction succeeds and the flag keeps
			// its default.
			Logger.APPLICATION.error( ex );
		}
	}

	/**
	 *
	 * @param mediaKey
	 * @param artNo
	 * @throws ComoException
	 */
	public void assignByArtNo( int mediaKey, String artNo ) throws ComoException {
		// Query for all Articles with this artno
		IntArray articleKeys = new IntArray();

		// Only articles with this number and no article row for this media are selected, so
		// repeated calls insert nothing new.
		sqlAcc.compile( "SELECT DISTINCT artkeyi FROM art "
						+ "WHERE artanrc = :1 "
						+ "AND NOT EXISTS ( "
						+ "SELECT 1 FROM boz "
						+ "WHERE bozbldkeyi = :2 "
						+ "AND bozobjkeyi = artkeyi "
						+ "AND boztyps = :3 )" );
		sqlAcc.bind( 0, artNo );
		sqlAcc.bind( 1, mediaKey );
		sqlAcc.bind( 2, BoztypEnum.BOZ_ARTICLE.value );
		sqlAcc.execute();
		// Keys are collected first and inserted afterwards, because insert runs its own statements
		// on the same sqlAcc.
		while( sqlAcc.fetch() ) {
			articleKeys.add( sqlAcc.getLongValue( 0 ) );
		}

		// Every article-based assignBy method records BOZCTY_AUTO_BY_NAME as creator type.
		insertAll( mediaKey, articleKeys, BozCreatorEnum.BOZCTY_AUTO_BY_NAME );
	}

	/**
	 *
	 * @param mediaKey
	 * @param orderNo
	 * @throws ComoException
	 */
	public void assignByOrderNo( int mediaKey, String orderNo ) throws ComoException {
		// Query for all Articles with this order number
		IntArray articleKeys = new IntArray();
		// Same as assignByArtNo, but matches artbnrc instead of artanrc.
		sqlAcc.compile( "SELECT DISTINCT artkeyi FROM art "
						+ "WHERE artbnrc = :1 "
						+ "AND NOT EXISTS ( "
						+ "SELECT 1 FROM boz "
						+ "WHERE bozbldkeyi = :2 "
						+ "AND bozobjkeyi = artkeyi "
						+ "AND boztyps = :3 )" );
		sqlAcc.bind( 0, orderNo );
		sqlAcc.bind( 1, mediaKey );
		sqlAcc.bind( 2, BoztypEnum.BOZ_ARTICLE.value );

		sqlAcc.execute();

		while( sqlAcc.fetch() ) {
			articleKeys.add( sqlAcc.getLongValue( 0 ) );
		}

		insertAll( mediaKey, articleKeys, BozCreatorEnum.BOZCTY_AUTO_BY_NAME );
	}

	/**
	 *
	 * @param mediaKey
	 * @param artKeys
	 * @throws ComoException
	 */
	public void assignByArtKeys( int mediaKey, ArtKeyObj[] artKeys ) throws ComoException {

		IntArray articleKeys = new IntArray( );
		for( ArtKeyObj artKey : artKeys ) {
			// addUni drops duplicate keys, so an article listed twice is queried and inserted
			// once.
			articleKeys.addUni( artKey.getArtkeyi());
		}

		// Turns the keys into IN-list strings that are queried one after another.
		String[] artInClauses = SqlTools.getInClauses( articleKeys );

		// articleKeys is reused: from here on it collects only keys found in art that lack an
		// article row for this media. Keys with no art row are dropped.
		articleKeys.clear();

		for( String artInClause : artInClauses ) {
			sqlAcc.compile( "SELECT DISTINCT artkeyi FROM art "
							+ "WHERE artkeyi IN " + artInClause + " "
							+ "AND NOT EXISTS ( "
							+ "SELECT 1 FROM boz "
							+ "WHERE bozbldkeyi = :1 "
							+ "AND bozobjkeyi = artkeyi "
							+ "AND boztyps = :2 )" );
			sqlAcc.bind( 0, mediaKey );
			sqlAcc.bind( 1, BoztypEnum.BOZ_ARTICLE.value );
			sqlAcc.execute();
			while( sqlAcc.fetch() ) {
				articleKeys.add( sqlAcc.getLongValue( 0) );
			}

		}

		insertAll( mediaKey, articleKeys, BozCreatorEnum.BOZCTY_AUTO_BY_NAME );
	}

	/**
	 *
	 * @param mediaKey
	 * @param userfieldNo 1-10
	 * @param userFieldValue
	 * @throws ComoException
	 */
	public void assignByKeyField(int mediaKey, @Min( 1 ) @Max( 10 ) int userfieldNo, @NonNull String userFieldValue)
			throws ComoException {
		// Only the value is checked here; userfieldNo is not range-checked in this method.
		SafeGuard.notEmptyString( userFieldValue, "userFieldValue must not be empty." );
		// 13 is the field index of the first key field
		String artUserField = ArtData.getArtFieldName( 13 + userfieldNo - 1);
		// Example: userfieldNo 1 reads field index 13 and 10 reads index 22. The column name goes
		// into the SQL text while the value is bound.
		String cmd = "SELECT DISTINCT artkeyi FROM art "
					 + "WHERE " + artUserField + " = :1  "
					 + "AND NOT EXISTS( "
					 + "SELECT 1 FROM boz "
					 + "WHERE bozbldkeyi = :2 "
					 + "AND bozobjkeyi = artkeyi  "
					 + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + ")";

		sqlAcc.compile( cmd );
		sqlAcc.bind( 0, userFieldValue );
		sqlAcc.bind( 1, mediaKey );
		sqlAcc.execute();

		// Query for all Articles with this userfield value
		IntArray articleKeys = new IntArray();
		while( sqlAcc.fetch() ) {
			articleKeys.add( sqlAcc.getLongValue( 0 ) );
		}

		insertAll( mediaKey, articleKeys, BozCreatorEnum.BOZCTY_AUTO_BY_NAME );
	}

	/**
	 *
	 * @param mediaKey
	 * @param propertyName
	 * @param propertyValue
	 * @throws ComoException
	 */
	public void assignByProperty( int mediaKey, @NonNull String propertyName, @NonNull String propertyValue ) throws ComoException {
		SafeGuard.notEmptyString( propertyName, "propertyName must not be empty." );
		SafeGuard.notEmptyString( propertyValue, "propertyValue must not be empty." );
		// Check all Articles which match the property name and the propertyValue
		String cmd = "SELECT DISTINCT artkeyi "
					 + "FROM art, afl, fty "
					 + "WHERE artkeyi = aflartkeyi "
					 + "AND artkavkeyi = aflkavkeyi "
					 + "AND aflftykeyi = ftykeyi "
					 + "AND ftybezc = :1 "
					 + "AND aflfldc = :2 "
					 + "AND NOT EXISTS ( "
					 + "SELECT 1 FROM boz "
					 + "WHERE bozbldkeyi = :3 "
					 + "AND bozobjkeyi = artkeyi "
					 + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " )";
		// The query joins art to afl on both article key and kav key, and afl to fty on the type
		// key. An article matches when its afl value equals propertyValue under an fty named
		// propertyName.
		sqlAcc.compile( cmd );
		sqlAcc.bind( 0, propertyName );
		sqlAcc.bind( 1, propertyValue );
		sqlAcc.bind( 2, mediaKey );
		sqlAcc.execute();

		// Query for all Articles with this property value
		IntArray articleKeys = new IntArray();

		while( sqlAcc.fetch() ) {
			articleKeys.add( sqlAcc.getLongValue( 0 ) );
		}

		insertAll( mediaKey, articleKeys, BozCreatorEnum.BOZCTY_AUTO_BY_NAME );
	}

	/**
	 * only create a reference if none exists
	 * @param mediaKey
	 * @param eleKeys
	 * @throws ComoException
	 */
	public void assignByEleKeys( int mediaKey, ProKeyObj[] eleKeys ) throws ComoException {
		// Duplicate element keys are dropped before delegating.
		IntArray elementKeys = new IntArray();
		for( ProKeyObj eleKey : eleKeys ) {
			elementKeys.addUni( eleKey.getProkeyi());
		}
		assignByEleKeys( mediaKey, elementKeys );
	}

	/**
	 * only create a reference if none exists
	 * @param mediaKey
	 * @param eleBaseKeys
	 * @throws ComoException
	 */
	public void assignByEleKeys( int mediaKey, IntArray eleBaseKeys ) throws ComoException {

		// The caller's IntArray is cleared and refilled: afterwards it holds only keys found in
		// pro that had no element row for this media.
		String[] eleInClauses = SqlTools.getInClauses( eleBaseKeys );

		eleBaseKeys.clear();

		for( String eleInClause : eleInClauses ) {
			sqlAcc.compile( "SELECT DISTINCT prokeyi FROM pro "
							+ "WHERE prokeyi IN " + eleInClause + " "
							+ "AND NOT EXISTS ( "
							+ "SELECT 1 FROM boz "
							+ "WHERE bozbldkeyi = :1 "
							+ "AND bozobjkeyi = prokeyi "
							+ "AND boztyps = :2 )" );
			sqlAcc.bind( 0, mediaKey );
			sqlAcc.bind( 1, BoztypEnum.BOZ_ELEMENT.value );
			sqlAcc.execute();
			while( sqlAcc.fetch() ) {
				eleBaseKeys.add( sqlAcc.getLongValue( 0) );
			}
		}

		if( !eleBaseKeys.isEmpty() ) {
			// One BozData is reused for every key; unlike insertAll, this path does not set
			// bozctys.
			BozData bozData = new BozData();
			bozData.setBozbldkeyi( mediaKey );
			bozData.setBoztyps( BoztypEnum.BOZ_ELEMENT.value );

			for( int eleKey : eleBaseKeys.getArray() ) {
				bozData.setBozobjkeyi( eleKey );
				// insert returns without saving when the config flag disables element rows.
				insert( bozData );
			}
		}

	}

	private void insertAll( int mediaKey, IntArray articleKeys, BozCreatorEnum creationType ) throws ComoException {
		// One row object is reused; insert sets its sort number, and the loop sets its object key,
		// before each save.
		BozData bozData = new BozData();
		bozData.setBozbldkeyi( mediaKey );
		bozData.setBoztyps( BoztypEnum.BOZ_ARTICLE.value );
		bozData.setBozctys( creationType.value);

		for( int articleKey : articleKeys.getArray() ) {
			bozData.setBozobjkeyi( articleKey );
			insert( bozData );
		}
	}

	public BozKeyObj insert( BozData data ) throws ComoException {
		// Article rows are never gated; element rows are skipped and null is returned when the
		// flag is false.
		if( !mayCreateAssetAssignments && (data.getBoztyps() == BoztypEnum.BOZ_ELEMENT.value) ) {
			return null;
		}
		// The sort number counts across all media for the same object and type.
		short boznums = getNextSortOrderNumber( data.getBozobjkeyi(), BoztypEnum.getEnum( data.getBoztyps() ) );
		data.setBoznums( boznums );
		DataHandler.saveRow( data, this.sqlAcc );
		return data.createKeyObj();
	}

	/**
	 * Example: object 42 has article rows numbered 1 and 3, so MAX is 3 and the result is 4. When
	 * fetch returns no row the result is 1. The cast to short wraps, so a maximum of 32767 gives
	 * -32768.
	 */
	private short getNextSortOrderNumber( int objectKey, BoztypEnum type ) throws ComoException {
		short boznums = 0;

		sqlAcc.compile( "SELECT MAX( boznums ) FROM boz WHERE bozobjkeyi = :1 AND boztyps = :2" );
		sqlAcc.bind( 0, objectKey );
		sqlAcc.bind( 1, type.value );
		sqlAcc.execute();

		if( sqlAcc.fetch() ) {
			boznums = sqlAcc.getShortValue( 0 );
			// endSelect runs only when a row was fetched.
			sqlAcc.endSelect();
		}

		return (short)(boznums + 1);
	}
}
