/*
 * Moves a shop and the chosen variants, with their whole hierarchy, to new shop keys. extract
 * loads the top shop and its hierarchy for each variant and gathers the PSZ assignments of every
 * loaded row. It then deletes the top-level rows and reinserts all rows under new keys, recording
 * old-to-new keys. Parent links and PSZ assignments are then repointed at the new keys, and the
 * replaced PSZ keys are exposed through getDeletedPszs.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class ShopsExtractor {

	private final SQLAccess sqlAcc;

	private final DataSetLoader loader;
	private final ShopLoader shopLoader;
	private final ShopCreator shopCreator;
	private final PszLoader pszLoader;
	private final ShopUpdater shopUpdater;
	private final ShopEraser shopEraser;

	/**
	 * The first variant of an old shop key creates a new key, and later variants of that old key
	 * reuse it.
	 */
	private Map<Integer, Integer> map_oldKey_newKey;
	private List<ShoKeyObj> deleted;
	private List<PszKeyObj> savedPszs;
	private List<PszKeyObj> delPszs;

	public ShopsExtractor(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		savedPszs = new ArrayList<>();
		deleted = new ArrayList<>();
		delPszs = new ArrayList<>();
		this.loader = new DataSetLoader(sqlAcc);
		this.shopLoader = new ShopLoader(sqlAcc);
		this.shopCreator = new ShopCreator(sqlAcc);
		this.pszLoader = new PszLoader(sqlAcc);
		this.shopUpdater = new ShopUpdater(sqlAcc);
		this.shopEraser = new ShopEraser(sqlAcc);
	}

	public ShoKeyObj[] extract(final int shokeyi, final int[] vars) throws ComoException {
		// A zero key or an empty variant list returns an empty array without touching the
		// database.
		if (shokeyi == 0 || vars == null || vars.length == 0)
			return new ShoKeyObj[0];
		final ShoData head = (ShoData) loader.load(new ShoKeyObj(shokeyi, vars[0]));
		this.map_oldKey_newKey = new HashMap<>();
		final List<ShoData> sourceShos = new ArrayList<>();

		for (int var : vars) {
			final ShoData h = (ShoData) loader.load(new ShoKeyObj(shokeyi, var));
			sourceShos.add(h);
			// The master key and type of the first variant's row are used to load the hierarchy
			// for every variant.
			sourceShos.addAll(ShopSynchronizer.loadHierarchy(null, head.getShokeyi(), head.getShomaskeyi(), ShomtysEnum.getEnum(head.getShomtys()), new int[] { var }, null, true, shopLoader, loader));
		}

		final List<ShoData> listCopied = new ArrayList<>();
		final List<PszData> pszDataToChange = new ArrayList<>();

		for (ShoData sho : sourceShos) {
			PszKeyObj[] pszKeys = null;
			if (sho.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value) {
				pszKeys = pszLoader.getForGlobalShops(sho.createKeyObj(), null);
			} else {
				pszKeys = pszLoader.getForShop(sho.createKeyObj(), null);
			}
			if (pszKeys != null && pszKeys.length > 0) {
				final PszData[] pszData = loader.loadAll(pszKeys, PszData.class);
				for (PszData o : pszData) {
					// contains relies on PszData equality, so an assignment reached from several
					// shops is moved only once.
					if (!pszDataToChange.contains(o)) {
						pszDataToChange.add(o);
					}
				}
			}
		}

		final ShoKeyObj[] topLevel = sourceShos.stream().filter(s -> s.getShokeyi() == shokeyi).map(s -> s.createKeyObj()).collect(Collectors.toList()).toArray(new ShoKeyObj[0]);
		shopEraser.delete(topLevel);

		for (ShoData sho : sourceShos) {
			final Integer newKey = map_oldKey_newKey.get(sho.getShokeyi());
			final ShoData doCopy = sho.clone();
			// A parent is remapped here only if it was copied earlier in sourceShos; parents
			// copied later are fixed in the second pass below.
			if (doCopy.getShoshokeyi() != 0) {
				final Integer newParent = map_oldKey_newKey.get(sho.getShoshokeyi());
				if (newParent != null) {
					doCopy.setShoshokeyi(newParent);
				}
			}
			// Example: old shop 10 with variants 1 and 2. Variant 1 has no mapping, so addShop
			// creates a new key, e.g. 55, and records 10 to 55. Variant 2 then finds 55 and is
			// inserted directly as a row with shokeyi 55.
			if (newKey == null) {
				doCopy.setShokeyi(0);
				ShoKeyObj copied = null;
				// When the cause is a SQLException, the name is retried with "_1", then with a
				// random suffix. A failure with any other cause is passed on to the caller.
				try {
					copied = shopCreator.addShop(doCopy, false);
				} catch (ComoException e) {
					if (e.getCause() instanceof SQLException) {
						doCopy.setShobezc(sho.getShobezc() + "_1");
						try {
							copied = shopCreator.addShop(doCopy, false);
						} catch (ComoException e1) {
							if (e1.getCause() instanceof SQLException) {
								doCopy.setShobezc(detectName(sho));
								copied = shopCreator.addShop(doCopy, false);
							} else {
								throw e1;
							}
						}
					} else {
						throw e;
					}
				}
				// Skipping leaves no mapping, so the next variant of this key goes through addShop
				// again.
				if (copied == null)
					continue;
				final ShoData copiedData = (ShoData) loader.load(copied);
				listCopied.add(copiedData);
				map_oldKey_newKey.put(sho.getShokeyi(), copied.getShokeyi());
			} else {
				doCopy.setShokeyi(newKey);
				try {
					DataHandler.insRow(doCopy, sqlAcc, false);
				} catch (ComoException e) {
					if (e.getCause() instanceof SQLException) {
						doCopy.setShobezc(sho.getShobezc() + "_1");
						try {
							DataHandler.insRow(doCopy, sqlAcc, false);
						} catch (ComoException e1) {
							if (e1.getCause() instanceof SQLException) {
								doCopy.setShobezc(detectName(sho));
								DataHandler.insRow(doCopy, sqlAcc, false);
							} else {
								throw e1;
							}
						}
					} else {
						throw e;
					}
				}
				listCopied.add(doCopy.clone());
			}
		}

		// Save all SHOxx
		final List<ShoData> updShos = new ArrayList<>();
		// Children copied before their parent still hold the old parent key; those rows are
		// corrected through ShopUpdater without group cascading.
		for (ShoData sho : listCopied) {
			if (sho.getShoshokeyi() != 0) {
				final Integer newParent = map_oldKey_newKey.get(sho.getShoshokeyi());
				// Integer against int unboxes, so this is a value comparison.
				if (newParent != null && newParent != sho.getShoshokeyi()) {
					sho.setShoshokeyi(newParent);
					updShos.add(sho.clone());
				}
			}
		}
		if (updShos.size() > 0) {
			shopUpdater.updateShops(updShos.toArray(new ShoData[updShos.size()]), false);
		}
		final List<ShoKeyObj> copied = new ArrayList<>();
		for (ShoData h : listCopied) {
			copied.add(h.createKeyObj());
		}
		// Save all PSZxx
		for (PszData o : pszDataToChange) {
			// Each assignment whose shop got a new key is saved as a copy under that key. Its
			// original key is recorded in delPszs, but the old row is not removed in this method.
			final Integer newKey = map_oldKey_newKey.get(o.getPszshokeyi());
			if (newKey != null && newKey != o.getPszshokeyi()) {
				final PszData save = o.clone();
				save.setPszshokeyi(newKey);
				DataHandler.saveRow(save, sqlAcc);
				savedPszs.add(save.createKeyObj());
				delPszs.add(o.createKeyObj());
			}
		}
		return copied.toArray(new ShoKeyObj[copied.size()]);
	}

	public List<PszKeyObj> getDeletedPszs() {
		return delPszs;
	}

	/**
	 * Name for the third insert attempt: the original name, "_" and a random int, which may be
	 * negative.
	 */
	private String detectName(final ShoData sho) {
		final Random rand = CMRandom.get();
		return sho.getShobezc() + "_" + rand.nextInt();
	}
}
