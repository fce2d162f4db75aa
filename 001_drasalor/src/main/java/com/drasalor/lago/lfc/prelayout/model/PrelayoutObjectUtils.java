/*
 * Builds display text for prelayout elements and raster fields and finds the spread or page that
 * holds a prelayout object. getElementInfoText evaluates the configured info token against keys
 * for the element, raster field placement, raster field and page. It then appends the flash
 * article properties named in the settings and caches the result. getRasterFieldDetails runs a
 * named script on a context of data set keys gathered by getContext. getPageOfPrelayoutObject
 * finds the spread by climbing parents, then matches the object's top-left corner against each
 * page's bounds.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.token.ElementTokenKey;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrelayoutObjectUtils {

    private static final String ARTICLE_PROP_NAMES_SEPARATOR = ";";

    /**
     * Generates the tooltip text (which is also used for displaying the text in the prelayout view)
     *
     * @param model
     * @param proKey
     * @param page
     * @param rasterfield the raster field the element is assigned to; may be null if the element is not
     *                    assigned to any raster field
     * @return
     */
    static public String getElementInfoText(PrelayoutModel model, ProKeyObj proKey, PrelayoutPage page,
                                            PrelayoutRasterField rasterfield) {
        LayoutElement element = model.getLayoutModel().getElement(proKey);

        // use the cache whenever possible
        ElementTokenKey plEleRasterKey = new ElementTokenKey(element.getKey(), element.getProsnrs());
        // The cache key holds only the element key and its page offset, so calls for one element
        // with different raster fields share one entry. The cached value remains the result only
        // when neither a token nor a property list is configured; otherwise it is replaced below.
        String retval = model.getTokenResultCache().get(plEleRasterKey);

        String token = model.getSettings().getRasterFieldInfoToken();
        String articlePropertiesList = model.getSettings().getRasterFieldInfoArticlePropertyNames();

        if (token != null && token.length() > 0) {

            // Key 0 is used when there is no raster field, the field has no key or no placement
            // data is found.
            RfpKeyObj rfpKey;
            if (rasterfield != null && rasterfield.getRasterField().getRasterFieldKey() != null) {
                RfpData rfpData = model.getLayoutModel().getRasterFieldPlacement(rasterfield.getRasterField().getRasterFieldKey());
                if(rfpData != null) {
                    rfpKey = rfpData.createKeyObj();
                } else {
                    rfpKey = new RfpKeyObj(0);
                }
            } else {
                rfpKey = new RfpKeyObj(0);
            }

            DpgKeyObj dpgKey = page.getKey();

            // Pairs the raster field's unique ID, or 0 without a field, with the page's
            // getDpgkavkeyi value.
            RfaKeyObj rfaKey;
            if (rasterfield != null) {
                rfaKey = new RfaKeyObj(rasterfield.getRasterField().getUniqueID(), dpgKey.getDpgkavkeyi());
            } else {
                rfaKey = new RfaKeyObj(0, dpgKey.getDpgkavkeyi());
            }

            // The two literal characters backslash and n in the configured token become real line
            // breaks before parsing.
            retval = model.parseToken(
                    token.replace("\\n", "\n"),
                    Arrays.asList(
                        element.getKey(),
                        rfpKey,
                        rfaKey,
                        dpgKey
                    )
            );
        }

        if (articlePropertiesList != null && articlePropertiesList.length() > 0) {
            // Without a token, the cached value is dropped, so the result is a newline followed by
            // the article property text.
            if (token == null || token.length() == 0) {
                retval = "";
            }
            retval += "\n" + buildArticlePropertiesInfoString(model, proKey, articlePropertiesList);
        }

        // The result is stored even when it is null, which happens when both settings are empty
        // and nothing was cached.
        model.getTokenResultCache().put(plEleRasterKey, retval); //Putting the result in the cache in case for future request regarding the same elements (and raster cell being displayed)

        return retval;
    }
    
    /**
     * All three arguments must be non-null. Returns an empty string when no script name is
     * configured; otherwise the named script is parsed with the context from getContext.
     */
    static public String getRasterFieldDetails(final IWhiteboardPrelayoutInteractionModel interactionModel, final ScriptAccessor scriptAccessor, final PrelayoutRasterField prelayoutRasterField) {
        SafeGuard.notNull(interactionModel);
        SafeGuard.notNull(scriptAccessor);
        SafeGuard.notNull(prelayoutRasterField);
        
        final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
        final AbstractPrelayoutSettings settings = prelayoutModel.getSettings();
        
        String retval = "";
        final String scriptName = settings.getRasterFieldDetailsScriptName();
        if (!StringTools.isEmpty(scriptName)) {
            final Script script = scriptAccessor.getScript(scriptName);            
            retval = prelayoutModel.parseScript(script, getContext(interactionModel, prelayoutRasterField));
        }
        
        return retval;
    }
    
    /**
     * Collects key objects for the raster field placement (only when the field has one), the page,
     * the raster field, the first assigned element, that element's articles and their prices. With
     * no assigned element, only the first three kinds are added.
     */
    private static List<AbstractDataSet> getContext(final IWhiteboardPrelayoutInteractionModel interactionModel, 
            final PrelayoutRasterField prelayoutRasterField) {
        SafeGuard.notNull(interactionModel);
        SafeGuard.notNull(prelayoutRasterField);
        
        final ArrayList<AbstractDataSet> contextDataSetKeys = new ArrayList<>();
        final LayoutModel layoutModel = interactionModel.getLayoutModel();
        final MRasterField rasterField = prelayoutRasterField.getRasterField();
        final RfpKeyObj rfpKey = rasterField.getRasterFieldKey();
        final PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
        final DpgKeyObj pageKey = prelayoutPage.getKey();
        final List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
        
        final ILayoutModelDataProvider layoutModelDataProvider = layoutModel.getDataProvider();
        
        if (rfpKey != null) {
            contextDataSetKeys.add(new RfpKeyObj(rfpKey));
        }
        
        contextDataSetKeys.add(new DpgKeyObj(pageKey));
        contextDataSetKeys.add(new RfaKeyObj(prelayoutRasterField.getKey()));
        
        if (!assignedElementKeys.isEmpty()) {
            final ProKeyObj elementKey = assignedElementKeys.get(0);        //TODO: in case there are more than 1 assigned element key, all elements keys shall be added to contextDataSetKeys
            contextDataSetKeys.add(new ProKeyObj(elementKey));
            
            final List<ArtKeyObj> articleKeys = layoutModel.getArticlesOfElement(elementKey);
            
            if (!articleKeys.isEmpty()) {
                articleKeys.forEach(artKey -> contextDataSetKeys.add(new ArtKeyObj(artKey)));
            }
            
            // A failed price lookup is logged, and the context is returned with every key gathered
            // so far but no prices.
            try {
                final List<PrsData> prsDataSetList = layoutModelDataProvider.getPrices(articleKeys);
                prsDataSetList.forEach(prsData -> contextDataSetKeys.add(new PrsKeyObj(prsData.createKeyObj())));
            } catch (final ComoException ce) {
                Logger.APPLICATION.error(ce);
            }
        }
        
        return contextDataSetKeys;
    }
    
    /**
     * Starts with the flash article's name, then adds one line per requested property, in the
     * order of the configured list. A line is added only when its name matches a property of the
     * article and its evaluated token is not empty. Returns an empty string when there is no flash
     * article; on a ComoException the text built so far is returned.
     */
    private static String buildArticlePropertiesInfoString(PrelayoutModel model, ProKeyObj proKey, String propertyNameList) {

        String retval = "";

        try {
            ArtData flashArticle = model.getFlashArticle(proKey);
            if (flashArticle != null) {
                retval = flashArticle.getArtbezc();
                AflKeyObj[] propKeys = model.getDataProvider().getProperties(flashArticle.createKeyObj());
                List<String> propertyNames = getPropertyNames(propertyNameList);

                // Each property is evaluated on its own through this token, which joins the
                // property-name token and the property token with a colon and a space.
                String propertyToken = TokenEnum.TokenArtPropName.value + ": " + TokenEnum.TokenArtProp.value;
                Map<String, AflKeyObj> propertiesNamesMap = buildPropertiesNamesMap(model, propKeys);

                for (String propertyName : propertyNames) {
                    AflKeyObj property = propertiesNamesMap.get(propertyName);
                    if (property != null) {
                        String evaluatedToken = model.parseToken(propertyToken, Arrays.asList(property));
                        if (evaluatedToken != null && !evaluatedToken.equals("")) {
                            retval += "\n" + evaluatedToken;
                        }
                    }
                }
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error("Building article property info text failed.", e);
        }

        return retval;
    }

    /**
     * Maps each property's type name (getFtybezc) to its key, loading all type data sets in one
     * call. Duplicate names keep the last property, and a null key array gives an empty map.
     */
    private static Map<String, AflKeyObj> buildPropertiesNamesMap(PrelayoutModel model, AflKeyObj[] propKeys) throws ComoException {
        Map<String, AflKeyObj> retval = new HashMap<String, AflKeyObj>();

        if (propKeys != null) {
            List<FtyKeyObj> ftyKeyObjs = Stream
                .of(propKeys)
                .map(k -> new FtyKeyObj(k.getAflftykeyi()))
                .collect(Collectors.toList());

            List<FtyData> ftyDatas = model.getDataProvider().load(ftyKeyObjs);
            Map<FtyKeyObj, FtyData> ftyKeyMap = DataSetHelper.getKeyMap(ftyDatas);

            for (AflKeyObj propKey : propKeys) {
                FtyData ftyData = ftyKeyMap.get(new FtyKeyObj(propKey.getAflftykeyi()));
                retval.put(ftyData.getFtybezc(), propKey);
            }
        }

        return retval;
    }

    /**
     * split treats ';' as a regex with no trimming and drops trailing empty parts. For example,
     * "A; B;" yields "A" and " B", and " B" matches only a name with a leading space.
     */
    private static List<String> getPropertyNames(String propertyNamesList) {
        SafeGuard.notNull(propertyNamesList);
        return Arrays.stream(propertyNamesList.split(ARTICLE_PROP_NAMES_SEPARATOR)).toList();
    }
    
    /**
     * Finds the {@link PrelayoutSpread} of the specified {@link PrelayoutObject}
     * @param prelayoutObject
     * @return Found {@link PrelayoutSpread} or null if none found
     */
    public static PrelayoutSpread getSpreadOfPrelayoutObject(PrelayoutObject<?> prelayoutObject) {
        // Climbs parents until a PrelayoutSpread or the root is reached, so a spread returns
        // itself. Returns null for null input or when no spread is found on the way up.
        if (null != prelayoutObject) {
            while (!(prelayoutObject instanceof PrelayoutSpread) && (null != prelayoutObject.getParent())) {
                prelayoutObject = prelayoutObject.getParent();
            }
            
            if (prelayoutObject instanceof PrelayoutSpread) {
                return (PrelayoutSpread) prelayoutObject;
            }
        }
        
        return null;
    }
    
    /**
     * Finds the {@link PrelayoutPage} of the specified {@link PrelayoutObject}
     * @param prelayoutObject
     * @return Found {@link PrelayoutPage} or null if none found
     */
    public static PrelayoutPage getPageOfPrelayoutObject(final PrelayoutObject<?> prelayoutObject) {
        // A page is its own page.
        if(prelayoutObject instanceof PrelayoutPage parelayoutPage) {
            return parelayoutPage;
        }
        
        PrelayoutSpread spread = getSpreadOfPrelayoutObject(prelayoutObject);
        
        if (null == spread) {
            return null;
        }
        
        // An object without bounds has no position to match, so null is returned.
        final GraphicsViewRect bounds = prelayoutObject.getBounds();
        if(bounds == null) {
            return null;
        }
        
        final GraphicsViewPair topLeft = bounds.topLeft();
        if (prelayoutObject instanceof PrelayoutRasterField rasterfield) {
            // A raster field's x is shifted by its page index times the page width, unless its
            // page uses a double-page layout. Example: page index 1, width 200 and x 30 give 230.
            final int rasterfieldOffset = rasterfield.getParent().hasDoublePageLayout() ? 0 : (int) rasterfield.getParent().getPageIndex();
            final PageSize pageSize = rasterfield.getParent().getParent().getPageSize();
            if (rasterfield.getBounds() != null) {
                topLeft.x = (int) (rasterfield.getBounds().x + (pageSize.getWidth() * rasterfieldOffset));
            }
        }

        // Every page in the spread, in breadth-first order; the first whose bounds contain the
        // corner is returned, and null when none does.
        List<PrelayoutObject> children = spread.getAllChildren();
        
        //Just PrelayoutPage children
        List<PrelayoutPage> prelayoutPages = children.stream()
                .filter(PrelayoutPage.class::isInstance)
                .map(PrelayoutPage.class::cast)
                .toList();
        
        for (PrelayoutPage prelayoutPage : prelayoutPages) {
            GraphicsViewRect pageBounds = prelayoutPage.getBounds();
            if (pageBounds != null && pageBounds.contains(topLeft)) {
                return prelayoutPage;
            }
        }
       
        return null;
    }
}
