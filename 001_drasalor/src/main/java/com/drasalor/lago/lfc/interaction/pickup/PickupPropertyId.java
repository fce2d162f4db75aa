/*
 * Defines the identifiers of the pickup properties, each constant carrying a string id equal to
 * its own constant name. getPropertyId hands that string out through the IPropertyId interface,
 * and getEnum maps a string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.pickup;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum PickupPropertyId implements IPropertyId {

    /**
     * The CB, Category, PageCmps, Global and Local constants share the suffixes TextWithBox,
     * CopyTexts, LayoutObjs, Logos, Media and CopyTextBox; any new constant needs a unique id
     * string, otherwise getEnum finds the earlier one.
     */
    ProjectScope("ProjectScope"), SourceProject("SourceProject"), PageFrom("PageFrom"), PageTo("PageTo"),
    PaginaFrom("PaginaFrom"), PaginaTo("PaginaTo"), TargetVariants("TargetVariants"), ElementScope("ElementScope"),
    ElementFilter("ElementFilter"), CBVariantPurity("CBVariantPurity"), CBCopyPlacement("CBCopyPlacement"),
    CBCopyPageCmps("CBCopyPageCmps"), UpdateExisting("UpdateExisting"),
    CBUpdateCoreTextOnly("CBUpdateCoreTextOnly"), CBDeleteCoreTextFormats("CBDeleteCoreTextFormats"),
    CBSyncLinkedArt("CBSyncLinkedArt"), CBTextWithBox("CBTextWithBox"), CBCopyTexts("CBCopyTexts"),
    CBLayoutObjs("CBLayoutObjs"), CBLogos("CBLogos"), CBMedia("CBMedia"), CBCopyTextBox("CBCopyTextBox"),
    CBOnlyPlacedCmps("CBOnlyPlacedCmps"), CategoryTextWithBox("CategoryTextWithBox"), CategoryCopyTexts("CategoryCopyTexts"),
    CategoryLayoutObjs("CategoryLayoutObjs"), CategoryLogos("CategoryLogos"), CategoryMedia("CategoryMedia"),
    CategoryCopyTextBox("CategoryCopyTextBox"), PageCmpsTextWithBox("PageCmpsTextWithBox"), PageCmpsCopyTexts("PageCmpsCopyTexts"),
    PageCmpsLayoutObjs("PageCmpsLayoutObjs"), PageCmpsLogos("PageCmpsLogos"), PageCmpsMedia("PageCmpsMedia"),
    PageCmpsCopyTextBox("PageCmpsCopyTextBox"), GlobalTextWithBox("GlobalTextWithBox"), GlobalCopyTexts("GlobalCopyTexts"),
    GlobalLayoutObjs("GlobalLayoutObjs"), GlobalLogos("GlobalLogos"), GlobalMedia("GlobalMedia"),
    GlobalCopyTextBox("GlobalCopyTextBox"), LocalTextWithBox("LocalTextWithBox"), LocalCopyTexts("LocalCopyTexts"),
    LocalLayoutObjs("LocalLayoutObjs"), LocalLogos("LocalLogos"), LocalMedia("LocalMedia"),
    LocalCopyTextBox("LocalCopyTextBox"), TargetMediaInternetPrint("TargetMediaInternetPrint"),
    AlternativePickupSetting("AlternativePickupSetting"), CBCopyElementName("CBCopyElementName"),
    CBSyncArticleOrder("CBSyncArticleOrder"), CBSyncElementOrder("CBSyncElementOrder");

    /**
     * Id string returned by getPropertyId and matched by getEnum.
     */
    private final String id;

    PickupPropertyId(String id) {
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return id;
    }

    /**
     * Linear search over values() with a case-sensitive equals; the first match wins, and an
     * unknown or null id yields null rather than an exception. Example: "PageTo" returns PageTo,
     * while "pageto" returns null.
     */
    public static PickupPropertyId getEnum(String id) {
        PickupPropertyId result = null;
        for (PickupPropertyId propertyIds : PickupPropertyId.values()) {
            if (propertyIds.id.equals(id)) {
                result = propertyIds;
                break;
            }
        }
        return result;
    }
}
