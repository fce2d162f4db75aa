/*
 * Shared helpers for the link layer: paging-parameter parsing, Jackson JSON conversion, and
 * conversion between ISO date strings and Date. Also converts user-field values between their
 * stored and displayed forms, and builds an API audit string with the current user name. The
 * user-field methods fetch the field definition, then either map through the field's menu items
 * (stored code to label or back, single or separator-joined) or delegate to the standard
 * field-type converters, which in turn use the date helpers here. Most converters return an empty
 * string instead of null.
 */
package com.drasalor.lago.link.common.tools;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class CommonTools {
    
    /**
     * Used when the configured display or database item separator is empty.
     */
    private static final String DEFAULT_MENU_ITEM_SEPARATOR = ",";

    private CommonTools() {
    }

    /**
     * Wraps a plain field index as an IDataSetFieldId so a user-field definition can be requested
     * by number alone. It carries no property id and no referenced data set.
     */
    public static final class DefaultFieldId implements IDataSetFieldId {
    
        private final int fieldIndex;

        public DefaultFieldId(final int fieldIndex) {
            this.fieldIndex = fieldIndex;
        }

        public String getPropertyId() {
            return "";
        }

        @Override
        public DataSet getReferncedDataSet() {
            return null;
        }

        @Override
        public int getFieldIndex() {
            return this.fieldIndex;
        }
    }
    
    /**
     * Parses both values leniently: null or non-numeric text becomes 0, and negatives are clamped
     * to 0. For example, "-5" and "abc" both give 0, and "20","10" gives start 20, limit 10.
     */
    public static PagingConfig getPagingConfig(final String start, final String limit) {
        int startIntValue = 0;
        int limitIntValue = 0;

        try {
            // Integer.valueOf throws NumberFormatException for null too, so a missing parameter
            // lands in the same fallback.
            startIntValue = Integer.valueOf(start);
        } catch (NumberFormatException e) {
            // nothing to do...
        }
        
        try {
            limitIntValue = Integer.valueOf(limit);
        } catch (NumberFormatException e) {
            // nothing to do...
        }

        if(startIntValue < 0) {
            startIntValue = 0;
        }
        if(limitIntValue < 0) {
            limitIntValue = 0;
        }
        
        return new PagingConfig(startIntValue, limitIntValue);
    }


    /**
     * A new mapper is built per call. Null properties are left out of the output, and any
     * serialisation failure is rethrown unchecked as ComoRuntimeException.
     */
    public static String convertObjectToJsonString(final Object object) {
        try {
            final ObjectMapper mapper = new ObjectMapper();
            mapper.setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            throw new ComoRuntimeException(e);
        }
    }

    public static <T> T convertJsonToObject(byte[] bytes, Class<T> clazz) {
        try {
            final ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON properties are ignored instead of failing, so payloads with extra
            // fields still map onto clazz.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(bytes, clazz);
        } catch (Exception e) {
            throw new ComoRuntimeException(e);
        }
    }

    public static <T> List<T> convertJsonToObjects(byte[] bytes, Class<T> clazz) {
        try {
            final ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The collection type tells Jackson to build elements as clazz; a plain List.class
            // target would give maps for each element.
            return mapper.readValue(bytes, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            throw new ComoRuntimeException(e);
        }
    }

    ///REST API operations (Date/Time with timezone support)
    public static String stringFromLocalDateTime(final Date dateTime, final TimeZone dbTimeZone) {
        // A null Date gives null, not an empty string.
        if(dateTime == null) {
            return null;
        }
        // The Date's instant is first read as wall-clock time in the JVM default zone, and that
        // wall-clock time is then placed in dbTimeZone. For example, with a UTC JVM, a Date at
        // 10:00Z and dbTimeZone Europe/Berlin in winter (+01:00), the output is 09:00:00Z, with
        // seconds truncated.
        final ZonedDateTime zdt = LocalDateTime.ofInstant(dateTime.toInstant(), TimeZone.getDefault().toZoneId()).atZone(dbTimeZone.toZoneId());
        return DateTimeFormatter.ISO_INSTANT.format(zdt.toInstant().truncatedTo(ChronoUnit.SECONDS));
    }


    public static String stringFromLocalDate(final Date date) {
        if(date == null) {
            return null;
        }
        // The calendar date is taken in the JVM default zone, so a Date near midnight UTC may
        // print as the neighbouring day on a non-UTC JVM.
        return DateTimeFormatter.ISO_LOCAL_DATE.format(date.toInstant().atZone(TimeZone.getDefault().toZoneId()));
    }

    /**
     * Accepts only what Instant.parse reads, i.e. UTC instants ending in Z; an offset such as
     * +01:00 gives false.
     */
    public static boolean isDateTime(String dateTimeString) {
        try {
            Instant.parse(dateTimeString);
            return true;
          } catch (DateTimeParseException e) {
            return false;
          }
    }

    /**
     * The offset is honoured and converted, so "13:38:44+01:00" becomes the instant 12:38:44Z.
     * Switching to UTC does not move the instant, because a Date holds no zone. Any parse failure
     * is rethrown as IllegalArgumentException naming the input.
     */
    public static Date dateTimeFromStringWithoutTimeZoneConvertion(final String value) {
        if(value == null) {
            return null;
        }

        try{
            // Formate accepted:DateTimeFormatter.ISO_OFFSET_DATE_TIME, e.g. 2022-02-19T00:00:00Z, 2022-02-19T13:38:44+01:00
            final ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME).withZoneSameInstant(ZoneOffset.UTC);
            final Date date = Date.from(parsedDate.toInstant());
            return date;
        } catch (Throwable e) {
            throw new IllegalArgumentException(String.format("Wrong date format %s", value));
        }
    }

    /**
     * Parses the same format as the method above, but a bad string surfaces as
     * DateTimeParseException instead of IllegalArgumentException.
     */
    public static Date dateTimeFromString(final String value) {
        if(value == null) {
            return null;
        }
        // Formate accepted: DateTimeFormatter.ISO_OFFSET_DATE_TIME, e.g. 2022-02-19T00:00:00Z, 2022-02-19T13:38:44+01:00
        final ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);   
        return Date.from(parsedDate.toInstant());
    }

    public static Date dateFromStringWithoutTimeZoneConvertion(final String value) {
        if(value == null) {
            return null;
        }
        try {
            // Built per call because SimpleDateFormat is not thread-safe. It parses as local
            // midnight in the JVM default zone and is lenient by default, so an invalid day rolls
            // over into the next month.
            final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
            return isoFormat.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException(String.format("Wrong date format %s", value));
        }
    }

    /**
     * Keeps only the first ten characters and appends midnight UTC, so any time or offset is
     * ignored. For example, "2022-02-19T13:38:44+01:00" is read as 2022-02-19T00:00:00Z. Text that
     * does not start with a full yyyy-MM-dd throws DateTimeParseException.
     */
    public static Date dateFromString(String value) {
        if(value == null) {
            return null;
        }
        // Accepted formats: LocalDate ("yyyy-MM-dd") and OffsetDateTime (DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        // e.g. 2022-02-19
        if(value.length() > 10) {
            value = value.substring(0, 10);
        }
        value = value + "T00:00:00Z";
        final ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);   
        return Date.from(parsedDate.toInstant().truncatedTo(ChronoUnit.DAYS));
    }

    /**
     * Converts a stored user-field value into display text. Menu fields map stored codes to item
     * labels, and other fields are formatted by type. The result is "" when the field is unknown,
     * its menu or items are missing, or no item matches. ComoException from the lookups is
     * rethrown as LinkException.
     */
    public static String getUserFieldDisplayValue(String dbValue, final int fieldId, final int kvtKey, final IUserFieldsDefinitionProvider definitionsProvider, final MasterDataCache masterDataCache) {
        String retValue = null;
        try {
            final ILagoField field = definitionsProvider.getUserfieldDefinition(new DefaultFieldId(fieldId));
            if(field!= null) {

                final FieldTypesEnum fieldTypeEnum = field.getType();
                int mnuKey = field.getMenuKey();
                if(mnuKey != 0) {
                    
                    // if we have a menu key we have an menu item -> we must find out the associated displayvalue                    
                    final MnuKeyObj menuKeyObj = new MnuKeyObj((short) mnuKey);
                    final MnuData menuData = masterDataCache.masterDataAccessor().getMenuAccessor().getMenu(menuKeyObj);
                    if(menuData != null) {
                        
                        MniData[] mniDatas;
                        // LOCAL menus have items per kvtKey, so the items are fetched for that
                        // key; any other menu type uses the menu-wide items.
                        if(menuData.getMnuflgi() == MenuTypeEnum.LOCAL.value) {
                            mniDatas = masterDataCache.masterDataAccessor().getMenuAccessor().getMenuItems(menuKeyObj, new KvtKeyObj(kvtKey));
                        } else {
                            mniDatas = masterDataCache.masterDataAccessor().getMenuAccessor().getMenuItems(menuKeyObj);
                        }
                        if(mniDatas != null) {
                            // Fields flagged for manually entered menu values skip the lookup and
                            // return the stored value unchanged.
                            if (!LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(field.getFlags())) {
                                if(!LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(field.getFlags())) {
                                    // The first item whose stored code equals dbValue exactly
                                    // gives its label. With no match the result is "".
                                    retValue = Stream.of(mniDatas)
                                        .filter(d -> d.getMniinhc().equals(dbValue))
                                        .map(MniData::getMnibezc)
                                        .findFirst().orElse("");
                                } else {
                                    String itemSeparator = MenuTools.getItemSeparator(masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());
                                    String dbItemSeparator = MenuTools.getDbItemSeparator(masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());
                                    if(itemSeparator.isEmpty()) {
                                        itemSeparator = DEFAULT_MENU_ITEM_SEPARATOR;
                                    }
                                    if(dbItemSeparator.isEmpty()) {
                                        dbItemSeparator = DEFAULT_MENU_ITEM_SEPARATOR;
                                    }
                                    // The stored value is split with the database separator, and
                                    // each part is stripped and looked up. Unmatched parts are
                                    // dropped, and the labels are joined with the display
                                    // separator. For example, parts A and C where only A has an
                                    // item labelled Alpha yield "Alpha".
                                    List<String> dbValues = MenuTools.getMenuItemValues(dbValue, dbItemSeparator);
                                    List<String> foundValues = new ArrayList<>();
                                    for(String tempDbValue : dbValues) {
                                        Stream.of(mniDatas)
                                        .filter(d -> d.getMniinhc().equals(tempDbValue.strip()))
                                        .map(MniData::getMnibezc)
                                        .findFirst().ifPresent(foundValues::add);
                                    }
                                    retValue = foundValues.stream().collect(Collectors.joining(itemSeparator));
                                }
                            } else {
                                retValue = dbValue;
                            }
                        }
                    } else {
                        // Only logged; the method then still returns "".
                        Logger.APPLICATION.error(String.format("Database inconsistency!!! The menu with the key %s not found", mnuKey));                                
                    }
                } else {
                    // if we have no key we have a standard type value
                    retValue = getStandardFieldTypeDisplayValue(dbValue, fieldTypeEnum);
                }
            }
        } catch (ComoException e) {
            throw new LinkException("Error during loading a user field", e);
        }

        if(retValue == null) {
            retValue = "";
        }

        return retValue;
    }

    /**
     * Inverse of getUserFieldDisplayValue: item labels are mapped back to stored codes, and
     * non-menu fields are parsed by type. The same empty-string and LinkException rules apply.
     */
    public static String getUserFieldDbValue(String displayValue, final int fieldId, final int kvtKey, final IUserFieldsDefinitionProvider definitionsProvider, final MasterDataCache masterDataCache) {
        String retValue = null;
        try {
            final ILagoField field = definitionsProvider.getUserfieldDefinition(new DefaultFieldId(fieldId));
            if(field!= null) {

                final FieldTypesEnum fieldTypeEnum = field.getType();
                int mnuKey = field.getMenuKey();
                if(mnuKey != 0) {
                    
                    // if we have a menu key we have an menu item -> we must find out the associated dbvalue                    
                    final MnuKeyObj menuKeyObj = new MnuKeyObj((short) mnuKey);
                    final MnuData menuData = masterDataCache.masterDataAccessor().getMenuAccessor().getMenu(menuKeyObj);
                    if(menuData != null) {
                        
                        MniData[] mniDatas;
                        if(menuData.getMnuflgi() == MenuTypeEnum.LOCAL.value) {
                            mniDatas = masterDataCache.masterDataAccessor().getMenuAccessor().getMenuItems(menuKeyObj, new KvtKeyObj(kvtKey));
                        } else {
                            mniDatas = masterDataCache.masterDataAccessor().getMenuAccessor().getMenuItems(menuKeyObj);
                        }
                        if(mniDatas != null) {
                            if (!LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(field.getFlags())) {
                                if(!LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(field.getFlags())) {
                                    // Matches the label exactly, without stripping, and returns ""
                                    // when no label matches.
                                    retValue = Stream.of(mniDatas)
                                        .filter(d -> d.getMnibezc().equals(displayValue))
                                        .map(MniData::getMniinhc)
                                        .findFirst().orElse("");
                                } else {
                                    String itemSeparator = MenuTools.getItemSeparator(masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());
                                    String dbItemSeparator = MenuTools.getDbItemSeparator(masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor());
                                    if(itemSeparator.isEmpty()) {
                                        itemSeparator = DEFAULT_MENU_ITEM_SEPARATOR;
                                    }
                                    if(dbItemSeparator.isEmpty()) {
                                        dbItemSeparator = DEFAULT_MENU_ITEM_SEPARATOR;
                                    }
                                    // The display text is split with the display separator, and
                                    // the codes found are joined with the database separator, the
                                    // reverse of the display conversion.
                                    List<String> displayValues = MenuTools.getMenuItemValues(displayValue, itemSeparator);
                                    List<String> foundValues = new ArrayList<>();
                                    for(String tempDisplayValue : displayValues) {
                                        Stream.of(mniDatas)
                                        .filter(d -> d.getMnibezc().equals(tempDisplayValue.strip()))
                                        .map(MniData::getMniinhc)
                                        .findFirst().ifPresent(foundValues::add);
                                    }
                                    retValue = foundValues.stream().collect(Collectors.joining(dbItemSeparator));
                                }
                            } else {
                                retValue = displayValue;
                            }
                        }
                    } else {
                        Logger.APPLICATION.error(String.format("Database inconsistency!!! The menu with the key %s not found", mnuKey));                                
                    }
                } else {
                    // if we have no key we have a standard type value
                    retValue = getStandardFieldTypeDbValue(displayValue, fieldTypeEnum);
                }
            }
        } catch (ComoException e) {
            throw new LinkException("Error during loading a user field", e);
        }

        if(retValue == null) {
            retValue = "";
        }

        return retValue;
    }
        
    /**
     * CHAR, INTEGER and FLOAT are passed through unchanged. DATE becomes yyyy-MM-dd in the JVM
     * zone, and DATETIME becomes an ISO instant in UTC with whole seconds. MONEY goes through
     * CMPrice. Any exception, and any other field type, gives "".
     */
    public static String getStandardFieldTypeDisplayValue(String dbValue, FieldTypesEnum fieldTypeEnum) {
        String retValue = null;
        try {
            if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldTypeEnum) ||
                FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldTypeEnum) ||
                FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldTypeEnum)) {
                retValue = dbValue;
            } else if(FieldTypesEnum.FIELDTYPE_DATE.equals(fieldTypeEnum)) {
                final Date date = CMDate.stringLocaleIndependentToDate(dbValue);
                retValue = CommonTools.stringFromLocalDate(date);
            } else if(FieldTypesEnum.FIELDTYPE_DATETIME.equals(fieldTypeEnum)) {
                final Date date = CMDate.stringLocaleIndependentToDatetime(dbValue);
                retValue = DateTimeFormatter.ISO_INSTANT.format(date.toInstant().atOffset(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
            } else if(FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldTypeEnum)) {
                retValue = CMPrice.convertToRealPrice(dbValue);
            }
        } catch (Throwable e) {
            // nothing to do..
        }
        if(retValue == null) {
            retValue = "";
        }

        return retValue;
    }

    /**
     * Reverse of getStandardFieldTypeDisplayValue, but parse errors are not caught: a malformed
     * date or datetime throws DateTimeParseException from dateFromString or dateTimeFromString.
     */
    public static String getStandardFieldTypeDbValue(String displayValue, FieldTypesEnum fieldTypeEnum) {
        String retValue = null;
        if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldTypeEnum) ||
            FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldTypeEnum) ||
            FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldTypeEnum)) {
            retValue = displayValue;
        } else if(FieldTypesEnum.FIELDTYPE_DATE.equals(fieldTypeEnum)) {
            final Date date = dateFromString(displayValue);
            retValue = CMDate.dateToLocaleIndependentString(date);
        } else if(FieldTypesEnum.FIELDTYPE_DATETIME.equals(fieldTypeEnum)) {
            final Date date = dateTimeFromString(displayValue);
            retValue = CMDate.datetimeToLocaleIndependentString(date);
        } else if(FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldTypeEnum)) {
            retValue = CMPrice.convertToDBPrice(displayValue);
        }
               
        if(retValue == null) {
            retValue = "";
        }

        return retValue;
    }

    /**
     * Non-null input is converted normally. Null gives a per-type default: "" for CHAR, "0" for
     * INTEGER and FLOAT, CMDate's default date for DATE and DATETIME, the DB form of "000" for
     * MONEY, and "" for any other type.
     */
    public static String getStandardFieldTypeDbValueOrDefault(String displayValue, FieldTypesEnum fieldTypeEnum) {
        if(displayValue != null) {
            return getStandardFieldTypeDbValue(displayValue, fieldTypeEnum);
        }

        if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldTypeEnum)) {
            return "";
        } else if (FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldTypeEnum) ||
            FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldTypeEnum)) {
                return "0";
        } else if(FieldTypesEnum.FIELDTYPE_DATE.equals(fieldTypeEnum)) {
            return CMDate.dateToLocaleIndependentString(CMDate.getDefaultDate());
        } else if(FieldTypesEnum.FIELDTYPE_DATETIME.equals(fieldTypeEnum)) {
            return CMDate.datetimeToLocaleIndependentString(CMDate.getDefaultDate());
        } else if(FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldTypeEnum)) {
            return CMPrice.convertToDBPrice("000");
        } 

        return "";
    }


    /**
     * Name reported when no authenticated user name is available.
     */
    public static final String DEFAULT_API_USER = "API_USER";

    /**
     * 
     * @return username if authenticated or {@value #DEFAULT_API_USER} in other case
     */
    public static String getCurrentUserName() {
        String name = null;

        final SecurityContext context = SecurityContextHolder.getContext();
        if (context != null) {
            final Authentication auth = context.getAuthentication();
            if (auth != null) {
                name = auth.getName();
            }
        }

        // A null or empty principal name, like a missing authentication, falls back to
        // DEFAULT_API_USER.
        if(name == null || name.length() == 0) {
            name = DEFAULT_API_USER;
        }
        return name;
    }

    /**
     * Produces "API:<now as ISO UTC instant, whole seconds>,<user>,<uid>", with the user taken
     * from getCurrentUserName.
     */
    public static String createCreatedMessageAPI(final String objectUID) {
        final StringBuilder builder = new StringBuilder("API:");
        
        builder.append(DateTimeFormatter.ISO_INSTANT.format(Calendar.getInstance().getTime().toInstant().atOffset(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)));
        builder.append(","); // Fields separator
        builder.append(getCurrentUserName());
        builder.append(","); // Fields separator
        if(objectUID != null && objectUID.length() > 0) {
            // UUID length is 36 in RFC notation
            builder.append(objectUID.substring(0, Math.min(objectUID.length(), 50)));
        } else {
            builder.append("UNKNOWN_UUID");
        }

        return builder.toString();
    }
}
