/*
 * Collects the assets found by a search, enriches them with metadata and decides which of them
 * pass the import filters. setResponse first creates one entry per hit, keyed by id. addMetadata
 * then fills the attributes of an entry that already exists, and the two setters record the
 * asset's job state. getFilteredAssets finally checks each asset against color code, asset type,
 * file format and usage end date, and against failed jobs, logging every rejection. The id-keyed
 * map is the shared mutable state, and a later entry with an existing id replaces the earlier one.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.configuration.configs.aem.ClusterMappingConfiguration;
import com.drasalor.aem.configuration.configs.aem.ConfigCreateAssetsTask;
import com.drasalor.aem.configuration.configs.aem.PerCountryConfiguration;
import com.drasalor.aem.rest.model.as.AssetMetadataResponse;
import com.drasalor.aem.rest.model.as.AssetProperties;
import com.drasalor.aem.rest.model.as.AssetSearchHit;
import com.drasalor.aem.rest.model.as.AssetSearchResults;
import com.drasalor.aem.tasks.ITaskLogger;
import com.drasalor.common.tools.logging.Logger;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;

import tools.jackson.databind.JsonNode;

public class AssetsDataCollection {
	/**
	 * Mutable record for one asset. Attributes hold metadata flattened to strings, and clusterId
	 * must be non-null before filtering, because the format and color code checks call isBlank on
	 * it.
	 */
	public static class Asset {
		public String id;
		public String name;
		public String fileName;
		public String assetType;
		public boolean isNew;
		public String assetUrl;
		public Map<String, String> attributes = new HashMap<>();
		public List<String> articlesLinked = new ArrayList<>();
		/**
		 * Stays null until setMostRecentJobDbKey is called for this asset.
		 */
		public Integer mostRecentJobDbKey;
		public boolean isArchived;
		public String clusterId;
		public boolean updateFileFlag;
		public boolean failedJobExists = false;
	}

	private final ConfigCreateAssetsTask assetTaskConfiguration;

	/**
	 * One entry per asset id, and a later put with the same id overwrites the earlier entry.
	 */
	private Map<String, Asset> assets = new HashMap<>();

	private final ITaskLogger logger;
	private static final String METADATA_DISPLAY_DATE = "mamDisplayDate";

	/** Metadata properties */
	public static final String METADATA_FILE_FORMAT = "dc:format";
	public static final String METADATA_ASSET_PATH_CHECKSUM = "checksum_path";
	public static final String METADATA_NEW_ID = "newId";
	public static final String METADATA_OLD_ID = "oldId";
	public static final String METADATA_LINKED_ARTICLES = "articles_linked";
	public static final String METADATA_FILE_LAST_MODIFIED_DATE = "jcr:lastModified";
	public static final String METADATA_METADATA_LAST_MODIFIED_DATE = "mamLastMetadataUpdate";
	public static final String METADATA_COUNTRY_PROPERTY = "Country";

	private static final String METADATA_PATH_PREFIX_DELETION = "/content/dam/";

	public AssetsDataCollection(ConfigCreateAssetsTask assetTaskConfiguration, ITaskLogger logger) {
		this.assetTaskConfiguration = assetTaskConfiguration;
		this.logger = logger;
	}

	/**
	 * Lets entries be given directly instead of through setResponse; if two assets share an id,
	 * the later one wins.
	 */
	public AssetsDataCollection(List<Asset> assets, ConfigCreateAssetsTask assetTaskConfiguration, ITaskLogger logger) {
		for (Asset eachAsset : assets) {
			this.assets.put(eachAsset.id, eachAsset);
		}
		this.assetTaskConfiguration = assetTaskConfiguration;
		this.logger = logger;
	}

	/**
	 * The path loses its first "/content/dam/", so "/content/dam/a/b.jpg" becomes "a/b.jpg". Every
	 * asset created here carries the given cluster id.
	 */
	public void setResponse(AssetSearchResults assetSearchResults, String clusterId) {

		for (AssetSearchHit eachHit : assetSearchResults.hits) {
			Asset asset = new Asset();
			asset.id = eachHit.id;
			asset.assetUrl = eachHit.path.replaceFirst(METADATA_PATH_PREFIX_DELETION, "");
			asset.clusterId = clusterId;
			assets.put(eachHit.id, asset);
		}
	}

	/**
	 * Flattens a JSON value into strings. Integral long nodes are written in decimal and other
	 * nodes use asString, an array gives one string per element, and null gives an empty list.
	 */
	public static List<String> extractMultipleValues(JsonNode node) {
		List<String> retValues = new ArrayList<>();
		if (node != null) {
			if (node.isArray()) {
				node.iterator().forEachRemaining(element -> {
					if (element.isLong()) {
						retValues.add(String.valueOf(element.asLong()));
					} else {
						retValues.add(element.asString());
					}
				});
			} else {
				if (node.isLong()) {
					retValues.add(String.valueOf(node.asLong()));
				} else {
					retValues.add(node.asString());
				}
			}
		}

		return retValues;
	}

	/**
	 * Converts each element with parseAndFormatGregorianCalendarString and joins the results with
	 * "," and no space; a null value yields an empty string.
	 */
	public static String extractDisplayDate(JsonNode value) {
		List<String> retValues = new ArrayList<>();
		if (value != null) {
			if (value.isArray()) {
				value.iterator().forEachRemaining(element -> {
					retValues.add(parseAndFormatGregorianCalendarString(element.asString()));
				});
			} else {
				retValues.add(parseAndFormatGregorianCalendarString(value.asString()));
			}
		}

		return retValues.stream().collect(Collectors.joining(","));
	}

	/**
	 * AEM returns the GregorianCalendar string when the display date is set in AEM.
	 *
	 * For example:
	 *
	 * java.util.GregorianCalendar[time=1640819645000,areFieldsSet=true,areAllFieldsSet=true,lenient=true,zone=sun.util.calendar.ZoneInfo[id="Europe/Berlin",offset=3600000,dstSavings=3600000,useDaylight=true,transitions=114,lastRule=java.util.SimpleTimeZone[id=Europe/Berlin,offset=3600000,dstSavings=3600000,useDaylight=true,startYear=0,startMode=2,startMonth=2,startDay=-1,startDayOfWeek=1,startTime=3600000,startTimeMode=2,endMode=2,endMonth=9,endDay=-1,endDayOfWeek=1,endTime=3600000,endTimeMode=2]],firstDayOfWeek=2,minimalDaysInFirstWeek=4,ERA=1,YEAR=2021,MONTH=11,WEEK_OF_YEAR=52,WEEK_OF_MONTH=5,DAY_OF_MONTH=29,DAY_OF_YEAR=363,DAY_OF_WEEK=4,DAY_OF_WEEK_IN_MONTH=5,AM_PM=0,HOUR=2,HOUR_OF_DAY=2,MINUTE=47,SECOND=25,MILLISECOND=0,ZONE_OFFSET=3600000,DST_OFFSET=0]
	 *
	 * This method returns the time value of such a string formatted as yyyy-MM-dd'T'HH:mm:ss.SSSXXX.
	 * Any other value is returned unchanged.
	 *
	 * */
	public static String parseAndFormatGregorianCalendarString(String textValue) {
		if (textValue == null) {
			return "";
		}

		if (textValue.startsWith("java.util.GregorianCalendar")) {
			// Stripping the class name and all brackets leaves "time=<millis>" as the first
			// comma-separated part, because time is the first field of the dump.
			String removedClassName = textValue.replace("java.util.GregorianCalendar", "");
			String removedBrackets = removedClassName.replace("[", "").replace("]", "");
			String[] calendarProperties = removedBrackets.split(",");
			String timeProperty = calendarProperties[0]; // time=xxxxxxxxxxxx

			// Non-numeric digits throw NumberFormatException; fillAssetAttributes catches it and
			// leaves the attribute unset.
			Long timeInLong = Long.parseUnsignedLong(timeProperty.replace("time=", ""));

			Date readDate = new Date(timeInLong);
			// SimpleDateFormat uses the JVM default time zone, so the offset in the output depends
			// on where this runs, not on the zone inside the dump.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
			return dateFormat.format(readDate);
		}

		return textValue;
	}

	/**
	 * The id must already be present, from setResponse or the list constructor; otherwise get
	 * returns null and the first assignment throws.
	 */
	public void addMetadata(AssetMetadataResponse metadata, String assetId) {
		Asset asset = assets.get(assetId);
		asset.name = metadata.properties.name;
		asset.fileName = metadata.properties.name;

		AssetProperties assetProperties = metadata.properties;
		fillAssetAttributes(asset, assetProperties.metadata);

		// Create array list of article ids (34345012, 34345017 ... )
		asset.articlesLinked = createArticlesAssignmentList(asset);

		// Read only after the attributes are filled, because the type comes from a configured
		// metadata property; a missing property leaves it null, and the asset type filter then
		// rejects it.
		asset.assetType = asset.attributes.get(assetTaskConfiguration.getAssetTypePropertyName());
	}

	private List<String> createArticlesAssignmentList(Asset asset) {
		List<String> articlesAssignmentList = new ArrayList<>();
		String articlesLinkedString = asset.attributes.get(assetTaskConfiguration.getArticleAssignmentMetadataField());
		if (articlesLinkedString != null) {
			// The field was produced by joining with ", ", so splitting on "," turns "1, 2" into
			// two entries.
			String[] articlesLinkedArray = articlesLinkedString.split(",");
			articlesAssignmentList.addAll(Arrays.asList(articlesLinkedArray));
		}
		return articlesAssignmentList;
	}

	private void fillAssetAttributes(Asset asset, JsonNode assetMetadata) {
		// Every metadata property becomes one attribute. The display date is formatted as a date,
		// and every other property is joined with ", ".
		assetMetadata.properties().forEach(e -> {
			if(e.getKey().equals(METADATA_DISPLAY_DATE)){
				try{
					asset.attributes.put(e.getKey(), extractDisplayDate(e.getValue()));
				}catch (NumberFormatException ex){
					Logger.APPLICATION.error("Error parsing mamDisplayDate: " + e.getValue());
					Logger.APPLICATION.error("Asset ID: " + asset.id);
					Logger.APPLICATION.error("Asset name: " + asset.name);
					Logger.APPLICATION.error("Asset url: " + asset.assetUrl);
				}
			} else {
				asset.attributes.put(e.getKey(), String.join(", ", extractMultipleValues(e.getValue())));
			}
		});
		// Written last, so this MD5 of the path overrides any metadata property with the same key;
		// a null path would make md5Hex fail.
		asset.attributes.put(METADATA_ASSET_PATH_CHECKSUM, DigestUtils.md5Hex(asset.assetUrl));
	}

	public List<Asset> getAssets() {
		// The list is new, but the Asset objects are the same ones held in the map.
		return new ArrayList<>(assets.values());
	}

	public List<Asset> getFilteredAssets() {
		List<Asset> filteredAssets = new ArrayList<>();

		for (Asset eachAsset : assets.values()) {
			if (allFiltersPassed(eachAsset)) {
				filteredAssets.add(eachAsset);
			} else {
				StringBuilder messageBuilder = new StringBuilder();
				// Lists the values each filter looked at, so the log shows why the asset was
				// dropped; attributes that are missing appear as placeholder text.
				messageBuilder.append(String.format("Filtered asset %s(%s) Format: %s ,Asset Type: %s, Job failed: %b", eachAsset.id, eachAsset.assetUrl,
						eachAsset.attributes.getOrDefault(METADATA_FILE_FORMAT, "No format"), eachAsset.assetType, eachAsset.failedJobExists));
				if (assetTaskConfiguration.isColorCodeFilterEnabled()) {
					messageBuilder.append(String.format(" , Color Code: %s",
							eachAsset.attributes.getOrDefault(assetTaskConfiguration.getColorCodeFilterAttribute(), "No color code")));
				}
				if (assetTaskConfiguration.isInvalidAssetFilterEnabled()) {
					messageBuilder.append(String.format(" , %s: %s",
							assetTaskConfiguration.getInvalidAssetFilterAttribute(),
							eachAsset.attributes.getOrDefault(assetTaskConfiguration.getInvalidAssetFilterAttribute(), "No value for " + assetTaskConfiguration.getInvalidAssetFilterAttribute())));
				}
				logger.track(messageBuilder.toString());
			}
		}

		int numberOfFoundAssets = assets.values().size();
		int numberOfimportedAssets = filteredAssets.size();
		// Found minus imported gives the number rejected, so with 10 found and 7 passing, 3 are
		// reported as filtered.
		int numberOfNOTimportedAssets = numberOfFoundAssets - numberOfimportedAssets;
		logger.track("Found assets: " + numberOfFoundAssets + ", Filtered Assets : " + numberOfNOTimportedAssets + ", Imported Assets: " + numberOfimportedAssets);

		return filteredAssets;
	}

	private boolean allFiltersPassed(Asset asset) {
		// The checks stop at the first failure, and an asset with a failed job is rejected even
		// when every attribute check passes.
		return filterColorCodePassed(asset)
				&& filterAssetTypePassed(asset)
				&& filterFileFormatPassed(asset)
				&& filterInvalidAssetPassed(asset)
				&& !asset.failedJobExists;
	}

	private boolean filterColorCodePassed(Asset asset) {
		if (!assetTaskConfiguration.isColorCodeFilterEnabled()) {
			return true;
		}
		Map<String, String> attributes = asset.attributes;
		List<String> colorCodesToImport = new ArrayList<>();

		// Without a cluster the task configuration applies, otherwise the cluster configuration
		if (asset.clusterId.isBlank()) {
			// Only this branch uses the task-wide allowed list; a cluster id that is set never
			// falls back to it.
			colorCodesToImport.addAll(assetTaskConfiguration.getColorCodeFilterAllowedValues());
		} else {
			Map<String, ClusterMappingConfiguration> clusters = assetTaskConfiguration.getClusterMapping();
			ClusterMappingConfiguration clusterConfiguration = clusters.getOrDefault(asset.clusterId, null);
			colorCodesToImport.addAll(getColorCodeToImportByClusterConfiguration(asset, clusterConfiguration));
		}

		// A missing color code attribute looks up null, which fails unless the allowed list itself
		// contains null.
		return colorCodesToImport.contains(attributes.get(assetTaskConfiguration.getColorCodeFilterAttribute()));
	}

	private List<String> getColorCodeToImportByClusterConfiguration(Asset asset, ClusterMappingConfiguration clusterConfiguration) {
		// An unknown cluster, or a country missing in a per-country cluster, gives an empty list,
		// so every asset in it is rejected.
		if (clusterConfiguration == null) {
			Logger.APPLICATION.error("No cluster configuration for this cluster: " + asset.clusterId);
			return new ArrayList<>();
		}

		if(clusterConfiguration.isPerCountry()) {
			Map<String, PerCountryConfiguration> countryConfiguration = clusterConfiguration.getCountryConfigs();
			// The country is taken from the asset's "Country" attribute and must match a map key
			// exactly, including any ", " joins.
			PerCountryConfiguration perCountryConfiguration = countryConfiguration.get(asset.attributes.get(METADATA_COUNTRY_PROPERTY));
			if (perCountryConfiguration == null) {
				Logger.APPLICATION.error("No country configuration for asset " + asset.id + " in cluster: " + asset.clusterId);
				return new ArrayList<>();
			}
			return perCountryConfiguration.getColorCodeFilterAllowedValues();
		} else {
			return clusterConfiguration.getColorCodeFilterAllowedValues();
		}
	}

	private boolean filterAssetTypePassed(Asset asset) {
		// This check has no enable switch, so an asset whose type is not a key in the configured
		// type map is always rejected.
		return assetTaskConfiguration.getAssetTypes().containsKey(asset.assetType);
	}

	private boolean filterFileFormatPassed(Asset asset) {

		Map<String, String> attributes = asset.attributes;

		List<String> formatsToImport = new ArrayList<>();

		// Without a cluster the task configuration applies, otherwise the cluster configuration
		if (asset.clusterId.isBlank()) {
			formatsToImport.addAll(assetTaskConfiguration.getAssetFormatsToImport());

		} else {
			Map<String, ClusterMappingConfiguration> clusters = assetTaskConfiguration.getClusterMapping();
			ClusterMappingConfiguration clusterConfiguration = clusters.getOrDefault(asset.clusterId, null);
			formatsToImport.addAll(getAssetsFormatToImportByClusterConfiguration(asset, clusterConfiguration));
		}

		// Compares the "dc:format" attribute exactly against the allowed formats.
		return formatsToImport.contains(attributes.get(METADATA_FILE_FORMAT));
	}

	/**
	 * Works like the color code lookup: an unknown cluster or country yields an empty list, and
	 * the asset then fails the format check.
	 */
	private List<String> getAssetsFormatToImportByClusterConfiguration(Asset asset, ClusterMappingConfiguration clusterConfiguration) {
		if (clusterConfiguration == null) {
			Logger.APPLICATION.error("No cluster configuration for this cluster: " + asset.clusterId);
			return new ArrayList<>();
		}

		if(clusterConfiguration.isPerCountry()) {
			Map<String, PerCountryConfiguration> countryConfiguration = clusterConfiguration.getCountryConfigs();
			PerCountryConfiguration perCountryConfiguration = countryConfiguration.get(asset.attributes.get(METADATA_COUNTRY_PROPERTY));
			if (perCountryConfiguration == null) {
				Logger.APPLICATION.error("No country configuration for asset " + asset.id + " in cluster: " + asset.clusterId);
				return new ArrayList<>();
			}
			return perCountryConfiguration.getAssetFormatsToImport();
		} else {
			return clusterConfiguration.getAssetFormatsToImport();
		}
	}

	private boolean filterInvalidAssetPassed(Asset asset) {
		Map<String, String> attributes = asset.attributes;
		if (assetTaskConfiguration.isInvalidAssetFilterEnabled()) {
			String invalidAssetFilterAttribute = assetTaskConfiguration.getInvalidAssetFilterAttribute();
			if (attributes.get(invalidAssetFilterAttribute) != null) {
				try {
					// The value must be an ISO-8601 instant; the asset passes only while that
					// moment still lies in the future.
					Instant imageUsageEndDate = Instant.parse(attributes.get(invalidAssetFilterAttribute));
					return imageUsageEndDate.isAfter(Instant.now());
				} catch (DateTimeParseException ex) {
					Logger.APPLICATION.error("Error parsing date for " + invalidAssetFilterAttribute +
							" (invalid asset filter): " +
							attributes.get(invalidAssetFilterAttribute));
				}
			}
		}
		// A missing attribute, an unparsable date or a disabled filter all let the asset pass.
		return true;
	}

	/**
	 * Unknown ids are ignored, and a null value throws when it is unboxed into the primitive
	 * field.
	 */
	public void setIsNew(String id, Boolean value) {
		if (assets.containsKey(id)) {
			assets.get(id).isNew = value;
		}
	}

	public void setMostRecentJobDbKey(String id, int mostRecentJobDbKey) {
		if (assets.containsKey(id)) {
			assets.get(id).mostRecentJobDbKey = mostRecentJobDbKey;
			// A non-zero key means a job record already exists, so the asset is marked not new;
			// zero leaves isNew unchanged.
			if (mostRecentJobDbKey != 0) {
				setIsNew(id, false);
			}
		}
	}

}
