/*
 * Builds a KkzKeyObj from a KavData's two keys, and reduces a list of KkzKeyObj to the distinct
 * KavKeyObj values they reference.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;

import java.util.ArrayList;
import java.util.List;

public class KkzDataExt {
	
	public static KkzKeyObj fromKav(KavData kav) {
		return new KkzKeyObj(kav.getKavkeyi(), kav.getKavkvtkeyi());
	}

    public static List<KavKeyObj> getKavKeyList(List<KkzKeyObj> kkzKeyList) {
    	List<KavKeyObj> kavKeyList = new ArrayList<KavKeyObj>();
    	for (KkzKeyObj kkz : kkzKeyList) {
    		KavKeyObj kav = new KavKeyObj(kkz.getKkzkavkeyi());
    		// contains scans the list using KavKeyObj's equals. Duplicates are dropped in
    		// first-seen order, and a null input list throws.
    		if (!kavKeyList.contains(kav)) {
    			kavKeyList.add(kav);
    		}
    	}
    	return kavKeyList;
    }
}
