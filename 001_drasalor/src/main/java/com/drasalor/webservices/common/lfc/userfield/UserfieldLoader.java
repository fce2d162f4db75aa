/*
 * Builds the slot-by-slot user-field descriptions (type, index, DB column name, localized label)
 * of one data table for a master record, optionally narrowed by type keys. getCombinedUserFields
 * calls getUserFields once per type key, and getUserFields picks the table's slot offset and
 * count. When no type is given, it resolves one from the rights checker's visible types, reads
 * that type's field definitions and fills each slot through UserFieldTools or with a default
 * character field. combineFields then merges the per-type arrays slot by slot and replaces any
 * slot whose definitions disagree with the default field.
 */
package com.drasalor.webservices.common.lfc.userfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// *
// * Ermittlung der Feldinformationen für Benutzerfelder (Merkmalfelder)
// * der einzelnen Datenarten.
// *
public class UserfieldLoader {

    final private SQLAccess sqlAccess;
    final private IMasterAccessor masterAccessor;
    /**
     * Reassigned from the master data accessor on every getUserFields call and only read inside
     * that call, so it is not final like the other fields.
     */
    private IFieldsResourcesAccessor fieldsResourcesAccessor;
    final private UserFieldTools userFieldTools;

    public UserfieldLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
        // UserFieldTools captures the locale at construction, while default names and localized
        // labels below ask masterAccessor for the locale on each call.
        userFieldTools = new UserFieldTools(this.sqlAccess, this.masterAccessor.getMasterDataAccessor(), this.masterAccessor.getLocale());
    }

    // *
    // * Ermitteln der Merkmalfelder für eine bestimmte Anwendung (Tabelle) für einen
    // * bestimmten Hauptdatensatz. Unterschiedliche Merkmalfelder über verschiedene
    // * vom Benutzer bestimmte Subdatensätze hinweg werden verworfen und es werden
    // * die Standardfeldnamen zurückgegeben.
    // * 
    // * @param enumTable
    // *            Tabellenname (KATs für Katalogtypen bspw.)
    // * @param ktykey
    // *            Hauptschlüssel des Datensatzes (also ktykey für Katalogtypen)
    // * @param typekeys
    // *            Programmbegriffsschlüssel aller angezeigter Katalogen,
    // *            Artikeltypendaten u.s.f.
    // * @return Lokalisierte Merkmalfelder (mehrsprachig und den Programmbegriffen
    // *         angepasst bzw als Standardfelder (abhängig von den typkeys)
    // * @throws ComoException
    // 
    public UserFieldTO[] getCombinedUserFields(EnumTables enumTable, KtyKeyObj ktykey, int[] typekeys) throws ComoException {
        UserFieldTO[] masterUserFields = null;
        // A null or empty typekeys array means one lookup with typekey 0, which lets getUserFields
        // pick a type itself, and no merging.
        if (null == typekeys || 0 == typekeys.length) {
            masterUserFields = getUserFields(enumTable, ktykey, 0);
        } else {
            // One array per type key, each with the table's fixed slot count, so all rows share
            // the same length when they are combined.
            UserFieldTO[][] fieldsOfEachType = new UserFieldTO[typekeys.length][];
            for (int i = 0; i < typekeys.length; i++) {
                fieldsOfEachType[i] = getUserFields(enumTable, ktykey, typekeys[i]);
            }
            // combineFields only runs here with at least one row, which its use of row 0 requires.
            masterUserFields = combineFields(enumTable, fieldsOfEachType);
        }
        return masterUserFields;
    }

    // *
    // * @param enumTable
    // *            Datenart bzw DB-Tabelle
    // * @param fieldsOfEachType
    // *            Merkmalfelder für jede Datenart
    // * @return Vereinigte Merkmalfelder oder Standardfeldinformationen
    // *         für alle Merkmalfelder
    // * @throws ComoException
    // 
    private UserFieldTO[] combineFields(EnumTables enumTable, UserFieldTO[][] fieldsOfEachType) throws ComoException {
        int typeCount = fieldsOfEachType.length;
        // The slot count is taken from row 0; all rows come from getUserFields for the same table
        // and so have the same length.
        int fieldCount = fieldsOfEachType[0].length;
        UserFieldTO[] fieldsOfAllTypes = new UserFieldTO[fieldCount];
        UserFieldTO fieldA = null;
        boolean atLeastOneFieldDefined = false;
        for (int f = 0; f < fieldCount; f++) {
            // Kein festgelegtes, bekanntes Feld.
            boolean fieldAtLeastDefinedOnce = false;
            for (int t = 0; t < typeCount; t++) {
                fieldA = fieldsOfEachType[t][f];
                // The first type whose slot is non-null and not FIELDTYPE_UNUSED becomes the
                // reference fieldA for this slot, and the break keeps it there.
                if (null != fieldA && FieldTypesEnum.FIELDTYPE_UNUSED.value != fieldA.getType()) {
                    fieldAtLeastDefinedOnce = true;
                    atLeastOneFieldDefined = true;
                    break;
                }
            }
            // When no type defines the slot, fieldA is just the last row's entry, so the slot is
            // left null and later dropped.
            if (!fieldAtLeastDefinedOnce || null == fieldA) {
                // Alle unbekannt. Belasse auf null oder gelöscht.
                fieldsOfAllTypes[f] = null;
            } else {
                // Each defined definition is compared with the reference; the first mismatch swaps
                // in the default field for the reference's idx. Example: slot 2 is null for type
                // 0, CHAR "A" for type 1 and CHAR "B" for type 2, so fieldA starts as the type 1
                // field, the type 2 comparison fails and slot 2 becomes the default field.
                for (int t = 0; t < typeCount; t++) {
                    UserFieldTO fieldB = fieldsOfEachType[t][f];
                    if (null != fieldB && FieldTypesEnum.FIELDTYPE_UNUSED.value != fieldB.getType()) {
                        if (!hasEqualDefinition(fieldA, fieldB)) {
                            fieldA = getDefaultUserField(enumTable, fieldA.getIdx());
                            // Einmal Standard
                            // heißt immer Standard.
                            break;
                        }
                    }
                }
                fieldsOfAllTypes[f] = fieldA;
            }
        }
        // If no slot was defined by any type, every slot from 0 to fieldCount - 1 gets its default
        // field, so the full-length array is returned with no nulls.
        if (!atLeastOneFieldDefined) {
            // Niemals etwas konnte definiert werden. Alle Felder werden Standardfelder.
            for (int f = 0; f < fieldCount; f++) {
                fieldA = getDefaultUserField(enumTable, f);
                fieldsOfAllTypes[f] = fieldA;
            }
            // Rückgabe aller Felder als Standard
            return fieldsOfAllTypes;
        }
        // Index benutzeridx beibehalten, unbekannte verwerfen.
        // Menge der Merkmalfelder kann sich also reduziert haben.
        List<UserFieldTO> list = new ArrayList<UserFieldTO>(fieldCount);
        // Null slots are dropped, so the result can be shorter than fieldCount and array positions
        // no longer match slots; each element keeps its own idx.
        for (int f = 0; f < fieldCount; f++) {
            if (null != fieldsOfAllTypes[f]) {
                list.add(fieldsOfAllTypes[f]);
            }
        }
        return list.toArray(new UserFieldTO[list.size()]);

    }

    // *
    // * @param fieldA
    // *            Information über ein Feld für einen bestimmten Datensatz
    // * @param fieldB
    // *            Information über ein Feld für einen bestimmten Datensatz
    // * @return Ob zwei Felder dieselbe Definition (Menü, Typ, Namen) haben.
    // 
    private boolean hasEqualDefinition(UserFieldTO fieldA, UserFieldTO fieldB) {
        // Prüfen auf Identität oder gleiche Definition zweier Merkmalfelder.
        if (fieldA == fieldB) {
            return true;
        }
        // Exactly one side is null; the both-null case below is already covered by the identity
        // check above it.
        if ((null == fieldA) != (null == fieldB)) {
            return false;
        }
        if (null == fieldA && null == fieldB) {
            return true;
        }
        // The definitions count as equal only if menu key, type, name and localized name all
        // match; length and scope are not compared.
        if (fieldA.getMenuKey() != fieldB.getMenuKey()) {
            return false;
        }
        if (fieldA.getType() != fieldB.getType() || !fieldA.getName().equals(fieldB.getName()) || !fieldA.getLocalizedName().equals(fieldB.getLocalizedName())) {
            return false;
        }
        return true;
    }

    // *
    // * Ermittelt die lokalisierten Zusatzfelder einer Datenart.
    // * 
    // * @param table
    // *            Datenart bzw DB-Tabelle
    // * @param ktykey
    // *            Hauptdatensatz-Id
    // * @param typekey
    // *            optionale Id eines Subdatensatzes
    // * @return Lokalisierte Zusatzfelddaten
    // * @throws ComoException
    // 
    private UserFieldTO[] getUserFields(EnumTables table, KtyKeyObj ktykey, int typekey) throws ComoException {
        // Fügt die Masken-Userfeld-Informationen zusammen.
        ILagoField[] fields = null;
        LagoFieldResourceTypeEnum resource;
        int offset, userfieldCount;
        // An unsupported table already throws INVALID_ARGUMENT here, before the switch, because
        // both switches list the same eight tables.
        offset = getUserfieldOffSet(table);
        RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        // Each case sets the slot count and resource type used for labels and may fill fields;
        // fields stays null when the master record or type can't be found, which leads to default
        // slots below.
        switch (table) {
        case prs:
            // 5-24vf
            userfieldCount = 20;
            resource = LagoFieldResourceTypeEnum.ArticleType;
            ArticleTypeHierarchyAccessor acc = masterAccessor.getMasterDataAccessor().getArticleTypes(ktykey);
            if (null != acc) {
                // A nonzero typekey passes through chooseArticleTypeKey unchanged; 0 may be
                // replaced by a single visible type or stay 0, and then fields stays null.
                typekey = chooseArticleTypeKey(typekey, rightsChecker, acc);
                if (0 < typekey) {
                    ArticleType articleType = acc.getArticleType(new AtyKeyObj(typekey));
                    if (null != articleType) {
                        // The price table reads the article type's price fields, the art case its
                        // ordinary fields, both indexed with the offsets of their own tables.
                        fields = articleType.getPriceFields();
                    }
                }
            }
            break;
        case art:
            // 13-22vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.ArticleType;
            ArticleTypeHierarchyAccessor acc2 = masterAccessor.getMasterDataAccessor().getArticleTypes(ktykey);
            if (null != acc2) {
                typekey = chooseArticleTypeKey(typekey, rightsChecker, acc2);
                if (0 < typekey) {
                    ArticleType articleType = acc2.getArticleType(new AtyKeyObj(typekey));
                    if (null != articleType) {
                        fields = articleType.getFields();
                    }
                }
            }
            break;
        case pro:
            // 27-36vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.ElementType;
            ElementTypeHierarchyAccessor acc3 = masterAccessor.getMasterDataAccessor().getElementTypes(ktykey);
            if (null != acc3) {
                ElementRightsChecker rc = rightsChecker.createElementRightsChecker();
                EtyKeyObj[] etykeys = rc.getVisibleElementTypes();
                // A single visible element type is used outright when no typekey was given.
                if (0 == typekey && null != etykeys && 1 == etykeys.length) {
                    typekey = etykeys[0].getEtykeyi();
                } else if (0 == typekey) {
                    // Otherwise the root element types are scanned; one visible root becomes the
                    // typekey, and a second visible root resets it to 0 and stops, because the
                    // choice is then ambiguous.
                    ElementType[] list = acc3.getRootEntries();
                    if (null != list) {
                        for (int i = 0; i < list.length; i++) {
                            EtyKeyObj etykey = list[i].getElementTypeDataKey();
                            if (rc.maySee(etykey)) {
                                if (0 < typekey) {
                                    typekey = 0;
                                    break;
                                }
                                typekey = etykey.getEtykeyi();
                            }
                        }
                    }
                }
                if (0 < typekey) {
                    ElementType elementType = acc3.getElementType(new EtyKeyObj(typekey));
                    if (null != elementType) {
                        fields = elementType.getFields();
                    }
                }
            }
            break;
        case bld:
            // 17-26vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.MediaType;
            // Media types use only the single-visible-type rule, with no hierarchy scan, so with
            // several visible types and typekey 0 the slots fall back to defaults.
            BtyKeyObj[] btykeys = rightsChecker.createImageRightsChecker().getVisibleImageTypes();
            if (0 == typekey && null != btykeys && 1 == btykeys.length) {
                typekey = btykeys[0].getBtykeyi();
            }
            if (0 < typekey) {
                BtyKeyObj key = new BtyKeyObj(typekey);
                MediaType mediatype = masterAccessor.getMasterDataAccessor().getMediaTypes().get(key);
                if (null != mediatype) {
                    fields = mediatype.getFields();
                }
            }
            break;
        case kat:
            // 23-32vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.CatalogType;
            // The four catalog-based cases read fields from the master record's catalog type and
            // ignore typekey for the lookup; a nonzero typekey still picks which resource the
            // labels come from.
            CatalogType acc4 = masterAccessor.getMasterDataAccessor().getCatalogType(ktykey);
            if (null != acc4) {
                fields = acc4.getCatalogFields().getFields();
            }
            break;
        case kav:
            // 9-18vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.CatalogType;
            CatalogType acc5 = masterAccessor.getMasterDataAccessor().getCatalogType(ktykey);
            if (null != acc5) {
                fields = acc5.getCatalogVariantFields().getFields();
            }
            break;
        case dok:
            // 14-23vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.CatalogType;
            CatalogType acc6 = masterAccessor.getMasterDataAccessor().getCatalogType(ktykey);
            if (null != acc6) {
                fields = acc6.getDocumentFields().getFields();
            }
            break;
        case kvt:
            // 13-22vf
            userfieldCount = 10;
            resource = LagoFieldResourceTypeEnum.CatalogVariantType;
            CatalogType acc7 = masterAccessor.getMasterDataAccessor().getCatalogType(ktykey);
            if (null != acc7) {
                fields = acc7.getCatalogVariantTypeFields().getFields();
            }
            break;
        default:
            // unbekannt
            throw new ComoException(ErrorType.INVALID_ARGUMENT);
        }
        fieldsResourcesAccessor = masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor();
        Locale locale = masterAccessor.getLocale();
        // The result always has userfieldCount entries, with nulls allowed; combineFields relies
        // on that fixed length.
        UserFieldTO[] userfields = new UserFieldTO[userfieldCount];
        for (int i = 0; i < userfieldCount; i++) {
            // A non-null fields array must hold at least offset + userfieldCount entries. For
            // example, prs uses offset 5 and 20 slots, so slots 0 to 19 read fields[5] to
            // fields[24].
            ILagoField lagoField = (null == fields) ? null : fields[offset + i];
            UserFieldTO userField;
            // Without any field definitions, each slot becomes the same default character field
            // that getDefaultUserField builds, so both paths give identical defaults.
            if (null == fields) {
                // Standardfeldnamen
                userField = new UserFieldTO();
                userField.setType(FieldTypesEnum.FIELDTYPE_CHAR.value);
                userField.setLength(2000);
                userField.setIdx(i);
                userField.setRealDBModelIndex(offset + i);
                userField.setScope(FieldScopeEnum.SCOPE_VARIANT.value);
                userField.setRealDBModelName(table.tablename + "vf" + (i + 1) + "c");
                userField.setName(Utils.getResourceString(CommonResources.class, masterAccessor.getLocale(), "userField") + " " + (i + 1));
            } else {
                if (null != lagoField) {
                    userField = userFieldTools.getUserField(lagoField, i, offset + i, null);
                } else {
                    // Definitions exist but this slot has none, so the slot stays null and
                    // combineFields treats it as undefined.
                    userField = null;
                }
            }
            if (null != userField) {
                // Labels come from the master record's resource when typekey is still 0 after
                // resolution, otherwise from the chosen type's resource; ktykey must be non-null
                // at this point.
                if (0 == typekey) {
                    // Kein Typ bestimmt: Ressourcentext des Hauptdatensatzes.
                    userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(resource, ktykey.getKtykeyi(), userField.getRealDBModelName(), locale));
                } else {
                    // Ressourcentext des bestimmten Typs.
                    userField.setLocalizedName(fieldsResourcesAccessor.getResourceText(resource, typekey, userField.getRealDBModelName(), locale));
                }
                userfields[i] = userField;
            }
        }
        return userfields;
    }

    /**
     * Picks the article type whose fields apply when the caller gave typekey 0, and returns any
     * nonzero typekey unchanged.
     */
    private int chooseArticleTypeKey(int typekey, RightsChecker rightsChecker, ArticleTypeHierarchyAccessor acc) {
        ArticleRightsChecker rc = rightsChecker.createArticleRightsChecker();
        AtyKeyObj[] atykeys = rc.getVisibleArticleTypes(false);
        // Exactly one visible article type decides the key directly.
        if (0 == typekey && null != atykeys && 1 == atykeys.length) {
            typekey = atykeys[0].getAtykeyi();
        } else if (0 == typekey) {
            // Among the roots, a visible root with children ends the scan with 0, and a second
            // visible root resets the key to 0. Only a single visible childless root found first,
            // with no later visible root, becomes the result.
            ArticleType[] list = acc.getRootEntries();
            if (null != list) {
                for (int i = 0; i < list.length; i++) {
                    AtyKeyObj atykey = list[i].getArticleTypeDataKey();
                    if (rc.maySee(atykey)) {
                        if (0 < typekey) {
                            typekey = 0;
                            break;
                        }
                        List<ArticleType> list2 = acc.getArticleTypeAllChildren(atykey);
                        if (null != list2 && 0 != list2.size()) {
                            break;
                        }
                        typekey = atykey.getAtykeyi();
                    }
                }
            }
        }
        return typekey;
    }

    // * 
    // * Liefert zu einem Tabellennamen (EnumTables) den Offset der zu dieser
    // * Dateneinheit gehörenden Zusatzfelder.
    // * 
    // * @param table
    // *            Datenart
    // * @return Zusatzfelderoffset der Datenart.
    // * @throws ComoException
    // 
    private static int getUserfieldOffSet(EnumTables table) throws ComoException {
        // Each table's offset is the model index of its first user-field slot. Together with the
        // slot counts in getUserFields this gives the ranges noted there, for example art 13 plus
        // 10 slots giving 13 to 22.
        switch (table) {
        case bld:
            return 17;
        case prs:
            return 5;
        case art:
            return 13;
        case pro:
            return 27;
        case dok:
            return 14;
        case kat:
            return 23;
        case kav:
            return 9;
        case kvt:
            return 13;
        default:
            throw new ComoException(ErrorType.INVALID_ARGUMENT);
        }
    }

    // *
    // * @param table
    // *            Datenart bzw DB-Tabelle
    // * @param userFieldIndex
    // *            Zusatzfeldindex der Dateneinheit
    // * @return Ein aus Namen und Eigenschaften, bereites Merkmalfeld.
    // * @throws ComoException
    // 
    private UserFieldTO getDefaultUserField(EnumTables table, int userFieldIndex) throws ComoException {
        // Builds a character field of length 2000 with variant scope for a slot. For example, art
        // slot 0 gets model index 13, DB name tablename + "vf1c" and the localized "userField"
        // resource text followed by " 1".
        int offset = getUserfieldOffSet(table);
        UserFieldTO userField = new UserFieldTO();
        userField.setType(FieldTypesEnum.FIELDTYPE_CHAR.value);
        userField.setLength(2000);
        userField.setIdx(userFieldIndex);
        userField.setRealDBModelIndex(offset + userFieldIndex);
        userField.setScope(FieldScopeEnum.SCOPE_VARIANT.value);
        userField.setRealDBModelName(table.tablename + "vf" + (userFieldIndex + 1) + "c");
        userField.setName(Utils.getResourceString(CommonResources.class, masterAccessor.getLocale(), "userField") + " " + (userFieldIndex + 1));
        return userField;
    }
}
