package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.config.CMCustomer;

/**
 * Schluessel der zentralen Konfiguration: Datenzentralen, Sektionen, Tags und Werte.
 */
public class CentralConfigDefs {

    /**
     * Datenzentralen.
     */
    public static final String DC_LAGO = "LAGO";
    /**
     * Every String here is a compile-time constant that Java copies into the classes using it.
     * Each text must match the key stored in the configuration letter for letter, so changing a
     * value also changes which stored entry is found.
     */
    public static final String DC_LDAP = "LDAP";
    public static final String DC_DTS = "DTS";
    /**
     * Data center names differ in case ("LayoutServer", "LDAP"). Keep the exact spelling.
     */
    public static final String DC_LAYOUT_SERVER = "LayoutServer";
    public static final String DC_EMPORIUM = "Emporium";
    public static final String DC_SEARS = "Sears";
    public static final String DC_LOWES = "Lowes";
    public static final String DC_THE_HOME_DEPOT = "TheHomeDepot";
    public static final String DC_MENARDS = "Menards";
    public static final String DC_ALDI = "ALDI";

    /**
     * Sektion fuer OfferManagement.
     */
    public static final String DC_SEC_OFFER_MANAGEMENT = "OfferManagement";
    /**
     * Tag inside DC_SEC_OFFER_MANAGEMENT. It is read together with that section name.
     */
    public static final String DC_TAG_MULTIPLE_PRICE_MATCH_PICKUP_MODE = "MultiplePriceMatchPickupMode";
    /**
     * These texts are values under DC_SEC_OFFER_MANAGEMENT, not section or tag names. "Cheapest"
     * is one setting for the pickup mode tag above.
     */
    public static final String DC_VAL_MODE = "Mode";
    public static final String DC_VAL_CHEAPEST = "Cheapest";

    /**
     * Sektion fuer Assets.
     */
    public static final String DC_SEC_ASSETS = "Assets";

    /**
     * Der Tag, der für das Aktivieren der Unterstützung des externen
     * Bildkonvertierungstools steht.
     */
    public static final String DC_TAG_EXTERNAL_IMAGE_CONVERTER_PRESENT = "ExternalImageConverterPresent";

    /**
     * Zeit, die maximal auf Rückgabe einer Antwort von Photoshop gewartet wird.
     */
    public static final String DC_TAG_PHOTOSHOP_TIMEOUT = "PhotoshopTimeout";

    /**
     * Zeit, die gewartet wird, bis Photoshop komplett gestartet ist.
     */
    public static final String DC_TAG_PHOTOSHOP_START_TIMEOUT = "PhotoshopStartTimeout";

    /**
     * Wie oft der Lesezugriff auf das Ergebnis der Bildkonvertierung durch Photoshop wiederholt wird.
     */

    public static final String DC_TAG_PHOTOSHOP_RETRY_READ_COUNT = "PhotoshopRetryReadCount";
    /**
     * Zeitraum, der zwischen erfolglosen Lesezugriffen auf das Ergebnis der Bildkonvertierung durch Photoshop gewartet wird.
     */
    public static final String DC_TAG_PHOTOSHOP_RETRY_READ_DELAY = "PhotoshopRetryReadDelay";


    /**
     * Der Tag, welcher angibt, ob externe Bildkonvertierungs-Tools (z.B. Photoshop) benutzt werden sollen,
     * um PDF-Dateien in eine Pixeldarstellung umzuwandeln.
     */
    public static final String DC_TAG_USE_EXTERNAL_IMAGE_CONVERTER_FOR_PDF =
            "UseExternalImageConverterForPDF";

    /**
     * Dieser Schalter erzwingt die Benutzung des konfigurierten externen Bildkonvertierungstools.
     */
    public static final String DC_TAG_FORCE_EXTERNAL_IMAGE_CONVERTER_USAGE = "ForceExternalImageConverterUsage";

    /**
     * Schalter zum Loeschen verwendeter Bilder.
     */
    public static final String DC_DELETE_USED_IMAGE = "DeleteUsedImage";

    /**
     * Trennzeichen fuer mehrere Dateiname-Patterns.
     */
    public static final String DC_TAG_FILE_NAME_PATTERN_SEPARATOR = "FileNamePatternSeparator";

    /**
     * Der Tag welcher das Dateiname-Pattern enthaelt.
     */
    public static final String DC_TAG_FILE_NAME_PATTERN = "FileNamePattern";

    /**
     * Der Tag welcher das Trennzeichen zwischen den Teilen des Dateinamens enthaelt.
     */
    public static final String DC_TAG_PROPERTY_TOKEN_SEPARATOR = "PropertyTokenSeparator";

    /**
     * Der Tag welcher das Zeichen fuer die Abgrenzung von Property-Werten enthaelt.
     */
    public static final String DC_TAG_PROPERTY_VALUE_SEPARATOR = "PropertyValueSeparator";

    /**
     * Trennzeichen fuer den freien Teil.
     */
    public static final String DC_TAG_PROPERTY_FREE_PART_SEPARATOR = "PropertyFreePartSeparator";

    /**
     * Abschluss des freien Teils.
     */
    public static final String DC_TAG_PROPERTY_FREE_PART_TRAILING = "PropertyFreePartTrailing";

    /**
     * Ob die Hierarchienavigation angezeigt werden soll.
     */
    public static final String DC_TAG_ENABLE_HIERARCHY = "EnableHierarchy";

    /**
     * Ob die Hierarchie editierbar sein soll.
     */
    public static final String DC_TAG_ENABLE_HIERARCHY_MANAGEMENT =
            "EnableHierarchyManagement";

    /**
     * Maske fuer Dateinamen.
     */
    public static final String DC_TAG_FILE_NAME_MASK = "FileNameMask";

    /**
     * Der Tag, welcher das Trennzeichen in Artikelnummern enthaelt.
     */
    public static final String DC_TAG_ARTICLE_NUMBER_SEPARATOR =
            "ArticleNumberSeparator";

    /**
     * Wenn true, wird das Bild verworfen, falls kein Zuordnungsziel gefunden werden kann.
     */
    public static final String DC_TAG_REJECT_ON_MISSING_ASSIGNMENT_TARGET = "RejectOnMissingAssignmentTarget";

    /**
     * Art des Ergebnisses der Property-Auswertung.
     * Gueltige Werte sind "boz" und "gta".
     */
    public static final String DC_TAG_PROPERTY_EVALUATION_RESULT = "PropertyEvaluationResult";
    /**
     * Lower-case texts. Together with DC_VAL_PROPERTY_EVALUATION_RESULT_GTA, these are the only
     * values the doc comment above allows for PropertyEvaluationResult.
     */
    public static final String DC_VAL_PROPERTY_EVALUATION_RESULT_BOZ = "boz";
    public static final String DC_VAL_PROPERTY_EVALUATION_RESULT_GTA = "gta";

    /**
     * Die MediaTypes, die in der Applikation angezeigt werden sollen.
     */
    public static final String DC_VAL_VISIBLE_MEDIA_TYPES = "VisibleMediaTypes";

    /**
     * Sollen bei duplizierten Assets die Assignments uebertragen werden.
     */
    public static final String DC_TAG_TRANSFER_ASSIGNMENTS_FROM_DUPLICATES =
            "TransferAssignmentsFromDuplicates";

    /**
     * Steuert, ob aus Duplikaten Komponenten erzeugt werden.
     */
    public static final String DC_TAG_CREATE_COMPONENTS_FROM_DUPLICATES =
            "CreateComponentsFromDuplicates";

    /**
     * Sollen ungueltige Metadaten beim Bildimport uebersprungen werden.
     */
    public static final String DC_TAG_IMAGE_SKIP_INVALID_META_DATA =
            "SkipInvalidMetaData";

    /**
     * Definiert, ob beim Kopieren von Assets der Key als Dateiname verwendet wird.
     */
    public static final String DC_TAG_ASSET_COPY_USES_KEY_AS_FILE_NAME =
            "AssetCopyUsesKeyAsFileName";

    /**
     * Erlaubt eine eigene Konfiguration des Filename-Scanners.
     */
    public static final String DC_TAG_CUSTOM_FILE_NAME_SCANNING = "CustomFileNameScanning";

    /**
     * Steuert, ob der Assettyp-Shortcut hinzugefuegt wird.
     */
    public static final String DC_TAG_ADD_ASSETTYPE_SHORTCUT = "AddAssetTypeShortcut";

    /**
     * Name des Standard-Workplans fuer neue Assets.
     */
    public static final String DC_TAG_DEFAULT_ASSET_WORKPLAN = "DefaultAssetWorkplan";

    /**
     * Name des Default-Assetstatus.
     */
    public static final String DC_TAG_DEFAULT_ASSET_STATUS = "DefaultAssetStatus";

    /**
     * Bestimmt die Anzahl der maximal im Lighttable anzuzeigenden Eintraege.
     */
    public static final String DC_TAG_MAX_LIGHT_TABLE_ENTRIES = "MaxLightTableEntries";

    /**
     * Sollen Layout-Verarbeitungsanweisungen ignoriert werden.
     */
    public static final String DC_TAG_IGNORE_LAYOUT_PROCESSING_INSTRUCTIONS =
            "IgnoreLayoutProcessingInstructions";

    /**
     * Liste von Zeichen, die im Dateinamen nicht vorkommen duerfen.
     */
    public static final String DC_TAG_FORBIDDEN_CHARS_IN_FILE_NAME = "ForbiddenCharsInFileName";


    /**
     * Erzeugt generische Tags fuer den Assetnamen.
     */
    public static final String DC_TAG_CREATE_GENERIC_TAGS_FOR_ASSETNAME = "CreateGenericTagsForAssetName";

    /**
     * Tags fuer die Xinet-Synchronisation.
     */
    public static final String DC_TAG_XINET_LAST_SYNC = "XinetLastSync";
    /**
     * The connection settings are split over the URL, driver class, user and password tags. All
     * four are needed to open the connection.
     */
    public static final String DC_TAG_XINET_DB_CONNECTION_URL = "XinetDbConnectionUrl";
    public static final String DC_TAG_XINET_DB_DRIVER_CLASS = "XinetDbDriverClass";
    public static final String DC_TAG_XINET_DB_USER = "XinetDbUser";
    public static final String DC_TAG_XINET_DB_PASSWORD = "XinetDbPassword";
    public static final String DC_TAG_XINET_ASSET_TYPE = "XinetAssetType";
    public static final String DC_TAG_XINET_WORKPLAN = "XinetWorkplan";
    public static final String DC_TAG_XINET_KEYWORDFILTER = "XinetKeywordFilter";
    public static final String DC_TAG_XINET_HIRES_BASE_URL = "XinetHiresBaseUrl";
    public static final String DC_TAG_XINET_LORES_BASE_URL = "XinetLoresBaseUrl";
    /**
     * The stored key is spelled "HiRes", while the base URL tag above uses "Hires". Keep each
     * spelling as it is, or existing entries will no longer be found.
     */
    public static final String DC_TAG_XINET_HIRES_MIGRATION_QUOTA = "XinetHiResMigrationQuota";
    public static final String DC_TAG_XINET_MIGRATE_EXPIRATION_DATES = "XinetMigrateExpirationDates";

    /**
     * The stored keys carry no "Image" part, although the constant names do. Lookups go by the
     * text "ImportErrEmail...", not by the constant name.
     */
    public static final String DC_TAG_IMAGE_IMPORT_ERR_EMAIL_RECIPIENT_LIST = "ImportErrEmailRecipients";
    public static final String DC_TAG_IMAGE_IMPORT_ERR_EMAIL_SUBJECT = "ImportErrEmailSubject";

    /**
     * Steuert, ob Assetzuordnungen nach dem letzten Aenderungsdatum sortiert
     * werden sollen.
     */
    public static final String DC_TAG_SORT_ASSET_ASSIGNMENTS_BY_LAST_FILE_CHANGE = "SortAssetAssignmentsByLastFileChange";

    /**
     * Sollen ueber XMP gesteuert Assetzuordnungen geloescht werden.
     */
    public static final String DC_TAG_DELETE_ASSIGNMENTS_VIA_XMP_INPUT = "DeleteAssignmentsViaXMPInput";

    /**
     * Tags fuer den Archivimport.
     */
    public static final String DC_TAG_ARCHIVE_IMPORT_WORKPLAN = "ArchiveImportWorkplan";
    /**
     * Paired with ArchiveImportWorkplan: the status used by the archive import next to the
     * workplan.
     */
    public static final String DC_TAG_ARCHIVE_IMPORT_STATUS = "ArchiveImportStatus";

    /**
     * Light-Table soll bei der Original-Suche geleert werden.
     */
    public static final String DC_TAG_CLEAN_LIGHT_TABLE_ON_ORIGINAL_SEARCH = "CleanLightTableOnOriginalSearch";

    /**
     * Der Tag, welcher das Template fuer die Komponentenerzeugung enthaelt.
     */
    public static final String DC_TAG_COMPONENT_CREATION_TEMPLATE = "ComponentCreationTemplate";

    /**
     * Trennzeichen fuer die Komponentenerzeugung.
     */
    public static final String DC_TAG_COMPONENT_CREATION_SEPARATOR = "ComponentCreationSeparator";

    /**
     * Trennzeichen fuer den freien Teil bei der Komponentenerzeugung.
     */
    public static final String DC_TAG_COMPONENT_CREATION_FREE_PART_SEPARATOR = "ComponentCreationFreePartSeparator";


    /**
     * Attribute die beim Importieren ignoriert werden sollen
     */
    public static final String DC_TAG_ARCHIVE_IMPORT_IGNORED_ATTRIBUTES = "ArchiveImportIgnoredAttributes";
    /**
     * Formate, die mit Photoshop verarbeitet werden.
     */
    public static final String DC_TAG_PROCESS_FORMATS_WITH_PHOTOSHOP = "ProcessFormatsWithPhotoshop";
    /**
     * Maximale Verarbeitungszeit beim Asset-Import.
     */
    public static final String DC_TAG_ASSET_IMPORT_MAX_PROCESSING_TIME = "AssetImportMaxProcessingTime";

    /**
     * Diese Tags enthalten die Farben der Clipping-Bereiche der Bilder
     *
     * DC_TAG_IMG_COLOR_FOR_TRANSPARENCY ist die Farbe die bei einem innen liegenden Clippingpfad verwendet wird
     * DC_TAG_IMG_COLOR_FOR_TRANSPARENCY_OUTSIDE_CLIPPING ist die Farbe die bei einem außen liegenden Clippingpfad verwendet wird
     */
    public static final String DC_TAG_IMG_COLOR_FOR_TRANSPARENCY = "IMColorForTransparency";
    /**
     * Counterpart of DC_TAG_IMG_COLOR_FOR_TRANSPARENCY, used for a clipping path that lies outside
     * rather than inside. Both stored keys start with "IM", not "IMG".
     */
    public static final String DC_TAG_IMG_COLOR_FOR_TRANSPARENCY_OUTSIDE_CLIPPING = "IMColorForTransparencyOutsideClipping";


    /**
     * Separate switches for PSD and TIF files, so each format can be configured on its own.
     */
    public static final String DC_VAL_IMG_REJECT_SMART_OBJECT_PSD = "IMRejectSmartObjectPSD";
    public static final String DC_VAL_IMG_REJECT_SMART_OBJECT_TIF = "IMRejectSmartObjectTIF";

    /**
     * The DC_VAL_ prefix does not reliably mark a value. This text, the two smart-object switches
     * above and "VisibleMediaTypes" read like tag names, so check how a constant is used rather
     * than relying on its prefix.
     */
    public static final String DC_VAL_PROCESSED_FILE_FORMATS = "ImageFormatsToBeProcessed";

    /**
     * Farbprofil fuer CMYK-Eingaben.
     */
    public static final String COLOR_PROFILE_FOR_CYMK = "ColorProfileForCMYKInput";

    /**
     * Farbprofil fuer RGB-Ausgaben.
     */
    public static final String COLOR_PROFILE_FOR_RGB = "ColorProfileForRGBOutput";

    /**
     * Connector fuer Bilder.
     */
    public static final String DC_TAG_IMAGES_CONNECTOR = "Connector";

    /**
     * Originalbilder in lokalem Cache vorhalten
     */
    public static final String DC_TAG_IMAGES_USECACHE = "CacheOriginalImages";
    /**
     * Pfade anpassen
     */
    public static final String DC_TAG_IMAGEPATH = "AdjustPathes";
    /**
     * Bilder in allen Varianten speichern
     */
    public static final String DC_TAG_IMAGESAVEALLVAR = "SaveInAllVariants";
    /**
     * Minimal-Skalierung
     */
    public static final String DC_TAG_IMAGEMINSCALE = "MinScale";
    /**
     * Maximal-Skalierung
     */
    public static final String DC_TAG_IMAGEMAXSCALE = "MaxScale";
    /**
     * Namen fuer OPI
     */
    public static final String DC_TAG_IMAGE_OPI_NAMES = "NamesForOPI";
    /**
     * Originale drucken
     */
    public static final String DC_TAG_IMAGE_PRINTORIGINALS = "PrintOriginals";
    /**
     * Prefix fuer Bildkomponenten
     */
    public static final String DC_TAG_IMAGE_COMPPREFIX = "ImageCompPrefix";

    /**
     * Komponenten mit nicht ladbarem Bildinhalt behalten.
     */
    public static final String DC_TAG_IMAGES_KEEPCOMPSWITHUNLOADABLEIMAGECONTENT = "KeepCompsWithUnloadableImageContent";

    /**
     * Darf in geschuetzten Dokumenten geaendert werden.
     */
    public static final String DC_TAG_IMAGES_MAYCHANGEINPROTECTEDDOCS = "MayChangeInProtectedDocs";

    /**
     * Soll das SmartFPO-Verfahren verwendet werden?
     */
    public static final String DC_TAG_IMAGES_SMARTFPO = "SmartFPO";

    /**
     * Dieser Tag definiert die minimale Seitengroesse der Vorschaubilder.
     */
    public static final String DC_TAG_PREVIEW_MIN_PIXEL = "PreviewMinPixel";

    /**
     * Dieser Tag definiert die maximale Seitengroesse der Vorschaubilder.
     */
    public static final String DC_TAG_PREVIEW_MAX_PIXEL = "PreviewMaxPixel";

    /**
     * Dieser Tag definiert die Qualitaet der Vorschaubilder.
     */
    public static final String DC_TAG_PREVIEW_QUALITY = "PreviewQuality";

    /**
     * Additional property values for showing in thumbnail details.
     */
    public static final IAccessor.Tag<String> DC_TAG_ADDITIONAL_THUMBNAIL_DETAILS = new IAccessor.Tag<String>(DC_LAGO, DC_SEC_ASSETS,
            "ImageDetails", "");
    /**
     * Kept as a plain String, not a tag object. The typed tag just above bundles data center LAGO,
     * section Assets, tag name and an empty default in one object, while this prefix stands alone.
     */
    public static final String DC_VAL_ADDITIONAL_THUMBNAIL_DETAILS_PROP_PREFIX = "Prop_";

    /**
     * Der Name des Clusters.
     */
    public static final String DC_TAG_CLUSTER = "cluster";


    /**
     * Sollen Bilddaten immer als Variante gespeichert werden.
     */
    public static final String DC_TAG_FORCE_COPY_AS_VARIANT = "ForceCopyAsVariant";

    /**
     * Aufteilen beim Schreiben fuer Hotfolder-Cluster-Updates.
     */
    public static final String DC_TAG_HOTFOLDER_CLUSTER_SPLITONWRITE = "HotfolderClusterUpdateSplitOnWrite";


    /**
     * Aufloesung fuer die Erzeugung von Vorschaubildern.
     */
    public static final String DC_DENSITY_FOR_PREVIEW_GENERATION = "DensityForPreviewGeneration";

    /**
     * Sektion fuer AssetSync.
     */
    public static final String DC_SEC_ASSETSYNC = "AssetSync";
    /**
     * Tag names in this block are generic ("Fields", "LastSync", "ExportPath"). They identify an
     * entry only together with DC_SEC_ASSETSYNC.
     */
    public static final String DC_TAG_ASSETSYNC_TYPES = "AssetTypes";
    public static final String DC_TAG_ASSETSYNC_MARKER = "AssetMarker";
    public static final String DC_TAG_ASSETSYNC_EXPORTPATH = "ExportPath";
    public static final String DC_TAG_ASSETSYNC_CHECKINTERVAL = "CheckInterval";
    /**
     * "LastSync" and "LastVerify" are two distinct entries in the same section.
     */
    public static final String DC_TAG_ASSETSYNC_LASTSYNC = "LastSync";
    public static final String DC_TAG_ASSETSYNC_LASTVERIFY = "LastVerify";
    public static final String DC_TAG_ASSETSYNC_ALLOW_IMPORT = "AllowImport";
    public static final String DC_TAG_ASSETSYNC_FIELDS = "Fields";
    public static final String DC_TAG_ASSETSYNC_MAIL_RECIPIENT = "MailRecipient";

