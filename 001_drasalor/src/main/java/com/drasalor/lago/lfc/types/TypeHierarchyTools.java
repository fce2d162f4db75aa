/*
 * Builds ancestor chains from master data as stacks: one for article types, followed through their
 * super-type keys, and one for departments, followed through their parents. The starting element
 * is pushed first and the root last, so popping a result yields the root first.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Stack;

public class TypeHierarchyTools {
	
	public static Stack<AtyData> getArticleHierarchy(SQLAccess acc, int atyKey) throws ComoException {
		IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
			
		KtyKeyObj ktyKey = masterData.getCatalogType(new AtyKeyObj(atyKey));
		if (ktyKey == null) throw new IllegalStateException("No such article type");
		
		ArticleTypeHierarchyAccessor atyAcc = masterData.getArticleTypes(ktyKey);
		ArticleType articleType = atyAcc.getArticleType(new AtyKeyObj(atyKey));
		
		
		// get Hierarchy until root (null super-type)
		Stack<AtyData> ret = new Stack<AtyData>();
		// Each pass pushes the current type and then looks up the type keyed by its getAtyatykeyi
		// value. The loop stops once that lookup returns null, so a chain of three types gives a
		// stack of three.
		do {
			AtyData atyData = articleType.getArticleTypeData();
			ret.push(atyData);
			articleType=atyAcc.getArticleType(new AtyKeyObj(atyData.getAtyatykeyi()));
		} while(articleType != null);
		
		return ret;
	}
	
	
	public static Stack<DepData> getDepartmentHierarchy(IMasterDataAccessor dataAccessor, int depKey, KtyKeyObj ktyKey) throws ComoException {
		IDepartmentAccessor acc = dataAccessor.getDepartmentAccessor(ktyKey);
		
		Stack<DepData> ret = new Stack<DepData>();
		
		DepData dep = acc.getDepartment(new DepKeyObj(depKey), null);
		// The department of depKey is pushed first, then getParentDepartment is followed until it
		// returns null.
		do {
			ret.push(dep);
			dep=acc.getParentDepartment(dep.createKeyObj(), null);
		} while(dep != null);
		
		return ret;
	}
	
}
