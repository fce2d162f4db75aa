/*
 * Loads the property rows of newly created articles, pairs each with a clone taken at load time
 * and its property type, and blanks the description and five value fields of rows whose type name
 * is switched on in central configuration. Each row is checked against one of two configuration
 * sections, chosen by whether its base article key is among the source article keys. Only rows
 * that were blanked are passed, with their clones, to PropertyArrayUpdater, which writes them and
 * returns the updated rows. Each clean call reads the configuration again and runs its queries
 * through the SQLAccess given to the constructor.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This implementation cleans the value fields of properties when the source
 * article is changed. The value fields are AFLVF1C-AFLVF5C and feature
 * description (AFLFLDC)
 */
public class PropertyFieldCleaner {

	private final SQLAccess								SqlAcc;
	private final IAccessor								Accessor;
	private final DataSetLoader							Loader;
	private static final String							EMPTY = "";

	public PropertyFieldCleaner(SQLAccess sqlAcc) {
		
		SqlAcc = sqlAcc;
		// The global central config accessor is fetched once per cleaner, and every configuration
		// read in getTags goes through it under the "LAGO" scope.
		Accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(SqlAcc)
		.getGlobalCentralConfigAccessor();
		Loader = new DataSetLoader(SqlAcc);
	}
	
	/**
	 * Returns the tags of the given section mapped to their values
	 */
	private Map<String, String> getTags(final String section) throws ComoException {

		 String[] tags = Accessor.getTags("LAGO", section);
		 Map<String, String> result = new HashMap<String, String>();
		 // Makes one getValue call per tag, so a section with n tags costs n + 1 accessor calls.
		 for (String tag : tags) {

			 result.put(
					 tag, 
					 Accessor.getValue("LAGO", section, tag)
			 );
		 }
		 
		 return result;
	}
	
	/**
	 * Returns the names of the tags of the given section which have true as value
	 */
	private Set<String> getCentralConfigValues(final String section) throws ComoException {
		 
		Map<String, String> tags = getTags(section);
		Set<String> values = new HashSet<String>();
		for (Map.Entry<String, String> entry : tags.entrySet()) {
			
			// readBool defaults to false, so only tags whose value reads as true are kept: tags
			// {A="true", B="false"} give {A}.
			if (ConfigTool.readBool(entry.getValue(), false)) values.add(entry.getKey());
		}
		return values;
	}

	private Set<String> getPropertyClearOnCatalogChange() throws ComoException {
		
		 return getCentralConfigValues("PropertyClearOnCatalogChange");
	}

	private Set<String> getPropertyClearOnObjectIDChange() throws ComoException {
		
		 return getCentralConfigValues("PropertyClearOnObjectIDChange");
	}

	private List<AflData> getProperties(final ArtKeyObj[] articleKeys) throws ComoException {
		
		// The capacity is only a hint, because each key can match any number of afl rows.
		List<AflData> result = new ArrayList<AflData>(articleKeys.length);
		
		final String command
		= DataHandler.parseSQL(
			new AflData()
			, "SELECT %A FROM afl WHERE ( aflartkeyi, aflkavkeyi ) IN ", null, null, false);
		
		// getInClauses turns the keys into one or more IN lists. The same SELECT prefix runs once
		// per list, and every fetched row is appended to a single result.
		final String[] inClauses
		= SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
		for (String inClause : inClauses) {

			SqlAcc.compile(command + inClause);
			SqlAcc.execute();
			while (SqlAcc.fetch()) {

				AflData afl = new AflData();
				// Fills the new AflData from the current result row, reading from column 0.
				DataHandler.getRow(afl, SqlAcc, 0);
				result.add(afl);
			}
		}
		
		return result;
	}

	/**
	 * Holds one property row: edited is the row that cleanValues changes, and original is the
	 * clone made at construction, which is passed to the updater beside it.
	 */
	private static class Property {

		public final AflData edited;
		public final AflData original;
		
		public FtyData ftyData;
		/**
		 * Only cleanValues sets this flag, and updateProperties sends only flagged rows to the
		 * database.
		 */
		public boolean isCleaned;
		
		public Property(AflData property) {
			
			edited = property;
			original = property.clone();
		}
	}

