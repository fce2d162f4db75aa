/*
 * Narrows each target element's candidate source elements to those whose pro row has the same
 * non-null, nonzero prorafkeyi as the target's own pro row. vote walks the candidates' targets in
 * index order and, for each target with a source list, first checks votingTargetElement for an
 * earlier answer before querying. Each kept source is added to the result under the target key and
 * again under a copy of that key with variant zero. The cache belongs to the voter instance and
 * keeps its entries across vote calls, so repeating a target with an equal candidate list skips
 * the query.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SameElementLayoutVoter implements ISourceElementVoter {
	

	/**
	 * Cache key pairing a target with its candidate list; the list is held by reference, so its
	 * contents must not change while the key is in the map, or its hash no longer finds the entry.
	 */
	private class CurrTargetElement {
		private final ProKeyObj currTargetElement;
		private final List< ProKeyObj > sourceElements;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Including the outer voter means keys built by different voter instances are never
			// equal.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + currTargetElement.hashCode();
			result = prime * result + sourceElements.hashCode();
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
			CurrTargetElement other = (CurrTargetElement)obj;
			if( !getOuterType().equals( other.getOuterType() ))
				return false;
			if( !currTargetElement.equals( other.currTargetElement ))
				return false;
			if( !sourceElements.equals( other.sourceElements ))
				return false;
			return true;
		}

		protected CurrTargetElement( ProKeyObj currTargetElement,
				List< ProKeyObj > sourceElements ) {
			this.currTargetElement = currTargetElement;
			this.sourceElements = sourceElements;
		}

		@Override
		public String toString() {
			return " target:" + currTargetElement + " source: " + sourceElements;
		}

		private SameElementLayoutVoter getOuterType() {
			return SameElementLayoutVoter.this;
		}
	}
	
	
	SQLAccess sqlAcc;
	/**
	 * Answers per target and candidate list, filled by vote and kept for the lifetime of this
	 * voter.
	 */
	Map< CurrTargetElement, List< ProKeyObj >> votingTargetElement = new HashMap<SameElementLayoutVoter.CurrTargetElement, List< ProKeyObj >>();
	public SameElementLayoutVoter(SQLAccess sqlAcc) {
		this.sqlAcc=sqlAcc;
	}
	
	@Override public SourceElements vote(SourceElements sourceElementCandidates) throws ComoException {
		final SourceElements result = new SourceElements();

		for (int i=0; i<sourceElementCandidates.size(); i++) {
			final ProKeyObj curTargetElementKey = sourceElementCandidates.getTargetElement( i );

			if( curTargetElementKey != null ) {

				final List<ProKeyObj> curSourceElementKeys = sourceElementCandidates.getSourceElements( curTargetElementKey );
				if( curSourceElementKeys != null ) {
					CurrTargetElement target = new CurrTargetElement(curTargetElementKey,curSourceElementKeys);
					// A miss (null) runs the query once; the answer, even an empty one, is stored
					// so later equal keys reuse it.
					List<ProKeyObj> resultSet = votingTargetElement.get(target);
					if(resultSet==null)
					{
					resultSet = getSourceElementsWithSameRAFAsTargetEle(curSourceElementKeys,curTargetElementKey);
					votingTargetElement.put(target, resultSet);
					}
					for (ProKeyObj pro : resultSet) {
						if(null == pro ) continue;
						result.add(pro, curTargetElementKey);
						// Example: target (5, 7) with kept source s records s under (5, 7) and
						// under (5, 0); add throws if s itself has variant zero.
						result.add(pro, new ProKeyObj( curTargetElementKey.getProkeyi(), 0) );
					}
					
				}
			}
		}

		return result;
	}

	private List<ProKeyObj> getSourceElementsWithSameRAFAsTargetEle(
			List<ProKeyObj> curSourceElementKeys,ProKeyObj curTargetElementKey)
			throws ComoException {
		
		// No candidates means no query; the immutable empty list is only iterated by vote, never
		// modified.
		if(curSourceElementKeys.isEmpty())
			return Collections.emptyList();
		
		final List<ProKeyObj> resultSet = new ArrayList<ProKeyObj>();
		// The candidate keys may be split across several IN clauses; each clause gets its own
		// query and the rows of all of them are appended to one list.
		String [] inClauses = SqlTools.getInClauses(curSourceElementKeys,new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		
		// The subquery reads the target's prorafkeyi; null and zero values are excluded, so a
		// target without one yields no sources.
		final String aBaseCmd = "SELECT prokeyi, prokavkeyi FROM pro WHERE (prokeyi, prokavkeyi) IN %IN% AND prorafkeyi="+
				"(SELECT prorafkeyi FROM pro WHERE prokeyi = " +curTargetElementKey.getProkeyi() +" AND prokavkeyi = "+curTargetElementKey.getProkavkeyi()+")"+
				"AND NOT prorafkeyi IS NULL AND prorafkeyi != 0";
		
		for (int i = 0; i < inClauses.length; i++) {
			final String aCmd = StringTools.searchAndReplace( aBaseCmd, "%IN%", inClauses[i] );
			sqlAcc.compile( aCmd );
			sqlAcc.execute();
			
			// Column 0 is prokeyi and column 1 is prokavkeyi, in SELECT order.
			while( sqlAcc.fetch() ){
				int nProKey = sqlAcc.getLongValue( 0 );
				int nKavKey = sqlAcc.getLongValue( 1 );
				resultSet.add(new ProKeyObj(nProKey, nKavKey) );
				
				
			}
		}
		return resultSet;
	
		
	}
}