    /**
     * Own section for a second sync. Its tags reuse names from AssetSync and stay apart only
     * through this section.
     */
    public static final String DC_SEC_LIDLASSETSYNC = "LidlAssetSync";
    /**
     * Same text "LastSync" as DC_TAG_ASSETSYNC_LASTSYNC. Only the section, DC_SEC_LIDLASSETSYNC
     * versus DC_SEC_ASSETSYNC, keeps the two entries apart, so a lookup must always pass the
     * matching section.
     */
    public static final String DC_TAG_LIDLASSETSYNC_LASTSYNC = "LastSync";
    public static final String DC_TAG_LIDLASSETSYNC_LASTREPORT = "LastReport";


    /**
     * Section fuer PropertyTokens.
     */
    public static final String DC_SEC_PROPERTY_TOKENS = "PropertyTokens";

    /**
     * Section fuer Komponenten.
     */
    public static final String COMP_SECTION = "Components";

    /**
     * Synchronisation von Inhalten gleicher Sprache.
     */
    public static final String COMP_SYNCH_CONTENT_OF_SAME_LANGUAGE = "SynchContentOfSameLanguage";
    /**
     * Wenn true wird der User gefragt, ob die Synchronisation durchgefuehrt werden soll.
     */
    public static final String COMP_SYNCH_CONTENT_OF_SAME_LANGUAGE_ASK_USER = "SynchContentOfSameLanguageAskUser";

    /**
     * Steuert die Unterstützung des Zusammenfuehrens von Komponenten.
     */
    public static final String COMP_SUPPORT_COMPONENTMERGE = "SupportComponentMerge";

    /**
     * Legt fest, ob Bild-Komponenten generell erstellt werden.
     */
    public static final String COMP_CREATE_IMAGECOMP_GLOBAL = "CreateImagesGlobal";

    /**
     * Legt fest, ob Text-Komponenten generell erstellt werden.
     */
    public static final String COMP_CREATE_COPYTEXTCOMP_GLOBAL = "CreateCopytextsGlobal";

    /**
     * Legt fest, ob Textboxen generell erstellt werden.
     */
    public static final String COMP_CREATE_TEXTWITHBOXCOMP_GLOBAL = "CreateTextboxesGlobal";

    /**
     * Legt fest, ob Copytextboxen generell erstellt werden.
     */
    public static final String COMP_CREATE_COPYTEXTBOXCOMP_GLOBAL = "CreateCopytextboxesGlobal";

    /**
     * Legt fest, ob Logo-Komponenten generell erstellt werden.
     */
    public static final String COMP_CREATE_LOGOCOMP_GLOBAL = "CreateLogosGlobal";
    /**
     * Legt fest, ob Layoutobjekt-Komponenten generell erstellt werden.
     */
    public static final String COMP_CREATE_LAOCOMP_GLOBAL = "CreateLayoutobjectsGlobal";
    /**
     * Same pattern as the other Create*Global switches above, for table components.
     */
    public static final String COMP_CREATE_TABLECOMP_GLOBAL = "CreateTablesGlobal";

    /**
     * Tag for component automation activation.
     */
    public static final String COMP_AUTOMATIC_COMPS = "AutomaticComponents";

    /**
     * Ebeneninformationen erhalten.
     */
    public static final String COMP_PRESERVE_LAYERS = "PreserveLayersInformation";
    /**
     * Update an Ort und Stelle.
     */
    public static final String COMP_UPDATE_INPLACE = "UpdateInPlace";
    /**
     * Layoutobjekte zusammenhalten.
     */
    public static final String COMP_KEEP_LAYOUTOBJECTS = "KeepLayoutObjectsTogether";

    /**
     * Hier wird entschieden, ob es bei Komponenten kein Fehler sein soll,
     * wenn Bilder fehlen.
     */
    public static final String COMP_IGNORE_MISSING_IMAGES = "IgnoreMissingImages";

    /**
     * Vererbung zulassen.
     */
    public static final String COMP_INHERITANCE = "ComponentInheritance";

    /**
     * Legt fest, ob Copytextboxen an jedem Element erzeugt werden.
     */
    public static final String COMP_COPYTEXTBOXEVERYWHERE = "CopytextBoxesAtEveryElement";

    /**
     * Bestimmt die Platform des Texters.
     */
    public static final String COMP_TEXTER_PLATFORM = "TexterPlatform";

    /**
     * Platform: all platform are supported.
     */
    public static final String COMP_PLATFORM_TAG_ALL = "All";
    /**
     * Platform: only MacOS is supported.
     */
    public static final String COMP_PLATFORM_TAG_MAC = "Macintosh";
    /**
     * Platform: only Windows is supported.
     */
    public static final String COMP_PLATFORM_TAG_WIN = "Windows";

    /**
     * Komponenten aus dem Original aktualisieren.
     */
    public static final String COMP_UPDATE_FROM_ORIGINAL = "UpdateFromOriginal";

    /**
     * CopyText aus dem Original kopieren.
     */
    public static final String COMP_COPY_COPYTEXT_FROM_ORIGINAL =
            "CopyCopyTextFromOriginal";

    /**
     * Mehrere CoreTexte in einer Komponente erlauben.
     */
    public static final String COMP_ALLOW_MULTIPLE_CORETEXTS =
            "AllowMultipleCoretexts";

    /**
     * Liste mit den Stylenames fuer Listen-Check.
     */
    public static final String COMP_LIST_STYLE_NAME = "ListStyleName";

    /**
     * Platzhalter mit falschem Kontext entfernen.
     */
    public static final String COMP_REMOVE_PLACEHOLDERS_WRONG_CONTEXT =
            "RemovePlaceholdersWrongContext";

    /**
     * Platzhalter mit falschem Kontext entfernen, im XML-Fall.
     */
    public static final String COMP_REMOVE_PLACEHOLDERS_WRONG_CONTEXT_XML =
            "RemovePlaceholdersWrongContextXML";

    /**
     * Platzhalter loeschen, wenn das Objekt geloescht wurde.
     */
    public static final String COMP_REMOVE_PLACEHOLDERS_OBJECT_DELETED =
            "RemovePlaceholdersObjectDeleted";

    /**
     * Liste mit den Fontnamen die zum Durchsuchen auf Fettschrift benutzt werden.
     */
    public static final String COMP_BOLD_FONT_FACE_NAMES = "BoldFontFaceNames";

    /**
     * Liste mit den Fontnamen die zum Durchsuchen auf Kursiv benutzt werden.
     */
    public static final String COMP_ITALIC_FONT_FACE_NAMES = "ItalicFontFaceNames";

    /**
     * Standard-Template verwenden, wenn kein Dokumentenkontext vorhanden ist.
     */
    public static final String COMP_USE_DEFAULT_TEMPLATE_IF_NO_DOC_CONTEXT =
            "UseDefaultTemplateIfNoDocContext";

    /**
     * Laengste Kante des Elementvorschaubildes.
     */
    public static final String DC_TAG_ELEMENT_THUMBNAIL_LARGE_EDGE = "ElementThumbLargeEdge";
    /**
     * This is a value, not a key: the default edge length of 300 that goes with
     * DC_TAG_ELEMENT_THUMBNAIL_LARGE_EDGE. As a compile-time constant it is copied into every
     * class that uses it, so a new number takes effect only once those classes are compiled again.
     */
    public static final int DC_VAL_ELEMENT_THUMBNAIL_LARGE_EDGE = 300;

    /**
     * Steuert, ob beim Löschen eines Components eine Nachfrage erscheinen soll.
     */
    public static final String COMP_DELETION_PROMPT = "DeletionPrompt";

    /**
     * Schaltet Webtexte ein.
     */
    public static final String COMP_USE_WEBTEXT = "WebTextEnabled";

    /**
     * Die Placeholder im Component sollen bei Bildskalierung auch skaliert werden.
     */
    public static final String DC_TAG_COMP_SCALE_ON_IMAGE_RESIZE = "ScaleOnImageResize";

    /**
     * Automatische Erzeugung von Element-Asset-Zuordnungen.
     */
    public static final String COMP_AUTO_ELEMENT_ASSET_ASSIGNMENT_CREATION = "AutoElementAssetAssignmentCreation";

    /**
     * Section and tag for placement. "Auto" is read only within "Placement".
     */
    public static final String PLACE_SECTION = "Placement";
    public static final String PLACE_AUTO = "Auto";


    /**
     * Bereich fuer Logos.
     */
    public static final String DC_SEC_LOGOS = "Logos";
    /**
     * Stilinformationen speichern.
     */
    public static final String DC_TAG_LOGOS_SAVESTYLES = "SaveStyleInfo";

    /**
     * Declared after the Logos block, but its name carries neither DC_SEC_ nor DC_TAG_.
     */
    public static final String LOGO_VAR_IN_TREE = "LogoVarInTree";

    /**
     * Bereich fuer die Workflow-Steuerung.
     */
    public static final String DC_SEC_WORKFLOW = "Workflow";

    /**
     * Per the key name the value is in minutes, as with DefaultDurationMinutes below.
     */
    public static final String WORKFLOW_AUTOUPD = "AutoUpdateMinutes";

    public static final String WORKFLOW_JOBCACHE = "JobCacheMax";

    /**
     * Per the key name the value is in minutes.
     */
    public static final String WORKFLOW_DEFAULTDURATION_MINUTES = "DefaultDurationMinutes";

    public static final String WORKFLOW_NOTIFY_ABOUT_NEW_JOBS = "NotifyAboutNewJobs";

    public static final String WORKFLOW_NOTIFY_ABOUT_REASS_JOBS = "NotifyAboutReassignedJobs";

    /**
     * Kept in the workflow block, but the constant uses the DC_TAG_ prefix. The stored key is
     * "ResourcePlanningEnabled".
     */
    public static final String DC_TAG_RESPLANNING_ENABLED = "ResourcePlanningEnabled";

    public static final String WORKFLOW_CHECK_MILESTONES = "CheckMilestones";

    /**
     * Schaltet Workflow ein bzw. aus.
     */
    public static final String DC_TAG_WORKFLOW_ENABLED = "WorkflowEnabled";

    /**
     * Tag the address used on administrative issues.
     */
    public static final String WORKFLOW_ADMIN_EMAIL = "AdminMailAddress";

    /**
     * Tag the language used for mails.
     */
    public static final String WORKFLOW_EMAIL_LANGUAGE = "MailLanguage";

    /**
     * Direct certificate.
     */
    public static final String WORKFLOW_DIRECT_CERTIFICATE = "DirectCertificate";

    /**
     * A key distinct from GlobalElementWorkflow and ElementWorkflowWithJobs. Each of the three is
     * its own switch.
     */
    public static final String WORKFLOW_ELEMENTWORKFLOW = "ElementWorkflowEnabled";

    /**
     * Schaltet das JMS-Senden ein bzw. aus.
     */
    public static final String DC_TAG_SEND_JMS_MESSAGES = "SendJMSMessages";

    /**
     * Soll ein globaler Elementworkflow durchgefuehrt werden?
     */
    public static final String DC_TAG_WORKFLOW_GLOBAL_ELEMENT_WORKFLOW = "GlobalElementWorkflow";

    /**
     * Tags fuer Bestellung der Uebersetzungsdienstleistung.
     */
    public static final String DC_TAG_WORKFLOW_TRANSLATION_ADMIN = "TranslationAdmin";
    /**
     * Together with DC_TAG_WORKFLOW_TRANSLATION_ADMIN, these keys describe the translation order:
     * the workplan to use and the status to set.
     */
    public static final String DC_TAG_WORKFLOW_TRANSLATION_WORKPLAN = "TranslationWorkplan";
    public static final String DC_TAG_WORKFLOW_TRANSLATION_STATUS = "TranslationStatus";

    /**
     * Erzeugung von PDF-Dateien fuer Contentvarianten.
     */
    public static final String DC_TAG_WORKFLOW_GENERATE_PDF_FOR_CONTENT_VARIANTS = "GeneratePdfForContentVariants";

    /**
     * Faelligkeiten ohne Timeplan berechnen.
     */
    public static final String DC_TAG_WORKFLOW_CALCULATE_DUE_DATES_WITHOUT_TIMEPLAN
            = "CalculateDueDatesWithoutTimePlan";

    /**
     * Stunden der Ueberfaelligkeit, ab denen eskaliert wird.
     */
    public static final String DC_TAG_WORKFLOW_ESCALATION_OVERDUE_HOURS = "EscalationOverDueHours";

    /**
     * Empfaenger der Eskalations-Mails.
     */
    public static final String DC_TAG_WORKFLOW_ESCALATION_RECIPIENTS = "EscalationRecipients";

    /**
     * Betreff der Eskalations-Mails.
     */
    public static final String DC_TAG_WORKFLOW_ESCALATION_SUBJECT = "EscalationSubject";

    /**
     * Infozeile der Eskalations-Mails.
     */
    public static final String DC_TAG_WORKFLOW_ESCALATION_INFO_LINE = "EscalationInfoLine";

    /**
     * Elementworkflow mit Jobs.
     */
    public static final String DC_TAG_WORKFLOW_ELEMENT_WORKFLOW_WITH_JOBS = "ElementWorkflowWithJobs";
    /**
     * Bildworkflow mit Jobs.
     */
    public static final String DC_TAG_WORKFLOW_IMAGE_WORKFLOW_WITH_JOBS = "ImageWorkflowWithJobs";

    /**
     * Liste von Statusnamen fuer OfferManagement-Benachrichtigungen.
     */
    public static final String DC_TAG_WORKFLOW_HOLD_OM_NOTIFICATION_STATUSES = "HoldOMNotificationStatuses";

    /**
     * Strenge Rollenpruefung.
     */
    public static final String DC_TAG_WORKFLOW_STRICT_ROLE_CHECK = "StrictRoleCheck";

    /**
     * Filter-Sektionen.
     */
    public static final String DC_SEC_ARTICLEFILTER = "ArticleFilter";
    /**
     * Each filter section has its own name, so filters for articles, elements, documents and
     * catalogs are configured separately.
     */
    public static final String DC_SEC_ELEMENTFILTER = "ElementFilter";
    public static final String DC_SEC_DOCUMENTFILTER = "DocumentFilter";
    public static final String DC_SEC_CATALOGFILTER = "CatalogFilter";

    /**
     * Section for the quick-search field lists that follow.
     */
    public static final String DC_SEC_QUICKSEARCH = "Quicksearch";
    /**
     * Constant names use ART, ELE, DOK and KAT, while the stored keys spell out Article, Element,
     * Document and Catalog.
     */
    public static final String DC_TAG_QUICKSEARCH_ARTFIELDS = "ArticleFields";
    public static final String DC_TAG_QUICKSEARCH_ELEFIELDS = "ElementFields";
    public static final String DC_TAG_QUICKSEARCH_DOKFIELDS = "DocumentFields";
    public static final String DC_TAG_QUICKSEARCH_KATFIELDS = "CatalogFields";
    /**
     * Lower-case and short, unlike the other quick-search tags. Keep the exact spelling.
     */
    public static final String DC_TAG_QUICKSEARCH_ELE_KATKEY = "katkeyi";

    /**
     * Felder fuer Projektvariantentypen.
     */
    public static final String DC_TAG_VARIANT_TYPE_FIELDS = "ProjectVariantTypeFields";

    /**
     * Sektion fuer Pre-Layout.
     */
    public static final String DC_SEC_PRELAYOUT = "Prelayout";
    /**
     * Tag inside DC_SEC_PRELAYOUT.
     */
    public static final String DC_TAG_PRELAYOUT_UPDATE_SEARCH_FOLDERS_ON_SAVE = "UpdateSearchFoldersOnSave";

	// tag names within each section
	public static final String DC_TAG_PNRALPPOS = "AlphaPositiveList";
	/**
	 * The string values, not the constant names, are the keys stored in the configuration. A
	 * constant may be renamed freely, but changing a literal stops existing entries with the old
	 * spelling from matching.
	 */
	public static final String DC_TAG_PNRALPNEG = "AlphaNegativeList";
	public static final String DC_TAG_ALPHAUPPERCASE = "AlphaUppercase";
	public static final String DC_TAG_SORTALLVARIANTS = "SortAllVariants";
	public static final String DC_TAG_DEFAULTTYPE = "DefaultType";

	public static final String DC_SEC_IMAGE_NAMES = "ImageName";
	public static final String DC_TAG_SHOW_IMAGE_NAME_ACTION = "ImageNamesEnabled";

	/**
	 * Tags listed after a section name are grouped with it here for reading only. Nothing in this
	 * class binds a tag string to its section, so callers must pass the section themselves.
	 */
	public static final String DC_SEC_IMPORTEXPORT = "ImportExport";
	public static final String DC_TAG_SETPROUPDFLAG = "SetPromotionUpdateFlag";
	public static final String DC_TAG_IMPORTEXPORT_UPDATE_DB_VALUES = "TranslationImportFieldUpdateEnabled";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_KAT_TRANSLATION = "AllowCatFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_KAV_TRANSLATION = "AllowCatVarFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_DOK_TRANSLATION = "AllowDocFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_DPG_TRANSLATION = "AllowDocPageFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_ELE_TRANSLATION = "AllowEleFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_ART_TRANSLATION = "AllowArtFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_PRS_TRANSLATION = "AllowPriceFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_ALLOW_AFL_TRANSLATION = "AllowPropFieldTranslation";
	public static final String DC_TAG_IMPORT_EXPORT_TRANSLATION_IMPORT_IGNORE_COMPONENT_STATUS = "TranslationImportIgnoreComponentStatus";
	public static final String DC_TAG_IMPORT_EXPORT_MAX_LINES_NOT_OK = "MaxLinesNotOk";

	public static final String DC_SEC_ADMIN = "Admin";
	/**
	 * The key string keeps the exact spelling of the stored entry. Altering it would make existing
	 * settings under this tag unreadable.
	 */
	public static final String DC_TAG_USER_AUTOMATIC_LOCK_ON_ABSENSE = "UserAutomaticLockOnAbsense";
	public static final String DC_TAG_ADMIN_USE_DEPARTMENTS = "UseDepartments";
	public static final String DC_TAG_ADMIN_USE_SPELLCHECKING = "UseSpellchecking";
	/**
	 * This tag is a typed IAccessor.Tag object rather than a bare String, so it cannot be passed
	 * where the other tag names are expected. It carries its own section literal "Admin", which
	 * duplicates DC_SEC_ADMIN. Renaming one of them does not rename the other, and lookups through
	 * this tag would then point at a different section.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_ADMIN_USE_CLUSTER =
			new IAccessor.Tag<Boolean>("LAGO", "Admin", "UseCluster", false);
	/**
	 * This is a plain String key, unlike DC_TAG_ADMIN_USE_CLUSTER above. The two are not
	 * interchangeable even though both sit in the Admin group.
	 */
	public static final String DC_TAG_ADMIN_USE_CLUSTER_CENTRAL_CONFIG = "UseClusterCentralConfig";
	public static final String DC_TAG_ADMINWEBUSER = "WebUser";
	public static final String DC_TAG_ADMIN_USE_HTML_ELEMENT_PROOFING = "UseHtmlElementProofing";
	public static final String DC_TAG_IGNORE_CASE_BY_SEARCH = "IgnoreCaseBySearch";
	public static final String DC_TAG_ADMIN_COMPANY_TIME_ZONE = "CompanyTimeZone";
	public static final String DC_TAG_ADMIN_CSV_QOUTE_STR = "CSVQuoteStr";
	public static final String DC_TAG_ADMIN_CSV_SEPARATOR_STR = "CSVSeparatorStr";
	public static final String DC_TAG_ADMIN_CSV_NEWLINE_STR = "CSVNewLineStr";
	// central configuration: customer
	public static final String DC_TAG_CUSTOMER = "Customer";
	/**
	 * Unlike the literal constants in this class, these values are read from CMCustomer fields
	 * when the class initialises. They are not compile-time constants, so they cannot be used as
	 * switch case labels. Callers always see the current CMCustomer value rather than a copy
	 * inlined into their own compiled code.
	 */
	public static final String DC_VAL_CUSTOMER_PRINTUS = CMCustomer.PRINTUS.value;
	public static final String DC_VAL_CUSTOMER_KAUFLAND = CMCustomer.KAUFLAND.value;
	public static final String DC_VAL_CUSTOMER_LIDL = CMCustomer.LIDL.value;
	public static final String DC_VAL_CUSTOMER_PETER_HAHN = CMCustomer.PETER_HAHN.value;
	public static final String DC_VAL_CUSTOMER_MSC = CMCustomer.MSC.value;
	public static final String DC_VAL_CUSTOMER_EMPORIUM = CMCustomer.EMPORIUM.value;
	public static final String DC_VAL_CUSTOMER_LOWES = CMCustomer.LOWES.value;
	public static final String DC_VAL_CUSTOMER_MENADRS = CMCustomer.MENADRS.value;
	public static final String DC_VAL_CUSTOMER_RAJA = CMCustomer.RAJA.value;

