/*
 * Maps a numeric inline-object class type to a new StructuredBinary instance, either freshly
 * constructed or copied from an existing object of that type. Any type outside the handled cases
 * raises CloneNotSupportedException instead of returning null.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxInlineObjectFactory;

/**
 * The class <code>InInlineObjectFactory</code> creates inline objects by their object class type
 */
public class InInlineObjectFactory extends IxInlineObjectFactory {
	
	/**
	 * Override iX InlineObjectFactory method
	 */
	@Override
	public StructuredBinary CreateObject( int objectType )
			throws CloneNotSupportedException {
		
		// Only types 1, 2, 4 and 5 are handled; type 3, like any other value, throws.
		StructuredBinary result=null;
		
		switch( objectType ){
		
			case 1:
				result= new IxLayObjImpl();
				break;
				
			case 2:
				result= new IxTabObjImpl();
				break;
				
			case 4:
				result= new IxTextVariableImpl();
				break;
			
			case 5:
				result= new InFootnote();
				break;
				
			default:
				throw new CloneNotSupportedException( 
						"Unsupported object class type" );
		
		}
		
		return result;
		
	}
	
	/**
	 * Override iX InlineObjectFactory method
	 */
	@Override
	public StructuredBinary CreateObject( int objectType, 
			StructuredBinary object ) throws CloneNotSupportedException {
		
		// The copying variant handles only types 1 and 2; the object passed in must be of the
		// matching class, otherwise the cast throws ClassCastException.
		StructuredBinary result=null;
		
		switch( objectType ){
		
			case 1:
				result= new IxLayObjImpl( (IxLayObjImpl)object );
				break;
				
			case 2:
				result= new IxTabObjImpl( (IxTabObjImpl)object ); 
				break;
				
			default:
				throw new CloneNotSupportedException( 
						"Unsupported object class type" );
		
		}
		
		return result;
		
	}

}
