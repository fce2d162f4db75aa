/*
 * Builds admin structured-data loaders, one static method per table or list kind, each returning a
 * new loader typed as IFileWritingDataLoader. Most methods take the rights checker, master data
 * accessor and locale from the supplied IMasterAccessor and pass them, with the cursor factory, to
 * the loader's constructor. Some methods take the locale as an explicit argument instead. Most
 * initialization objects arrive as Object and are cast to the loader's own init TO, so a
 * mismatched argument fails with ClassCastException at the cast. The factory holds no state, and
 * every call creates a fresh loader.
 */
package com.drasalor.lago.webservices.clients.structureddata;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.webservices.common.lfc.articleprops.ArtPropDataLoader;
import com.drasalor.webservices.common.lfc.articletype.structured.ArticleTypeDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.departments.DepartmentDataLoader;
import com.drasalor.webservices.common.lfc.elementtype.structured.ElementTypeDataLoader;
import com.drasalor.webservices.common.lfc.historyconfig.HistoryConfigurationDataLoader;
import com.drasalor.webservices.common.lfc.mediatype.list.MediaTypeListDataProvider;
import com.drasalor.webservices.common.lfc.menu.structured.MenuTypeDataLoader;
import com.drasalor.webservices.common.lfc.property2.PropertiesTableDataLoader;
import com.drasalor.webservices.common.lfc.property2.generic.table.GenericPropertyTableLoader;
import com.drasalor.webservices.common.lfc.propertycategory.structured.StructuredPropertyCategoryDataProvider;
import com.drasalor.webservices.common.lfc.rulesedit.RulesTableProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.AssignedPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.DepartmentListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.GenericPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.MenuListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertiesTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertyCategoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.RulesListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.TypeListInitTO;

import java.util.Locale;

/**
 * This class produces LAGO admin structured data loaders.
 */
public class AdminDataLoaderFactory {

    
   /**
    * The init object must be a TypeListInitTO. Among the two type tables, only the article type
    * loader receives the requestUID.
    */
   public static IFileWritingDataLoader<StructuredDataTO> createTypeTable(CMCursorFactory cursorFactory,
   														IMasterAccessor masterAccessor,
   														Object intializationTO,
   														int requestUID) {
      return new ArticleTypeDataLoader(masterAccessor.getRightsChecker(), 
    		  		masterAccessor.getLocale(),
    		  		cursorFactory, 
    		  		(TypeListInitTO) intializationTO, 
    		  		requestUID);
   }
   
   
   /**
    * Uses the same TypeListInitTO as createTypeTable, but the requestUID is accepted and not
    * passed on.
    */
   public static IFileWritingDataLoader<StructuredDataTO> createElementTypeTable(
        		CMCursorFactory cursorFactory,
        		IMasterAccessor masterAccessor,
        		Object intializationTO, int requestUID) {
	   return new ElementTypeDataLoader(masterAccessor.getRightsChecker(), 
				masterAccessor.getLocale(),
				cursorFactory, 
				(TypeListInitTO) intializationTO );
   }
   
   @SuppressWarnings("resource")
public static IFileWritingDataLoader<StructuredDataTO> createMenuTable(CMCursorFactory cmCursorFactory, 
		   		IMasterAccessor masterAccessor,
		   		Object initTO,
		   		@SuppressWarnings("unused") int requestUID) {
		// Passes the master data accessor rather than the rights checker. The init object must be
		// a MenuListInitTO.
		MenuTypeDataLoader  menuTypes = new MenuTypeDataLoader(masterAccessor.getMasterDataAccessor(),
				masterAccessor.getLocale(),
				cmCursorFactory, (MenuListInitTO) initTO);
        return menuTypes;
   }

   /**
    * This is the only method with a typed init object, so no cast is needed. The locale comes from
    * the argument, not from the master accessor, and requestUID is ignored.
    */
   public static IFileWritingDataLoader<StructuredDataTO> createGenericPropertyTable( 
		   												CMCursorFactory cursorFactory,
		   												IMasterAccessor masterAccessor,
		   												Locale locale,
		   												GenericPropertyListInitTO initializationTO, int requestUID) {
       return new  GenericPropertyTableLoader(
    		   		masterAccessor.getRightsChecker(), 
    		   		masterAccessor.getMasterDataAccessor(),
    		   		locale,
					cursorFactory, 
					initializationTO);
   }
   