	private List<Property> loadNewProperties(final ArtKeyObj[] newArticleKeys) throws ComoException {

		List<Property> result = new ArrayList<Property>();
		if (newArticleKeys != null && newArticleKeys.length > 0) {

			List<AflData> properties = getProperties(newArticleKeys);
			if (properties.size() > 0) {

				// The map removes duplicate type keys, so five properties of two types load just
				// two FtyData rows.
				Map<FtyKeyObj, FtyData> types = new HashMap<FtyKeyObj, FtyData>();
				for (AflData afl : properties) {

					Property property = new Property(afl);
					result.add(property);

					// The null is a placeholder that is filled after loadAll returns.
					types.put(new FtyKeyObj(afl.getAflftykeyi()), null);
				}

				DataSet[] typesData = Loader.loadAll(types.keySet().toArray(new FtyKeyObj[types.size()]));
				for (DataSet type : typesData) {

					// Entries are keyed by each loaded dataset's own key object, so the lookup
					// below depends on FtyKeyObj equality matching keys built from the same
					// aflftykeyi value.
					types.put((FtyKeyObj) type.createKeyObj(), (FtyData) type);
				}

				for (Property property : result) {

					property.ftyData = types.get(new FtyKeyObj(property.edited.getAflftykeyi()));
				}
			}
		}
		return result;
	}

	private Set<Integer> getArticleBaseKeys(final ArtKeyObj[] articleKeys) {

		Set<Integer> keys = new HashSet<Integer>();
		for (ArtKeyObj article : articleKeys) {

			// Only the base key is collected, so a property matches a source article whatever its
			// variant key is.
			keys.add(article.getArtkeyi());
		}

		return keys;
	}
	
	private void cleanValues(Property property, Set<String> fields) {
		
		// Matches the property type's name (ftybezc) against the configured tag names; a row whose
		// type is not listed is left unchanged and unflagged.
		if (fields.contains(property.ftyData.getFtybezc())) {
			
			property.edited.setAflfldc(EMPTY);
			property.edited.setAflvf1c(EMPTY);
			property.edited.setAflvf2c(EMPTY);
			property.edited.setAflvf3c(EMPTY);
			property.edited.setAflvf4c(EMPTY);
			property.edited.setAflvf5c(EMPTY);

			property.isCleaned = true;
		}
	}
	
	private AflData[] updateProperties(List<Property> properties, boolean noScopingCheck) throws ComoException {

		List<Property> update = new ArrayList<Property>();
		for (Property property : properties) {

			if (property.isCleaned) update.add(property);
		}
		// These are parallel arrays, so index i in both holds the edited and original forms of the
		// same property.
		AflData[] editProperties = new AflData[update.size()];
		AflData[] origProperties = new AflData[update.size()];
		for (int i = 0; i < editProperties.length; i++) {

			Property property = update.get(i);
			editProperties[i] = property.edited;
			origProperties[i] = property.original;
		}
		// If nothing was cleaned, empty arrays are still passed on to the updater.
		return updateProperties0(editProperties, origProperties, noScopingCheck);
	}

	private AflData[] updateProperties0(AflData[] editProperties, AflData[] origProperties, boolean noScopingCheck) throws ComoException {
		
		// A new updater is built for each call, and noScopingCheck is passed through to it
		// unchanged.
		PropertyArrayUpdater propertyArrayUpdater = new PropertyArrayUpdater(SqlAcc, noScopingCheck);
		propertyArrayUpdater.setProperties(editProperties, origProperties);
		propertyArrayUpdater.update();
		return propertyArrayUpdater.getUpdatedProperties();
	}
	
	/**
	 * Cleans the value fields of the properties;
	 * the fields that are cleaned depends in central configuration values
	 * 
	 * @param sourceArticleKeys	contains the base keys of the articles to copy
	 * @param newArticleKeys	the array of the base, variant, packing keys for the new articles
	 * @return returns the updated and cleaned properties or null if no properties were loaded
	 * @throws ComoException if error occurs
	 */
	public AflData[] clean(
			final ArtKeyObj[] sourceArticleKeys,
			final ArtKeyObj[] newArticleKeys
			, boolean noScopingCheck
		) throws ComoException {
		
		List<Property> properties = loadNewProperties(newArticleKeys);

		AflData[] updatedProperties = null;
		// When no properties are loaded, the configuration is not read and null is returned.
		if (properties.size() > 0) {
			
			Set<Integer> sourceArticleBaseKeys = getArticleBaseKeys(sourceArticleKeys);
			
			Set<String> onCatalogChange = getPropertyClearOnCatalogChange();
			Set<String> onIdChange = getPropertyClearOnObjectIDChange();

			for (Property property : properties) {

				// For example, with source base keys {100}, a property on base article 100 uses
				// the catalog-change set, and one on base article 200 uses the object-ID-change
				// set.
				if (sourceArticleBaseKeys.contains(property.edited.getAflartkeyi()))
					cleanValues(property, onCatalogChange);
				else
					cleanValues(property, onIdChange);
			}

			updatedProperties = updateProperties(properties, noScopingCheck);
		}

		return updatedProperties;
	}
}