	public static final String DC_TAG_SHOPSORT_ALPHA = "SortShopsAlphabetically";
	public static final String DC_TAG_SECTIONSORT_ALPHA = "SortSectionsAlphabetically";
	public static final String DC_TAG_USE_AUTHORIZATION = "UseAuthorization";

	/**
	 * Many of the following tags carry no section prefix in their names. Their position in the
	 * class is the only hint of where they belong.
	 */
	public static final String DC_TAG_ADMIN_ENFORCED_COPY_MODE = "EnforcedCopyMode";

	public static final String DC_TAG_ADMIN_NAMES_EIGENMARKENKATALOGE = "EigenmarkenKataloge";

	public static final String DC_TAG_ADMIN_SHOPSORTING_ALTERNATE_CRIT_1 = "ShopSortingAlternateCriterion1";
	public static final String DC_TAG_ADMIN_SHOPSORTING_CRIT_2 = "ShopSortingCriterion2";

	public static final String DC_TAG_BLOBCOMPRESSION = "BlobCompression";
	public static final String DC_TAG_BLOB_COMPACT = "BlobCompact";

	public static final String DC_TAG_UNDEF_BOX_IS_IMAGE = "UndefBoxIsImage";

	public static final String DC_TAG_ADMIN_DATE_FALLBACK_FORMAT = "DateFallbackFormat";

	public static final String DC_TAG_ADMIN_MEMORY_USAGE_THRESHOLD_PERCENT = "MemoryUsageThresholdPercent";
	public static final String DC_TAG_ADMIN_MEMORY_ALERT_EMAILS = "MemoryAlertEmails";

	public static final String DC_TAG_ADMIN_SHOW_DB_SCHEMA = "ShowDbSchema";

	public static final String DC_SEC_AI = "AI";

	public static final String DC_TAG_TEXT_GEN_PRODUCT_NAME = "TextGeneration-ProductName";
	public static final String DC_TAG_TEXT_GEN_PRODUCT_TYPE = "TextGeneration-ProductType";
	public static final String DC_TAG_TEXT_GEN_PRODUCT_BRAND = "TextGeneration-ProductBrand";
	public static final String DC_TAG_TEXT_GEN_PRODUCT_PROPERTIES = "TextGeneration-ProductProperties";

	public static final String DC_SEC_THUMBS = "Thumbnails";
	public static final String DC_TAG_THUMB_SIZE = "Size";
	public static final String DC_TAG_THUMB_QUALITY = "Quality";
	public static final String DC_TAG_THUMB_JPEGONLY = "JPEGOnly";
	public static final String DC_TAG_THUMB_IMAGETHUMBINLOGOPAL = "ShowImageThumbsInLogoPal";

	public static final String DC_SEC_LAYOUT = "Layout";
	public static final String DC_TAG_LAYOUT_USEPREVIEWS = "UsePreviews";
	public static final String DC_TAG_LAYOUT_PAGELAYCOMPRESS = "CompressOnApplyingPageLayout";
	public static final String DC_TAG_LAYOUT_APPLYIMAGEASSIGN = "ApplyImageAssignments";
	public static final String DC_TAG_LAYOUT_MARKLOGOSPRINT = "MarkLogosPrint";
	public static final String DC_TAG_LAYOUT_MARKLOGOSINTERNET = "MarkLogosInternet";
	public static final String DC_TAG_LAYOUT_LOGO_NAME_SEPARATOR = "LogoNameSeparator";
	public static final String DC_TAG_LAYOUT_RESTRICTIVE_ELEMENT_LAYOUT_BOUNDARIES = "RestrictiveElementLayoutBoundaries";
	public static final String DC_TAG_LAYOUT_RULE_BASED_PLACEMENT = "RuleBasedPlacement";
	public static final String DC_TAG_LAYOUT_APPLY_RASTER_FIELD_ORDER = "ApplyRasterFieldOrder";
	public static final String DC_TAG_LAYOUT_SKIP_INCOMPLETE_ELEMENT_BUNDLES = "SkipIncompleteElementBundles";
	public static final String DC_TAG_LAYOUT_USE_UNSORTED_ASSET_ASSIGNMENTS = "UseUnsortedAssetAssignments";
	public static final String DC_TAG_LAYOUT_SKIP_FOREIGN_COMPONENTS = "SkipForeignComponents";
	public static final String DC_TAG_LAYOUT_DELETE_FOREIGN_COMPONENTS = "DeleteForeignComponents";
	public static final String DC_TAG_LAYOUT_IGNORE_ELEMENT_LAYOUT_FRAMES = "IgnoreElementLayoutFrames";

	public static final String DC_SEC_TEMPLATE = "Templates";
	public static final String DC_TAG_TEMPL_COPYSTYLESONDEMAND = "CopyStylesOnDemand";
	public static final String DC_TAG_TEMPL_GENTREE = "ShowGenTemplTree";
	public static final String DC_TAG_TEMPL_NAMEPOP = "ShowNamePopup";

	public static final String DC_SEC_FILEACCESS = "FileAccess";
	public static final String DC_TAG_CACHE_ON = "CacheOn";
	public static final String DC_TAG_CACHE_ENTRIES = "CacheEntries";
	public static final String DC_TAG_CACHE_FILEVERSIONS = "NumberOfFileVersions";
	public static final String DC_TAG_CACHE_LOG = "CacheLog";
	public static final String DC_TAG_CACHE_HOST_URL = "HostURL";
	public static final String DC_TAG_CACHE_TIMEOUT = "Timeout";
	public static final String DC_TAG_TRY_LATER = "TryLater";
	public static final String DC_TAG_CACHE_HTTP_MODE = "HttpMode";
	public static final String DC_TAG_CACHE_FORMATES = "FormatsWithResource";
	public static final String DC_TAG_CACHE_CONFIGNAME = "ConfigName";
	public static final String DC_TAG_CACHE_PATH = "CachePath";
	public static final String DC_TAG_CACHE_HTTP_PROTO = "HttpProto";

	public static final String DC_SEC_MSPROJECT = "MSProject";
	public static final String DC_TAG_MSPROJECT_ENABLED = "MSProjectEnabled";
	public static final String DC_TAG_MSPROJECT_TEMPLATE_PATH = "MSProjectTemplatePath";
	public static final String DC_TAG_MSPROJECT_TARGET_PATH = "MSProjectTargetPath";

	public static final String DC_SEC_TIMEPLAN = "TimePlan";
	public static final String DC_TAG_TIMEPLAN_WORKONSATURDAY = "WorkOnSaturday";
	public static final String DC_TAG_TIMEPLAN_WORKONSUNDAY = "WorkOnSunday";

	public static final String DC_SEC_LIMITTEXT = "LimitText";
	public static final String DC_TAG_LIMITTEXT_USE = "UseLimitText";
	public static final String DC_TAG_LIMITTEXT_ALLOWFACE = "AllowFace";
	public static final String DC_TAG_LIMITTEXT_ALLOWATTR = "AllowAttrib";
	public static final String DC_TAG_LIMITTEXT_ALLOWEDITWITHOUTLIMITDEF = "AllowEditWithoutLimitDef";

	public static final String DC_SEC_LIMITCOMP = "LimitComp";
	public static final String DC_TAG_LIMITCOMP_RESTRICT_IMG_SCALING = "RestrictImagesToEqualScaling";
	public static final String DC_TAG_LIMITCOMP_RESTRICT_IMG_SCALING_NON_LAYOUTERS = "RestrictImageScalingForNonLayouters";

	public static final String DC_SEC_LIMITLANGUAGE = "LimitLanguageSettings";
	public static final String DC_TAG_LIMITLANGUAGE_USE = "UseLimitLanguage";
	public static final String DC_TAG_LIMITLANGUAGE_MAPALLTOCURRENT = "MapAllToCurrentVariant";

	public static final String DC_SEC_PROCHANGE = "ProChangeFlags";
	public static final String DC_TAG_PROCHANGE = "ProChangeFlag";

	public static final String DC_SEC_IMPEXPXT = "ImportExportXT";
	/**
	 * "PlaceholderString" is also the tag name under BatchPrinting. Tag names are only unique
	 * within their section, so a lookup must always pair this tag with DC_SEC_IMPEXPXT.
	 */
	public static final String DC_TAG_IMPEXPXT_PLACEHOLDER = "PlaceholderString";
	public static final String DC_TAG_IMPEXPXT_CLEARLOG = "ClearLogFile";

	public static final String DC_SEC_CORRECTIONS = "Corrections";
	public static final String DC_TAG_PDFSAVEAS_PLACEHOLDER = "SaveAsPlaceholder";
	public static final String DC_TAG_CERTIF_PDFSAVEAS_PLACEHOLDER = "SaveAsCertifPlaceholder";
	public static final String DC_TAG_CORR_FILLED_CIRCLE = "FilledCircle";
	public static final String DC_TAG_CORR_FILLED_SQUARE = "FilledSquare";
	public static final String DC_TAG_CORR_FILLED_TRIANGLE = "FilledTriangle";
	public static final String DC_TAG_CORR_EXPLORER_ONLY = "ExplorerOnly";
	public static final String DC_TAG_CORR_SQUARE = "Square";
	public static final String DC_TAG_CORR_CIRCLE = "Circle";
	public static final String DC_TAG_CORR_ARROW = "Arrow";
	public static final String DC_TAG_CORR_HIGHLIGHT = "Highlight";
	public static final String DC_TAG_CORR_STRIKEOUT = "Strikeout";
	public static final String DC_TAG_OBJECTCORR_POS_X = "ObjectCorrPosX";
	public static final String DC_TAG_OBJECTCORR_POS_Y = "ObjectCorrPosY";
	public static final String DC_TAG_OBJECTCORR_WIDTH = "ObjectCorrWidth";
	public static final String DC_TAG_OBJECTCORR_HEIGHT = "ObjectCorrHeight";
	public static final String DC_TAG_OBJECTCORR_BACKGROUND_COLOR = "ObjectCorrBackgroundColor";

	public static final String DC_TAG_CORRECTIONS_FIELD_MAX_LEGTH = "CorrectionsFieldMaxLength";

	public static final String DC_TAG_CORRECTIONS_LIST_COLUMN_DEFINITION = "CorrectionListPrintColumns";

	public static final String DC_SEC_STICKERING = "Stickering";

	public static final String DC_TAG_STICKERING_ENABLED = "StickeringEnabled";
	public static final String DC_TAG_STICKER_DISPLAY_NAME = "DisplayName";
	public static final String DC_TAG_STICKER_KIND = "Kind";
	public static final String DC_TAG_STICKER_BACKGROUND_COLOR = "BackgroundColor";
	public static final String DC_TAG_STICKER_BACKGROUND_COLOR2 = "BackgroundColor2";
	public static final String DC_TAG_STICKER_FONT_NAME = "FontName";
	public static final String DC_TAG_STICKER_FONT_NAME_BOLD = "FontNameBold";
	public static final String DC_TAG_STICKER_FONT_SIZE = "FontSize";
	public static final String DC_TAG_STICKER_HEIGHT = "StickerHeight";
	public static final String DC_TAG_STICKER_WIDTH = "StickerWidth";
	public static final String DC_TAG_STICKER_TITLE = "Title";
	public static final String DC_TAG_STICKER_ELEMENT_FIELDS = "ElementFields";
	public static final String DC_TAG_STICKER_COLUMN = "Column";
	public static final String DC_TAG_STICKER_COLUMN_SUMMARY = "ColumnSummary";

	public static final String DC_SEC_DOCUMENT = "Document";
	public static final String DC_TAG_LOCKALWAYS = "LockAlways";
	public static final String DC_TAG_DOC_CONVDOCS2TO3 = "ConvertDocs2to3";
	public static final String DC_TAG_DOC_MASTERPATTERN = "MasterPattern";
	public static final String DC_TAG_DOC_ENABLE_SECTION_DOCUMENTS = "EnableSectionDocuments";
	public static final String DC_TAG_HIDDENUPDATE = "HiddenUpdate";
	public static final String DC_TAG_DELAYEDSHOW = "HideWindowOnOpen";
	public static final String DC_TAG_SHOWLEFTRIGHTFOLDERS = "ShowLeftRightFolders";
	public static final String DC_TAG_IGNORE_DOCUMENT_LOCKS = "IgnoreDocumentLocks";
	public static final String DC_TAG_DOC_DEFAULT_PAGE_RANGE = "DefaultPageRange";

	public static final String DC_SEC_XTGRAPHICFX = "XtGraphicFX";
	public static final String DC_TAG_DROPSHADOWXT = "DropShadowXT";

	public static final String DC_SEC_SQUINCH = "Squinch";
	public static final String DC_TAG_SQUINCHFLAG = "SquinchEnabled";
	public static final String DC_TAG_SQUINCHCLIPTOMARGINS = "ClipToMargins";
	/**
	 * The name carries no SQUINCH prefix, but it is grouped with the Squinch tags. The prefix is
	 * therefore no reliable guide to the section.
	 */
	public static final String DC_TAG_DECIMAL_SEPARATOR_COMMA = "DecimalSeparatorComma";
	public static final String DC_TAG_SQUINCHPRECISION = "Precision";
	public static final String DC_TAG_SQUINCHELEAREAMODE = "ElementAreaCalculationMode";
	public static final String DC_TAG_SQUINCH_SHOW_SQUINCH_BOXES = "ShowSquinchBoxes";
	public static final String DC_TAG_SQUINCHUNITS = "MeasurementUnits";
	public static final String DC_TAG_SQUINCH_GROUP_ELE_HANDLING_MODE = "GroupElementHandling";
	public static final String DC_TAG_SQUINCH_DECIMAL_PLACES_COUNT = "DecimalPlacesCount";
	public static final String DC_TAG_SQUINCH_EXPORT_DECIMAL_PLACES_COUNT = "ExportDecimalPlacesCount";
	public static final String DC_TAG_SQUINCH_RATE_ALL_ARTICLES = "RateAllArticles";
	public static final String DC_TAG_SQUINCH_ELE_RATING_DEFAULT_WIDTH = "ElementRatingDefaultWidth";
	public static final String DC_TAG_SQUINCH_ELE_RATING_COLOR = "ElementRatingColor";
	/**
	 * Despite the DOCUMENT prefix, this tag is listed inside the Squinch group rather than after
	 * DC_SEC_DOCUMENT. Check which section callers pass before moving it.
	 */
	public static final String DC_TAG_DOCUMENT_DELETE_ELEMENTS_ON_DOCUMENT_DELETION = "DeleteElementsOnDocumentDeletion";
	public static final String DC_TAG_SQUINCH_ELE_RATING_ENABLED = "ElementRatingEnabled";

	/**
	 * No tag constants are declared for this section in this class.
	 */
	public static final String DC_SEC_TABCOLORDEFS = "TabColorDefs";

	/**
	 * As with TabColorDefs, no tag constants for this section are declared here.
	 */
	public static final String DC_SEC_TABCOLORASSIGN = "TabColorAssignments";

	public static final String DC_SEC_BATCHPRINT = "BatchPrinting";
	/**
	 * Same tag string as DC_TAG_IMPEXPXT_PLACEHOLDER. Only the BatchPrinting section keeps the two
	 * settings apart.
	 */
	public static final String DC_TAG_BATCHPRINT_PLACEHOLDER = "PlaceholderString";
	public static final String DC_TAG_BATCHPRINT_JOBNAME = "PrintJobName";

	public static final String DC_SEC_TABLEGEN = "TableGenerator";
	public static final String DC_TAG_TABGEN_GROUPSELECT = "GroupSelect";
	public static final String DC_TAG_TABGEN_PLACE_UPDATE = "UpdateOnPlace";
	public static final String DC_TAG_TABGEN_SMART_SORTING = "SmartSorting";
	public static final String DC_TAG_TABGEN_FRACTION_SORT = "DoFractionSort";

	/**
	 * No tag constants follow this section name in this class.
	 */
	public static final String DC_SEC_LAGO_DLL = "LagoDLL";

	/**
	 * This section name has no tag constants of its own here.
	 */
	public static final String DC_SEC_PLACEHOLDER_FORMAT = "PlaceholderFormat";

	public static final String DC_SEC_ARTMAP = "ArticleMap";
	public static final String DC_TAG_ARTMAP_FIELD = "MatchField";

	public static final String DC_SEC_SCRIPT = "Script";
	public static final String DC_TAG_SCRIPT_ENABLED = "ScriptEnabled";
	public static final String DC_TAG_SCRIPT_ERROR_CODE_PREFIX = "ErrorCode";
	public static final String DC_TAG_SCRIPT_RECURSION_LEVEL = "RecursionLevel";
	public static final String DC_TAG_SCRIPT_SEARCH_RESULT_SEPARATOR = "SearchResultSeparator";

	public static final String DC_SEC_LAGO2TO3 = "Lago2to3";
	public static final String DC_TAG_LAGO2TO3_RESTORE = "Restore";

	/**
	 * No tag constants are declared for this section in this class.
	 */
	public static final String DC_SEC_CONFLICTEXT = "ConflictExt";

	public static final String DC_SEC_WEBPREVIEW = "WebPreview";
	/**
	 * "Host" is also used under WebReports, so this tag only identifies a setting together with
	 * DC_SEC_WEBPREVIEW.
	 */
	public static final String DC_TAG_WEBPREVIEW_HOST = "Host";
	public static final String DC_TAG_WEBPREVIEW_SERVLET = "ServletName";
	public static final String DC_TAG_WEBPREVIEW_PORT = "Port";

	public static final String DC_SEC_WEBREPORTS = "WebReports";
	/**
	 * Same string as DC_TAG_WEBPREVIEW_HOST. Reading it without DC_SEC_WEBREPORTS cannot tell the
	 * two hosts apart.
	 */
	public static final String DC_TAG_WEBREPORTS_HOST = "Host";

  /**
   * Every constant here is a compile-time constant, so Java copies its value into each class that
   * uses it. Changing a value only takes effect in callers that are recompiled. Existing
   * configuration entries stored under the old name would also stop matching the new one.
   */
  public static final String DC_TAG_ART_PICKUP_PICKUP_ARTICLE_FIELDS =
      "PickupArticleFields";
  /**
   * Tag of the article pickup group, like the other DC_TAG_ART_PICKUP constants around it. A
   * constant's name does not decide its value, so always read the string itself when matching
   * configuration entries.
   */
  public static final String DC_TAG_ART_PICKUP_PICKUP_PRICE_MODE =
      "PickupPriceMode";
  /**
   * Unlike its neighbours, this value has no "Pickup" prefix. The stored tag is exactly
   * "PriceKey".
   */
  public static final String DC_TAG_ART_PICKUP_PRICEKEY = "PriceKey";
  /**
   * Price fields list for article pickup. It is a separate tag from the price attribute list that
   * follows.
   */
  public static final String DC_TAG_ART_PICKUP_PRICE_FIELD_LIST =
      "PickupPriceFieldList";

  /**
   * Price attribute list for article pickup. It is distinct from the plain attribute list a few
   * lines below.
   */
  public static final String DC_TAG_ART_PICKUP_PRICE_ATTRIBUTE_LIST =
      "PickupPriceAttributeList";
  /**
   * Mode tag for attribute pickup. It pairs with the attribute list tag that follows.
   */
  public static final String DC_TAG_ART_PICKUP_ATTRIBUTE_MODE =
      "PickupAttributeMode";
  /**
   * List tag for attribute pickup, read together with the attribute mode tag above.
   */
  public static final String DC_TAG_ART_PICKUP_ATTRIBUTE_LIST =
      "PickupAttributeList";
  /**
   * The value spells out "Deleted" in full, although the constant name shortens it.
   */
  public static final String DC_TAG_ART_PICKUP_PICKUP_FROM_DEL_ARTICLES =
      "PickupFromDeletedArticles";
  /**
   * Tag for article pickup. The element pickup section uses its own tag,
   * "UpdateAlreadyCopiedElements", so the two are separate strings.
   */
  public static final String DC_TAG_ART_PICKUP_UPDATE_EXISTING_ARTICLES =
      "UpdateExistingArticles";
  /**
   * Article pickup tag. The exact string "FilterAwayCurrentCatalog" is what gets matched.
   */
  public static final String DC_TAG_ART_PICKUP_FILTER_AWAY_CURRENT_CATALOG =
      "FilterAwayCurrentCatalog";

  /**
   * The name of the ElementSimilaritySearch section.
   */
  public static final String DC_SEC_ELE_SIMILARITY_SEARCH =
      "ElementSimilaritySearch";

