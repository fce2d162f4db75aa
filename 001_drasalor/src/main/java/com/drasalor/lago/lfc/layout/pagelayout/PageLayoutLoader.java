/*
 * Loads page layout data through SQL queries and builds a PageLayoutAccessor from it.
 * getPageLayout first reads the structure row by key, and only when that row exists does it load
 * the placements. It also loads the departments and element layouts joined through those
 * placements, plus the page element raster field number from global central configuration. It can
 * also list the layouts for a VgbKeyObj and load placements for many layout keys at once, grouped
 * by key.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PageLayoutLoader implements IPageLayoutGetter {

    /**
     * The SQL Accessor used
     */
    private SQLAccess sqlAcc = null;

    /**
     * Initializes a new instance of the
     * {@link PageLayoutLoader PageLayoutLoader}
     * class.
     *
     * @param sqlAcc The SQL Access to use.
     */
    public PageLayoutLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public List<RasData> getPageLayouts(VgbKeyObj vgbKey) throws ComoException {
        // The single placeholder :1 is bound through index 0.
        Query<RasData> query = new Query<>("SELECT %A FROM ras WHERE rasvgbkeyi = :1", RasData.class, this.sqlAcc);
        query.bind(0, vgbKey.getVgbkeyi());

        // do the query
        return query.list();
    }

    public List<RfpData> getRasterFieldPlacements(RasKeyObj pageLayoutKey) throws ComoException {
        Query<RfpData> query = new Query<>("SELECT %A FROM rfp WHERE rfpraskeyi = :1",RfpData.class, this.sqlAcc);
        query.bind(0, pageLayoutKey.getRaskeyi());

        // do the query
        return query.list();
    }

    private List<DepData> getDepartments(RasKeyObj pageLayoutKey) throws ComoException {
        // The join returns one department row per placement that references it, so a department
        // can appear several times; the accessor's key map collapses the duplicates.
        Query<DepData> query = new Query<>("SELECT %A FROM dep, rfp WHERE depkeyi = rfpdepkeyi AND rfpraskeyi = :1",DepData.class, this.sqlAcc);
        query.bind(0, pageLayoutKey.getRaskeyi());

        // do the query
        return query.list();
    }

    private List<RafData> getElementLayouts(RasKeyObj pageLayoutKey) throws ComoException {
        // As with departments, an element layout appears once per placement that uses it.
        Query<RafData> query = new Query<>("SELECT %A FROM raf, rfp WHERE rafkeyi = rfprafkeyi AND rfpraskeyi = :1", RafData.class, this.sqlAcc);
        query.bind(0, pageLayoutKey.getRaskeyi());

        // do the query
        return query.list();
    }

    private int getPageElementRasterFieldNumber() throws ComoException {
        IMasterDataAccessorFactory mdf = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor md = mdf.createAccessor(this.sqlAcc);
        IAccessor acc = md.getGlobalCentralConfigAccessor();
        // Yields 0 when the setting is not configured. A new master data accessor is created on
        // every call.
        return acc.getIntValue("LAGO", "Elements", "PageElementRasterFieldNumber", 0);
    }

    @Override
    public PageLayoutAccessor getPageLayout(RasKeyObj pageLayoutKey) throws ComoException {
        PageLayoutAccessor pageLayout = null;

        RasData rasData = new RasData();
        rasData.setRaskeyi(pageLayoutKey.getRaskeyi());
        // selRow fills the key-seeded row and its boolean result decides whether anything else is
        // loaded.
        if (DataHandler.selRow(rasData, this.sqlAcc)) {

            List<RfpData> rfpDataList = getRasterFieldPlacements(pageLayoutKey);
            List<DepData> depDataList = getDepartments(pageLayoutKey);
            List<RafData> rafDataList = getElementLayouts(pageLayoutKey);
            int pageElementRasterFieldNumber = getPageElementRasterFieldNumber();
            pageLayout = new PageLayoutAccessor(rasData, rfpDataList, depDataList, rafDataList, pageElementRasterFieldNumber);
        }
        return pageLayout;
    }

    /** 
     * fetch for multiple page layout keys at once
     * 
     * @param pageLayoutKeys
     * @return
     * @throws ComoException
     */
    public Map<RasKeyObj, List<RfpData>> getRasterFieldPlacements(Set<RasKeyObj> pageLayoutKeys) throws ComoException {
    	InClauseCreator keys = new InClauseCreator("rfpraskeyi");
    	pageLayoutKeys.forEach(key -> keys.addkey(key));
        // Ordering by layout key and then rfprfns keeps each grouped list in that order.
        Query<RfpData> query = new Query<>("SELECT %A FROM rfp WHERE " + keys.getClause() + " ORDER BY rfpraskeyi, rfprfns", RfpData.class, this.sqlAcc);

        // do the query
        Map<RasKeyObj, List<RfpData>> result = new HashMap<>();

        for(RfpData field : query.list()){
        	// A new key object is built for each row, so grouping relies on RasKeyObj comparing by
        	// value. Layout keys without placements do not appear in the result.
        	RasKeyObj pageLayoutKey = new RasKeyObj(field.getRfpraskeyi());
        	List<RfpData> fields = result.get(pageLayoutKey);
        	if(fields == null){
        		fields = new ArrayList<RfpData>();
        		result.put(pageLayoutKey, fields);
        	}
        	fields.add(field);
        }

        return result;        
    }
}
