/*
 * Copies selected field values from one article property row to another, field by field, through
 * the shared AbstractFieldCopier. Before each copy, update loads the property type and scope table
 * for the source's property-type key into instance fields. The overridden hooks read those fields,
 * which is why update is synchronized and must set them before delegating. A field is copied only
 * if the copier's own rules pass and its scope is variant or undefined.
 */
package com.drasalor.lago.lfc.property.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public final class PropertyFieldUpdater extends AbstractFieldCopier {

	/**
	 * Candidate field ids handed to the copier. mayUpdate narrows them further for each property
	 * type.
	 */
	private final static int [] updateableFields = {3, 4, 5, 7, 8, 9, 10, 11};		

	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor variantInfo;
	/**
	 * These per-call fields are overwritten on every update call, so one instance carries the
	 * state of only its latest call.
	 */
	AtyKeyObj atyKey;
	FtyKeyObj ftyKey;
	ScopeInfo scopeInfo;
	PropertyType propertyType;

	public PropertyFieldUpdater(IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo) {
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.scopeInfo = null;
		this.atyKey = new AtyKeyObj();
		this.propertyType = null;
		this.ftyKey = new FtyKeyObj();
	}

	/**
	 * Resolves the catalog type from the article type, then the property type and the scope table
	 * for the source's property-type key. It looks up variant types for both rows by their own
	 * variant keys and returns the copier's result.
	 */
	public synchronized boolean update(AtyKeyObj articleType, AflData source, AflData target) throws ComoException {
		boolean ret = false;
		atyKey = articleType;
		// ftyKey is one shared object that is mutated in place, and only the source's key goes
		// into it.
		ftyKey.setFtykeyi(source.getAflftykeyi());

		KtyKeyObj ctyKey = runtimeData.getCatalogType(atyKey);
		propertyType = runtimeData.getPropertyTypes(ctyKey).getPropertyType(ftyKey);

		scopeInfo = runtimeData.getPropertyScopeInfo(ftyKey);
		ret = super.update(updateableFields, source, variantInfo.getVariantType(new KavKeyObj(source.getAflkavkeyi())), target, variantInfo.getVariantType(new KavKeyObj(target.getAflkavkeyi())));

		return ret;
	}

	@Override
	protected MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
		return runtimeData.getMenuAccessor().getMenuItems(menuKey);
	}

	@Override
	protected ILagoField getFieldDefinition(int fieldId) throws ComoException {
		return propertyType.getField(fieldId);
	}

	@Override
	protected boolean mayUpdate(int fieldId) throws ComoException {
		// A field with no scope entry, or with variant scope, may be copied. If the table gave
		// field 4 SCOPE_GLOBAL, mayUpdate(4) would return false.
		FieldScopeEnum scope = scopeInfo.getScope(fieldId);

		return scope == null || scope.equals(FieldScopeEnum.SCOPE_VARIANT);
	}
}
