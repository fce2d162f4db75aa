/*
 * Builds a property-editor model with a single name field for one element type of a catalog type
 * (kty), either new or existing. The constructor loads the stored name through the nested provider
 * unless createNew is set, and makes the field read-only from the user's rights. init() must run
 * afterwards to attach the mandatory and uniqueness validators. doSaveChanges hands the edited
 * name back to the provider, which repeats the rights check and then inserts or updates the
 * element type row.
 */
package com.drasalor.lago.lfc.interaction.admin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeCreator;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.elementtype.ElementTypeUpdater;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CatalogListResId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Marked for removal; callers still compile against it but get deprecation warnings.
 */
@Deprecated(since = "5.8", forRemoval = true)
public class ElementTypeModel extends DefaultRemotePEModelAdapter {
  /**
   * Package-private; every database read and write of this model goes through this provider.
   */
  ElementTypeDataProvider provider;
  private RightsChecker rightsChecker;
  private Locale locale;
  private final CMCursorFactory cursorFactory;
  /**
   * Key of the edited element type; when createNew is set, it is written as the key of the new row
   * at save time.
   */
  private int ety;
  private int kty;
  /**
   * Chooses between insert and update in save and between loading and not loading the name in the
   * constructor.
   */
  private boolean createNew;
  private ITypedPropertyData<String> name;
  private IMasterDataAccessor masterAccessor;

  /**
   * Sole property id of this model; getPropertyId returns the constant name, so doSaveChanges can
   * look the field up by EtyId.NAME.
   */
  private static enum EtyId implements IPropertyId {
    NAME;

    @Override
    public String getPropertyId() {
      return this.toString();
    }
  }

  /**
   * Opens a fresh cursor for each call with try-with-resources, so each read or write closes its
   * own SQL access.
   */
  private static class ElementTypeDataProvider {
    private CMCursorFactory cursorFactory;
    private RightsChecker rightsChecker;
    private Locale locale;

    public ElementTypeDataProvider(final CMCursorFactory cursorFactory,
        final RightsChecker rightsChecker, final Locale locale) {
      this.cursorFactory = cursorFactory;
      this.rightsChecker = rightsChecker;
      this.locale = locale;
    }

    /**
     * ComoException is rethrown unchecked, so a failed load aborts the constructor.
     */
    public EtyData getEtyData(final int ety) {
      try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
        final ElementTypeLoader provider = new ElementTypeLoader(sqlAcc);
        return provider.getElementType(new EtyKeyObj(ety));
      } catch (final ComoException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Returns false without touching the database when the user lacks master-data admin rights or
     * access to catalog type kty; otherwise returns true after the write.
     */
    public boolean save(final int kty, final int ety, final Object value, final boolean create) {
      if (this.rightsChecker.mayAdministrateStammData() && this.rightsChecker.mayAccessCatalogType(new KtyKeyObj(kty))) {
        final EtyData data = new EtyData();
        data.setEtyktykeyi(kty);
        data.setEtykeyi(ety);
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
          // For an update, the row keyed by kty and ety is first read into data so the columns not
          // edited here keep their stored values; a new row carries only the keys and the name.
          if (!create) DataHandler.selRow(data, sqlAcc);
          // The value must be a String; any other type fails with ClassCastException.
          data.setEtybezc((String) value);
          if (create) new ElementTypeCreator(sqlAcc).createElementType(data);
          else new ElementTypeUpdater(sqlAcc).updateElementType(data, new EtyData());
          return true;
        } catch (final ComoException e) {
          throw new RuntimeException(e);
        }
      } else return false;
    }

  }

  public ElementTypeModel(final IMasterDataAccessor masterAccessor, final RightsChecker rightsChecker, final Locale locale,
      final CMCursorFactory cursorFactory, final int ety, final int kty, final boolean createNew) {
    this.rightsChecker = rightsChecker;
    this.locale = locale;
    this.cursorFactory = cursorFactory;
    this.ety = ety;
    this.kty = kty;
    this.createNew = createNew;
    this.masterAccessor = masterAccessor;

    this.provider = new ElementTypeDataProvider(cursorFactory, rightsChecker, locale);

    final IPropertyDataFactory factory = IF.getPropertyDataFactory();
    this.addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
    this.name = factory.createTextData(EtyId.NAME);
    this.name.setDefaultName(ResourceMgr.getInstance(locale).getText(CatalogListResId.Name));
    if (!createNew) {
      final EtyData etyData = this.provider.getEtyData(ety);
      // A missing row or a missing name both become an empty string, so the field never holds
      // null.
      String value = etyData != null ? etyData.getEtybezc() : null;
      this.name.setValue(value == null ? "" : value);
      // Existing types use the element rights check for this ety. New types use the same two
      // checks that save applies, so a field editable at creation also passes the save check while
      // rights stay unchanged.
      this.name.setReadOnly(!rightsChecker.createElementRightsChecker().mayAdministrate(new EtyKeyObj(ety)));
    } else {
      this.name.setReadOnly(!this.rightsChecker.mayAdministrateStammData() || !this.rightsChecker.mayAccessCatalogType(new KtyKeyObj(kty)));
    }
    this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.name);
  }

  @Override
  public void init() {
    // The uniqueness check ignores case, so with an existing type "Door" the input "door" is
    // rejected.
    this.name.addValidator(new MandatoryValidator(locale));
    NameUniquenessValidator nameValidator = NameUniquenessValidator.createValidator(locale, getNotAllowedNames());
    nameValidator.setIgnoreCase(true);
    this.name.addValidator(nameValidator);
  }

  /**
   * Collects the names of the root element types of catalog type kty from the master-data cache.
   * It removes the current name so that saving an unchanged name is not reported as a duplicate,
   * and remove drops only the first match. On ComoException it returns an empty list, and then
   * every name passes.
   */
  private List<String> getNotAllowedNames() {
    List<String> names = null;
    try {
      names = Lists.transform(Arrays.asList(masterAccessor.getElementTypes(new KtyKeyObj(kty)).getRootEntries()), new Function<ElementType, String>() {
        @Override
        public String apply(final ElementType element) {
          return element.getElementTypeData().getEtybezc();
        }
      });
      names.remove(name.getValue());
    } catch (final ComoException e) {
      names = Collections.emptyList();
    }
    return names;
  }

  @Override
  @Nullable
  public Object doSaveChanges(@Nullable final ICMProgressMonitor progressMonitor, @Nullable final IPEModel.AnswerOption answer) {
    // Returns the provider's Boolean: true once written, false when rights were missing.
    return provider.save(kty, ety, getPropertyData(EtyId.NAME).getValue(), createNew);
  }

}
