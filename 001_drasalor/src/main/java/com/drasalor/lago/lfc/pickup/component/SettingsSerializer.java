package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettings;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.lfc.pickup.tools.SerializationBuddy;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to serialize/deserialize component pickup settings
 */
public final class SettingsSerializer {

  /**
   * Tag to serialize the element key settings :
   */
  private static final int ElementKeyTag = 1;

  /**
   * Tag to serialize the article key settings :
   */
  private static final int ArticleKeyTag = 2;

  /**
   * Tag to serialize the component key settings :
   */
  private static final int ComponentKeyTag = 3;

  /**
   * Tag to serialize the source catalog filter mode
   */
  private static final int SourceCatalogFilterModeTag = 4;

  /**
   * Tag to serialize the element comparison mode
   */
  private static final int ElementComparisonModeTag = 5;

  /**
   * Tag to serialize the element voting mode
   */
  private static final int ElementVotingModeTag = 6;

  /**
   * Tag to serialize the copy all of elements images flag
   */
  private static final int CopyElementImageAssignmentsTag = 7;

  /**
   * Tag to serialize the component filter
   */
  private static final int ComponentFilterTag = 8;

  /**
   * Tag to serialize the pickup from components without category flag
   */
  private static final int PickupFromCmpWithoutCategoryTag = 9;

  /**
   * Tag to serialize the component update settings
   */
  private static final int ComponentUpdateSettingsTag = 10;

  /**
   * Tag to serialize the pickup group elements flag
   */
  private static final int PickupGroupElementsTag = 11;

  /**
   * Tag to serialize the group element comparison Mode
   */
  private static final int GroupElementComparisonModeTag = 12;

  /**
   * Tag to serialize the Keep component placemennt flag
   */
  private static final int KeepComponentPlacement = 13;

  /**
   * Tag to serialize the IgnoreKavForGlobalCmp flag
   */
  private static final int IgnoreKavForGlobalCmp = 14;

  /**
   * Tag to serialize the pickup all page elements flag
   */
  private static final int PickupPageCmp = 15;

  /**
   * Tag to serialize the component category filter
   */
  private static final int ComponentCategoryFilterTag = 16;

  /**
   * Tag to serialize the pageFrom
   */
  private static final int PageFrom = 17;

  /**
   * Tag to serialize the pageTo
   */
  private static final int PageTo = 18;

  /**
   * Tag to serialize the paginaFrom
   */
  private static final int PaginaFrom = 19;

  /**
   * Tag to serialize the paginaTo
   */
  private static final int PaginaTo = 20;

  /**
   * Tag to serialize the copyElementNames
   */
  private static final int CopyElementNames = 21;

  /**
   * Tag to serialize the legendenElementTypeName
   */
  private static final int LegendenElementTypeName = 22;

  /**
   * Tag to serialize syncElementOrder
   */
  private static final int SyncElementOrder = 23;

  /**
   * Tag to serialize syncArticleOrder
   */
  private static final int SyncArticleOrder = 24;

  /**
   * copyEleLayoutSavedFlag
   */
  private static final int CopyEleLayoutSavedFlag = 25;

  /**
   * copyFromDeletedElements
   */
  private static final int CopyFromDeletedElementsFlag = 26;

  /**
   * correctElementPosition
   */
  private static final int CorrectElementPositionFlag = 27;

  /**
   * syncLinkedArticles
   */
  private static final int SyncLinkedArticlesFlag = 28;

  /**
   * copyComponentDimensions
   */
  private static final int CopyComponentDimensionsFlag = 29;

  /**
   * Utility class, not instantiable
   */
  private SettingsSerializer() {
  }

