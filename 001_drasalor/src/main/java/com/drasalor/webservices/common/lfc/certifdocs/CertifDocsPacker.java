/*
 * Turns loaded SdsData rows into a list of CertifiedDocTO, one per row and in the same order. Key
 * and version are always set. Date, user and info are read straight from each row when their id is
 * in fillFields. Layout variant, catalog variant and status are looked up in one batch call each
 * over the whole array. Each batch result is then matched back to the transfer objects by
 * position.
 */
package com.drasalor.webservices.common.lfc.certifdocs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.extloaders.LayoutVariantLoader;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import com.drasalor.webservices.common.transfers.objects.corrections.CertifiedDocTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class CertifDocsPacker creates a List of CertifiedDocTO objects from SdsData
 */
class CertifDocsPacker {
    private SQLAccess sqlAccess = null;
    private final IDataSetLoader loader;
    private Locale locale = null;


    public CertifDocsPacker(SQLAccess sqlAccess, IDataSetLoader loader, Locale locale) {
        this.sqlAccess = sqlAccess;
        this.loader = loader;
        this.locale = locale;
    }

    /**
     * The ids in fillFields are 1 for layout, 2 for catalog, 4 for status, 5 for date, 6 for user
     * and 7 for info. The version (id 3) is filled whatever fillFields holds.
     */
    public List<CertifiedDocTO> fillCertifDocsContext(SdsData[] datas, int[] fillFields) throws ComoException {
    	List<CertifiedDocTO> certifDocs = null;
    	CertifiedDocTO certifiedDocTO = null;
        certifDocs = new ArrayList<CertifiedDocTO>();

    	for(int i=0; i<datas.length; i++){
    		certifiedDocTO = new CertifiedDocTO();

    		certifiedDocTO.setKey(datas[i].getSdskeyi());
    		certifiedDocTO.setVersion(datas[i].getSdsnums());

			// date
			if (LoaderTools.checkField(fillFields, 5)){
				Date date = datas[i].getSdsdatd();
				// A row carrying the default date leaves dateStr unset instead of showing the
				// placeholder as a real timestamp.
				if (!CMDate.isDefaultDate(date)){
					// Formats both date and time in MEDIUM style for the caller's locale, and a
					// fresh formatter is created for each row.
					certifiedDocTO.setDateStr(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,locale).format(date));
				}
			}
			// user name
			if (LoaderTools.checkField(fillFields, 6)){
				certifiedDocTO.setUserName(datas[i].getSdsbnunamc());
			}

			// info
			if (LoaderTools.checkField(fillFields, 7)){
				certifiedDocTO.setInfoStr(datas[i].getSdsinfc());
			}

			certifDocs.add(certifiedDocTO);
    	}

		// With an empty array the three batch loaders are skipped, so an empty page triggers no
		// lookup queries.
		if(datas.length>0){
			// layout variant
			if (LoaderTools.checkField(fillFields, 1)){
				fillLayoutVariant(datas, certifDocs);
			}

			// catalog variant
			if (LoaderTools.checkField(fillFields, 2)){
				fillCatVariant(datas, certifDocs);
			}

            // document status
            if (LoaderTools.checkField(fillFields, 4)){
                fillDocState(datas, certifDocs);
            }
		}

    	return certifDocs;
    }

    /**
     * Fill Layout variant of the document in to CertifiedDocTO. This function loads the layout variant names
     * for all documents at once.
     *
     * @param datas
     * @param certifDocsArray
     * @throws ComoException
     */
	private void fillLayoutVariant(SdsData[] datas, List<CertifiedDocTO> certifDocsArray) throws ComoException {
    	CertifiedDocTO certifiedDocTO =null;
    	LayoutVariantLoader layoutVariantLoader;
    	Map<DvaKeyObj, DvaData> resMap = null;

    	layoutVariantLoader = new LayoutVariantLoader(sqlAccess);
    	// Loads layout variant names for every row in one call, and the map is keyed by DvaKeyObj.
    	resMap = layoutVariantLoader.loadName(datas, 2);
    	for(int i=0; i<certifDocsArray.size(); i++){
    		certifiedDocTO = certifDocsArray.get(i);
    		// Index i pairs certifDocsArray with datas because the first loop appended exactly one
    		// transfer object per row in order. A row whose object key has no entry keeps an unset
    		// layout variant.
    		DvaData dvaData = resMap.get(new DvaKeyObj(datas[i].getSdsobjkeyi()));
    		if(dvaData!=null){
    			certifiedDocTO.setLayoutVariant(dvaData.getDvabezc());
    		}
    	}
    }

    /**
     * Fill catalog variant of the document in to CertifiedDocTO.
     *
     * @param datas
     * @param certifDocsArray
     * @throws ComoException
     */
	private void fillCatVariant(SdsData[] datas, List<CertifiedDocTO> certifDocsArray) throws ComoException {
    	CertifiedDocTO certifiedDocTO =null;
    	CatVariantsLoader catVariantsLoader;
    	Map<KavKeyObj, String> resMap = null;

    	catVariantsLoader = new CatVariantsLoader(sqlAccess);
    	// The result maps each catalog variant key directly to its display name rather than to a
    	// data record.
    	resMap = catVariantsLoader.loadName(datas, 4);
    	for(int i=0; i<certifDocsArray.size(); i++){
    		certifiedDocTO = certifDocsArray.get(i);
    		// A row with no name in the map keeps catVariant unset.
    		String name = resMap.get(new KavKeyObj(datas[i].getSdsvarkeyi()));
    		if(name!=null){
    			certifiedDocTO.setCatVariant(name);
    		}
    	}
    }

    /**
     * Fill document status of the document in to CertifiedDocTO.
     *
     * @param datas
     * @param certifDocsArray
     * @throws ComoException
     */
	private void fillDocState(SdsData[] datas, List<CertifiedDocTO> certifDocsArray) throws ComoException {
    	CertifiedDocTO certifiedDocTO = null;
    	StatusLoader statusLoader = null;
    	Map<StaKeyObj, StaData> resMap = null;

    	statusLoader = new StatusLoader(loader);
    	// The status lookup goes through the data-set loader, unlike the other two lookups, which
    	// use SQLAccess.
    	resMap = statusLoader.load(datas, 1);
    	for(int i=0; i<certifDocsArray.size(); i++){
    		certifiedDocTO = certifDocsArray.get(i);
    		// The status key comes from the row's sdsstakeys. A status missing from the map leaves
    		// docStatus unset.
    		StaData staData = resMap.get(new StaKeyObj(datas[i].getSdsstakeys()));
    		if(staData!=null){
    			certifiedDocTO.setDocStatus(staData.getStabezc());
    		}
    	}
    }
}
