package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * LagoDB: lpz (Lager-Partikel-Zusatz-Daten)<br>
 * Nur Schlüsselfelder dieses Containers, sonst LpzData-Klasse benutzen!
 */
public final class LpzKeyObj extends DataSetKey implements Cloneable, CMHashable {

	/** Version fuer dieses serialisierbare Objekt (vor Aenderungen inkrementieren) */
	private static final long serialVersionUID = 1L;
	
	/** Lager-partikel-zusatzdaten-index (sequence)<br> b Feld-Index(align) in FIELDINFO */
	public static final int LPZ_LPZKEYI_IDX = 0;

	/** FeldInfos fuer diesen Container */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 1, 2, "lpzkeyi", 0, 0 ), //$NON-NLS-1$
	};

	/** Tabelle-Info fuer diesen Container (enthaelt FIELDINFO) */
	public static final TableInfo TABLEINFO = new TableInfo("lpz", FIELDINFO, LagoDbVersionEnum.LAGO_5_8_0.value); //$NON-NLS-1$

	/** Liste von Index-Postionen der key-Felder */
	private static final int[] KEYLIST = { 0 }; // Positions-Index

	/** values */
	private int lpzkeyi; /* 0 Lager-partikel-zusatzdaten-index (sequence) */


	/**
	 * Konstruktor default
	 */
	public LpzKeyObj() {
		this.clear();
	}


	/**
	 * Konstruktor mit Keys
	 */
	public LpzKeyObj( final int lpzkeyi ) {
		// Clearing first means the key ends up as the only field marked modified.
		this.clear();
		this.lpzkeyi = lpzkeyi;
		modifiedFields.add( LPZ_LPZKEYI_IDX );
	}


	/**
	 * Konstructor, copy other object
	 * @param dataset
	 */
	public LpzKeyObj( final LpzKeyObj dataset ) {
		// The copy shares no collections with the source but takes over their contents through
		// assign.
		this.assign( dataset );
	}


	/**
	 * Objekt-Kopie erstellen (use with caution: especially not for derived KeyObj!!!)
	 */
	@Override
	public LpzKeyObj clone() {
		return new LpzKeyObj( this );
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public LpzData createReferencedDataSet() {
		// Returns an empty LpzData; this key's value is not carried into it.
		return new LpzData();
	}


	/**
	 * Anzahl der Felder
	 */
	@Override
	public int numFields() {
		return FIELDINFO.length;
		}


	/**
	 * Feldtyp (korresp. BB_FIELDINFO[nIdx].CM_TYPE)
	 * @param nIdx
	 */
	@Override
	public int getFieldType( final int nIdx ) {
		// FIELDINFO has a single entry, so any nIdx but 0 throws ArrayIndexOutOfBoundsException.
		return FIELDINFO[nIdx].getType();
		}


	/**
	 * Feldname
	 * @param nIdx
	 */
	@Override
	public String getFieldName( final int nIdx ) {
		return FIELDINFO[nIdx].getField();
		}


	/**
	 * Feld-Flaggs (korresp. BB_FIELDINFO[nIdx].CM_FLAGS)
	 * @param nIdx
	 */
	@Override
	public int getFieldFlags( final int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
		}


	/**
	 * Feldlaenge (korresp. BB_FIELDINFO[nIdx].CM_FLEN)
	 * @param nIdx
	 */
	@Override
	public int getFieldLen( final int nIdx ) {
		return FIELDINFO[nIdx].getLength();
		}


	/*
	 * (non-Javadoc)
	 * @see com.drasalor.common.tools.dataset.DataSetKey#createDataSet()
	 */
	@Override
	public LpzKeyObj createDataSet() {
		return new LpzKeyObj();
	}


	/**
	 * Tabellenname
	 */
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet
	 */
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet
	 */
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
	 */
	@Override
	public void assign( final AbstractDataSet value ) {
		SafeGuard.notNull( value, "DataSet to assign missing" ); //$NON-NLS-1$

		// Anything but an LpzKeyObj, an LpzData included, throws IllegalArgumentException without
		// changing this object.
		if ( value instanceof LpzKeyObj ) {
			final LpzKeyObj dataset = (LpzKeyObj)value;
			this.lpzkeyi = dataset.lpzkeyi;
			// The source's modified marks, conditions and not-bindable fields replace the ones
			// here. A null collection on the source leaves the matching one empty.
			modifiedFields.clear();
			if ( dataset.getModifiedFields() != null )
				modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if ( dataset.getFieldConditions() != null )
				fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if ( dataset.getNotBindableFields() != null )
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException( "Expected " + LpzKeyObj.class.getSimpleName() ); //$NON-NLS-1$
		}
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet
	 */
	@Override
	public void clear() {
		// Field conditions and not-bindable fields are not reset here.
		modifiedFields.clear();
		this.lpzkeyi = 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj )
			return true;
		if ( obj instanceof LpzKeyObj ) {
			final LpzKeyObj o = (LpzKeyObj)obj;

			boolean equ = true;
			equ &= this.lpzkeyi == o.lpzkeyi;
			return equ;
		}
		return false;
	}


	/**
     * <p>Smear the hash code to spread the key space more evenly
     * and reduce hashset collisions</p>
     * @param hashCode
     * @return
     */
    // Smeared to reduce hashset collisions
    private final int smear( final int hashCode ) {
        int nHash = hashCode;
        // Example: 4096 turns into 4097 after this step and 4385 after the return, while 0 stays
        // 0. Unsigned shifts keep negative keys from filling with ones. Both steps are reversible,
        // so distinct keys never collide here.
        nHash ^= (nHash >>> 20) ^ (nHash >>> 12);
        return nHash ^ (nHash >>> 7) ^ (nHash >>> 4);
    }


	/* 
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
    	// Hashing only the key matches equals, which also compares only the key. Modified marks
    	// and conditions play no part in either.
    	return smear(this.lpzkeyi);
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.types.CMHashable
	 */
	@Override
	public int getCMHash() {
		// Unsmeared key, so this value differs from hashCode for most keys (4096 against 4385).
		return this.lpzkeyi;
	}


	/**
	 * Rueckgabe long-Feld i
	 */
	@SuppressWarnings("cast")
	public int getLongField( final int i ) {
		switch ( i ) {
		case LPZ_LPZKEYI_IDX : return this.lpzkeyi;
		default :
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	/**
	 * Feldwert int-Feld i setzen
	 * @param i
	 * @param value
	 */
	public void setLongField( final int i, final int value ) {
        switch ( i ) {
        // Only index 0 is valid; any other index throws before a value is set or marked.
        case LPZ_LPZKEYI_IDX : { this.lpzkeyi = value; modifiedFields.add( i ); return; }
        default :
        	throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet#getNumericField(int)
	 */
	@Override
	public int getNumericField( final int fieldIdx ) {
        switch ( fieldIdx ) {
        case LPZ_LPZKEYI_IDX : { return this.lpzkeyi; }
        default :
        	throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.DataSetKey
	 */
	@Override
	public int[] getKeyList() {
		// The shared static array is returned; writing into it changes the key list of every
		// instance.
		return KEYLIST;
	}


	/**
	 * LPZ Lager-partikel-zusatzdaten-index
	 * @param value
	 */
	public void setLpzkeyi( final int value ) {
		this.lpzkeyi = value;
		modifiedFields.add( LPZ_LPZKEYI_IDX );
	}


	/**
	 * LPZ Lager-partikel-zusatzdaten-index
	 * @return int
	 */
	public int getLpzkeyi() {
		return this.lpzkeyi;
	}


	/**
	 * LPZ Lager-partikel-zusatzdaten-index
	 * @param value
	 */
	public void setLpzkeyi( final int value, final ConditionEnum cond ) {
		// Sets and marks the value first. The condition stays recorded until replaced, because the
		// plain setter never removes it.
		setLpzkeyi( value );
		fieldConditions.put( LPZ_LPZKEYI_IDX, cond );
	}






	/**
	 * Slot data form string
	 * @param String lpzkeyi
	 * @return LpzKeyObj
	 */
	@SuppressWarnings("nls")
	public static LpzKeyObj toLpzKeyObj( final String lpzkeyi ) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text such as "2147483648". The key comes back marked modified.
		return new LpzKeyObj(
				Integer.parseInt(lpzkeyi)
				);
	}

}
