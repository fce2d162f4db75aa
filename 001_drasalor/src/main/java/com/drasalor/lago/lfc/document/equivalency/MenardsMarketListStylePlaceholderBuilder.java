/*
 * Builds a text listing, for each price or disclaimer market, the equivalent markets of one
 * document at a given level, using assignments from the placeholder data provider. buildMarketList
 * fetches the assignments, fills the instance buffer in compressed or uncompressed form, and trims
 * the trailing separator. Each entry is written as name:market_market followed by a comma. In
 * compressed form, a market whose equivalents cover its full assignment list is written by name
 * alone. The buffer is not reset, so a repeat call on the same instance appends to the earlier
 * output.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MenardsMarketListStylePlaceholderBuilder {

	protected final IPlaceholderDataProvider dataProvider;

	protected final DokKeyObj dokKey;

	protected final StringBuilder marketListBuffer;

	protected final String marketListSortOrderField;

	private DveLevelEnum level;

	protected static final String CHAR_MARKET_DELIMITER = "_";

	protected static final String CHAR_MARKETS_SEPARATOR = ",";

	protected static final String CHAR_HEAD_MARKET_SEPARATOR = ":";

	/**
	 * Market keys are split on this character, and only keys with one or two parts yield a name.
	 */
	protected static final String CHAR_SPLIT_SEPARATOR = "-";

	public MenardsMarketListStylePlaceholderBuilder(final IPlaceholderDataProvider dataProvider, final DokKeyObj dokKeyObj,
			final DveLevelEnum level, final String marketListSortOrderField) {
		SafeGuard.notNull(dataProvider);
		this.dataProvider = dataProvider;
		SafeGuard.notNull(dokKeyObj);
		dokKey = dokKeyObj;
		SafeGuard.notNull(level);
		this.level = level;
		SafeGuard.notNull(marketListSortOrderField);
		this.marketListSortOrderField = marketListSortOrderField;
		marketListBuffer = new StringBuilder();
	}

	public String buildMarketList(final boolean isCompressedPresentation) {
		try {
			if ((dokKey == null) || (marketListSortOrderField == null)) {
				return "";
			}
			// Assignments come grouped by market key, with the sort order field passed through to
			// the provider.
			final Map<String, List<KvtData>> equivalenceData = dataProvider
					.getMenardsEquivalentPriceAndDisclaimerMarketAssignments(dokKey, level, marketListSortOrderField);
			toMarketListBuffer(equivalenceData, isCompressedPresentation);
		} catch (final ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
		// drop the trailing markets separator
		return marketListBuffer.length() > 0
				? marketListBuffer.toString().substring(0, marketListBuffer.length() - 1)
				: marketListBuffer.toString();
	}

	protected void toMarketListBuffer(final Map<String, List<KvtData>> equivalenceData,
			final boolean isMarketListRepresentationCompressed) {
		SafeGuard.notNull(equivalenceData);
		try {
			if (isMarketListRepresentationCompressed) {
				createCompressedMarketListRepresentation(equivalenceData);
			} else {
				createUncompressedMarketListRepresentation(equivalenceData);
			}
		} catch (final ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
		}
	}

	protected void createCompressedMarketListRepresentation(final Map<String, List<KvtData>> equivalenceData)
			throws ComoException {
		SafeGuard.notNull(equivalenceData);
		final Map<String, List<KvtData>> fullPriceAndDisclaimerMarketAssignments = dataProvider
				.getAllMenardsPriceAndDisclaimerMarketGroupAssignments();
		for (final Map.Entry<String, List<KvtData>> entry : equivalenceData.entrySet()) {
			final List<KvtData> equivalences = entry.getValue();
			final List<KvtData> fullMarketList = fullPriceAndDisclaimerMarketAssignments.get(entry.getKey());
			final String marketName = getPriceOrDisclaimerMarketName(entry.getKey());
			// An entry whose key gives an empty name is skipped and writes nothing.
			if (!marketName.isEmpty()) {
				final List<String> equiMarketNames = equivalences.stream().map(KvtData::getKvtinac)
						.collect(Collectors.toList());
				final List<String> fullMarketListNames = fullMarketList.stream().map(KvtData::getKvtinac)
						.collect(Collectors.toList());

				// The coverage check compares kvtinac values, e.g. equivalents [A, B, C] against
				// full [A, B] write "P1,", while equivalents [A] write "P1:A,".
				if (equiMarketNames.containsAll(fullMarketListNames)) {
					marketListBuffer.append(marketName + CHAR_MARKETS_SEPARATOR);
				} else {
					// Equivalents are joined in list order with underscores, e.g. A then B gives
					// "A_B".
					final String joinedEquivalentMarketList = equivalences.stream().map(KvtData::getKvtinac)
							.collect(Collectors.joining(CHAR_MARKET_DELIMITER));
					marketListBuffer.append(
							marketName + CHAR_HEAD_MARKET_SEPARATOR + joinedEquivalentMarketList + CHAR_MARKETS_SEPARATOR);
				}
			}
		}
	}

	protected void createUncompressedMarketListRepresentation(final Map<String, List<KvtData>> equivalenceData)
			throws ComoException {
		SafeGuard.notNull(equivalenceData);
		for (final Map.Entry<String, List<KvtData>> entry : equivalenceData.entrySet()) {
			final List<KvtData> equivalences = entry.getValue();
			final String marketName = getPriceOrDisclaimerMarketName(entry.getKey());
			if (!marketName.isEmpty()) {
				final String joinedEquivalentMarketList = equivalences.stream().map(KvtData::getKvtinac)
						.collect(Collectors.joining(CHAR_MARKET_DELIMITER));
				marketListBuffer.append(
						marketName + CHAR_HEAD_MARKET_SEPARATOR + joinedEquivalentMarketList + CHAR_MARKETS_SEPARATOR);
			}
		}
	}

	protected String getPriceOrDisclaimerMarketName(final String priceAndDisclaimerMarketKey) {
		SafeGuard.notNull(priceAndDisclaimerMarketKey);
		if (priceAndDisclaimerMarketKey.isEmpty()) {
			return priceAndDisclaimerMarketKey;
		}
		// "EAST" and "EAST-2" both give "EAST", while "A-B-C" gives an empty name, so that entry
		// is skipped.
		final String[] marketNames = priceAndDisclaimerMarketKey.split(CHAR_SPLIT_SEPARATOR);
		switch (marketNames.length) {
			case 1:
			case 2:
				return marketNames[0];
			default:
				return "";
		}
	}
}
