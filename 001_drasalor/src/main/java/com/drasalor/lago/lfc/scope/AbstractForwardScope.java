/*
 * Groups a row's fields into per-scope contexts and runs SQL updates through them. init walks the
 * row's fields, dropping flagged, filtered-out and non-scope ones. It buckets the rest by the
 * scope the ScopeInfo reports, defaulting to the variant scope, and asks the subclass for one
 * ScopeContext per bucket. The update methods only look up contexts that init built, so init must
 * run first.
 */
package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractForwardScope<T extends DataSet> extends AbstractScope {
	protected Map<FieldScopeEnum,ScopeContext> scopes;
	protected boolean ignoreUpdateDoneCatalogs= false;
	
	public AbstractForwardScope(ScopeSettings settings) {
		super(settings);
		scopes= new HashMap<FieldScopeEnum,ScopeContext>();
	}
	
	public void ignoreUpdateDoneCatalogs(boolean value) {
		this.ignoreUpdateDoneCatalogs= value;
	}
	
	/**
	 * Fills $kat$ with "0, 3" and appends ", 2" when the settings ask for done catalogs and the
	 * ignore flag is false, so with both conditions met the result is "0, 3, 2".
	 */
	protected String replacePlaceholder(String text) {
		String value= "0, 3";
		
		if (!this.ignoreUpdateDoneCatalogs && this.settings.isUpdateDoneCatalogs()) {
			value+= ", 2";
		}

		return StringTools.searchAndReplace(text, "$kat$", value);
	}
	
	/**
	 * $selkav$ is replaced only for a non-null selKav, so a null leaves that placeholder in the
	 * text; $kat$ is always filled afterwards.
	 */
	protected String replacePlaceholder(String text, String selKav) {
		if (selKav != null) {
			text = StringTools.searchAndReplace(text, "$selkav$", selKav);
		}
		return this.replacePlaceholder(text);
	}
	
	protected abstract boolean isScopeField(int nField);
	protected abstract int[] getFixedScopeFields(FieldScopeEnum scope);
	protected abstract ScopeContext createScopeContext(FieldScopeEnum scope);
	
	protected final void init(T row, ScopeInfo vg, int[] fieldFilter) {
		IntArray aAllFlds= new IntArray();
		IntArray aScopeFlds;
		FieldScopeEnum scope;
		ScopeContext scopeHandler;
		
		// Clearing drops contexts from an earlier init, so the same object can be initialised
		// again for another row.
		this.scopes.clear();
		
		final int nCount= row.numFields();

		Map<FieldScopeEnum,IntArray> scopeFieldMap= new HashMap<FieldScopeEnum,IntArray>();

		for (int i= 0; i < nCount; i++) {
			// skip fields with flag bit 1 set
			if ((row.getFieldFlags(i) & 1) != 0) continue;
			
			if (!passesFieldFilter(i, fieldFilter)) continue;
			if (!this.isScopeField(i)) continue;
			
			scope= vg.getScope(i);

			if (scope == null) {
				scope= FieldScopeEnum.SCOPE_VARIANT;
			}
			
			aScopeFlds= scopeFieldMap.get(scope);
			// Fixed fields are added only when a scope's bucket is first created, so each scope
			// gets them once; they also go into the full list the variant scope receives.
			if (aScopeFlds == null) {
				aScopeFlds= new IntArray();
				
				// Fixed Fields hinzufügen (nur einmalig beim anlegen der Spaltengruppe) wenn noetig
				int[] fixedFlds = getFixedScopeFields(scope);
				if (fixedFlds != null) {
					aScopeFlds.addAll(fixedFlds);
					aAllFlds.addAllUni(fixedFlds);
				}
				
				scopeFieldMap.put(scope, aScopeFlds);
			}
			// addUni keeps a field from being listed twice, for example when it is also one of the
			// fixed fields.
			aScopeFlds.addUni(i);
			
			aAllFlds.addUni(i);
		}

		// The variant bucket is forced to exist so a variant context is requested even when no
		// field mapped to it.
		if (scopeFieldMap.get(FieldScopeEnum.SCOPE_VARIANT) == null) {
			scopeFieldMap.put(FieldScopeEnum.SCOPE_VARIANT, new IntArray());
		}
		
	
		for (Iterator<FieldScopeEnum> i = scopeFieldMap.keySet().iterator(); i.hasNext(); ) {
			scope= i.next();
			
			scopeHandler= createScopeContext(scope);
			
			// A null context from the subclass skips that scope, so it never appears in getScopes
			// or takes part in updates.
			if (scopeHandler == null) {
				continue;
			}
			
			scopes.put(scope, scopeHandler);
			
			aScopeFlds= scopeFieldMap.get(scope);
			
			// The variant context gets every collected field of all scopes, while the other
			// contexts get only their own bucket.
			if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
				scopeHandler.init(aAllFlds.getArray());
			}
			else {
				scopeHandler.init(aScopeFlds.getArray());				
			}
		}

	}

	public Set<FieldScopeEnum> getScopes() {
		return this.scopes.keySet();
	}

	public int[] getScopeFields(FieldScopeEnum scope) {
		ScopeContext scopeHandler= this.scopes.get(scope);
		
		return (scopeHandler != null) ? scopeHandler.getScopeFields() : null;
	}

	public String getCommand(FieldScopeEnum scope, boolean bNoCompare) {
		ScopeContext scopeHandler= this.scopes.get(scope);
		
		return (scopeHandler != null) ? scopeHandler.getCommand(bNoCompare) : null;
	}
	
	public int update(SQLAccess sqlAcc, FieldScopeEnum scope, T row, boolean bNoCompare) throws ComoException {
		ScopeContext scopeHandler= this.scopes.get(scope);
		
		if (scopeHandler != null) {
			return scopeHandler.update(sqlAcc, row, bNoCompare);
		}
		
		return 0;
	}

	public <K extends DataSetKey> List<K> updateRows(SQLAccess sqlAcc, FieldScopeEnum scope, T row, boolean bNoCompare) throws ComoException {
		ScopeContext scopeHandler= this.scopes.get(scope);
		
		if (scopeHandler != null) {
			return scopeHandler.updateRows(sqlAcc, row, bNoCompare);
		}
		
		// An unknown scope yields an empty list rather than null, unlike getCommand and
		// getScopeFields.
		return Collections.emptyList();
	}
	
	/**
	 * Sums the counts the contexts return. The variant scope runs first unless ommitVariantScope
	 * is set, then each other scope in map iteration order.
	 */
	public int updateAll(SQLAccess sqlAcc, T row, boolean bNoCompare, boolean ommitVariantScope) throws ComoException {
		int nAll= 0;
		int n= 0;
		ScopeContext scopeHandler= null;
		
		if (!ommitVariantScope) {
			scopeHandler= this.scopes.get(FieldScopeEnum.SCOPE_VARIANT);
			
			if (scopeHandler != null) {
				n= scopeHandler.update(sqlAcc, row, bNoCompare);
				nAll+= n;
			}
		}
		
		FieldScopeEnum scope;
		
		for (Iterator<FieldScopeEnum> i = this.scopes.keySet().iterator(); i.hasNext(); ) {
			scope= i.next();

			if (scope == FieldScopeEnum.SCOPE_VARIANT) continue;
			
			scopeHandler= this.scopes.get(scope);
			
			n= scopeHandler.update(sqlAcc, row, bNoCompare);
			
			nAll+= n;
		}
		
		return nAll;
	}

	public <K extends DataSetKey> List<K> updateAllRows(SQLAccess sqlAcc, T row, boolean bNoCompare, boolean ommitVariantScope) throws ComoException {
		// A set merges keys reported by several scopes, so each key appears once in the returned
		// list, whose order is undefined.
		Set<K> result= new HashSet<K>();
		
		ScopeContext scopeHandler= null;
		
		if (!ommitVariantScope) {
			scopeHandler= this.scopes.get(FieldScopeEnum.SCOPE_VARIANT);
			
			if (scopeHandler != null) {
				result.addAll(scopeHandler.updateRows(sqlAcc, row, bNoCompare));
			}
		}
				
		for (FieldScopeEnum scope : this.scopes.keySet()) {
			if (scope == FieldScopeEnum.SCOPE_VARIANT) continue;
			
			scopeHandler= this.scopes.get(scope);
			
			result.addAll(scopeHandler.updateRows(sqlAcc, row, bNoCompare));
		}
		
		return new ArrayList<K>(result);
	}
	

	/**
	 * A null filter accepts every field; otherwise the field must appear in the array, found by
	 * linear search.
	 */
	private static boolean passesFieldFilter(int field, int[] fieldFilter) {
		if (fieldFilter == null) {
			return true;
		}
		
		for (int i = 0; i < fieldFilter.length; i++) {
			if (fieldFilter[i] == field) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// hashCode and equals depend only on the context map, not on settings or the ignore flag.
		result = prime * result + ((this.scopes == null) ? 0 : this.scopes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AbstractForwardScope<?>)) {
			return false;
		}
		AbstractForwardScope<?> other = (AbstractForwardScope<?>) obj;
		if (this.scopes == null) {
			if (other.scopes != null) {
				return false;
			}
		} else if (!this.scopes.equals(other.scopes)) {
			return false;
		}
		return true;
	}
}
