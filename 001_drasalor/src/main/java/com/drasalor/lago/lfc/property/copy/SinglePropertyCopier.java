package com.drasalor.lago.lfc.property.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyCreatorReverseScope;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

/**
 * Copies a single property to a new KavKeyObj and alters the row entry "on the fly" if needed to reflect the new assignment
 */
public class SinglePropertyCopier {

	/**
	 * Clears the aflimpc value of every copy.
	 */
	private final static String emptyString="";

	/*
	 * TODO shouldn't this be stored outside, since we dont have knowledge about the property type
	 * the rows refer to at this point?
	 * 
	 * also TODO: do not use static field with references to AFL, this is only an ordinal
	 */
	private final static int[] menuFieldCandidates={7, 8, 9, 10, 11};
	
	private final SQLAccess acc;

	private final IMasterDataAccessor	runtimeData;
	private final CatalogInfoAccessor	catalogVariantInfo;
	
	private final MyMenuTranslator menuTranslator; 

	
	/**
	 * Caches the property type of the last source, and getFieldDefinition reads that cache.
	 * translate is synchronized because the cache is shared mutable state, so calls from other
	 * threads cannot mix property types.
	 */
	private final class MyMenuTranslator extends AbstractFieldCopier{
		PropertyType fty;
		
		public MyMenuTranslator(){}
		
		public synchronized boolean translate(AflData source, AflData target) throws ComoException{
			// The cache is reloaded only when the source's property type differs from the cached
			// one.
			if(fty == null || fty.getPropertyTypeDataKey().getFtykeyi() != source.getAflftykeyi()){
				FtyKeyObj ftyKey=new FtyKeyObj(source.getAflftykeyi());
				KtyKeyObj ctyKey=runtimeData.getCatalogType(ftyKey);
				fty=runtimeData.getPropertyTypes(ctyKey).getPropertyType(ftyKey);
			}
			// Source and target variant types are passed so menu field values can be translated
			// between them.
			return super.update(menuFieldCandidates, source, catalogVariantInfo.getVariantType(new KavKeyObj(source.getAflkavkeyi())), target, catalogVariantInfo.getVariantType(new KavKeyObj(target.getAflkavkeyi())));
		}

		@Override
		protected ILagoField getFieldDefinition(int fieldId) throws ComoException {			
			return fty.getField(fieldId);
		}

		@Override
		protected MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
			return runtimeData.getMenuAccessor().getMenuItems(menuKey);
		}
		
	}
	
	public SinglePropertyCopier(SQLAccess acc, IMasterDataAccessor	runtimeData, CatalogInfoAccessor catalogVariantInfo){
		this.acc=acc;
		this.runtimeData=runtimeData;
		this.catalogVariantInfo=catalogVariantInfo;
		menuTranslator=new MyMenuTranslator();
	}

	/**
	 * Copies a property to a new key
	 * @return the created property, or null if source and target key are identical
	 */
	public AflData copy(PropertyReverseScope scope, ScopeInfo scopeInfo, AflData sourceProperty, AflKeyObj targetPropertyKey) throws ComoException{
		// A ComoException is rethrown unchanged; any other exception, including runtime ones, is
		// wrapped as COPY_UNEXPECTED_ERROR.
		try{
			return copyImpl(scope, scopeInfo, sourceProperty, targetPropertyKey);
		}catch(Exception error){
			if(error instanceof ComoException){
				throw (ComoException)error;
			}
			throw new ComoException("An unexpected error occurred while copying a property.", ErrorType.COPY_UNEXPECTED_ERROR, error);
		}
	}
	
	/**
	 * Implementation of the "copy"-method
	 */
	private AflData copyImpl(PropertyReverseScope scope, ScopeInfo scopeInfo, AflData sourceProperty, AflKeyObj targetPropertyKey) throws ComoException{
		
		// Copy all fields, then move the copy to the target key; aflimpc is not carried over.
		final AflData targetProperty=new AflData(sourceProperty);
		targetProperty.setAflartkeyi(targetPropertyKey.getAflartkeyi());
		targetProperty.setAflkavkeyi(targetPropertyKey.getAflkavkeyi());
		targetProperty.setAflftykeyi(targetPropertyKey.getAflftykeyi());
		targetProperty.setAflimpc(emptyString);
		// Checked after the key is overwritten. An identical key returns null, with no menu
		// translation and no creation.
		if(targetProperty.getAflartkeyi() == sourceProperty.getAflartkeyi() && 
				targetProperty.getAflkavkeyi() == sourceProperty.getAflkavkeyi() && 
				targetProperty.getAflftykeyi() == sourceProperty.getAflftykeyi()){
			// source and target are the same property, nothing to copy
			return null;
		}
		
		// Must run before the creator receives targetProperty so that the created row holds the
		// translated menu values. The boolean result is ignored.
		menuTranslator.translate(sourceProperty, targetProperty);
		
		PropertyCreatorReverseScope creator=new PropertyCreatorReverseScope(acc, scope, scopeInfo, targetProperty);
	    return creator.create();
	}


}