   public static  IFileWritingDataLoader<StructuredDataTO> createMediaTypesList(
        		CMCursorFactory cursorFactory,
        		IMasterAccessor masterAccessor,
        		Locale locale,
        		@SuppressWarnings("unused") int requestUID) {
	   // Needs no init object. The loader is built from the cursor factory, the rights checker,
	   // the explicit locale and the master data accessor.
	   return  new MediaTypeListDataProvider(cursorFactory, 
					masterAccessor.getRightsChecker(),
					locale,
					masterAccessor.getMasterDataAccessor());
   }

   public static IFileWritingDataLoader<StructuredDataTO>  createPropertyCategoryTable(
        		CMCursorFactory cursorFactory,
        		IMasterAccessor masterAccessor,
        		Object initializationTO, 
        		@SuppressWarnings("unused") int requestUID) {
      // Needs both the rights checker and the master data accessor, plus a
      // PropertyCategoryTableInitTO.
      return new StructuredPropertyCategoryDataProvider(masterAccessor.getRightsChecker(),
    		  									masterAccessor.getMasterDataAccessor(),
    		  									masterAccessor.getLocale(),
    		  									cursorFactory, 
					   (PropertyCategoryTableInitTO) initializationTO); 	
   }
   
   public static IFileWritingDataLoader<?>  createPropertiesTableDataLoader(CMCursorFactory cmCursorFactory,
   										IMasterAccessor masterAccessor, 
   										Object initTO, 
   										@SuppressWarnings("unused") int requestUID) {
		// A null initTO passes this cast and reaches the loader as null. Any other type throws
		// ClassCastException here.
		PropertiesTableInitializationTO    propertyTableInfo = (PropertiesTableInitializationTO) initTO; 
		return new PropertiesTableDataLoader(masterAccessor.getLocale(),
					cmCursorFactory,
					propertyTableInfo,
					masterAccessor.getMasterDataAccessor());
}

   /**
    * No cursor factory is taken here, unlike most loaders in this class.
    */
   public static IFileWritingDataLoader<?>  createDepartmentTable(
		   										IMasterAccessor masterAccessor,
		   										Object intializationTO) {
      return new DepartmentDataLoader(masterAccessor.getMasterDataAccessor(), 
    		  		masterAccessor.getRightsChecker(),
					masterAccessor.getLocale(), 
					(DepartmentListInitTO) intializationTO);
   }
   
   public static IFileWritingDataLoader<?>	 createAssignedPropertyList(
		   											CMCursorFactory cursorFactory,
		   											IMasterAccessor masterAccessor,
		   											Object initTO, 
		   											int requestUID) {
	   // The assigned-property loader receives every shared dependency as well as the requestUID.
	   return new ArtPropDataLoader(cursorFactory, 
				masterAccessor.getMasterDataAccessor(),
				masterAccessor.getRightsChecker(),
				masterAccessor.getLocale(),
				(AssignedPropertyListInitTO)initTO,
				requestUID);
   }
   
   /**
    * Depends on nothing from the master accessor, only on the request id and the locale.
    */
   public static IFileWritingDataLoader<?> createHistoryConfigTable(int requestUID, Locale locale) {
	   return   new HistoryConfigurationDataLoader(requestUID, locale);
   }

       
	 public static IFileWritingDataLoader<?> createRulesList(  
			 	CMCursorFactory cursorFactory,
			 	Locale locale, 
				Object initTO) {
	   	// A null initTO passes the cast but throws NullPointerException on the next line, when its
	   	// type field is read.
	   	RulesListInitTO to = (RulesListInitTO)initTO;
	   	// The type is narrowed to short before the RuleTypeEnum lookup, and kty is passed on
	   	// unchanged.
	   	return new RulesTableProvider(cursorFactory, locale, RuleTypeEnum.getEnum((short) to.type), to.kty);
	}// createRulesList
  
} // AdminDataLoaderFactory