  /**
   * Configuration key to indicate whether GroupElements should be included into the webservice similarity search
   */
  public static final String DC_TAG_ELE_SIMILARITY_SEARCH_INCLUDEGROUPELEMENTS_FOR_WEBSERVICE =
      "WS_IncludeGroupElements";

  /**
   * The name of the ElementFieldCopier section.
   */
  public static final String DC_SEC_ELEMENT_FIELD_COPIER =
      "ElementFieldCopier";

  /**
   * If set to true all already copied elements will also get
   * copied if their fields has
   * in the FieldGroup the FieldDefinition "UpdateExistingData"
   * assigned to =true.
   * If set to false these elements will be skipped.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_UPDATE_EXISTING_ELEMENTS =
      "UpdateExistingElements";

  /**
   * Tag in the ElementFieldCopier section, next to the copier's other tags.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_ELEMENT_FILTER =
      "ElementFilter";

  /**
   * ElementFieldCopier counterpart of the article pickup tag "PickupFromDeletedArticles". The
   * wording differs, so the two tags are separate strings.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_COPY_FROM_DELETED_ELEMENTS =
      "CopyFromDeletedElements";

  /**
   * This Controls the Pickup of Element Fields. if set 
   * to 1 only ElementFields with the same name, 
   * type and length in the article and element field group
   * are synchronized if set to 0(zero) all fields of the 
   * element field group are created or updated. In case 
   * "PickupElementFields" is set to 2 the element
   * fields are not touched at all.
   */
  public static final String DC_TAG_ELE_FIELD_COPIER_PICKUP_ELEMENT_FIELDS =
      "PickupElementFields";

  /**
   * The name of the ElementPickup section.
   */
  public static final String DC_SEC_ELE_PICKUP =
      "ElementPickup";

  /**
   * The prefered ArticleKey used for updating an ArticleKey 
   * of existing ArticleElements.
   */
  public static final String DC_TAG_ELE_PICKUP_ARTKEY =
      "ArticleKey";

  /**
   * If set to true the Attributes of all already copied ArticleElements will be updated. 
   */
  public static final String DC_TAG_ELE_PICKUP_UPDATEALREADY_COPIED_ELE =
      "UpdateAlreadyCopiedElements";

  /**
   * In case this switch is set to true the GroupElements are also copied and assigned. 
   */
  public static final String DC_TAG_ELE_PICKUP_COPY_GROUPELEMENTS_AND_ASSIGN =
      "CopyGroupElementsAndAssign";

  /**
   * The name of the AttributeTypes section.
   */
  public static final String DC_SEC_ARTATTRTYPES =
      "AttributeTypes";

  /**
   * Tag for the AttrUsrFld settings.
   */
  public static final String DC_TAG_ATTRUSRFLD =
      "AttrUsrFld";

  /**
   * Default value for AttrUsrFld; 
   * Parent section: AttrUsrFld.
   */
  public static final String DC_TAG_ATTRUSRFLD_DEFAULT =
      "DefaultValueByAttrUsrFld";

  /**
   * Default trigger for AttrUsrFld; 
   * Parent section: AttrUsrFld.
   */
  public static final String DC_TAG_ATTRUSRFLD_TRIGGER =
      "DefaultTriggerByAttrUsrFld";

  /**
   * Section for the program version consistency check.
   */
  public static final String DC_SEC_PROGRAMM_VERSION =
      "ProgrammVersion";

  /**
   * Used as switch (true/false); if set to false 
   * then no version check is done during startup;
   * Parent section: ProgrammVersion. 
   */
  public static final String DC_TAG_PRGVER_VERSIONCHECK =
      "VersionCheck";

  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOEXPLORER =
      "LagoExplorer";

  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOADMIN =
      "LagoAdmin";

  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOXT =
      "LagoXt";

  /**
   * Defines a central version number; 
   * Parent section: ProgrammVersion.
   */
  public static final String DC_TAG_PRGVER_LAGOPICT =
      "LagoPict";

  /**
   * The Section Name for the Article CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_ART =
      "ArticleCopyFieldSettings";

  /**
   * The Section Name for the Element CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_ELE =
      "ElementCopyFieldSettings";

  /**
   * The Section Name for the Document CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_DOC =
      "DocumentCopyFieldSettings";

  /**
   * The Section Name for the DocumentPage CopyFieldSettings
   */
  public static final String DC_SEC_COPYFIELDSETTINGS_DPG =
      "DocumentPageCopyFieldSettings";

  /**
   * If set to (true) or to (1) then the Values of fields which are marked with the (ClearPropertyOnChange) option
   * are going to be clear when there was an (ObjectId change) during the server(pickup/copy)-function processing.
   */
  public static final String DC_TAG_COPYFIELDSETTINGS_ID =
      "ClearOnObjectIdChange";

  /**
   * If set to (true) or to (1) then the Values of fields which are marked with the (ClearPropertyOnChange) option
   * are going to be clear when there was a (catalog change) during the server(pickup/copy)-function processing.
   */
  public static final String DC_TAG_COPYFIELDSETTINGS_CAT =
      "ClearOnCatalogChange";

  /**
   * The name of the ComoPicCon section.
   */
  public static final String DC_SEC_COMOPICCON = "ComoPicCon";

  /**
   * Used by the ImageUpload to check whether images with the same name
   * are already inside the current catalog.
   */
  public static final String DC_TAG_CHECK_FOR_DOUBLES = 
    "CheckForDoubles"; 

  /**
   * The character used to prefix a key in the upload.
   */
  public static final String DC_TAG_KEY_PREFIX = "KeyPrefix";

  /**
   * Used by the ImageUpload only.
   * If 0 (default) the DOCPAGE_NAME remains untouched. 
   * If 1 the DOCPAGE_NAME is filled with the original file name of the uploaded document (even if it's renamed during import) and the DOCUMENT_NAME remains untouched.
   */
  public static final String DC_TAG_PROPOSE_EXPORT_NAMES =
      "ProposeExportNames";

  /**
   * Currently the ImageUpload only. If true or 1 then also each EPS image
   * must also contain a TIFF preview.
   */
  public static final String DC_TAG_REJECT_EPS_WITHOUT_TIFF_PREVIEW =
      "RejectEpsWithoutTiffPreview";

  /**
   * True => Scan complete Filename for ArticleId.DocPageId.DocId's 
   * (like 12345.14.15 or just 14.15 for autodetection). 
   * False (default) => only Search ArticleId for Directory Name. 
   * The filename scan has to be true when the upload type is 
   * [ImageDirectorySimple] or [ImageDirectoryExtendedFile] and 
   * the name scheme of the image folders contains no article-ids!
   */
  public static final String DC_TAG_SCAN_FILENAME_FOR_IDS =
      "ScanFileNameForIds";

  /**
   * If set to true only documentpages with a unique filename are imported, 
   * where 'filename' is defined depending on the upload type: 
   * at the moment the pure filename only or the filename+extension... 
   * For use of this setting take a look into the 
   * UniqueImageFileNamesStrategy interface description.
   */
  public static final String DC_TAG_UNIQUE_FILENAMES =
      "UniqueFileNames";

  /**
   * If set to true (default) the filename of an existing asset 
   * will be updated during import. 
   * if set to false the filename of an existing asset 
   * stays the same.
   */
  public static final String DC_TAG_UPDATE_FILENAME =
      "UpdateFileName";

  /**
   * The EventLog section defines names and host addresses (+ port)
   * of the LAGO client applications that log events into LFC.
   */
  public static final String DC_SEC_EVENT_LOG = "EventLog";

  /**
   * The EventLog tags name the client applications that log events. Per the section description,
   * each entry carries a host address and port.
   */
  public static final String DC_TAG_EVENT_ADMIN = "Admin";
  /**
   * Client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_EXPLORER = "Explorer";
  /**
   * Client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_PICT = "Pict";
  /**
   * Client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_PROOF = "Proof";
  /**
   * The value contains a hyphen. Configuration entries must use "Xtension-XP" exactly as written.
   */
  public static final String DC_TAG_EVENT_XTENSION_XP = "Xtension-XP";
  /**
   * Hyphenated like the tag above. It differs from it only in the suffix "ID".
   */
  public static final String DC_TAG_EVENT_XTENSION_ID = "Xtension-ID";

  /**
   * The web client tags use a "Web" prefix to stay apart from the desktop client tags above.
   */
  public static final String DC_TAG_EVENT_WEB_ADMIN = "WebAdmin";
  /**
   * Web client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_WEB_EXPLORER = "WebExplorer";
  /**
   * Web client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_WEB_IMAGE = "WebImage";
  /**
   * Web client name tag in the EventLog section.
   */
  public static final String DC_TAG_EVENT_WEB_PROOF = "WebProof";

  /**
   * This tag does not name a client application, unlike the EventLog tags above it.
   */
  public static final String DC_TAG_EVENT_MANAGER_HOST = "ManagerHost";

  /**
   * Holds general, scan independent details of the image processor.
   */
  public static final String DC_IMAGE_PROCESSOR = "ImageProcessor";

  /**
   * Section for the media asset cleaning settings.
   */
  public static final String DC_SEC_IMGPRO_CLEANING = "Cleaning";
  /**
   * Section for the image scanning settings.
   */
  public static final String DC_SEC_IMGPRO_SCANNING = "Scanning";

  /**
   * Has the same value "Enabled" as the scanning tag and the PDFGeneration tag. Only the section
   * (Cleaning, Scanning or PDFGeneration) tells these settings apart.
   */
  public static final String DC_TAG_IMGPRO_CLEANING_ENABLED = "Enabled";
  /**
   * Tag in the Cleaning section.
   */
  public static final String DC_TAG_IMGPRO_CLEANING_EXP_DAYS = "ExpirationDays";
  /**
   * Has the same value "StartTime" as the scanning start tag. The Cleaning section is what
   * separates the two.
   */
  public static final String DC_TAG_IMGPRO_CLEANING_START_TIME = "StartTime";

  /**
   * Has the same value as the cleaning "Enabled" tag. It must be read under the Scanning section.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_ENABLED = "Enabled";
  /**
   * Has the same value as the cleaning "StartTime" tag. It must be read under the Scanning
   * section.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_START_TIME = "StartTime";
  /**
   * Scanning has an end tag as well as a start tag. The cleaning group defines only a start tag.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_END_TIME = "EndTime";
  /**
   * Tag in the Scanning section.
   */
  public static final String DC_TAG_IMGPRO_SCANNING_INTERVAL_MINUTES = "IntervalMinutes";

  /**
   * Section holding the three attribute display tags that follow.
   */
  public static final String DC_SEC_ATTRIBUTES = "Attributes";

  /**
   * Tag in the Attributes section.
   */
  public static final String DC_TAG_ATTRIBUTES_DISABLE_ATTR_ORDER =
      "DisableAttrOrder";

  /**
   * Tag in the Attributes section.
   */
  public static final String DC_TAG_ATTRIBUTES_SORT_ATTR_BY_MANDATORY =
      "SortAttrByMandatory";

  /**
   * Tag in the Attributes section.
   */
  public static final String DC_TAG_ATTRIBUTES_SHOW_ATTR_ALL =
      "ShowAttrAll";

  /**
   * Section holding the attribute user fields.
   */
  public static final String DC_SEC_ATTRIBUTE_TYPES = "AttributeTypes";

  /**
   * The five user field tags share the form "AttrUsrFld" plus a digit from 1 to 5, with the same
   * base as DC_TAG_ATTRUSRFLD. Their section, "AttributeTypes", has the same value as
   * DC_SEC_ARTATTRTYPES, so both section constants name one section.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_1
      = "AttrUsrFld1";

  /**
   * Second of the numbered user field tags.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_2
      = "AttrUsrFld2";

  /**
   * Third of the numbered user field tags.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_3
      = "AttrUsrFld3";

  /**
   * Fourth of the numbered user field tags.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_4
      = "AttrUsrFld4";

  /**
   * Fifth and highest of the numbered user field tags. No constant is defined beyond this one.
   */
  public static final String DC_TAG_ATTRIBUTE_TYPES_ATTR_USER_FIELD_5
      = "AttrUsrFld5";

  /**
   * Stores all last modification timestamps for different configuration blocks 
   * in the LFC config. 
   * They are used for reconstruction of the different config 
   * data caches after a config is modified (on the same or on another node 
   * in the cluster!).
   */
  public static final String DC_SEC_PRIVATE = "Private";

  /**
   * Together with the next seven tags, this names one last-modification timestamp per
   * configuration block in the Private section. Renaming a value detaches it from the timestamp
   * that was stored before.
   */
  public static final String DC_TAG_TYPES_LASTMODIFICATION = "TypesLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_FIELDS_RESOURCES_LASTMODIFICATION = "FieldsResourcesLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_CENTRAL_CONFIG_LASTMODIFICATION = "CentralConfigLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_PRINTING_PLANT_DEFINITIONS_LASTMODIFICATION = "PrintingPlantDefinitionsLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_WORKPLANS_LASTMODIFICATION = "WorkplansLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_USERRIGHTS_LASTMODIFICATION = "UserrightsLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_IMAGE_ORDER_DEFINITIONS_LASTMODIFICATION = "ImageOrderDefinitionsLastModification";
  /**
   * Last-modification tag in the Private section group.
   */
  public static final String DC_TAG_SCRIPTS_LASTMODIFICATION = "ScriptsLastModification";
  /**
   * This value does not end in "LastModification", unlike the tags above it.
   */
  public static final String DC_TAG_EXTENDED_LOG_OPTIONS = "ExtendedLogOptions";

  /**
   * Config section describing 
   * the keyword settings.
   */
  public static final String DC_SEC_KEYWORDS
      = "Keywords";

  /**
   * The sorting level tags run from 1 to 5, with the digit as the only difference in their values.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_1
      = "ShowSortingLevel1";
  /**
   * Second sorting level tag in the Keywords section.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_2
      = "ShowSortingLevel2";
  /**
   * Third sorting level tag in the Keywords section.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_3
      = "ShowSortingLevel3";
  /**
   * Fourth sorting level tag in the Keywords section.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_4
      = "ShowSortingLevel4";
  /**
   * Fifth and highest sorting level tag. No sixth level is defined.
   */
  public static final String DC_TAG_KEYWORDS_SHOWSORTINGLEVEL_5
      = "ShowSortingLevel5";
  /**
   * Tag in the Keywords section, separate from the sorting level tags.
   */
  public static final String DC_TAG_KEYWORDS_SORT_IN_GROUP =
      "SortInGroup";

  /**
   * Key for config entries used by the ShopManager.
   */
  public static final String DC_SEC_SHOPS = "Shops";

  /** Switch if the shop rules are case sensitive or not. */
  public static final String DC_SEC_SHOPS_RULES_CASE_SENSITIVE = "RulesCaseSensitive";
  /** Tagname of shop field export field main list. */
  public static final String DC_TAG_SHOPS_EXPORT_FIELDS = "ExportFields";
  /** Name of the shop type fields menu. */
  public static final String DC_SEC_SHOPS_TYPE_MENU_NAME = "ShopTypesMenuName";

  /**
   * Tag in the Shops section.
   */
  public static final String DC_TAG_SHOPS_NO_IMPORT_AUTO = "NoImportAutoShops";
  /**
   * Tag in the Shops section, defined next to "NoImportAutoShops".
   */
  public static final String DC_TAG_SHOPS_IMPORT_AUTO_SHOPS_FIELD = "ImportAutoShopsField";

  /** Defines number of minutes between autoassignment checking. */
  public static final String DC_TAG_AUTO_ASSIGNMENT_INTERVAL = "AutoAssignmentInterval";

  /**
   * If DisplayElementsInShopHierarchy is set to 1 (true) then the ShopManager  
   * displays all shops elements under the appropriated shops, 
   * but if the DisplayElementsInShopHierarchy is not set or 0 
   * he is considering all shops as logical nodes. 
   * So the ShopManager is not used to manage your shop elements anymore in this case. 
   * Note: 	DisplayElementsInShopHierarchy doesn't affect the MirrorPage ShopToCatalog functionality. 
   * Parent section: 	Shops (mandatory);
   */
  public static final String DC_TAG_SHOPS_DISPLAY_ELEMENTS_IN_SHOP_HIERARCHY = "DisplayElementsInShopHierarchy";

  /**
   * Section whose only tag defined here is AutoUpdate.
   */
  public static final String DC_SEC_DISTRIBUTION = "Distribution";
  /**
   * Tag in the Distribution section.
   */
  public static final String DC_TAG_DISTRIBUTION_AUTOUPDATE = "AutoUpdate";

  /**
   * Section whose only tag defined here is CurrentVersionNumber.
   */
  public static final String DC_SEC_SERVICES_REGISTRY = "ServicesRegistry";
  /**
   * Tag in the ServicesRegistry section.
   */
  public static final String DC_TAG_WS_CURRENT_VERSION_NUMBER = "CurrentVersionNumber";

  /**
   * Section holding the four scoping tags that follow.
   */
  public static final String DC_SEC_SCOPING = "Scoping";
  /**
   * Tag in the Scoping section.
   */
  public static final String DC_TAG_SCOPING_UPDATE_DONE_CATALOGS = "UpdateDoneCatalogs";
  /**
   * Tag in the Scoping section.
   */
  public static final String DC_TAG_SCOPING_RIGHTS_CHECKING_WITHOUT_SCOPE = "RightsCheckingWithoutScope";
  /**
   * Element and article versions of the pool key tag differ only in their leading word. Each must
   * be read separately.
   */
  public static final String DC_TAG_SCOPING_USE_POOL_KEY_ELEMENT = "ElementScopingUsePoolKey";
  /**
   * Article counterpart of "ElementScopingUsePoolKey".
   */
  public static final String DC_TAG_SCOPING_USE_POOL_KEY_ARTICLE = "ArticleScopingUsePoolKey";

  /**
   * Used by ModuleProcessor to retreive the PageOverview settings:
   * If set to true (1) the Overview is built (within the ModuleProcessor)!
   */
  public static final String DC_TAG_PAGEOVERVIEW_ENABLED = "PageOverViewEnabled";
  /**
   * Normally in case of the (see 'DC_TAG_PAGEOVERVIEW_ENABLED)
   * enabled page-overview generating a 
   * single color line appears on top of the 
   * page to show the workplan status 
   * (streamline or produced). If this value is set then this 
   * feature is shut off. 
   */
  public static final String DC_TAG_PAGEOVERVIEW_HIDE_DOCSTATUS = "HideDocStatus";

  /**
   * If this setting is set to true then the synchronous 
   * PageOverview generation behaviour is turned on. This 
   * has an influence to the whole image-adjustment process -
   * make this option really only a switch when you really 
   * know what you're doing! Otherwise you'll create lots of 
   * unnecessary system load.....
   */
  public static final String DC_TAG_PAGEOVERVIEW_SYNCHRONOUS = "synchron";

  /**
   * Path to be used by the PageOverview algorithm to check for
   * variant color legend boxes.
   */
  public static final String DC_TAG_PAGEOVERVIEW_OVERVIEW_Y4VARS = "yAxisForVariants";
  /**
   * Section for the page overview settings.
   */
  public static final String DC_SEC_PAGEOVERVIEW = "PageOverView";

  /**
   * Used by ModuleProcessor to retreive the page-generating settings:
   * If set to true (1) the pages are generated (within the ModuleProcessor)!
   */
  public static final String DC_TAG_DYNAMIC_PAGEGENERATING_ENABLED = "DynamicPageGeneratingEnabled";

  /**
   * Data to be used for the configuration of the new pdf-generating
   * feature named dynamic-page-generating.
   */
  public static final String DC_SEC_DYNAMIC_PAGEGENERATING = "DynamicPageGenerating";

  /**
   * Used by ModuleProcessor to retreive the cropping settings:
   * If set to true (1) talk to interface and run delivered crop-parameters.
   */
  public static final String DC_TAG_CROPPING_ENABLED = "CroppingEnabled";

  /**
   * Section for cropping settings.
   */
  public static final String DC_SEC_CROPPING = "Cropping";

  /**
   * Used by ModuleProcessor to retreive the documentnames/sheetplanning settings:
   * If set to true (1) talk to interface and do special naming and sheetplanning.
   */
  public static final String DC_TAG_SHEETPLANNING_ENABLED = "SheetPlanningEnabled";

  /**
   * Section for documentnames/sheetplanning settings.
   */
  public static final String DC_SEC_SHEETPLANNING = "SheetPlanning";

  /**
   * Section holding four parallel skip tags, one for each kind of field.
   */
  public static final String DC_SEC_EXPLCOMPRESSIONCONFIG = "ExplCompressionConfig";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPARTFIELDS = "SkipArtFields";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPPRICEFIELDS = "SkipPriceFields";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPATTRFIELDS = "SkipAttrFields";
  /**
   * Skip tag in the ExplCompressionConfig section.
   */
  public static final String DC_TAG_EXPLCOMPRESSIONCONFIG_SKIPELEFIELDS = "SkipEleFields";

