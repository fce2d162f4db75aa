/*
 * Property-editor model for one article type, with two editable text properties: name and import
 * key. The constructor loads the current values through ArticleTypeDataProvider and makes both
 * properties read-only unless the user has the matching rights. init() adds the validators,
 * including a name-uniqueness check against the other types of the same catalog type. saveChanges
 * checks the rights again and writes both values through the provider. An article type key of 0
 * stands for a type that does not exist yet.
 */
package com.drasalor.lago.lfc.interaction.admin.articletype;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CatalogListResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ArticleTypeModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
    
    /**
     * Identifies one property of one article type. Only field indices 3 (name) and 5 (import key)
     * are accepted, and these are the indices used by initPropertyData and saveChanges.
     */
    private static class AtyPropId implements IPropertyId {
        private int fieldIndex;
        private int aty;

        public AtyPropId(int aty, int fieldIndex) {
            if (fieldIndex!=3 && fieldIndex!=5) {
                throw new IllegalArgumentException("Invalid field for interaction");
            }
            this.aty = aty;
            this.fieldIndex = fieldIndex;
        }

        @Override
        public String getPropertyId() {
            // Pads both numbers to fixed widths. For aty 42 and field 3 this gives "42"
            // right-aligned in 12 characters, a colon, then "3" right-aligned in 8 characters.
            return String.format("%12d:%8d", aty, fieldIndex);
        }
        
        @Override
        public boolean equals(Object obj) {
            // Compares the exact class and both fields. This lets saveChanges build new ids and
            // still find the property data created in initPropertyData.
            return null!=obj 
                && obj.getClass()==getClass()
                && (((AtyPropId) obj).aty == aty) 
                && (((AtyPropId) obj).fieldIndex == fieldIndex);
        }
        
        @Override
        public int hashCode() {
            // Moves the field index into the high bits before the XOR. For field 3 and aty 42: 3
            // << 28 is 805306368, and 805306368 ^ 42 is 805306410.
            return (fieldIndex << 28) ^ aty;
        }
    }
    
    /**
     * 0 means a new article type. ktyKey and atyatyKey are used to create the type and, for
     * ktyKey, to collect the names of its sibling types.
     */
    private int atyKey;
    private int ktyKey;
    private int atyatyKey;
    private ArticleTypeDataProvider dataProvider;
    private Locale locale;
    private ITypedPropertyData<String> name;
    private ITypedPropertyData<String> inac;
    private RightsChecker rightsChecker;
    private IMasterDataAccessor masterAccessor;
    
    public ArticleTypeModel(IMasterDataAccessor masterAccessor, RightsChecker rightsChecker, Locale locale, CMCursorFactory cursorFactory, int atyKey, int ktyKey, int atyatyKey) {
        this.rightsChecker = rightsChecker;
        this.locale = locale;
        this.atyKey = atyKey;
        this.ktyKey = ktyKey;
        this.atyatyKey = atyatyKey;
        this.dataProvider = new ArticleTypeDataProvider(cursorFactory, masterAccessor);
        this.masterAccessor = masterAccessor;
        initPropertyData();
    }
    
    /**
     * Both properties share the same edit right. For an existing type it is checked on that type;
     * for a new type (key 0) the general master-data administration right is required instead.
     */
    private void initPropertyData() {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        
        addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
        // Position 0 holds the name and position 1 the import key; both are empty for a new type.
        List<String> resources = dataProvider.getAll(atyKey);
        boolean mayEdit = false;
        if (atyKey!=0) {
            mayEdit = rightsChecker.createArticleRightsChecker().mayAdministrate(new AtyKeyObj(atyKey));
        } else {
            mayEdit = rightsChecker.mayAdministrateStammData();
        }
        
        IPropertyId nameId = new AtyPropId(atyKey, 3);
        name = factory.createTextData(nameId);
        name.setDefaultName(ResourceMgr.getInstance(locale).getText(CatalogListResId.Name));
        name.setValue(resources.get(0));

        name.setReadOnly(!mayEdit);
        addToGroup("ID_GENERAL_FIELDS_GROUP", name);
        
        IPropertyId inacId = new AtyPropId(atyKey, 5);
        inac = factory.createTextData(inacId);
        inac.setDefaultName(ResourceMgr.getInstance(locale).getText(CatalogListResId.Importkey));
        inac.setValue(resources.get(1));

        inac.setReadOnly(!mayEdit);
        addToGroup("ID_GENERAL_FIELDS_GROUP", inac);
    }
    
    /**
     * Both fields are mandatory. The name must also differ from every name returned by
     * getNotAllowedNames at the moment init runs.
     */
    @Override
    public void init() {
        name.addValidator(new MandatoryValidator<String>(locale));
        name.addValidator(NameUniquenessValidator.createValidator(locale, getNotAllowedNames()));
        
        inac.addValidator(new MandatoryValidator<String>(locale));
    }

    /**
     * Collects the names of all article types in the catalog type, then removes the current name
     * value so the type's own name is not counted as taken. If loading the types fails, the list
     * is empty and the uniqueness check allows any name.
     */
    private List<String> getNotAllowedNames() {
        List<String>  names;
        try {
            names = Lists.transform(getAllTypes(), new Function<ArticleType, String>() {
                @Override
                public String apply(ArticleType element) {
                    return element.getArticleTypeData().getAtybezc();
                }
            });
            // remove takes out only the first matching entry.
            names.remove(name.getValue());
        } catch (ComoException e) {
            names = Collections.emptyList();
        }
        return names;
    }

    /**
     * For each root entry of the catalog type's hierarchy, adds everything
     * getArticleTypeAllChildren returns for that root, in root order.
     */
    private List<ArticleType> getAllTypes() throws ComoException {

        ArticleTypeHierarchyAccessor accessor = masterAccessor.getArticleTypes(new KtyKeyObj(ktyKey));
        
        final List<ArticleType> toReturn = new ArrayList<>();
        Lists.foreach(Arrays.asList(accessor.getRootEntries()), new Procedure<ArticleType>() {
            @Override
            public void apply(ArticleType in) {
                toReturn.addAll(accessor.getArticleTypeAllChildren(in.getArticleTypeDataKey()));
            }
        });
        return toReturn;
    }

    @Deprecated
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // No property change triggers a resubmit of other properties.
        return Collections.emptyList();
    }
    
    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a new list, so callers can change it without altering the list kept by the
        // superclass.
        return new ArrayList<>(super.getAllProperties());
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // && binds more tightly than ||. The test is therefore (new type and master-data right) or
        // the right on the type itself, and the second check also runs when the key is 0.
        if (atyKey==0 && rightsChecker.mayAdministrateStammData()
                || rightsChecker.createArticleRightsChecker().mayAdministrate(new AtyKeyObj(atyKey))) {
            // The values are read back through new ids equal to the ones used when the properties
            // were created.
            String name = String.valueOf(getPropertyData(new AtyPropId(atyKey, 3)).getValue());
            String inac = String.valueOf(getPropertyData(new AtyPropId(atyKey, 5)).getValue());
            dataProvider.save(atyKey, ktyKey, atyatyKey, name, inac);
            return true;
        }
        // Reached when neither right check passes; nothing is written.
        throw new ComoException(ErrorType.NO_PERMISSION);
    }
}
