package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;

/**
 * This class creates a common text hierarchy.
 * 
 */
public class CommonTextsHierarchyBuilder {

	/**
	 * The catalog type key in order to retrieve the common text.
	 */
	private final KtyKeyObj ktyKey;

	/**
	 * Initializes a CommonTextsHierarchyBuilder instance.
	 */
	public CommonTextsHierarchyBuilder(KtyKeyObj ktyKey) {
		this.ktyKey = ktyKey;
	}

	/**
	 * Builds and returns a hierarchy, starting from the root entries. The entire tree will be
	 * generated.
	 * 
	 * @return The new root entries
	 * @throws ComoException When creating the hierarchy has failed
	 */
	public CommonText[] loadCommonTextsRoot(ICommonTextsDataProvider dataProvider) throws ComoException {
		CommonText[] textsRoot = null;
		CommonText[] allTexts = null;
		ArrayList rootArray = new ArrayList();
		CommonText text = null;
		long parentKey = 0;
		HirData[] hirDatas = null;
		HirKeyObj[] hirKeys = null;

		// Fetch the keys
		hirKeys = dataProvider.getAllCommonTextKeys(ktyKey);
		// Fetch the datas
		if(hirKeys != null) { 
			// Data is loaded only for a non-null key array. If either step gives null, the method
			// returns null rather than an empty array.
			hirDatas = dataProvider.getAllCommonTextDatas(hirKeys);
		}

		// Fill the array with the common texts
		if(hirDatas != null) { 
			ArrayList loadedTexts = new ArrayList();
			for (int i = 0; i < hirDatas.length; i++) {
				if (hirDatas[i] != null) {
					loadedTexts.add(new CommonText(hirDatas[i]));
				}
			}
			allTexts = new CommonText[loadedTexts.size()];
			loadedTexts.toArray(allTexts);

			// Find the root items and add the children to the roots
			for (int i = 0; i < allTexts.length; i++) {
				text = allTexts[i];
				// Only texts with parent key 0 become roots. A text whose parent key is not among
				// the loaded texts is neither attached nor a root, so it is absent from the
				// returned tree.
				parentKey = text.getCommonTextData().getHirhirkeyi();

				// Each text scans all texts for its parent, so the work grows with the square of
				// the count. For example, 1,000 texts need up to a million comparisons.
				for (int j = 0; parentKey != 0 && j < allTexts.length; j++) {
					// Found parent
					if (parentKey == allTexts[j].getCommonTextDataKey().getHirkeyi()) {
						// Set parent
						text.setParent(allTexts[j]);
						// Add to child of parent
						allTexts[j].getChildren().add(text);
						// The first text with a matching key becomes the parent.
						break;
					}
				}

				// Is a root (no parent key)?
				if (parentKey==0) {
					// Add as root
					rootArray.add(text);
				}
			}
			// Transform root array list into array
			textsRoot = new CommonText[rootArray.size()];
			rootArray.toArray(textsRoot);
		}
		return textsRoot;
	}

}