  /**
   * Serialize the settings into a block format
   * @param settings settings instance
   * @return the serialized data blocks
   */
  public static List<AbstractDataSet> serialize(Settings settings) {


    // Each entry is a tag block, then an integer block holding n, the number of data blocks, then
    // those n blocks. A flag therefore takes 3 blocks (tag, 1, boolean), and a key whose own
    // serialize() returns 4 blocks takes 6. Tag numbers are stored in the stream, so an existing
    // number must not be renumbered or reused for another setting.
    final List<AbstractDataSet> stream = new ArrayList<>();
    List<AbstractDataSet> currentData = null;

    // ProData Key

    SerializationBuddy.writeTag(stream, ElementKeyTag);
    // The key, filter and update-settings objects and the enum fields are dereferenced without a
    // check, so a null one throws NullPointerException. Nested objects write their own block list,
    // whose size becomes the entry's count.
    currentData = settings.elementKey.serialize();
    SerializationBuddy.writeInteger(stream, currentData.size());
    stream.addAll(currentData);

    // ArtData Key

    SerializationBuddy.writeTag(stream, ArticleKeyTag);
    currentData = settings.articleKey.serialize();
    SerializationBuddy.writeInteger(stream, currentData.size());
    stream.addAll(currentData);

    // KomData Key

    SerializationBuddy.writeTag(stream, ComponentKeyTag);
    currentData = settings.componentKey.serialize();
    SerializationBuddy.writeInteger(stream, currentData.size());
    stream.addAll(currentData);

    // SourceCatalogFilterMode Key

    SerializationBuddy.writeTag(stream, SourceCatalogFilterModeTag);
    // A fixed count of 1 tells the reader to take exactly one block for this entry; the reader
    // uses the count to skip entries it does not know.
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.sourceCatalogFilterMode.value);

    // ElementComparisonMode Key

    SerializationBuddy.writeTag(stream, ElementComparisonModeTag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.elementComparisonMode.value);

    // ElementVotingMode Key

    SerializationBuddy.writeTag(stream, ElementVotingModeTag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.elementVotingMode.value);

    // CopyElementImageAssignments Key

    SerializationBuddy.writeTag(stream, CopyElementImageAssignmentsTag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.copyElementImageAssignments);

    // ComponentFilter Key

    SerializationBuddy.writeTag(stream, ComponentFilterTag);
    currentData = settings.componentFilter.serialize();
    SerializationBuddy.writeInteger(stream, currentData.size());
    stream.addAll(currentData);

    // PickupFromCmpWithouCategory Key

    SerializationBuddy.writeTag(stream, PickupFromCmpWithoutCategoryTag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isPickupFromCmpWithouCategory());

    // ComponentUpdateSettings Key

    SerializationBuddy.writeTag(stream, ComponentUpdateSettingsTag);
    currentData = settings.componentUpdateSettings.serialize();
    SerializationBuddy.writeInteger(stream, currentData.size());
    stream.addAll(currentData);

    // PickupGroupElements Key

    SerializationBuddy.writeTag(stream, PickupGroupElementsTag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.pickupGroupElements);

    // GroupElementComparisonMode Key

    SerializationBuddy.writeTag(stream, GroupElementComparisonModeTag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.groupElementComparisonMode.value);

    // KeepComponentPlacement

