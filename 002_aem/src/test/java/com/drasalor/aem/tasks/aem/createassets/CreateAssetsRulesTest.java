/*
 * Runs AssetsDataLoader and AssetsImporter against FakeProvider, an in-memory IDataProvider, and
 * checks the asset filters and the import, update and retry rules through what the fake records.
 * Each test fills aemAssets with DAM paths and metadata maps from photo, builds a ConfigAEM with
 * config and the feature flags under test, loads assets with one of the loader's methods and hands
 * getFilteredAssets to importUpdateAssets. The fake's lagoFails, lagoTypes, inLago and jobStatus
 * fields decide the Lago answers, while imported, updated and updates capture the calls for the
 * assertions.
 */
package com.drasalor.aem.tasks.aem.createassets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.drasalor.aem.configuration.configs.aem.ClusterMappingConfiguration;
import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.configuration.configs.aem.ConfigCreateAssetsTask;
import com.drasalor.aem.configuration.configs.aem.PerCountryConfiguration;
import com.drasalor.aem.rest.model.as.AssetMetadataResponse;
import com.drasalor.aem.rest.model.as.AssetProperties;
import com.drasalor.aem.rest.model.as.AssetSearchHit;
import com.drasalor.aem.rest.model.as.AssetSearchResults;
import com.drasalor.aem.rest.model.lago.AssetImportJobCreateApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobStatusApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobUpdateApiModel;
import com.drasalor.aem.rest.model.lago.AssetListApiModel;
import com.drasalor.aem.tasks.ITaskLogger;
import com.drasalor.aem.tasks.aem.AemException;

import tools.jackson.databind.json.JsonMapper;

/**
 * The CreateAssets rules: which AEM assets pass the filters, and how failed imports are kept and retried.
 */
class CreateAssetsRulesTest {

	/**
	 * Discards every message and reports tracking off, so the code under test runs without log
	 * output.
	 */
	private static final ITaskLogger LOGGER = new ITaskLogger() {
		@Override
		public void log(String message) {
		}

		@Override
		public void track(String message) {
		}

		@Override
		public boolean isTrackingOn() {
			return false;
		}
	};

	/** AEM assets by DAM path (metadata) with Lago answers; records what is sent to Lago. */
	private static class FakeProvider implements IDataProvider {
		/**
		 * LinkedHashMap keeps insertion order, so search hits, and with them imports, follow the
		 * order in which a test puts assets.
		 */
		final Map<String, Map<String, Object>> aemAssets = new LinkedHashMap<>();
		final List<AssetImportJobCreateApiModel> imported = new ArrayList<>();
		/** Lago asset type id by asset id; the updated asset ids */
		final Map<String, String> lagoTypes = new HashMap<>();
		final List<String> updated = new ArrayList<>();
		final List<AssetImportJobUpdateApiModel> updates = new ArrayList<>();
		final List<String> inLago = new ArrayList<>();
		/** status of the import jobs made (db key = position + 1, asset db key 900) */
		String jobStatus = "READY";
		/**
		 * When true, importAsset throws AemException instead of recording the job, so every import
		 * fails.
		 */
		boolean lagoFails;

		@Override
		public AssetSearchResults fetchAssetsCreatedBetweenDates(LocalDateTime from, LocalDateTime until, String folder) {
			// The date and folder arguments are ignored here and in the other range fetches, and
			// every asset is returned.
			return search(null);
		}

		@Override
		public AssetSearchResults fetchAssetById(String assetId, String folder) {
			return search(assetId);
		}

		/**
		 * A hit's id is "id-" plus the last path segment, e.g. /content/dam/lago/chair.png gives
		 * id-chair.png; a null id matches every asset, and any other id matches only its own hit.
		 */
		private AssetSearchResults search(String id) {
			AssetSearchResults results = new AssetSearchResults();
			List<AssetSearchHit> hits = new ArrayList<>();
			for (String path : aemAssets.keySet()) {
				AssetSearchHit hit = new AssetSearchHit();
				hit.path = path;
				hit.id = "id-" + path.substring(path.lastIndexOf('/') + 1);
				if (id == null || id.equals(hit.id)) {
					hits.add(hit);
				}
			}
			results.success = true;
			results.hits = hits.toArray(new AssetSearchHit[0]);
			return results;
		}

