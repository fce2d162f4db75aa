package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.util.FieldResolver;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.PrefetchJobFileTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns the prefetch jobs defined for a status into LFS prefetch jobs for one document's files.
 */
public final class PrefetchJobDispatcher
{
  // type for mapping constants to LFS file type names
  private static final class PrefetchContentTypeMapping
  {
    /**
     * Flag bit tested against fpjflgi; pLFSType is the file type name used when that bit is set.
     */
    public int    nMask;
    public String pLFSType;
    
    PrefetchContentTypeMapping( int nMask, String pLFSType )
    {
      this.nMask = nMask;
      this.pLFSType = pLFSType;  
    }
  }
  
  private final SQLAccess acc;    
  private final String    userName; 
  
  public PrefetchJobDispatcher( SQLAccess rDB, String rUserName )
  {
    acc      = rDB;
    userName = rUserName;
  }
  
  /**
   * Finds a registered servlet by its name, ignoring case.
   * @return Null if no servlet with the given name is registered.
   */
  private static LFSServlet findServlet(
      List<LFSServlet> rRegisteredServlets,
      String rName )
  {
    LFSServlet aServlet = null;
    String     aName;
    
    for( int i = 0; i < rRegisteredServlets.size(); i++ ) 
    {
      aServlet = rRegisteredServlets.get(i);
      aName    = aServlet.getName();
      
      // The first matching servlet in list order wins. A null name never matches, because
      // equalsIgnoreCase returns false for null.
      if ( aName != null && aName.equalsIgnoreCase( rName )) return aServlet;
    }
    
    return null;
  }
  
  /**
   * Maps each placeholder destination of the given jobs to the keys of the
   * registered servlets its field contents resolve to.
   */
  private ListMap<String, LfsKeyObj> resolveDestinationPlaceholders(
      List<LFSServlet> rRegisteredServlets,
      DokKeyObj rDocKey,            
      List<FpjData> rJobKeys        
      )
      throws ComoException
  {
    final ListMap<String, LfsKeyObj> rPlaceholders
      = new ListMap<String, LfsKeyObj>();
    FpjData aJob = null;
    
    for( int i = 0; i < rJobKeys.size(); i++ ) 
    {
      aJob = rJobKeys.get(i);
      
      if(aJob == null || aJob.getFpjdstc().isEmpty() ) continue;
      // A destination that is already mapped is not resolved again, even when several jobs name
      // it.
      if (rPlaceholders.containsKey( aJob.getFpjdstc())) continue;
      if (!PrefetchJobFileTypeEnum.PREFETCH_DESTINATION_IS_PLACEHOLDER.isSet( aJob.getFpjflgi()) ) continue;
      
      // try to resolve placeholder
      final Set<String> aFieldNames = new HashSet<String>();
      aFieldNames.add( aJob.getFpjdstc() );
      
      // The destination is used as a field name on the document, and each field content is taken
      // as a servlet name.
      final FieldResolver aLoader = new FieldResolver( acc, rDocKey );      
      final String[]      aResult = aLoader.getFieldContents( aFieldNames );
      
      for( int j = 0; j < aResult.length; j++ )
      {
        final String pName = aResult[j];
        final LFSServlet pServlet = findServlet( rRegisteredServlets, pName );
        
        // Contents that match no registered servlet are dropped, so a placeholder can end up with
        // no servlets.
        if(pServlet == null ) continue;
        
        rPlaceholders.add( aJob.getFpjdstc(), pServlet.getKey());
      }
    }
    
    return rPlaceholders;
      
  }
  
