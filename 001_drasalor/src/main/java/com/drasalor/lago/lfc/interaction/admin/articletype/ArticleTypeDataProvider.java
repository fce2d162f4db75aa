/*
 * Reads and writes the name and import-key fields of one article type. Reads go through the master
 * data accessor. Each save opens its own cursor from the factory and passes it to an updater for
 * an existing type, or to a creator for a new one. Checked ComoException failures come back out as
 * unchecked RuntimeException.
 */
package com.drasalor.lago.lfc.interaction.admin.articletype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeCreator;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Arrays;
import java.util.List;

public class ArticleTypeDataProvider {
    private CMCursorFactory cursorFactory;
    private IMasterDataAccessor masterDataAccessor;

    public ArticleTypeDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor) {
        this.cursorFactory = cursorFactory;
        this.masterDataAccessor = masterDataAccessor;
    }
    
    private IMasterDataAccessor getMasterData() {
        return masterDataAccessor;
    }

    /**
     * Looks up the catalog type first, because the article type is then found inside that catalog
     * type's set of types. Returns null when either lookup finds nothing.
     */
    private AtyData getArticleType(int nAtyKey) throws ComoException {
        IMasterDataAccessor masterData = getMasterData();
        
        AtyKeyObj atyKey = new AtyKeyObj(nAtyKey);
        ArticleType type = null;
        KtyKeyObj ktyKey = masterData.getCatalogType(atyKey);
        if (ktyKey!=null) {type = masterData.getArticleTypes(ktyKey).getArticleType(atyKey); }
        return type!=null? type.getArticleTypeData() : null;
    }
    
    /**
     * Returns a two-element list: index 0 is the name and index 1 is the import key. A type that
     * is not found gives two empty strings, and a null import key becomes "", so callers can
     * always read both positions.
     */
    public List<String> getAll(int atyKey) {
        try {
            AtyData ad = getArticleType(atyKey);
            if (ad==null) {
                return Arrays.asList("","");
            } else {
                return Arrays.asList(ad.getAtybezc(), ad.getAtyinac()==null?"":ad.getAtyinac());
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A key of 0 means a new type. ktyKey and atyatyKey are used only on that path, to place the
     * new type under a catalog type and a parent type.
     */
    public void save(int atyKey, int ktyKey, int atyatyKey, String name, String inac) {    
        try {
            // The cursor is closed when this block ends, after the update or create has run on it.
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                ArticleTypeUpdater au = new ArticleTypeUpdater(sqlAcc, masterDataAccessor);
                
                if (atyKey!=0) {
                    // The current data is copied and changed, and the unchanged original is passed
                    // alongside the copy so the updater receives both the old and the new values.
                    AtyData oldData = getArticleType(atyKey);
                    AtyData dta = new AtyData(oldData);
                    dta=dta.clone();
                    dta.setAtybezc(name);
                    dta.setAtyinac(inac);
                    au.updateArticleType(dta, oldData, true);
                } else {
                    ArticleTypeCreator atc = new ArticleTypeCreator(sqlAcc, masterDataAccessor);
                    AtyData atyData = new AtyData();
                    atyData.setAtybezc(name);
                    atyData.setAtyinac(inac);
                    atyData.setAtyktykeyi(ktyKey);
                    atyData.setAtyatykeyi(atyatyKey);
                    atc.createArticleType(atyData, true);
                }
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }
}
