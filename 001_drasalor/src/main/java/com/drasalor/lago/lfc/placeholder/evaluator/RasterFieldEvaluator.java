/*
 * Resolves placeholder fields that describe a raster field or raster element into text. evaluate
 * takes the context's RfaData when present, copying its user strings into a substitute RfpData,
 * and otherwise uses the context's RfpData; it then switches on the placeholder field. The
 * space-ratio fields go through getSpaceRatio, which divides the raster area by a page area from
 * getPageSize or by a summed field area from getFieldsArea and returns a percentage. Missing
 * datasets are reported to the error handler and replaced with its evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * This class evaluates raster field placeholder fields.
 */
class RasterFieldEvaluator extends AbstractEvaluator {

    /**
     * {@inheritDoc}
     */
    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context,
            IFormatter formatter) throws ComoException {

        // Set to true only when rfpData is a substitute built from the context's RfaData; it is
        // passed on to getSpaceRatio.
        boolean isFakeRFA = false;

        RfaData rfaData = context.getRfa();
        RfpData rfpData;
        // RfaData takes precedence over RfpData. When both are missing, the error is reported, but
        // rfpData stays null, so the switch is skipped and the plain replacement is returned.
        if (rfaData == null) {
            rfpData = context.getRfp();
            if (rfpData == null) {
                super.getErrorHandler().missingData("Raster field missing from context.", placeholder, context);
            }
        }
        else {
            // copy the user fields of the raster field into a substitute RfpData
            rfpData = new RfpData();
            // String fields 12 to 16 of the raster field land in slots 9 to 13, the same slots the
            // user-field cases read. For example, USER_FIELD3 reads slot 11, which holds raster
            // field string 14.
            for (int i = 0; i < 5; i++)
                rfpData.setStringField(9 + i, rfaData.getStringField(12 + i));
            isFakeRFA = true;
        }

        // Default result for every path that does not assign text, including the case where there
        // is no raster data at all.
        String text = super.getReplacement();
        if (rfpData != null) {
            switch (placeholder.getField()) {
            case RFP_INFO:
                // Reads the context's own RfpData rather than the substitute, so when only an
                // RfaData is present the text stays the replacement.
                if (context.getRfp() != null) {
                    text = formatter.formatString(context.getRfp().getRfppnac(), FieldType.STRING);
                }
                break;
            case RFP_INFO_ELEMENT_LAYOUT:
                // Takes the layout key from the RfaData when present, otherwise from the RfpData.
                int key = 0;
                if (rfaData != null)
                    key = rfaData.getRfarafkeyi();
                else
                    key = rfpData.getRfprafkeyi();

                // A key of 0 means no element layout is assigned, and the result is an empty
                // string rather than the replacement.
                if (key == 0) {
                    text = ""; // leave empty
                }
                else {
                    RafData layout = (RafData) dataprovider.load(new RafKeyObj(key));
                    if (layout != null) {
                        text = FieldFormatter.format(formatter, layout, 3);
                    }
                    else {
                        super.getErrorHandler().missingData("Element layout wasn't found", placeholder, context);
                        text = super.getErrorHandler()
                                .getEvaluationFailedReplacement(placeholder, super.getReplacement());
                    }
                }
                break;
            case USER_FIELD1:
            case USER_FIELD2:
            case USER_FIELD3:
            case USER_FIELD4:
            case USER_FIELD5:
                KtyData ktyData = context.getKty();
                if (ktyData != null) {
                    // The field definitions come from the raster fields of the context's catalog
                    // type.
                    IFields fieldDefs = dataprovider.getCatalogType(ktyData.createKeyObj()).getRasterFields();
                    // the user fields start at raster field index 9
                    int fieldId = 9 + placeholder.getField().ordinal()
                            - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                    // An undefined field leaves the text as the replacement without reporting
                    // anything.
                    ILagoField field = fieldDefs.getField(fieldId);

                    if (field != null) {
                        CompiledScript script = field.getCompiledScript();
                        // The script runs only when interpretation is enabled, a real script
                        // exists, and the field is not the one whose script is already being
                        // evaluated in this context, so a script never re-enters its own field.
                        if (super.isInterpretScripts() && script != null && !script.isNoScript()
                                && !field.toString().equals(context.getScriptField())) {
                            text = interpretScript(field, dataprovider, context, formatter);
                        }
                        else {
                            // Without a script, the value stored in the raster data at the
                            // computed slot is formatted with the field's definition.
                            text = format(dataprovider, formatter, rfpData, fieldId, field);
                        }
                    }
                }
                else {
                    super.getErrorHandler().missingData("Catalog type missing from context.", placeholder, context);
                    text = super.getErrorHandler()
                            .getEvaluationFailedReplacement(placeholder, super.getReplacement());
                }
                break;
            case RFP_SPACE_RATIO_FIELDS_OF_PAGE:
            case RFP_SPACE_RATIO_FIELDS_OF_SPREAD:
            case RFP_SPACE_RATIO_SIZE_OF_PAGE:
            case RFP_SPACE_RATIO_SIZE_OF_SPREAD:
                DokData dokData = context.getDok();
                if (dokData != null) {
                    text = getSpaceRatio(dataprovider, context, placeholder.getField(), rfpData, rfaData, dokData,
                            isFakeRFA);
                }
                else {
                    super.getErrorHandler().missingData("Document missing from context.", placeholder, context);
                    text = super.getErrorHandler()
                            .getEvaluationFailedReplacement(placeholder, super.getReplacement());
                }
                break;
            case RFP_RASTERFIELD_NUMBER:
                // Uses plain decimal string concatenation, not the formatter, so no locale
                // formatting is applied.
                text = ((rfaData != null) ? "" + rfaData.getRfarfns() : "" + rfpData.getRfprfns());
                break;
            case RFP_DEP_ASSIGNMENTS:
                text = "Token $(DepartmentAssignments) not implemented. Sorry!";
                break;
            case RFA_DEP_ASSIGNMENTS:
                // Stays "-" when there is no RfaData or when the department dataset cannot be
                // loaded.
                text = "-";
                if (rfaData != null) {
                    DepKeyObj depKeyObj = new DepKeyObj(rfaData.getRfadepkeyi());
                    DepData departmentDataset = (DepData) dataprovider.load(depKeyObj);
                    if (departmentDataset != null) {
                        text = departmentDataset.getDepbezc();
                    }
                }
                break;
            default:
                // Any other field is reported as unknown before the failure replacement is used.
                super.getErrorHandler().unknownField(placeholder, context);
                text = super.getErrorHandler().getEvaluationFailedReplacement(placeholder, super.getReplacement());
            }
        }

        return text;
    }

    /**
     * Returns the raster area as a percentage of the page, spread or field area selected by field;
     * it returns the replacement when that area is not positive.
     */
    private String getSpaceRatio(IPlaceholderDataProvider dataprovider, Context context, PlaceholderFieldEnum field,
            RfpData rfpData, RfaData rfaData, DokData dokData, boolean isFakeRFA) throws ComoException {

        double rasterWidth;
        double rasterHeight;

        // the dimensions of a raster field or raster element differ
        // width and height are set accordingly from the available datasets
        if (rfaData != null) {
            // it is a raster field
            rasterWidth = Fixed.fixValue2Float(rfaData.getRfawidi());
            rasterHeight = Fixed.fixValue2Float(rfaData.getRfaheii());
        }
        else {
            // it is a raster element
            // access rfpData instead, rfpData is redirected to adopt rfaData for forward placeholder

            RafData rafData;
            RafKeyObj rafKey;
            // check whether a forward is processed
            if (isFakeRFA && null != context.getRfp()) {
                // In the forward case the layout key is taken from the context's RfpData instead
                // of the substitute.
                rafKey = new RafKeyObj(context.getRfp().getRfprafkeyi());
            }
            else {
                rafKey = new RafKeyObj(rfpData.getRfprafkeyi());
            }
            rafData = (RafData) dataprovider.load(rafKey);
            if (rafData != null) {
                rasterWidth = Fixed.fixValue2Float(rafData.getRafbrei());
                rasterHeight = Fixed.fixValue2Float(rafData.getRafhoei());
            }
            else {
                // A missing element layout gives a zero raster area, so the ratio becomes 0.00%
                // whenever the comparison area is positive.
                rasterWidth = 0.0;
                rasterHeight = 0.0;
            }
        }

        double rasterSize = (rasterWidth * rasterHeight);
        double areaSize = 0.0;

        // depending on the field type, get the comparable page area or spread area
        switch (field) {
        case RFP_SPACE_RATIO_FIELDS_OF_PAGE:
            areaSize = getFieldsArea(dataprovider, context, false);
            break;
        case RFP_SPACE_RATIO_FIELDS_OF_SPREAD:
            areaSize = getFieldsArea(dataprovider, context, true);
            break;
        case RFP_SPACE_RATIO_SIZE_OF_PAGE:
            areaSize = getPageSize(dataprovider, dokData);
            break;
        case RFP_SPACE_RATIO_SIZE_OF_SPREAD:
            areaSize = getPageSize(dataprovider, dokData);

            // Differing page numbers in the document mean a two-page spread, so the single page
            // area is doubled.
            if (dokData.getDoksnei() != dokData.getDoksnli()) {
                // we have a spread area - multiply page area to get total area
                areaSize = (areaSize * 2);
            }

            break;
        default:
            // unknown field type
        }

        String result = super.getReplacement();

        // A zero area, for example when there is no page layout model, skips the division and
        // keeps the replacement.
        if (areaSize > 0.0) {
            //format ratio and return it
            double ratio = ((rasterSize * 100.0) / areaSize);
            // Example: a 50 x 40 raster (area 2000) on a 200 x 100 page (area 20000) gives 10.0,
            // which prints as "10.00%", or "10,00%" in a locale that uses a comma. The minimum
            // width of 2 never pads, because the output always has at least four characters.
            result = String.format(context.getLocale(), "%02.2f", ratio) + "%";
        }

        return result;
    }

    /**
     * Follows the document's key to its DvaData and from there to the VgbData, then multiplies the
     * page width and height converted from fixed-point values.
     */
    private static double getPageSize(IPlaceholderDataProvider dataprovider, DokData dokData) throws ComoException {

        DvaData dvaData;
        VgbData vgbData;
        double pageWidth;
        double pageHeight;
        double pageSize;

        dvaData = (DvaData) dataprovider.load(new DvaKeyObj(dokData.getDokdvakeyi()));
        vgbData = (VgbData) dataprovider.load(new VgbKeyObj(dvaData.getDvavgbkeyi()));
        pageWidth = Fixed.fixValue2Float(vgbData.getVgbpwii());
        pageHeight = Fixed.fixValue2Float(vgbData.getVgbphei());
        pageSize = (pageWidth * pageHeight);

        return pageSize;
    }

    /**
     * Sums width times height of every raster field on the context's current page, or on that page
     * plus its partner page when spread is true.
     */
    private static double getFieldsArea(IPlaceholderDataProvider dataprovider, Context context, boolean spread)
            throws ComoException {

        double area = 0.0;

        // Without a page layout model the area stays 0.0, which makes getSpaceRatio return the
        // replacement.
        MDocument pageLayoutModel = context.getPageLayoutModel();
        if (pageLayoutModel != null) {
            DpgData dpgData = context.getDpg();

            int[] pageIndexList;
            if (spread) {
                pageIndexList = new int[2];
                pageIndexList[0] = dpgData.getDpgsnrs();

                // An even page pairs with the next page and an odd page with the previous one:
                // page 4 gives pages 4 and 5, and page 7 gives pages 7 and 6.
                if ((dpgData.getDpgsnrs() % 2) == 0) {
                    pageIndexList[1] = dpgData.getDpgsnrs() + 1;
                }
                else {
                    pageIndexList[1] = dpgData.getDpgsnrs() - 1;
                }
            }
            else {
                pageIndexList = new int[1];
                pageIndexList[0] = dpgData.getDpgsnrs();
            }

            for (int pageIndex : pageIndexList) {
                RafData rafData;

                for (MRasterField field : pageLayoutModel.getRasterFields(pageIndex)) {
                    // use the data from the fields
                    double width = field.getWidth();
                    double height = field.getHeight();

                    // Fields derived from raster elements take their size from the element layout
                    // rather than from the model. When that layout is missing, the field adds
                    // nothing to the area.
                    if (!field.isCustom()) {
                        // field is derived from raster elements, so the element data are loaded instead
                        RafKeyObj rafKey = new RafKeyObj(field.getEleLayoutKey());
                        rafData = (RafData) dataprovider.load(rafKey);
                        if (rafData != null) {
                            width = Fixed.fixValue2Float(rafData.getRafbrei());
                            height = Fixed.fixValue2Float(rafData.getRafhoei());
                        }
                        else {
                            // no element assigned to this field
                            // width and height are 0.0
                            width = 0.0;
                            height = 0.0;
                        }
                    }

                    area += (width * height);
                }
            }
        }

        return area;
    }

}
