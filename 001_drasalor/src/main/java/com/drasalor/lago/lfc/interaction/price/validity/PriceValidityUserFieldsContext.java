/*
 * Holds the seven collaborators used for price validity user fields in one mutable object: master
 * data access, user field definitions, a property data factory, the locale, a variant type
 * resolver for PrvData, a placeholder data provider and a rights checker keyed by PrvKeyObj. There
 * is no constructor and no validation. Every getter returns null until its setter has run, so a
 * caller must set each collaborator it will later read.
 */
package com.drasalor.lago.lfc.interaction.price.validity;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.IFieldRightsChecker;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;

import java.util.Locale;

public class PriceValidityUserFieldsContext {
  private IMasterDataAccessor masterDataAccessor;
  private IUserFieldsDefinitionProvider userFieldsDefinitionProvider;
  /**
   * Exposed as getPropertyDataFactory and setPropertyDataFactory, so the accessor names differ
   * from this field's name.
   */
  private IPropertyDataFactory factory;
  private Locale locale;
  /**
   * Typed to PrvData, so it resolves variant types for price validity data sets only.
   */
  private ICatalogVariantTypeResolver<PrvData> variantTypeResolver;
  private IPlaceholderDataProvider placeHolderDataProvider;
  /**
   * Typed to PrvKeyObj, so rights are checked against price validity keys.
   */
  private IFieldRightsChecker<PrvKeyObj> rightsChecker;

  public IMasterDataAccessor getMasterDataAccessor() {
    return masterDataAccessor;
  }
  public void setMasterDataAccessor(IMasterDataAccessor masterDataAccessor) {
    this.masterDataAccessor = masterDataAccessor;
  }
  public IUserFieldsDefinitionProvider getUserFieldsDefinitionProvider() {
    return userFieldsDefinitionProvider;
  }
  public void setUserFieldsDefinitionProvider(IUserFieldsDefinitionProvider userFieldsDefinitionProvider) {
    this.userFieldsDefinitionProvider = userFieldsDefinitionProvider;
  }
  public IPropertyDataFactory getPropertyDataFactory() {
    return factory;
  }
  public void setPropertyDataFactory(IPropertyDataFactory factory) {
    this.factory = factory;
  }
  public Locale getLocale() {
    return locale;
  }
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public ICatalogVariantTypeResolver<PrvData> getVariantTypeResolver() {
    return variantTypeResolver;
  }
  public void setVariantTypeResolver(ICatalogVariantTypeResolver<PrvData> variantTypeResolver) {
    this.variantTypeResolver = variantTypeResolver;
  }
  public IPlaceholderDataProvider getPlaceHolderDataProvider() {
    return placeHolderDataProvider;
  }
  public void setPlaceHolderDataProvider(IPlaceholderDataProvider placeHolderDataProvider) {
    this.placeHolderDataProvider = placeHolderDataProvider;
  }
  public IFieldRightsChecker<PrvKeyObj> getRightsChecker() {
    return rightsChecker;
  }
  /**
   * Each setter only stores the reference; passing null is accepted and clears that collaborator.
   */
  public void setRightsChecker(IFieldRightsChecker<PrvKeyObj> rightsChecker) {
    this.rightsChecker = rightsChecker;
  }
}