  /**
   * Section for document pageplanning settings.
   */
  public static final String DC_SEC_PAGEPLANNING = "Pageplanning";

  /**
   * Contains the editorial rule for pages
   */
  public static final String DC_TAG_PAGEPLANNING_EDITORIALRULE = "EditorialRule";

  /**
   * Section for the input validation tags that follow. Its two date format tags are deprecated,
   * but "PreserveTrailingZero" is not.
   */
  public static final String DC_SEC_USERFIELDS = "Userfields";

  /**
   * Defines the server side dateformat which is used by the input validation methods.
   */
  @Deprecated
  public static final String DC_TAG_USERFIELDS_DATEFORMAT="DateFormat";

  /**
   * Defines the server side datetimeformat which is used by the input validation methods.
   */
  @Deprecated
  public static final String DC_TAG_USERFIELDS_DATETIMEFORMAT="DateTimeFormat";

  /**
   * Defines whether the input validation's metheods treat trailing 
   * zeros (after a decimal point or comma) as significant when comparing numbers. 
   * Values "true"=trailing zeros are significant. 
   * Values "false"=trailing zeros are insignificant. Defaultvalue is "false". 
   * Hint, the comparison in the input validation methods uses the natural ordering, 
   * that's why trailing zeros are insignificant in the default case. 
   * Natural ordering: BigDecimal.compareTo(BigDecimal)
   */
  public static final String DC_TAG_USERFIELDS_PRESERVETRAILZERO="PreserveTrailingZero";

  /**
   * Section whose only tag defined here is "Enabled".
   */
  public static final String DC_SEC_PDFGENERATION = "PDFGeneration";
  /**
   * Has the same value as the image processor "Enabled" tags. It must be read under PDFGeneration.
   */
  public static final String DC_TAG_PDFGENERATION_ENABLED = "Enabled";

  /**
   * Section-name for the Text(export)Formats used by the 
   * (global|non prj-specific)TextCreator.
   */
  public static final String DC_SEC_TEXTEXPORTFORMATS="TextExportFormats";
  /** Section for the TransferServer. */
  public static final String DC_SEC_TRANSFER_SERVER = "TransferServer";

  /**
   * Has the same value "Locale" as DC_TAG_LMB_LOCALE in the LagoMessageBus section. Only the
   * section tells them apart.
   */
  public static final String DC_TAG_TRANSFER_SERVER_LOCALE = "Locale";
  public static final String DC_TAG_TRANSFER_SERVER_XTVERSION = "XtVersion";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_STORAGE_PATH = "StoragePath";
  public static final String DC_TAG_TRANSFER_SERVER_SEND_EMAILS = "SendEmails";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_NILS_EXPORT_FILE = "NilsExportFile";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_NILS_LOG_FILE = "NilsLogFile";
  /**
   * The value is "NilsExportCatalogType", which is longer than the constant name suggests.
   */
  public static final String DC_TAG_TRANSFER_SERVER_NILS_CATALOG_TYPE = "NilsExportCatalogType";
  /**
   * The value puts "UseWindowsEncoding" first, in a different word order from the constant name.
   */
  public static final String DC_TAG_TRANSFER_SERVER_IMPORT_FILES_USE_WINDOWS_ENCODING = "UseWindowsEncodingForImportFiles";
  /**
   * The value is just "Email", without the "Sender" word found in the constant name.
   */
  public static final String DC_TAG_TRANSFER_SERVER_SENDER_EMAIL = "Email";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_JOB_EXPIRATION_DAYS = "JobExpirationDays";
  public static final String DC_TAG_TRANSFER_SERVER_MEDIA_IMPORT_SERVLET = "MediaImportServlet";
  public static final String DC_TAG_TRANSFER_SERVER_PLUGIN_PATH = "PluginPath";
  /**
   * "LineSeparator" here is a different string from the "ListSeparator" tag in the MarketListPlh
   * section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_LINE_SEPARATOR = "LineSeparator";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_SEND_EMAIL_ON_SUCCESS = "SendEmailOnSuccess";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_HOTFOLDER_POLLING_INTERVAL = "HotfolderPollingInterval";
  public static final String DC_TAG_TRANSFER_SERVER_SHOW_IP_IN_MAIL = "ShowIPInMail";
  /**
   * Tag in the TransferServer section, separate from the sender tag "Email".
   */
  public static final String DC_TAG_TRANSFER_SERVER_ADMIN_MAIL = "AdminMail";
  public static final String DC_TAG_TRANSFER_SERVER_REJECT_DOC_WORKPLAN_NAME = "RejectDocWorkplanName";
  /**
   * Tag in the TransferServer section.
   */
  public static final String DC_TAG_TRANSFER_SERVER_KEEP_LOG_FILES = "KeepLogFiles";

  /**
   * The maximum amount of concurrent jobs for the transferserver (without distinction of job types).
   */
  public static final String DC_TAG_TRANSFER_MAX_CONCURRENT_JOBS = "MaxConcurrentJobs";

  /**
   * The maximum amount of concurrent import jobs for the transferserver.
   */
  public static final String DC_TAG_TRANSFER_CONCURRENT_IMPORT_JOBS = "ConcurrentImportJobs";

  /**
   * The maximum amount of concurrent export jobs for the transferserver.
   */
  public static final String DC_TAG_TRANSFER_CONCURRENT_EXPORT_JOBS = "ConcurrentExportJobs";

  /**
   * Allows definition of optional parts in file-name pattern.
   */
  public static final String DC_TAG_TRANSFER_FIELE_NAME_PATTERN_SEPARATOR = 
    "FileNamePatternSeparator";

  /**
   * Defines via a boolean flag (true|false), whether the Transfer Server has to
   * sort the import file by the last modification time (true) or not (false).
   */
  public static final String DC_TAG_SORT_BY_LAST_MODIFICATION = "FileSortByLastModification";

  /**
   * Defines if the report mail is send to the applicant:
   * 0 = NO (default)
   * 1 = After each job action
   * 2 = At the end of the job (if a record failed)
   * 3 = At the end of the job also if no record failed
   */
  public static final String DC_TAG_SEND_REPORT_MAIL_MODE =
      "SendReportMailMode";

  /**
   * Defines how the files which are currently in import directory are treated:
   * 0 = false: don't do file locking for import files (default)
   * 1 = true: do file locking for import files
   */
  public static final String DC_TAG_TRANSFER_FILE_LOCKING = "FileLocking";

  /**
   * Defined among the TransferServer job limit tags.
   */
  public static final String DC_TAG_TRANSFER_MAX_QUEUE_SIZE = "MaxQueueSize";

  /**
   * If set, UTF-8 is enforced as encoding for the standard export.
   */
  public static final String DC_TAG_ENFORCE_UTF_8_FOR_STD_EXPORT =
      "EnforceUTF8ForStdExport";

  /**
   * Section for the lago message bus.
   */ 
  public static final String DC_SEC_LAGO_MESSAGE_BUS = "LagoMessageBus";

  /**
   * If given it overrides the default locale.
   */
  public static final String DC_TAG_LMB_LOCALE = "Locale";

  /**
   * Date of the last check of the media job preworking.
   */
  public static final String DC_TAG_LMB_MJBPW_LAST_CHECK =
      "LastMediaJobPreworkingCheck";

  /**
   * Section for the order settings.
   */
  public static final String DC_SEC_ORDERS = "Orders";

  /**
   * Configures the interval in minutes to check for expired orders.
   */
  public static final String DC_TAG_ORDERS_PURGE_INTERVAL =
      "OrderPurgeInterval";

  /**
   * Configures the expiration time of order entries in days.
   */
  public static final String DC_TAG_ORDERS_EXPIRATION_TIME =
      "OrderExpirationTime";

  /**
   * Configures the from address of the notification e-mail.
   */
  public static final String DC_TAG_ORDERS_EMAIL_FROM =
      "OrderNotificationEMailFrom";

  /**
   * Configures a mapping from original domain to asset cache policy
   * definition. Semicolon separated list of title:policy string
   * e.g. Media:MediaAssetCacheOrderPolicy;Pictures:PictureAssetCacheOrderPolicy
   */
  public static final String DC_TAG_ORDERS_CACHE_POLICIES =
      "OrderCachePolicies";

  /**
   * Link lifetime for download links in order mails in hours.
   */
  public static final String DC_TAG_ORDERS_DOWNLOAD_LINK_LIFETIME =
      "OrderDownloadLinkLifetimeHours";

  /**
   * Time in millis longterm file system client waits for a file to
   * be written.
   */
  public static final String DC_TAG_ORDERS_LFS_TIMEOUT =
      "OrderLfsTimeout";

  /**
   * If true, resource forks are removed when creating zip archives.
   */
  public static final String DC_TAG_ORDERS_REMOVE_RESOURCE_FORKS =
      "OrderRemoveResourceForks";

  /**
   * Max size of a zip archive before splitting.
   * The number value has to be interpreted as mega bytes.
   */
  public static final String DC_TAG_ORDERS_MAX_ARCHIVE_SIZE =
      "OrderMaxArchiveSize";

  /**
   * The packaging mode of orders.
   */
  public static final String DC_TAG_ORDERS_PACKAGING_MODE =
      "OrderPackagingMode";

  /**
   * Section for the preview fields.
   */
  public static final String DC_SEC_PREVIEW_FIELDS = "PreviewFields";

  public static final String DC_TAG_ALLOW_MULTIPLE_STRING_VALUES =
      "AllowMultipleStringValues";

  /**
   * If the image upload occurs assigned user gets an email notification.
   * Configures the from address of that notification e-mail.
   */
  public static final String DC_TAG_IMAGEUPLOAD_EMAIL_FROM = "AssetUploadNotificationEMailFrom";

  /**
   * Configuration section for the implementation class of the market list initializer.
   */
  public static final String DC_SEC_KLMARKETLISTPLH = "MarketListPlh";

  /**
   * Separator tag in the MarketListPlh section. It is distinct from the pagina separator tag
   * below.
   */
  public static final String DC_TAG_KLML_LISTSEP = "ListSeparator";

  /**
   * Second separator tag in the MarketListPlh section.
   */
  public static final String DC_TAG_KLML_PAGINASEP = "PaginaSeparator";

  /**
   * "AllPattern" is a separate tag from "ExcludedPattern".
   */
  public static final String DC_TAG_KLML_ALL = "AllPattern";

  /**
   * Variant count tag, defined next to the minimum difference tag.
   */
  public static final String DC_TAG_KLML_VARCNTUPPERLIMIT = "VariantCountUpperLimit";

  /**
   * Variant count tag, defined next to the upper limit tag.
   */
  public static final String DC_TAG_KLML_VARCNTMINDIFF="VariantCountMinDifference";

  /**
   * OMARKET Names which are not taken into account.
   */
  public static final String DC_TAG_KLML_EXCLUDED = "ExcludedPattern";

  /**
   * The RSC of this field - the value - is used as variant name.
   */
  public static final String DC_TAG_KLML_VARIANT_NAME_FIELD = "VariantNameField";

  /**
   * Section enabling the clearing of field values; the fields to clear are
   * read from the PropertyClearOnCatalogChange and
   * PropertyClearOnObjectIDChange sections.
   */
  public static final String DC_SEC_PROPERTY_CLEAR="PropertyClear";
  /**
   * Per the description above, this switch enables clearing, while the two sections below list the
   * fields to clear.
   */
  public static final String DC_TAG_PROPERTY_CLEAR_ENABLED="PropertyClearEnabled";
  /**
   * This is a section name, not a tag, as the DC_SEC prefix marks.
   */
  public static final String DC_SEC_PROPERTY_CLEAR_CATALOG="PropertyClearOnCatalogChange";
  /**
   * Spelled with "ID". The copy field tag "ClearOnObjectIdChange" uses "Id", so the two strings
   * differ.
   */
  public static final String DC_SEC_PROPERTY_CLEAR_ID="PropertyClearOnObjectIDChange";

  /**
   * Section holding the page element raster and element split tags that follow.
   */
  public static final String DC_SEC_ELEMENTS = "Elements";

  /**
   * The field number used by print data to define the page element raster.
   */
  public static final String DC_TAG_ELEMENTS_PAGE_ELEMENT_RASTER_FIELD_NUMBER =
      "PageElementRasterFieldNumber";

  /**
   * Flag that allows all elements of a page which are assigned to the same 
   * element raster to be split into single pages on import.
   */
  public static final String DC_TAG_ELEMENTS_SPLIT_ENABLED =
      "ElementSplitEnabled";

  /**
   * The name of the string field that is used to mark the differences which 
   * distinguish between the single pages into which the elements are split.
   * All elements containing a symbolic artnum consisting of the 
   * character "-" + the name of one or more of the fields defined in this
   * config value will be split into separate pages.
   * For instance if the primary key field name ist set to group1;group2 print
   * elements with the symbolic artnum -001;001 and -002;002 would be split
   * into two pages.
   */
  public static final String DC_TAG_ELEMENTS_SPLIT_PRIMARY_KEY_FIELD_NAME =
      "ElementSplitPrimaryKeyFieldName";

	public static final String DC_TAG_ELEMENTS_SPLIT_SECONDARY_KEY_FIELD_NAME = "ElementSplitSecondaryKeyFieldName";
	public static final String DC_TAG_ELEMENTS_ELE_CONF_REC_ATTR_USR_FLD = "EleConfRecAttrUsrFld";
	public static final String DC_TAG_ELEMENTS_ELE_CONF_REC_ATTR_LIMIT = "EleConfRecAttrLimit";
	public static final String DC_TAG_ELEMENTS_ELEMENT_UNIQUE_KEY = "ElementUniqueKey";
	/**
	 * The stored key reads "ResetLogicalDeletedElements", which differs from the constant name.
	 * Settings are looked up by this exact spelling.
	 */
	public static final String DC_TAG_ELEMENTS_RESET_LOGICALLY_DELETED_ELEMENTS = "ResetLogicalDeletedElements";
	public static final String DC_TAG_ELEMENTS_SYNCLAYOUT_IF_SAME_ARTICLE = "SyncLayoutIfSameArticle";
	/**
	 * The stored key contains "OfferId", which the constant name leaves out.
	 */
	public static final String DC_TAG_ELEMENTS_ARTICLE_OFFER_FIELD_NAME = "ArticleOfferIdFieldName";
	public static final String DC_TAG_ELEMENTS_RESTRICTED_ELEMENT_CREATION = "RestrictedElementCreation";
	public static final String DC_TAG_ELEMENTS_UNPLACE_COMPONENT_OPTION = "UnplaceComponentOption";
	public static final String DC_TAG_ELEMENTS_EXCEL_EXPORT_IMAGES = "ExcelExportImages";

	/**
	 * A different value from the "Export" section below, so settings under one are not found under
	 * the other.
	 */
	public static final String DC_SEC_STANDARDEXPORT = "StandardExport";
	public static final String DC_TAG_STANDARDEXPORT_COMP_CATEGORY_FOR_SPECIAL_PAGINATION = "CompCategoryForSpecialPagination";
	public static final String DC_TAG_SKIP_ARTICLE_GROUP_ASSIGNMENTS = "SkipArticleGroupAssignments";

	public static final String DC_SEC_CORR_DOC_IMPORT = "CorrDocImport";
	public static final String DC_TAG_CORR_DOC_IMPORT_DELIMITER = "Delimiter";
	/**
	 * The stored key is "CreateLayoutVariantsEnabled", not a spelling derived from the constant
	 * name.
	 */
	public static final String DC_TAG_CORR_DOC_IMPORT_ALLOW_CREATE_DVA = "CreateLayoutVariantsEnabled";
	public static final String DC_TAG_CORR_DOC_IMPORT_KAT_FIELD = "KatField";
	public static final String DC_TAG_CORR_DOC_IMPORT_CERTIFICATE_TOKEN = "CertificateToken";

	public static final String DC_SEC_SELLAROUND = "Sellaround";
	public static final String DC_TAG_SELLAROUND_ENABLED = "Enabled";
	public static final String DC_TAG_SELLAROUND_WORKPLAN_NAME = "Workplan";
	public static final String DC_TAG_SELLAROUND_STATUS_NAME = "Status";

	/**
	 * Three LDAP sections are defined. The DC_TAG_LDAP_BASE_ tags that follow belong to the Base
	 * section.
	 */
	public static final String DC_SEC_LDAP_BASE = "Base";
	public static final String DC_SEC_LDAP_CATTYPE_ASSIGNMENTS = "CatTypeAssignments";
	public static final String DC_SEC_LDAP_IMAGETYPE_ASSIGNMENTS = "ImageTypeAssignments";

	/**
	 * Same value as the Sellaround and LagoMobile "Enabled" tags. Tag names are only unique within
	 * their section, so every lookup needs the section as well as the tag.
	 */
	public static final String DC_TAG_LDAP_BASE_ENABLED = "Enabled";
	public static final String DC_TAG_LDAP_BASE_URL = "LdapURL";
	public static final String DC_TAG_LDAP_BASE_BASE_DN = "LdapBaseDN";
	public static final String DC_TAG_LDAP_BASE_GROUP_PREFIX = "LdapGroupPrefix";
	public static final String DC_TAG_LDAP_BASE_UPDATE_USER_ASSIGNMENTS = "LdapUpdateUserAssignments";
	public static final String DC_TAG_LDAP_BASE_QUERY_GET_USER_DN = "LdapQueryGetUserDN";
	public static final String DC_TAG_LDAP_BASE_QUERY_IS_MEMBER_OF_LAGO = "LdapQueryIsMemberOfLago";
	public static final String DC_TAG_LDAP_BASE_QUERY_GET_USER_GROUPS = "LdapQueryGetUserGroups";
	public static final String DC_TAG_LDAP_BASE_SEARCHSTYLE = "LdapSearchStyle";
	public static final String DC_TAG_LDAP_BASE_USEFULLUSERDN = "LdapUseFullUserDN";
	public static final String DC_TAG_LDAP_BASE_USERSROOT = "LdapUsersRoot";
	public static final String DC_TAG_LDAP_BASE_LOGINFIELD = "LdapLoginField";
	public static final String DC_TAG_LDAP_BASE_LAGOGROUP = "LdapLagoGroup";
	public static final String DC_TAG_LDAP_BASE_USERUID = "LdapUserUID";
	public static final String DC_TAG_LDAP_BASE_ASSIGNMENTID = "LdapAssignmentId";
	public static final String DC_TAG_LDAP_BASE_GENERICSEARCHUSER = "LdapGenericSearchUser";
	public static final String DC_TAG_LDAP_BASE_GENERICSEARCHPASSWORD = "LdapGenericSearchPassword";
	public static final String DC_TAG_LDAP_BASE_CONNECT_WITH_DN = "LdapConnectWithDN";
	public static final String DC_TAG_LDAP_BASE_RETURNEDGENERICUSER = "ReturnedGenericUser";
	public static final String DC_TAG_LDAP_BASE_RETURNEDGENERICPASSWORD = "ReturnedGenericPassword";
	public static final String DC_TAG_LDAP_BASE_TIMEOUT = "LdapTimeout";
	public static final String DC_TAG_LDAP_BASE_BACKUP_URL = "LdapBackupURL";
	public static final String DC_TAG_LDAP_BASE_FALLBACK_DURATION = "LdapFallbackDuration";

	@Deprecated
	public static final String DC_SEC_COMMONTEXTS = "CommonTexts";
	@Deprecated
	public static final String DC_TAG_COMMONTEXTS_COMMONTEXTS_ENABLED = "CommonTextsEnabled";

	public static final String DC_SEC_DOC_PICKUP = "DocumentPickup";
	public static final String DC_TAG_DOC_PICKUP_CATFILTER = "CatFilter";
	public static final String DC_TAG_DOC_PICKUP_CATALOG_FIELD = "DocumentCatalogField";
	public static final String DC_TAG_DOC_PICKUP_COPY_FILES = "CopyFiles";

	public static final String DC_SEC_DOC_PICKUP_MAPPING = "DocumentPickupMapping";

	public static final String DC_SEC_EXPORT_FORMAT_SCALINGS = "ExportFormatScalings";

	public static final String DC_SEC_COPY_ARTICLES = "CopyArticles";
	public static final String DC_TAG_COPY_ARTICLES_MAY_ALLOCATE_NEW_ARTICLE_KEY = "MayAllocateNewArticleKey";
	public static final String DC_TAG_ARTICLES_ALLOW_ARTICLEVARIANT_CREATION_IN_MASTER_MEDIA = "AllowArticleVariantCreationInMasterMedia";
	public static final String DC_TAG_COPY_ARTICLES_RESTRICT_TO_MASTER_PROJECT_VARIANTS = "RestrictToMasterProjectVariants";

	public static final String DC_SEC_SYNCHRONIZE = "Synchronize";
	public static final String DC_SEC_SYNCHRONIZE_USERS = "SynchronizeUsers";

