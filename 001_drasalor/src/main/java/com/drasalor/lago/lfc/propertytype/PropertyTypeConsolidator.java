/*
 * Decides whether property types can be merged into a target type and performs the merge in the
 * afl table. A static table maps each target field type to the source field types it can absorb,
 * and isConsolidable applies it to each type's own field type and to every field slot. validate
 * loads the target's catalog type and that catalog type's property types through the master-data
 * accessor. It then requires each source to exist in that same set and to be compatible.
 * consolidate runs validate and then repoints each source's afl rows to the target.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyTypeConsolidator {
    
    /**
     * Maps a target field type to the source types that may be merged into it; the static block
     * gives every FieldTypesEnum constant an entry, so a lookup with a non-null type never returns
     * null.
     */
    private static final Map<FieldTypesEnum, EnumSet<FieldTypesEnum>> consolidableTypes;
    
    static {
        consolidableTypes = new HashMap<>();
        for(FieldTypesEnum target : FieldTypesEnum.values()){
            EnumSet<FieldTypesEnum> types;
            switch(target){
                // A CHAR target absorbs CHAR, DATE, DATETIME, FLOAT, INTEGER and MONEY sources.
                case FIELDTYPE_CHAR :
                	types = EnumSet.of(
							    	FieldTypesEnum.FIELDTYPE_CHAR,
									FieldTypesEnum.FIELDTYPE_DATE,
									FieldTypesEnum.FIELDTYPE_DATETIME,
									FieldTypesEnum.FIELDTYPE_FLOAT,
									FieldTypesEnum.FIELDTYPE_INTEGER,
									FieldTypesEnum.FIELDTYPE_MONEY);
                    break;
                case FIELDTYPE_DATE :
                	types = EnumSet.of(
									FieldTypesEnum.FIELDTYPE_DATE);
                    break;
                // A DATETIME target absorbs DATETIME and DATE, and a FLOAT target absorbs FLOAT
                // and INTEGER; DATE, INTEGER and MONEY targets absorb only their own type.
                case FIELDTYPE_DATETIME :
                	types = EnumSet.of(
									FieldTypesEnum.FIELDTYPE_DATETIME,
									FieldTypesEnum.FIELDTYPE_DATE);
                    break;
                case FIELDTYPE_FLOAT :
                	types = EnumSet.of(
									FieldTypesEnum.FIELDTYPE_FLOAT,
									FieldTypesEnum.FIELDTYPE_INTEGER);
                    break;
                case FIELDTYPE_INTEGER :
                	types = EnumSet.of(
									FieldTypesEnum.FIELDTYPE_INTEGER);
                    break;
                case FIELDTYPE_MONEY :
                	types = EnumSet.of(
									FieldTypesEnum.FIELDTYPE_MONEY);
                    break;
                // UNUSED and any other constant absorb nothing, so a target of such a type is
                // never consolidable.
                case FIELDTYPE_UNUSED :
                	types = EnumSet.noneOf(FieldTypesEnum.class);
                    break;
                default :
                	types = EnumSet.noneOf(FieldTypesEnum.class);
                    break;
            }
            consolidableTypes.put(target, types);
        }
    }

    private final SQLAccess sqlAcc;
    
    public PropertyTypeConsolidator(SQLAccess sqlAcc){
        this.sqlAcc = sqlAcc;
    }

    /**
     * The main field types must match the table first. Then, slot by slot, a defined source field
     * needs a defined, compatible target field, while a target field with no source field is
     * allowed. Example: a FLOAT target whose slot 3 is INTEGER and an INTEGER source whose slot 3
     * is undefined give true; swapped, FLOAT into INTEGER gives false.
     */
    public boolean isConsolidable(PropertyType target, PropertyType source){
        boolean consolidable = false;

        FtyData ftyData1 = target.getPropertyTypeData();
        FtyData ftyData2 = source.getPropertyTypeData();
        
        if(isConsolidable(FieldTypesEnum.getEnum(ftyData1.getFtytyps()),
                          FieldTypesEnum.getEnum(ftyData2.getFtytyps()))){
            consolidable = true;
            
            ILagoField[] fields1 = target.getFields();
            ILagoField[] fields2 = source.getFields();
            
            // Loops over the target's slot count and reads the same index in the source, so the
            // source must have at least as many slots.
            for(int i = 0; i < fields1.length; i++){
                ILagoField field1 = fields1[i];
                ILagoField field2 = fields2[i];

                if(field1 == null){
                    if(field2 != null){
                        consolidable = false;
                        break;
                    }
                }else{
                    if(field2 != null && !isConsolidable(field1.getType(), field2.getType())){
                        consolidable = false;
                        break;
                    }
                }
            }
        }

        return consolidable;
    }
    
    public boolean isConsolidable(FieldTypesEnum target, FieldTypesEnum source){
        // Order matters: (FLOAT, INTEGER) is true, but (INTEGER, FLOAT) is false.
        return consolidableTypes.get(target).contains(source);
    }
    
    public void validate(FtyKeyObj targetKey, List<FtyKeyObj> sourceKeyList) throws ComoException{
        IMasterDataAccessorFactory accessorFactory = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor masterDataAccessor = accessorFactory.createAccessor(sqlAcc);
        // The target's catalog type defines which property types are searched; a source from
        // another catalog type is not found and fails with PROPERTY_TYPE_NOT_FOUND.
        KtyKeyObj ktyKey = masterDataAccessor.getCatalogType(targetKey);
        
        if(ktyKey == null){
            throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
        }
        
        PropertyTypeAccessor ftyAcc = masterDataAccessor.getPropertyTypes(ktyKey);
        PropertyType target = ftyAcc.getPropertyType(targetKey);

        if(target == null){
            throw new ComoException(ErrorType.PROPERTY_TYPE_NOT_FOUND);
        }

        // The first missing or incompatible source stops validation with an exception; an empty
        // list passes.
        for(FtyKeyObj sourceKey : sourceKeyList){
            PropertyType source = ftyAcc.getPropertyType(sourceKey);
            if(source == null){
                throw new ComoException(ErrorType.PROPERTY_TYPE_NOT_FOUND);
            }
            if(!isConsolidable(target, source)){
                throw new ComoException(CMMessageFormat.format(
                                                "Type definition incompatible, must not consolidate {0} and {1}.",
                                                target.getPropertyTypeData().getFtybezc(),
                                                source.getPropertyTypeData().getFtybezc()),
                                        ErrorType.INVALID_ARGUMENT);
            }
        }
    
    }
    
    /**
     * Every source is validated before any afl row is updated.
     */
    public int consolidate(FtyKeyObj targetKey, List<FtyKeyObj> sourceKeyList) throws ComoException{
        validate(targetKey, sourceKeyList);
        return consolidate0(targetKey, sourceKeyList);
    }
    
    private int consolidate0(FtyKeyObj targetKey, List<FtyKeyObj> sourceKeyList) throws ComoException{

        int nAffectedRows = 0;
        
        // Compiled once, with the target bound at index 0 for :1; only the source at index 1 for
        // :2 is rebound on each pass.
        sqlAcc.compile("UPDATE afl SET aflftykeyi = :1 WHERE aflftykeyi = :2");
        sqlAcc.bind(0, targetKey.getFtykeyi());

        for(FtyKeyObj sourceKey : sourceKeyList){
            sqlAcc.bind(1, sourceKey.getFtykeyi());
            sqlAcc.execute();
            // Sums the per-source counts, e.g. sources with 3 and 2 afl rows return 5; an empty
            // source list returns 0 without executing.
            nAffectedRows += sqlAcc.getCount();
        }
        
        return nAffectedRows;
    }

}
