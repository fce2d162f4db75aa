package com.drasalor.lago.lfc.centralconfig;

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
}
