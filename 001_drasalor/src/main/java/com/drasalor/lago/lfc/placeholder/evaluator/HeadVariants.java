package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.placeholder.dataprovider.IHeadVariantDataProvider;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Obtains the relavent product variant data for the Advanced Variant handling.
 *
 * A Builder Pattern is being used in order to hide the complexity of building the list of head variants from the
 * user. At the end all steps are executed by a <code>build()</code> call and the user can access the list. As the
 * list is not a real <code>named userobject</code> it has to be accessed directly via an accordant named method within
 * the {@link HeadVariants} class.
 */
public class HeadVariants {

	private final List<HeadVariant> headVariants;

	private HeadVariants(HeadVariantsBuilder headVariantsBuilder) {
		SafeGuard.notNull(headVariantsBuilder);
		// Shares the builder's list rather than copying it.
		this.headVariants = headVariantsBuilder.headVariants;
	}

	public List<HeadVariant> get() {
		return this.headVariants;
	}

	public static class HeadVariantsBuilder {

		private final List<HeadVariant> headVariants;

		private final IHeadVariantDataProvider dataProvider;

		private final int dokKey;

		public HeadVariantsBuilder(IHeadVariantDataProvider dataProvider, int dokKey) {
			SafeGuard.notNull(dataProvider);
			this.headVariants = new ArrayList<>();
			this.dataProvider = dataProvider;
			this.dokKey = dokKey;
		}

		/**
		 * Add all head variants and their equivalent rules.
		 *
		 * @return {@link HeadVariantsBuilder}
		 */
		protected HeadVariantsBuilder setHeadVariantsAndEquivalences() {
			// The list is cleared first, so repeated builds don't duplicate entries. Provider
			// errors are only logged, which leaves the list empty. The order follows the provider
			// map's iteration order.
			try {
				this.headVariants.clear();
				Map<Integer, Map<Integer, Integer>> resultSet = this.dataProvider.getHeadVariantsWithEquivalences(dokKey);
				resultSet.entrySet().forEach(entry -> {
					HeadVariant headVariant = new HeadVariant(entry.getKey(), entry.getValue());
					this.headVariants.add(headVariant);
				});
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}
			return this;
		}

		/**
		 * Add the relevant variant list of head and content variants
		 *
		 * @return {@link HeadVariantsBuilder}
		 */
		protected HeadVariantsBuilder setContentVariantsForHeadVariants() {
			// Must run after setHeadVariantsAndEquivalences, because it only visits head variants
			// already in the list. A LEVEL_1 row is attached when its getDvekavkeyi equals the
			// head key or is a key of the equivalence map.
			try {
				DveData[] dveDataArr = this.dataProvider.getDocumentEquivalences(this.dokKey,
						DveLevelEnum.LEVEL_1.value);
				for (HeadVariant headVariant : this.headVariants) {
					for (DveData dveData : dveDataArr) {
						if (headVariant.getHeadVariantKey() == dveData.getDvekavkeyi()
								|| headVariant.getProjectVariantTypeImportKeysOfEquivalentVariants()
										.containsKey(dveData.getDvekavkeyi())) {
							headVariant.addContentVariantKey(dveData.getDvekavkeyi(), dveData.getDvekvekeyi());
						}
					}
				}
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}
			return this;
		}

		/**
		 * Set the default variant the first in the list.
		 *
		 * @return {@link HeadVariantsBuilder}
		 */
		protected HeadVariantsBuilder setDefaultVariantFirst() {
			try {
				int defaultVariantKey = this.dataProvider.getDefaultProjectVariant(this.dokKey);
				int foundIdx = 0;
				// The loop stops at once if the default is already at index 0. Otherwise it finds
				// the first later match. Keys [2, 7, 1, 4] with default 1 become [1, 2, 7, 4]. An
				// absent default leaves the order unchanged.
				for (int idx = 0; idx < this.headVariants.size()
						&& (this.headVariants.get(idx).getHeadVariantKey() != defaultVariantKey || idx != 0); idx++) {
					if (this.headVariants.get(idx).getHeadVariantKey() == defaultVariantKey && idx != 0) {
						foundIdx = idx;
						break;
					}
				}
				if (foundIdx > 0) {
					int idxFirstElem = 0;
					HeadVariant variantToReorder = this.headVariants.remove(foundIdx);
					this.headVariants.add(idxFirstElem, variantToReorder);
				}
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}
			return this;
		}

		/**
		 * Applies the identifier for the character set to the individual header variants Example: Head variants = { [2,
		 * 7, 1, 4] } Character set after apply = { [A, B, C, D] }
		 *
		 * @return {@link HeadVariantsBuilder}
		 */
		protected HeadVariantsBuilder applyCharacterSetIdentifiersToHeadVariants() {
			// Runs after reordering, so the default variant receives "A".
			for (int idx = 0; idx < this.headVariants.size(); idx++) {
				this.headVariants.get(idx).setCharacterSetIdentifier(this.toAlphabetic(idx));
			}
			return this;
		}

		/**
		 * Transforms from an integer index to alphabetic character sets using a recursion. <br>
		 * The follwoing rules apply:<br>
		 * <ol>
		 * <li>Once all letters from 'A' to 'Z' are finished the next sequence will be from 'AA' to 'ZZ'</li>
		 * </ol>
		 * 
		 * @param idx
		 *            an integer to compute
		 * @return the alphabetic identifier (upper cases only)
		 */
		protected String toAlphabetic(int idx) {
			// idx must be 0 or more. 0 gives A, 25 gives Z, 26 gives AA, 701 gives ZZ and 702
			// gives AAA; the sequence continues past two letters.
			SafeGuard.greaterThan(idx, -1L);
			
			int latinAlphabeticalCharacters = 26; // A, B, C, ... , Z
			int ASCIIupperCaseA = 65;
			int quot = idx / latinAlphabeticalCharacters;
			int rem = idx % latinAlphabeticalCharacters;
			char letter = (char) (ASCIIupperCaseA + rem);
			return quot == 0 ? "" + letter : toAlphabetic(quot - 1) + letter; // recursion!
		}

		/**
		 * Build up the list of head variants.<br>
		 * It calls all needed steps, before the list will be provided to the user.
		 * 
		 * @return a {@link HeadVariants}-List
		 */
		public List<HeadVariant> build() {
			// The order of these steps matters: content variants need the head list, and
			// identifiers need the final order.
			this.setHeadVariantsAndEquivalences().setContentVariantsForHeadVariants().setDefaultVariantFirst()
					.applyCharacterSetIdentifiersToHeadVariants();
			// The returned list is the builder's own list, so it is live.
			return new HeadVariants(this).get();
		}

	}

}