		@Override
		public AssetMetadataResponse fetchAssetMetadata(String assetPath) {
			AssetMetadataResponse response = new AssetMetadataResponse();
			response.properties = new AssetProperties();
			response.properties.name = assetPath.substring(assetPath.lastIndexOf('/') + 1);
			// Metadata is found only when assetPath lacks the /content/dam/ prefix, e.g.
			// lago/chair.png looks up /content/dam/lago/chair.png; the found map is converted into
			// a JSON tree.
			response.properties.metadata = JsonMapper.builder().build().valueToTree(aemAssets.get("/content/dam/" + assetPath));
			return response;
		}

		@Override
		public AssetListApiModel fetchByChecksumPath(String checksumPath) {
			// Always an empty item list: no Lago asset matches any checksum path.
			AssetListApiModel none = new AssetListApiModel();
			none.setItems(new ArrayList<>());
			return none;
		}

		@Override
		public AssetImportJobStatusApiModel fetchMostRecentJobForAsset(String fileName) {
			// An asset that was never sent answers INVALID_STATUS. One that was sent answers
			// jobStatus, with job db key equal to the position of its last import plus 1 and asset
			// db key 900; e.g. chair.png imported first gives key 1.
			AssetImportJobStatusApiModel job = new AssetImportJobStatusApiModel();
			job.setAssetImportJobStatus("INVALID_STATUS");
			for (int i = 0; i < imported.size(); i++) {
				if (imported.get(i).getAssetFileName().equals(fileName)) {
					job.setAssetImportJobStatus(jobStatus);
					job.setAssetImportJobDbKey(i + 1);
					job.setAssetDbKey(900);
				}
			}
			return job;
		}

		@Override
		public boolean doesAssetExist(String assetName) {
			return inLago.contains(assetName);
		}

		@Override
		public void importAsset(AssetImportJobCreateApiModel assetCreate, String subFolder) {
			if (lagoFails) {
				throw new AemException("Link not reachable");
			}
			imported.add(assetCreate);
		}

		@Override
		public boolean checkAssetTypeDidNotChange(String assetPath, String assetType) {
			// True only when lagoTypes holds exactly the given type; an unknown key compares ""
			// and gives false. The tests key this map by asset id.
			return lagoTypes.getOrDefault(assetPath, "").equals(assetType);
		}

		@Override
		public void setAssetBinary(String assetPath, InputStream assetBinary) {
		}

		@Override
		public void setAssetBinary(String assetPath, String assetFilePath) {
		}

		@Override
		public void updateAsset(String assetName, AssetImportJobUpdateApiModel asset, String subFolder, boolean updateBinary) {
			// Records the name and body of each update in call order; the tests read these back as
			// updated and updates.
			updated.add(assetName);
			updates.add(asset);
		}

		@Override
		public void updateAssetFile(AssetImportJobUpdateApiModel assetUpdate) {
		}

		@Override
		public AssetSearchResults fetchAssetsWithMetadataModifiedBetweenDates(LocalDateTime from, LocalDateTime until, String folder) {
			return search(null);
		}

		@Override
		public AssetSearchResults fetchAssetsWithFileModifiedBetweenDates(LocalDateTime from, LocalDateTime until, String folder) {
			return search(null);
		}

		@Override
		public Integer fetchMostRecentJobDbKeyForAsset(String assetPath) {
			return 0;
		}

		@Override
		public List<List<String>> getAssetHierarchies() {
			return new ArrayList<>();
		}

		@Override
		public boolean changeAssetId(String oldId, String newId) {
			return true;
		}
	}

