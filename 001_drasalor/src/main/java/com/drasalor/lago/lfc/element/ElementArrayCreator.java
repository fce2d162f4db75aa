/*
 * Inserts a batch of element rows (ProData) for several variant keys together with their
 * descriptions. Rows that are equal apart from a few excluded fields are written only once through
 * ElementCreator and then copied to the other variants with INSERT ... SELECT. insert() compares
 * the elements pairwise and lets EquList turn the equality sets into blocks. It then inserts one
 * master row per block and copies it to the rest of that block. All blocks share one primary key:
 * either the key preset on the first element or the key allocated when the first block is
 * inserted.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementVariantFlagEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementArrayCreator
{
	// Members

	private ProData[] elements = null;
	private BloData[] descriptions = null;
	private ScopeInfo scopeInfo = null;
	private KeyInfo keyInfo = null;
	private SQLAccess sqlAcc = null;
	/**
	 * The stored arrays run parallel to elements by index and stay null until insert() fills one
	 * slot per input element.
	 */
	private ProKeyObj[] storedKeys = null;
	private ProData[] storedDatasets = null;
	private BloData[] storedDescriptions = null;

	// Construction

	public ElementArrayCreator( SQLAccess sqlAcc, ProData[] elements, BloData[] descriptions )
	{
		this.sqlAcc = sqlAcc;
		this.elements = elements;
		this.descriptions = descriptions;

		SafeGuard.notNull( elements, "The elements must not be null" );
		SafeGuard.notNull( descriptions, "The element descriptions must not be null" );

		// descriptions is read at the same indexes as elements, so it must be at least as long.
		this.storedKeys = new ProKeyObj[ this.elements.length ];
		this.storedDatasets = new ProData[ this.elements.length ];
		this.storedDescriptions = new BloData[ this.elements.length ];
	}

	// Implementation

	public List<ProKeyObj> insert() throws ComoException
	{
		// Check, if there is something to do

		if( this.elements.length == 0 )
			return Collections.emptyList();

		// Load scope and key information of the element type

		IMasterDataAccessor masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor( this.sqlAcc );

		// Scope and key info come from the first element's type, so all elements are treated as
		// sharing it.
		EtyKeyObj etyKey = new EtyKeyObj( this.elements[ 0 ].getProetykeyi() );
		this.scopeInfo = masterDataCache.getElementScopeInfo( etyKey );
		this.keyInfo = masterDataCache.getElementKeyInfo( etyKey );

		// Prepare for a descriptor array

		int primaryKey = this.elements[ 0 ].getProkeyi();
		boolean allocateNewKey = true;

		// A non-zero key on the first element means variants are added to an existing element, so
		// no new key is allocated.
		if( primaryKey != 0 )
			allocateNewKey = false;

		// The flag is computed once and written to every row before the comparison, so it never
		// makes two rows differ, and copies carry the same value.
		short elementVariantFlag = ElementVariantFlagEnum.Insert.value;
		if( this.elements[ 0 ].getProkeyi() != 0 )
			elementVariantFlag = ElementCreator.getElementVariantFlag( this.sqlAcc, this.elements[ 0 ].createKeyObj() );

		for( ProData proData : this.elements )
			proData.setProvafs( elementVariantFlag );

		// Build field list

		IntArray fields = new IntArray();

		int n = ProData.numProFields();
		for( int i = 0; i < n; ++i )
			fields.add( i );

		// Fields excluded from the equality check
		fields.removeAll( 0 );
		fields.removeAll( 1 );
		fields.removeAll( 42 );

		// Determine equality dependencies among the given elements

		Map<Integer, ProData> proLookUp = new HashMap<>();
		Map<Integer, BloData> bloLookUp = new HashMap<>();
		Map<Integer, Integer> idxLookUp = new HashMap<>();

		int size = this.elements.length;
		EquArray[] arrays = new EquArray[ size ];
		for( int i = 0; i < size; ++i )
			arrays[ i ] = new EquArray();


		// Each pair with j >= i is compared once. When the pair is equal, each side's variant key
		// is added to the other's array, and the diagonal adds an element's own key. Example: A
		// (kav 10) and B (kav 20) are equal and C (kav 30) differs, so the arrays of A and B both
		// receive 10 and 20, while C's receives only 30.
		for( int nInx = 0; nInx < size; ++nInx )
		{
			ProData proData1 = this.elements[ nInx ];

			for( int nIny = nInx; nIny < size; ++nIny )
			{
				ProData proData2 = this.elements[ nIny ];

				boolean equals = true;

				if( nInx != nIny )
					for( int field : fields )
						if( !FieldComparator.equalsField( proData1, proData2, field ) )
						{
							equals = false;
							break;
						}

				if( equals )
				{
					arrays[ nInx ].add( proData2.getProkavkeyi() );
					arrays[ nIny ].add( proData1.getProkavkeyi() );
				}
			}

			proLookUp.put( proData1.getProkavkeyi(), proData1 );
			bloLookUp.put( proData1.getProkavkeyi(), this.descriptions[ nInx ] );
			idxLookUp.put( proData1.getProkavkeyi(), nInx );
		}

		// Run equality compression

		EquList list = new EquList();

		for( EquArray array : arrays )
			if( !array.isEmpty() )
				list.add( array );

		// After evaluation, list.get() supplies the blocks used below, and the first key of each
		// block selects its master row.
		list.evaluate( 0 );

		// Build insert-... statement with equal elements


		String baseCopyCmd = DataHandler.parseSQL(
				new ProData(),
				"INSERT INTO %T ( %I ) SELECT %A FROM pro, kav WHERE prokeyi = :1 AND prokavkeyi = :2 AND kavkeyi IN ",
				null, null, false
		);

		// Swapping pro.prokavkeyi for kav.kavkeyi in the select list takes the variant key from
		// the joined kav rows, so one statement creates one new row per key in the IN list.
		baseCopyCmd = StringTools.searchAndReplace( baseCopyCmd, "pro.prokavkeyi", "kav.kavkeyi" );

		// Insert the base elements

		List<ProKeyObj> resultKeys = new ArrayList<>();

		for( EquArray array : list.get() )
		{
			// Insert the base element for the current dependency block

			ProData masterRow = proLookUp.get( array.first() );
			// Every block gets the same primary key; it is 0 only for the first block when a new
			// key must be allocated, and scope info is passed only when the key already exists.
			masterRow.setProkeyi( primaryKey );

			ElementCreator elementCreator = new ElementCreator(
					this.sqlAcc,
					masterRow,
					bloLookUp.get( masterRow.getProkavkeyi() ),
					allocateNewKey? null : this.scopeInfo,
					this.keyInfo
			);
			// The variant flag was already set on every row above, so ElementCreator is told not
			// to set it.
			elementCreator.setSetVariantFlag( false );
			elementCreator.insert();

			resultKeys.add( elementCreator.getStoredElementKey() );
			masterRow = elementCreator.getStoredElement();

			int masterIdx = idxLookUp.get( masterRow.getProkavkeyi() );
			this.storedDatasets[ masterIdx ] = masterRow;
			this.storedKeys[ masterIdx ] = elementCreator.getStoredElementKey();
			this.storedDescriptions[ masterIdx ] = elementCreator.getStoredDescription();

			// Copy the base element to all other variants of the current dependency block

			if( allocateNewKey )
			{
				// The key allocated by the first block's insert is reused by every later block.
				allocateNewKey = false;
				primaryKey = masterRow.getProkeyi();
			}

			IntArray equKavKeys = new IntArray();
			for( Integer kavKey : array )
				equKavKeys.add( kavKey );

			// The master's own variant key is removed so the row is not copied onto itself; the
			// remaining keys are the copy targets.
			equKavKeys.removeAll( masterRow.getProkavkeyi() );

			for( String inClause : SqlTools.getInClauses( equKavKeys ) )
			{
				// :1 and :2 select the master row just inserted. Example: block {10, 20} with
				// master 10 copies the row (key, 10) once, to variant 20.
				this.sqlAcc.compile( baseCopyCmd + inClause );
				this.sqlAcc.bind( 0, masterRow.getProkeyi() );
				this.sqlAcc.bind( 1, masterRow.getProkavkeyi() );
				this.sqlAcc.execute();
			}

			// Insert the descriptions of the copied variants and keep the stored data
			for( Integer kavKey : equKavKeys )
			{
				BloData bloData = bloLookUp.get( kavKey );
				// A copy without a description gets only its pro row; an existing description is
				// re-keyed to the shared element key and its variant before the insert.
				if( bloData != null )
				{
					bloData.setBloobjkeyi( masterRow.getProkeyi() );
					bloData.setBlokavkeyi( kavKey );
					DataHandler.insRow( bloData, this.sqlAcc, false );
				}

				int equIdx = idxLookUp.get( kavKey );
				this.storedDatasets[ equIdx ] = new ProData( masterRow );
				this.storedDatasets[ equIdx ].setProkavkeyi( kavKey );
				this.storedKeys[ equIdx ] = this.storedDatasets[ equIdx ].createKeyObj();
				this.storedDescriptions[ equIdx ] = bloData;
			}
		}

		// One key per block, whereas getInsertedElementKeys() holds one key per input element.
		return resultKeys;
	}

	public ProKeyObj[] getInsertedElementKeys()
	{
		return this.storedKeys;
	}

	public ProData[] getInsertedElements()
	{
		return this.storedDatasets;
	}

	public BloData[] getInsertedDescriptions()
	{
		return this.storedDescriptions;
	}

}
