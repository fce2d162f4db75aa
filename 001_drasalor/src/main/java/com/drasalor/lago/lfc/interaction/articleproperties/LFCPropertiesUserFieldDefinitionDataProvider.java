package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.Locale;

/**
 * Supplies field definitions and one translator for a single property type. When an article type
 * key is given, the flags of the value field come from the article type's assignment.
 */
public class LFCPropertiesUserFieldDefinitionDataProvider implements IUserFieldsDefinitionProvider {
    private final IMasterDataAccessor masterDataCache;
    private PropertyType propertyType;
    private PropertyFieldTranslator propertyFieldTranslator;
    private ArticleType articleType;

    public LFCPropertiesUserFieldDefinitionDataProvider(IMasterDataAccessor masterDataCache, KtyKeyObj ktyKey, FtyKeyObj ftyKey,
                                                        Locale locale) {
        this(masterDataCache, ktyKey, ftyKey, null, locale);
    }

    public LFCPropertiesUserFieldDefinitionDataProvider(IMasterDataAccessor masterDataCache, KtyKeyObj ktyKey, FtyKeyObj ftyKey,
                                                        AtyKeyObj atyKey, Locale locale) {
        // All lookups happen once here. A ComoException is rethrown unchecked, so construction
        // fails instead of producing a partly built provider.
        this.masterDataCache = masterDataCache;
        try {
            PropertyTypeAccessor propTypeAcc = this.masterDataCache.getPropertyTypes(ktyKey);
            propertyType = propTypeAcc.getPropertyType(ftyKey);
            propertyFieldTranslator = new PropertyFieldTranslator(propertyType, locale);
            if (atyKey != null) {
                articleType = this.masterDataCache.getArticleTypes(ktyKey).getArticleType(atyKey);
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IFieldTranslator getFieldTranslator(IDataSetFieldId propertyId) {
        // The same translator is returned for every field id.
        return propertyFieldTranslator;
    }

    @Override
    public ILagoField getUserfieldDefinition(IDataSetFieldId propertyId) {

        ILagoField[] allFields = propertyType.getFields();

        ILagoField result = null;
        // An index beyond the field array yields null.
        if (allFields.length > propertyId.getFieldIndex()) {
            result = allFields[propertyId.getFieldIndex()];
            // the value field (field number 3) takes its flags from the article type assignment
            if (result != null && result.getDBFieldName().equals(AflData.getAflFieldName(3))
                    && this.articleType != null) {
                // The replacement keeps the property type data and carries the merged flags.
                result = getFieldDefinitionFromFaz(this.propertyType.getPropertyTypeDataKey());
            }
        }

        return result;
    }

    protected ILagoField getFieldDefinitionFromFaz(FtyKeyObj ftyKey) {
        ILagoField[] lagoFields = this.propertyType.getDefinedFields();

        // The first non-null defined field decides the result and later fields are not examined.
        // If all fields are null, the result is null.
        for (int i = 0; i < lagoFields.length; i++) {
            ILagoField field = lagoFields[i];
            if (field == null) {
                continue;
            }
            int propertyFlags = field.getFlags();
            int fazFlags = this.articleType.getPropertyTypeAssignmentFlags(this.propertyType.getPropertyTypeDataKey());
            // Menu-related flags are only taken from the assignment when the field has a menu and
            // the assignment flags are not negative. NOTEMPTY is always taken from the assignment.
            if (field.getMenuKey() > 0 && fazFlags >= 0) {
                // if the editable/manually_entered_menu_values flags on the
                // faz are
                // set differently from
                // the fty flags than we have to override the fty values!
                propertyFlags = handleFlagOverwrites(propertyFlags, fazFlags, LagoFieldFlags.EDITABLE,
                        LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES, LagoFieldFlags.MULTIPLE_MENU_VALUES);
            }
            propertyFlags = handleFlagOverwrites(propertyFlags, fazFlags, LagoFieldFlags.NOTEMPTY);

            // consistency check, can only have 1 of these flags set
            // MANUALLY_ENTERED_MENU_VALUES or
            // MULTIPLE_MENU_VALUES set.
            propertyFlags = checkIntegrity(field, propertyFlags);
            return new FtyFieldWrapper(this.propertyType.getPropertyTypeData(), propertyFlags);
        }
        return null;
    }

    /**
     * Checks the integrity of flags.
     *
     * @param field      field which is checked
     * @param fieldFlags flags which are set
     * @return the valid field flags
     */
    private static int checkIntegrity(ILagoField field, int fieldFlags) {
        // When the merged flags are negative, the field's own flags are used unchanged.
        if (fieldFlags >= 0 && LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(fieldFlags)
                && LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(fieldFlags)) {
            // multiple selection wins over manual entry
            fieldFlags = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.removeFlag(fieldFlags);
        } else if (fieldFlags < 0) {
            fieldFlags = field.getFlags();
        }
        return fieldFlags;
    }

    /**
     * Removes or sets a flag from the original int value
     *
     * @param original     the flag value from which one or multiple flags should be removed or set
     * @param overwritten  the flag value containing flags that should be set or removed in original
     * @param fieldFlags   which should be set or removed
     * @return the modified int flag value.
     */
    private static int handleFlagOverwrites(int original, int overwritten, LagoFieldFlags ... fieldFlags) {
        // Each listed flag is copied from overwritten, set if set there and cleared otherwise.
        // Unlisted flags keep the original value. Example: original 0101, overwritten 0010, listed
        // 0001 and 0010 gives 0110.
        int result = original;
        for (LagoFieldFlags flag: fieldFlags) {
            if (FlagTools.isFlag(overwritten, flag.value)) {
                result = FlagTools.setFlag(result, flag.value);
            } else {
                result = FlagTools.removeFlag(result, flag.value);
            }
        }
        return result;
    }

    /**
     * another LagoFieldWrapper which overrides the getFlags() method from the
     * fty
     *
     */
    class FtyFieldWrapper extends AbstractLagoField {

        private final int flags1;

        FtyFieldWrapper(FtyData ftyData, int flags) {
            // Field number 3 matches the value field tested in getUserfieldDefinition.
            super(ftyData, 3);
            this.flags1 = flags;
        }

        @Override
        public int getFlags() {
            // Only the flags are overridden. All other attributes come from the base field.
            return flags1;
        }

    }

}
