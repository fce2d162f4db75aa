/*
 * Fills a sample table with made-up rows. preloadData registers keys 0 to amount-1 in the given
 * key storage and builds random text records for them, but only on the first call that finds the
 * shared static map empty. loadData turns the requested keys into SampleDTO objects read from that
 * map. createKeyStorage supplies an empty storage tied to the current locale.
 */
package com.drasalor.dashboard.frontend.samples.table;

import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.common.table.items.StorageItemEmpty;
import com.drasalor.dashboard.frontend.samples.transport.SampleDTO;
import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.datasets.AcgKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;

public class SampleTableDataProvider implements ISampleTableDataProvider{

	/**
	 * Static, so every provider instance and every call share one set of records.
	 */
	public static final Map<AcgKeyObj, AcgData> data = new HashMap<>();

	@Override
	public void preloadData(KeyStorage<AcgKeyObj> keyStorage, int amount) {
		Random random = CMRandom.get();
		// Checked once before the loop, so a later preload only adds keys to the storage and keeps
		// the records already built.
		boolean alreadyCreated = !data.isEmpty();

		for(int i=0; i<amount; i++) {
			AcgKeyObj acgKey = new AcgKeyObj(i);
			keyStorage.add(new StorageItemEmpty<>(acgKey));

			if(!alreadyCreated) {
				AcgData acgData = new AcgData();
				acgData.setAcgkeyi(i);
				// Lengths come from nextInt(n), which returns 0 to n-1: the name has 1 to 10
				// letters, the description 1 to 50 and the info text 50 to 149.
				acgData.setAcgbezc(RandomStringUtils.randomAlphabetic(random.nextInt(10) + 1));
				acgData.setAcgdesc(RandomStringUtils.randomAlphabetic(random.nextInt(50) + 1));
				acgData.setAcginfc(RandomStringUtils.randomAlphabetic(random.nextInt(100) + 50));
				data.put(acgKey, acgData);
			}
		}
	}

	@Override
	public List<SampleDTO> loadData(List<AcgKeyObj> keys) {
		List<SampleDTO> retList = new ArrayList<>();
		for(AcgKeyObj key : keys) {
			AcgData acgData = data.get(key);
			SampleDTO dto = new SampleDTO();
			// The large text is taken from the info field and the small text from the description.
			dto.setKey(acgData.getAcgkeyi());
			dto.setName(acgData.getAcgbezc());
			dto.setBigText(acgData.getAcginfc());
			dto.setSmallText(acgData.getAcgdesc());
			retList.add(dto);
		}

		return retList;
	}

	@Override
	public KeyStorage<AcgKeyObj> createKeyStorage() {
		return new KeyStorage<>(LagoGlobalContext.getLocale());
	}
}