	//  Element synchronization configurations
	//  ---------------------------
	public static final String DC_SEC_RAJA_ELE_SYNC = "ElementSynchronization";
	public static final String DC_TAG_RAJA_ENABLE_ELE_SYNC = "EnableElementSynchronization";
	public static final String DC_TAG_RAJA_SECTION_LIST = "AdditionalSections";
	public static final String DC_TAG_RAJA_ELEMENT_FIELDS = "ElementUserFields";
	public static final String DC_TAG_RAJA_ELE_PROPERTIES = "UpdateElementProperties";
	public static final String DC_TAG_RAJA_UPD_COMPS = "UpdateTextComponents";
	public static final String DC_TAG_RAJA_UPD_COMP_CONTENT = "UpdateTextCompContent";
	public static final String DC_TAG_RAJA_UPD_ART_ASSIGNMENTS = "UpdateArticleAssignments";
	public static final String DC_TAG_RAJA_ARTICLE_FIELDS = "ArticleUserFields";
	public static final String DC_TAG_RAJA_UPD_ART_PROPERTIES = "UpdateArticleProperties";
	public static final String DC_TAG_RAJA_ELEMENT_KEY = "ElementKey";

	public static final String DC_SEC_RAJA_COMPONENT_TEMPLATE_MAP = "RajaComponentTemplateMap";

	public static final String DC_SEC_RAJA_COMPONENT_CATEGORY_MAP = "RajaComponentCategoryMap";

	//  Price reduction configurations
	public static final String DC_SEC_KLPRICEREDUCTION = "KauflandPriceReduction";
	public static final String DC_TAG_KLPR_CATEGORIES = "Categories";
	public static final String DC_TAG_KLPR_LEVELS = "Levels";
	public static final String DC_TAG_KLPR_TEMPLATE = "Template";
	public static final String DC_TAG_KLPR_ALIGNRIGHT = "AlignRight";

	public static final String DC_SEC_ARTICLES = "Articles";
	public static final String DC_TAG_ARTICLES_RESET_PRICE_ON_SYNCH = "ResetPriceOnSynch";
	public static final String DC_TAG_ARTICLES_ENABLE_EDITING_ORDER_NO_PREFIX_POSTFIX = "EnableEditingOrderNoPrefixPostfix";
	/**
	 * The stored key has the plural "Numbers", unlike the constant name.
	 */
	public static final String DC_TAG_ARTICLES_SHOW_ORDERING_NUMBER_LIST = "ShowOrderingNumbersList";
	public static final String DC_TAG_ARTICLES_UNERASE_UPDATE_DETAILS = "UneraseUpdateDetails";
	public static final String DC_TAG_ARTICLES_IGNORE_FLASH_PRICE_ZERO = "IgnoreFlashPriceZero";
	public static final String DC_TAG_ARTICLES_CONDITIONAL_FLASH_ARTICLE_FIELD = "ConditionalFlashArticleField";
	public static final String DC_TAG_ARTICLES_CONDITIONAL_FLASH_ARTICLE_FIELD_OPERATOR = "ConditionalFlashArticleFieldOperator";
	public static final String DC_TAG_ARTICLES_CONDITIONAL_FLASH_ARTICLE_FIELD_OPERAND = "ConditionalFlashArticleFieldOperand";
	public static final String DC_TAG_ARTICLES_VALIDATE_LISTING = "ValidateListing";
	/**
	 * A boolean, not a key name like its neighbours. It sits beside the ValidateListing tag and is
	 * inlined into every caller like the strings.
	 */
	public static final boolean DC_VAL_ARTICLES_VALIDATE_LISTING = false;
	public static final String DC_VAL_ARTICLES_SHOW_IMPORT_KEY_WITH_NAME = "ShowImportKeyWithName";
	public static final String DC_TAG_ARTICLES_CREATE_PRICE_WITH_ARTICLE = "CreatePriceWithArticle";
	/**
	 * Unlike the other fields this is an object rather than a compile-time constant, so it is
	 * built when the class is initialised and is not copied into callers. Its second argument
	 * repeats the value of DC_SEC_ARTICLES as a separate literal, so renaming that section means
	 * changing this literal as well.
	 */
	public static final IAccessor.Tag<String> DC_TAG_HIDE_IN_LAGOLAYOUT = new IAccessor.Tag<String>("LAGO", "Articles", "HideInLagoLayout", "");

	public static final String DC_SEC_DTS_ADMIN = "Admin";
	public static final String DC_TAG_DTS_ADMIN_ACTIVATE_OMN = "ActivateOMN";
	public static final String DC_TAG_DTS_ADMIN_USE_NEW_PROTOCOL = "UseNewProtocol";

	public static final String DC_SEC_DTS_MQ_SERVER = "MQServer";
	public static final String DC_TAG_DTS_MQ_SERVER_OUTPUT_QUEUE = "OutputQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_INPUT_QUEUE = "InputQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_ERROR_QUEUE = "ErrorQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_CANCEL_QUEUE = "CancelQueue";
	public static final String DC_TAG_DTS_MQ_SERVER_ERROR_TIMEOUT = "ErrorTimeout";
	public static final String DC_TAG_DTS_MQ_SERVER_ADMIN_MAIL = "AdminMail";
	public static final String DC_TAG_DTS_MQ_SERVER_RETRY_DELAY = "RetryDelay";
	public static final String DC_TAG_DTS_MQ_SERVER_MAX_RETRY_COUNT = "MaxRetryCount";

	public static final String DC_SEC_DTS_TRANSFER = "Transfer";
	public static final String DC_TAG_DTS_TRANSFER_BOX_DESCRIPTOR = "BoxDescriptor";
	public static final String DC_TAG_DTS_TRANSFER_SELLING_POINT_CATEGORIES = "SellingPointCategories";
	public static final String DC_TAG_DTS_TRANSFER_COPY_TEXT_CATEGORIES = "CopyTextCategories";
	public static final String DC_TAG_DTS_TRANSFER_GROUP_TEXT_CATEGORIES = "GroupTextCategories";
	public static final String DC_TAG_DTS_TRANSFER_INCLUDE_OTHER_COMPONENTS = "IncludeOtherComponents";
	public static final String DC_TAG_DTS_TRANSFER_EXTERNAL_LFS_URL = "ExternalLfsUrl";
	public static final String DC_TAG_DTS_TRANSFER_EXTERNAL_LFS_USER = "ExternalLfsUser";
	public static final String DC_TAG_DTS_TRANSFER_EXTERNAL_LFS_PASSWORD = "ExternalLfsPassword";
	public static final String DC_TAG_DTS_TRANSFER_PREVIEW_LOWRES_FILE_EXT = "PreviewLowResFileExt";
	public static final String DC_TAG_DTS_TRANSFER_PREVIEW_HIRES_FILE_EXT = "PreviewHiResFileExt";
	public static final String DC_TAG_DTS_TRANSFER_DOCUMENT_FILE_EXT = "DocumentFileExt";
	public static final String DC_TAG_DTS_TRANSFER_PROJECT_ADV_CODE_FIELD = "ProjectAdvertisingCodeField";

	public static final String DC_SEC_EXPORT = "Export";
	public static final String DC_TAG_EXPORT_XML_EXPORT_ERROR_LIMIT = "XmlExportErrorLimit";
	public static final String DC_TAG_EXPORT_TRANSLATION_REMOVE_SOFT_HYPHEN = "TranslationRemoveSoftHyphen";
	public static final String DC_TAG_EXPORT_TRANSLATE_CONTEXT_PLACEHOLDERS = "TranslateContextPlaceholders";
	public static final String DC_TAG_EXPORT_XML_EXPORT_SHOP_DRIVEN = "XmlExportShopDriven";
	public static final String DC_TAG_EXPORT_XML_EXPORT_SHOP_MANDATORY = "XmlExportShopMandatory";
	public static final String DC_TAG_EXPORT_XML_ASSET_SUFFIX_MANDATORY = "XmlExportAssetSuffixMandatory";
	public static final String DC_TAG_EXPORT_DIFF_EXCLUDE_ATTR_USR_FLD = "DiffExcludeAttrUsrFld";
	public static final String DC_TAG_EXPORT_XML_NORMALIZE_VARIANT_IDS = "XmlExportNormalizeVariantIds";
	public static final String DC_TAG_EXPORT_XML_EXPAND_ITEMS = "XmlExportExpandItems";
	public static final String DC_TAG_EXPORT_XML_WAIT_FOR_ASSET_SERVER = "XmlExportWaitForAssetServer";
	/**
	 * The value carries "411" although the constant name does not. The key must match this exact
	 * value.
	 */
	public static final String DC_TAG_EXPORT_PROPERTY_VALUE_IN_PROPERTY_TAG = "XmlExport411PropertyValueInPropertyTag";
	public static final String DC_TAG_EXPORT_XML_ELE_CHANGE_BY_SHOP = "XmlExport411EleChangeByShop";
	public static final String DC_TAG_EXPORT_CACHE_SIZE = "CacheSize";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_GENERAL = "CacheSizeGeneral";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ARTICLES = "CacheSizeArticles";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ELEMENTS = "CacheSizeElements";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ASSETS = "CacheSizeAssets";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_ARTICLE_PROPERTIES = "CacheSizeArticleProperties";
	public static final String DC_TAG_EXPORT_CACHE_SIZE_MEDIA_JOBS = "CacheSizeMediaJobs";

	public static final String DC_SEC_PREPROCESSOR = "Preprocessor";
	/**
	 * Same value as DC_TAG_DTS_MQ_SERVER_ADMIN_MAIL. The two refer to different settings only
	 * because they sit under different sections.
	 */
	public static final String DC_TAG_PREPROCESSOR_ADMIN_MAIL = "AdminMail";
	/**
	 * The trailing underscore is part of the stored value, so any key built from this constant
	 * keeps it.
	 */
	public static final String DC_TAG_PREPROCESSOR_MAIL_ON_RETURN_CODE = "MailOnReturnCode_";
	public static final String DC_TAG_PREPROCESSOR_FIRST_SEASON = "FirstSeason";
	public static final String DC_TAG_PREPROCESSOR_MARKET_COMPRESSION = "MarketCompression";
	public static final String DC_TAG_PREPROCESSOR_MARKET_EXPLOSION = "MarketExplosion";

	/**
	 * The section value is the generic word "Configuration", so the section name alone does not
	 * show that it holds the layout server settings.
	 */
	public static final String DC_SEC_LAYOUTSERVER_CONFIGURATION = "Configuration";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_HOST = "Host";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_PORT = "Port";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_SERVLETNAME = "ServletName";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_SERVERTYPE = "ServerType";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_JPEG_QUALITY = "JpegQuality";
	public static final String DC_TAG_LAYOUTSERVER_CONFIGURATION_URL_SUFFIX = "UrlSuffix";

	public static final String DC_SEC_PDF_IMPORT_PREFERENCES = "PDFImportPreferences";
	public static final String DC_TAG_PDF_CROP = "PDFCrop";
	/**
	 * Values for the PDFCrop setting. All of them except BoundingBox are the page box names
	 * defined by the PDF format.
	 */
	public static final String DC_VAL_PDF_CROP_ARTBOX = "ArtBox";
	public static final String DC_VAL_PDF_CROP_BLEEDBOX = "BleedBox";
	public static final String DC_VAL_PDF_CROP_BOUNDINGBOX = "BoundingBox";
	public static final String DC_VAL_PDF_CROP_CROPBOX = "CropBox";
	public static final String DC_VAL_PDF_CROP_MEDIABOX = "MediaBox";
	public static final String DC_VAL_PDF_CROP_TRIMBOX = "TrimBox";
	public static final String DC_TAG_PDF_TRANSPARENCY = "PDFTransparency";

	public static final String DC_SEC_ARTICLE_GTA = "ArticleTagging";
	public static final String DC_TAG_ARTGTA_ATTRIBS = "Attributes";
	/**
	 * Same value as DC_TAG_CORR_DOC_IMPORT_DELIMITER. Each belongs to its own section and holds
	 * its own setting.
	 */
	public static final String DC_TAG_ARTGTA_DELIMITER = "Delimiter";

	public static final String DC_SEC_LINKS = "Links";
	public static final String DC_TAG_LINKS_MATCH_MODE = "MatchMode";
	/**
	 * Deprecated like the CommonTexts entries, but still a valid key for existing callers.
	 */
	@Deprecated
	public static final String DC_TAG_LINKS_USE_GLOBAL_ARTICLE_LINKS = "UseGlobalArticleLinks";
	public static final String DC_TAG_STRICT_GLOBAL_ARTICLE_LINKS = "StrictGlobalArticleLinks";
	public static final String DC_TAG_MULTI_PROPERTIES_LINKING = "MultiPropertiesLinking";

	public static final String DC_SEC_PRINTING_PLANT_PLANNING = "PrintingPlantPlanning";
	public static final String DC_TAG_PRINTING_PLANT_PLANNING_ENABLED = "PrintingPlantPlanningEnabled";
	public static final String DC_TAG_PRINTING_PLANT_PLANNING_TARGET_CHANNEL = "TargetChannelUsed";

	public static final String DC_SEC_MOBILE = "LagoMobile";
	public static final String DC_TAG_MOBILE_ENABLED = "Enabled";

	public static final String DC_SEC_DELETE_OPTIONS = "DeleteOptions";
	public static final String DC_TAG_DELETEOPTIONS_DELETE_ATTRIBUTES_IN_ALL_VARIANTS_AS_DEFAULT = "DeleteAttributesInAllVariantsAsDefault";

	public static final String DC_SEC_TYPES = "Types";
	public static final String DC_TAG_TYPES_SUPPORT_MULTIPLE_CATALOG_TYPES = "SupportMultipleCatalogTypes";

	public static final String DC_SEC_WEBCOMMON = "WebCommon";
	/**
	 * Named PREVIEW here, but the stored key is "ArticleDetailFields". The same holds for the
	 * element variant on the next line.
	 */
	public static final String DC_TAG_WEBCOMMON_ARTICLE_PREVIEW_FIELDS = "ArticleDetailFields";
	public static final String DC_TAG_WEBCOMMON_ELEMENT_PREVIEW_FIELDS = "ElementDetailFields";
	public static final String DC_TAG_WEBCOMMON_ASSETTOOLTIP_PREVIEW_SIZE = "AssetMouseOverPreviewSize";
	public static final String DC_TAG_WEBCOMMON_ASSETTOOLTIP_PREVIEW_MAXSIZE_XY = "AssetMouseOverMaxPreviewSizeXY";
	public static final String DC_TAG_WEBCOMMON_DOC_PREVIEW_PLACEHOLDERS = "DocPreviewPlaceholders";
	public static final String DC_TAG_WEBCOMMON_DETAILS_PAGE_WIDTH = "DetailsPageWidth";

    // Section "WebCommon"
    public static final String DC_TAG_WEBCOMMON_ENABLED_APPS = "EnabledApps";

    /**
     * Every value in this class is a compile-time constant, so Java copies it into each class that
     * uses it. After changing a value, recompile those classes or they keep reading the old key.
     * Changing a value also renames the key in configuration, and entries written under the old
     * name no longer match.
     */
    public static final String DC_TAG_WEBCOMMON_DISPLAY_PROJECTTYPE_NAME = "DisplayProjectTypeName";

    public static final String DC_TAG_WEBCOMMON_INPUT_IDLE_TIME = "InputIdleTime";

    public static final String DC_TAG_WEBCOMMON_SHOW_APPLY_PAGE_LAYOUT_BUTTON_IN_DOC_VIEW = "ShowApplyPageLayoutButtonInDocView";

    public static final String DC_TAG_WEBCOMMON_SHOW_TOOL_TIPS = "ShowToolTips";

    // Section "Security"
    public static final String DC_SEC_SECURITY = "Security";

    public static final String DC_TAG_SECURITY_MAX_SESSIONS_PER_USER = "MaxSessionsPerUser";

    // Section "WebHistory"
    public static final String DC_SEC_WEBHISTORY = "WebHistory";

    /**
     * These two keys are listed first in WebHistory; the "...Context" keys after them each name
     * one kind of entity.
     */
    public static final String DC_TAG_WEBHISTORY_CONTEXT_SEPARATOR = "ContextSeparator";

    public static final String DC_TAG_WEBHISTORY_CONTEXT_ASSIGNMENT_SIGN = "ContextAssignmentSign";

    public static final String DC_TAG_WEBHISTORY_PROJECT_CONTEXT = "ProjectContext";

    public static final String DC_TAG_WEBHISTORY_PRICE_CONTEXT = "PriceContext";

    public static final String DC_TAG_WEBHISTORY_VARIANT_CONTEXT = "VariantContext";

    public static final String DC_TAG_WEBHISTORY_DOCUMENT_CONTEXT = "DocumentContext";

    public static final String DC_TAG_WEBHISTORY_RASTER_CONTEXT = "RasterContext";

    public static final String DC_TAG_WEBHISTORY_ELEMENT_CONTEXT = "ElementContext";

    public static final String DC_TAG_WEBHISTORY_ARTICLE_CONTEXT = "ArticleContext";

    public static final String DC_TAG_WEBHISTORY_ARTICLEASSIGNMENT_CONTEXT = "ArticleAssignmentContext";

    public static final String DC_TAG_WEBHISTORY_COMPONENT_CONTEXT = "ComponentContext";

    public static final String DC_TAG_WEBHISTORY_DEPARTMENT_CONTEXT = "DepartmentContext";

    /**
     * The key spells out "MaxNumberOfEntitiesShown".
     */
    public static final String DC_TAG_WEBHISTORY_MAX_NO_OF_ENTITIES_SHOWN = "MaxNumberOfEntitiesShown";

    public static final String DC_TAG_WEBHISTORY_VARIANT_COMPRESSION_TOLERANCE = "VariantCompressionTolerance";

    //---- "Maximum cache size"
    public static final String DC_TAG_MAX_CACHE_SIZE = "MaximumCacheSize";

    //--- Show Date Range All Filter: set to false to avoid display of date range all filter in filter bar
    public static final String DC_TAG_SHOW_DATE_RANGE_ALL_FILTER = "ShowDateRangeAllFilter";

    // Section "MerchPlanning"
    public static final String DC_SEC_MERCHPLANNING = "MerchPlanning";

    public static final String DC_TAG_MERCHPLANNING_PLANNING_VIEW_ART_COLUMNS = "PlanningViewArticleColumns";

    public static final String DC_TAG_MERCHPLANNING_PLANNING_VIEW_ELE_COLUMNS = "PlanningViewElementColumns";

    public static final String DC_TAG_MERCHPLANNING_PLANNING_VIEW_DOC_COLUMNS = "PlanningViewDocumentColumns";

    /**
     * These three keys carry no MERCHPLANNING prefix but are listed in the MerchPlanning section.
     */
    public static final String DC_TAG_DETAILED_LIST_ELE_FIELDS = "DetailedListElementFields";

    public static final String DC_TAG_DETAILED_LIST_ART_FIELDS = "DetailedListArticleFields";

    public static final String DC_TAG_DETAILED_LIST_DOK_FIELDS = "DetailedListDocumentFields";

    public static final String DC_TAG_MERCHPLANNING_SPECIAL_TASKS_ENABLED = "SpecialTasksEnabled";

    public static final String DC_TAG_MERCHPLANNING_BRIDGE_FULLMODE_MAXELEMENTS = "BridgeFullModeMaxElements";

    public static final String DC_TAG_MERCHPLANNING_BRIDGE_FULLMODE_MAXARTICLES = "BridgeFullModeMaxArticles";

    // Section "TransferActions"
    public static final String DC_SEC_TRANSFER_ACTIONS = "TransferActions";

    // Section "ArticleExportActions"
    public static final String DC_SEC_ARTICLE_EXPORT_ACTIONS = "ArticleExportActions";

    // Section "WebProof"
    public static final String DC_SEC_WEBPROOF = "WebProof";

    /**
     * Unlike the tags around them, these two constants carry a DC_VAL_ prefix; they are listed in
     * the WebProof section next to DC_TAG_WEBPROOF_FILETYPE.
     */
    public static final String DC_VAL_DOCUMENT = "Document";

    public static final String DC_VAL_ELEMENT = "Element";

    public static final String DC_TAG_WEBPROOF_FILETYPE = "FileType";

    public static final String DC_TAG_CORRECTIONS_PRINT_TITLE_FONTNAME = "PrintTitleFontName";

    public static final String DC_TAG_CORRECTIONS_PRINT_TITLE_FONTSIZE = "PrintTitleFontSize";

    public static final String DC_TAG_CORRECTIONS_PRINT_LIST_TITLE = "PrintCorrectionsListTitlePattern";

    public static final String DC_TAG_CORRECTIONS_PRINT_DOC_TITLE = "PrintDocumentTitlePattern";

    /**
     * Ten kinds of preset correction mark each have a "...Type" key here and a "...Global" key
     * further down. The constant names equal their keys, so adding a kind means adding both.
     */
    public static final String DC_TAG_PresetCorMarkMiscType = "PresetCorMarkMiscType";

