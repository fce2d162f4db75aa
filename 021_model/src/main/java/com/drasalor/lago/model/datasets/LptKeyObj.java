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
 * LagoDB: lpt (lager-partikel)<br>
 * Nur Schlüsselfelder dieses Containers, sonst LptData-Klasse benutzen!
 */
public final class LptKeyObj extends DataSetKey implements Cloneable, CMHashable {

	/** Version fuer dieses serialisierbare Objekt (vor Aenderungen inkrementieren) */
	private static final long serialVersionUID = 1L;
	
	/** Lager-partikel-index (sequence)<br> b Feld-Index(align) in FIELDINFO */
	public static final int LPT_LPTKEYI_IDX = 0;

	/** FeldInfos fuer diesen Container */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 1, 2, "lptkeyi", 0, 0 ), //$NON-NLS-1$
	};

	/** Tabelle-Info fuer diesen Container (enthaelt FIELDINFO) */
	public static final TableInfo TABLEINFO = new TableInfo("lpt", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value); //$NON-NLS-1$

	/** Liste von Index-Postionen der key-Felder */
	private static final int[] KEYLIST = { 0 }; // Positions-Index

	/** values */
	private int lptkeyi; /* 0 Lager-partikel-index (sequence) */


	/**
	 * Konstruktor default
	 */
	public LptKeyObj() {
		this.clear();
	}


	/**
	 * Konstruktor mit Keys
	 */
	public LptKeyObj( final int lptkeyi ) {
		// Clearing first leaves the key as the only field marked modified.
		this.clear();
		this.lptkeyi = lptkeyi;
		modifiedFields.add( LPT_LPTKEYI_IDX );
	}


	/**
	 * Konstructor, copy other object
	 * @param dataset
	 */
	public LptKeyObj( final LptKeyObj dataset ) {
		// Through assign, the copy also takes over the source's modified marks, conditions and
		// not-bindable fields.
		this.assign( dataset );
	}


	/**
	 * Objekt-Kopie erstellen (use with caution: especially not for derived KeyObj!!!)
	 */
	@Override
	public LptKeyObj clone() {
		return new LptKeyObj( this );
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public LptData createReferencedDataSet() {
		// The new LptData is empty; this key's value is not copied into it.
		return new LptData();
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
		// FIELDINFO holds one entry, so any nIdx but 0 throws ArrayIndexOutOfBoundsException.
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
	public LptKeyObj createDataSet() {
		return new LptKeyObj();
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

		// Only an LptKeyObj is accepted. An LptData or any other dataset throws
		// IllegalArgumentException and leaves this object unchanged.
		if ( value instanceof LptKeyObj ) {
			final LptKeyObj dataset = (LptKeyObj)value;
			this.lptkeyi = dataset.lptkeyi;
			// The source's modified marks, conditions and not-bindable fields replace this
			// object's own. Where the source returns null, the collection here stays empty.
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
			throw new IllegalArgumentException( "Expected " + LptKeyObj.class.getSimpleName() ); //$NON-NLS-1$
		}
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet
	 */
	@Override
	public void clear() {
		// Conditions and not-bindable fields survive a clear; only the value and the modified
		// marks are reset.
		modifiedFields.clear();
		this.lptkeyi = 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj )
			return true;
		if ( obj instanceof LptKeyObj ) {
			final LptKeyObj o = (LptKeyObj)obj;

			boolean equ = true;
			equ &= this.lptkeyi == o.lptkeyi;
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
        // Example: a key of 4096 becomes 4097 after this line and 4385 after the return; 0 stays
        // 0. The unsigned shifts keep a negative key from filling the high bits with ones. Each
        // step can be undone, so two distinct keys never share a hash.
        nHash ^= (nHash >>> 20) ^ (nHash >>> 12);
        return nHash ^ (nHash >>> 7) ^ (nHash >>> 4);
    }


	/* 
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
    	// Only the key feeds the hash, the same single value equals compares, so equal objects
    	// always hash alike. Modified marks and conditions affect neither.
    	return smear(this.lptkeyi);
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.types.CMHashable
	 */
	@Override
	public int getCMHash() {
		// Returns the raw key, not the smeared hash: for 4096 this gives 4096 while hashCode gives
		// 4385.
		return this.lptkeyi;
	}


	/**
	 * Rueckgabe long-Feld i
	 */
	@SuppressWarnings("cast")
	public int getLongField( final int i ) {
		switch ( i ) {
		case LPT_LPTKEYI_IDX : return this.lptkeyi;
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
        // Any index but 0 throws before anything is set or marked.
        case LPT_LPTKEYI_IDX : { this.lptkeyi = value; modifiedFields.add( i ); return; }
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
        case LPT_LPTKEYI_IDX : { return this.lptkeyi; }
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
		// Returns the shared static array; writing into it changes the key list for every
		// instance.
		return KEYLIST;
	}


	/**
	 * LPT-LPTKEYI
	 * @param value
	 */
	public void setLptkeyi( final int value ) {
		this.lptkeyi = value;
		modifiedFields.add( LPT_LPTKEYI_IDX );
	}


	/**
	 * LPT-LPTKEYI
	 * @return int
	 */
	public int getLptkeyi() {
		return this.lptkeyi;
	}


	/**
	 * LPT-LPTKEYI
	 * @param value
	 */
	public void setLptkeyi( final int value, final ConditionEnum cond ) {
		// The plain setter runs first. The condition then stays recorded until replaced, because
		// the plain setter never removes it.
		setLptkeyi( value );
		fieldConditions.put( LPT_LPTKEYI_IDX, cond );
	}






	/**
	 * Slot data form string
	 * @param String lptkeyi
	 * @return LptKeyObj
	 */
	@SuppressWarnings("nls")
	public static LptKeyObj toLptKeyObj( final String lptkeyi ) {
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text such as "2147483648". The result comes back with its key marked
		// modified.
		return new LptKeyObj(
				Integer.parseInt(lptkeyi)
				);
	}

}
