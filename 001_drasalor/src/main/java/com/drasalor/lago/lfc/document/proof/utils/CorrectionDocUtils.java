package com.drasalor.lago.lfc.document.proof.utils;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.proof.print.CorrPrint;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.lfc.pdf.PdfFont;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Some utility services for correction documents. 
 *
 */

public final class CorrectionDocUtils
{
    /**
     * Immutable holder for the web proof print title settings. Its constructor is private, so
     * instances come only from loadCorrDocPrintSettings.
     */
    public static final class CorrDocPrintSettings {

        private final String titleFontName;
        
        private final float titleFontSize;
        
        private final String corrDocTitlePattern;
        
        private final String corrListTitlePattern;
        
        private CorrDocPrintSettings( String titleFontName, float titleFontSize, String corrDocTitlePattern, String corrListTitlePattern) {
            
            this.titleFontName = titleFontName;
            this.titleFontSize = titleFontSize;
            this.corrDocTitlePattern = corrDocTitlePattern;
            this.corrListTitlePattern = corrListTitlePattern;
        }
        
        public String getTitleFontName() {
            return this.titleFontName;
        }
        
        public float getTitleFontSize() {
            return this.titleFontSize;
        }
        
        public String getCorrDocTitlePattern() {
            return this.corrDocTitlePattern;
        }
        
        public String getCorrListTitlePattern() {
            return this.corrListTitlePattern;
        }

        @Override
        public String toString() {
            return "CorrDocPrintSettings [titleFontName=" + this.titleFontName + ", titleFontSize=" + this.titleFontSize + ", corrDocTitlePattern=" + this.corrDocTitlePattern
                    + ", corrListTitlePattern=" + this.corrListTitlePattern + "]";
        }
    }
    
    /**
     * Hidden constructor.
     */
    private CorrectionDocUtils() {
        // Hidden.
    }

    /**
     * Extracts the print document configuration of web proof from given central configuration.
     * The configuration is selected from {@code LAGO} location and {@code WebProof} module.
     * 
     * @param  centralCfg          The access to central configuration. It cannot be null.
     * 
     * @return                     The print document configuration of web proof.
     * 
     * @throws ComoException      Unspecified error occurred.         
     */
    public static CorrDocPrintSettings loadCorrDocPrintSettings( IAccessor centralCfg) 
            throws ComoException
    {
        SafeGuard.notNull( centralCfg, "Central configuration access cannot be null.");

        /*
         * Title font and size.
         */
        String titleFontName = 
                centralCfg.getValue( "LAGO", "WebProof", "PrintTitleFontName");
        // The configured name is kept only if it is non-empty and names a standard PDF font.
        // Otherwise the font of CorrPrint is used, so the title always gets a font the PDF output
        // knows.
        if( titleFontName.isEmpty() || (PdfFont.getStandardFont( titleFontName) == null)) {
            titleFontName = CorrPrint.getFont().getName();
        }

        // The size is read as an integer, so a configured value of 10.5 cannot be expressed. When
        // the key is unset, the default is 8.
        float titleFontSize =
                (float) centralCfg.getIntValue( "LAGO", "WebProof", "PrintTitleFontSize", Float.valueOf( 8.0F).intValue());
        
        // validate title font size - must be in [6,20] range.
        if( titleFontSize < 6 || titleFontSize > 20) {
            // Out-of-range sizes are reset to the default, not clamped to the nearest bound. For
            // example, 30 becomes 8, not 20.
            titleFontSize = Float.valueOf( 8.0F).intValue();
        }
        
        
        // pattern used to construct the title of corrections document
        String corrDocTitlePattern =
                centralCfg.getValue( "LAGO", "WebProof", "PrintDocumentTitlePattern");
        
        //pattern used to construct the title of corrections listing.
        String corrListTitlePattern =
                centralCfg.getValue( "LAGO", "WebProof", "PrintCorrectionsListTitlePattern");

        // Both patterns are passed on unchecked. An empty pattern has its own meaning in the
        // evaluate methods below.
        return new CorrDocPrintSettings( titleFontName, titleFontSize, corrDocTitlePattern, corrListTitlePattern);
    }
    
