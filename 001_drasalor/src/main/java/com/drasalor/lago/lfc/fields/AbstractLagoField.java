/*
 * Represents one field definition built from one of four sources: explicit values, an FdfData
 * record, an FtyData record or a PtyData record. Each constructor fills the base field attributes
 * and then its own set of catalog, object and key values, DB column name, parse expression and
 * scope, all fixed after construction. getCompiledScript turns the parse expression into a script
 * on first use and keeps it. The three to...Definition methods copy the values back into a new
 * record of the matching type.
 */
package com.drasalor.lago.lfc.fields;

import com.drasalor.common.tools.fields.AbstractField;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptCompiler;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class AbstractLagoField extends AbstractField implements ILagoField {

    /**
     * Key des Merkmalkatalogs.
     */
    private final int catalogTypeKey;

    /**
     * Key auf Merkmal bzw. Attachment bzw. Artikel.
     */
    private final int objectKey;

    /**
     * Type des Feldes (ART oder MASTER_PROPTYPE oder MASTER_ATTACHMENT oder
     * MASTER_ITEM).
     */
    private final FieldMasterTypeEnum objectType;

    /**
     * Key des Merkmals (FTYKEYI bzw. PTYKEYI), sonst 0.
     */
    private final int key;

    /**
     * Feldname in der DB-View.
     */
    private final String dbFieldName;

    /**
     * Parseausdruck.
     */
    private final String parseExp;

    /**
     * Bereich des Merkmals
     */
    private final FieldScopeEnum scope;

    /**
     * Cache for getCompiledScript; stays null until the first call. Since dbFieldName and parseExp
     * are final, one compilation serves every later call.
     */
    private CompiledScript compiledScript = null;

    /**
     * Generischer Konstruktor.
     */
    public AbstractLagoField(String name, FieldTypesEnum type, int menuKey, int defaultMenuItemKey, int flags,
            short length, String pattern, String dbFieldName, String parseExp, FieldScopeEnum scope) {
        super(name, type, menuKey, defaultMenuItemKey, flags, length, pattern);

        // ! Diese Daten spielen bei einem Generischen Konstruktor keine Rolle.
        this.catalogTypeKey = 0;
        this.objectKey = 0;
        // objectType is left null for fields built this way, so callers of getObjectType must
        // allow for null.
        this.objectType = null;
        this.key = 0;

        // ! Diese Daten spielen bei einem generischen Konstruktor eine Rolle.
        this.dbFieldName = dbFieldName;
        this.parseExp = parseExp;
        this.scope = scope;
    }

    public AbstractLagoField(FdfData fdfData, int catalogTypeKey) {
        // The default menu item key is always 0 here. catalogTypeKey comes from the parameter, not
        // from the FDF record.
        super(fdfData.getFdfbezc(),
                FieldTypesEnum.getEnum(fdfData.getFdftyps()),
                fdfData.getFdfmnukeys(), 0, fdfData.getFdfflgi(),
                fdfData.getFdflens(), fdfData.getFdfpatc());

        this.catalogTypeKey = catalogTypeKey;

        // ! Diese Daten spielen bei einem FDF-Konstruktor eine Rolle.
        this.objectKey = fdfData.getFdfobjkeyi();
        this.objectType = FieldMasterTypeEnum.getEnum(fdfData.getFdfmtys());
        // Only the FTY and PTY constructors set key. A field built from an FdfData record
        // therefore writes 0 as FTYKEYI or PTYKEYI if it is converted by
        // toArtPropertyFieldDefinition or toGenericPropertyFieldDefinition.
        this.key = 0;
        this.dbFieldName = fdfData.getFdffldc();
        this.parseExp = fdfData.getFdfppdc();
        this.scope = FieldScopeEnum.getEnum(fdfData.getFdfscos());
    }

    /**
     * aflField selects the DB column name through AflData.getAflFieldName. Both objectKey and key
     * take the FTYKEYI value.
     */
    public AbstractLagoField(FtyData ftyData, int aflField) {
        super(ftyData.getFtybezc(),
                FieldTypesEnum.getEnum(ftyData.getFtytyps()),
                ftyData.getFtymnukeys(), 0, ftyData.getFtyflgi(),
                ftyData.getFtylens(), ftyData.getFtypatc());

        // ! Diese Daten spielen bei einem FTY-Konstruktor eine Rolle.
        this.catalogTypeKey = ftyData.getFtyktykeyi();
        this.objectKey = ftyData.getFtykeyi();
        this.objectType = FieldMasterTypeEnum.MASTER_PROPTYPE;
        this.key = ftyData.getFtykeyi();
        this.dbFieldName = AflData.getAflFieldName(aflField);
        this.parseExp = ftyData.getFtyppdc();
        this.scope = FieldScopeEnum.getEnum(ftyData.getFtyscos());
    }

    public AbstractLagoField(PtyData ptyData) {
        super(ptyData.getPtybezc(),
                FieldTypesEnum.getEnum(ptyData.getPtytyps()),
                ptyData.getPtymnukeys(), 0, ptyData.getPtyflgi(),
                ptyData.getPtylens(), "");

        // ! Diese Daten spielen bei einem PTY-Konstruktor eine Rolle.
        this.catalogTypeKey = ptyData.getPtyktykeyi();
        this.objectKey = ptyData.getPtykeyi();
        this.objectType = FieldMasterTypeEnum.MASTER_PROPTYPE;
        this.key = ptyData.getPtykeyi();
        // Every PTY-based field maps to the same column, PflData.getPflFieldName(5). Its pattern
        // is always the empty string passed to super above.
        this.dbFieldName = PflData.getPflFieldName(5);
        this.parseExp = ptyData.getPtyppdc();
        this.scope = FieldScopeEnum.getEnum(ptyData.getPtyscos());
    }

    public int getCatalogTypeKey() {
        return catalogTypeKey;
    }

    public int getObjectKey() {
        return objectKey;
    }

    public FieldMasterTypeEnum getObjectType() {
        return objectType;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public String getDBFieldName() {
        return dbFieldName;
    }

    @Override
    public String getParseExp() {
        return parseExp;
    }

    @Override
    public CompiledScript getCompiledScript() {
        // The script is compiled from the DB field name, the parse expression, the field type and
        // this field's toString text. If the compiler yields null, compiledScript stays null and
        // the next call compiles again.
        if (null == compiledScript) {
            ScriptCompiler compiler = new ScriptCompiler();
            compiler.compile(this.dbFieldName, getParseExp(), this.getType(),
                    this.toString());
            compiledScript = compiler.getCompiledScript();
        }
        return compiledScript;
    }

    @Override
    public FieldScopeEnum getScope() {
        return scope;
    }

    /**
     * catalogTypeKey, objectKey and objectType are not written to the record. menuKey is narrowed
     * to short, so values outside the short range wrap. scope.value needs a non-null scope,
     * otherwise a NullPointerException is thrown.
     */
    public FdfData toFieldDefinition() {
        FdfData fdfData = null;

        fdfData = new FdfData();
        fdfData.setFdfbezc(this.name);
        fdfData.setFdftyps(this.type.value);
        fdfData.setFdfmnukeys((short) this.menuKey);
        fdfData.setFdfflgi(this.flags);
        fdfData.setFdflens(this.length);
        fdfData.setFdfpatc(this.pattern);
        fdfData.setFdffldc(this.dbFieldName);
        fdfData.setFdfppdc(this.parseExp);
        fdfData.setFdfscos(this.scope.value);

        return fdfData;
    }

    /**
     * The DB field name and catalogTypeKey are not written. key becomes FTYKEYI, which is 0 for
     * fields not built from FTY or PTY data.
     */
    public FtyData toArtPropertyFieldDefinition() {
        FtyData ftyData = null;

        ftyData = new FtyData();
        ftyData.setFtybezc(this.name);
        ftyData.setFtytyps(this.type.value);
        ftyData.setFtymnukeys((short) this.menuKey);
        ftyData.setFtyflgi(this.flags);
        ftyData.setFtylens(this.length);
        ftyData.setFtypatc(this.pattern);
        ftyData.setFtykeyi(this.key);
        ftyData.setFtyppdc(this.parseExp);
        ftyData.setFtyscos(this.scope.value);

        return ftyData;
    }

    /**
     * No pattern and no DB field name are written. key becomes PTYKEYI, with the same zero case as
     * the FTY conversion.
     */
    public PtyData toGenericPropertyFieldDefinition() {
        PtyData ptyData = null;

        ptyData = new PtyData();
        ptyData.setPtybezc(this.name);
        ptyData.setPtytyps(this.type.value);
        ptyData.setPtymnukeys((short) this.menuKey);
        ptyData.setPtyflgi(this.flags);
        ptyData.setPtylens(this.length);
        ptyData.setPtykeyi(this.key);
        ptyData.setPtyppdc(this.parseExp);
        ptyData.setPtyscos(this.scope.value);

        return ptyData;
    }

    @Override
    public String toString() {
        // Gives column and name joined by a slash, for example "COL1/Name". getCompiledScript also
        // passes this text to the compiler.
        return dbFieldName + "/" + name;
    }

}
