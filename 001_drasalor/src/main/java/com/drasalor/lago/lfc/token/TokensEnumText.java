/*
 * Maps each TokenEnum constant to its display text by looking up a resource id through the
 * ResourceMgr passed in. One static method, getTokenText, holds a single switch. Each handled case
 * returns resMgr.getText with the matching id: EnumsResourcesResId for most tokens,
 * ScriptVariablesResId for the five raster field user fields, and TypesResId for the department
 * assignments token. No state is kept between calls, so the text depends only on the token and the
 * ResourceMgr given. A constant without a case reaches the default branch, which reports through
 * SafeGuard.fail and then returns an empty string.
 */
package com.drasalor.lago.lfc.token;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.ScriptVariablesResId;
import com.drasalor.lago.resources.enums.TypesResId;

/**
 * Declares no fields and keeps no state, and its one declared method is static, so callers use
 * TokensEnumText.getTokenText directly without creating an instance.
 */
public class TokensEnumText {
 
  /**
   * Returns the text for one token by choosing its resource id in the switch and passing that id
   * to resMgr.getText, so the wording comes from the resource manager and not from this class; for
   * example, TokenYear resolves to resMgr.getText(EnumsResourcesResId.TokenYear). Every handled
   * case dereferences resMgr, so it must be non-null whenever the token has a case.
   */
  public static String getTokenText(TokenEnum token, ResourceMgr resMgr) {
    // Switching on a null enum throws NullPointerException before any case runs. Each case returns
    // at once, so nothing falls through and the order of the cases has no effect; a second case
    // for the same constant would not compile.
    switch (token) {
    // Most cases pass the resource id whose name equals the token constant, as TokenUsername does
    // with EnumsResourcesResId.TokenUsername. The cases noted below break that pattern, so check
    // each new mapping against the id list instead of deriving it from the constant's name.
    case TokenUsername :
      return resMgr.getText(EnumsResourcesResId.TokenUsername);
    case TokenYear :
      return resMgr.getText(EnumsResourcesResId.TokenYear);
    case TokenMonth :
      return resMgr.getText(EnumsResourcesResId.TokenMonth);
    case TokenDay :
      return resMgr.getText(EnumsResourcesResId.TokenDay);
    case TokenWeek :
      return resMgr.getText(EnumsResourcesResId.TokenWeek);
    case TokenTime :
      return resMgr.getText(EnumsResourcesResId.TokenTime);
    case TokenUntTypeName :
      return resMgr.getText(EnumsResourcesResId.TokenUntTypeName);
    case TokenTargetDir :
      return resMgr.getText(EnumsResourcesResId.TokenTargetDir);
    case TokenTargetFile :
      return resMgr.getText(EnumsResourcesResId.TokenTargetFile);
    case TokenTargetName :
      return resMgr.getText(EnumsResourcesResId.TokenTargetName);
    case TokenCatalogName:
      return resMgr.getText(EnumsResourcesResId.TokenCatalogName);
    case TokenCatalogVarLevel1:
      return resMgr.getText(EnumsResourcesResId.TokenCatalogVarLevel1);
    case TokenImageName:
      return resMgr.getText(EnumsResourcesResId.TokenImageName);
    case TokenComponentWorkPage:
      return resMgr.getText(EnumsResourcesResId.TokenComponentWorkPage);
    case TokenComponentPagina:
      return resMgr.getText(EnumsResourcesResId.TokenComponentPagina);
    case TokenComponentName:
      return resMgr.getText(EnumsResourcesResId.TokenComponentName);
    // The ten numbered TokenCavFld and TokenCvtFld constants each map to the id with the same
    // number, for example TokenCavFld7 to EnumsResourcesResId.TokenCavFld7. No case derives the id
    // from the number, so each new numbered field needs its own case here.
    case  TokenCavFld1:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld1);
    case  TokenCavFld2:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld2);
    case  TokenCavFld3:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld3);
    case  TokenCavFld4:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld4);
    case  TokenCavFld5:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld5);
    case  TokenCavFld6:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld6);
    case  TokenCavFld7:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld7);
    case  TokenCavFld8:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld8);
    case  TokenCavFld9:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld9);
    case  TokenCavFld10:
      return resMgr.getText(EnumsResourcesResId.TokenCavFld10);
    case  TokenCvtFld1:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld1);
    case  TokenCvtFld2:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld2);
    case  TokenCvtFld3:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld3);
    case  TokenCvtFld4:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld4);
    case  TokenCvtFld5:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld5);
    case  TokenCvtFld6:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld6);
    case  TokenCvtFld7:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld7);
    case  TokenCvtFld8:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld8);
    case  TokenCvtFld9:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld9);
    case  TokenCvtFld10:
      return resMgr.getText(EnumsResourcesResId.TokenCvtFld10);
    // From here on, some constants use upper-case names with underscores, while the matching
    // resource ids keep the mixed-case form, so TOKEN_ART_KEY reads
    // EnumsResourcesResId.TokenArtKey.
    case TOKEN_ART_KEY:
      return resMgr.getText(EnumsResourcesResId.TokenArtKey);
    case TOKEN_ART_TYPE:
      return resMgr.getText(EnumsResourcesResId.TokenArtType);
    case TOKEN_ART_NAME:
      return resMgr.getText(EnumsResourcesResId.TokenArtName);
    // This name differs from its id: TOKEN_ART_NUM reads TokenArtArtNum, not TokenArtNum.
    case TOKEN_ART_NUM:
      return resMgr.getText(EnumsResourcesResId.TokenArtArtNum);
    case TOKEN_ART_ORDER_NUM:
      return resMgr.getText(EnumsResourcesResId.TokenArtOrderNum);
    case TOKEN_ART_FLD1:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld1);
    case TOKEN_ART_FLD2:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld2);
    case TOKEN_ART_FLD3:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld3);
    case TOKEN_ART_FLD4:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld4);
    case TOKEN_ART_FLD5:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld5);
    case TOKEN_ART_FLD6:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld6);
    case TOKEN_ART_FLD7:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld7);
    case TOKEN_ART_FLD8:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld8);
    case TOKEN_ART_FLD9:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld9);
    case TOKEN_ART_FLD10:
      return resMgr.getText(EnumsResourcesResId.TokenArtFld10);
    case TOKEN_ART_DEL:
      return resMgr.getText(EnumsResourcesResId.TokenArtDel);
    // The TokenPrsFld group runs to twenty fields, twice the ten of the Cav, Cvt, Art, Ele and Doc
    // field groups, and each of the twenty has its own case.
    case TokenPrsNum:
      return resMgr.getText(EnumsResourcesResId.TokenPrsNum);
    case TokenPrsFld1:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld1);
    case TokenPrsFld2:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld2);
    case TokenPrsFld3:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld3);
    case TokenPrsFld4:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld4);
    case TokenPrsFld5:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld5);
    case TokenPrsFld6:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld6);
    case TokenPrsFld7:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld7);
    case TokenPrsFld8:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld8);
    case TokenPrsFld9:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld9);
    case TokenPrsFld10:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld10);
    case TokenPrsFld11:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld11);
    case TokenPrsFld12:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld12);
    case TokenPrsFld13:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld13);
    case TokenPrsFld14:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld14);
    case TokenPrsFld15:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld15);
    case TokenPrsFld16:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld16);
    case TokenPrsFld17:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld17);
    case TokenPrsFld18:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld18);
    case TokenPrsFld19:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld19);
    case TokenPrsFld20:
      return resMgr.getText(EnumsResourcesResId.TokenPrsFld20);
    case TokenPrsPrsEntr:
      return resMgr.getText(EnumsResourcesResId.TokenPrsPrsEntr);
    case TokenPrsPrsInt:
      return resMgr.getText(EnumsResourcesResId.TokenPrsPrsInt);
    case TokenPrsPrsFrc:
      return resMgr.getText(EnumsResourcesResId.TokenPrsPrsFrc);
    // The TokenArtProp group has five numbered fields, TokenArtPropFld1 to TokenArtPropFld5, and
    // each reads the id with the same name.
    case TokenArtProp:
      return resMgr.getText(EnumsResourcesResId.TokenArtProp);
    case TokenArtPropName:
      return resMgr.getText(EnumsResourcesResId.TokenArtPropName);
    case TokenArtPropFld1:
      return resMgr.getText(EnumsResourcesResId.TokenArtPropFld1);
    case TokenArtPropFld2:
      return resMgr.getText(EnumsResourcesResId.TokenArtPropFld2);
    case TokenArtPropFld3:
      return resMgr.getText(EnumsResourcesResId.TokenArtPropFld3);
    case TokenArtPropFld4:
      return resMgr.getText(EnumsResourcesResId.TokenArtPropFld4);
    case TokenArtPropFld5:
      return resMgr.getText(EnumsResourcesResId.TokenArtPropFld5);
    case TOKEN_ELE_KEY:
      return resMgr.getText(EnumsResourcesResId.TokenEleKey);
    case TOKEN_ELE_TYPE:
      return resMgr.getText(EnumsResourcesResId.TokenEleType);
    case TOKEN_ELE_LAYOUT:
      return  resMgr.getText(EnumsResourcesResId.TokenEleLayout);
    case TOKEN_ELE_ART_KEY:
      return  resMgr.getText(EnumsResourcesResId.TokenEleArtKey);
    case TOKEN_ELE_PRS_NUM:
      return  resMgr.getText(EnumsResourcesResId.TokenElePrsNum);
    case TOKEN_ELE_SIZE:
      return  resMgr.getText(EnumsResourcesResId.TokenEleSize);
    case TOKEN_ELE_SHOP:
      return  resMgr.getText(EnumsResourcesResId.TokenEleShop);
    case TOKEN_ELE_NAME:
      return  resMgr.getText(EnumsResourcesResId.TokenEleName);
    // These names differ from their ids: TOKEN_ELE_WP_FROM and TOKEN_ELE_WP_TO read
    // TokenEleWorkPageFrom and TokenEleWorkPageTo.
    case TOKEN_ELE_WP_FROM:
      return  resMgr.getText(EnumsResourcesResId.TokenEleWorkPageFrom);
    case TOKEN_ELE_WP_TO:
      return  resMgr.getText(EnumsResourcesResId.TokenEleWorkPageTo);
    // This name differs from its id: TOKEN_ELE_POS_NUMBER reads TokenElePosNo. It is a separate
    // case from TOKEN_ELE_POSITION_NUMBER below, which reads TokenElePositionNumber, so the two
    // tokens resolve through different ids.
    case TOKEN_ELE_POS_NUMBER:
      return  resMgr.getText(EnumsResourcesResId.TokenElePosNo);
    case TOKEN_ELE_POS_TYPE:
      return  resMgr.getText(EnumsResourcesResId.TokenElePosType);
    case TOKEN_ELE_NUM:
      return  resMgr.getText(EnumsResourcesResId.TokenEleNum);
    case TOKEN_ELE_KIND:
      return  resMgr.getText(EnumsResourcesResId.TokenEleKind);
    case TOKEN_ELE_DEL:
      return  resMgr.getText(EnumsResourcesResId.TokenEleDel);
    case TOKEN_ELE_FLD1:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld1);
    case TOKEN_ELE_FLD2:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld2);
    case TOKEN_ELE_FLD3:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld3);
    case TOKEN_ELE_FLD4:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld4);
    case TOKEN_ELE_FLD5:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld5);
    case TOKEN_ELE_FLD6:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld6);
    case TOKEN_ELE_FLD7:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld7);
    case TOKEN_ELE_FLD8:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld8);
    case TOKEN_ELE_FLD9:
      return  resMgr.getText(EnumsResourcesResId.TokenEleFld9);
    case TOKEN_ELE_FLD10:
      return resMgr.getText(EnumsResourcesResId.TokenEleFld10);
    case TOKEN_ELE_POSITION_NUMBER:
      return resMgr.getText(EnumsResourcesResId.TokenElePositionNumber);
    // This name differs from its id: TOKEN_ELE_RASTER_FIELD_NUMBER reads TokenEleRasterFieldNum,
    // while the separate TokenRasterFieldNumber further down reads TokenRasterFieldNumber.
    case TOKEN_ELE_RASTER_FIELD_NUMBER:
      return resMgr.getText(EnumsResourcesResId.TokenEleRasterFieldNum);
    case TokenDocKey:
      return resMgr.getText(EnumsResourcesResId.TokenDocKey);
    case TokenDocTemplate:
      return resMgr.getText(EnumsResourcesResId.TokenDocTemplate);
    case TokenDocStatus:
      return resMgr.getText(EnumsResourcesResId.TokenDocStatus);
    case TokenDocVariant:
      return resMgr.getText(EnumsResourcesResId.TokenDocVariant);
    case TokenDocWorkplan:
      return resMgr.getText(EnumsResourcesResId.TokenDocWorkplan);
    case TokenDocTimeplan:
      return resMgr.getText(EnumsResourcesResId.TokenDocTimeplan);
    case TokenDocWorkPageFrom:
      return resMgr.getText(EnumsResourcesResId.TokenDocWorkPageFrom);
    case TokenDocWorkPageTo:
      return resMgr.getText(EnumsResourcesResId.TokenDocWorkPageTo);
    case TokenDocOwner:
      return resMgr.getText(EnumsResourcesResId.TokenDocOwner);
    case TokenDocSection:
      return resMgr.getText(EnumsResourcesResId.TokenDocSection);
    case TokenDocFld1:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld1);
    case TokenDocFld2:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld2);
    case TokenDocFld3:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld3);
    case TokenDocFld4:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld4);
    case TokenDocFld5:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld5);
    case TokenDocFld6:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld6);
    case TokenDocFld7:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld7);
    case TokenDocFld8:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld8);
    case TokenDocFld9:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld9);
    case TokenDocFld10:
      return resMgr.getText(EnumsResourcesResId.TokenDocFld10);
    case TokenDocPaginaFrom:
      return resMgr.getText(EnumsResourcesResId.TokenDocPaginaFrom);
    case TokenDocPaginaTo:
      return resMgr.getText(EnumsResourcesResId.TokenDocPaginaTo);
    // This name differs from its id: TokenCatalogVarName reads the shorter TokenCavName, unlike
    // TokenCatalogName and TokenCatalogVarLevel1 above, which read ids with their own names.
    case TokenCatalogVarName:
      return resMgr.getText(EnumsResourcesResId.TokenCavName);
    // These five tokens take their text from ScriptVariablesResId instead of EnumsResourcesResId,
    // reusing the ids ScriptVariable_RFP_USER_FIELD1 to ScriptVariable_RFP_USER_FIELD5. Their text
    // is therefore whatever resMgr returns for those script variable ids.
    case TokenRasterFieldUserField1:
      return resMgr.getText(ScriptVariablesResId.ScriptVariable_RFP_USER_FIELD1);
    case TokenRasterFieldUserField2:
      return resMgr.getText(ScriptVariablesResId.ScriptVariable_RFP_USER_FIELD2);
    case TokenRasterFieldUserField3:
      return resMgr.getText(ScriptVariablesResId.ScriptVariable_RFP_USER_FIELD3);
    case TokenRasterFieldUserField4:
      return resMgr.getText(ScriptVariablesResId.ScriptVariable_RFP_USER_FIELD4);
    case TokenRasterFieldUserField5:
      return resMgr.getText(ScriptVariablesResId.ScriptVariable_RFP_USER_FIELD5);
    case TokenRasterFieldNumber:
      return resMgr.getText(EnumsResourcesResId.TokenRasterFieldNumber);
    // This is the only case that reads TypesResId: the token shows the text of the DepartmentField
    // id.
    case TokenRasterDepartmentAssignments:
      return resMgr.getText(TypesResId.DepartmentField);
    // Any TokenEnum constant without a case above lands here, including a constant added to the
    // enum without a matching case. Java does not require a switch that has a default to list
    // every constant, so such an omission still compiles.
    default:
      {
        // The message builds in the token's string form, so the report names which constant lacks
        // a mapping.
        SafeGuard.fail("Textual representation of enum item '" + token + "' is not implemented");
        // Runs only if SafeGuard.fail returns, and the caller then receives an empty string. That
        // result alone does not show whether the token was unmapped or its resource text was
        // empty.
        return "";

      }
    }
  }
}
