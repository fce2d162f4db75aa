package com.drasalor.lago.lfc.document.copy;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.CopySettingsWithCopyMode;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * Tells how to perform the document copy
 * 
 * @see CopySettingsWithCopyMode
 * 
 */
public class DocumentCopySettings extends CopySettingsWithCopyMode
{

    /**
     * Fixed serial version. Changing it breaks deserializing settings written with the current
     * value.
     */
    private static final long serialVersionUID = 4653263609350358800L;
    /**
     * The offset for pages to create
     */

    public int                startingPage;

    /**
     * Should page number be inserted for unassigned page elements assigned
     * between pages
     */
    public boolean            fillPageGaps;

    /**
     * Document template handling, try to set source default template in target
     * or copy the document properties from document a.
     * <p>
     * If {@link DocumentCopySettings#documentTemplate} is not null, it has
     * higher priority. The value is taken from the catalog.
     * <p>
     * With template copy the following data is copied.
     * <ul>
     * <li>Document values (kategory) / kategory fields</li>
     * <li>Document layout data (only for documents with template)</li>
     * <li>Page layout</li>
     * <li>Page keywords</li>
     * </ul>
     */
    public boolean            setTemplateToCatDefault;

    /**
     * Copy the assigned working plan. The working plan is set only,
     * {@link DocumentCopySettings#documentFieldsToClear} does not clear the
     * field
     */

    public AbpKeyObj          workingPlan;

    /**
     * Set the destination document result CST_DESTDOC_DELETE and CST_DESTDOC_RESET.
     */
    public boolean            resetDocumentStatus;

    /**
     * Document fields, which should be reset. This parameter supersedes the
     * document template copy
     */
    public int[]              documentFieldsToClear;

    /**
     * Page fields, which should be reset. Only CST_PAGE_INDEXTEXT, CST_PAGE_LOCKED and
     * CST_PAGE_LOCKTICKS are valid
     */
    public int[]              pageFieldsToClear;

    /**
     * Copy the document master data from <code>vdo</code> and the copy the
     * physical files in the digital archive. Note, that the file names are
     * copied from source to target. Only if synced, this works
     */
    public boolean            copyDocumentFiles;

    /**
     * LFS document storage url
     */
    public String             lfsURL;
    /**
     * LFS document storage user
     */
    public String             lfsUser;
    /**
     * LFS document storage password
     */
    public String             lfsPasswd;

    /*
     * Elements
     */
    public int[]              elementFieldsToClear;
    public boolean            reactivateElements;
    public boolean            deactivateExistingElements;
    /**
     * Copy the article assignments
     */
    public boolean            copyArticleAssignments;
    public boolean            copyMissingArticles;
    public boolean            copyImageAssignments;
    public boolean            copyCatchwordAssignments;
    public boolean            copyElementLinks;
    public boolean            copyComponents;
    public boolean            unplaceComponents;

    public VgbKeyObj          documentTemplate;
    public String             documentOwner;

    /**
     * Copy user assignments from documents to one new one
     */
    public boolean            copyUserAssignments;
    public boolean            copyPrices;
    public boolean            copyElementsAndArticles;

    /**
     * Constructor, with initialization of all settings to defaults
     * 
     * @param copyMode
     *            the {@link CopyMode} value
     */
    public DocumentCopySettings( CopyMode copyMode )
    {
        super( copyMode );
        // Adds bit value 4 to the inherited copy flags and keeps any bits already set by the mode.
        setCopyFlags( getCopyFlags() | 4 );
        // Defaults are no page offset, no gap filling and status reset on. All copy options are on
        // except reactivating elements, deactivating existing elements and unplacing components.
        this.startingPage = 0;
        this.fillPageGaps = false;
        this.setTemplateToCatDefault = false;
        this.workingPlan = null;
        this.resetDocumentStatus = true;
        this.documentFieldsToClear = null;
        this.pageFieldsToClear = null;
        this.copyDocumentFiles = true;
        this.elementFieldsToClear = null;
        this.reactivateElements = false;
        this.deactivateExistingElements = false;
        this.copyArticleAssignments = true;
        this.copyMissingArticles = true;
        this.copyImageAssignments = true;
        this.copyCatchwordAssignments = true;
        this.copyElementLinks = true;
        this.copyComponents = true;
        this.unplaceComponents = false;
        this.documentTemplate = null;
        this.documentOwner = null;
        this.copyUserAssignments = true;
        this.copyPrices = true;
        this.copyElementsAndArticles = true;
    }

    /**
     * Copy constructor,initialization with a {@link CopySettingsWithCopyMode}
     * object
     * 
     * @param parent
     *            current settings
     */
    public DocumentCopySettings( CopySettingsWithCopyMode parent )
    {
        // Only the base settings come from parent. Even when parent is a DocumentCopySettings,
        // every document field below is reset to its default.
        super( parent );
        // Same flag bit and defaults as the other constructor; both must be changed together to
        // stay in step.
        setCopyFlags( getCopyFlags() | 4 );
        this.startingPage = 0;
        this.fillPageGaps = false;
        this.setTemplateToCatDefault = false;
        this.workingPlan = null;
        this.resetDocumentStatus = true;
        this.documentFieldsToClear = null;
        this.pageFieldsToClear = null;
        this.copyDocumentFiles = true;
        this.elementFieldsToClear = null;
        this.reactivateElements = false;
        this.deactivateExistingElements = false;
        this.copyArticleAssignments = true;
        this.copyMissingArticles = true;
        this.copyImageAssignments = true;
        this.copyCatchwordAssignments = true;
        this.copyElementLinks = true;
        this.copyComponents = true;
        this.unplaceComponents = false;
        this.documentTemplate = null;
        this.documentOwner = null;
        this.copyUserAssignments = true;
        this.copyPrices = true;
        this.copyElementsAndArticles = true;
    }
}
