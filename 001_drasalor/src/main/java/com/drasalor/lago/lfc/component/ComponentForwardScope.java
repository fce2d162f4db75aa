package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the component navigation scope based on the forward strategy.
 */
public class ComponentForwardScope extends AbstractForwardScope<KomData>
{
   /**
    * Creates a new <code>ComponentForwardScope</code> instance.
    * 
    * @param scopeSettings The scope settings to use.
    */
   public ComponentForwardScope(ScopeSettings scopeSettings)
   {
      super(scopeSettings);
   }

   /**
    * Returns a hash code value for the object.
    * 
    * @see Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Every instance of a class has the same hash code; equals decides actual equality.
      return getClass().hashCode();
   }

   /**
    * Indicates whether some other object is equal to this one.
    * 
    * @see Object#equals(Object)
    * @param other The reference object with which to compare.
    * @return <code>true</code> if the given object is the same as this component scope, <code>false</code> otherwise
    */
   @Override
   public boolean equals(Object other)
   {
      if (other == this)
         return true;
      
      // The other object must be a ComponentForwardScope before the base class compares state.
      if (!(other instanceof ComponentForwardScope))
         return false;
      
      return super.equals(other);
   }

   /**
    * Checks whether the given field takes part in the scope.
    * 
    * @see AbstractForwardScope#isScopeField(int)
    */
   @Override
   protected boolean isScopeField(int fieldId)
   {
      switch (fieldId)
      {
      // Fields 8 and 13 never take part in the scope; every other field does.
      case 8:
      case 13:
         return false; // Excluded from scope.
      }
      return true;
   }

   /**
    * Retrieves the fixed scope field values for the specified scope type. 
    * 
    * @see AbstractForwardScope#getFixedScopeFields(FieldScopeEnum)
    * @return An array of field id's to be fixed in case of every scope type.
    */
   @Override
   protected int[] getFixedScopeFields(FieldScopeEnum scope)
   {
      // The same fields are fixed for every scope type; the scope argument is not used.
      return new int[] { 34, 35 };
   }

   /**
    * Creates a scope context descripbing a variant, a variant type, global or catalog scope.
    * 
    * @param scope The scope type: either <code>VARIANT,VARTYPE,GLOBAL or CATALOG</code>.
    * @return The scope context.
    */
   @Override
   protected ScopeContext createScopeContext(FieldScopeEnum scope)
   {
      // Catalog and global scopes address a component by key only, covering all its variants. Both
      // scope kinds bind value 0 to :1 and increment komvnrs on update.
      if (scope.equals(FieldScopeEnum.SCOPE_CATALOG) || scope.equals(FieldScopeEnum.SCOPE_GLOBAL))
      {
         return new ScopeContext(scope, KomData.class, "WHERE komkeyi = :1", new int[] { 0 }, 
               new int[] { 34, 35 }, ", komvnrs = komvnrs + 1 ");
      }
      if (scope.equals(FieldScopeEnum.SCOPE_VARIANT) || scope.equals(FieldScopeEnum.SCOPE_VARTYPE))
      {
         // Variant and variant-type scopes also bind value 1 to :2, limiting the update to one
         // variant row.
         return new ScopeContext(scope, KomData.class, "WHERE komkeyi = :1 AND komkavkeyi = :2", new int[] { 0, 1 }, 
               new int[] { 34, 35 }, ", komvnrs = komvnrs + 1 ");
      }
      // Any scope other than catalog, global, variant or variant type fails here.
      SafeGuard.isTrue(false, "Unknown component scope.");
      return null;
   }

   /**
    * Initializes the scope manager.
    * 
    * @param scopeInfo The initial scope node(s).
    * @param requiredVisitFields An array of field ids that must be included in every scope node.
    */
   public void init(ScopeInfo scopeInfo, int[] requiredVisitFields)
   {
      super.init(new KomData(), scopeInfo, requiredVisitFields);
   }

   /**
    * Returns the variants for the specified scope context.
    */
   public KavKeyObj[] getScopeVariants(SQLAccess sqlAcc, FieldScopeEnum scope, KomKeyObj scopeKey) throws ComoException
   {
      // Variant scope returns the key's own variant without a query. Every other scope returns all
      // variant rows of the component, including variant 0.
      if (scope == FieldScopeEnum.SCOPE_VARIANT)
      {
         return new KavKeyObj[] { new KavKeyObj(scopeKey.getKomkavkeyi()) };
      }
      List<KavKeyObj> variants = new ArrayList<KavKeyObj>();
      sqlAcc.compile("SELECT komkavkeyi FROM kom WHERE komkeyi = :1");
      // Bind index 0 fills placeholder :1.
      sqlAcc.bind(0, scopeKey.getKomkeyi());
      sqlAcc.execute();
      while (sqlAcc.fetch())
      {
         variants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
      }
      KavKeyObj[] arr = new KavKeyObj[variants.size()];
      return variants.toArray(arr);
   }

}
