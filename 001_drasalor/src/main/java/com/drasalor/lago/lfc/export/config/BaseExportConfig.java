/*
 * Holds the settings of one export job as a thin view over a UntData record. Nearly every getter
 * and setter reads or writes one UntData field, either directly or through the UntDataExt helpers,
 * and turns stored keys into KatKeyObj, KtyKeyObj, KvtKeyObj or HirKeyObj objects. Only the user
 * name, locale, time zone, catalog variant list and page range live in fields of their own, so
 * they are not part of the object getUntData returns. Three int bit fields (flg, fg2, fg3) are
 * read and changed through BitFlag, and the named flag accessors at the end pass UntStdExportFlags
 * masks into them.
 */
package com.drasalor.lago.lfc.export.config;

import com.drasalor.common.tools.misc.BitFlag;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.UntDataExt;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BaseExportConfig
implements IConfigFormatContainer {

    /**
     * Fixed for every instance; getEncoding returns it and no setter changes it.
     */
    private static final String encoding = "UTF-8";

    /**
     * Backing record for almost every setting; it is not final because setUntData replaces it.
     */
    private UntData untData;
    private final TimeZone timeZone;
    private final String userName;
    private final Locale locale;
    /**
     * Stays null until it is set or first read; getCatalogVariants then replaces null with an
     * empty list.
     */
    private List<KkzKeyObj> variants;
    /**
     * Null until setPageRange is called; getPageRange returns it as stored, null included.
     */
    private PageRange pageRange;

    /**
     * Takes the time zone from the current LagoSession, so a current session must exist when this
     * constructor runs.
     */
    public BaseExportConfig(UntData untData, String userName, Locale locale) {
        this(untData, userName, locale, LagoSession.getCurrent().getTimeZone());
    }

    public BaseExportConfig(UntData untData, String userName, Locale locale, TimeZone timeZone) {
        this.userName = userName;
        this.locale = locale;
        this.timeZone = timeZone;
        // Builds a new UntData from the argument instead of keeping the caller's reference, so the
        // caller and this config do not hold the same UntData instance.
        this.untData = new UntData(untData);
    }

    /**
     * UntData is rebuilt through the four-argument constructor, the variant list is copied into a
     * new ArrayList, and the page range is rebuilt with the PageRange constructor; a null variant
     * list or page range stays null in the copy.
     */
    public BaseExportConfig(BaseExportConfig src) {
        this(src.untData, src.userName, src.locale, src.timeZone);
        if (src.variants != null) {
            this.variants = new ArrayList<KkzKeyObj>(src.variants);
            // Replaces each element with the result of its clone method; set leaves the size
            // unchanged, so n, read once, stays valid for the whole loop.
            for (int i = 0, n = this.variants.size(); i < n; ++i) {
                this.variants.set(i, this.variants.get(i).clone());
            }
        }
        if (src.pageRange != null) {
            this.pageRange = new PageRange(src.pageRange);
        }
    }

    /**
     * Decodes the stored type code with UntTypeEnum.getEnum; setTransferType writes the enum's
     * value field back, and a null argument throws NullPointerException there.
     */
    public UntTypeEnum getTransferType()
    {
        return UntTypeEnum.getEnum(this.untData.getUntarts());
    }
    public void setTransferType(UntTypeEnum transferType)
    {
        this.untData.setUntarts(transferType.value);
    }

    /**
     * True for any result other than FULL, including a null one from getEnum.
     */
    public boolean isDifferentialExport() {
        return getDifferentialExportType() != DifferentialExportTypeEnum.FULL;
    }

    /**
     * Each call builds a new key object from the stored int, so changing the returned object
     * leaves this config untouched; use setCatalog to change it.
     */
    public KatKeyObj getCatalog() {
        return new KatKeyObj(this.untData.getUntkatkeyi());
    }
    /**
     * Reads the same UntData field as getSearchfolder, and both setCatalogGroupKey and
     * setSearchfolder write it, so the group key and the search folder are one value.
     */
    public int getCatalogGroupKey() {
        return this.untData.getUnthirkeyi();
    }
    public KtyKeyObj getCatalogType() {
        return new KtyKeyObj(this.untData.getUntktykeyi());
    }
    public KvtKeyObj getCatalogVariantType() {
        return new KvtKeyObj(this.untData.getUntkvtkeyi());
    }
    /**
     * Collections.emptyList is immutable, so adding to the result before setCatalogVariants has
     * been called throws UnsupportedOperationException; a list passed to setCatalogVariants is
     * returned itself.
     */
    public List<KkzKeyObj> getCatalogVariants() {
        if (this.variants == null) {
            this.variants = Collections.emptyList();
        }
        return this.variants;
    }
    public String getCommand() {
        return this.untData.getUntcmdc();
    }
    public void setCommand(String command)
    {
        this.untData.setUntcmdc(command);
    }
    /**
     * Pre- and postprocess commands, like the picture and format prefixes, are stored through
     * UntDataExt rather than through a UntData getter or setter of their own.
     */
    public String getPreprocess() {
        return UntDataExt.getPreprocess(this.untData);
    }
    public void setPreproces(String preprocess)
    {
        UntDataExt.setPreprocess(this.untData, preprocess);
    }
    public String getPostprocess() {
        return UntDataExt.getPostprocess(this.untData);
    }
    public void setPostproces(String postprocess)
    {
        UntDataExt.setPostprocess(this.untData, postprocess);
    }
    public UntKeyObj getConfigKey() {
        return this.untData.createKeyObj();
    }
    public String getConfigName()
    {
        return this.untData.getUntbezc();
    }
    /**
     * Decodes the stored code with DifferentialExportTypeEnum.getEnum; isDifferentialExport is
     * built on this result.
     */
    public DifferentialExportTypeEnum getDifferentialExportType()
    {
        return DifferentialExportTypeEnum.getEnum(this.untData.getUntszls());
    }
    public String getEncoding()
    {
        return encoding;
    }
    public String getPictPrefix()
    {
        return UntDataExt.getPictPrefix(this.untData);
    }
    public void setPictPrefix(String prefix)
    {
        UntDataExt.setPictPrefix(this.untData, prefix);
    }
    public String getExportFormatPrefix()
    {
        return UntDataExt.getExportFormatPrefix(this.untData);
    }
    public void setExportFormatPrefix(String prefix)
    {
        UntDataExt.setExportFormatPrefix(this.untData, prefix);
    }
    public String getTransferPath() {
        return this.untData.getUntexpc();
    }
    public Locale getLocale()
    {
        return this.locale;
    }
    public TimeZone getTimeZone()
    {
        return this.timeZone;
    }
    public String getLoggingPath()
    {
        return this.untData.getUntlogc();
    }
    public PageRange getPageRange()
    {
        return this.pageRange;
    }
    /**
     * Returns a new UntData object built from the backing one; the variants, page range, user,
     * locale and time zone are not carried in it.
     */
    public UntData getUntData()
    {
        return new UntData(this.untData);
    }

    /**
     * Stores the given instance itself, unlike the constructors and getUntData, which build a new
     * UntData; with null here, every UntData-backed accessor throws NullPointerException.
     */
    public void setUntData(UntData untData)
    {
        this.untData = untData;
    }
    public String getUser()
    {
        return this.userName;
    }

    /**
     * Tests one flag of the fg3 bit field through BitFlag; isFg2 and isFlg do the same for the fg2
     * and flg fields.
     */
    public boolean isFg3(int fg3Stage) {
        return BitFlag.is(this.untData.getUntfg3i(), fg3Stage);
    }
    public boolean isFg2(int fg2Stage) {
        return BitFlag.is(this.untData.getUntfg2i(), fg2Stage);
    }
    public boolean isFlg(int flgStage) {
        return BitFlag.is(this.untData.getUntflgi(), flgStage);
    }

    /**
     * Keeps only the int taken from getKatkeyi; a null argument throws NullPointerException.
     */
    public void setCatalog(KatKeyObj katKeyObj) {
        this.untData.setUntkatkeyi(katKeyObj.getKatkeyi());
    }
    /**
     * Builds a HirKeyObj from the stored group key with 0 as its second argument; setSearchfolder
     * stores only getHirkeyi, so nothing else of the passed key survives.
     */
    public HirKeyObj getSearchfolder()
    {
        return new HirKeyObj(this.untData.getUnthirkeyi(), 0);
    }

    public void setSearchfolder(HirKeyObj hirKey)
    {
        this.untData.setUnthirkeyi(hirKey.getHirkeyi());
    }

    public void setCatalogGroupKey(int key) {
        this.untData.setUnthirkeyi(key);
    }
    public void setCatalogType(KtyKeyObj ktyKeyObj) {
        this.untData.setUntktykeyi(ktyKeyObj.getKtykeyi());
    }
    /**
     * Keeps the caller's list itself; only the copy constructor puts the elements into a new list.
     */
    public void setCatalogVariants(List<KkzKeyObj> katKeyObj) {
        this.variants = katKeyObj;
    }
    public void setConfigName(String name) {
        this.untData.setUntbezc(name);
    }
    public void setCatalogVariantType(KvtKeyObj kvtKeyObj) {
        this.untData.setUntkvtkeyi(kvtKeyObj.getKvtkeyi());
    }
    public void setDifferentialExportType(DifferentialExportTypeEnum typeEnum)
    {
        this.untData.setUntszls(typeEnum.value);
    }
    public void setTransferPath(String transferPath) {
        this.untData.setUntexpc(transferPath);
    }
    public void setReportPath(String transferPath) {
        this.untData.setUntrepc(transferPath);
    }
    public String getReportPath()
    {
        return this.untData.getUntrepc();
    }

    /**
     * BitFlag.set only returns the updated int, so the change takes effect only once it is written
     * back with the setter; setFg2 and setFlg use the same read, change and write steps.
     */
    public void setFg3(int fg3Stage, boolean isActive) {
        int fg3i = BitFlag.set(this.untData.getUntfg3i(), fg3Stage, isActive);
        this.untData.setUntfg3i(fg3i);
    }

    public void setFg2(int fg2Stage, boolean isActive) {
        int fg2i = BitFlag.set(this.untData.getUntfg2i(), fg2Stage, isActive);
        this.untData.setUntfg2i(fg2i);
    }
    public void setFlg(int stage, boolean isActive) {
        int flgi = BitFlag.set(this.untData.getUntflgi(), stage, isActive);
        this.untData.setUntflgi(flgi);
    }
    public void setLoggingPath(String loggingPath)
    {
        this.untData.setUntlogc(loggingPath);
    }

    public void setPageRange(PageRange pageRange)
    {
        this.pageRange = pageRange;
    }
    /*
     * IConfigFormatContainer
     */
    @Override
    public String getUntDateFormat()
    {
        // Each IConfigFormatContainer setting maps onto one UntData field, except the string
        // quote, which goes through UntDataExt.
        return this.untData.getUntdftc();
    }
    @Override
    public void setUntDateFormat(String untDateFormat) {
        this.untData.setUntdftc(untDateFormat);
    }
    @Override
    public String getUntDateTimeFormat()
    {
        return this.untData.getUntdtfc();
    }
    @Override
    public void setUntDateTimeFormat(String untDateTimeFormat) {
        this.untData.setUntdtfc(untDateTimeFormat);
    }
    @Override
    public String getMillennialSeparator()
    {
        return this.untData.getUntwtfc();
    }
    @Override
    public void setMillenialSeparator(String millennialSeparator) {
        this.untData.setUntwtfc(millennialSeparator);
    }
    @Override
    public String getDecimalSeparator()
    {
        return this.untData.getUntwdfc();
    }
    @Override
    public void setDecimalSeparator(String decimalSeparator) {
        this.untData.setUntwdfc(decimalSeparator);
    }
    @Override
    public String getColumnSeparator()
    {
        return this.untData.getUntsptc();
    }
    @Override
    public void setColumnSeparator(String columnSeparator) {
        this.untData.setUntsptc(columnSeparator);
    }
    @Override
    public String getStringQuote()
    {
        return UntDataExt.getStringQuote(this.untData);
    }
    @Override
    public void setStringQuote(String stringQuote) {
        UntDataExt.setStringQuote(this.untData, stringQuote);
    }
    @Override
    public String getAssignment()
    {
        return  this.untData.getUntfzwc();
    }
    @Override
    public void setAssignment(String assignment) {
        this.untData.setUntfzwc(assignment);
    }
    @Override
    public String getDelimiter()
    {
        return  this.untData.getUntftrc();
    }
    @Override
    public void setDelimiter(String delimiter) {
        this.untData.setUntftrc(delimiter);
    }
    @Override
    public String getValueDelimiter()
    {
        return this.untData.getUntfvsc();
    }
    @Override
    public void setValueDelimiter(String valueDelimiter) {
        this.untData.setUntfvsc(valueDelimiter);
    }
    public String getEndOfTextMark()
    {
        return this.untData.getUnteotc();
    }
    public void setEndOfTextmark(String content)
    {
        this.untData.setUnteotc(content);
    }
    /**
     * The period is held as a short in UntData, so callers passing an int must narrow it first.
     */
    public short getJobExpirationPeriod() {
        return this.untData.getUntmads();
    }

    public void setJobExpirationPeriod(short days) {
        this.untData.setUntmads(days);
    }

    public boolean isOverwriteExportFile()
    {
        return isFlg(UntStdExportFlags.UNTSTDIMP_EXP_FILE_OVERWRITE);
    }
    public void setOverwriteExportFile(boolean overwrite)
    {
        setFlg(UntStdExportFlags.UNTSTDIMP_EXP_FILE_OVERWRITE, overwrite);
    }

    /**
     * The stored bit means skip, so the result is inverted: while the bit is clear, as in a zero
     * flg field, scripts are evaluated, and setEvaluateScripts(false) sets the bit.
     */
    public boolean isEvaluateScripts() {
        return !isFlg(UntStdExportFlags.UNTSTDEXP_SKIP_SCRIPT_EVALUATION);
    }
    public void setEvaluateScripts(boolean evaluate) {
        setFlg(UntStdExportFlags.UNTSTDEXP_SKIP_SCRIPT_EVALUATION, !evaluate);
    }
}
