/*
 * Keeps an SQLAccess handle and a map from integer keys to lists of KypKeyObj, both fixed at
 * construction with the map starting empty; findTemplateVariant takes an integer key and a
 * KavKeyObj catalog variant.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComponentTemplateVariantBuddy {

	private final SQLAccess acc;
	private final Map<Integer, List<KypKeyObj>> templateMap;

	public ComponentTemplateVariantBuddy(SQLAccess acc) {
		this.acc = acc;

		this.templateMap = new HashMap<Integer, List<KypKeyObj>>();
	}

	public KypKeyObj findTemplateVariant(int kypkeyi, KavKeyObj catalogVariant) {
		return null;
	}

}
