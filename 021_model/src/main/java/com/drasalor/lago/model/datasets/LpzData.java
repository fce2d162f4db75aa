package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * LagoDB: lpz (Lager-Partikel-Zusatz-Daten)<br>
 * Container LpzData (LPZ)<br>
 * Lager/Partikel-Zusatzdaten
 */
public final class LpzData extends DataSet implements Cloneable, CMHashable {

	/** Version fuer dieses serialisierbare Objekt (vor Aenderungen inkrementieren) */
	private static final long serialVersionUID = 1L;
	
	/** Lager-partikel-zusatzdaten-index (sequence)<br> b Feld-Index(align) in FIELDINFO */
	public static final int LPZ_LPZKEYI_IDX = 0;

	/** Referenz auf ftydb Feintyp-index aus LagoMandanten.ftydb<br> b Feld-Index(align) in FIELDINFO */
	public static final int LPZ_LPZFTYKEYI_IDX = 1;

	/** Referenz auf lcadb Lager-index im MandantenLager.lcadb<br> b Feld-Index(align) in FIELDINFO */
	public static final int LPZ_LPZLCAKEYI_IDX = 2;

	/** Typeselektion-slot 16 bit<br> b Feld-Index(align) in FIELDINFO */
	public static final int LPZ_LPZTYPS_IDX = 3;

