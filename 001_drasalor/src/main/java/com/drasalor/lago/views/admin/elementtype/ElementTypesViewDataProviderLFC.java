/*
 * Serves the element types view for one project type, holding a cursor factory, master data
 * accessor, rights checker and locale that the constructor requires to be non-null. The factory
 * methods build fresh loaders and an editing provider that share these collaborators. Name lookup
 * reads the master data accessor. Delete and the in-use check each open their own cursor through
 * try-with-resources and delegate to ElementTypeEraser. A ComoException is wrapped in the
 * unchecked AdminException everywhere except deleteElementType, which passes it on to the caller.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementTypeEraser;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.Locale;

public class ElementTypesViewDataProviderLFC implements IElementTypesViewDataProvider {
 private final CMCursorFactory cursorFactory;
 private final Locale locale;
 private final KtyKeyObj projectType;
 private final IMasterDataAccessor masterDataAccessor;
 private final RightsChecker rightsChecker;
 
 public ElementTypesViewDataProviderLFC(KtyKeyObj projectType,
                                        CMCursorFactory cursorFactory, 
                                        IMasterDataAccessor masterDataAccessor,
                                        RightsChecker rightsChecker,
                                        Locale locale) {
  super();
  // The checks run in this order, and the first null argument throws before any field is assigned.
  if (locale == null) {
   throw new IllegalArgumentException("Locale may not be NULL");
  }
  if (cursorFactory == null) {
   throw new IllegalArgumentException("cursorFactory may not be NULL");
  }
  if (masterDataAccessor == null) {
   throw new IllegalArgumentException("masterDataAccessor may not be NULL");
  }
  if (rightsChecker == null) {
   throw new IllegalArgumentException("rightsChecker may not be NULL");
  }
  if (projectType == null) {
   throw new IllegalArgumentException("catalogType may not be NULL");
  }
  this.locale = locale;
  this.projectType = projectType;
  this.cursorFactory = cursorFactory;
  this.masterDataAccessor = masterDataAccessor;
  this.rightsChecker = rightsChecker;
 }
 
 @Override
 public IDataLoader<ElementTypeTO> createDataLoader() {
  // Each call builds a new loader bound to this provider's project type, accessor, cursor factory,
  // rights checker and locale.
  return new ElementTypesDataLoader(projectType, masterDataAccessor, cursorFactory, rightsChecker, locale);
 }
 
 @Override
 public IBasicDataLoader<ElementTypeTO> createMasterDataLoader(IDataLoader<ElementTypeTO> dataLoader) {
  // Wraps the given loader using this provider's cursor factory and locale; a new factory is
  // created on every call.
  return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
 }
 
 @Override
 public IElementTypeModelDataProvider getEditElementTypeDataProvider() {
  // Returns a new editing provider on each call, sharing the same five collaborators.
  return new ElementTypeModelDataProvider(projectType, cursorFactory, locale, rightsChecker, masterDataAccessor); 
 }

 @Override
 public String getElementTypeName(EtyKeyObj elementType) {
  try {
   // Looks the name up among the accessor's element types for the bound project type. A
   // ComoException is wrapped because this method declares no checked exception.
   return masterDataAccessor.getElementTypes(projectType).getElementType(elementType).getElementTypeData().getEtybezc();
  } catch (ComoException e) {
   throw new AdminException(e);
  }
 }

 @Override
 public void deleteElementType(EtyKeyObj elementType) throws ComoException {
  // The cursor is opened per call and closed by try-with-resources even when the delete throws; a
  // ComoException reaches the caller unwrapped.
  try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
   ElementTypeEraser.delete(sqlAccess, elementType);
  }
 }
 
 @Override
 public boolean isElementTypeInUse(EtyKeyObj elementType) {
  try {
   // The outer try also covers getCursor, so a ComoException raised while opening the cursor is
   // wrapped as well.
   try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
    // In use is just the negation of ElementTypeEraser.mayDelete for the same key and cursor.
    return !ElementTypeEraser.mayDelete(sqlAccess, elementType);
   }
  } catch (ComoException e) {
   throw new AdminException(e);
  }
 }

}