    public static final String DC_TAG_PresetCorMarkTextType = "PresetCorMarkTextType";

    public static final String DC_TAG_PresetCorMarkGraphicType = "PresetCorMarkGraphicType";

    public static final String DC_TAG_PresetCorMarkMerchType = "PresetCorMarkMerchType";

    public static final String DC_TAG_PresetCorMarkSquareType = "PresetCorMarkSquareType";

    public static final String DC_TAG_PresetCorMarkCircleType = "PresetCorMarkCircleType";

    public static final String DC_TAG_PresetCorMarkArrowType = "PresetCorMarkArrowType";

    public static final String DC_TAG_PresetCorMarkPenType = "PresetCorMarkPenType";

    public static final String DC_TAG_PresetCorMarkHighlightType = "PresetCorMarkHighlightType";

    public static final String DC_TAG_PresetCorMarkStrikeType = "PresetCorMarkStrikeType";

    /**
     * These are the "...Global" counterparts of the "...Type" keys above, in the same order of
     * kinds.
     */
    public static final String DC_TAG_PresetCorMarkMiscGlobal = "PresetCorMarkMiscGlobal";

    public static final String DC_TAG_PresetCorMarkTextGlobal = "PresetCorMarkTextGlobal";

    public static final String DC_TAG_PresetCorMarkGraphicGlobal = "PresetCorMarkGraphicGlobal";

    public static final String DC_TAG_PresetCorMarkMerchGlobal = "PresetCorMarkMerchGlobal";

    public static final String DC_TAG_PresetCorMarkSquareGlobal = "PresetCorMarkSquareGlobal";

    public static final String DC_TAG_PresetCorMarkCircleGlobal = "PresetCorMarkCircleGlobal";

    public static final String DC_TAG_PresetCorMarkArrowGlobal = "PresetCorMarkArrowGlobal";

    public static final String DC_TAG_PresetCorMarkPenGlobal = "PresetCorMarkPenGlobal";

    public static final String DC_TAG_PresetCorMarkHighlightGlobal = "PresetCorMarkHighlightGlobal";

    public static final String DC_TAG_PresetCorMarkStrikeGlobal = "PresetCorMarkStrikeGlobal";

    public static final String DC_TAG_SHOW_ALL_ELEMENTS_OF_WP = "ShowAllElementsOfWP";

    public static final String DC_TAG_WEBPROOF_PAGE_NUMBER_USE_FOLIO = "PageNumberUseFolio";

    public static final String DC_TAG_WEBPROOF_HEADER_TEXT_PROOF = "HeaderTextProof";

    public static final String DC_TAG_WEBPROOF_HEADER_TEXT_CERTIFIED_DOCUMENT = "HeaderTextCertifiedDocument";

    // Section "AssemblyBridge"
    public static final String DC_SEC_ASSEMBLY_BRIDGE = "AssemblyBridge";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_VISIBLE_IMAGE_COLUMNS = "VisibleImageColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_VISIBLE_PRICE_COLUMNS = "VisiblePriceColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SEARCHABLE_ARTICLE_COLUMNS = "SearchableArticleColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SEARCHABLE_ELEMENT_COLUMNS = "SearchableElementColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SEARCHABLE_IMAGE_COLUMNS = "SearchableImageColumns";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_QUICK_SEARCH_CASE_SENSITIVITY = "QuickSearchCaseSensitivity";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_ARTICLE_FILTER_FIELD_NAME = "ArticleFilterFieldName";

    public static final String DC_TAG_ASSEMBLY_BRIDGE_SHOW_LINKED_ARTICLES_OPTION = "ShowLinkedArticlesOption";

    // Section "ServicesRegistry"
    public static final String DC_SEC_SUPERVALU_SERVICES_REGISTRY = "ServicesRegistry";

    public static final String DC_TAG_SUPERVALU_SERVICES_REGISTRY_EMS_SERVICE_URL = "EMSServiceURL";

    // Section "CustomFields"
    public static final String DC_SEC_EMPORIUM_CUSTOM_FIELDS = "CustomFields";

    public static final String DC_TAG_EMPORIUM_CUSTOM_FIELDS_ARTICLE_SORT_FIELD = "ArticleSortField";

    /**
     * The key is "CatalogFirmaField"; KAT in the constant name does not appear in it.
     */
    public static final String DC_TAG_EMPORIUM_KAT_FIRMA_FIELD = "CatalogFirmaField";

    public static final String DC_TAG_EMPORIUM_ATTR_NAME_ZUBE = "AttribNameZube";

    //-------------------- Section: Variant Groups

    //--- Varianten: "Variant Groups"
    public static final String DC_SEC_VARIANT_GROUPS = "VariantGroups";

    //--- "VariantGroupInfoEnabled"
    public static final String DC_TAG_VARIANT_GROUPS_INFO_ENABLED = "VariantGroupInfoEnabled";

    public static final String DC_TAG_VARIANT_GROUPS_INFO_MAX_MISSING = "VariantGroupInfoMaxMissing";

    public static final String DC_TAG_VARIANT_TYPE_FIELD_NAME = "VariantTypeFieldName";

    public static final String DC_TAG_VARIANT_GROUPS_INFO_WITHOUT_TOKEN = "VariantGroupInfoWithoutToken";

    public static final String DC_TAG_VARIANT_GROUP_INFO_SORTING = "VariantGroupInfoSorting";

    //--- Trennzeichen/Befehl VariantGroupInfoVarSeparator

    //--- Für "Zwischen" Zeichen zwischen Variantennamen
    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_SEPARATOR = "VariantGroupInfoVarSeparator";

    /**
     * Each separator tag from DC_TAG_VARIANT_GROUP_INFO_VAR_SEPARATOR to the VarMissing one has a
     * companion key with the same name plus "File". Keep the pairs together when adding or
     * renaming one.
     */
    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_SEPARATOR_FILE = "VariantGroupInfoVarSeparatorFile";

    public static final String DC_TAG_VARIANT_GROUP_INFO_GROUP_SEPARATOR = "VariantGroupInfoGroupSeparator";

    public static final String DC_TAG_VARIANT_GROUP_INFO_GROUP_SEPARATOR_FILE = "VariantGroupInfoGroupSeparatorFile";

    public static final String DC_TAG_VARIANT_GROUP_INFO_MISSING_SEPARATOR = "VariantGroupInfoMissingSeparator";

    public static final String DC_TAG_VARIANT_GROUP_INFO_MISSING_SEPARATOR_FILE = "VariantGroupInfoMissingSeparatorFile";

    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_MISSING_SEPARATOR = "VariantGroupInfoVarMissingSeparator";

    public static final String DC_TAG_VARIANT_GROUP_INFO_VAR_MISSING_SEPARATOR_FILE = "VariantGroupInfoVarMissingSeparatorFile";

    /**
     * Not one of the separator pairs, so it has no "File" companion.
     */
    public static final String DC_TAG_VARIANT_GROUP_INFO_MISSING_MODE = "VariantGroupInfoMissingMode";

    public static final String DC_TAG_VARIANT_GROUP_INFO_SHORTEST_NAME_SKIP_TOP_NODE = "VariantGroupInfoShortestNameSkipTopNode";

    //-------------------- Section: AS/400 access

    public static final String DC_SEC_EMPORIUM_AS400 = "AS400";

    public static final String DC_TAG_EMPORIUM_AS400_JDBC_URL = "JdbcConnectionUrl";

    public static final String DC_TAG_EMPORIUM_AS400_JDBC_DRIVER = "JdbcDriver";

    public static final String DC_TAG_EMPORIUM_AS400_JDBC_USER = "JdbcUser";

    /**
     * Only the tag name is kept here; the value itself comes from configuration.
     */
    public static final String DC_TAG_EMPORIUM_AS400_JDBC_PASSWORD = "JdbcPassword";

    public static final String DC_TAG_EMPORIUM_AS400_COMPANY1_LIBRARY = "Company1Library";

    public static final String DC_TAG_EMPORIUM_AS400_COMPANY2_LIBRARY = "Company2Library";

    public static final String DC_TAG_EMPORIUM_AS400_WEB_PROJECT_COUNT = "WebProjectCount";

    // Section "WebContent"
    public static final String DC_SEC_LAGO_WEBCONTENT = "WebContent";

    public static final String DC_TAG_LAGO_WEBCONTENT_FIXED_LINK_BOUNDS = "FixedHyperlinkBounds";

    public static final String DC_TAG_LAGO_WEBCONTENT_ENABLE_HTTP_CACHING = "EnableHttpCaching";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_TYPE = "HtmlElementType";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_URL_FIELD = "HtmlElementUrlField";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_DOCUMENT_ASSET_TYPE = "HtmlDocumentAssetType";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_IMAGE_ASSET_TYPE = "HtmlImageAssetType";

    public static final String DC_TAG_LAGO_WEBCONTENT_ENABLE_HTML_ELEMENT_PROOF_CACHE = "EnableHtmlElementProofCache";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_PROOF_CACHE_MAX_SIZE = "HtmlElementProofCacheMaxSize";

    public static final String DC_TAG_LAGO_WEBCONTENT_HTML_ELEMENT_PROOF_CACHE_MAX_TTL = "HtmlElementProofCacheMaxTTL";

    /**
     * The key is "EnableSlicing", not "UseSlices".
     */
    public static final String DC_TAG_LAGO_WEBCONTENT_USE_SLICES = "EnableSlicing";

    public static final String DC_TAG_LAGO_WEBCONTENT_SLICE_SIZE = "SliceSize";

    public static final String DC_TAG_LAGO_WEBCONTENT_ENABLE_RENDERER_MEMORY_DUMP = "EnableRendererMemoryDump";

    public static final String DC_TAG_LAGO_WEBCONTENT_DISABLE_EXTENDED_BROWSER_CACHING = "DisableExtendedBrowserCaching";

    // Section "Spellchecking"
    public static final String DC_SEC_LAGO_SPELLCHECKING = "Spellchecking";

    public static final String DC_TAG_LAGO_SPELLCHECKING_DICTIONARY_DIR = "DictionaryDirectory";

    public static final String DC_TAG_LAGO_SPELLCHECKING_SYREVO_LICENSE = "SyreVoLicense";

    /**
     * Shares its key with the IndexedSearch default language tag; keep the section with it on
     * every lookup.
     */
    public static final String DC_TAG_LAGO_SPELLCHECKING_DEFAULT_LANGUAGE = "DefaultLanguage";

    /**
     * The key is "NonWordBoundCharacters", although the constant name says separator. It is listed
     * in the Spellchecking section but carries no SPELLCHECKING prefix.
     */
    public static final String DC_TAG_LAGO_NON_WORD_SEPARATOR_CHARACTERS = "NonWordBoundCharacters";

    // Section "IndexedSearch"
    public static final String DC_SEC_LAGO_INDEXEDSEARCH = "IndexedSearch";

    /**
     * Same key as DC_TAG_LAGO_SPELLCHECKING_DEFAULT_LANGUAGE. The two are told apart only by their
     * section, so a lookup must pair this one with DC_SEC_LAGO_INDEXEDSEARCH, not
     * DC_SEC_LAGO_SPELLCHECKING.
     */
    public static final String DC_TAG_LAGO_INDEXEDSEARCH_DEFAULT_LANGUAGE = "DefaultLanguage";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_CONSIDER_PLACEHOLDERS = "ConsiderPlaceholders";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_INDEXABLE_XMP_FIELDS = "IndexableXMPFields";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_COMPONENT_INDEXING = "EnableComponentIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_ARTICLE_INDEXING = "EnableArticleIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_ELEMENT_INDEXING = "EnableElementIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_PROPERTY_INDEXING = "EnablePropertyIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_PRICE_INDEXING = "EnablePriceIndexing";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_ASSET_INDEXING = "EnableAssetIndexing";

    /**
     * The key is "ArchiveableComponentIndex", which is worded differently from the constant.
     * Search configurations by the string, not by the constant name.
     */
    public static final String DC_TAG_LAGO_INDEXEDSEARCH_ENABLE_COMPONENT_ARCHIVEABLE = "ArchiveableComponentIndex";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_THREAD_COUNT = "ThreadCount";

    public static final String DC_TAG_LAGO_INDEXEDSEARCH_CHUNK_SIZE = "ChunkSize";

    // Section "SQL"
    public static final String DC_SEC_SQL = "SQL";

    public static final String DC_TAG_SQL_DISABLED_WILDCARDS = "DisabledWildcards";

    // Section "Recommendations"
    public static final String DC_SEC_RECOMMENDATIONS = "Recommendations";

    // Section for the customer MQ server
    public static final String DC_SEC_LAGO_SPORTSCHECK_MQ_SERVER = "SportScheckMQServer";

    /**
     * This key and the three after it belong to the customer MQ section above, not to
     * DC_SEC_MQ_SERVER. Do not mix the two queue sets.
     */
    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_RESPONSE_QUEUE = "ResponseQueue";

    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_EXPORT_QUEUE = "ExportQueue";

    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_IDLE_TIMEOUT = "IdleTimeout";

    public static final String DC_TAG_SPORTSCHECK_MQ_SERVER_DOMAIN = "Domain";

    // Section "WebShop"
    public static final String DC_SEC_WEBSHOP = "WebShop";

    public static final String DC_TAG_WEBSHOP_ENABLED = "WebShopEnabled";

    public static final String DC_TAG_WEBSHOP_EXPORT_ASSET_TYPES = "ExportAssetTypes";

    //-------------------- Section: Communication with external services (MQ Server)
    public static final String DC_SEC_MQ_SERVER = "MQServer";

    public static final String DC_TAG_MQ_SERVER_NAMING_FACTORY = "NamingFactory";

    public static final String DC_TAG_MQ_SERVER_NAMING_PROVIDER_URL = "NamingProviderURL";

    public static final String DC_TAG_MQ_SERVER_NAMING_PROVIDER_PORT = "NamingProviderPort";

    public static final String DC_TAG_MQ_SERVER_CONNECTION_FACTORY = "ConnectionFactory";

    public static final String DC_TAG_MQ_SERVER_CONNECTION_PARAMETERS = "ConnectionParameters";

    public static final String DC_TAG_MQ_SERVER_USER = "User";

    /**
     * Only the tag name is kept here, as with the JdbcPassword tag.
     */
    public static final String DC_TAG_MQ_SERVER_PASSWORD = "Password";

    public static final String DC_TAG_MQ_SERVER_RECONNECT_INTERVAL = "ReconnectInterval";

    /**
     * Configuration files use "QueueReleaseRecallRequest", not a name built from DOCLOCKSTATE.
     */
    public static final String DC_TAG_MQ_SERVER_QUEUE_DOCLOCKSTATE_REQUEST = "QueueReleaseRecallRequest";

    /**
     * The key is "QueueReleaseRecallResponse"; it is the response counterpart of the request queue
     * key above.
     */
    public static final String DC_TAG_MQ_SERVER_QUEUE_DOCLOCKSTATE_RESPONSE = "QueueReleaseRecallResponse";

    /**
     * Same key as DC_TAG_OFFLINE_ENABLED, so always read it together with DC_SEC_MQ_SERVER.
     */
    public static final String DC_TAG_MQ_SERVER_ENABLED = "Enabled";

    public static final String DC_TAG_MQ_SERVER_USE_WEBSERVICE_FILTER = "UseWebserviceFilter";

    /**
     * This key is listed with the MQServer keys, so it is read with DC_SEC_MQ_SERVER.
     */
    public static final String DC_TAG_SEARS_MQ_SERVER_LAGO_TO_OM_QUEUE = "LAGOtoOMQueue";

    // Section "Offline"
    public static final String DC_SEC_OFFLINE = "Offline";

    /**
     * "Enabled" is also the key of DC_TAG_MQ_SERVER_ENABLED. Which switch is read depends only on
     * the section passed with it: DC_SEC_OFFLINE here, DC_SEC_MQ_SERVER there.
     */
    public static final String DC_TAG_OFFLINE_ENABLED = "Enabled";

    // Section "Features"
    public static final String DC_SEC_FEATURES = "Features";

    /**
     * This key and DC_TAG_RESEQUENCING carry no FEATURES prefix, unlike the other keys in this
     * section.
     */
    public static final String DC_TAG_PROJECT_ARCHIVE = "ProjectArchive";

    public static final String DC_TAG_RESEQUENCING = "Resequencing";

    public static final String DC_TAG_FEATURES_PROJECT_LOCKS = "ProjectLocks";

    public static final String DC_TAG_FEATURES_SMART_ARTICLE_ASSIGNMENT = "SmartArticleAssignment";

    /**
     * The key is plain "VariantCounting", without the ASSET part of the constant name.
     */
    public static final String DC_TAG_FEATURES_ASSET_VARIANT_COUNTING = "VariantCounting";

    public static final String DC_TAG_FEATURES_REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT = "RegionalElementSwitchOutPlacement";

    public static final String DC_TAG_FEATURES_CALCULATORS = "Calculators";

    /**
     * This key and the next carry a PRELAYOUT prefix but are listed in the Features section.
     */
    public static final String DC_TAG_PRELAYOUT_HIDDEN_CALCULATORS = "HiddenCalculators";

    public static final String DC_TAG_PRELAYOUT_CALCULATOR_CONTEXT = "CalculatorContexts";

	/**
	 * The private constructor keeps this constants-only class from being instantiated. The String
	 * and int constants are compile-time constants, so the compiler copies their values into the
	 * classes that use them. A changed value takes effect only after those classes are recompiled.
	 * The IAccessor.Tag constants are objects and are not copied this way.
	 */
	private CentralConfigDefs() {
	}

	public static final String DC_TAG_PRELAYOUT_COPY_ELEMENT_WITH_SETTINGS = "CopyElementWithSetting";
	/**
	 * Unlike the plain String names, this constant is a typed IAccessor.Tag. It carries the root
	 * "LAGO", its section, its tag name and a Boolean (false here), so callers need no separate
	 * section constant.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_PRELAYOUT_SHOW_CONFIRM_DIALOG_ON_ADDITIONAL_ARTICLE_ASSIGNMENT = new IAccessor.Tag<>(
			"LAGO", "Prelayout", "ConfirmOnAdditionalArticleAssignment", false);

	public static final String DC_TAG_FEATURES_PRELAYOUT_PRODUCT_EDIT_MODE = "PrelayoutProductEditMode";
	/**
	 * This has the same text as DC_SEC_COMPONENT_HISTORY, but the two constants are independent,
	 * so renaming one leaves the other unchanged. The same holds for the pairs sharing
	 * "ChangeHistory", "PrelayoutProductEditMode", "Proof" and "AssetsGenAI".
	 */
	public static final String DC_TAG_FEATURES_COMPONENT_HISTORY = "ComponentHistory";
	public static final String DC_TAG_FEATURES_BRANDING = "Branding";
	public static final String DC_TAG_FEATURES_TRANSFER_JOBS_ON_STATUS = "TransferJobsOnStatus";
	public static final String DC_TAG_FEATURES_WEBTEXT = "WebText";

	public static final String DC_TAG_FEATURES_VERSION_RUN_REPORT = "VersionRunReport";
	public static final String DC_TAG_FEATURES_AI = "AI";
	public static final String DC_TAG_FEATURES_PROOF = "Proof";
	public static final String DC_TAG_FEATURES_ASSET_PROOFING = "AssetProofing";
	public static final String DC_TAG_FEATURES_ASSET_PROCESSOR = "AssetProcessor";
	public static final String DC_TAG_VARIANT_PRE_COMPRESSION = "VariantPreCompression";
	public static final String DC_TAG_FEATURES_ELEMENT_EXCEL_EXPORT = "ElementExcelExport";
	public static final String DC_TAG_FEATURES_ASSET_ORDER_IMPORT = "AssetOrderImport";
	public static final String DC_TAG_FEATURES_ALTERNATIVE_FIELD_TRANSLATIONS = "AlternativeFieldTranslations";
	public static final String DC_TAG_FEATURES_MOST_COMMON_FIELD_VALUE = "MostCommonFieldValue";
	public static final String DC_TAG_FEATURES_CHANGE_HISTORY = "ChangeHistory";

