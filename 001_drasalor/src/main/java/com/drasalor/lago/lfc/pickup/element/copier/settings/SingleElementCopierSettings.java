/*
 * Builds the element copy settings for copying a single element. It is a STRAIGHT copy that
 * allocates new element keys, reactivates elements, unplaces components, and copies the
 * configuration and element links. It does not copy components, groups, or article, image or
 * catchword assignments. The fields to clear come from the settings' external key definition,
 * always extended by fields 15 and 16.
 */
package com.drasalor.lago.lfc.pickup.element.copier.settings;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.element.Settings;

import java.util.ArrayList;
import java.util.List;

public class SingleElementCopierSettings {

	private SingleElementCopierSettings() {

	}

	public static ElementCopySettings getEleCopySettings(final Settings settings) {
		final ElementCopySettings singleEleCopiersettings = new ElementCopySettings(CopyMode.STRAIGHT);
		singleEleCopiersettings.allocateNewElementKeys = true;
		singleEleCopiersettings.copyComponents = false;
		singleEleCopiersettings.copyArticleAssignments = false;
		singleEleCopiersettings.copyMissingArticles = false;
		singleEleCopiersettings.copyGroups = false;
		singleEleCopiersettings.elementClearFields = getEleClearFields(settings);
		singleEleCopiersettings.reactivateElements = true;
		singleEleCopiersettings.copyImageAssignments = false;
		singleEleCopiersettings.copyCatchwordAssignments = false;
		singleEleCopiersettings.copyConfiguration = true;
		singleEleCopiersettings.unplaceComponents = true;
		singleEleCopiersettings.copyElementLinks = true;
		singleEleCopiersettings.movePages = false;
		singleEleCopiersettings.pageFrom = -1;
		singleEleCopiersettings.pageTo = -1;

		return singleEleCopiersettings;
	}

	// Fields 15 and 16 are always cleared in addition to the configured ones
	private static int[] getEleClearFields(final Settings settings) {
		final ExternalKeyDef keyDef = settings.getCopyFieldsSettingsCat();
		final int[] elementClearFields = keyDef.getKey();
		// A null or empty key yields just the two fixed fields.
		if (elementClearFields == null || elementClearFields.length == 0) {
			return new int[] { 15, 16 };
		}
		// Duplicates are dropped while first-seen order is kept. For example, {3, 15, 3} becomes
		// [3, 15], then 16 is appended, giving {3, 15, 16}.
		final List<Integer> allFields = new ArrayList<Integer>();
		for (int i = 0; i < elementClearFields.length; i++) {
			if (allFields.contains(elementClearFields[i])) {
				continue;
			}
			allFields.add(elementClearFields[i]);
		}
		if (!allFields.contains(15)) {
			allFields.add(15);
		}
		if (!allFields.contains(16)) {
			allFields.add(16);
		}
		// Unboxes the list back into a primitive array in the same order.
		final int[] allClearFields = new int[allFields.size()];
		for (int i = 0; i < allFields.size(); i++) {
			allClearFields[i] = allFields.get(i);
		}
		return allClearFields;
	}

}
