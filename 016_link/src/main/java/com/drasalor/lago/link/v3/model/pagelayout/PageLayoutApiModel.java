package com.drasalor.lago.link.v3.model.pagelayout;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * <h2>PageLayoutApiModel</h2>
 *
 * <p>Bietet Informationen über ein Seitenlayout.</p>
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class PageLayoutApiModel extends BaseApiModel {

    /**
     * Read-only model per the class schema, used only in results.
     */
    @Schema(description = "page layout id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String pageLayoutId;

    /**
     * Boxed Integer keys can be null. Unboxing them without a check throws NullPointerException.
     */
    @Schema(description = "page layout database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer pageLayoutDbKey;

    /**
     * PageLayoutApiModelConverter sets the name, numberOfPages and pageType only in DETAILS result
     * mode. Otherwise they stay null.
     */
    @Schema(description = "page layout name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String pageLayoutName;

    /**
     * The document template fields come from the VgbData given to the converter, not from the page
     * layout record. Every layout converted in one call shares them.
     */
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @Schema(description = "document template database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentTemplateDbKey;

    /**
     * Short holds at most 32767. Null means the value was not set.
     */
    @Schema(description = "number of pages", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short numberOfPages;

    /**
     * pageType is a raw numeric code; no mapping to named types exists in this class.
     */
    @Schema(description = "page type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short pageType;

    /**
     * Getter für das Feld <code>pageLayoutId</code>.
     *
     * @return <code>pageLayoutId</code>.
     */
    public String getPageLayoutId() {
        return pageLayoutId;
    }

    /**
     * Setter für das Feld <code>pageLayoutId</code>.
     *
     * @param pageLayoutId Parameter für das Feld <code>pageLayoutId</code>.
     */
    public void setPageLayoutId(String pageLayoutId) {
        this.pageLayoutId = pageLayoutId;
    }

    /**
     * Getter für das Feld <code>pageLayoutDbKey</code>.
     *
     * @return <code>pageLayoutDbKey</code>.
     */
    public Integer getPageLayoutDbKey() {
        return pageLayoutDbKey;
    }

    /**
     * Setter für das Feld <code>pageLayoutDbKey</code>.
     *
     * @param pageLayoutDbKey Parameter für das Feld <code>pageLayoutDbKey</code>.
     */
    public void setPageLayoutDbKey(Integer pageLayoutDbKey) {
        this.pageLayoutDbKey = pageLayoutDbKey;
    }

    /**
     * Getter für das Feld <code>pageLayoutName</code>.
     *
     * @return <code>pageLayoutName</code>.
     */
    public String getPageLayoutName() {
        return pageLayoutName;
    }

    /**
     * Setter für das Feld <code>pageLayoutName</code>.
     *
     * @param pageLayoutName Parameter für das Feld <code>pageLayoutName</code>.
     */
    public void setPageLayoutName(String pageLayoutName) {
        this.pageLayoutName = pageLayoutName;
    }

    /**
     * <p>Getter für das Feld <code>documentTemplateId</code>.</p>
     *
     * @return <code>documentTemplateId</code>.
     */
    public String getDocumentTemplateId() {
        return documentTemplateId;
    }

    /**
     * <p>Setter für das Feld <code>documentTemplateId</code>.</p>
     *
     * @param documentTemplateId Parameter für das Feld <code>documentTemplateId</code>.
     */
    public void setDocumentTemplateId(String documentTemplateId) {
        this.documentTemplateId = documentTemplateId;
    }

    /**
     * <p>Getter für das Feld <code>documentTemplateDbKey</code>.</p>
     *
     * @return <code>documentTemplateDbKey</code>.
     */
    public Integer getDocumentTemplateDbKey() {
        return documentTemplateDbKey;
    }

    /**
     * <p>Setter für das Feld <code>documentTemplateDbKey</code>.</p>
     *
     * @param documentTemplateDbKey Parameter für das Feld <code>documentTemplateDbKey</code>.
     */
    public void setDocumentTemplateDbKey(Integer documentTemplateDbKey) {
        this.documentTemplateDbKey = documentTemplateDbKey;
    }

    /**
     * <p>Getter für das Feld <code>numberOfPages</code>.</p>
     *
     * @return <code>numberOfPages</code>.
     */
    public Short getNumberOfPages() {
        return numberOfPages;
    }

    /**
     * <p>Setter für das Feld <code>numberOfPages</code>.</p>
     *
     * @param numberOfPages Parameter für das Feld <code>numberOfPages</code>.
     */
    public void setNumberOfPages(Short numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    /**
     * <p>Getter für das Feld <code>pageType</code>.</p>
     *
     * @return <code>pageType</code>.
     */
    public Short getPageType() {
        return pageType;
    }

    /**
     * <p>Setter für das Feld <code>pageType</code>.</p>
     *
     * @param pageType Parameter für das Feld <code>pageType</code>.
     */
    public void setPageType(Short pageType) {
        this.pageType = pageType;
    }
}
