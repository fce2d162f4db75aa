/*
 * Builds a property-editor model for creating or editing a menu of a catalog type, with a name, a
 * field type and a global flag. The constructor either prepares a new MnuData, taking the flag and
 * parent key from a parent menu, or loads an existing one from the master-data cache. It then
 * builds the three properties with validators and read-only states. doSaveChanges copies the
 * edited values back into that same MnuData, and the provider inserts or updates it and afterwards
 * calls stampAll for TYPES and USERRIGHTS. When no menu can be loaded, the whole editor is
 * read-only and saving does nothing.
 */
package com.drasalor.lago.lfc.interaction.admin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.MenuCreator;
import com.drasalor.lago.lfc.menu.MenuUpdater;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.TypeEditResId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MenuTypeModel extends DefaultRemotePEModelAdapter {
  private MenuDataProvider dataProvider;

  private Locale locale;

  /**
   * Serves both as the id of the single properties group and as the target of every addToGroup
   * call.
   */
  private static final String MENU = "MENU";

  /**
   * Null only when loading an existing menu returned null; the constructor and doSaveChanges both
   * branch on it.
   */
  @Nullable
  private MnuData menu;

  private static class MenuDataProvider {
    private CMCursorFactory cursorFactory;
    private RightsChecker rightsChecker;
    private IMasterDataAccessor masterDataAccessor;

    private MenuDataProvider(final CMCursorFactory cursorFactory, final RightsChecker rightsChecker, final IMasterDataAccessor masterDataAccessor) {
      this.cursorFactory = cursorFactory;
      this.rightsChecker = rightsChecker;
      this.masterDataAccessor = masterDataAccessor;
    }

    /**
     * Reads through the master-data cache rather than a cursor; ComoException is rethrown
     * unchecked.
     */
    @Nullable
    public MnuData getMenu(final MnuKeyObj key) {
      try {
        return masterDataAccessor.getMenuAccessor().getMenu(key);
      } catch (final ComoException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Missing rights raise NO_PERMISSION inside the try block, so the caller sees it wrapped in a
     * RuntimeException. A positive key means update, anything else means create. The result is the
     * key of the saved row, which for a new menu is the key the create call returned.
     */
    public int saveChanges(final MnuData data) {
      try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
        if (!this.rightsChecker.mayAdministrateStammData()) throw new ComoException(ErrorType.NO_PERMISSION);
        if (data.getMnukeys() > 0) return MenuUpdater.updateMenu(sqlAcc, data).getMnukeys();
        else return MenuCreator.createMenu(sqlAcc, data).getMnukeys();
      } catch (final ComoException e) {
        throw new RuntimeException(e);
      } finally {
        // Runs whether the save succeeded or threw, on a second cursor; a stamping failure is only
        // logged, so it never replaces the save's result or exception.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
          new StampTools(sqlAcc).stampAll(new StampId[]{StampId.TYPES, StampId.USERRIGHTS});
        } catch (final ComoException e) {
          Logger.APPLICATION.error("An error occurred during changing menu type data.", e);
        }
      }
    }
  }

  /**
   * getPropertyId returns the constant name, for example "GLOBAL".
   */
  private enum MnuPropertyIDs implements IPropertyId {
    NAME, TYPE, GLOBAL;

    @Override
    public String getPropertyId() {
      return String.valueOf(this);
    }
  }

  public MenuTypeModel(final CMCursorFactory cursorFactory, final IMasterDataAccessor accessor, final Locale locale,
      final RightsChecker rightsChecker, final MnuKeyObj mnu, final MnuKeyObj parent, final KtyKeyObj kty) {
    this.locale = locale;
    this.dataProvider = new MenuDataProvider(cursorFactory, rightsChecker, accessor);

    final IPropertyDataFactory factory = IF.getPropertyDataFactory();
    final ResourceMgr rMgr = ResourceMgr.getInstance(this.locale);
    final BridgePropertiesGroup mainGroup = new BridgePropertiesGroup(MENU, rMgr.getText(TypeEditResId.MENU));
    this.addPropertiesGroup(mainGroup);
    final ITypedPropertyData<String> name = factory.createTextData(MnuPropertyIDs.NAME);
    name.setDefaultName(rMgr.getText(TypeEditResId.TypeEditPropertyDataController_Name));

    // A null key or key 0 means a new menu. kty must then be non-null, and a non-zero parent makes
    // the new menu a child that takes the parent's flag.
    if (mnu == null || mnu.getMnukeys() == 0) {
      // new menu
      final MnuData tmpMenu = new MnuData();
      tmpMenu.setMnuktykeyi(kty.getKtykeyi());
      if (parent != null && parent.getMnukeys() != 0) {
        tmpMenu.setMnuflgi(dataProvider.getMenu(parent).getMnuflgi());
        tmpMenu.setMnumnukeys(parent.getMnukeys());
      }
      menu = tmpMenu;
    } else menu = dataProvider.getMenu(mnu);

    if (menu != null) {
      name.setValue(menu.getMnubezc());
      name.addValidator(new MandatoryValidator(this.locale));
      // Caps the name at the length that MnuData.getMnuFieldLength reports for this field.
      name.addValidator(MaxLengthValidator.createValidator(this.locale, MnuData.getMnuFieldLength(4)));
      // Duplicates are checked against the other menus of the same catalog type.
      name.addValidator(NameUniquenessValidator.createValidator(this.locale, getNotAllowedNames(accessor, name, kty)));
      this.addToGroup(MENU, name);

      final IPopupPropertyData<Integer> type = factory.createPopupPropertyData(MnuPropertyIDs.TYPE, Integer.class);
      type.setDefaultName(rMgr.getText(TypeEditResId.TypeEditPropertyDataController_Type));
      // Offers every FieldTypesEnum constant except the first, because subList starts at 1. Each
      // option is labelled with its localized text and valued by its numeric value as int, so an
      // enum of five constants yields four options.
      type.setPropertyOptions(Lists.transform(Arrays.asList(FieldTypesEnum.values()).subList(1, FieldTypesEnum.values().length), new Function<FieldTypesEnum, PropertyOption<Integer>>() {
        @Override
        public PropertyOption<Integer> apply(final FieldTypesEnum in) {
          return new PropertyOption<>(FieldTypesEnum2Resource.getText(rMgr.getLocale(), in), (int) in.value);
        }
      }));
      // The stored short is widened to int to match the Integer option values.
      type.setValue((int) menu.getMnutyps());
      type.addValidator(new MandatoryValidator(locale));
      this.addToGroup(MENU, type);

      final ITypedPropertyData<Boolean> scope = factory.createBooleanData(MnuPropertyIDs.GLOBAL);
      scope.setDefaultName(rMgr.getText(EnumsResourcesResId.FieldScopeGlobal));
      // Checked only when the stored flag equals the GLOBAL value; any other flag shows as
      // unchecked.
      scope.setValue(MenuTypeEnum.GLOBAL.value == menu.getMnuflgi());
      // The scope can be chosen only while creating; an existing menu keeps its flag, although
      // save writes it back unchanged.
      scope.setReadOnly(null != mnu && mnu.getMnukeys() != 0);
      this.addToGroup(MENU, scope);

      mainGroup.setOpened(true);
      // Without master-data admin rights every property becomes read-only, overriding the states
      // set above.
      if (!rightsChecker.mayAdministrateStammData()) {
        final List<IPropertyId> allProperties = this.getAllProperties();
        Lists.foreach(allProperties, new Procedure<IPropertyId>() {
          @Override
          public void apply(final IPropertyId in) {
            getPropertyData(in).setReadOnly(true);
          }
        });
      }
    } else {
      // Reached only when an existing menu could not be loaded; no properties were added in that
      // case.
      readOnlyfy();
    }

  }

  /**
   * Same rule as for element types: all menu names of the catalog type from the cache, minus the
   * first match of the current name. The list is empty on ComoException, which lets every name
   * pass.
   */
  private List<String> getNotAllowedNames(final IMasterDataAccessor masterAccessor, final ITypedPropertyData<String> nameToExclude, final KtyKeyObj kty) {
    List<String> names = null;
    try {
      names = Lists.transform(Arrays.asList(masterAccessor.getMenuAccessor().getMenus(kty)), new Function<MnuData, String>() {
        @Override
        public String apply(final MnuData element) {
          return element.getMnubezc();
        }
      });
      names.remove(nameToExclude.getValue());
    } catch (final ComoException e) {
      names = Collections.emptyList();
    }
    return names;
  }

  @Override
  @Nullable
  protected Object doSaveChanges(@Nullable final ICMProgressMonitor progressMonitor, @Nullable final IPEModel.AnswerOption answer) {
    if (menu != null) {
      // Converts the editor values back to columns: the name via toString, the Integer type
      // narrowed to short, and the checkbox mapped to the GLOBAL or LOCAL flag value.
      menu.setMnubezc(this.getPropertyData(MnuPropertyIDs.NAME).getValue().toString());
      menu.setMnutyps(((Integer) this.getPropertyData(MnuPropertyIDs.TYPE).getValue()).shortValue());
      menu.setMnuflgi(((Boolean) this.getPropertyData(MnuPropertyIDs.GLOBAL).getValue()) ? MenuTypeEnum.GLOBAL.value : MenuTypeEnum.LOCAL.value);

      // The returned key is boxed to Integer; null is returned only when no menu was loaded.
      return dataProvider.saveChanges(menu);
    }
    return null;
  }
}
