/*
 * Produces the display text that tells which advertising circles or folders a set of catalog
 * variants falls into, and which variant types are still missing for a partial match. A call with
 * variant keys loads their variant types. When the variants belong to exactly one catalog, it
 * matches through a ProjectAdvertisingCircleMatcher limited to that catalog's dates, and otherwise
 * through the shared matcher. Matched circle and folder names are loaded in one batch per kind,
 * each match is bound into a resource template, and leftover variant types are appended after " +
 * ". Separators, display mode, the missing limit and the sort fields all come from the provider's
 * config.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.placeholder.context.Context.Type;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AdvertisingCircleTextResolver {

    /**
     * Chooses how tolerance for missing variant types is shown; the value strings are exactly what
     * the config setting must hold.
     */
    public enum DisplayMode {
        MaxMissing("MaxMissing"), ShortestName("ShortestName");

        String value;

        DisplayMode(String value)
        {
            this.value = value;
        }

        /**
         * Matches the config string exactly and case-sensitively; any other value, including null,
         * throws IllegalArgumentException, which then comes out of every text lookup.
         */
        public static DisplayMode getEnum(String value)
        {
            for (DisplayMode c : DisplayMode.values()) {
                if (c.value.equals(value)) {
                    return c;
                }
            }
            throw new IllegalArgumentException("Required type is not defined");
        }
    }

    private final IAdvertisingCircleTextResolverDataProvider data;
    private final AdvertisingCircleMatcher                   matcher;
    private final ResourceMgr                                resourceMgr;
    private final CMComparator                               comparator;
    /**
     * Holds the texts of the UI lookup by variant key list; entries are only added and never
     * removed, so they last as long as the resolver.
     */
    private final Map<String, String>                        cacheForKavList;

    public AdvertisingCircleTextResolver(IAdvertisingCircleTextResolverDataProvider data, AdvertisingCircleMatcher matcher, ResourceMgr resourceMgr)
    {
        this.data = data;
        this.matcher = matcher;
        this.resourceMgr = resourceMgr;
        this.comparator = new CMComparator(this.resourceMgr.getLocale());
        this.cacheForKavList = new HashMap<>();
    }

    public String getText(KavKeyObj[] kavList) throws ComoException
    {
        // The key is the variant integer keys sorted ascending and comma-joined, so the same
        // variants in any order share one entry, e.g. keys 7 and 3 give "3,7"; the matcher's
        // identity hash is appended directly, so a different matcher instance gets its own
        // entries.
        String cacheKey = Arrays.stream(kavList).map(k -> k.getKavkeyi()).sorted((k1, k2) -> Integer.compare(k1, k2)).map(k -> "" + k).collect(Collectors.joining(","));
        cacheKey = cacheKey + System.identityHashCode(matcher);
        String text;
        if (cacheForKavList.containsKey(cacheKey)) {
            text = cacheForKavList.get(cacheKey);
        } else {
            // Only the UI separator type is cached; a null text is stored as an empty string, so
            // this overload never returns null.
            text = getText(kavList, Type.UI);
            text = text == null ? "" : text;
            cacheForKavList.put(cacheKey, text);
        }
        return text;
    }

    public String getText(KavKeyObj[] kavList, Type separatorType) throws ComoException
    {
        // Each variant contributes its variant type key; the set drops repeats, so two variants of
        // one type count once.
        Set<KvtKeyObj> kvtList = Arrays.stream(data.getCatalogVariants(kavList)).map(kavData -> new KvtKeyObj(kavData.getKavkvtkeyi())).collect(Collectors.toSet());
        Set<KatData> katDataSet = data.getKatData(kavList);
        KatData katData = null;
        // A project matcher is used only when all variants map to one catalog; with zero or
        // several catalogs katData stays null and the general matcher applies.
        if (katDataSet.size() == 1) {
            katData = katDataSet.iterator().next();
        }
        return getMatchText(kvtList, katData, separatorType);
    }

    @Deprecated
    public String getText(KvtKeyObj[] kvtList) throws ComoException
    {
        return getMatchText(new HashSet<KvtKeyObj>(Arrays.asList(kvtList)), null, Type.UI);
    }

    @Deprecated
    public String getText(KvtKeyObj[] kvtList, Type separatorType) throws ComoException
    {
        return getMatchText(new HashSet<KvtKeyObj>(Arrays.asList(kvtList)), null, separatorType);
    }

    /**
     * Template choice: a full match uses FullMatch, or FullMatch_Multi when the match is not
     * distinct. Any missing variant type switches to PartialMatch or PartialMatch_Multi and fills
     * in the missing list and its separator. Arguments are bound in the order name, missing
     * separator, missing list.
     */
    private String getMatchText(AdvertisingCircleMatch match, Map<AdcKeyObj, AdcData> advCircles, Map<HirKeyObj, HirData> advFolders, Type separatorType)
            throws ComoException
    {
        String text = resourceMgr.getText(AdvertisingCircleResId.AdCircleForTypeDisplay_FullMatch);
        if (!match.isDistinct()) {
            text = resourceMgr.getText(AdvertisingCircleResId.AdCircleForTypeDisplay_FullMatch_Multi);
        }
        KvtKeyObj[] kvtMissList = match.getMissingVariantTypeKeys();
        String missingSeparator = "";
        String missing = "";
        if (kvtMissList.length > 0) {
            text = resourceMgr.getText(AdvertisingCircleResId.AdCircleForTypeDisplay_PartialMatch);
            missingSeparator = Type.File == separatorType ? data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoMissingSeparatorFile)
                    : data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoMissingSeparator);
            if (!match.isDistinct()) {
                text = resourceMgr.getText(AdvertisingCircleResId.AdCircleForTypeDisplay_PartialMatch_Multi);
            }
            String variantSeparator = Type.File == separatorType ? data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoVarMissingSeparatorFile)
                    : data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoVarMissingSeparator);
            missing = toString(kvtMissList, variantSeparator);
        }
        // Stays "-" when the provider did not return the matched circle or folder record.
        String name = "-";
        if (match.getAdvertisingCircleKey() != null) {
            AdcData adcData = advCircles.get(match.getAdvertisingCircleKey());
            if (adcData != null) {
                name = adcData.getAdcbezc();
            }
        } else {
            HirData hirData = advFolders.get(match.getAdvertisingFolderKey());
            if (hirData != null) {
                name = hirData.getHirbezc();
            }
        }
        return CMResourceFormat.bind(text, new Object[] { name, missingSeparator, missing });
    }

    private String getMatchText(Set<KvtKeyObj> kvtList, KatData katData, Type separatorType) throws ComoException
    {
        DisplayMode displayMode = DisplayMode.getEnum(data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoMissingMode));
        int maxMissing = data.getConfig().getVariantGroupInfoMaxMissing();
        // ShortestName with a positive limit runs the matching twice, once allowing no missing
        // types and once allowing maxMissing, and keeps the shorter text; on equal length the
        // tolerant one wins, e.g. lengths 20 and 15 return the 15-character text.
        if (displayMode == DisplayMode.ShortestName && maxMissing > 0) {
            // pick the shorter of the exact-only and the tolerant result
            String text0 = getMatchText(kvtList, katData, separatorType, 0);
            String textN = getMatchText(kvtList, katData, separatorType, maxMissing);
            return text0.length() < textN.length() ? text0 : textN;
        } else {
            return getMatchText(kvtList, katData, separatorType, maxMissing);
        }
    }

    /**
     * Builds one token per successful match and joins the tokens with the group separator when
     * there are two or more; a single token is used as is, and no tokens give the empty string.
     */
    private String getMatchText(Set<KvtKeyObj> kvtList, KatData katData, Type separatorType, int maxMissing) throws ComoException
    {
        List<AdvertisingCircleMatch> matches = new ArrayList<>();
        if (katData != null) {
            ProjectAdvertisingCircleMatcher projectMatcher = new ProjectAdvertisingCircleMatcher(katData, matcher);
            matches.addAll(projectMatcher.matchAll(kvtList, maxMissing));
        } else {
            matches.addAll(matcher.matchAll(kvtList, maxMissing));
        }
        List<AdcKeyObj> advCircleKeys = matches.stream().filter(match -> match.getAdvertisingCircleKey() != null).map(match -> match.getAdvertisingCircleKey()).collect(Collectors.toList());
        List<HirKeyObj> advFolderKeys = matches.stream().filter(match -> match.getAdvertisingFolderKey() != null).map(match -> match.getAdvertisingFolderKey()).collect(Collectors.toList());
        // Collectors.toMap throws IllegalStateException if the provider returns two records with
        // the same key.
        Map<AdcKeyObj, AdcData> advCircles = data.getAdvertisingCircles(advCircleKeys).stream()
                .collect(Collectors.toMap(AdcData::createKeyObj, Function.identity()));
        Map<HirKeyObj, HirData> advFolders = data.getAdvertisingFolders(advFolderKeys).stream()
                .collect(Collectors.toMap(HirData::createKeyObj, Function.identity()));
        String standaloneKvts = null;
        List<String> tokens = new ArrayList<>();
        String variantSeparator = Type.File == separatorType ? data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoVarSeparatorFile)
                : data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoVarSeparator);
        for (AdvertisingCircleMatch match : matches) {
            if (match.isMatch()) {
                String text = getMatchText(match, advCircles, advFolders, separatorType);
                tokens.add(text);
            } else {
                // A non-match carries its variant types as the missing list; each non-match
                // overwrites this, so only the last one's list is appended.
                standaloneKvts = toString(match.getMissingVariantTypeKeys(), variantSeparator);
            }
        }
        String text = "";
        if (tokens.size() > 1) {
            String groupSeparator = Type.File == separatorType ? data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoGroupSeparatorFile)
                    : data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoGroupSeparator);
            text = tokens.stream().collect(Collectors.joining(groupSeparator));
        } else if (!tokens.isEmpty()) {
            text = tokens.get(0);
        }
        if (standaloneKvts != null) {
            // " + " is added only between existing match text and the standalone list, so a result
            // made only of unmatched types has no leading separator.
            if (text.length() > 0) {
                text += " + ";
            }
            text += standaloneKvts;
        }
        return text;
    }

    /**
     * Resolves the keys to variant type records and sorts them with the locale-aware comparator on
     * the field named by the VariantGroupInfoSorting setting. It then joins the values of the
     * field named by VariantTypeFieldName with the given separator.
     */
    private String toString(KvtKeyObj[] kvtKeyList, String separator) throws ComoException
    {
        // An empty record used only to turn configured field names into field indexes.
        KvtData tempKvtData = new KvtData();
        List<KvtData> kvtDatas = Arrays.asList(data.getCatalogVariantTypes(kvtKeyList));
        // The sort field name is read from the config on every comparison, not once per sort.
        Comparator<KvtData> kvtComparator = (final KvtData kvtData1,
                final KvtData kvtData2) -> this.comparator.compare(kvtData1
                .getString(tempKvtData.indexOf(this.data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoSorting))),
                kvtData2.getString(tempKvtData.indexOf(this.data.getConfig().getValue(AdvertisingCircleEnum.VariantGroupInfoSorting))));

        Collections.sort(kvtDatas, kvtComparator);
        List<String> names = new ArrayList<>();
        for (KvtData kvtData : kvtDatas) {
            names.add(kvtData.getString(tempKvtData.indexOf(data.getConfig().getValue(AdvertisingCircleEnum.VariantTypeFieldName))));
        }
        return names.stream().collect(Collectors.joining(separator));
    }

    public IAdvertisingCircleTextResolverDataProvider getDataProvider()
    {
        return this.data;
    }
}
