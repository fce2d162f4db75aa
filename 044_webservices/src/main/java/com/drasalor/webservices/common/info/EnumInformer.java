/*
 * Renders a diagnostic listing for one of five enums chosen by a request parameter, with
 * navigation links to the others. The constructor reads the request once, maps the "showEnum"
 * parameter to an enum class and records the locale. A page calls the link_ and show_ methods in
 * pairs. Each link_ method gives plain text for the selected enum and an anchor back to enum.jsp
 * for the rest. Each show_ method gives a pipe-separated text table only when its enum is
 * selected, and an empty string otherwise.
 */
package com.drasalor.webservices.common.info;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class EnumInformer {

    /**
     * The enum class the request selected, or null when the parameter is missing or matches
     * nothing; every link_ and show_ method compares against it.
     */
    private final Class<?> showEnum;
    /**
     * Locale for the localized rights names and descriptions, never null after construction.
     */
    private final Locale locale;

    public EnumInformer(HttpServletRequest request) {
        // The parameter is tried under three spellings in turn, and the first non-null one wins.
        String showEnum = request.getParameter("showEnum");
        if (null == showEnum) {
            showEnum = request.getParameter("showenum");
        }
        if (null == showEnum) {
            showEnum = request.getParameter("SHOWENUM");
        }
        if (null != showEnum) {
            // Matching is by lower-cased substring, so any link value the link_ methods emit maps
            // back here: "FieldTypesEnum" becomes "fieldtypesenum", which contains "field" and
            // "typ", while "EnumFields" contains "field" but not "typ". The order of the tests
            // matters, because a value containing both "right" and "field" selects the rights
            // enum.
            showEnum = showEnum.toLowerCase();
            if (showEnum.contains("right")) {
                this.showEnum = RightsFlagEnum.class;
            } else if (showEnum.contains("field")) {
                if (showEnum.contains("typ")) {
                    this.showEnum = FieldTypesEnum.class;
                } else {
                    this.showEnum = EnumFields.class;
                }
            } else if (showEnum.contains("operator")) {
                this.showEnum = SearchItemOperator.class;
            } else if (showEnum.contains("bldsort")) {
                this.showEnum = BldSortItemDataExt.class;
            } else {
                this.showEnum = null;
            }
        } else {
            this.showEnum = null;
        }
        // Falls back to English when the request reports no locale.
        this.locale = null == request.getLocale() ? Locale.ENGLISH : request.getLocale();
    }

    /**
     * Simple class name used both as the link text and as the value of the showEnum parameter; it
     * contains "right", so the constructor selects this enum from it.
     */
    private static final String RIGHTS_FLAG_ENUM_STR = RightsFlagEnum.class.getSimpleName();

    /**
     * Returns the bare name when this enum is the one shown, otherwise an anchor that reloads
     * enum.jsp with this enum selected.
     */
    public String link_RightsFlagEnum() {
        if (RightsFlagEnum.class.equals(this.showEnum)) {
            return RIGHTS_FLAG_ENUM_STR;
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("<a href=\"enum.jsp?showEnum=");
            buf.append(RIGHTS_FLAG_ENUM_STR);
            buf.append("\">");
            buf.append(RIGHTS_FLAG_ENUM_STR);
            buf.append("</a>");
            return buf.toString();
        }
    }

    /**
     * Lists every rights flag as bit number, role and status markers, internal name, and the
     * localized UI name and description.
     */
    public String show_RightsFlagEnum() {
        if (RightsFlagEnum.class.equals(this.showEnum)) {
            StringBuilder buf = new StringBuilder();
            RightsFlagEnum[] arr = RightsFlagEnum.values();

            // Resource helper bound to the request locale, which supplies the localized name and
            // description of each flag.
            RightsResHelper localeRes = new RightsResHelper(this.locale);

            buf.append("bit");
            buf.append(" | role/status");
            buf.append(" | internal name");
            buf.append(" / UI name");
            buf.append(" / UI description");
            buf.append('\n');
            for (int i = 0; i < arr.length; i++) {
                RightsFlagEnum e = arr[i];
                String name = localeRes.getLocalizedName(e);
                String description = localeRes.getLocalizedDescription(e);
                int flagNo = e.serialize();
                // Right-aligns the bit number to three characters: 7 gets two spaces ("  7"), 42
                // gets one (" 42"), and 100 or more gets none.
                if (99 >= flagNo) {
                    buf.append(' ');
                }
                if (9 >= flagNo) {
                    buf.append(' ');
                }
                buf.append(flagNo);
                buf.append(" |  ");
                // 'R' marks a user right and 'S' a status right; a blank stands in for each flag
                // that is not set, so the columns stay aligned.
                buf.append(e.isUserRight ? 'R' : ' ');
                buf.append(' ');
                buf.append(e.isStatusRight ? 'S' : ' ');
                buf.append("  | ");
                buf.append(e.toString());
                buf.append(" / ");
                buf.append(name);
                buf.append(" / ");
                buf.append(description);
                buf.append('\n');
            }
            return buf.toString();
        } else {
            return "";
        }
    }

    /**
     * The simple class name contains "field" but not "typ", so the constructor maps it back to
     * EnumFields.
     */
    private static final String ENUM_FIELDS_STR = EnumFields.class.getSimpleName();

    public String link_EnumFields() {
        if (EnumFields.class.equals(this.showEnum)) {
            return ENUM_FIELDS_STR;
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("<a href=\"enum.jsp?showEnum=");
            buf.append(ENUM_FIELDS_STR);
            buf.append("\">");
            buf.append(ENUM_FIELDS_STR);
            buf.append("</a>");
            return buf.toString();
        }
    }

    /**
     * Lists each field constant by its table and field encodings, and flags any pair of encodings
     * already seen.
     */
    public String show_EnumFields() {
        if (EnumFields.class.equals(this.showEnum)) {
            StringBuilder buf = new StringBuilder();
            EnumFields[] arr = EnumFields.values();

            Set<String> serialisationSet = new HashSet<>();

            buf.append("tableId, fieldId");
            buf.append(" | enum name");
            buf.append(" | db field name");
            buf.append('\n');
            for (int i = 0; i < arr.length; i++) {
                EnumFields e = arr[i];
                // The table id is padded to two characters and the field id to three, so table 3,
                // field 5 gives " 3,       5".
                String idT = Integer.toString(e.table.encoding);
                if (1 == idT.length()) {
                    idT = " " + idT;
                }
                String idF = Integer.toString(e.encodedV3);
                if (1 == idF.length()) {
                    idF = "  " + idF;
                }
                if (2 == idF.length()) {
                    idF = " " + idF;
                }

                String serialisation = idT + ",     " + idF;

                // HashSet.add returns false when the same string is already present, so a warning
                // line goes out before the row of each repeated table and field pair.
                if (!serialisationSet.add(serialisation)) {
                    buf.append("The EnumFields enum '" + e.name() + "' has a non-unique serialisation!\n");
                }

                buf.append("   ");
                buf.append(serialisation);
                buf.append("  |  ");
                buf.append(e.name());
                buf.append("  |  ");
                buf.append(e.fieldName());
                buf.append('\n');
            }
            return buf.toString();
        } else {
            return "";
        }
    }

    /**
     * A fixed label rather than the class name; it contains "operator", which the constructor maps
     * to SearchItemOperator.
     */
    private static final String CONTAINER_OPERATOR_STR = "Container_Operator";

    public String link_ContainerOperator() {
        if (SearchItemOperator.class.equals(this.showEnum)) {
            return CONTAINER_OPERATOR_STR;
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("<a href=\"enum.jsp?showEnum=");
            buf.append(CONTAINER_OPERATOR_STR);
            buf.append("\">");
            buf.append(CONTAINER_OPERATOR_STR);
            buf.append("</a>");
            return buf.toString();
        }
    }

    public String show_ContainerOperator() {
        if (SearchItemOperator.class.equals(this.showEnum)) {
            StringBuilder buf = new StringBuilder();
            SearchItemOperator[] arr = SearchItemOperator.values();

            buf.append("value");
            buf.append(" | enum name");
            buf.append('\n');
            for (int i = 0; i < arr.length; i++) {
                SearchItemOperator e = arr[i];
                // Only operators whose value is 8 or less are listed; the others are left out.
                if (8 >= e.value) {
                    buf.append("  ");
                    if (9 >= e.value) {
                        buf.append(' ');
                    }
                    buf.append(e.value);
                    buf.append("  |  ");
                    buf.append(e.name());
                    buf.append('\n');
                }
            }
            return buf.toString();
        } else {
            return "";
        }
    }

    /**
     * Contains both "field" and "typ", so the constructor selects FieldTypesEnum and not
     * EnumFields.
     */
    private static final String FIELD_TYPES_ENUM_STR = FieldTypesEnum.class.getSimpleName();

    public String link_FieldTypesEnum() {
        if (FieldTypesEnum.class.equals(this.showEnum)) {
            return FIELD_TYPES_ENUM_STR;
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("<a href=\"enum.jsp?showEnum=");
            buf.append(FIELD_TYPES_ENUM_STR);
            buf.append("\">");
            buf.append(FIELD_TYPES_ENUM_STR);
            buf.append("</a>");
            return buf.toString();
        }
    }

    public String show_FieldTypesEnum() {
        if (FieldTypesEnum.class.equals(this.showEnum)) {
            StringBuilder buf = new StringBuilder();
            FieldTypesEnum[] arr = FieldTypesEnum.values();

            buf.append("value");
            buf.append(" | enum name");
            buf.append('\n');
            for (int i = 0; i < arr.length; i++) {
                FieldTypesEnum e = arr[i];
                // Two leading spaces, plus one more for a single-digit value, right-align values
                // to width two: 5 gives "   5" and 12 gives "  12".
                buf.append("  ");
                if (9 >= e.value) {
                    buf.append(' ');
                }
                buf.append(e.value);
                buf.append("  |  ");
                buf.append(e.name());
                buf.append('\n');
            }
            return buf.toString();
        } else {
            return "";
        }
    }

    /**
     * Lower-cased, this contains "bldsort", which is how the constructor matches it.
     */
    private static final String BLD_SORT_ENUM_STR = BldSortItemDataExt.class.getSimpleName();

    public String link_BldSortEnum() {
        if (BldSortItemDataExt.class.equals(this.showEnum)) {
            return BLD_SORT_ENUM_STR;
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("<a href=\"enum.jsp?showEnum=");
            buf.append(BLD_SORT_ENUM_STR);
            buf.append("\">");
            buf.append(BLD_SORT_ENUM_STR);
            buf.append("</a>");
            return buf.toString();
        }
    }

    public String show_BldSortEnum() {
        if (BldSortItemDataExt.class.equals(this.showEnum)) {
            StringBuilder buf = new StringBuilder();
            BldSortItemDataExt[] arr = BldSortItemDataExt.values();

            buf.append("value");
            buf.append(" | enum name");
            buf.append('\n');
            for (int i = 0; i < arr.length; i++) {
                BldSortItemDataExt e = arr[i];
                // Same padding as the field-types table: a single-digit value gets a third leading
                // space.
                buf.append("  ");
                if (9 >= e.value) {
                    buf.append(' ');
                }
                buf.append(e.value);
                buf.append("  |  ");
                buf.append(e.name());
                buf.append('\n');
            }
            return buf.toString();
        } else {
            return "";
        }
    }
}
