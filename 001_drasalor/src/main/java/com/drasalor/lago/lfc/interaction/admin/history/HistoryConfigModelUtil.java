/*
 * Resolves a loggable table name to the key object that selects its type. Most tables get a blank
 * key of their own key class. For BLD, PRS, ART and PRO the master data accessor is asked: when
 * there is exactly one media type, or exactly one root article or element type for the given kty,
 * that type's key is returned. Otherwise a blank key of the matching type class is returned. Some
 * tables have no key and give null, and a ComoException during any lookup also gives null.
 */
package com.drasalor.lago.lfc.interaction.admin.history;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;

public class HistoryConfigModelUtil {

    /**
     *
     * @param tableName Name of a loggable table.
     * @return a key object matching the table (the single root type key if there is exactly one
     * root type), or null if the table has no key or the lookup fails.
     */
    @Nullable
    public static DataSetKey checkForKey(IMasterDataAccessor masterDataAccessor, KtyKeyObj kty,String tableName) {
        try {
            LoggableTables table = LoggableTables.find(tableName);
            switch (table) {
            case DOK:
                return new DokKeyObj();
            case SHO:
                return new ShoKeyObj();
            case BLD:
                // With exactly one media type its key is returned; with zero or several, for
                // example three, a blank BtyKeyObj is returned.
                if (masterDataAccessor.getMediaTypes().getAll().length == 1) {
                    return masterDataAccessor.getMediaTypes().getAll()[0].getMediaTypeDataKey();
                }else   return new BtyKeyObj();
            case RFA:
                return new RfaKeyObj();
            // PRS and ART share the same rule: a single root article type for kty gives an
            // AtyKeyObj built from that type's key, otherwise a blank AtyKeyObj.
            case PRS: {
                ArticleType[] rootEntries = masterDataAccessor.getArticleTypes(kty).getRootEntries();
                if (rootEntries.length == 1) {
                    return new AtyKeyObj(rootEntries[0].getArticleTypeDataKey());
                } else {
                    return new AtyKeyObj();
                }
            }
            case ART: {
                ArticleType[] rootEntries = masterDataAccessor.getArticleTypes(kty).getRootEntries();
                if (rootEntries.length == 1) {
                    return new AtyKeyObj(rootEntries[0].getArticleTypeDataKey());
                } else {
                    return new AtyKeyObj();
                }
            }
            // Unlike the article case, the single root element type's key is returned as it is
            // rather than wrapped in a new key object.
            case PRO: {
                ElementType[] rootEntries = masterDataAccessor.getElementTypes(kty).getRootEntries();
                if (rootEntries.length == 1) {
                    return rootEntries[0].getElementTypeDataKey();
                } else {
                    return new EtyKeyObj();
                }
            }
            case KOM:
                return new KomKeyObj();
            case KAV:
                return new KavKeyObj();
            // AEZ, AFL, PFL and BOZ return null, as does any table not listed, since the default
            // case falls through to the null return after the switch.
            case AEZ:
                return null;
            case AQU:
                return new AquKeyObj();
            case BFL:
                return new BflKeyObj();
            case AFL:
                return null;
            case PFL:
                return null;
            case KAT:
                return new KatKeyObj();
            case BOZ:
                return null;
            default:
                break;
            }
            return null;
        } catch (ComoException e) {
            return null;
        }
    }

}
