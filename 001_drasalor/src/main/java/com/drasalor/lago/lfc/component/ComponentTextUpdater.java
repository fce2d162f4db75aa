package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class containing some static methods to handle one KOM entity utilising multiple translations.
 * Uses <code>IxLayObj</code> to process text fields.
 */
public class ComponentTextUpdater {

	@JUnitSQL(params = {":1i=12"})
	private static final String SQLCMD_SELECT_VARIANT_LOCALE =
		"SELECT komkavkeyi, lanlocc FROM kom, kav, kvt, lan " +
		"WHERE komkeyi = :1 AND komkavkeyi = kavkeyi " +
		"AND kavkvtkeyi = kvtkeyi AND kvtlankeyi = lankeyi";
	
	@JUnitSQL(params = {":1i=12"})
	private static final String SQLCMD_SELECT_VARIANT_NAME =
		"SELECT komkavkeyi, kavbezc FROM kom, kav " +
		"WHERE komkeyi = :1 AND komkavkeyi = kavkeyi";

	/**
	 * Finds and returns all variants of given KOM key, with their locale.
	 * @param sqlAcc data base accessor
	 * @param komKey component key
	 * @return mapping of kavkeyi to locale (truncated, like "DE", "EN" etc.)
	 * @throws ComoException if an exception occurs
	 */
	public static Map<Integer, String> getVariantLocale(SQLAccess sqlAcc, int komKey) throws ComoException {
		final Map<Integer, String> result = new HashMap<Integer, String>();
		try {
			sqlAcc.compile(SQLCMD_SELECT_VARIANT_LOCALE);
			sqlAcc.bind(0, komKey);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// The key is read as a long and narrowed to int for the map.
				final int kavKey = sqlAcc.getLongValue(0); 
				final String locale = sqlAcc.getStringValue(1);
				// For example, "de_DE" gives "de". A locale of "_" splits into an empty array, so
				// the whole locale is kept. A null locale throws.
				final String[] localeParts = locale.split("_");
				// If the same variant appears in more than one row, the later row overwrites the
				// earlier one.
				result.put(kavKey, localeParts.length > 0 ? localeParts[0] : locale);
			}
		} finally {
			// The cursor is closed even when compile, execute or fetch throws.
			sqlAcc.endSelect();
		}
		return result;
	}

	/**
	 * Finds and returns all variants of given KOM key, with their names.
	 * @param sqlAcc data base accessor
	 * @param komKey component key
	 * @return mapping of kavkeyi to name
	 * @throws ComoException if an exception occurs
	 */
	public static Map<Integer, String> getVariantNames(SQLAccess sqlAcc, int komKey) throws ComoException {
		final Map<Integer, String> result = new HashMap<Integer, String>();
		try {
			sqlAcc.compile(SQLCMD_SELECT_VARIANT_NAME);
			sqlAcc.bind(0, komKey);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				final int kavKey = sqlAcc.getLongValue(0); 
				final String name = sqlAcc.getStringValue(1);
				result.put(kavKey, name);
			}
		} finally {
			sqlAcc.endSelect();
		}
		return result;
	}

	/**
	 * Processes the locale map to merge the variants by locale.
	 * @param variantLocale locale map for one particular component (or element)
	 * @return mapping of distinct locales to variant lists.
	 * All variants in the list share the same locale, that is given by key in the parent map.
	 */
	public static ListMap<String, Integer> getEqualVariants(Map<Integer, String> variantLocale) {
		final ListMap<String, Integer> result = new ListMap<String, Integer>();
		for (final Map.Entry<Integer, String> entry: variantLocale.entrySet()) {
			// This inverts the mapping, so every variant sharing a locale is collected under that
			// locale. The order within a list follows the iteration order of the given map.
			result.put(entry.getValue(), entry.getKey());
		}
		return result;
	}

	/**
	 * Updates the KOM entities of the given variants with the texts of the processed component.
	 * @param componentKey key of the processed component
	 * @param equalVariants list of variants with equal locale
	 * @param componentLayObj translated texts of the processed component
	 * @param dbProvider database provider needed to return <code>KomData</code> and <code>BloData</code> of DB
	 * @param dbUpdater updater function to be called after processing of each primary key
	 * @throws ComoException if an exception occurs
	 */
	public static void synchroniseLocalContent(final KomKeyObj componentKey, final List<Integer> equalVariants,
			final IxLayObj componentLayObj,
			final ComponentSupplier<DataSetKey, DataSet> dbProvider,
			final ComponentUpdateConsumer dbUpdater) throws ComoException {
		for (final Integer kavKey: equalVariants) {
			// skip the variant of the processed component itself
			if (componentKey.getKomkavkeyi() != kavKey) {
				
				// prepare KomData
				final KomKeyObj komKey = new KomKeyObj(componentKey.getKomkeyi(), kavKey);
				// The database state is cloned, so the consumer receives both the unchanged and
				// the modified data.
				final KomData oldKomData = (KomData) dbProvider.apply(komKey);
				final KomData komData = oldKomData.clone();
				
				// prepare BloData
				final BloKeyObj bloKey = new BloKeyObj(komKey.getKomkeyi(), BlobTypeEnum.BLOB_KOMKOM.value, kavKey);
				final BloData oldBloData = (BloData) dbProvider.apply(bloKey);
				final BloData bloData = oldBloData.clone();

				// prepare LayObj
				final IxLayObj layObj = BlobFactory.getInstance().createLayoutObject();
				layObj.setContent(bloData.getBloblob());
				// copy labels translations via LayObj
				for (int index = 0; index < componentLayObj.getTextCount() && index < layObj.getTextCount(); ++index) {
					layObj.setText(index, componentLayObj.getText(index));
				}
				bloData.setBloblob(layObj.getContent());
				// The checksum is taken after the texts are replaced, so it matches the blob being
				// stored.
				final int checksum = layObj.getChecksum();

				// copy checksum from LayObj to KomData
				komData.setKomchki(checksum);
				// The short cast wraps at overflow, so 32767 becomes -32768.
				komData.setKomvnrs((short) (komData.getKomvnrs() + 1));
				
				// consume data
				dbUpdater.accept(komData, oldKomData, bloData, oldBloData);
			}
		}
	}

	/**
	 * This interface makes it possible to redirect the DB provider for IxLayObj text fields into this static class.
	 * 
	 * @param <K> primary key of DB entity
	 * @param <T> type of persistence class of DB entity
	 */
	public interface ComponentSupplier<K, T> {
		
		/**
		 * Gets a result.
		 *
		 * @param key primary key of DB entity
		 * @return a result
		 * @throws ComoException if an exception occurs
		 */
		T apply(final K key) throws ComoException;
		
	} // interface ComponentSupplier<K, T>
	
	/**
	 * Updater function.
	 */
	public interface ComponentUpdateConsumer {
		
		/**
		 * Consumes pair of persistence classes to be stored into the database. In this case <code>KomData</code>
		 * with <code>BloData</code> for their translations.
		 * 
		 * @param newKomData new value of persistence class
		 * @param oldKomData old value of persistence class
		 * @param newBloData new value of persistence class
		 * @param oldBloData old value of persistence class
		 * @throws ComoException if an exception occurs
		 */
		void accept(final KomData newKomData,
				final KomData oldKomData,
				final BloData newBloData,
				final BloData oldBloData) throws ComoException;

	} // interface ComponentUpdateConsumer

} // ComponentTextUpdater
