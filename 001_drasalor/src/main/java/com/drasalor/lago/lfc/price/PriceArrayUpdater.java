/*
 * Applies a batch of price edits by pairing each edited record with its original and passing each
 * pair to PricePersistence.update, collecting the records it returns. setPrices must be called
 * before update. update groups the edited prices by article key and price number, finds the
 * originals with the same two values, and runs updateImpl once per group. Scope and key info for a
 * group come from the master-data cache, looked up through the article type of the group's first
 * edited price. Results build up in a set that getUpdatedPrices copies out.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.accessors.low.PriceAccessor;
import com.drasalor.lago.lfc.article.ArticleScope;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.PricePersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistablePrice;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PriceArrayUpdater {

	private final IMasterDataAccessor masterDataCache;

	/**
	 * When true, updateImpl passes null scopes to persistence, so no scope checking is requested.
	 */
	private final boolean noScopingCheck;

	/**
	 * When true, the price key info is not loaded and null is passed to persistence instead.
	 */
	private final boolean noUniquenessCheck;

	/**
	 * Nothing in this class clears this set, so results from successive update calls build up. A
	 * HashSet collapses records that are equal.
	 */
	private final Set<PrsData> updatedPrices;

	private final PriceAccessor accessor;

	private final PricePersistence persistence;

	private PrsData[] originalPrices;

	private PrsData[] editedPrices;

	public PriceArrayUpdater ( final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache,
							   final boolean noScopingCheck, final boolean noUniquenessCheck, final boolean noVersionCheck) {
		this.noScopingCheck = noScopingCheck;
		this.noUniquenessCheck = noUniquenessCheck;
		this.masterDataCache = masterDataCache;

		this.updatedPrices = new HashSet<> ();
		this.accessor = new PriceAccessor ( sqlAcc, masterDataCache );

		this.persistence = new PricePersistence(sqlAcc, masterDataCache, new PersistablePrice(sqlAcc));
	}

	public void setPrices( PrsData[] originalPrices, PrsData[] editedPrices) {

		// A null pair is allowed and makes update return without doing anything; a mixed pair is
		// rejected.
		SafeGuard.isTrue ( ( originalPrices != null && editedPrices != null ) || ( originalPrices == null && editedPrices == null),
				"Prices must be both null or not null" );

		if (originalPrices != null && editedPrices != null) {
			SafeGuard.isTrue(editedPrices.length == originalPrices.length,
					"The amount of edited prices and original prices must be the same");
		}
		this.editedPrices = editedPrices;
		this.originalPrices = originalPrices;
	}

	public PrsData[] getUpdatedPrices () {
		return this.updatedPrices.toArray ( new PrsData[this.updatedPrices.size ()] );
	}

	public void update() throws ComoException {
		if (this.editedPrices == null || this.originalPrices == null) return;

		// group the edited prices by article and price number
		ListMap<PrsKeyObj, PrsData> priceNumbers = new ListMap<>();
		// The middle key component is fixed at 0, so prices that differ only in that component
		// fall into the same group.
		Arrays.stream(editedPrices).forEach(prs -> priceNumbers.add(new PrsKeyObj(prs.getPrsartkeyi(), 0, prs.getPrsnums()), prs));

		for (PrsKeyObj priceNumber : priceNumbers.keySet()) {

			List<PrsData> editedPricesList = priceNumbers.get(priceNumber);
			// Within a group, the i-th edited price is later paired with the i-th matching
			// original, so both arrays should list prices with the same key in the same relative
			// order.
			List<PrsData> origPricesList = Arrays.stream(originalPrices).filter(
					o -> o.getPrsartkeyi() == priceNumber.getPrsartkeyi() && o.getPrsnums() == priceNumber.getPrsnums() )
					.toList();

			updateImpl(editedPricesList.toArray(new PrsData[0]), origPricesList.toArray(new PrsData[0]));
		}
	}

	private void updateImpl(PrsData[] editedPrices, PrsData[] originalPrices) throws ComoException {
		if (editedPrices == null || editedPrices.length == 0 || originalPrices == null || originalPrices.length == 0 ) return;
		// The accessor is shared by all groups, so it is cleared first to drop the previous
		// group's price.
		this.accessor.clear();
		this.accessor.setPrice( editedPrices[0] );
		// Every price in a group has the same article key, so one article-type lookup from the
		// first price serves the whole group.
		AtyKeyObj articleTypeKey = this.accessor.getArticleTypeKey();
		ScopeInfo scopeInfo = this.masterDataCache.getPriceScopeInfo( articleTypeKey);
		KeyInfo keyInfo = null;
		if (!this.noUniquenessCheck) {
			keyInfo = this.masterDataCache.getPriceKeyInfo( articleTypeKey );
		}
		FieldScopeEnum[] scopes = null;
		// Scoping is enabled, so every price except the last is checked against the variant-type
		// scopes only.
		if (!this.noScopingCheck) {
			scopes = ArticleScope.variantTypeScope;
		}
		//compare and process all
		int last = editedPrices.length - 1;
		for (int i = 0; i < editedPrices.length; i ++) {
			// Example: in a group of three, indices 0 and 1 use variantTypeScope and index 2 uses
			// allScopes. A group of one uses allScopes for its only price.
			if ( !this.noScopingCheck && i == last) {
				// the last price is checked against all scopes
				scopes = ArticleScope.allScopes;
			}
			this.updatedPrices.add( persistence.update(editedPrices[i], originalPrices[i], scopeInfo, scopes,  keyInfo));
		}

	}
}
