/*
 * Holds the rows of one article together with its prices and attributes, and compares two article
 * rows field by field. setRows is the entry point: it picks the kav keys linked to the article,
 * keeps the matching article rows, derives the user-field sets from the first row's article type,
 * and then creates one price per distinct prsNum and one attribute per distinct fty key, each
 * filtered by the same kav keys. Subclasses supply the concrete price and attribute types and the
 * step and compress logic.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class CompressorArticle extends CompressorObject<ArtData> implements IContentComparator<ArtData>
{
    protected final int artKey;
    
    /**
     * Filled by setRows and emptied by clear; setRows appends, so clear must run before filling it
     * again.
     */
    protected final List<ArtData> artDataArray;
    protected final List<CompressorPrice> prices; 
    protected final List<CompressorAttribute> attributes;
    
    /**
     * Both sets stay null when no user-field info is present or no article row matched.
     */
    protected Set<Integer> articleUserFields;
    protected Set<Integer> createHeadArticleUserFields;
    
    protected final static String objectName = ArtData.TABLEINFO.getTable().toUpperCase();
        
    protected CompressorArticle(int artKey)
    {
        this.artKey = artKey;
        this.artDataArray = new ArrayList<>();
        this.prices = new ArrayList<>();
        this.attributes = new ArrayList<>();
    }
    
    public void clear()
    {
        artDataArray.clear();
        prices.clear();
        attributes.clear();
    }
    
    public abstract void getEquList(CompressorStep step, Set<AtyKeyObj> atyKeys, EquList equList, ILoggingHandler loggingHandler);
    
    protected abstract CompressorPrice newCompressorPrice(int artKey, short prsNum);
    protected abstract CompressorAttribute newCompressorAttribute(int artKey, FtyKeyObj ftyKey);
        
    /**
     * For example, link rows (artKey, kav 5), (artKey, kav 7) and (other article, kav 9) give kav
     * keys {5, 7}; article rows with kav 5, 7 and 9 then keep only the first two.
     */
    public void setRows(int proKey, CompressorDocumentData data) throws ComoException
    {
        //Collect linked KAV Key
        Set<Integer> kavKeyArray = data.getAezData(proKey).stream()
                                                          .filter(aezData -> aezData.getAezartkeyi() == artKey)
                                                          .map(AezData::getAezkavkeyi)
                                                          .collect(Collectors.toSet());

        artDataArray.addAll(data.getArtData(artKey).stream().filter(artData -> kavKeyArray.contains(artData.getArtkavkeyi())).collect(Collectors.toList()));
        
        articleUserFields = null;
        createHeadArticleUserFields = null;
        // The article type is read from the first kept row alone, so all rows are treated as
        // having that type.
        if (getUserFieldInfo() != null && !artDataArray.isEmpty())
        {
            // Properties used at all article nodes
            AtyKeyObj atyKey = new AtyKeyObj(artDataArray.get(0).getArtatykeyi());
            articleUserFields = getUserFieldInfo().getArticleTypeFields(atyKey);
            createHeadArticleUserFields = getUserFieldInfo().getCreateHeadArticleTypeFields(atyKey);
        }
        
        Set<Short> prsNumArray = new HashSet<>();
        
        for (PrsData prsData : data.getPrsData(artKey))
        {
            short prsNum = prsData.getPrsnums();
            // Set.add returns false for a repeated number, so rows with prsNum 1, 1, 2 give two
            // price objects.
            if (prsNumArray.add(prsNum)) {
                CompressorPrice price = newCompressorPrice(artKey, prsNum);
                price.setUserFieldInfo(getUserFieldInfo());
                price.setCompareByIdentity(isCompareByIdentity());
                prices.add(price);
                // User-field info and the identity flag are set before setRows, which reads the
                // user-field info.
                price.setRows(data, kavKeyArray);
            }
        }
        
        Set<FtyKeyObj> ftyKeyArray = new HashSet<>();
        
        for (AflData aflData : data.getAflData(artKey))
        {
            FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
            // One attribute per distinct fty key, filled with the rows of that key and the
            // article's kav keys.
            if (ftyKeyArray.add(ftyKey)) {
                CompressorAttribute attribute = newCompressorAttribute(artKey, ftyKey);
                attribute.setUserFieldInfo(getUserFieldInfo());
                attribute.setCompareByIdentity(isCompareByIdentity());
                attributes.add(attribute);
                attribute.setRows(data, kavKeyArray);
            }
        }
    }
    
    @Override
    public boolean compareContent(ArtData artData1, ArtData artData2, Set<Integer> propertyUserFields, boolean compareOnlyUserFields)
    {
        // In user-field-only mode just the listed fields are compared; a null set counts as equal.
        if (compareOnlyUserFields) {
            if (propertyUserFields != null) {
                for(Integer field : propertyUserFields) {
                    if (! compareContent(artData1, artData2, field.intValue()))
                        return false;
                }
            }
            return true;
        }
        // Fields are taken from the first row's field list; every field not skipped below must
        // match.
        for(int field : artData1.getFieldList()) {
            switch (field) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 11:
            case 12:
            case 23:
            case 24:
            case 31:
            case 32:
                // NoCompare
                break;
            // These fields are skipped only when a set is given and lacks them; with a null set,
            // or when listed, the case falls through to default and is compared.
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                // User fields are only compared if they belong to the property
                if ((propertyUserFields != null) && (!propertyUserFields.contains(field)))
                    continue;
            // Any single differing field ends the comparison with false.
            default:
                if (!compareContent(artData1, artData2, field))
                    return false;
            }
        }
        return true;
    }
    
    public abstract void compress(ICompressorDataModifier dataModifier, ILoggingHandler loggingHandler, EquList equList) throws ComoException;
}
