/*
 * Maps page numbers from a list of source page ranges onto new page numbers. addRange collects the
 * ranges, and setMapping then records a target start page for each range, keyed by that range's
 * source start. mapPage finds the range holding a page and adds the page's offset within that
 * range to the recorded start. It returns null when no range, or no recorded start, matches.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.Ranges;

public class WorkPageMapper
{
	private Ranges sourcePages = new Ranges();
	private KeyMapper pageMapper = new KeyMapper();
	
	
	public void clear() {
		sourcePages.clear();
		pageMapper.clear();
	}
	
	public int size() {
		return sourcePages.size();
	}
	
	public boolean isEmpty() {
		return sourcePages.isEmpty();
	}
	
	public void addRange( int pageFrom, int pageTo ) {
		sourcePages.add( pageFrom, pageTo );
	}
	
	public int getPageFrom( int idx ) {
		return sourcePages.get( idx ).from();
	}
	
	public int getPageTo( int idx ) {
		return sourcePages.get( idx ).to();
	}
	
	/**
	 * Starts the first range at startingPage and shifts every later range by the same offset,
	 * unless fillPageGaps packs each later range right after the previous one. Example: ranges 5-7
	 * and 10-11 with startingPage 1 give starts 1 and 6 with gaps kept, or 1 and 4 when filled.
	 */
	public void setMapping( int startingPage, boolean fillPageGaps ) throws ComoException {
		pageMapper.clear();
		if( sourcePages.size() > 0 ) {
			int pageTo = 0;
			int pageDiff = startingPage - getPageFrom( 0 );
			for( int idx = 0; idx < sourcePages.size(); ++idx ) {
				int pageFrom;
				
				if( idx == 0 || !fillPageGaps ) {
					pageFrom = sourcePages.get( idx ).from() + pageDiff;
					pageTo = sourcePages.get( idx ).to() + pageDiff;
				} else {
					// pageTo still holds the mapped end of the previous range, which is why both
					// branches must update it.
					pageFrom = pageTo + 1;
					pageTo = pageFrom + sourcePages.get( idx ).to() - sourcePages.get( idx ).from();
				}
				
				pageMapper.add( sourcePages.get( idx ).from(), pageFrom );
			}
		}
	}
	
	/**
	 * Scans ranges in insertion order and uses the first one that contains page and has a mapped
	 * start; e.g. range 10-11 mapped to 4 turns page 11 into 5.
	 */
	public Integer mapPage( int page ) {
		for( int idx = 0; ( idx < size() ); ++idx ) {
			int from;
			
			if( ( from = getPageFrom( idx ) ) <= page && getPageTo( idx ) >= page ) {
				Integer mapPage = pageMapper.map( from );
				
				if( mapPage != null ) {
					return mapPage + ( page - from );
				}
			}
		}
		
		return null;
	}
	
	
	@Override
	public boolean equals( Object o ) {
		if( o == this ) {
			return true;
		}
		
		if( o instanceof WorkPageMapper ) {
			WorkPageMapper wpMap = (WorkPageMapper)o;
			
			return wpMap.sourcePages.equals( this.sourcePages ) && wpMap.pageMapper.equals( this.pageMapper );
		}
		
		return false;
	}
	
	/**
	 * Hashes only sourcePages, which agrees with equals because mappers that are equal also have
	 * equal ranges.
	 */
	@Override
	public int hashCode() {
		return sourcePages.hashCode();
	}

}
