package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.elementlayout.logo.ILogoNameExtractorLoader;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An {@link ILogoNameExtractorLoader} implementation that instead uses an existing {@link LayoutModel} element layout model.
 * Articles, elements and assignments are taken from the supplied layout model, properties from its data provider.
 */
final class ElementLayoutLogoNameExtractorLoader implements ILogoNameExtractorLoader {

	/** The layout model. */
	private final LayoutModel model;

	/**
	 * Creates a new instance.
	 * @param model the layout model to use
	 */
	public ElementLayoutLogoNameExtractorLoader(final LayoutModel model) {
		this.model = model;
	}

	@Override
	public ArtData[] getArticles(final ArtKeyObj[] articleKeys) throws ComoException {
		// The returned array follows the list the model returns, so its length and order may
		// differ from articleKeys.
		final List<LayoutArticle> articles = model.getArticles(Arrays.asList(articleKeys));

		final ArtData[] retArray = new ArtData[articles.size()];
		for (int i = 0; i < retArray.length; i++) {
			retArray[i] = articles.get(i).createEditedArtData();
		}

		return retArray;
	}

	@Override
	public ProData[] getElements(final ProKeyObj[] elementKeys) throws ComoException {
		final List<ProData> data = new ArrayList<>();
		for (final ProKeyObj key : elementKeys) {
			final LayoutElement element = model.getElement(key);
			// Keys unknown to the model are skipped without error, so the result can be shorter
			// than elementKeys.
			if (element != null) data.add(element.createEditedProData());
		}

		return data.toArray(new ProData[data.size()]);
	}

	@Override
	public AezData[] getAssignedArticles(final ProKeyObj[] elementKeys) throws ComoException {
		// Base keys and variant keys are collected independently, so an assignment matches when
		// its element is any requested base key and its variant is any requested variant;
		// duplicate keys collapse.
		final Set<Integer> variants = new HashSet<>();
		final Set<Integer> baseKeys = new HashSet<>();
		for (final ProKeyObj elementKey : elementKeys) {
			baseKeys.add(elementKey.getProkeyi());
			variants.add(elementKey.getProkavkeyi());
		}
		final List<AezData> result = new ArrayList<>();
		for (final Integer baseKey : baseKeys) {
			for (final LayoutElementArticleAssignment assignment : model.getElementArticleAssignmentsOfElement(baseKey.intValue())) {
				// Only assignments whose variant key was requested are returned, e.g. keys (1, 3)
				// and (1, 4) return the variant 3 and 4 assignments of element 1.
				if (variants.contains(assignment.getKey().getAezkavkeyi())) result.add(assignment.createEditedAezData());
			}
		}
		return result.toArray(new AezData[result.size()]);
	}

	@Override
	public AflData[] getProperties(final ArtKeyObj[] articleKeys, final FtyKeyObj propertyKey) throws ComoException {
		// read directly from the data provider, not from the layout model
		return model.getDataProvider().getProperties(articleKeys, propertyKey);
	}

	@Override
	public PflData[] getGenericProperties(final ProKeyObj[] elementKeys, final PtyKeyObj propertyKey) throws ComoException {
		// read directly from the data provider, not from the layout model
		return model.getDataProvider().getGenericProperties(elementKeys, propertyKey);
	}
}
