package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Rearrange ppz entries
 *
 */
public class ElementArranger
{
	// Members

	SQLAccess sqlAcc;

	// Construction

	/**
	 * Constructor
	 * @param sqlAcc
	 */
	public ElementArranger( SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
	}

	// Implementation

	/**
	 * Rearrange ppz entries by updating their pronums values sequentially
	 * @param proKeys the keys of the entries to be updated
	 * @param allVariants if set, all element variants of each element given by "proKeys" are updated, too
	 * @return array of updated ppz entries.
	 * @throws ComoException
	 */
	public ProData[] renumber( ProKeyObj[] proKeys, boolean allVariants ) throws ComoException
	{
		// An open transaction is joined and left to the caller. Only a transaction begun here is
		// committed or rolled back here.
		boolean inTransaction = sqlAcc.isInTransaction();
		if( !inTransaction )
			sqlAcc.beginWork();

		ElementLoader eleLoader = new ElementLoader( sqlAcc );
		DataSetLoader dataSetLoader = new DataSetLoader( sqlAcc );

		try
		{
			List<ProData> pros = new ArrayList<ProData>();

			// Get element to be renumbered and determine its next available pronums value

			short pronums = 1;

			// pronums advances only for rows that are selected and not of page kind. Skipped keys
			// therefore leave no gap. The overflow check runs after the value is assigned, so the
			// 32767th accepted entry throws and aborts the call.
			for( int i = 0; i < proKeys.length; ++i )
			{
				ProKeyObj key = proKeys[ i ];
				ProData proData = new ProData();
				proData.setProkeyi( key.getProkeyi() );
				proData.setProkavkeyi( key.getProkavkeyi() );

				if( DataHandler.selRow( proData, sqlAcc ) && proData.getProtyps() != ElementKindEnum.KIND_PAGE.value )
				{
					// Renumber only the entries of a certain document variant

					if( !allVariants ) {
						// Rows already holding the number are neither written nor returned.
						if (proData.getPronums() != pronums ) {
							proData.setPronums(pronums);
							DataHandler.updRow( proData, sqlAcc );
							pros.add( proData );
						}
					}

					// Renumber the entries of all document variants

					else
					{
						// Every variant of the element receives the same number.
						ProKeyObj[] variants = eleLoader.getAllElementVariants( proData.getProkeyi() );
						ProData[] eleVarsData = dataSetLoader.loadAll( variants, ProData.class );

						if( eleVarsData != null && eleVarsData.length > 0 )
						{
							for( ProData eleVar : eleVarsData )
							{
								if( eleVar.getPronums() != pronums )
								{
									eleVar.setPronums( pronums );
									DataHandler.updRow( eleVar, sqlAcc );
									pros.add( eleVar );
								}
							}
						}
					}

					// Select next pronums value

					if( pronums++ == Short.MAX_VALUE )
						throw new RuntimeException( "Pronums exceeded the maximum value (" + Short.MAX_VALUE + ")." );
				}
			}

			// Return the result set

			if( !inTransaction )
				sqlAcc.commit();

			return pros.toArray( new ProData[ pros.size() ] );
		}
		catch( Exception e )
		{
			// A failing rollback is ignored so that the original exception is the one rethrown.
			if( !inTransaction )
				try
				{
					sqlAcc.rollBack();
				}
				catch( Exception e1 )
				{
				}

			if( e instanceof ComoException )
				throw ( ComoException )e;

			throw new ComoException( "An error occurred during the rearrangement of the ppz entries.", ErrorType.UNDEFINED, e );
		}
	}

	/**
	 * Rearrange element entries by updating their pronums values sequentially
	 * @param proKeys the keys of the entries to be updated
	 * @param fromPositionNumber the position number to start with
	 * @return array of updated element entries.
	 * @throws ComoException
	 */
	public ProKeyObj[] renumberFrom( ProKeyObj[] proKeys, short fromPositionNumber ) throws ComoException
	{
		// build position number use lookup
		ListMap<Integer, ProKeyObj> kavLookUp = new ListMap<>();
		// Keys are grouped by variant, and each variant is numbered from fromPositionNumber in
		// array order. Example: from 5, variant A [a1, a2] gets 5 and 6, variant B [b1] gets 5.
		for( ProKeyObj proKey : proKeys )
			kavLookUp.add( proKey.getProkavkeyi(), proKey );

		// Keys from all variants that share a number are collected, so each number needs only one
		// UPDATE per IN chunk.
		ListMap<Short, ProKeyObj> posLookUp = new ListMap<>();
		for( Integer kavKey : kavLookUp.keySet() )
		{
			List<ProKeyObj> list = kavLookUp.get( kavKey );
			short n = ( short )list.size();

			for( short i = 0; i < n; ++i )
			{
				ProKeyObj proKey = list.get( i );

				// The sum is computed as int, so it cannot wrap. 32767 itself is rejected. This
				// check runs before any transaction and escapes unwrapped.
				if( fromPositionNumber + i >= Short.MAX_VALUE )
					throw new RuntimeException( "Position number exceeded the maximum value (" + Short.MAX_VALUE + ")." );

				posLookUp.add( ( short )( fromPositionNumber + i ), proKey );
			}
		}

		boolean inTransaction = sqlAcc.isInTransaction();
		if( !inTransaction )
			sqlAcc.beginWork();

		try
		{
			List<ProKeyObj> pros = new ArrayList<>();

			for( Short positionNumber : posLookUp.keySet() )
			{
				String[] inClauses = SqlTools.getInClauses( posLookUp.get( positionNumber ), new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) );

				for( String inClause : inClauses )
				{
					// provnrs cycles through 1..32767 on each change. Rows already at the target
					// number are left untouched, version included.
					sqlAcc.compile(
						"UPDATE pro SET provnrs = MOD( provnrs, " + Short.MAX_VALUE + " ) + 1, pronums = :1 WHERE pronums <> :1 AND ( prokeyi, prokavkeyi ) IN " + inClause
					);
					sqlAcc.bind( 0, positionNumber.shortValue() );
					sqlAcc.execute();

					// no entry updated -> key not found
					if( sqlAcc.getCount() > 0 )
						pros.addAll( posLookUp.get( positionNumber ) );
				}
			}

			// Return the result set

			if( !inTransaction )
				sqlAcc.commit();

			return pros.toArray( new ProKeyObj[ pros.size() ] );
		}
		catch( Exception e )
		{
			if( !inTransaction )
			{
				try
				{
					sqlAcc.rollBack();
				}
				catch( Exception e1 )
				{
				}
			}

			if( e instanceof ComoException )
				throw ( ComoException )e;

			throw new ComoException( "An error occurred during the rearrangement of the element entries.", ErrorType.UNDEFINED, e );
		}
	}

}