    /**
     * Evaluates the print title of corrections document.
     * 
     * @param printSettings         The print settings. It cannot be null.
     * @param dataProvider          Access to the server to get the necessary business objects. It cannot be null.
     * @param locale                The locale to be used. It cannot be null.
     * @param kdcData               The hit correction document.
     * @param contextData           Other data set objects from context: sds, dva, dok, pag and kav. This parameter is optional (can be {@code null}).
     * 
     * @return                      The title of corrections document or {@code null} if the print settings say that the title must not be printed.
     * 
     * @throws ComoException        Unspecified error occurred.
     */
    public static String evaluateCorrDocPrintTitle( CorrDocPrintSettings printSettings, IPlaceholderDataProvider dataProvider, Locale locale, KdcData kdcData, List<DataSet> contextData)
            throws ComoException
    {
        SafeGuard.notNull( printSettings, "Print settings cannot be null");
        SafeGuard.notNull( dataProvider, "Placeholder data provider cannot be null");
        SafeGuard.notNull( locale, "Locale cannot be null");
        SafeGuard.notNull( kdcData, "Correction document data cannot be null");
        
        String title = null;
        // An empty document title pattern means no title at all. The method then returns null, and
        // the print step skips the title.
        if( printSettings.getCorrDocTitlePattern().isEmpty()) {
            // just leave title field as null - will be skipped during the print
        }
        else {
            title = parseTitle( printSettings.corrDocTitlePattern, dataProvider, locale, kdcData, contextData);
        }
        
        return title;
    }
    
    /**
     * Evaluates the print title of corrections listing. If no pattern is configured,
     * the default corrections document title is used.
     * <b>Tip:</b> to get all linked corrections see {@link com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel} class.
     * 
     * @param printSettings         The print settings. It cannot be null.
     * @param dataProvider          Access to the server to get the necessary business objects. It cannot be null.
     * @param locale                The locale to be used. It cannot be null.
     * @param kdcData               The hit correction document.
     * @param contextData           Other data set objects from context: sds, dva, dok, pag and kav. This parameter is optional (can be {@code null}).
     * @return                      The title of corrections listing.
     * @throws ComoException        Unspecified error occurred.      
     */
    public static String evaluateCorrListPrintTitle( CorrDocPrintSettings printSettings, IPlaceholderDataProvider dataProvider, Locale locale, KdcData kdcData, List<DataSet> contextData)
            throws ComoException
    {
        SafeGuard.notNull( printSettings, "Print settings cannot be null");
        SafeGuard.notNull( dataProvider, "Placeholder data provider cannot be null");
        SafeGuard.notNull( locale, "Locale cannot be null");
        SafeGuard.notNull( kdcData, "Correction document data cannot be null");
        
        String title = null;
        // A configured listing pattern takes priority. Without one, the title is built from the
        // business objects through CorrectionDataModel, so it is never left null by this branch.
        if( !printSettings.getCorrListTitlePattern().isEmpty()) {
            title = parseTitle( printSettings.corrListTitlePattern, dataProvider, locale, kdcData, contextData);
        }
        else {
            SdsData sdsData = null;
            DvaData dvaData = null;
            DokData dokData = null;
            PagData pagData = null;
            KavData kavData = null;
            
            // setup context
            if( contextData != null) {
                // Only the first matching type is used per entry. A later entry of the same type
                // replaces an earlier one, and data sets of other types are ignored.
                for( DataSet dataSet : contextData) {
                    if( dataSet instanceof SdsData) {
                        sdsData = (SdsData) dataSet;
                    }
                    else if( dataSet instanceof DvaData) {
                        dvaData = (DvaData) dataSet;
                    }
                    else if( dataSet instanceof DokData) {
                        dokData = (DokData) dataSet;
                    }
                    else if( dataSet instanceof PagData) {
                        pagData = (PagData) dataSet;
                    }
                    else if( dataSet instanceof KavData) {
                        kavData = (KavData) dataSet;
                    }
                }
            }
            //
            // if some context information is missing, populate it.
            if( (kdcData.getKdcsdskeyi() != 0) && (sdsData == null)) {
                sdsData = (SdsData) dataProvider.load( new SdsKeyObj( kdcData.getKdcsdskeyi()));
            }
            // Order matters here. The dva object must be resolved before the dok key can be built
            // from its document key, and dok before pag, whose key uses the dok and kat values.
            if( dvaData == null) {
                dvaData = (DvaData) dataProvider.load( new DvaKeyObj( kdcData.getKdcobjkeyi()));
            }
            if( dokData == null) {
                dokData = (DokData) dataProvider.load( new DokKeyObj( dvaData.getDvadokkeyi(), kdcData.getKdcvarkeyi()));
            }
            if( kavData == null) {
                kavData = (KavData) dataProvider.load( new KavKeyObj( kdcData.getKdcvarkeyi()));
            }
            if( pagData == null) {
                // The kat object is loaded only to supply the third part of the pag key.
                KatData katData = (KatData) dataProvider.load( new KatKeyObj( dokData.getDokkatkeyi()));
                pagData = (PagData) dataProvider.load( new PagKeyObj( dokData.getDokkeyi(), dokData.getDokkavkeyi(), katData.getKatpavkeyi()));
            }

            
            // get the title.
            title = CorrectionDataModel.getCorrDocTitle( dokData, kavData, dvaData, kdcData, pagData, sdsData, locale, dataProvider, false);
        }
        
        return title;
    }