	public static final String DC_TAG_FEATURES_ASSET_HIERARCHY_IN_ASSEMBLY_BRIDGE = "AssetHierarchyInAssemblyBridge";
	public static final String DC_TAG_FEATURES_STANDARD_EXPORT_EXCEL_FORMAT = "StandardExportExcelFormat";
	public static final String DC_TAG_FEATURES_EXPLODED_TABLE_VIEW = "ExplodedTableView";
	public static final String DC_TAG_FEATURES_CHANNELS = "Channels";
	public static final String DC_TAG_FEATURES_EXCEL_EXPORT = "ExcelExport";
	public static final String DC_TAG_FEATURES_STEPLESS_ZOOM = "SteplessZoom";
	public static final String DC_TAG_FEATURES_RASTERFIELD_DETAILS = "RasterfieldDetails";
	public static final String DC_TAG_FEATURES_AUTHORITY_SCHEMA = "AuthoritySchema";
	public static final String DC_TAG_FEATURES_VERSION_INFO_BUTTON = "VersionInfoButton";
	public static final String DC_TAG_FEATURES_CERT_DOC_RESTRICTED_FILTER = "CertifiedDocumentRestrictedFilter";
	public static final String DC_TAG_FEATURES_SYNC_LINKED_ARTICLES = "SyncLinkedArticles";
	public static final String DC_TAG_FEATURES_AUTO_POPULATION = "Autopopulation";

	public static final String DC_TAG_FEATURES_SWITCHOUT = "Switchout";
	public static final String DC_TAG_FEATURES_ELEMENT_PREVIEW = "ElementPreview";
	public static final String DC_TAG_FEATURES_FOLIO_REPORT = "FolioReport";
	public static final String DC_TAG_FEATURES_SEARCH_FOLDER_BASED_EXPORT = "SearchFolderBasedExport";
	public static final String DC_TAG_FEATURES_DASHBOARDS = "Dashboards";
	public static final String DC_TAG_FEATURES_SIDE_BY_SIDE_APPS = "SideBySideApps";
	public static final String DC_TAG_FEATURES_REPORTING = "Reporting";
	public static final String DC_TAG_FEATURES_ASSETS_GEN_AI = "AssetsGenAI";
	public static final String DC_TAG_FEATURES_POS = "POS";

	public static final String DC_SEC_PROJECT_ARCHIVE = "ProjectArchive";
	public static final String DC_TAG_PROJECT_ARCHIVE_MIN_RETENTION_PERIOD = "MinRetentionPeriod";
	public static final String DC_TAG_PROJECT_ARCHIVE_JOB_PDF_SETTINGS_NAME = "JobPdfSettingsName";
	public static final String DC_TAG_PROJECT_ARCHIVE_TARGET_CHANNEL = "TargetChannelUsed";

	public static final String DC_SEC_DEPARTMENTS = "Departments";
	public static final String DC_TAG_DEPARTMENTS_USE_ART_DEP_KEY = "UseArtDepKey";

	public static final String DC_SEC_CAMPAIGN_MANAGEMENT = "CampaignManagement";
	/**
	 * "URL" is used as the tag name by several sections (campaign management, locations, screens,
	 * classification, DIM). A lookup with it is unambiguous only together with its section.
	 */
	public static final String DC_TAG_CAMPAIGN_MANAGEMENT_URL = "URL";

	public static final String DC_SEC_LOCATIONS = "Locations";
	public static final String DC_TAG_LOCATIONS_URL = "URL";

	public static final String DC_SEC_SCREENS = "Screens";
	public static final String DC_TAG_SCREENS_URL = "URL";

	public static final String DC_SEC_CLUSTER_BLOCKS = "ClusterBlocks";

	public static final String DC_SEC_COPY_RESTRICTIONS = "CopyRestrictions";
	public static final String DC_TAG_COPY_RESTRICTIONS_RESTRICT_INCOMPLETE_ARTICLE_COPY = "RestrictIncompleteArticleCopy";
	public static final String DC_TAG_COPY_RESTRICTIONS_RESTRICT_INCOMPLETE_ELEMENT_COPY = "RestrictIncompleteElementCopy";
	public static final String DC_TAG_COPY_RESTRICTIONS_RESTRICT_INCOMPLETE_DOCUMENT_COPY = "RestrictIncompleteDocumentCopy";
	/**
	 * These are setting values rather than tag names, as the DC_VAL_ prefix marks, and they sit
	 * beside the restriction tags they belong to.
	 */
	public static final String DC_VAL_COPY_RESTRICTIONS_WARN = "Warn";
	public static final String DC_VAL_COPY_RESTRICTIONS_BLOCK = "Block";

	public static final String DC_SEC_REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT = "RegionalElementSwitchOutPlacement";
	public static final String DC_TAG_SWITCH_OUT_ELEMENT_FIELD = "SwitchOutElementField";
	public static final String DC_TAG_ERROR_ON_DUPLICATE_DATA = "ErrorOnDuplicateData";

	public static final String DC_SEC_ADEX = "ADEX";
	public static final String DC_TAG_BASE_URL = "BaseUrl";

	public static final String DC_TAG_WAIT_FOR_FILE_ACCESS_DELAY = "WaitForFileAccessDelay";
	/**
	 * This int value pairs with the tag above. As a compile-time constant it is inlined into
	 * callers, the same as DC_DEFAULT_VAL_TIME below.
	 */
	public static final int DC_VAL_WAIT_FOR_FILE_ACCESS_DELAY = 500;

	public static final String DC_SEC_COMPONENT_HISTORY = "ComponentHistory";
	public static final String DC_TAG_LAGO_COMPONENT_HISTORY_DISPLAY_MODIFIED_BY = "DisplayModifiedBy";
	public static final String DC_TAG_LAGO_COMPONENT_HISTORY_TYPES = "ComponentTypes";

	public static final String DC_SEC_CHANGE_HISTORY = "ChangeHistory";
	public static final String DC_TAG_LAGO_COMPONENT_HISTORY_MAX_PROPERTIES = "MaxPropertiesNumber";

	public static final String DC_TAG_AUTH_SCHEMA_WST_STS_ENDPOINT = "StsEndpoint";
	public static final String DC_TAG_AUTH_SCHEMA_WST_APPLIES_TO = "AppliesTo";

	public static final String DC_SEC_STRUCTURED_DATA = "StructuredData";
	public static final String DC_TAG_WRITE_FILES = "WriteFiles";

	/**
	 * Online Marketing Suite
	 */
	public static final String DC_SEC_OMS = "OnlineMarketingSuite";
	/**
	 * This is spelled "Url", unlike the "URL" tags of other sections. The two strings differ, so
	 * these constants are not interchangeable.
	 */
	public static final String DC_TAG_OMS_URL = "Url";
	public static final String DC_TAG_OMS_DEFAULT_ELEMENT_TYPE = "DefaultElementType";
	public static final String DC_TAG_OMS_DEFAULT_ELEMENT_WORKFLOW = "DefaultElementWorkflow";
	public static final String DC_TAG_OMS_ELEMENT_TEMPLATE = "ElementTemplate";

	/*
	 * UI THEMES FOR BRIDGE
	 */
	public static final String DC_SEC_UI_THEMES_FOR_BRIDGE = "BridgeThemes";

	/**
	 * LINK GENERATION
	 */
	public static final String DC_SEC_LINK_GENERATION = "LinkGeneration";

	/**
	 * PRELAYOUT PRODUCT EDIT MODE SETTINGS - START
	 */
	public static final String DC_SEC_PRELAYOUT_PRODUCT_EDIT_MODE = "PrelayoutProductEditMode";
	public static final String DC_TAG_PRELAYOUT_PRODUCT_EDIT_MODE_RESET_CACHES = "ResetTokenCachesAfterSaving";

	/**
	 * PRELAYOUT PRODUCT EDIT MODE SETTINGS - END
	 */

	/**
	 * TEXT EDITOR SETTINGS - START
	 */
	public static final String DC_SEC_TEXT_EDITOR = "TextEditor";
	public static final String DC_TAG_EXCEL_EXPORT_FILE_HEADER = "ExcelExportFileHeader";

	/**
	 * TEXT EDITOR SETTINGS - END
	 */

	/*
	 * Classification
	 */
	public static final String DC_SEC_CLASSIFICATION = "Classification";
	public static final String DC_TAG_CLASSIFICATION_URL = "URL";

	/*
	 * DIM
	 */
	public static final String DC_SEC_DIM = "DIM";
	public static final String DC_TAG_DIM_URL = "URL";

	/*
	 * User Login Tarpit
	 */
	public static final String DC_SEC_USER_LOGIN_TARPIT = "UserLoginTarpit";
	public static final String DC_TAG_USER_LOGIN_TARPIT_DELAY = "Delay";
	public static final String DC_TAG_USER_LOGIN_TARPIT_MAX_LOGIN_ATTEMPTS = "MaxLoginAttempts";

	/*
	 * ADDRESS SYNCHRONISATION
	 */
	public static final String DC_SEC_ADDRESS_SYNCHRO = "AddressSynchronisation";
	public static final String DC_TAG_ADRSYNC_ELEMENT_TYPE = "AddressElementType";
	public static final String DC_TAG_ADRSYNC_ARTICLE_TYPE = "AddressArticleType";
	public static final String DC_TAG_ADRSYNC_BASEKAT_FIELD = "AddressBaseProjectField";
	public static final String DC_TAG_ADRSYNC_BASEKAT_VALUE = "AddressBaseProjectValue";
	public static final String DC_TAG_ADRSYNC_DOCUMENT_FIELD = "AddressDocumentField";
	public static final String DC_TAG_ADRSYNC_DOCUMENT_VALUE = "AddressDocumentValue";
	public static final String DC_TAG_ADRSYNC_PROJECT_VALID_FROM = "ProjectValidFromField";
	public static final String DC_TAG_ADRSYNC_PROJECT_VALID_TO = "ProjectValidToField";

	/*
	 * DAM ORDERS
	 */
	public static final String DC_SEC_DAM_ORDERS = "DAMOrders";
	public static final String DC_TAG_COUNTRY_CODES_2 = "CountryCodes";

	/*
	 * DAM SEARCH
	 */
	public static final String DC_SEC_DAM_SEARCH = "DAMSearch";
	public static final String DC_TAG_DAM_SEARCH_FOLDER_LIMIT = "DAMSearchLoadLimit";

	/*
	 * DAM USAGE SEARCHFIELDS
	 */
	public static final String DC_SEC_DAM_USAGE_SEARCHFIELDS = "DAMUsageSearchFields";
	public static final String DC_SEC_DAM_SEARCH_MULTIPLE_STRING_VALUES = "MultipleStringValuesMaxAmount";
	public static final String DC_SEC_DAM_SEARCH_MULTIPLE_STRING_DEFAULT_VALUE_SEPARATOR = "MultipleStringDefaultValueSeparator";

	/*
	 * BRIDGE
	 */
	public static final String DC_SEC_BRIDGE = "Bridge";
	public static final String DC_TAG_BRIDGE_LIGHTTABLE_TILE_WIDTH = "LighttableTileWidth";
	public static final String DC_TAG_BRIDGE_LIGHTTABLE_TILE_HEIGHT = "LighttableTileHeight";
	public static final String DC_TAG_BRIDGE_PREVIEW_MAX_SIZE = "PreviewMaxSize";

	/*
	 * SEARCH
	 */
	public static final String DC_SEC_SEARCH = "Search";
	public static final String DC_TAG_SEARCH_ELEMENT_SEARCH_RESULT_COLUMNS = "ElementSearchResultColumns";
	public static final String DC_TAG_SEARCH_ELEMENT_SEARCH_RESULT_GENERIC_PROPERTIES = "ElementSearchResultGenericProperties";
	public static final String DC_TAG_SEARCH_ELEMENT_SEARCH_RESULT_GENERIC_PROPERTIES_SHOW = "ElementSearchResultGenericPropertiesShow";
	public static final String DC_TAG_SEARCH_PROJECT_QUICK_SEARCH_FIELDS = "ProjectQuickSearchFields";
	public static final String DC_TAG_SEARCH_ARTICLE_SEARCH_RESULT_COLUMNS = "ArticleSearchResultColumns";
	public static final String DC_TAG_SEARCH_ARTICLE_SEARCH_RESULT_GENERIC_PROPERTIES = "ArticleSearchResultProperties";
	public static final String DC_TAG_SEARCH_ARTICLE_SEARCH_RESULT_GENERIC_PROPERTIES_SHOW = "ArticleSearchResultPropertiesShow";

	/**
	 * 
	 * PROMO
	 * 
	 */
	public static final String DC_SEC_PROMO = "Promo";
	public static final String DC_TAG_PROMO_SERVICE_URL = "PromoServiceURL";
	public static final String DC_TAG_MAIL_RECIPIENT_LIST = "MailRecipientList";

	public static final String DC_TAG_PROMO_MAPPING_DOCUMENT = "MappingDocument";
	public static final String DC_TAG_PROMO_MAPPING_ELEMENT = "MappingElement";
	public static final String DC_TAG_PROMO_MAPPING_PRICE = "MappingPrice";
	public static final String DC_TAG_PROMO_EXPORT_LOCAL_FILE = "ExportLocalFile";

	/*
	 * Calculators
	 */
	public static final String DC_SEC_CALCULATORS = "Calculators";
	public static final String DC_TAG_DEFAULT_CALCULATORS = "DefaultCalculators";
	public static final String DC_TAG_DEFAULT_ELEMENT_CALCULATORS = "DefaultElementCalculators";

	/*
	 * Sorting
	 */
	public static final String DC_SEC_SORTING = "Sorting";

	public static final String DC_TAG_DOCUMENT_VARIANTS = "DocumentVariants";

	/**
	 * PASSWORD POLICY.
	 */
	public static final String DC_SEC_PASSWORD_POLICY = "PasswordPolicy";
	/**
	 * Another section's enabled tag also reads "Enabled", so this name is unambiguous only
	 * together with DC_SEC_PASSWORD_POLICY.
	 */
	public static final String DC_TAG_PASSWORD_POLICY_ENABLED = "Enabled";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_LENGTH = "MinLength";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_UPPER_CHARS = "MinUpperChars";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_NUMBERS = "MinNumbers";
	public static final String DC_TAG_PASSWORD_POLICY_MIN_SPECIAL_CHARS = "MinSpecialChars";
	public static final String DC_TAG_ALLOW_USERNAME_AS_PASSWORD = "AllowUserNameAsPassword";
	public static final String DC_TAG_PASSWORD_CHANGE_INTERVAL = "PasswordChangeInterval";

	/**
	 * MODULES.
	 */
	public static final String DC_SEC_MODULES = "Modules";
	public static final String DC_TAG_MODULES_REPORT = "Reports";
	public static final String DC_TAG_MODULES_OFFER_MANAGEMENT = "OfferManagement";

	/**
	 * WebServices.
	 */
	public static final String DC_SEC_WEBSERVICES = "WebServices";
	public static final String DC_TAG_ASSETS_ACCESSOR_USE_FLAG_VISIBLE_FOR_ALL = "AssetsAccessorUseFlagVisibleForAll";

	/**
	 * Timeout for synchron Webservice-Calls as Send Mail etc...
	 */
	public static final String DC_TAG_TIMEOUT_SEND_MAIL_SERVICE = "TimeoutSendMailService";
	public static final int DC_DEFAULT_VAL_TIME = 60;

	/**
	 * API.
	 */
	public static final String DC_SEC_API = "Api";
	public static final String DC_TAG_API_KEEP_LOGS_DAYS = "KeepLogsDays";

	/**
	 * PROOF
	 */
	public static final String DC_SEC_PROOF = "Proof";

	/** Color of Checked Element-Overlay */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_COLOR_CHECKED = "EleOverlayColorChecked";
	/** Color of Element-Overlay with open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_COLOR_OPEN_CORRECTIONS = "EleOverlayColorOpenCorrections";
	/** Color of Element-Overlay without open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_COLOR_NO_OPEN_CORRECTIONS = "EleOverlayColorNoOpenCorrections";
	/** Transparency of Checked Element-Overlay */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_TRANSPARENCY_CHECKED = "EleOverlayTransparencyChecked";
	/** Transparency of Element-Overlay with open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_TRANSPARENCY_OPEN_CORRECTIONS = "EleOverlayTransparencyOpenCorrections";
	/** Transparency of Element-Overlay without open corrections */
	public static final String DC_TAG_PROOF_ELE_OVERLAY_TRANSPARENCY_NO_OPEN_CORRECTIONS = "EleOverlayTransparencyNoOpenCorrections";
	/** Color of the dot indicating that element is checked */
	public static final String DC_TAG_PROOF_ELE_CHECK_MARK_COLOR = "EleCheckedMarkColor";
	/** Color of the correction details popup background */
	public static final String DC_CORRECTION_DETAIL_BACKGROUND_COLOR = "CorrectionDetailBackgroundColor";
	/** Font color of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_FONT_COLOR = "CorrectionDetailFontColor";
	/** Font size of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_FONT_SIZE = "CorrectionDetailFontSize";
	/** Max width of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_MAX_WIDTH = "CorrectionDetailMaxWidth";
	/** Height of the correction details popup */
	public static final String DC_CORRECTION_DETAIL_HEIGHT = "CorrectionDetailHeight";

	/**
	 * OBJECT SYNCHRONIZATION
	 */
	public static final String DC_SEC_OBJECT_SYNCHRONIZATION = "ObjectSynchronization";

	/**
	 * Each object synchronization tag takes its section from DC_SEC_OBJECT_SYNCHRONIZATION, so
	 * renaming that section moves all four tags with it. All four carry true, whereas the
	 * prelayout tag above carries false.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_ARTICLE_ASSIGNMENT_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "ArticleAssignmentChanges", true);

	/**
	 * The stored tag name is "LogicalArticleDeletion", without the "Changes" that the constant
	 * name ends in. Lookups go by the string, not by the constant name.
	 */
	public static final IAccessor.Tag<Boolean> DC_TAG_LOGICAL_ARTICLE_DELETION_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "LogicalArticleDeletion", true);

	public static final IAccessor.Tag<Boolean> DC_TAG_LOGICAL_ELEMENT_DELETION_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "LogicalElementDeletion", true);

	public static final IAccessor.Tag<Boolean> DC_TAG_LISTING_CHANGES = new IAccessor.Tag<>("LAGO",
			DC_SEC_OBJECT_SYNCHRONIZATION, "Listing", true);

	/**
	 * 
	 * DASHBOARD APP
	 * 
	 */
	public static final String DC_SEC_DASHBOARD = "Dashboard";

	public static final String DC_TAG_HTML_THEME_WIDGET_URL = "HtmlThemeWidgetURL";

	/**
	 * Marketing Change Report
	 */
	public static final String DC_ALDI_SEC_MARKETING_CHANGE_REPORT = "MarketingChangeReport";
	public static final String DC_ALDI_VISIBLE_ARTICLE_FIELDS = "VisibleArticleFields";
	public static final String DC_ALDI_VISIBLE_ELEMENT_FIELDS = "VisibleElementFields";
	public static final String DC_ALDI_VISIBLE_PRICE_FIELDS = "VisiblePriceFields";
	public static final String DC_ALDI_VISIBLE_ARTICLE_PROPERTIES = "VisibleArticleProperties";

	/**
	 * WooCommerce
	 */
	public static final String DC_SEC_WOO_COMMERCE = "WooCommerce";

	public static final String DC_TAG_WOO_COMMERCE_ENABLED = "Enabled";
	public static final String DC_TAG_WOO_COMMERCE_WORDPRESS_BASE_URL = "WordPressBaseUrl";
	public static final String DC_TAG_WOO_COMMERCE_WORDPRESS_USER = "WordPressUser";
	public static final String DC_TAG_WOO_COMMERCE_WORDPRESS_PASSWORD = "WordPressPassword";
	public static final String DC_TAG_WOO_COMMERCE_CONSUMER_KEY = "WooCommerceConsumerKey";
	public static final String DC_TAG_WOO_COMMERCE_CONSUMER_SECRET = "WooCommerceConsumerSecret";

	/**
	 * AssetsGenAI
	 */
	public static final String DC_SEC_ASSETS_GEN_AI = "AssetsGenAI";

	public static final String DC_TAG_ASSETS_GEN_AI_API_KEY = "ApiKey";
	/**
	 * This ends in an underscore so that a name appended to it forms a full tag. For example,
	 * "Prompt_" + "Header" gives "Prompt_Header".
	 */
	public static final String DC_TAG_ASSETS_GEN_AI_PROMPT_PREFIX = "Prompt_";
	public static final String DC_TAG_ASSETS_GEN_AI_WORKFLOW_ID = "WorkflowId";
	public static final String DC_TAG_ASSETS_GEN_AI_STATUS_ID = "StatusId";
	public static final String DC_TAG_ASSETS_GEN_AI_ASSET_TYPE_ID = "AssetTypeId";

	/**
	 * Plugins
	 */
	public static final String DC_SEC_PLUGINS = "Plugins";
	/**
	 * This is a suffix, not a whole tag: appending it to a plugin name, such as "Editor" + "_URL",
	 * gives "Editor_URL". DC_TAG_WIDGET_POSTFIX has the same text and is told apart only by its
	 * section.
	 */
	public static final String DC_TAG_PLUGIN_POSTFIX = "_URL";

	/**
	 * Widgets
	 */
	public static final String DC_SEC_WIDGETS = "Widgets";
	public static final String DC_TAG_WIDGET_POSTFIX = "_URL";
}
