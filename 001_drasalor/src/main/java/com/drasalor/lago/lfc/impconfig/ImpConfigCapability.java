/*
 * Answers, from fixed static tables, which import categories are supported, which operations each
 * allows and how each named field of a category may be used. Every public query first finds the
 * category's ICTable by a linear scan of tables. Field queries then strip the table's name from
 * the front of the field name and look for an exact match in that table's ICField list. For the
 * document and element categories, a name with no match there is also looked up in the workflow
 * list, after a leading wob is removed. Unknown categories and fields yield false or null, and no
 * method changes any table.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.lago.model.enums.UnkCategoryEnum;

public class ImpConfigCapability {

    /**
     * Capabilities of one importable field. The constructor arguments run name, row index, then
     * the update, key and reverse flags. The row index is -1 for the upper-case names such as
     * ATTRIB and DELETE, and zero or above for the lower-case ones.
     */
    static class ICField {
        String name;
        int rowIdx;
        boolean isUpdate;
        boolean isKey;
        boolean isReverse;

        ICField(String nameParam, int rowIdxParam, boolean isUpdateParam, boolean isKeyParam,
                boolean isReverseParam) {
            name = nameParam;
            rowIdx = rowIdxParam;
            isUpdate = isUpdateParam;
            isKey = isKeyParam;
            isReverse = isReverseParam;
        }

        @Override
        public String toString() {
            return "ICField [name=" + name + ", rowIdx=" + rowIdx + ", isUpdate=" + isUpdate
                    + ", isKey=" + isKey + ", isReverse=" + isReverse + "]";
        }

    }

    /**
     * Import capabilities of one category. It holds five operation flags, each returned by the
     * matching may query, the short name that getField removes from the front of field names, and
     * the fields that category accepts.
     */
    static class ICTable {
        UnkCategoryEnum category;
        boolean mayInsert;
        boolean mayDelete;
        boolean mayLogicalDelete;
        boolean mayKeyUpdate;
        boolean maySkipEmptyKey;
        String name;
        ICField fields[];

        ICTable(UnkCategoryEnum categoryParam, boolean mayInsertParam, boolean mayDeleteParam,
                boolean mayLogicalDeleteParam, boolean mayKeyUpdateParam, boolean maySkipEmptyKeyParam,
                String nameParam, ICField fieldsParam[]) {
            category = categoryParam;
            mayInsert = mayInsertParam;
            mayDelete = mayDeleteParam;
            mayLogicalDelete = mayLogicalDeleteParam;
            mayKeyUpdate = mayKeyUpdateParam;
            maySkipEmptyKey = maySkipEmptyKeyParam;
            name = nameParam;
            fields = fieldsParam;
        }
    }

    /**
     * Fields of the art table. Lookup is a linear scan for the first exact name match after the
     * prefix is removed, so order matters only if a name were repeated. Every entry except DELETE
     * and polc is updatable. polc is a key and reverse field that cannot be updated.
     */
    private static final ICField[] artFields = {
            new ICField("atykeyi", 4, true, false, false), //ABWEICHENDER ARTIKELTYP

            new ICField("bezc", 7, true, true, true), //ARTIKELBEZEICHNUNG
            new ICField("infc", 8, true, true, true), //ARTIKELINFO
            new ICField("anrc", 9, true, true, true), //ARTIKELNUMMER
            new ICField("bnrc", 10, true, true, true), //ARTIKELNUMMER
            new ICField("depkeyi", 5, true, false, true), //DEPOT
            new ICField("vf1c", 13, true, true, true), //FREITEXT1
            new ICField("vf2c", 14, true, true, true), //FREITEXT2
            new ICField("vf3c", 15, true, true, true), //FREITEXT3
            new ICField("vf4c", 16, true, true, true), //FREITEXT4
            new ICField("vf5c", 17, true, true, true), //FREITEXT5
            new ICField("vf6c", 18, true, true, true), //FREITEXT6
            new ICField("vf7c", 19, true, true, true), //FREITEXT7
            new ICField("vf8c", 20, true, true, true), //FREITEXT8
            new ICField("vf9c", 21, true, true, true), //FREITEXT9
            new ICField("vf10c", 22, true, true, true), //FREITEXT10
            new ICField("dels", 24, true, false, false), //LOESCHTAG
            new ICField("vfrd", 25, true, false, false), //VERFUEGBAR VON
            new ICField("vtod", 26, true, false, false), //VERFUEGBAR BIS
            new ICField("inac", 29, true, true, false), //INAKTIV
            new ICField("ATTRIB", -1, true, false, false), //Attribute
            new ICField("LINK", -1, true, false, false), //Verbindungen
            new ICField("DELETE", -1, false, false, false), //Loeschen
            new ICField("polc", 30, false, true, true), //PROJEKTNUMMER
    };

    /**
     * Fields of the prs table. Its first entry, nums, is a key field that cannot be updated, and
     * entries vf1c to vf20c follow the prsc entry.
     */
    private static final ICField[] prsFields = {
            new ICField("nums", 2, false, true, false), //NUMMER
            new ICField("prsc", 4, true, false, true), //PREISE
            new ICField("vf1c", 5, true, true, true), //FREITEXT1
            new ICField("vf2c", 6, true, true, true), //FREITEXT2
            new ICField("vf3c", 7, true, true, true), //FREITEXT3
            new ICField("vf4c", 8, true, true, true), //FREITEXT4
            new ICField("vf5c", 9, true, true, true), //FREITEXT5
            new ICField("vf6c", 10, true, true, true), //FREITEXT6
            new ICField("vf7c", 11, true, true, true), //FREITEXT7
            new ICField("vf8c", 12, true, true, true), //FREITEXT8
            new ICField("vf9c", 13, true, true, true), //FREITEXT9
            new ICField("vf10c", 14, true, true, true), //FREITEXT10
            new ICField("vf11c", 15, true, true, true), //FREITEXT11
            new ICField("vf12c", 16, true, true, true), //FREITEXT12
            new ICField("vf13c", 17, true, true, true), //FREITEXT13
            new ICField("vf14c", 18, true, true, true), //FREITEXT14
            new ICField("vf15c", 19, true, true, true), //FREITEXT15
            new ICField("vf16c", 20, true, true, true), //FREITEXT16
            new ICField("vf17c", 21, true, true, true), //FREITEXT17
            new ICField("vf18c", 22, true, true, true), //FREITEXT18
            new ICField("vf19c", 23, true, true, true), //FREITEXT19
            new ICField("vf20c", 24, true, true, true), //FREITEXT20
            new ICField("inac", 27, true, true, false), //INAKTIV
            new ICField("ATTRIB", -1, true, false, false), //Attribute
            new ICField("DELETE", -1, false, false, false), //Loeschen
    };

    /**
     * Fields of the pro table, used for the element category. keyi and kavkeyi sit at rows 0 and 1
     * as key and reverse fields that cannot be updated. etykeyi, VGB, LAYOUT and DELETE have all
     * three flags false.
     */
    private static final ICField[] proFields = {
            new ICField("etykeyi", 3, false, false, false), //ELEMENTTYPNUMMER
            new ICField("keyi", 0, false, true, true), //NUMMER_IMG
            new ICField("kavkeyi", 1, false, true, true), //NUMMER_KAV
            new ICField("bezc", 11, true, true, true), //BEZEICHNUNG
            new ICField("infc", 13, true, true, true), //INFO
            new ICField("snei", 15, true, true, true), //INHALTNUMMER
            new ICField("snli", 16, true, true, true), //INHALTZEILE
            new ICField("nums", 20, true, false, true), //NUMMER
            new ICField("ptys", 19, true, false, true), //PRODUKTTYP
            new ICField("strkeyi", 10, true, false, true), //STRUKTUR
            new ICField("VGB", -1, false, false, false), //Vorgabe
            new ICField("rafkeyi", 5, true, false, true), //RASTER
            new ICField("rfns", 37, true, true, true), //RASTERAUSSCHNITT
            new ICField("satf", 17, true, false, true), //SATZART
            new ICField("artkeyi", 6, true, false, false), //ARTIKELNUMMER
            new ICField("vf1c", 27, true, true, true), //FREITEXT1
            new ICField("vf2c", 28, true, true, true), //FREITEXT2
            new ICField("vf3c", 29, true, true, true), //FREITEXT3
            new ICField("vf4c", 30, true, true, true), //FREITEXT4
            new ICField("vf5c", 31, true, true, true), //FREITEXT5
            new ICField("vf6c", 32, true, true, true), //FREITEXT6
            new ICField("vf7c", 33, true, true, true), //FREITEXT7
            new ICField("vf8c", 34, true, true, true), //FREITEXT8
            new ICField("vf9c", 35, true, true, true), //FREITEXT9
            new ICField("vf10c", 36, true, true, true), //FREITEXT10
            new ICField("vfrd", 49, true, false, false), //VERFUEGBAR VON
            new ICField("vtod", 50, true, false, false), //VERFUEGBAR BIS
            new ICField("refs", 55, true, false, false), //REFERENZSTATUS
            new ICField("poxi", 25, true, false, true), //X-POS IM RASTER
            new ICField("poyi", 26, true, false, true), //Y-POS IM RASTER
            new ICField("widi", 22, true, false, true), //LAENGE X IM RASTER
            new ICField("heii", 24, true, false, true), //LAENGE Y IMRASTER
            new ICField("inac", 60, true, true, false), //INAKTIV
            new ICField("ATTRIB", -1, true, false, false), //Attribute
            new ICField("LAYOUT", -1, false, false, false), //Layout
            new ICField("DELETE", -1, false, false, false), //Loeschen
            new ICField("polc", 61, false, true, true), //PROJEKTNUMMER
    };

    /**
     * Fields of the aez table. tmtc is the only entry with the key or reverse flag set.
     */
    private static final ICField[] aezFields = {
            new ICField("nums", 4, true, false, false), //NUMMER
            new ICField("bprc", 5, true, false, false), //BEGINNPOS
            new ICField("bpoc", 6, true, false, false), //BEGINN
            new ICField("tmtc", 9, true, true, true), //TATBESTAND
            new ICField("DELETE", -1, false, false, false), //Loeschen
    };

    /**
     * Fields of the kom table. GLOBAL, IMGKEY and EXTPROP are key fields even though they have no
     * row index, and no entry sets the reverse flag.
     */
    private static final ICField[] komFields = {
            new ICField("bezc", 9, true, true, false), //BEZEICHNUNG
            new ICField("typs", 8, false, true, false), //TYP
            new ICField("kypkeyi", 3, true, true, false), //KOMPONENTEN
            new ICField("rakkeyi", 4, true, true, false), //RASTERKACHEL
            new ICField("VGB", -1, false, false, false), //Vorgabe
            new ICField("GLOBAL", -1, false, true, false),
            new ICField("FRAME", -1, false, false, false),
            new ICField("IMGKEY", -1, false, true, false),
            new ICField("EXTPROP", -1, false, true, false),
            new ICField("TEXTUPD", -1, false, false, false),
            new ICField("DELETE", -1, false, false, false), //Loeschen
    };

    /**
     * Fields of the dok table. It has no DELETE entry, and its ICTable also disallows delete.
     * getField retries names missing here against wobFields.
     */
    private static final ICField[] dokFields = {
            new ICField("snei", 7, true, true, false), //INHALTNUMMER
            new ICField("snli", 8, true, true, false), //INHALTZEILE
            new ICField("vgbkeyi", 3, false, false, true), //VORGABENUMMER
            new ICField("strkeyi", 5, true, false, true), //STRUKTUR
            new ICField("infc", 24, true, true, true), //INFO
            new ICField("ownc", 28, true, false, false), //BESITZER_NMNR
            new ICField("RASTER", -1, false, false, false), //Raster
            new ICField("PAGINA", -1, true, false, false), //Seitenformat
            new ICField("PAVBEZ", -1, false, false, false), //Seitenvorlage
            new ICField("vf1c", 14, true, true, true), //FREITEXT1
            new ICField("vf2c", 15, true, true, true), //FREITEXT2
            new ICField("vf3c", 16, true, true, true), //FREITEXT3
            new ICField("vf4c", 17, true, true, true), //FREITEXT4
            new ICField("vf5c", 18, true, true, true), //FREITEXT5
            new ICField("vf6c", 19, true, true, true), //FREITEXT6
            new ICField("vf7c", 20, true, true, true), //FREITEXT7
            new ICField("vf8c", 21, true, true, true), //FREITEXT8
            new ICField("vf9c", 22, true, true, true), //FREITEXT9
            new ICField("vf10c", 23, true, true, true), //FREITEXT10
    };

    /**
     * Workflow fields. No ICTable refers to this array. getTableFields returns it for
     * UNKKTG_WORKFLOW, and getWobField searches it for document and element lookups and for
     * isWorkflowField.
     */
    private static final ICField[] wobFields = {
            new ICField("abpkeyi", 1, false, false, false), //ANLASSPROZESSNUMMER
            new ICField("zplkeyi", 3, true, false, false), //ZAHLUNGSPLAN
            new ICField("stakeys", 2, true, false, false), //ZUSTAND_KEY
            new ICField("ASSIGN", -1, true, false, false), //Zuweisung
            new ICField("dstd", 8, true, false, false), //DAVID STATUS
    };

    /**
     * Fields of the kav table. No entry sets the reverse flag.
     */
    private static final ICField[] kavFields = {
            new ICField("bezc", 6, true, true, false), //BEZEICHNUNG
            new ICField("spes", 7, true, false, false), //SPRACHE
            new ICField("bprc", 19, true, false, false), //BEGINNPOS
            new ICField("bpoc", 20, true, false, false), //BEGINN
            new ICField("vf1c", 9, true, true, false), //FREITEXT1
            new ICField("vf2c", 10, true, true, false), //FREITEXT2
            new ICField("vf3c", 11, true, true, false), //FREITEXT3
            new ICField("vf4c", 12, true, true, false), //FREITEXT4
            new ICField("vf5c", 13, true, true, false), //FREITEXT5
            new ICField("vf6c", 14, true, true, false), //FREITEXT6
            new ICField("vf7c", 15, true, true, false), //FREITEXT7
            new ICField("vf8c", 16, true, true, false), //FREITEXT8
            new ICField("vf9c", 17, true, true, false), //FREITEXT9
            new ICField("vf10c", 18, true, true, false), //FREITEXT10
            new ICField("DELETE", -1, false, false, false), //Loeschen
    };

    /**
     * Fields of the kkz table. kvtkeyi is its only key field and cannot be updated.
     */
    private static final ICField[] kkzFields = {
            new ICField("kvtkeyi", 1, false, true, false),
            new ICField("nums", 2, true, false, false), //NUMMER
            new ICField("DELETE", -1, false, false, false), //Loeschen
    };

    /**
     * Fields of the kvt table, whose ICTable allows insert but not delete. COPY is updatable but
     * has no row index.
     */
    private static final ICField[] kvtFields = {
            new ICField("bezc", 4, true, true, false), //BEZEICHNUNG
            new ICField("cltkeyi", 2, false, false, false), //KUNDE
            new ICField("lankeyi", 3, false, false, false), //LAND
            new ICField("srtc", 10, true, true, false), //SORTIERUNG
            new ICField("locc", 11, true, true, false), //LOCATION
            new ICField("inac", 12, true, true, false), //INAKTIV
            new ICField("vf1c", 13, true, true, false), //FREITEXT1
            new ICField("vf2c", 14, true, true, false), //FREITEXT2
            new ICField("vf3c", 15, true, true, false), //FREITEXT3
            new ICField("vf4c", 16, true, true, false), //FREITEXT4
            new ICField("vf5c", 17, true, true, false), //FREITEXT5
            new ICField("vf6c", 18, true, true, false), //FREITEXT6
            new ICField("vf7c", 19, true, true, false), //FREITEXT7
            new ICField("vf8c", 20, true, true, false), //FREITEXT8
            new ICField("vf9c", 21, true, true, false), //FREITEXT9
            new ICField("vf10c", 22, true, true, false), //FREITEXT10
            new ICField("COPY", -1, true, false, false), //Kopieren
    };

    /**
     * Fields of the kat table. saikeyi, cltkeyi and kavkeyi have all three flags false, and inac
     * is a key that cannot be updated.
     */
    private static final ICField[] katFields = {
            new ICField("bezc", 8, true, true, false), //BEZEICHNUNG
            new ICField("inac", 22, false, true, false), //INAKTIV
            new ICField("saikeyi", 2, false, false, false), //SAISONNUMMER
            new ICField("cltkeyi", 7, false, false, false), //KUNDE
            new ICField("kavkeyi", 4, false, false, false), //KATALOGVARIANTE
            new ICField("pf1c", 23, true, true, false), //PROJEKTFEINTEILUNG1
            new ICField("pf2c", 24, true, true, false), //PROJEKTFEINTEILUNG2
            new ICField("pf3c", 25, true, true, false), //PROJEKTFEINTEILUNG3
            new ICField("pf4c", 26, true, true, false), //PROJEKTFEINTEILUNG4
            new ICField("pf5c", 27, true, true, false), //PROJEKTFEINTEILUNG5
            new ICField("pf6c", 28, true, true, false), //PROJEKTFEINTEILUNG6
            new ICField("pf7c", 29, true, true, false), //PROJEKTFEINTEILUNG7
            new ICField("pf8c", 30, true, true, false), //PROJEKTFEINTEILUNG8
            new ICField("pf9c", 31, true, true, false), //PROJEKTFEINTEILUNG9
            new ICField("pf10c", 32, true, true, false), //PROJEKTFEINTEILUNG10
            new ICField("vfrd", 33, true, false, false), //VERFUEGBAR VON
            new ICField("vtod", 35, true, false, false), //VERFUEGBAR BIS
            new ICField("spes", 12, true, false, false), //SPRACHE
            new ICField("COPY", -1, true, false, false), //Kopieren
            new ICField("ATTRIB", -1, true, false, false), //Attribute
    };

    /**
     * Fields of the sho table. SHODESC is the only upper-case entry here with any flag set.
     */
    private static final ICField[] shoFields = {
            new ICField("bezc", 6, true, true, true), //BEZEICHNUNG
            new ICField("shokeyi", 2, false, true, false), //SHOP
            new ICField("inac", 27, true, true, false), //INAKTIV
            new ICField("numi", 7, true, false, true), //MAXIMALE ANZAHL CONFIG
            new ICField("gfgs", 8, false, false, false), //GEMEINSAME CONFIG
            new ICField("defc", 10, true, false, true), //STANDARD CONFIG
            new ICField("vfrd", 14, true, false, true), //VERFUEGBAR VON
            new ICField("vtod", 15, true, false, true), //VERFUEGBAR BIS
            new ICField("rfgs", 16, true, false, true), //FREIGABEN
            new ICField("vf1c", 17, true, true, true), //FREITEXT1
            new ICField("vf2c", 18, true, true, true), //FREITEXT2
            new ICField("vf3c", 19, true, true, true), //FREITEXT3
            new ICField("vf4c", 20, true, true, true), //FREITEXT4
            new ICField("vf5c", 21, true, true, true), //FREITEXT5
            new ICField("vf6c", 22, true, true, true), //FREITEXT6
            new ICField("vf7c", 23, true, true, true), //FREITEXT7
            new ICField("vf8c", 24, true, true, true), //FREITEXT8
            new ICField("vf9c", 25, true, true, true), //FREITEXT9
            new ICField("vf10c", 26, true, true, true), //FREITEXT10
            new ICField("DELETE", -1, false, false, false), //Loeschen
            new ICField("SHODESC", -1, true, false, true), //Beschreibungszeile
    };

    /**
     * Fields of the fty table. It has only two upper-case entries, both with no row index and all
     * flags false.
     */
    private static final ICField[] ftyFields = {
            new ICField("SOURCEPROPTYPE", -1, false, false, false), //FeldLayout Merkmalklasse (Laenderkonv. Quelle)
            new ICField("TARGETPROPTYPE", -1, false, false, false), //FeldLayout Merkmalklasse (Laenderkonv. Ziel)
    };

    /**
     * One entry per category, read by getTable, which returns the first match. The constructor
     * arguments run category, mayInsert, mayDelete, mayLogicalDelete, mayKeyUpdate,
     * maySkipEmptyKey, table name and fields. Only art and pro allow logical delete, only pro
     * allows key update, and only art, prs and pro set maySkipEmptyKey. UNKKTG_WORKFLOW has no
     * entry here, so each may query returns false for it.
     */
    private static final ICTable[] tables = {
            new ICTable(UnkCategoryEnum.UNKKTG_ARTICLE, true, true, true, false, true, "art",
                    artFields),
            new ICTable(UnkCategoryEnum.UNKKTG_PRICE, true, true, false, false, true, "prs",
                    prsFields),
            new ICTable(UnkCategoryEnum.UNKKTG_ELEMENT, true, true, true, true, true, "pro", proFields),
            new ICTable(UnkCategoryEnum.UNKKTG_COMPONENT, true, true, false, false, false, "kom",
                    komFields),
            new ICTable(UnkCategoryEnum.UNKKTG_ARTASSIGN, true, true, false, false, false, "aez",
                    aezFields),
            new ICTable(UnkCategoryEnum.UNKKTG_DOCUMENT, true, false, false, false, false, "dok",
                    dokFields),
            new ICTable(UnkCategoryEnum.UNKKTG_CATALOG, true, false, false, false, false, "kat",
                    katFields),
            new ICTable(UnkCategoryEnum.UNKKTG_CATVARIANT, true, true, false, false, false, "kav",
                    kavFields),
            new ICTable(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, true, true, false, false, false, "kkz",
                    kkzFields),
            new ICTable(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, true, false, false, false, false, "kvt",
                    kvtFields),
            new ICTable(UnkCategoryEnum.UNKKTG_SHOP, true, true, false, false, false, "sho", shoFields),
            new ICTable(UnkCategoryEnum.UNKKTG_PROPERTY_TYPE, true, true, false, false, false, "fty",
                    ftyFields),
    };

    /**
     * Linear scan by identity. It returns null for a category with no entry, including
     * UNKKTG_WORKFLOW and null, so each caller checks the result for null before use.
     */
    private static ICTable getTable(UnkCategoryEnum category) {
        for (int idx = 0; idx < tables.length; idx++) {
            if (tables[idx].category == category)
                return tables[idx];
        }
        return null;
    }

    /**
     * Workflow is handled before getTable because it has no ICTable. The static array itself is
     * returned, so a change to one of its ICField objects is seen by every later query. Returns
     * null for a category that is neither workflow nor in tables.
     */
    static ICField[] getTableFields(UnkCategoryEnum category) {
        if (category == UnkCategoryEnum.UNKKTG_WORKFLOW) {
            return wobFields;
        } else {
            ICTable table = getTable(category);
            if (table != null)
                return table.fields;
        }
        return null;
    }

    /**
     * Accepts both forms of a workflow name: wobzplkeyi is cut to zplkeyi, and zplkeyi matches
     * unchanged. Matching is exact and case-sensitive, and a null name throws NullPointerException
     * from startsWith.
     */
    private static ICField getWobField(String name) {
        String eName = name;
        if (eName.startsWith("wob")) {
            eName = name.substring(3);
        }
        for (int idx = 0; idx < wobFields.length; idx++) {
            if (wobFields[idx].name.equals(eName)) {
                return wobFields[idx];
            }
        }
        return null;
    }

    /**
     * Resolves a field in two steps. The table name is removed from the front only when present,
     * so for the article category both artbezc and bezc reach the bezc entry. If the table has no
     * match and the category is document or element, the already-cut name goes to getWobField. For
     * example, dokwobzplkeyi becomes wobzplkeyi and then zplkeyi. Other categories without a
     * match, and categories with no table, give null.
     */
    private static ICField getField(UnkCategoryEnum category, String name) {
        ICTable table = getTable(category);
        if (table != null) {
            String eName = name;
            if (eName.startsWith(table.name)) {
                eName = name.substring(table.name.length());
            }
            for (int idx = 0; idx < table.fields.length; idx++) {
                if (table.fields[idx].name.equals(eName)) {
                    return table.fields[idx];
                }
            }
            if (category == UnkCategoryEnum.UNKKTG_DOCUMENT || category == UnkCategoryEnum.UNKKTG_ELEMENT) {
                return getWobField(eName);
            }
        }
        return null;
    }

    /**
     * True exactly when the category has an ICTable. UNKKTG_WORKFLOW is therefore not importable
     * here, even though getTableFields returns fields for it.
     */
    public static boolean mayImport(UnkCategoryEnum category) {
        return getTable(category) != null;
    }

    /**
     * This and the four flag queries below share one pattern: they return the table's flag, or
     * false when the category has no table.
     */
    public static boolean mayInsert(UnkCategoryEnum category) {
        ICTable table = getTable(category);
        if (table != null) {
            return table.mayInsert;
        }
        return false;
    }

    public static boolean mayDelete(UnkCategoryEnum category) {
        ICTable table = getTable(category);
        if (table != null) {
            return table.mayDelete;
        }
        return false;
    }

    public static boolean mayLogicalDelete(UnkCategoryEnum category) {
        ICTable table = getTable(category);
        if (table != null) {
            return table.mayLogicalDelete;
        }
        return false;
    }

    /**
     * Only the element table sets this flag.
     */
    public static boolean mayKeyUpdate(UnkCategoryEnum category) {
        ICTable table = getTable(category);
        if (table != null) {
            return table.mayKeyUpdate;
        }
        return false;
    }

    /**
     * True only for the article, price and element tables.
     */
    public static boolean maySkipEmptyKey(UnkCategoryEnum category) {
        ICTable table = getTable(category);
        if (table != null) {
            return table.maySkipEmptyKey;
        }
        return false;
    }

    /**
     * Goes through getField, so workflow names also count as importable for the document and
     * element categories.
     */
    public static boolean mayFieldImport(UnkCategoryEnum category, String name) {
        return getField(category, name) != null;
    }

    /**
     * Returns false both for an unknown field and for a known field that is not updatable. Call
     * mayFieldImport to tell these cases apart.
     */
    public static boolean isFieldUpdate(UnkCategoryEnum category, String name) {
        ICField field = getField(category, name);
        if (field != null) {
            return field.isUpdate;
        }
        return false;
    }

    /**
     * Uses the same lookup as isFieldUpdate but reads the key flag. A workflow field reached
     * through the fallback is never a key, because every wobFields entry has the key flag false.
     */
    public static boolean isFieldKey(UnkCategoryEnum category, String name) {
        ICField field = getField(category, name);
        if (field != null) {
            return field.isKey;
        }
        return false;
    }

    /**
     * Reads the reverse flag the same way. No wobFields entry has this flag set.
     */
    public static boolean isFieldReverse(UnkCategoryEnum category, String name) {
        ICField field = getField(category, name);
        if (field != null) {
            return field.isReverse;
        }
        return false;
    }

    /**
     * Checks only the workflow list and, unlike getField, does not remove the table name first.
     * For the document category, wobzplkeyi and zplkeyi give true, while dokwobzplkeyi gives
     * false. Every other category gives false.
     */
    public static boolean isWorkflowField(UnkCategoryEnum category, String name) {
        if (category == UnkCategoryEnum.UNKKTG_DOCUMENT || category == UnkCategoryEnum.UNKKTG_ELEMENT) {
            if (getWobField(name) != null) {
                return true;
            }
        }
        return false;
    }

}
