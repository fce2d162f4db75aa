/*
 * Holds, for each target element key, a list of source element keys, plus a separate list of
 * target keys in the order they were first registered. Callers walk targets by index with size and
 * getTargetElement, then read each target's sources from the ListMap. add, copySourceElements and
 * copyAllSourceElements skip pairs already present, while setSourceElements replaces a target's
 * whole list. equals and hashCode use both the map and the ordered target list, so the same pairs
 * registered in a different target order are unequal.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final public class SourceElements {

	/**
	 * Source keys per target key.
	 */
	private final ListMap< ProKeyObj, ProKeyObj > map = new ListMap<ProKeyObj, ProKeyObj>();
	/**
	 * Target keys in first-registration order, without duplicates; this list alone drives size,
	 * isEmpty and index access.
	 */
	private final List<ProKeyObj> targetElementKeys = new ArrayList<ProKeyObj>();


	public SourceElements() {
	}


	public SourceElements( SourceElements sourceElements ) {
		map.addAll( sourceElements.map );
		targetElementKeys.addAll( sourceElements.targetElementKeys );
	}


	/**
	 * A pair already present is ignored; the target is registered only when its first new pair is
	 * stored.
	 */
	public void add(ProKeyObj sourceElementKey, ProKeyObj targetElementKey) throws IllegalArgumentException {
		if ( sourceElementKey.getProkavkeyi() == 0 ) throw new IllegalArgumentException("The variant of a source element must not be zero.");

		if( !map.contains( targetElementKey, sourceElementKey ) ) {
			map.add( targetElementKey, sourceElementKey );
			if( !targetElementKeys.contains( targetElementKey ) ) {
				targetElementKeys.add( targetElementKey );
			}

		}
	}


	/**
	 * Counts targets, not source entries.
	 */
	public int size() {
		return targetElementKeys.size();
	}

	public boolean isEmpty() {
		return targetElementKeys.isEmpty();
	}
	
	@Nullable
	public List<ProKeyObj> getSourceElements(ProKeyObj targetElementKey) {
		return map.get( targetElementKey );
	}
	
	/**
	 * Drops any earlier list and stores the given keys as they are, without the variant-zero check
	 * or duplicate skipping of add.
	 */
	public void setSourceElements( ProKeyObj targetElementKey, List<ProKeyObj> sourceElementKeys )
	{
		map.remove(targetElementKey);
		if( !targetElementKeys.contains( targetElementKey ) ) {
			targetElementKeys.add( targetElementKey );
		}

		for( int i=0; i < sourceElementKeys.size(); ++i ) {
			map.add( targetElementKey, sourceElementKeys.get( i ) );
		}
	}

	/**
	 * Index must lie in 0 to size()-1, otherwise List.get throws.
	 */
	@Nullable
	public ProKeyObj getTargetElement(int index) {
		return targetElementKeys.get(index);
	}
	
	
	public void clear() {
		map.clear();
		targetElementKeys.clear();
	}


	public boolean isTargetElement(ProKeyObj targetElementKey) {
		return targetElementKeys.contains( targetElementKey );
	}


	/**
	 * Copies into targetTargetElementKey only the sources it lacks; it does not register that key
	 * in targetElementKeys, so an unknown key is not reached by index walks.
	 */
	public void copySourceElements( ProKeyObj sourceTargetElementKey, ProKeyObj targetTargetElementKey ) {
		if( sourceTargetElementKey.equals(targetTargetElementKey) ) return;

		final List<ProKeyObj> sourceElements = getSourceElements( sourceTargetElementKey );
		final List<ProKeyObj> missingElements = new ArrayList<ProKeyObj>();

		for( int i=0; (sourceElements != null) && (i < sourceElements.size()); ++i ) {
			final ProKeyObj curSourceElement = sourceElements.get( i );
			if( !map.contains( targetTargetElementKey, curSourceElement ) ) {
				missingElements.add( curSourceElement );
			}
		}

		for( int i=0; i < missingElements.size(); ++i ) {
			map.add( targetTargetElementKey, missingElements.get( i ) );
		}
	}


	/**
	 * Example: A={s1,s2}, B={s2,s3}; copying to A adds only s3, since the HashSet merges s2 and
	 * removeAll drops A's own sources; added order follows the set, not insertion.
	 */
	public void copyAllSourceElements(ProKeyObj targetTargetElementKey) {
		final Set< ProKeyObj > allSourceElements = new HashSet<ProKeyObj>();

		// Collect all existing source elements
		for( int i=0; i < targetElementKeys.size(); ++i ) {
			allSourceElements.addAll( map.get( targetElementKeys.get( i ) ) );  
		}

		// Remove all source elements which already belong to this target element
		List<ProKeyObj> targetElementSourceKeys = map.get(targetTargetElementKey);
		if( targetElementSourceKeys != null ) {
			allSourceElements.removeAll( targetElementSourceKeys );
		}

		// Add all source elements that are not already added
		final Iterator<ProKeyObj> iter = allSourceElements.iterator();
		while( iter.hasNext() ) {
			map.add( targetTargetElementKey, iter.next() );
		}

		// If targetTargetElementKey is not known, add it now
		if( !targetElementKeys.contains( targetTargetElementKey ) ) {
			targetElementKeys.add( targetTargetElementKey );
		}
	}


	@Override
	@Nullable
	public String toString() {
		StringBuilder buf = new StringBuilder();

		// One line per target, formatted as "target = [sources]".
		if( targetElementKeys.isEmpty() ) {
			buf.append( "<empty>");
		}
		else {
			for( int i=0; i < targetElementKeys.size(); ++i ) {
				final ProKeyObj p = getTargetElement( i );
				if( p != null ) {
					if( i > 0 ) buf.append( '\n' );

					buf.append( p.toString() );
					buf.append( " = " );
					buf.append( getSourceElements( p ) );
				}
			}
		}

		return buf.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		
		result = prime * result + map.hashCode();
		result = prime * result + targetElementKeys.hashCode();
		
		return result;
	}

	@Override
	public boolean equals( @Nullable Object obj ) {
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		
		SourceElements other = (SourceElements)obj;
		if( !map.equals( other.map ))
			return false;
		if( !targetElementKeys.equals( other.targetElementKeys ))
			return false;
		return true;
	}
}
