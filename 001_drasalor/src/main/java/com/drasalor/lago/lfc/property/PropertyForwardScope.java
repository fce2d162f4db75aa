/*
 * Defines the property (afl) scope: the SQL conditions that find rows of the same article and
 * property type across a variant scope. getScopeVariants runs the matching query and returns the
 * variant keys it finds. createScopeContext gives the base class the where clause and bind-index
 * array for each scope. Global and selection clauses get their $kat$ or $selkav$ placeholders
 * filled by replacePlaceholder, while variant scope matches only the property's own variant.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

public class PropertyForwardScope extends AbstractForwardScope<AflData> {

	private static final String selAflKav
		= "SELECT /*+ INDEX(afl pk_afl) */ aflkavkeyi FROM afl ";

	/**
	 * Binds :1 to the article and :2 to the property type, and keeps only variants whose catalog's
	 * katspes is in the list that replaces $kat$.
	 */
	private static final String whereGlobal
		= "WHERE aflartkeyi = :1 AND aflftykeyi = :2"
		+" AND EXISTS ( SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ 1"
		    +" FROM kav, kat"
		    +" WHERE kavkeyi = afl.aflkavkeyi"
			+" AND katkeyi = kavkatkeyi AND katspes IN ( $kat$) )";
	
	/**
	 * The clause text names :1 and :3, while getScopeVariants binds the variant key at index 1,
	 * between the article and type keys.
	 */
	private static final String whereKavSel
		= "WHERE aflartkeyi = :1 AND aflftykeyi = :3 AND aflkavkeyi IN ( $selkav$ )";
	
	/**
	 * Bind indexes used for the variant and selection clauses. The global context uses {0, 2}
	 * instead, leaving out index 1 because its clause has no variant condition.
	 */
	private static final int[] kavSelBind = { 0, 1, 2 };
	
	public PropertyForwardScope(ScopeSettings settings) {
		
		super(settings);
	}

	@Override
	public int hashCode() {
		// The hash depends only on the class, so every instance gives the same value, which stays
		// consistent with equals below.
		return this.getClass().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o==this) {
			return true;
		}
		if (!(o instanceof PropertyForwardScope)) {
			return false;
		}
		// Once the type matches, the base class decides equality.
		return super.equals(o);
	}
	
	public void init(ScopeInfo scopeInfo, int[] fieldFilter)
	{
		// An empty AflData is passed as the dataset prototype for the base initialisation.
		super.init(new AflData(), scopeInfo, fieldFilter);
	}
		
	public KavKeyObj[] getScopeVariants(
			SQLAccess sqlAcc
			,FieldScopeEnum scope
			,AflKeyObj aflKey
			) throws ComoException
	{
		if (scope == FieldScopeEnum.SCOPE_VARIANT) {
			// Variant scope needs no query: the result is just the property's own variant key.
			return new KavKeyObj[]{ new KavKeyObj(aflKey.getAflkavkeyi()) };
		}
		List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
	    if (scope == FieldScopeEnum.SCOPE_GLOBAL)
	    {
	    	sqlAcc.compile(selAflKav
	    					+replacePlaceholder(whereGlobal));
	    	sqlAcc.bind(0, aflKey.getAflartkeyi());
	    	sqlAcc.bind(1, aflKey.getAflftykeyi());
	    }
	    else
	    {
	    	sqlAcc.compile(selAflKav
					+replacePlaceholder(whereKavSel
						, AbstractScope.getKavSel(scope, false)));
	    	sqlAcc.bind(0, aflKey.getAflartkeyi());
	    	sqlAcc.bind(1, aflKey.getAflkavkeyi());
	    	sqlAcc.bind(2, aflKey.getAflftykeyi());
	    }
	    try
	    {
	    	sqlAcc.execute();
	    	while (sqlAcc.fetch()) {
	    		kavKeys.add(new KavKeyObj(sqlAcc.getLongValue(0)));
	    	}
	    }
	    finally { sqlAcc.endSelect(); }
		return kavKeys.toArray(new KavKeyObj[kavKeys.size()]);
	}
	
	@Override
	protected boolean isScopeField(int field) {
		
		// Field index 2 is the only field excluded from scoping; every other index counts as a
		// scope field.
		switch (field) {
			case 2:
				return false;
			default:
				return true;
		}
	}

	@Override
	protected int[] getFixedScopeFields(FieldScopeEnum scope) {
		// No scope has fixed fields, which matches the null fixed-field arguments in every context
		// below.
		return null;
	}
	
	@Override
	protected ScopeContext createScopeContext(FieldScopeEnum scope) {
		
	    if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL)) {
	    
	    	return new ScopeContext(
	    				scope
	    				, AflData.class
	    				, replacePlaceholder(whereGlobal)
	    				, new int[]{ 0, 2 }
	    				, null /* fixed fields */
	    				, null /* fixed fields types */
	    		);
	    }
	    if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {

	    	return new ScopeContext(
	    				scope
						, AflData.class
	    				, "WHERE aflartkeyi = :1 AND aflkavkeyi = :2 "
	    				   + " AND aflftykeyi = :3"
	    				, kavSelBind
	    				, null /* fixed fields */
	    				, null /* fixed fields types */
	    		);
	    }
	    // Every scope other than global and variant uses the selection clause with that scope's
	    // getKavSel fragment.
	    return new ScopeContext(
				scope
				, AflData.class
				, replacePlaceholder(whereKavSel, AbstractScope.getKavSel(scope, false))
				, kavSelBind
				, null /* fixed fields */
				, null /* fixed fields types */
		);
	}

}
