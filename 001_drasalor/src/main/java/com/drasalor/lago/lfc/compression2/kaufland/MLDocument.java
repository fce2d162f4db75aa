/*
 * Builds document-level equivalence arrays and applies level-1 results when compressing.
 * getEquList first lets every element add its arrays to the shared EquList and then adds document
 * arrays. Step 0 uses dok and level-0 dve rows, followed by page (dpg) and rfa groups. Step 1 uses
 * the catalog's variants compared on user fields, followed by pagina groups. compress runs the
 * base level-0 compression, and then, if variants were used, rebuilds the level-1 lists and gko
 * entries from useChildrenList and useVariants. The user-field set is cached on the object after
 * the first step-1 call.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorDocument;
import com.drasalor.lago.lfc.compression2.model.CompressorElement;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class MLDocument extends CompressorDocument {
	
	/**
	 * Given at construction and read only by getEquList1 to load the catalog's variants. compress
	 * works with its own dataProvider argument instead.
	 */
	private final ICompressorDataProvider data;
	private final boolean ignoreRasterCategory1;
	/**
	 * Null until the first step-1 evaluation fills it from the user-field info. After that it is
	 * reused, including when it was found empty.
	 */
	private Set<Integer> kavCompressFields;
	
	
	public MLDocument(final ICompressorDataProvider data, final int dokKey, final int katKey, final int startPage, final int endPage, final boolean ignoreRasterCategory1) {
		super(dokKey, katKey, startPage, endPage);
		this.data = data;
		this.ignoreRasterCategory1 = ignoreRasterCategory1;
	}

	@Override
	public void compress(final ICompressorDataProvider dataProvider, final ICompressorDataModifier dataModifier, final LfsloginData lfsLogin, final ILoggingHandler loggingHandler, final EquList useVariants, final EquList useChildrenList, final KatKeyObj catalogKey, final int defKavKey, final boolean deleteEquDoc) throws ComoException {
	    // The result decides whether the level-1 equivalence lists are recreated below. It starts
	    // out as whatever level-0 compression reports.
	    boolean deleteList = compressLevel0(dataProvider, dataModifier, lfsLogin, loggingHandler, useVariants, catalogKey, defKavKey, deleteEquDoc, dataProvider.isSubmitRefreshLayoutJob(), false);

	    // With no variants in use, nothing beyond level 0 happens.
	    if (!useVariants.isEmpty()) {
	      if (!deleteList) {
	        EquArray delKavKeys = new EquArray();
	        EquArray delKveKeys = new EquArray();
	        EquArray newKavKeys = new EquArray();
	        EquArray newKveKeys = new EquArray();
	        // Compares the level-1 dve rows with useChildrenList to find added and removed kav and
	        // kve keys. Any change at all deletes the document's level-1 list, which forces the
	        // rebuild below.
	        this.getModifiedVariants(this.dveDataArray1, useChildrenList, DveLevelEnum.LEVEL_1, newKavKeys, newKveKeys, delKavKeys, delKveKeys);
	        if (!newKavKeys.isEmpty() || !newKveKeys.isEmpty() || !delKavKeys.isEmpty() || !delKveKeys.isEmpty()) {
	          dataModifier.deleteEquivalentList(this.dokKey, DveLevelEnum.LEVEL_1.value);
	          deleteList = true;
	        }

	      }

	      if (deleteList) {
	        // Each non-empty child array becomes one level-1 list, keyed by the document and the
	        // array's first key, with all of the array's keys as members.
	        List<EquArray> arrayList = useChildrenList.get();
	        for (int nInx = 0; nInx < arrayList.size(); ++nInx) {
	          EquArray array = arrayList.get(nInx);
	          if (!array.isEmpty()) {
	            DokKeyObj newDokKey = new DokKeyObj(this.dokKey, array.first());
	            dataModifier.createEquivalentList(newDokKey, asIntArray(array), DveLevelEnum.LEVEL_1.value);
	          }
	        }

	        arrayList = useVariants.get();

	        for (int nInx = 0; nInx < arrayList.size(); ++nInx) {
	          EquArray array = arrayList.get(nInx);
	          EquArray targetArray = new EquArray();

	          // For each variant group, this collects the first keys of the child arrays that hold
	          // its members, skipping the group's own first key and repeats. Example: group [5, 8]
	          // with child arrays [5, 6] and [8, 9]: 5 maps to a child array headed by 5, which is
	          // the group's own head and is skipped, while 8 maps to one headed by 8, so targets =
	          // [8].
	          for (Integer kavKey : array) {
	            EquArray array1 = useChildrenList.find(kavKey);
	            if (array1 != null && array1.first() != array.first() && !targetArray.contains(array1.first())) {
	              targetArray.add(array1.first());
	            }
	          }

	          KavKeyObj[] targetVariants = new KavKeyObj[targetArray.size()];
	          int nIny = 0;

	          for (Integer kavKey : targetArray) {
	            targetVariants[nIny++] = new KavKeyObj(kavKey);
	          }

	          // Groups without targets get no gko synchronisation.
	          if (targetVariants.length != 0) {
	            DokKeyObj dokKey = new DokKeyObj(this.dokKey, array.first());
	            dataModifier.synchronizeGkoEntries(dokKey, targetVariants);
	          }
	        }

	        // Runs once after all groups are synchronised, so gko entries that no group still
	        // references are removed.
	        dataModifier.removeNotReferencedGkoEntries(this.dokKey);
	      }
	    }

	}

	@Override
	public void getEquList(final CompressorStep step, final Set<AtyKeyObj> atyKeys, final Set<RakKeyObj> rakKeys, final boolean compressEmptyVariants, final EquList equList, final boolean allElements, final ILoggingHandler loggingHandler) throws ComoException {
		if (loggingHandler != null) loggingHandler.log("Start evaluation of level " + step);
		
		// Elements go first, so the document-level collectors below can test with find whether a
		// key is already listed and add only the keys that are not.
		for (int nInx = 0; nInx < this.elements.size(); nInx++) {
            CompressorElement element = this.elements.get(nInx);
            element.getEquList(step, atyKeys, rakKeys, equList, allElements, loggingHandler);
        }

		switch (step) {
          case COMPRESSORSTEP_0:
            this.getEquList0(compressEmptyVariants, equList, loggingHandler);
            break;
          // This falls through to default, which only breaks.
          case COMPRESSORSTEP_1:
            this.getEquList1(equList, loggingHandler);
          default:
            break;
        }

		
		if (loggingHandler != null) loggingHandler.log("Stop evaluation of level " + step);
		
	}

	private void getEquList1(EquList equList, ILoggingHandler loggingHandler) throws ComoException {
		// Loaded lazily here because the fields are needed only for step 1.
		if (this.kavCompressFields == null) {
          this.kavCompressFields = this.getUserFieldInfo().getCatalogVariantFields();
        }

        if (this.kavCompressFields != null && !this.kavCompressFields.isEmpty()) {
          KavData[] kavDataArr = this.data.getKavArray(this.katKey);
          List<KavData> handArr = new ArrayList<>();

          for (KavData kavData : kavDataArr) {
            // Only variants that belong to this document's kavKeyArray take part in the field
            // comparison.
            if (this.kavKeyArray.contains(kavData.createKeyObj())) {
              handArr.add(kavData);
            }
          }

          // A new array is built only when something was filtered out; otherwise the provider's
          // array is used as it is.
          if (handArr.size() != kavDataArr.length) {
            kavDataArr = handArr.toArray(new KavData[handArr.size()]);
          }

          // Yields one array per variant, holding that variant and every variant equal to it on
          // all compare fields.
          EquArray[] arrays = this.collectEquArray(kavDataArr);

          for (EquArray array : arrays) {
            this.addToEquList(equList, array, loggingHandler, this.dokKey, "DOK");
          }
        }

        if (this.pagDataArray != null && !this.pagDataArray.isEmpty()) {
          this.addPaginaDetails(equList, loggingHandler);
        }
	}

	/**
	 * Fills arrays[i] with the keys of every variant that compares equal to variant i, including i
	 * itself. Each pair is checked once (j >= i) and written into both arrays, so the relation
	 * comes out symmetric. Example: keys 10, 11, 12 where 10 and 12 match gives {10, 12}, {11},
	 * {12, 10}. The work is quadratic in the number of variants.
	 */
	private EquArray[] collectEquArray(KavData[] kavDataArr) {
		int size = kavDataArr.length;
        EquArray[] arrays = new EquArray[size];

        int nInx;
        for(nInx = 0; nInx < size; ++nInx) {
          arrays[nInx] = new EquArray();
        }

        for(nInx = 0; nInx < size; ++nInx) {
          KavData kavData1 = kavDataArr[nInx];

          for(int nIny = nInx; nIny < size; ++nIny) {
            KavData kavData2 = kavDataArr[nIny];
            if (nIny == nInx || this.compareKavData(kavData1, kavData2)) {
              arrays[nInx].add(kavData2.getKavkeyi());
              arrays[nIny].add(kavData1.getKavkeyi());
            }
          }
        }

        return arrays;
	}

	private void getEquList0(final boolean compressEmptyVariants, final EquList equList, final ILoggingHandler loggingHandler) {
		// Empty-variant compression puts every unlisted dok and dve key into one array. Otherwise
		// the per-document collection runs only if the elements added nothing.
		if (compressEmptyVariants) {
		  this.getEquList0EmptyVariants(equList, loggingHandler);
		} else if(equList.isEmpty()) {
          this.getEquList0NotEmptyVariants(equList, loggingHandler);
        }
		
		// Page details are added only when the list already holds something and dpg or rfa rows
		// exist.
		if (!equList.isEmpty() && (this.dpgDataArray != null || this.rfaDataArray != null)) {
          this.addPageDetails(equList, loggingHandler);
        }
 
	}

	private void getEquList0NotEmptyVariants(EquList equList, ILoggingHandler loggingHandler) {
		this.collectDokEquArray(equList, loggingHandler);
        this.collectDveEquArray(equList, loggingHandler);
  
	}

	/**
	 * For each level-0 dve row, this gathers the kve keys of all rows sharing its dok key that
	 * find does not yet report. Example: rows (dok 1, kve 20) and (dok 1, kve 21) give [20, 21] if
	 * neither key is listed yet.
	 */
	private void collectDveEquArray(EquList equList, ILoggingHandler loggingHandler) {
		for(int dveInx1 = 0; dveInx1 < this.dveDataArray0.size(); ++dveInx1) {
	          DveData dveData1 = this.dveDataArray0.get(dveInx1);
	          EquArray array = new EquArray();

	          for(int dveInx2 = 0; dveInx2 < this.dveDataArray0.size(); ++dveInx2) {
	            DveData dveData2 = this.dveDataArray0.get(dveInx2);
	            if (dveData1.getDvedokkeyi() == dveData2.getDvedokkeyi()) {
	              EquArray equArray1 = equList.find(dveData2.getDvekvekeyi());
	              if (equArray1 == null) {
	                array.add(dveData2.getDvekvekeyi());
	              }
	            }
	          }

	          this.addToEquList(equList, array, loggingHandler, this.dokKey, "DOK");
	        }
		
	}

	/**
	 * Each dok row whose kav is not yet listed yields its kav key plus the kve keys of the level-0
	 * dve rows with the same kav that are also unlisted. A dok row whose kav is already listed
	 * passes an empty array.
	 */
	private void collectDokEquArray(EquList equList, ILoggingHandler loggingHandler) {
		for(int dokInx = 0; dokInx < this.dokDataArray.size(); ++dokInx) {
	          DokData dokData = this.dokDataArray.get(dokInx);
	          EquArray array = new EquArray();
	          EquArray equArray1 = equList.find(dokData.getDokkavkeyi());
	          if (equArray1 == null) {
	            array.add(dokData.getDokkavkeyi());

	            for(int dveInx = 0; dveInx < this.dveDataArray0.size(); ++dveInx) {
	              DveData dveData = this.dveDataArray0.get(dveInx);
	              if (dveData.getDvekavkeyi() == dokData.getDokkavkeyi()) {
	                EquArray equArray2 = equList.find(dveData.getDvekvekeyi());
	                if (equArray2 == null) {
	                  array.add(dveData.getDvekvekeyi());
	                }
	              }
	            }
	          }

	          this.addToEquList(equList, array, loggingHandler, this.dokKey, "DOK");
	        }
		
	}

	/**
	 * Collects every not-yet-listed dok kav key and level-0 dve kve key into a single array, so
	 * all of them are treated as one equivalence group.
	 */
	private void getEquList0EmptyVariants(EquList equList, ILoggingHandler loggingHandler) {
		EquArray array = new EquArray();

        int dokInx;
        DokData dokData;
        EquArray equArray1;
        for(dokInx = 0; dokInx < this.dokDataArray.size(); ++dokInx) {
          dokData = this.dokDataArray.get(dokInx);
          equArray1 = equList.find(dokData.getDokkavkeyi());
          if (equArray1 == null) {
            array.add(dokData.getDokkavkeyi());
          }
        }

        for(dokInx = 0; dokInx < this.dveDataArray0.size(); ++dokInx) {
          DveData dveData = this.dveDataArray0.get(dokInx);
          equArray1 = equList.find(dveData.getDvekvekeyi());
          if (equArray1 == null) {
            array.add(dveData.getDvekvekeyi());
          }
        }

        this.addToEquList(equList, array, loggingHandler, this.dokKey, "DOK");
	}

	/**
	 * True only when every configured field compares equal. The caller runs this only with a
	 * non-empty field set.
	 */
	private boolean compareKavData(KavData kavData1, KavData kavData2) {
		for (Integer field : this.kavCompressFields) {
          if (!FieldComparator.equalsField(kavData1, kavData2, field)) {
            return false;
          }
        }

        return true;
	}
	
	private void addPageDetails(EquList equList, ILoggingHandler loggingHandler) {
		// Built from the level-0 dve rows, so that each page or rfa kav key brings along its
		// level-0 child kve keys.
		ListMap<Integer, Integer> dveLookUp = this.getDveLookUp(this.dveDataArray0);
		
        if (this.dpgDataArray != null) {
          this.collectDpgEquArray(equList, loggingHandler, dveLookUp);
        }

        if (this.rfaDataArray != null) {
          this.collectRfaEquArray(equList, loggingHandler, dveLookUp);
        }

	}

	 private void collectRfaEquArray(EquList equList, ILoggingHandler loggingHandler, ListMap<Integer, Integer> dveLookUp) {
	        // Rfa rows are grouped by rfa key. Each group gives one array of its kav keys plus
	        // their mapped kve keys, logged under the rfa key.
	        Map<Integer, List<RfaData>> map = this.rfaDataArray.stream().collect(Collectors.groupingBy(RfaData::getRfakeyi));

	        for (Map.Entry<Integer, List<RfaData>> entry : map.entrySet()) {
	          EquArray array = new EquArray();

	          for (RfaData rfaData : entry.getValue()) {
	            array.add(rfaData.getRfakavkeyi());
	            array.addAll(dveLookUp.get(rfaData.getRfakavkeyi()));
	          }

	          this.addToEquList(equList, array, loggingHandler, entry.getKey(), "RFA");
	        }

	    }

	    private void collectDpgEquArray(EquList equList, ILoggingHandler loggingHandler, ListMap<Integer, Integer> dveLookUp) {
	        // Rows are grouped by the dpg snr value. Within a group, a row's kav key and its
	        // mapped kve keys are added for each row that is the same object as another row or has
	        // an equal ras key.
	        Map<Short, List<DpgData>> map = this.dpgDataArray.stream().collect(Collectors.groupingBy(DpgData::getDpgsnrs));

	        for (Map.Entry<Short, List<DpgData>> entry : map.entrySet()) {
	          EquArray array = new EquArray();

	          for (DpgData dpgData1 : entry.getValue()) {
	            for (DpgData dpgData2 : entry.getValue()) {
	              if (dpgData1 == dpgData2 || compareDpgData(dpgData1, dpgData2)) {
	                array.add(dpgData2.getDpgkavkeyi());
	                array.addAll(dveLookUp.get(dpgData2.getDpgkavkeyi()));
	              }
	            }
	          }

	          this.addToEquList(equList, array, loggingHandler, entry.getKey().shortValue(), "DPG");
	        }

	    }

	    /**
	     * Maps each kav key to the kve keys of its dve rows. Rows whose kav equals their kve are
	     * skipped, so a variant is not listed as its own child. Example: rows (10, 10), (10, 11),
	     * (10, 12) give 10 mapped to [11, 12].
	     */
	    private ListMap<Integer, Integer> getDveLookUp(List<DveData> dveDataList) {
	        ListMap<Integer, Integer> dveLookUp = new ListMap<>();

	        for (DveData dveData : dveDataList) {
	          if (dveData.getDvekavkeyi() != dveData.getDvekvekeyi()) {
	            dveLookUp.put(dveData.getDvekavkeyi(), dveData.getDvekvekeyi());
	          }
	        }

	        return dveLookUp;
	    }

	    private static boolean compareDpgData(DpgData dpgData1, DpgData dpgData2) {
	        // Two page rows match when their ras keys are equal.
	        return dpgData1.getDpgraskeyi() == dpgData2.getDpgraskeyi();
	    }

	    private void addPaginaDetails(EquList equList, ILoggingHandler loggingHandler) {
	        // Pagina uses the level-1 dve rows, while page details use level 0.
	        ListMap<Integer, Integer> dveLookUp = this.getDveLookUp(this.dveDataArray1);
	        // Pag rows are grouped by the pag value. Each group gives one array of its kav keys
	        // plus their level-1 kve keys, logged under that value with "PAG".
	        Map<Short, List<PagData>> map = this.pagDataArray.stream().collect(Collectors.groupingBy(PagData::getPagpags));

	        for (Map.Entry<Short, List<PagData>> entry : map.entrySet()) {
	          EquArray array = new EquArray();

	          for (PagData pagData : entry.getValue()) {
	            array.add(pagData.getPagkavkeyi());

	            for (int kveKey : dveLookUp.get(pagData.getPagkavkeyi())) {
	              array.add(kveKey);
	            }
	          }

	          this.addToEquList(equList, array, loggingHandler, entry.getKey().shortValue(), "PAG");
	        }

	    }


	@Override
	public CompressorElement newCompressorElement(final int proKey, final Set<Integer> ignoreProFields) {
		// Passes the raster-category flag on, so every element created for this document applies
		// the same step-1 filtering.
		return new MLElement(proKey, ignoreProFields, ignoreRasterCategory1);
	}
	
}