	/** FeldInfos fuer diesen Container */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 1, 2, "lpzkeyi", 0, 0 ), //$NON-NLS-1$
		new FieldInfo( 1, 8, 2, "lpzftykeyi", 0, 0 ), //$NON-NLS-1$
		new FieldInfo( 2, 8, 2, "lpzlcakeyi", 0, 0 ), //$NON-NLS-1$
		new FieldInfo( 3, 0, 1, "lpztyps", 0, 0 ), //$NON-NLS-1$
	};

	/** Tabelle-Info fuer diesen Container (enthaelt FIELDINFO) */
	public static final TableInfo TABLEINFO = new TableInfo("lpz", FIELDINFO, LagoDbVersionEnum.LAGO_5_8_0.value); //$NON-NLS-1$

	/** Liste von Index-Postionen der key-Felder */
	private static final int[] KEYLIST = { 0 }; // Positions-Index

	/** values */
	private int lpzkeyi; /* 0 Lager-partikel-zusatzdaten-index (sequence) */
	/**
	 * Position 1 is the ftydb reference in LpzDataRef. Reordering the fields must also change the
	 * indexes there and in the switch cases.
	 */
	private int lpzftykeyi; /* 1 Referenz auf ftydb Feintyp-index aus LagoMandanten.ftydb */
	/**
	 * Position 2 is the lcadb reference in LpzDataRef.
	 */
	private int lpzlcakeyi; /* 2 Referenz auf lcadb Lager-index im MandantenLager.lcadb */
	/**
	 * The range is -32768 to 32767. Setters take a short, so a caller passing a larger int must
	 * cast it, and the cast drops the high bits.
	 */
	private short lpztyps; /* 3 Typeselektion-slot 16 bit */


	/**
	 * Konstruktor default
	 */
	public LpzData() {
		this.clear();
	}


	/**
	 * Konstruktor mit Keys
	 */
	public LpzData( final LpzKeyObj keyobj ) {
		this.clear();
		// A null keyobj throws NullPointerException here. Only the key value is taken over, not
		// its conditions.
		this.lpzkeyi = keyobj.getLpzkeyi();
		modifiedFields.clear();
		// Marks exactly the entries of KEYLIST, currently only index 0, so the other fields start
		// unmarked.
		for ( final int i : getKeyList() )
			modifiedFields.add( i );
	}


	public LpzData( final int lpzkeyi ) {
		this.clear();
		this.lpzkeyi = lpzkeyi;
		// Only the key is marked modified; the other fields stay zero and unmarked.
		modifiedFields.add( LPZ_LPZKEYI_IDX );
	}


	/**
	 * Konstructor, copy other object
	 * @param dataset
	 */
	public LpzData( final LpzData dataset ) {
		// Through assign, the copy also takes over modified marks, conditions and not-bindable
		// fields.
		this.assign( dataset );
	}


	/**
	 * Objekt-Kopie erstellen (use with caution: especially not for derived KeyObj!!!)
	 */
	@Override
	public LpzData clone() {
		return new LpzData( this );
	}


	/**
	 * Anzahl der Felder
	 */
	public static int numLpzFields() {
		return FIELDINFO.length;
		}


	/**
	 * Feldtyp (korresp. BB_FIELDINFO[nIdx].CM_TYPE)
	 * @param nIdx
	 */
	public static int getLpzFieldType( final int nIdx ) {
		return FIELDINFO[nIdx].getType();
		}


	/**
	 * Feldname
	 * @param nIdx
	 */
	public static String getLpzFieldName( final int nIdx ) {
		return FIELDINFO[nIdx].getField();
		}


	/**
	 * Feld-Flaggs (korresp. BB_FIELDINFO[nIdx].CM_FLAGS)
	 * @param nIdx
	 */
	public static int getLpzFieldFlags( final int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
		}


	/**
	 * Feldlaenge (korresp. BB_FIELDINFO[nIdx].CM_FLEN)
	 * @param nIdx
	 */
	public static int getLpzFieldLength( final int nIdx ) {
		return FIELDINFO[nIdx].getLength();
		}


	/** 
	 * Index-Liste der Feldnamen
	 */
	public static int findLpzField( final String name ) {
		// An unknown name throws IllegalArgumentException instead of passing -1 on to the caller.
		final int idx = indexOf( LpzData.class, name );
		if ( idx != -1 )
			return idx;
		throw new IllegalArgumentException( "Illegal field name: " + name ); //$NON-NLS-1$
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
	 * @see com.drasalor.common.tools.dataset.DataSet#createDataSet()
	 */
	@Override
	public LpzData createDataSet() {
		return new LpzData();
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
		// The shared static array from LpzDataRef. Index 2 points to lcadb, index 1 points to
		// ftydb, and lozdb field 4 points back to index 0. Writing into it changes it for every
		// record.
		return LpzDataRef.TABLEREFINFO;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
	 */
	@Override
	public void assign( final AbstractDataSet value ) {
		SafeGuard.notNull( value, "DataSet to assign missing" ); //$NON-NLS-1$

		// Only an LpzData is accepted; anything else throws IllegalArgumentException before any
		// field is touched.
		if ( value instanceof LpzData ) {
			final LpzData dataset = (LpzData)value;
			this.lpzkeyi = dataset.lpzkeyi;
			this.lpzftykeyi = dataset.lpzftykeyi;
			this.lpzlcakeyi = dataset.lpzlcakeyi;
			this.lpztyps = dataset.lpztyps;
			// The three bookkeeping collections are replaced wholesale; a null collection on the
			// source leaves this one empty.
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
			throw new IllegalArgumentException( "Expected " + LpzData.class.getSimpleName() ); //$NON-NLS-1$
		}
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet
	 */
	@Override
	public void clear() {
		// Conditions and not-bindable fields are kept; only the values and the modified marks are
		// reset.
		modifiedFields.clear();
		this.lpzkeyi = 0;
		this.lpzftykeyi = 0;
		this.lpzlcakeyi = 0;
		this.lpztyps = 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj )
			return true;
		if ( obj instanceof LpzData ) {
			final LpzData o = (LpzData)obj;

			boolean equ = true;
			equ &= this.lpzkeyi == o.lpzkeyi;
			equ &= this.lpzftykeyi == o.lpzftykeyi;
			equ &= this.lpzlcakeyi == o.lpzlcakeyi;
			equ &= this.lpztyps == o.lpztyps;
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
        // Example: key 4096 becomes 4097 here and 4385 after the return; 0 stays 0. Unsigned
        // shifts stop a negative key from spreading its sign bit. Both steps can be undone, so
        // distinct keys keep distinct hashes.
        nHash ^= (nHash >>> 20) ^ (nHash >>> 12);
        return nHash ^ (nHash >>> 7) ^ (nHash >>> 4);
    }


	/* 
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
    	// Only the key is hashed, although equals compares all four fields. Equal records
    	// therefore always hash alike, and records that differ only outside the key share a hash.
    	// A field added here must also be compared in equals.
    	return smear(this.lpzkeyi);
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.types.CMHashable
	 */
	@Override
	public int getCMHash() {
		// Raw key without smearing, so this differs from hashCode for most keys (4096 against
		// 4385).
		return this.lpzkeyi;
	}


	/**
	 * Rueckgabe short-Feld i
	 */
	@SuppressWarnings("cast")
	@Override
	public short getShortField( final int i ) {
		switch ( i ) {
		// Only index 3 is a short field; the key and both references go through getLongField.
		case LPZ_LPZTYPS_IDX : return this.lpztyps;
		default :
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	/**
	 * Feldwert short-Feld i setzen
	 * @param i
	 * @param value
	 */
	@Override
	public void setShortField( final int i, final short value ) {
        assertIsWriteable();
        switch ( i ) {
        case LPZ_LPZTYPS_IDX : { this.lpztyps = value; modifiedFields.add( i ); return; }
        default :
        	throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	/**
	 * Rueckgabe long-Feld i
	 */
	@SuppressWarnings("cast")
	@Override
	public int getLongField( final int i ) {
		switch ( i ) {
		case LPZ_LPZKEYI_IDX : return this.lpzkeyi;
		case LPZ_LPZFTYKEYI_IDX : return this.lpzftykeyi;
		case LPZ_LPZLCAKEYI_IDX : return this.lpzlcakeyi;
		default :
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	/**
	 * Feldwert int-Feld i setzen
	 * @param i
	 * @param value
	 */
	@Override
	public void setLongField( final int i, final int value ) {
        // The check runs before the switch, so if it throws, no field has changed.
        assertIsWriteable();
        switch ( i ) {
        case LPZ_LPZKEYI_IDX : this.lpzkeyi = value; break;
        case LPZ_LPZFTYKEYI_IDX : this.lpzftykeyi = value; break;
        case LPZ_LPZLCAKEYI_IDX : this.lpzlcakeyi = value; break;
        default :
        	throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
        // Reached only after a matching case; an unknown index throws before anything is marked.
        modifiedFields.add( i );
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.drasalor.common.tools.dataset.AbstractDataSet#getNumericField(int)
	 */
	@Override
	public int getNumericField( final int fieldIdx ) {
        switch ( fieldIdx ) {
        case LPZ_LPZKEYI_IDX : return this.lpzkeyi;
        case LPZ_LPZFTYKEYI_IDX : return this.lpzftykeyi;
        case LPZ_LPZLCAKEYI_IDX : return this.lpzlcakeyi;
        // The short lpztyps widens to int with its sign, so (short)-1 reads as -1. Index 3 is
        // accepted here although getLongField rejects it.
        case LPZ_LPZTYPS_IDX : return this.lpztyps;
        default :
        	throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.DataSet
	 */
	@Override
	public LpzKeyObj createKeyObj() {
		// The key object carries only lpzkeyi, marked modified; this record's conditions are not
		// passed on.
		return new LpzKeyObj( this.lpzkeyi );
	}


	/**
	 * {@inheritDoc}
	 * @see com.drasalor.common.tools.dataset.DataSet
	 */
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}


	/**
	 * LPZ Lager-partikel-zusatzdaten-index
	 * @param value
	 */
	public void setLpzkeyi( final int value ) {
        assertIsWriteable();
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
		// The plain setter runs first, so if the write check throws, no condition is recorded.
		setLpzkeyi( value );
		fieldConditions.put( LPZ_LPZKEYI_IDX, cond );
	}


	/**
	 * LPZ Referenz auf ftydb Feintyp-index aus LagoMandanten.ftydb
	 * @param value
	 */
	public void setLpzftykeyi( final int value ) {
        assertIsWriteable();
		this.lpzftykeyi = value;
		modifiedFields.add( LPZ_LPZFTYKEYI_IDX );
	}


	/**
	 * LPZ Referenz auf ftydb Feintyp-index aus LagoMandanten.ftydb
	 * @return int
	 */
	public int getLpzftykeyi() {
		return this.lpzftykeyi;
	}


	/**
	 * LPZ Referenz auf ftydb Feintyp-index aus LagoMandanten.ftydb
	 * @param value
	 */
	public void setLpzftykeyi( final int value, final ConditionEnum cond ) {
		setLpzftykeyi( value );
		fieldConditions.put( LPZ_LPZFTYKEYI_IDX, cond );
	}


	/**
	 * LPZ Referenz auf lcadb Lager-index im MandantenLager.lcadb
	 * @param value
	 */
	public void setLpzlcakeyi( final int value ) {
        assertIsWriteable();
		this.lpzlcakeyi = value;
		modifiedFields.add( LPZ_LPZLCAKEYI_IDX );
	}


	/**
	 * LPZ Referenz auf lcadb Lager-index im MandantenLager.lcadb
	 * @return int
	 */
	public int getLpzlcakeyi() {
		return this.lpzlcakeyi;
	}


	/**
	 * LPZ Referenz auf lcadb Lager-index im MandantenLager.lcadb
	 * @param value
	 */
	public void setLpzlcakeyi( final int value, final ConditionEnum cond ) {
		setLpzlcakeyi( value );
		fieldConditions.put( LPZ_LPZLCAKEYI_IDX, cond );
	}


	/**
	 * LPZ Typeselektion-slot (16 bit)
	 * @param value
	 */
	public void setLpztyps( final short value ) {
        assertIsWriteable();
		this.lpztyps = value;
		modifiedFields.add( LPZ_LPZTYPS_IDX );
	}


	/**
	 * LPZ Typeselektion-slot (16 bit)
	 * @return short
	 */
	public short getLpztyps() {
		return this.lpztyps;
	}


	/**
	 * LPZ Typeselektion-slot (16 bit)
	 * @param value
	 */
	public void setLpztyps( final short value, final ConditionEnum cond ) {
		setLpztyps( value );
		fieldConditions.put( LPZ_LPZTYPS_IDX, cond );
	}




	/**
	 * DataSet builder
	 */
	public final static class Builder {

		private final LpzData data;

		/**
		 * Construct default builder
		 */
		public Builder() {
			this.data = new LpzData();
		}


		/**
		 * Construct builder with copy of source data
		 * @param source
		 */
		public Builder( final LpzData source ) {
			// The builder works on a clone, so its setters never reach the source; a null source
			// throws NullPointerException.
			this.data = source.clone();
		}


		/**
		 * Return a copy of the built data
		 * @return
		 */
		public LpzData build() {
			// Every build returns a new copy. Later setter calls on the builder leave records
			// already built unchanged.
			final LpzData result = this.data.clone();
			return result;
		}


		/**
		 * LpzData 
		 * @param value
		 */
		public LpzData.Builder setLpzkeyi( final int value ) {
			// Goes through the record's own setter, so the same write check and modified marking
			// apply.
			this.data.setLpzkeyi( value );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 * @param condition
		 */
		public LpzData.Builder setLpzkeyi( final int value, final ConditionEnum condition ) {
			this.data.setLpzkeyi( value, condition );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 */
		public LpzData.Builder setLpzftykeyi( final int value ) {
			this.data.setLpzftykeyi( value );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 * @param condition
		 */
		public LpzData.Builder setLpzftykeyi( final int value, final ConditionEnum condition ) {
			this.data.setLpzftykeyi( value, condition );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 */
		public LpzData.Builder setLpzlcakeyi( final int value ) {
			this.data.setLpzlcakeyi( value );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 * @param condition
		 */
		public LpzData.Builder setLpzlcakeyi( final int value, final ConditionEnum condition ) {
			this.data.setLpzlcakeyi( value, condition );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 */
		public LpzData.Builder setLpztyps( final short value ) {
			this.data.setLpztyps( value );
		    return this;
		}


		/**
		 * LpzData 
		 * @param value
		 * @param condition
		 */
		public LpzData.Builder setLpztyps( final short value, final ConditionEnum condition ) {
			this.data.setLpztyps( value, condition );
		    return this;
		}

	}	// :: inner class Builder

}