  /**
   * The assocation between the LFS fileType and the defined constants
   */
  private static final PrefetchContentTypeMapping[] contentTypeMap
  = new PrefetchContentTypeMapping[] {
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT.flag,
            FileTypes.TYPE_DOC.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_TEMPLATE.flag,
            FileTypes.TYPE_TEMPL.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PROOF.flag,
            FileTypes.TYPE_COR.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_ORGINAL.flag,
            FileTypes.TYPE_HIRES.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_PREVIEW.flag,
            FileTypes.TYPE_PREV.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_USERPREVIEW.flag,
            FileTypes.TYPE_UPREV.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_AUXILARY.flag,
            FileTypes.TYPE_AUXIL.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_IMAGE_FPO.flag,
            FileTypes.TYPE_FPO.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_DOCUMENT_PREVIEW.flag,
            FileTypes.TYPE_DOCPRV.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_SNAPSHOT.flag,
            FileTypes.TYPE_SNPSHT.name
            ),
        new PrefetchContentTypeMapping(
            PrefetchJobFileTypeEnum.PREFETCH_FILETYPE_TEMPLATE_STUB.flag,
            FileTypes.TYPE_TMPSTB.name
            )
    };
  
  
  // Starting from document and its status, all existing prefetch jobs are 
  // loaded into LFS jobs
  public void dispatch( DokKeyObj dokkey, StaKeyObj stakey ) 
    throws ComoException
  {
    // load active prefetch job
    final PrefetchJobMgr jobMgr   = new PrefetchJobMgr( acc );    
    // Jobs are looked up by the status key and come back ordered by job key.
    final List<FpjData> fpjlist       
      = jobMgr.getJobs( PrefetchJobMasterType.Status, stakey.getStakeys());
    
    // any active prefetch jobs for given status?
    if( fpjlist.isEmpty()) return; 
    
       
    // load registered LFS servlets from the database so that we know which
    // instances we have.
    final List<LFSServlet> aRegisteredServlets 
      = LFSServlet.getAllServlets( acc );
    // Without registered servlets no destination can resolve, so nothing is dispatched.
    if(aRegisteredServlets.isEmpty() ) return;
    
    // All jobs has to have the same master object because it's a status.
    // Resolve fields which are used as placeholders    
    final ListMap<String, LfsKeyObj> aPlaceholders 
      = resolveDestinationPlaceholders( aRegisteredServlets, dokkey, fpjlist );
    
    // Example: document keys 17 and 2 give "Document 17[2] (Generated automatically)".
    String aInfo = "Document %1[%2] (Generated automatically)";
    aInfo = StringTools.searchAndReplace( aInfo, "%1",
        Integer.toString( dokkey.getDokkeyi()));
    aInfo = StringTools.searchAndReplace( aInfo, "%2",
        Integer.toString( dokkey.getDokkavkeyi()));
    
    // object which is able to load all fields needed by the LFC like
    // file keyes, file types
    final PrefetchTypeResolver aContentLoader
          = new PrefetchTypeResolver( acc, dokkey );
    // Records which type flags were already handled per servlet, so a type requested by several
    // jobs is dispatched only once per servlet in this call.
    final PrefetchedTypes aPrefetchedTypes = new PrefetchedTypes();
    
    List<LfsKeyObj> aServletKeys = new ArrayList<LfsKeyObj>();    
    final PrefetchJobCreator lfsJobCreator = new PrefetchJobCreator( acc );
    
    FpjData fpj;
    LFSServlet pServlet;
    
    // loop over all jobs
    for( int i = 0; i < fpjlist.size(); i++ ) 
    {
      fpj = fpjlist.get(i);      
      
      final boolean isPlaceholder 
        = PrefetchJobFileTypeEnum.PREFETCH_DESTINATION_IS_PLACEHOLDER.isSet( 
            fpj.getFpjflgi()
            );
           
      // resolve destination. Can be a placeholder or an servlet's name
      if(!isPlaceholder )
      {
        // The list is reused across jobs, so it must be cleared before each named destination is
        // looked up.
        aServletKeys.clear();
        pServlet = findServlet( aRegisteredServlets, fpj.getFpjdstc());
        if( pServlet != null ) aServletKeys.add( pServlet.getKey());
      }
      
      // A placeholder that resolved to nothing yields null or an empty list, and the job is
      // skipped.
      final List<LfsKeyObj> pServlets = isPlaceholder?
            aPlaceholders.get(fpj.getFpjdstc()):aServletKeys;
       
      if(pServlets == null || pServlets.isEmpty() ) continue;
      
      // loop over servlets which are specified by current event
      for( int j = 0; j < pServlets.size(); j++ ) 
      {
     
        final LfsKeyObj pCurServletId  = pServlets.get(j);    
            
        // loop over all available content types
        for( int k = 0; k < contentTypeMap.length; k++ ) 
        {
          final PrefetchContentTypeMapping pType = contentTypeMap[k];
          
          
          // Skips types this job does not request, and types an earlier job already handled for
          // this servlet.
          if( ( fpj.getFpjflgi() & pType.nMask ) == 0 ||
              aPrefetchedTypes.is( pCurServletId, pType.nMask ))
            continue;
          
          // The type is marked before its files are loaded, so a type with no files is not tried
          // again for this servlet.
          aPrefetchedTypes.add( pCurServletId, pType.nMask );
          final IntArray aFileKeys = aContentLoader.getFileKeys( pType.pLFSType );
          
          if( aFileKeys.size() > 0 )
          {
              // createAll itself skips files that already have an unfinished job. The due date
              // comes from the job's fpjtimd.
              lfsJobCreator.createAll( 
                  pType.pLFSType,
                  aFileKeys,
                  aInfo,
                  pCurServletId,
                  fpj.getFpjtimd(),
                  userName  
                );
          }
          
        }
      }
      
    }
    
  }
  
  
}