	/**
	 * Task settings shared by all tests: Photo maps to Lago type PHOTO, only image/png is
	 * imported, usage end and colour code come from mamImageUsageEnd and mamColorCode, mamItemCode
	 * feeds the articleNumber assignment, and checksum_path and mamDescription map to Lago fields.
	 * The flags switch individual filters on.
	 */
	private static ConfigAEM config(Map<String, Boolean> flags) {
		ConfigCreateAssetsTask task = new ConfigCreateAssetsTask();
		task.setFeatureFlags(flags);
		task.setAssetTypes(Map.of("Photo", "PHOTO"));
		task.setAssetTypePropertyName("mamAssetType");
		task.setAssetFormatsToImport(List.of("image/png"));
		task.setInvalidAssetFilterAttribute("mamImageUsageEnd");
		task.setColorCodeFilterAttribute("mamColorCode");
		task.setArticleAssignmentMetadataField("mamItemCode");
		task.setArticleAssignmentArticleProperty("articleNumber");
		task.setAttributes(Map.of("checksum_path", "assetUserField7", "mamDescription", "assetDescription"));
		task.setWorkflowId("ASSETS");
		task.setStatusId("NEW");
		ConfigAEM aem = new ConfigAEM();
		aem.setCreateAssetsTask(task);
		return aem;
	}

	/**
	 * Metadata that passes the default filters when usageEnd lies in the future; it is a mutable
	 * HashMap so tests can override single keys such as dc:format or mamAssetType.
	 */
	private static Map<String, Object> photo(String usageEnd) {
		Map<String, Object> metadata = new HashMap<>();
		metadata.put("mamAssetType", "Photo");
		metadata.put("dc:format", "image/png");
		metadata.put("mamDescription", "Red chair");
		metadata.put("mamItemCode", List.of("100200", "100201"));
		metadata.put("mamImageUsageEnd", usageEnd);
		return metadata;
	}

	@Test
	void newAemAssetsAreFilteredAndImportedIntoLago() {
		FakeProvider aem = new FakeProvider();
		aem.aemAssets.put("/content/dam/lago/chair.png", photo("2099-01-01T00:00:00Z"));
		aem.aemAssets.put("/content/dam/lago/expired.png", photo("2020-01-01T00:00:00Z"));
		Map<String, Object> pdf = photo("2099-01-01T00:00:00Z");
		pdf.put("dc:format", "application/pdf");
		aem.aemAssets.put("/content/dam/lago/manual.pdf", pdf);
		Map<String, Object> drawing = photo("2099-01-01T00:00:00Z");
		drawing.put("mamAssetType", "Drawing");
		aem.aemAssets.put("/content/dam/lago/plan.png", drawing);
		// Of the four assets only chair.png should pass: expired.png ends its usage in the past
		// while the filter is on, manual.pdf has a format outside image/png, and plan.png has the
		// unmapped type Drawing.
		ConfigAEM config = config(Map.of("invalidAssetFilterEnabled", true));

		// The fake ignores the date window, so all four assets are loaded before filtering.
		AssetsDataCollection assets = new AssetsDataLoader(aem, config, LOGGER).loadCreatedAssetsData(LocalDateTime.now().minusDays(1), LocalDateTime.now(), "lago", "/content/dam/lago", "");
		AssetsImporter.ImportUpdateResults results = new AssetsImporter(config.getCreateAssetsTask(), aem, LOGGER).importUpdateAssets(assets.getFilteredAssets());

		assertEquals(List.of("id-chair.png"), results.importedAssets);
		AssetImportJobCreateApiModel job = aem.imported.get(0);
		assertEquals("PHOTO", job.getAssetTypeId());
		assertEquals("chair.png", job.getAssetFileName());
		assertEquals("Red chair", job.getAssetAttributes().get("assetDescription"));
		// The assertion pins the second code with its leading space, exactly as the importer emits
		// it from the two-element mamItemCode list.
		assertEquals(List.of("100200", " 100201"), job.getAssetArticleAssignments().get("articleNumber"));
		// checksum_path maps to assetUserField7, so it lands among the user fields rather than the
		// attributes; only the presence of the key is checked.
		assertTrue(job.getAssetUserFields().containsKey("assetUserField7"));
	}