    /**
     * Parses the passed pattern and resolves its placeholder.
     * 
     * @param titlePattern           The pattern to be parsed. It cannot be null.
     * @param dataProvider           Access to the server to get the necessary business objects. It cannot be null.
     * @param locale                 The locale to be used. It cannot be null.
     * @param kdcData                The hit correction document.
     * @param contextData            Other data set objects from context: sds, dva, dok, pag and kav. This parameter is optional (can be {@code null}).
     * 
     * @return                       The pattern with replaced placeholders.
     * 
     * @throws ComoException         Unspecified error occurred.
     * 
     * @see DefaultTokenErrorHandler 
     */
    public static String parseTitle( String titlePattern, IPlaceholderDataProvider dataProvider, Locale locale, KdcData kdcData, List<DataSet> contextData)
            throws ComoException
    {
        // Placeholder text for hidden cells is taken from the resources of the given locale, so it
        // follows the caller's language.
        TokenParser parser = new TokenParser(
                                dataProvider, 
                                new DefaultFormatter(), 
                                PlaceholderEvaluator.newEvaluator( new DefaultErrorHandler(), "", true), 
                                new DefaultTokenErrorHandler(),
                                ResourceMgr.getInstance( locale).getText( CommonResourcesResId.HiddenCellContent));
        
        // The context time is the moment of evaluation, so date placeholders resolve to the time
        // the title is built.
        Context context = new Context( new DefaultContextRevisor(), dataProvider, Calendar.getInstance().getTime(), locale);
        
        // The correction document is set first. The optional context data sets are then added one
        // by one in list order.
        context.setKdc( kdcData);
        
        if( contextData != null) {
            contextData.stream().forEach( dataSet -> context.set( dataSet));
        }
        
        // A literal backslash followed by n in the configured pattern becomes a real line break
        // before parsing. For example, the text Proof, backslash, n, Page prints as two lines.
        titlePattern = StringTools.searchAndReplace( titlePattern, "\\n", "\n");
        titlePattern = parser.parse( context, titlePattern);
        
        return titlePattern;
    }
}
