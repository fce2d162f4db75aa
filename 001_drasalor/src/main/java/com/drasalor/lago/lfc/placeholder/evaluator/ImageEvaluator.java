/*
 * Resolves image placeholders to text, reading the image record (BldData) from the context and the
 * detail record (BidData) that the data provider loads with the key from getBldbidkeyi. evaluate
 * switches on the placeholder's field and reads most fields directly or through FieldFormatter by
 * column index. The ten user fields first look up a field definition from the image's media type,
 * so they can run a field script or be formatted by that definition. A missing image record, an
 * unknown field or missing BflData for the asset property type yields the error handler's
 * evaluation-failed replacement.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

class ImageEvaluator extends AbstractEvaluator {

    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataProvider, Context context,
            IFormatter formatter) throws ComoException {
        String result = "";
        PlaceholderFieldEnum field = placeholder.getField();
        BldData bld = context.getBld();
        BflData bfl = context.getBfl();

        // Without an image record nothing can be read, so the gap is reported to the error handler
        // first and then replaced by its evaluation-failed text.
        if (null == bld) {
            this.getErrorHandler().missingData("Image wasn't found.", placeholder, context);
            result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
        } else {
            // The detail record is loaded before the switch for every field, including the ones
            // that only read from bld.
            BidData bid = (BidData) dataProvider.load(new BidKeyObj(bld.getBldbidkeyi()));
            switch (field) {
            case IMAGE_NAME:
                // Fields passed to FieldFormatter with a bld column index are rendered by the
                // formatter, while the concatenated ones use the value's plain string form without
                // formatting.
                result = FieldFormatter.format(formatter, bld, 4);
                break;
            case IMAGE_PATH:
                // Reports only whether the stored path value is positive, as the string true or
                // false, not the path itself.
                result = bid.getBidpths() > 0l ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
                break;
            case IMAGE_INFO:
                result = FieldFormatter.format(formatter, bld, 5);
                break;
            case IMAGE_TYPE:
                result = "" + bld.getBldtyps();
                break;
            case IMAGE_DEPTH:
                result = "" + bid.getBiddeps();
                break;
            case IMAGE_RES:
                result = "" + bid.getBidaufi();
                break;
            case IMAGE_WIDTH:
                result = "" + bid.getBidbrei();
                break;
            case IMAGE_HEIGHT:
                result = "" + bid.getBidhoei();
                break;
            case IMAGE_CREATED_AT:
                result = FieldFormatter.format(formatter, bld, 8);
                break;
            case IMAGE_FILE_NAME:
                result = bid.getBidfnmc();
                break;
            case IMAGE_SIZE:
                result = "" + bid.getBidfszi();
                break;
            case IMAGE_VALID_FROM:
                result = FieldFormatter.format(formatter, bld, 35);
                break;
            case IMAGE_VALID_TO:
                result = FieldFormatter.format(formatter, bld, 31);
                break;
            case IMAGE_LAYOUT:
                result = "" + bld.getBldflas();
                break;
            case IMAGE_LOCKED:
                result = bld.getBldbenc();
                break;
            case IMAGE_COLOR_CORRECTED:
                result = "" + bid.getBidcors();
                break;
            case IMAGE_BLACK_WHITE:
                result = "" + bld.getBldbwfs();
                break;
            case IMAGE_CHANGED_AT:
                result = FieldFormatter.format(formatter, bld, 10);
                break;
            case IMAGE_CHANGED_FROM:
                result = bld.getBldnlbc();
                break;
            case IMAGE_CREATED_FROM:
                result = bld.getBlderbc();
                break;
            case IMAGE_DO_NOT_USE:
                result = "" + bld.getBldnvls();
                break;
            case IMAGE_FILE_SIZE:
                result = "" + bid.getBidfszi();
                break;
            case IMAGE_FORMAT:
                result = bid.getBidftyc();
                break;
            case IMAGE_HEIGTH_MM:
                result = FieldFormatter.format(formatter, bid, 10);
                break;
            case IMAGE_WIDTH_MM:
                result = FieldFormatter.format(formatter, bid, 9);
                break;
            case IMAGE_PLACEHOLDER:
                result = "" + bld.getBldtmps();
                break;
            case IMAGE_VISIBLE_TO_ALL:
                result = "" + bld.getBldhids();
                break;
            // The ten user fields map to bld columns 17 to 26, which relies on USER_FIELD1 to
            // USER_FIELD10 being declared in order; for example USER_FIELD4 gives 17 + 3 = 20.
            case USER_FIELD1:
            case USER_FIELD2:
            case USER_FIELD3:
            case USER_FIELD4:
            case USER_FIELD5:
            case USER_FIELD6:
            case USER_FIELD7:
            case USER_FIELD8:
            case USER_FIELD9:
            case USER_FIELD10:
                // user fields start at index 17 of the image data set
                int nIdx = 17 + placeholder.getField().ordinal() - PlaceholderFieldEnum.USER_FIELD1.ordinal();
                ILagoField lagoField = getFieldDefinition(nIdx, dataProvider, context, placeholder);
                if (lagoField != null) {
                    // interpret any script of the field if possible
                    if (isInterpretScripts()) {
                        CompiledScript script = lagoField.getCompiledScript();
                        // The script runs only when one is compiled, it is a real script and the
                        // context is not already evaluating this same field, so a field whose
                        // script is running does not start it again. Its result is returned
                        // directly, skipping the final return.
                        if (script != null && !script.isNoScript() && !lagoField.toString().equals(context.getScriptField())) {
                            return interpretScript(lagoField, dataProvider, context, formatter);
                        }
                    }
                    result = format(dataProvider, formatter, bld, nIdx, lagoField);
                } else {
                    // Without a definition, because the media type lookup failed and was already
                    // reported, the raw column string is returned unformatted.
                    return context.getBld().getString(nIdx);
                }
                break;
            case ASSET_PROPERTY_TYPE:
                // Only this field needs BflData, which may be absent even when the image record
                // exists.
                if (bfl != null) {
                    result = bfl.getBflfldc();
                } else {
                    result = getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
                }
                break;

            default:
                result = this.getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
            }
        }
        return result;
    }

    /**
     * Finds the definition at the given column index in the media type keyed by the image record's
     * type key. When no media type is found, it reports the BLD key and name as missing data and
     * returns null, which evaluate treats as no definition.
     */
    private ILagoField getFieldDefinition(int index, IPlaceholderDataProvider dataProvider, Context context,
            IPlaceholder placeholder) throws ComoException {

        BtyKeyObj btyKey = new BtyKeyObj(context.getBld().getBldbtykeyi());
        MediaType mediaType = dataProvider.getMediaType(btyKey);
        if (mediaType != null) {
            return mediaType.getField(index);
        } else {

            this.getErrorHandler().missingData(
                    String.format("Media type could not be found for BLD.%d (%s).", context.getBld().getBldkeyi(),
                            context.getBld().getBldbezc()), placeholder, context);
            return null;
        }
    }
}
