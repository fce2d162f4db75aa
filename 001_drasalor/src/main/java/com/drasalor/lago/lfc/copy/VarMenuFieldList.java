/*
 * Holds an ordered list of pairs, each a field index with its MnuKeyObj. Only code in the same
 * package can build, add to or clear it, while any caller can read the size and the entries by
 * position.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.ArrayList;

public class VarMenuFieldList {
	public static class VarMenuField {
		int fieldIdx;
		MnuKeyObj mnuKey;
		
		VarMenuField( int field, MnuKeyObj mnuKey ) {
			this.fieldIdx = field;
			this.mnuKey = mnuKey;
		}
		
		public int getFieldIndex() {
			return fieldIdx;
		}
		
		public final MnuKeyObj getMnuKey() {
			return mnuKey;
		}
	}
	
	private ArrayList<VarMenuField> fieldList = new ArrayList<VarMenuField>();
	
	VarMenuFieldList() {
		
	}
	
	void add( int fieldIdx, MnuKeyObj mnuKey ) {
		fieldList.add( new VarMenuField( fieldIdx, mnuKey ) );
	}
	
	void clear() {
		fieldList.clear();
	}
	
	public int size() {
		return fieldList.size();
	}
	
	public boolean isEmpty() {
		return fieldList.isEmpty();
	}
	
	/**
	 * Returns null instead of throwing when idx is negative or not below size(), so callers must
	 * check the result.
	 */
	public final VarMenuField get(int idx ) {
		if( idx >= 0 && idx < fieldList.size() ) {
			return fieldList.get( idx );
		}
		
		return null;
	}
}
