package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.LongPairData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores scope information for the fields of a dataset
 *
 */
public class ScopeInfo {

	/**
	 * Parallel lists: the scope at index i belongs to the field at index i. Every change must
	 * update both lists at the same index.
	 */
	private final IntArray fields;
	private final List<FieldScopeEnum> scopes;

	/**
	 * creates an empty Info object that holds no scopes yet
	 */
	public ScopeInfo( final int size ) {
		int iSize = size;
		// 0 is only replaced as an initial capacity; the info still starts empty.
		if ( iSize == 0 ) {
			iSize = 20;
		}
		fields = new IntArray( iSize );
		scopes = new ArrayList<FieldScopeEnum>( iSize );
	}
	
	public int[] getFields() {
		return this.fields.getArray();
	}
	
	/**
	 * creates a ScopeInfo object for the given dataset. 
	 * The index of each field-object in the array is mapped to the same index in the field array.
	 * 
	 * @param dataset an array of all fields of the dataset.
	 */
	public ScopeInfo( ILagoField[] dataset ) {
		// A null array gives an empty info.
		this( null == dataset ? 0 : dataset.length );
		
		if(dataset==null)
			return;
		
		for ( int i = 0; i < dataset.length; i++ ) {
			// The field number is the array index; null entries are skipped.
			if ( dataset[i] != null ) {
				fields.add( i );
				scopes.add( dataset[i].getScope() );
			}
		}
	}
	
	/**
	 * creates a ScopeInfo object that maps each shortdata from fieldArr to the same index in scopeArr
	 * the arrays must have the same length!
	 */
	public ScopeInfo( ShortData[] fieldArr, ShortData[] scopeArr ) {
		// Java requires the delegating call first, so the length check follows it. A null fieldArr
		// throws before the check.
		this( fieldArr.length );
		
		SafeGuard.isTrue( fieldArr.length == scopeArr.length, "Arrays must have same size" );
		
		for ( int i = 0; i < fieldArr.length; i++ ) {
			int field = fieldArr[i].getValue();
			FieldScopeEnum scope = FieldScopeEnum.getEnum( scopeArr[i].getValue() );
			
			fields.add( field );
			scopes.add( scope );
		}
	}
	
	/**
	 * Does not delegate, so an empty array gives capacity 0 instead of 20.
	 */
	public ScopeInfo( LongPairData[] arr ) {
		fields = new IntArray( arr.length );
		scopes = new ArrayList<>( arr.length );
		for ( int i = 0; i < arr.length; i++ ) {
			int field = arr[i].getValue1();
			// The cast keeps only the low 16 bits of value2.
			FieldScopeEnum scope = FieldScopeEnum.getEnum( (short)arr[i].getValue2() );
			
			fields.add( field );
			scopes.add( scope );
		}
	}
	
	/**
	 * adds a scope for a field. if the field exists already, it's scope will be replaced.
	 */
	public void addField( int field, FieldScopeEnum scope ) {
		// The array constructors add entries without this lookup, so they can leave duplicate
		// field numbers.
		int index = fields.find( field );
		
		if ( index == -1 ) {
			fields.add( field );
			scopes.add( scope );
		}
		else {
			scopes.set( index, scope );
		}
	}
	
	/**
	 * returns the scope or null if the given field is unknown
	 */
	public FieldScopeEnum getScope( int field ) {
		int index = fields.find( field );
		
		if ( index == -1 ) {
			return null;
		}
		else {
			return scopes.get( index );
		} 
	}
	
	/**
	 * returns all fields that have the given scope
	 */
	public int[] getScopeFields( FieldScopeEnum scope ) {
		IntArray foundFields = new IntArray();
		
		for ( int i = 0; i < fields.size(); i++ ){
			// Throws NullPointerException if a stored scope is null.
			if( scopes.get(i).equals( scope )){
				foundFields.add( fields.get( i ) );
			}
		}
		
		return foundFields.getArray();
	}

	/**
	 * removes the given field and the associated scope, if the field exists at all
	 */
	public void removeField( int field ) {
		int index = fields.find( field );
		
		if ( index == -1 ) {
			return;
		}
		
		fields.removeByIndex( index );
		// List.remove(int) removes by position, keeping the list in step with fields.
		scopes.remove( index );
	}
	
	/**
	 * filters the ScopeInfo Object to get only the submitted scope fields<br>
	 * <br>
	 * <b> IMPORTANT </b><br>
	 * The returned Object will get the REFERENCE of the filters!!!
	 * @param scopeFilter Array with Scope Filters
	 * @return new ScopeInfo Object
	 */
	public ScopeInfo filterFields( FieldScopeEnum[] scopeFilter ){
		ScopeInfo result = new ScopeInfo( fields.size() );
		
		if(scopes==null)
			return result;
		
		// Results follow filter order, then field order. A repeated filter entry only overwrites
		// the same scope through addField().
		for(int i=0;i<scopeFilter.length;++i){
			FieldScopeEnum curScope = scopeFilter[i];
			for(int j=0;j<scopes.size();++j){
				if(scopes.get( j ).equals( curScope )){
					result.addField( fields.get( j ), curScope );
				}
			}
		}
		
		return result;
	}
	
	/**
	 * returns the number of fields with scope information
	 * 
	 * @return number of fields with scope information
	 */
	public int size() {
		return fields.size();
	}
	
	/**
	 * checks if information for any field is set
	 * 
	 * @return true if information about no field is set
	 */
	public boolean isEmpty() {
		return fields.isEmpty();
	}
}
