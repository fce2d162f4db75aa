/*
 * Holds the editable properties of one asset: name and info text, ten free user fields, a set of
 * Short flags, validity dates as strings and an optional name/value attribute map. Each property
 * has a plain getter and setter with no conversion or checks, so values leave exactly as they were
 * assigned. The Schema annotations mark all fields required except the attribute map, but the
 * class itself does not enforce that marking.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema
public class AssetUpdateApiModel extends BaseApiModel {

    /**
     * Name and info are plain strings, and both null and empty text are kept as given.
     */
    @Schema(description = "asset name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetName;

    @Schema(description = "asset info", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetInfo;

    /**
     * Flags use the boxed Short type, so an unset flag is null rather than 0. Code that reads them
     * must handle null before unboxing, because unboxing a null Short throws NullPointerException.
     * No range is checked, so values other than 0 and 1 are stored as well.
     */
    @Schema(description = "flag for only layout", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetLayout;

    /**
     * The ten user fields are independent strings with identical handling. Each numbered getter
     * and setter touches only its own field.
     */
    @Schema(description = "asset user field 1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField1;

    @Schema(description = "asset user field 2", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField2;

    @Schema(description = "asset user field 3", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField3;

    @Schema(description = "asset user field 4", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField4;

    @Schema(description = "asset user field 5", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField5;

    @Schema(description = "asset user field 6", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField6;

    @Schema(description = "asset user field 7", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField7;

    @Schema(description = "asset user field 8", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField8;

    @Schema(description = "asset user field 9", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField9;

    @Schema(description = "asset user field 10", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetUserField10;

    /**
     * Placeholder and colour-corrected follow the same Short flag rule as assetLayout: they are
     * null when never set.
     */
    @Schema(description = "flag for placeholder", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetPlaceholder;

    @Schema(description = "flag for colour corrected", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetColorCorrected;

    /**
     * Both validity dates are kept as strings and never parsed here. Any format passes through
     * unchanged, and so does a from date that is later than the until date. Parsing and ordering
     * checks fall to the code that consumes these values.
     */
    @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetValidUntil;

    @Schema(description = "start date of validity", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetValidFrom;

    /**
     * The not-valid, locked and hidden flags are stored independently of each other. Setting
     * assetLocked does not stop any other setter of this class from changing its field.
     */
    @Schema(description = "flag for not valid ('do not use')", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetNotValid;

    @Schema(description = "lock flag against changes (the media object and its metadata must not be changed)", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetLocked;

    @Schema(description = "flag for hidden asset ('visible for all')", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetHidden;

    @Schema(description = "black & white flag (currently unused)", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short assetBlackAndWhite;

    /**
     * This is the only property marked NOT_REQUIRED, so expect it to be null when omitted. Keys
     * are attribute names and values are their values.
     */
    @Schema(description = "asset attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, String> assetAttributes;

    public String getAssetName() {
        return assetName;
    }

    /**
     * Each setter replaces its field outright, with no merge against an earlier value.
     */
    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(String assetInfo) {
        this.assetInfo = assetInfo;
    }

    public Short getAssetLayout() {
        return assetLayout;
    }

    public void setAssetLayout(Short assetLayout) {
        this.assetLayout = assetLayout;
    }

    public String getAssetUserField1() {
        return assetUserField1;
    }

    public void setAssetUserField1(String assetUserField1) {
        this.assetUserField1 = assetUserField1;
    }

    public String getAssetUserField2() {
        return assetUserField2;
    }

    public void setAssetUserField2(String assetUserField2) {
        this.assetUserField2 = assetUserField2;
    }

    public String getAssetUserField3() {
        return assetUserField3;
    }

    public void setAssetUserField3(String assetUserField3) {
        this.assetUserField3 = assetUserField3;
    }

    public String getAssetUserField4() {
        return assetUserField4;
    }

    public void setAssetUserField4(String assetUserField4) {
        this.assetUserField4 = assetUserField4;
    }

    public String getAssetUserField5() {
        return assetUserField5;
    }

    public void setAssetUserField5(String assetUserField5) {
        this.assetUserField5 = assetUserField5;
    }

    public String getAssetUserField6() {
        return assetUserField6;
    }

    public void setAssetUserField6(String assetUserField6) {
        this.assetUserField6 = assetUserField6;
    }

    public String getAssetUserField7() {
        return assetUserField7;
    }

    public void setAssetUserField7(String assetUserField7) {
        this.assetUserField7 = assetUserField7;
    }

    public String getAssetUserField8() {
        return assetUserField8;
    }

    public void setAssetUserField8(String assetUserField8) {
        this.assetUserField8 = assetUserField8;
    }

    public String getAssetUserField9() {
        return assetUserField9;
    }

    public void setAssetUserField9(String assetUserField9) {
        this.assetUserField9 = assetUserField9;
    }

    public String getAssetUserField10() {
        return assetUserField10;
    }

    public void setAssetUserField10(String assetUserField10) {
        this.assetUserField10 = assetUserField10;
    }

    public Short getAssetPlaceholder() {
        return assetPlaceholder;
    }

    public void setAssetPlaceholder(Short assetPlaceholder) {
        this.assetPlaceholder = assetPlaceholder;
    }

    public Short getAssetColorCorrected() {
        return assetColorCorrected;
    }

    public void setAssetColorCorrected(Short assetColorCorrected) {
        this.assetColorCorrected = assetColorCorrected;
    }

    public String getAssetValidUntil() {
        return assetValidUntil;
    }

    public void setAssetValidUntil(String assetValidUntil) {
        this.assetValidUntil = assetValidUntil;
    }

    public String getAssetValidFrom() {
        return assetValidFrom;
    }

    public void setAssetValidFrom(String assetValidFrom) {
        this.assetValidFrom = assetValidFrom;
    }

    public Short getAssetNotValid() {
        return assetNotValid;
    }

    public void setAssetNotValid(Short assetNotValid) {
        this.assetNotValid = assetNotValid;
    }

    public Short getAssetLocked() {
        return assetLocked;
    }

    public void setAssetLocked(Short assetLocked) {
        this.assetLocked = assetLocked;
    }

    public Short getAssetHidden() {
        return assetHidden;
    }

    public void setAssetHidden(Short assetHidden) {
        this.assetHidden = assetHidden;
    }

    public Short getAssetBlackAndWhite() {
        return assetBlackAndWhite;
    }

    public void setAssetBlackAndWhite(Short assetBlackAndWhite) {
        this.assetBlackAndWhite = assetBlackAndWhite;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map alter this model.
     */
    public Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }

    /**
     * Keeps a reference to the caller's map, so later changes to that map show up here. Passing
     * null clears the attributes.
     */
    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }
}
