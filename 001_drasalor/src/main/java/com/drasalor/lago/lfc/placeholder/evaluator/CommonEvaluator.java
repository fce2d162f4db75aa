/*
 * Resolves placeholders that need no record: the user name from the context's Bnu, and date and
 * time parts from the context's Calendar. USERNAME, TIME and TIMESTAMP return directly from the
 * switch. The other calendar cases only set a calendar field, a zero-padding template and an
 * offset, and the shared code after the switch reads, pads and trims the value. Unknown fields
 * fall through to the failed replacement because zeros stays null.
 */
package com.drasalor.lago.lfc.placeholder.evaluator;

import java.util.Calendar;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * Evaluator for common placeholders such as user name, date and time.
 */
class CommonEvaluator extends AbstractEvaluator {

    /** {@inheritDoc} */
    @SuppressWarnings("PMD.SwitchDensity")
    @Override
    public String evaluate(IPlaceholder placeholder,
            IPlaceholderDataProvider dataprovider, Context context,
            IFormatter formatter) throws ComoException {
        // zeros serves both as the padded width and as the sign that a numeric calendar part was
        // selected.
        String zeros = null;
        int field = 0;
        int offset = 0;
        switch (placeholder.getField()) {
        case USERNAME:
            return formatter.formatString(context.getBnu().getBnunamc(), FieldType.STRING);

        case YEAR:
            zeros = "0000";
            field = Calendar.YEAR;
            break;

        case MONTH:
            zeros = "00";
            field = Calendar.MONTH;
            // Calendar.MONTH counts from 0, so offset 1 yields the usual month number.
            offset = 1;
            break;

        case DAY:
            zeros = "00";
            field = Calendar.DAY_OF_MONTH;
            break;

        case WEEK:
            zeros = "00";
            field = Calendar.WEEK_OF_YEAR;
            break;

        case TIME:
            return formatter.formatDate(context.getCalendar().getTime(), FieldType.TIME);

        case SECONDS:
            zeros = "00";
            field = Calendar.SECOND;
            break;

        case TIMESTAMP:
            // Builds a fixed-width stamp of the form YYYY-MM-DD_HHhMMmSSs on a 24-hour clock,
            // adding 1 to the month for the same reason as MONTH.
            return String.format("%04d-%02d-%02d_%02dh%02dm%02ds",
                    context.getCalendar().get(Calendar.YEAR), (context.getCalendar().get(Calendar.MONTH) + 1),
                    context.getCalendar().get(Calendar.DAY_OF_MONTH), context.getCalendar().get(Calendar.HOUR_OF_DAY),
                    context.getCalendar().get(Calendar.MINUTE), context.getCalendar().get(Calendar.SECOND));

        default:
            getErrorHandler().unknownField(placeholder, context);
            break;
        }
        if (zeros != null) {
            // left-pad with zeros to the fixed width
            String time = zeros + formatter.formatInteger(context.getCalendar().get(field) + offset, FieldType.STRING);

            // Keeps the last width characters, which pads short values and cuts longer ones from
            // the left. For March, get(MONTH) is 2 and the offset makes 3; if the formatter
            // renders it as "3", "00"+"3" is "003", and substring(1) gives "03".
            return time.substring(time.length() - zeros.length());
        }

        return getErrorHandler().getEvaluationFailedReplacement(placeholder, getReplacement());
    }

}