    SerializationBuddy.writeTag(stream, KeepComponentPlacement);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.keepComponentPlacement);

    SerializationBuddy.writeTag(stream, IgnoreKavForGlobalCmp);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isIgnoreKavForGlobalCmp());

    SerializationBuddy.writeTag(stream, PickupPageCmp);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isPickupPageElements());

    SerializationBuddy.writeTag(stream, PageFrom);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.getPageFrom());

    SerializationBuddy.writeTag(stream, PageTo);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.getPageTo());

    SerializationBuddy.writeTag(stream, PaginaFrom);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.getPaginaFrom());

    SerializationBuddy.writeTag(stream, PaginaTo);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeInteger(stream, settings.getPaginaTo());

    // Keep this entry after PickupFromCmpWithoutCategoryTag. The reader builds the CategoryFilter
    // from the flag value read so far. If this entry came first, the filter would get the default
    // true instead of the stored flag.
    SerializationBuddy.writeTag(stream, ComponentCategoryFilterTag);
    currentData = settings.componentCategoryFilter.serialize();
    SerializationBuddy.writeInteger(stream, currentData.size());
    stream.addAll(currentData);

    // CopyElementNames Key
    SerializationBuddy.writeTag(stream, CopyElementNames);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isCopyElementNames());

    // LegendenElementTypeName Key
    SerializationBuddy.writeTag(stream, LegendenElementTypeName);
    SerializationBuddy.writeString(stream, 1, settings.getLegendenElementTypeName());

    // SyncElementOrder Key
    SerializationBuddy.writeTag(stream, SyncElementOrder);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isSyncElementOrder());

    // SyncArticleOrder Key
    SerializationBuddy.writeTag(stream, SyncArticleOrder);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isSyncArticleOrder());

    // CopyEleLayoutSavedFlag Key
    SerializationBuddy.writeTag(stream, CopyEleLayoutSavedFlag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isCopyEleLayoutSaveFlag());

    SerializationBuddy.writeTag(stream, CopyFromDeletedElementsFlag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isCopyFromDeletedElements());

    SerializationBuddy.writeTag(stream, CorrectElementPositionFlag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isCorrectElementPosition());

    SerializationBuddy.writeTag(stream, SyncLinkedArticlesFlag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isSyncLinkedArticles());

    SerializationBuddy.writeTag(stream, CopyComponentDimensionsFlag);
    SerializationBuddy.writeInteger(stream, 1); // Block count is 1 (integer)
    SerializationBuddy.writeBoolean(stream, settings.isCopyComponentDimensions());

    // Entries appear in this fixed order, but the reader only depends on that order for the
    // category filter.
    return stream;
  }

  /**
   * Deserialize the stream data into a new settings instance
   * @param stream serialized data
   * @return Instance of the deserialized settings wrapper
   */
  public static Settings deserialize(final List<AbstractDataSet> stream)
      throws ComoException {

    // Every value keeps the default below when its tag is absent, so an empty stream yields
    // Settings with null keys, filters and modes, and false flags.
    ExternalKeyDef elementKey = null;
    ExternalKeyDef articleKey = null;
    ExternalKeyDef componentKey = null;
    CatalogFilterMode sourceCatalogFilterMode = null;
    ElementComparisonMode elementComparisonMode = null;
    ElementVotingMode elementVotingMode = null;
    boolean copyElementImageAssignments = false;
    ComponentFilter componentFilter = null;
    CategoryFilter componentCategoryFilter = null;
    ComponentUpdateSettings componentUpdateSettings = null;
    boolean pickupGroupElements = false;
    GroupElementComparisonMode groupElementComparisonMode = null;
    boolean keepComponentPlacement = false;
    boolean ignoreKavForGlobalCmp = false;
    boolean pickupPageCmp = false;
    // Defaults to true, unlike the other flags. The category filter is built with this value when
    // its entry is read.
    boolean pickupFromCmpWithouCategory = true;

    // -1 stands for a page or pagina bound that was not stored.
    int pageFrom = -1;
    int pageTo = -1;
    int paginaFrom = -1;
    int paginaTo = -1;
    boolean copyElementNames = false;
    String legendenElementTypeName = "";
    boolean syncElementOrder = false;
    boolean syncArticleOrder = false;
    boolean copyEleLayoutSavedFlag = false;
    boolean copyFromDeletedElements = false;
    boolean correctElementPosition = false;
    boolean syncLinkedArticles = false;
    boolean copyComponentDimensions = false;

    int index = 0;
    // One list is reused for every entry; each case reads only what it needs from it before the
    // next entry is loaded.
    List<AbstractDataSet> currentData = new ArrayList<AbstractDataSet>();

    // Each pass consumes the tag, the count and the count's data blocks. For example, an entry at
    // index 0 with count 1 moves index to 3 for the next entry.
    while (index < stream.size()) {
      final int tag = SerializationBuddy.readTag(stream, index++);
      final int dataSize = SerializationBuddy.readInteger(stream, index++);
      // Data blocks are taken from index up to index + dataSize - 1 and handed to the matching
      // case below. Advancing by dataSize before the switch lets unknown tags be skipped without
      // losing step.
      SerializationBuddy.readBlock(stream, index, dataSize, currentData);
      index += dataSize;

      // With no default case, unknown tags are ignored. If a tag appears twice, the later entry
      // overwrites the earlier value.
      switch (tag) {
      case ElementKeyTag:
        elementKey = new ExternalKeyDef(new ProData());
        elementKey.deserialize(currentData);
        break;

      case ArticleKeyTag:
        articleKey = new ExternalKeyDef(new ArtData());
        articleKey.deserialize(currentData);
        break;

      case ComponentKeyTag:
        componentKey = new ExternalKeyDef(new KomData());
        componentKey.deserialize(currentData);
        break;

      case SourceCatalogFilterModeTag:
        sourceCatalogFilterMode = CatalogFilterMode.getEnum(SerializationBuddy
            .readInteger(currentData, 0));
        break;

      case ElementComparisonModeTag:
        elementComparisonMode = ElementComparisonMode.getEnum(SerializationBuddy
            .readInteger(currentData, 0));
        break;

      case ElementVotingModeTag:
        elementVotingMode = ElementVotingMode.valueOf(SerializationBuddy
            .readInteger(currentData, 0));
        break;

      case CopyElementImageAssignmentsTag:
        copyElementImageAssignments = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case ComponentFilterTag:
        componentFilter = new ComponentFilter();
        componentFilter.deserialize(currentData);
        break;

      case PickupFromCmpWithoutCategoryTag:
        pickupFromCmpWithouCategory = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case ComponentUpdateSettingsTag:
        componentUpdateSettings = new ComponentUpdateSettings();
        componentUpdateSettings.deserialize(currentData);
        break;

      case PickupGroupElementsTag:
        pickupGroupElements = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case GroupElementComparisonModeTag:
        groupElementComparisonMode = GroupElementComparisonMode
            .getEnum(SerializationBuddy.readInteger(currentData, 0));
        break;

      case KeepComponentPlacement:
        keepComponentPlacement = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case IgnoreKavForGlobalCmp:
        ignoreKavForGlobalCmp = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case PickupPageCmp:
        pickupPageCmp = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case ComponentCategoryFilterTag:
        // Uses pickupFromCmpWithouCategory as read up to this point in the stream, or true if that
        // entry has not been seen yet.
        componentCategoryFilter = new CategoryFilter(pickupFromCmpWithouCategory);
        componentCategoryFilter.deserialize(currentData);
        break;

      case PageFrom:
        pageFrom = SerializationBuddy.readInteger(currentData, 0);
        break;

      case PageTo:
        pageTo = SerializationBuddy.readInteger(currentData, 0);
        break;

      case PaginaFrom:
        paginaFrom = SerializationBuddy.readInteger(currentData, 0);
        break;

      case PaginaTo:
        paginaTo = SerializationBuddy.readInteger(currentData, 0);
        break;

      case CopyElementNames:
        copyElementNames = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case LegendenElementTypeName:
        legendenElementTypeName = SerializationBuddy.readString(currentData, 0);
        break;

      case SyncElementOrder:
        syncElementOrder = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case SyncArticleOrder:
        syncArticleOrder = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case CopyEleLayoutSavedFlag:
        copyEleLayoutSavedFlag = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case CopyFromDeletedElementsFlag:
        copyFromDeletedElements = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case CorrectElementPositionFlag:
        correctElementPosition = SerializationBuddy.readBoolean(currentData, 0);
        break;

      case SyncLinkedArticlesFlag:
        syncLinkedArticles = SerializationBuddy.readBoolean(currentData, 0);
        break;
      case CopyComponentDimensionsFlag:
        copyComponentDimensions = SerializationBuddy.readBoolean(currentData, 0);
        break;
      }
    }

    // Arguments are positional; their order must match the Settings constructor parameter list
    // exactly, since several neighbours are booleans of the same type.
    return new Settings(
        elementKey,
        articleKey,
        componentKey,
        sourceCatalogFilterMode,
        elementComparisonMode,
        elementVotingMode,
        copyElementImageAssignments,
        componentFilter,
        componentCategoryFilter,
        componentUpdateSettings,
        pickupGroupElements,
        groupElementComparisonMode,
        keepComponentPlacement,
        ignoreKavForGlobalCmp,
        pickupPageCmp,
        pickupFromCmpWithouCategory,
        pageFrom,
        pageTo,
        paginaFrom,
        paginaTo,
        copyElementNames,
        legendenElementTypeName,
        syncElementOrder,
        syncArticleOrder,
        copyComponentDimensions,
        copyEleLayoutSavedFlag,
        copyFromDeletedElements,
        correctElementPosition,
        syncLinkedArticles
        );
  }

}
