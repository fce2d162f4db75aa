/*
 * Collects the article, price and property keys named by placeholder marks in stories, table
 * objects and layout objects, then hands them out bound to a variant. Each add overload sends the
 * one shared visitor over marks of type IPlaceholderMark, and the visitor fills three sets. The
 * getters build a new key object from each stored key and set its variant field from the given
 * variant key, so the stored keys stay as collected. Call clear between collections, because the
 * sets keep growing across add calls.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyCollector {
	private final Set<ArtKeyObj> articleKeys = new HashSet<ArtKeyObj>();
	private final Set<PrsKeyObj> priceKeys = new HashSet<PrsKeyObj>();
	private final Set<AflKeyObj> propertyKeys = new HashSet<AflKeyObj>();
	
	public void clear() {
		articleKeys.clear();
		priceKeys.clear();
		propertyKeys.clear();
	}

	public void add(IxStory story) throws ComoException {
		story.accept(visitor, IPlaceholderMark.class, -1, -1);
	}

	public void add(IxTabObj tabObj) throws ComoException {
		tabObj.accept(visitor, IPlaceholderMark.class);
	}

	public void add(IxLayObj layObj) throws ComoException {
		layObj.accept(visitor, IPlaceholderMark.class, -1, -1);
	}
	
	/**
	 * Records keys only when the article key is non-zero. A property key also needs a non-zero
	 * field type, and a price key also needs a non-zero price number. For example, article 5 with
	 * field type 0 and price 2 yields ArtKeyObj(5,0) and PrsKeyObj(5,0,2), with no property key.
	 */
	private final IxVisitors.MarkVisitor<IPlaceholderMark> visitor = new IxVisitors.MarkVisitor<IPlaceholderMark>() {

		public boolean visit(IPlaceholderMark placeholder, int x, int y) throws ComoException {
			int nArtKey = placeholder.getArticleKey();
			int nFtyKey = placeholder.getFieldTypeKey();
			int nPrsNum = placeholder.getPriceNum();
			if (nArtKey != 0) {
				ArtKeyObj artKey = new ArtKeyObj(nArtKey, 0);
				articleKeys.add(artKey);
				if (nFtyKey != 0) {
					AflKeyObj aflKey = new AflKeyObj(nArtKey, 0, nFtyKey);
					propertyKeys.add(aflKey);
				}
				if (nPrsNum != 0) {
					// The cast narrows the price number to short, so values above 32767 wrap
					// around.
					PrsKeyObj prsKey = new PrsKeyObj(nArtKey, 0, (short) nPrsNum);
					priceKeys.add(prsKey);
				}
			}
			return false;
		}
	};

	/**
	 * The list order follows HashSet iteration and is not defined. The method throws a
	 * NullPointerException on a null variant key only when the set is non-empty.
	 */
	public List<ArtKeyObj> getArticles(KavKeyObj variantKey) {
		List<ArtKeyObj> keys = new ArrayList<ArtKeyObj>(articleKeys.size());
		for (ArtKeyObj key : articleKeys) {
			key = new ArtKeyObj(key);
			key.setArtkavkeyi(variantKey.getKavkeyi());
			keys.add(key);
		}
		return keys;
	}
	
	public List<PrsKeyObj> getPrices(KavKeyObj variantKey) {
		List<PrsKeyObj> keys = new ArrayList<PrsKeyObj>(articleKeys.size());
		for (PrsKeyObj key : priceKeys) {
			key = new PrsKeyObj(key);
			key.setPrskavkeyi(variantKey.getKavkeyi());
			keys.add(key);
		}
		return keys;
	}
	
	public List<AflKeyObj> getProperties(KavKeyObj variantKey) {
		List<AflKeyObj> keys = new ArrayList<AflKeyObj>(articleKeys.size());
		for (AflKeyObj key : propertyKeys) {
			key = new AflKeyObj(key);
			key.setAflkavkeyi(variantKey.getKavkeyi());
			keys.add(key);
		}
		return keys;
	}
}
