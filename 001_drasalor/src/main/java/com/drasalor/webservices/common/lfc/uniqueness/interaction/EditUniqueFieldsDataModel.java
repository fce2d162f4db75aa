/*
 * Backs a property editor in which a user marks which fields of an article, price or element type
 * form the unique key of a catalog type. The private constructor registers a header list and a
 * field-table object property. init fills the headers with localized column titles and fills the
 * table with one row per field, flagging the rows already in the stored key. The table travels to
 * the client as a delimited string through the nested serializer. saveChanges turns the flagged
 * rows into a KeyInfo, asks the accessor whether the data allows it, and then either stores it or
 * returns a localized error.
 */
package com.drasalor.webservices.common.lfc.uniqueness.interaction;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.EditUniqueFieldsResId;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditUniqueFieldsDataModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    private final Locale locale;
    private final IEditUniqueFieldsDbAccessor dbAcc;
    /**
     * The catalog type whose unique key is read, checked and written; it is passed to the
     * getUniqueFields, checkUniqueFields and setUniqueFields calls.
     */
    private final KtyKeyObj catalogTypeKey;
    /**
     * Numeric key of the type whose fields are listed; loadFields wraps it in AtyKeyObj or
     * EtyKeyObj.
     */
    private final int contextTypeKey;
    /**
     * Chooses the dataset and the field list; only ART, PRS and PRO produce table rows.
     */
    private final LagoDbObjType contextDbType;

    private EditUniqueFieldsDataModel(Locale locale, IEditUniqueFieldsDbAccessor dbAcc, KtyKeyObj catalogTypeKey, int contextTypeKey, LagoDbObjType contextDbType) {
        this.locale = locale;
        this.dbAcc = dbAcc;
        this.catalogTypeKey = catalogTypeKey;
        this.contextTypeKey = contextTypeKey;
        this.contextDbType = contextDbType;

        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        IListPropertyData<String> tableHeaders = factory.createListPropertyData(EditUniqueFieldPropertyId.TableHeaders, String.class);
        registerPropertyData(tableHeaders);

        // The constructor leaves this value unset; init fills it with the UniqueField array, and
        // saveChanges casts it back to that array.
        IPropertyData<UniqueField[]> fieldTable = factory.createObjectData(EditUniqueFieldPropertyId.FieldTable);
        registerPropertyData(fieldTable);
    }
    @Override
    public void init() {
        ResourceMgr resMgr = ResourceMgr.getInstance(locale);

        List<IPropertyOption<String>> headers = new ArrayList<IPropertyOption<String>> ();
        // Header order follows the row layout: the display name column first, then the unique flag
        // column; only the option texts carry content.
        headers.add(new PropertyOption<String>(resMgr.getText(EditUniqueFieldsResId.ColumnHeader_Name), ""));
        headers.add(new PropertyOption<String>(resMgr.getText(EditUniqueFieldsResId.ColumnHeader_UniqueFlag), ""));

        IListPropertyData<String> headerData = (IListPropertyData<String>) getPropertyData(EditUniqueFieldPropertyId.TableHeaders);
        headerData.setPropertyOptions(headers);

        // A ComoException from the accessor is rethrown unchecked because this init declares no
        // checked exception.
        try {
            getPropertyData(EditUniqueFieldPropertyId.FieldTable).setValue(loadFields());
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final List<IPropertyId> getAllProperties() {
        // Returns a fresh list, so callers can change it without touching the base model's list.
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

    /**
     * No validator of any property is sent to the remote side.
     */
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        return false;
    }

    /**
     * Only the field table needs a custom serializer, because its value is an array of private row
     * objects; other ids, including ones getEnum does not know, get null.
     */
    public IValueSerializer getValueSerializer(IPropertyId id) {
        EditUniqueFieldPropertyId uniqueFieldId = EditUniqueFieldPropertyId.getEnum(id.getPropertyId());
        IValueSerializer serializer;
        if (uniqueFieldId == EditUniqueFieldPropertyId.FieldTable) {
            serializer = new UniqueFieldArraySerializer();
        } else {
            serializer = null;
        }

        return serializer;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Changing a property causes no other property to be submitted with it.
        return new ArrayList<IPropertyId>();
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // Picks the dataset whose field indexes match the context type; any type other than ART
        // and PRS falls back to ProData, which loadFields also uses for PRO.
        DataSet dataset;
        if (contextDbType == LagoDbObjType.DBOBJTYPE_ART) {
            dataset = new ArtData();
        } else if (contextDbType == LagoDbObjType.DBOBJTYPE_PRS) {
            dataset = new PrsData();
        } else {
            dataset = new ProData();
        }
        UniqueField[] uniqueFields = (UniqueField[]) getPropertyData(EditUniqueFieldPropertyId.FieldTable).getValue();
        // Capacity is the total row count, which is an upper bound on the number of flagged
        // fields.
        KeyInfo keyInfo = new KeyInfo(uniqueFields.length);

        for (UniqueField uniqueField : uniqueFields) {
            if (uniqueField.isUnique) {
                // KeyInfo holds dataset field indexes rather than names, the same form that
                // loadFields tests with containsField.
                keyInfo.addField(dataset.findField(uniqueField.dbName));
            }
        }

        String returnMsg = "";
        // An empty key skips the data check and is stored directly. A non-empty key is stored only
        // if checkUniqueFields confirms it; otherwise nothing is written and the not-unique
        // message is returned.
        if (keyInfo.isEmpty() || dbAcc.checkUniqueFields(contextDbType, catalogTypeKey, keyInfo)) {
            dbAcc.setUniqueFields(contextDbType, catalogTypeKey,  keyInfo);
        } else {
            returnMsg = ResourceMgr.getInstance(locale).getText(EditUniqueFieldsResId.ErrMsg_NotUnique);
        }

        // An empty string means the key was stored.
        return returnMsg;
    }

    /**
     * Builds one row per user field of the context type, in the order the accessor returns them;
     * types other than ART, PRS and PRO give an empty table.
     */
    private UniqueField[] loadFields() throws ComoException {
        if (contextDbType == LagoDbObjType.DBOBJTYPE_ART
                || contextDbType == LagoDbObjType.DBOBJTYPE_PRS
                || contextDbType == LagoDbObjType.DBOBJTYPE_PRO) {
            UserFieldTO[] lagoFields;
            DataSet dataset;
            if (contextDbType == LagoDbObjType.DBOBJTYPE_ART) {
                lagoFields = dbAcc.getArticleFields(new AtyKeyObj(contextTypeKey));
                dataset = new ArtData();
            } else if (contextDbType == LagoDbObjType.DBOBJTYPE_PRS) {
                // Price fields are looked up with the same AtyKeyObj key type as article fields,
                // while element fields use EtyKeyObj.
                lagoFields = dbAcc.getPriceFields(new AtyKeyObj(contextTypeKey));
                dataset = new PrsData();
            } else {
                lagoFields = dbAcc.getElementFields(new EtyKeyObj(contextTypeKey));
                dataset = new ProData();
            }
            KeyInfo keyInfo = dbAcc.getUniqueFields(contextDbType, catalogTypeKey);
            UniqueField[] uniqueFields = new UniqueField[lagoFields.length];
            for (int i = 0; i < lagoFields.length; i++) {
                // The real DB model name both locates the dataset field index here and is kept as
                // the row's dbName, which saveChanges resolves again.
                String dbName = lagoFields[i].getRealDBModelName();
                int fieldIdx = dataset.findField(dbName);
                String displayName = lagoFields[i].getName();
                // A row is flagged unique when its field index is in the stored key; for example,
                // a stored key holding only the index of field X flags X's row and no other.
                uniqueFields[i] = new UniqueField(dbName, displayName, keyInfo.containsField(fieldIdx));
            }
            return uniqueFields;
        }

        return new UniqueField[0];
    }

    /**
     * init is not called here; the table gets its rows only when init runs.
     */
    static public IRemotelyAccessedPEModel createFor(Locale locale, IEditUniqueFieldsDbAccessor dbAcc, KtyKeyObj catalogTypeKey, int key, LagoDbObjType type) {
        IRemotelyAccessedPEModel editUniqueFieldsDataModel = new EditUniqueFieldsDataModel(locale, dbAcc, catalogTypeKey, key, type);
        return editUniqueFieldsDataModel;
    }


    /**
     * Immutable table row holding the DB name used to find the dataset field, the name shown to
     * the user, and whether the field belongs to the key.
     */
    private static final class UniqueField {
        private final String displayName;
        private final String dbName;
        private final boolean isUnique;

        private UniqueField(String dbName, String displayName, boolean isUnique) {
            this.dbName = dbName;
            this.displayName = displayName;
            this.isUnique = isUnique;
        }

        @Override
        public String toString() {
            return "UniqueField[dbName="+dbName+", displayName="+displayName+", isUnique="+isUnique+"]";
        }
    }

    /**
     * Joins rows with ';' and each row's three parts with '//', writing the flag as 1 or 0; for
     * example, two rows give "A//Name A//1;B//Name B//0", and deserialize splits this back into
     * rows in the same order.
     */
    private static final class UniqueFieldArraySerializer implements IValueSerializer {

        private static final String OBJECT_SEPARATOR = ";";
        private static final String FIELD_SEPARATOR = "//";

        @Override
        public String serialize(Object value) {
            UniqueField[] fields = (UniqueField[]) value;
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    result.append(OBJECT_SEPARATOR);
                }
                result.append(fields[i].dbName).append(FIELD_SEPARATOR);
                result.append(fields[i].displayName).append(FIELD_SEPARATOR);
                result.append(fields[i].isUnique ? "1" : "0");
            }
            return result.toString();
        }

        @Override
        public Object deserialize(String serialized) {
            // an empty array is serialized to an empty string
            if (serialized.isEmpty()) {
                return new UniqueField[0];
            }
            // String.split takes a regular expression, but neither ';' nor '//' contains a
            // metacharacter, so both split literally.
            String[] objects = serialized.split(OBJECT_SEPARATOR);
            UniqueField[] result = new UniqueField[objects.length];
            for (int i = 0; i < objects.length; i++) {
                String[] fields = objects[i].split(FIELD_SEPARATOR);
                // Only "1" restores true; any other flag text reads as false.
                result[i] = new UniqueField(fields[0], fields[1], fields[2].equals("1"));
            }
            return result;
        }
    }
}