	@Test
	void colourCodeFilterAppliesOnlyWhenEnabledAndUsesTheClusterValues() {
		FakeProvider aem = new FakeProvider();
		Map<String, Object> red = photo("2099-01-01T00:00:00Z");
		red.put("mamColorCode", "RED");
		aem.aemAssets.put("/content/dam/lago/red.png", red);
		Map<String, Object> blue = photo("2099-01-01T00:00:00Z");
		blue.put("mamColorCode", "BLUE");
		aem.aemAssets.put("/content/dam/lago/blue.png", blue);

		ConfigAEM off = config(Map.of());
		// With no flags the colour code is not looked at, so RED and BLUE both pass.
		assertEquals(2, new AssetsDataLoader(aem, off, LOGGER).loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "").getFilteredAssets().size());

		ConfigAEM on = config(Map.of("colorCodeFilterEnabled", true));
		on.getCreateAssetsTask().setColorCodeFilterAllowedValues(List.of("RED"));
		List<AssetsDataCollection.Asset> passed = new AssetsDataLoader(aem, on, LOGGER).loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "").getFilteredAssets();
		assertEquals("id-red.png", passed.get(0).id);
		assertEquals(1, passed.size());

		ClusterMappingConfiguration cluster = new ClusterMappingConfiguration();
		cluster.setAssetFormatsToImport(List.of("image/png"));
		cluster.setColorCodeFilterAllowedValues(List.of("BLUE"));
		// When loading with cluster EU, the cluster's allowed values take over from the task's, so
		// BLUE passes and RED, which the task allows, does not.
		on.getCreateAssetsTask().setClusterMapping(Map.of("EU", cluster));
		passed = new AssetsDataLoader(aem, on, LOGGER).loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "EU").getFilteredAssets();
		assertEquals("id-blue.png", passed.get(0).id);
		assertEquals(1, passed.size());
	}

	@Test
	void aPerCountryClusterFiltersOutAssetsOfOtherCountries() {
		FakeProvider aem = new FakeProvider();
		Map<String, Object> german = photo("2099-01-01T00:00:00Z");
		german.put("Country", "DE");
		aem.aemAssets.put("/content/dam/lago/german.png", german);
		Map<String, Object> french = photo("2099-01-01T00:00:00Z");
		french.put("Country", "FR");
		aem.aemAssets.put("/content/dam/lago/french.png", french);
		ConfigAEM config = config(Map.of());
		PerCountryConfiguration germany = new PerCountryConfiguration();
		germany.setAssetFormatsToImport(List.of("image/png"));
		ClusterMappingConfiguration cluster = new ClusterMappingConfiguration();
		// Per-country: only assets whose Country value has an entry in countryConfigs pass, here
		// DE; french.png with FR has no entry.
		cluster.setPerCountry(true);
		cluster.setCountryConfigs(Map.of("DE", germany));
		config.getCreateAssetsTask().setClusterMapping(Map.of("EU", cluster));

		List<AssetsDataCollection.Asset> passed = new AssetsDataLoader(aem, config, LOGGER).loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "EU").getFilteredAssets();
		assertEquals(1, passed.size());
		assertEquals("id-german.png", passed.get(0).id);
	}

	@Test
	void failedImportsAreStoredAndRetriedByIdButTypeChangesAreNot() throws Exception {
		FakeProvider aem = new FakeProvider();
		aem.aemAssets.put("/content/dam/lago/chair.png", photo("2099-01-01T00:00:00Z"));
		aem.aemAssets.put("/content/dam/lago/table.png", photo("2099-01-01T00:00:00Z"));
		ConfigAEM config = config(Map.of());
		AssetsImporter importer = new AssetsImporter(config.getCreateAssetsTask(), aem, LOGGER);
		AssetsDataLoader loader = new AssetsDataLoader(aem, config, LOGGER);

		// Every import throws, so both assets end up in assetsWithError.
		aem.lagoFails = true;
		AssetsImporter.ImportUpdateResults failed = importer.importUpdateAssets(loader.loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "").getFilteredAssets());
		assertEquals(2, failed.assetsWithError.size());

		// An existing asset whose type changed in Lago is neither updated nor kept for retry; one of the mapped type is updated.
		AssetsDataCollection.Asset existing = failed.assetsWithError.iterator().next();
		// Marked as existing so the importer takes the update path, which first compares the Lago
		// type with the mapped one.
		existing.isNew = false;
		aem.lagoFails = false;
		// DRAWING differs from the mapped PHOTO, so nothing is updated and nothing is kept for
		// retry.
		aem.lagoTypes.put(existing.id, "DRAWING");
		assertTrue(importer.importUpdateAssets(List.of(existing)).assetsWithError.isEmpty());
		assertTrue(aem.updated.isEmpty());
		aem.lagoTypes.put(existing.id, "PHOTO");
		assertEquals(List.of(existing.id), importer.importUpdateAssets(List.of(existing)).updatedAssets);
		// Set back to new so that the retry below imports it rather than updating it.
		existing.isNew = true;

		CreateAssetsTaskStore store = new CreateAssetsTaskStore();
		store.setFailedImportedAssets(failed.assetsWithError);
		// Round trip through the JSON kept in the store, so the retry works on restored copies.
		Set<AssetsDataCollection.Asset> restored = CreateAssetsTaskStore.fromJson(store.toJson()).getFailedImportedAssets();

		aem.lagoFails = false;
		// table.png is gone from AEM, so fetchAssetById finds no hit for its id, and only
		// chair.png is reloaded and imported.
		aem.aemAssets.remove("/content/dam/lago/table.png");
		AssetsImporter.ImportUpdateResults retried = importer.importUpdateAssets(loader.reloadFailedAssets(restored, "lago", "/content/dam/lago", "").getFilteredAssets());
		assertEquals(List.of("id-chair.png"), retried.importedAssets);
	}

	@Test
	void aNewAssetIsImportedOnceAndItsChangesUpdateIt() {
		FakeProvider aem = new FakeProvider();
		Map<String, Object> chair = photo("2099-01-01T00:00:00Z");
		chair.put("jcr:lastModified", "2026-01-01T10:00:00Z");
		chair.put("mamLastMetadataUpdate", "2026-01-01T10:00:00Z");
		aem.aemAssets.put("/content/dam/lago/chair.png", chair);
		ConfigAEM config = config(Map.of());
		AssetsImporter importer = new AssetsImporter(config.getCreateAssetsTask(), aem, LOGGER);
		AssetsDataLoader loader = new AssetsDataLoader(aem, config, LOGGER);

		// AEM reports a new asset as created and as modified: the modified pass finds the created pass's import job pending
		assertEquals(List.of("id-chair.png"), importer.importUpdateAssets(loader.loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "").getFilteredAssets()).importedAssets);
		importer.importUpdateAssets(loader.loadUpdatedAssetsMetadata(null, null, "lago", "/content/dam/lago", "").getFilteredAssets());
		assertEquals(1, aem.imported.size());
		assertTrue(aem.updated.isEmpty());

		// imported: a metadata-only change is an update without file name (no binary), a newer file one with it
		aem.jobStatus = "COMPLETED";
		// The type check now passes and doesAssetExist reports the asset as present in Lago, so
		// the next pass updates it.
		aem.lagoTypes.put("id-chair.png", "PHOTO");
		aem.inLago.add("id-chair.png");
		importer.importUpdateAssets(loader.loadUpdatedAssetsMetadata(null, null, "lago", "/content/dam/lago", "").getFilteredAssets());
		assertNull(aem.updates.get(0).getAssetFileName());
		// Moves the file date a day later, so the next created pass treats the file as newer and
		// the update carries the file name.
		chair.put("jcr:lastModified", "2026-01-02T10:00:00Z");
		// while an earlier job is pending, the update names that job (not its asset) as parent
		aem.jobStatus = "IN_WORK";
		importer.importUpdateAssets(loader.loadCreatedAssetsData(null, null, "lago", "/content/dam/lago", "").getFilteredAssets());
		assertEquals("chair.png", aem.updates.get(1).getAssetFileName());
		// Key 1 is chair.png's job in the fake, position 0 in imported plus 1, not the asset db
		// key 900.
		assertEquals(1, aem.updates.get(1).getParentAssetImportJobKey());
	}
}
