/*
 * Adds one component's variant keys to the shared EquList, where each component row becomes its
 * own one-key array. Rows whose raster category is in rakKeys are skipped in step 0. In step 1
 * they are skipped only when ignoreRasterCategory1 is set; otherwise every row is added. compress
 * does nothing.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorComponent;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.Set;

class MLComponent extends CompressorComponent {
	/**
	 * Fixed at construction. It decides whether step 1 applies the same raster-category filter as
	 * step 0 or includes every row.
	 */
	final boolean ignoreRasterCategory1;
	
	public MLComponent(final int komKey, final boolean ignoreRasterCategory1) {
		super(komKey);
		this.ignoreRasterCategory1 = ignoreRasterCategory1;
	}

	@Override
	public void compress(final ICompressorDataModifier dataModifier, final ILoggingHandler loggingHandler, final EquList useChildrenList) throws ComoException {
	}

	@Override
	public void getEquList(final CompressorStep step, final Set<RakKeyObj> rakKeys, final EquList equList, final ILoggingHandler loggingHandler) {
		switch (step) {
			case COMPRESSORSTEP_0: {
				// components whose raster category is contained in rakKeys are skipped
				for (int nInx = 0; nInx < komDataArray.size(); ++nInx) {
					// A fresh array for each row means that components are never grouped with one
					// another here; each row's kav key is handed over alone.
					final EquArray array = new EquArray();
					final KomData komData = komDataArray.get(nInx);
					
					boolean ignore = false;
					// A null rakKeys skips nothing. Only the row's rak key decides, so a component
					// with keys {4, 9} loses just the rows in category 4 or 9.
					if (rakKeys != null && rakKeys.contains(new RakKeyObj(komData.getKomrakkeyi()))) {
						ignore = true;
					}
					
					if (!ignore) {
						
						array.add(komData.getKomkavkeyi());
						addToEquList(equList, array, loggingHandler, komKey, objectName);
						
					}
					
				}
				break;
			}
			case COMPRESSORSTEP_1: {
				
				// With the flag set, this branch repeats the step-0 loop exactly, so rakKeys
				// filter both levels.
				if (ignoreRasterCategory1) {
					
					
					// components whose raster category is contained in rakKeys are skipped
					for (int nInx = 0; nInx < komDataArray.size(); ++nInx) {
						final EquArray array = new EquArray();
						final KomData komData = komDataArray.get(nInx);
						
						boolean ignore = false;
						if (rakKeys != null && rakKeys.contains(new RakKeyObj(komData.getKomrakkeyi()))) {
							ignore = true;
						}
						
						if (!ignore) {
							
							array.add(komData.getKomkavkeyi());
							addToEquList(equList, array, loggingHandler, komKey, objectName);
							
						}
						
					}
					

				} else {
				
					// Without the flag, rakKeys are ignored and every row's kav key is added.
					for (int nInx = 0; nInx < komDataArray.size(); ++nInx) {
						final EquArray array = new EquArray();
						final KomData komData = komDataArray.get(nInx);
						
						array.add(komData.getKomkavkeyi());
						addToEquList(equList, array, loggingHandler, komKey, objectName);
					}
				}
				
				break;
			}
			default:
				break;
		}
	}

}
