/*
 * Caches field resource records and language definitions from MasterDataCacheDbAccessor in memory
 * and answers lookups by resource type, object key, field name and locale. Each lookup first calls
 * load, which fills both maps once under the write lock until clear resets the loaded flag, and
 * then reads under the read lock. Records are indexed by LagoResourceKey. findMatchingLanguage
 * turns a locale into a language key, trying an exact match, then a prefix match, then the
 * language code alone. A lookup that resolves no language returns null.
 */
package com.drasalor.lago.lfc.masterdatacache3.fieldsresources;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataCacheDbAccessor;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FieldsResourcesDataProvider {
    
    /**
     * The read/write lock guards data, languages and loaded: lookups share the read lock, while
     * load and clear take the write lock.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();
    
    private final Map<LagoResourceKey, LsoData> data;
    /**
     * Maps the Locale built from each language's locale string to that language's key object.
     */
    private final Map<Locale, LanKeyObj> languages;
    private boolean loaded = false;
    
    public FieldsResourcesDataProvider() {
        loaded = false;
        data= new HashMap<>();
        languages = new HashMap<>();
    }
    
    /**
     * Empties both maps and resets loaded, so the next lookup reloads everything from the
     * database.
     */
    public void clear() {
        writeLock.lock();
        try {
            loaded = false;
            data.clear();
            languages.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Loads at most once until clear is called; checking loaded inside the write lock keeps
     * concurrent callers from loading twice. Calling clear here works because the write lock is
     * reentrant. It also drops records left by an earlier load that threw, since loaded stays
     * false in that case.
     */
    private void load(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        writeLock.lock();
        try {
            if (!loaded) {
                clear();
                loadImpl(dataProvider);
                loadLanguages(dataProvider);
                loaded = true;
            }
        } finally  {
            writeLock.unlock();
        }
    }
    private void loadLanguages(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        LanData[] lanDatas = dataProvider.loadLanguages();
        for (int i=0; ((lanDatas != null) && (i<lanDatas.length)); i++) {
            // Language records with a key of 1 or less are skipped, so no lookup can ever resolve
            // to them.
            if (lanDatas[i].getLankeyi() > 1) {
                // The Locale is built from the whole locale string, the same way
                // findMatchingLanguage builds its lookup key, so the exact lookup there compares
                // equal.
                languages.put(new Locale(lanDatas[i].getLanlocc()), lanDatas[i].createKeyObj());
            }
        }
    }
    private void loadImpl(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        LsoData[] lsoDatas = dataProvider.loadFieldsResources();
        for (int i=0; i<lsoDatas.length; i++) {
            addData(lsoDatas[i]);
        }
    }
    
    private void addData(LsoData tempData) {
        LagoResourceKey key = null;
        LagoFieldResourceTypeEnum type= null;
        // Records whose type code maps to no LagoFieldResourceTypeEnum are dropped. A record with
        // the same type, object key, field name and language as an earlier one replaces it.
        type = LagoFieldResourceTypeEnum.getEnum(tempData.getLsotyps());
        if (type != null) {
            key = new LagoResourceKey(type, tempData.getLsoobjkeyi(), tempData.getLsofldc(), tempData.getLsolankeyi());
            data.put(key, tempData);
        }
    }
    
    /**
     * Resolves the locale to a language, then returns the record for exactly this object key, or
     * null if either step finds nothing.
     */
    LsoData getResourceData(MasterDataCacheDbAccessor dataProvider, LagoFieldResourceTypeEnum type, Integer objectKey, String dbFieldName, Locale locale) throws ComoException {
        load(dataProvider);
        readLock.lock();
        try {
           return getResourceDataImpl(type, objectKey, dbFieldName, locale);
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Type-wide variant: the object key is ignored, and the first record found for the type, field
     * name and resolved language is returned.
     */
    LsoData getResourceData(MasterDataCacheDbAccessor dataProvider, LagoFieldResourceTypeEnum type, String dbFieldName, Locale locale) throws ComoException {
        load(dataProvider);
        readLock.lock();
        try {
           return getResourceDataImpl(type, dbFieldName, locale);
        } finally {
            readLock.unlock();
        }
    }
    
    private LsoData getResourceDataImpl(LagoFieldResourceTypeEnum type, int objectKey, String dbFieldName, Locale locale) {
        LagoResourceKey key= null;
        LsoData retData = null;
        LanKeyObj languageKey = findMatchingLanguage(locale);
        if (languageKey != null) {
            key = new LagoResourceKey(type, objectKey, dbFieldName, languageKey.getLankeyi());
        }
        if (key != null) {
            retData = data.get(key);
        }
        return retData;
    }
    private LsoData getResourceDataImpl(LagoFieldResourceTypeEnum type, String dbFieldName, Locale locale) {
        LanKeyObj languageKey = findMatchingLanguage(locale);
        
        // Example: for ArticleType, field x and German, a CatalogType record for x in German wins
        // over any ArticleType record, and the ArticleType is searched only if none exists. Among
        // several matches with different object keys, findFirst returns whichever comes first in
        // HashMap iteration order.
        Optional<LagoResourceKey> lagoResourceKeyOptional = Optional.empty();
        if (languageKey!= null) {

            /* Für Artikel- und Elementtypen werden zuerst Einträge vom Typ CatalogType
             * mit passendem Feldnamen und passender Sprache gesucht. */
            if (type.equals(LagoFieldResourceTypeEnum.ArticleType) 
                    || type.equals(LagoFieldResourceTypeEnum.ElementType) ) {
               
                lagoResourceKeyOptional = data.keySet().stream()
                        .filter(filter -> 
                                filter.getObjType().equals(LagoFieldResourceTypeEnum.CatalogType)
                                && filter.getFieldName().equals(dbFieldName)
                                && filter.getLanguageKey() == languageKey.getLankeyi()).findFirst();
            }          
            
            if (!lagoResourceKeyOptional.isPresent()) {
         
                lagoResourceKeyOptional = data.keySet().stream()
                        .filter(filter -> 
                                filter.getObjType().equals(type) 
                                && filter.getFieldName().equals(dbFieldName)
                                && filter.getLanguageKey() == languageKey.getLankeyi()).findFirst();
            }
        }
        
        return lagoResourceKeyOptional.isPresent() ? data.get(lagoResourceKeyOptional.get()) : null;
    }
    
    /**
     * Stops at the first step that finds a language. Example with languages de_DE and fr_FR and
     * the locale de_CH: the exact lookup and the prefix search on de_CH both fail. The fallback
     * then splits de_DE into de and DE, compares de with the locale's language de, and returns the
     * key of de_DE.
     */
    private LanKeyObj findMatchingLanguage(Locale locale) {
        //suche gewünschtes Locale in den Languages:
        Locale corrected = new Locale(locale.toString());
        LanKeyObj languageKey = languages.get(corrected);
        if (languageKey == null) {
            String prefix = locale.toString();
            // Among entries whose string form starts with the requested locale string, such as
            // de_DE and de_AT for the locale de, the one with the smallest language key is taken.
            Optional<Map.Entry<Locale, LanKeyObj>> localeOptional = languages.entrySet().stream().filter(e-> e.toString().startsWith(prefix)).sorted((v1, v2) -> Integer.compare(v1.getValue().getLankeyi(), v2.getValue().getLankeyi())).findFirst();
            if (localeOptional.isPresent()) {
                languageKey = localeOptional.get().getValue(); 
            }
        }
        if (languageKey == null) {
           //falls suche nach dem Locale erfolglos war, versuche eine Näherung
           // über den ersten Teil der deklarierten Languages
           Logger.APPLICATION.trace("Locale " + locale + " not found in LAGO DB. ");
           Locale currLocale;
           String[] tokens;
           // Only declared locales with a country part, that is two or more tokens, are considered
           // here. With several candidates, the first in HashMap iteration order wins.
           Iterator<Locale> i = languages.keySet().iterator();
           while (i.hasNext()) {
               currLocale = i.next();
               tokens = StringTools.stringToArray(currLocale.toString(), "_");
               if ((tokens != null) && (tokens.length > 1)) {
                   if (tokens[0].equalsIgnoreCase(locale.getLanguage())) {
                       Logger.APPLICATION.trace("Choosed locale " + currLocale + ".");
                       return languages.get(currLocale);
                   }
               }
           }
        }
        
        return languageKey;
    }

    /**
     * Collects the record for this object key in each loaded language. The array holds one entry
     * per language that has a record, and it is empty, not null, when none does.
     */
    LsoData[] getResourceData(MasterDataCacheDbAccessor dataProvider, LagoFieldResourceTypeEnum type, int objectKey, String dbFieldName) throws ComoException {
        List<LsoData> retDatas = null;
        LsoData tempData = null;
        load(dataProvider);
        readLock.lock();
        try {
            retDatas = new ArrayList<>();
            Iterator<Locale> i = languages.keySet().iterator();
            while (i.hasNext()) {
                // Each declared locale is passed back into the exact lookup, which finds that
                // locale's own language.
                tempData = getResourceDataImpl(type, objectKey, dbFieldName, i.next());
                if (tempData != null) {
                    retDatas.add(tempData);
                }
            }
            
            return retDatas.toArray(new LsoData[retDatas.size()]);
            
        } finally {
            readLock.unlock();
        }        
    }
}
