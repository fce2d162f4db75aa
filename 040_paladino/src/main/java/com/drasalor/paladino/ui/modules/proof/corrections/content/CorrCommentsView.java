package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoScroller;
import com.drasalor.paladino.ui.ifconnector.components.binders.CorrCommentsViewPropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Scrollable list of saved comments with the template entry below it. Edits come back through the
 * listener and are written to the bound property as a whole list.
 */
public class CorrCommentsView extends IBoundComponent
{
    private static final long serialVersionUID = 1L;
    public static final String CORR_COMMENTS_VIEW_ID = "corrCommentsView";

    /**
     * The {@link LocaleSupport} of the parent.
     */
    private final LocaleSupport localeSupport;
    
    /**
     * The main layout is a V-Layout that consists of the scrollable {@link #correctionCommentsContent} and
     * a template comment that is displayed below.
     */
    private final VerticalLayout mainLayout;

    /**
     * The scroller that makes {@link #correctionCommentsContent} scrollable.
     */
    private final PaladinoScroller scroller;

    /**
     * The {@link #correctionCommentsContent} is a scrollable layout that consists of all non-new corrections comments.
     */
    private final VerticalLayout correctionCommentsContent;
    
    /**
     * The current correction {@link CommentTO}s
     */
    private final Map<Integer, CommentTO> comments = new LinkedHashMap<>();
    
    /**
     * The template {@link CommentTO} (key 0) used to enter a new comment
     */
    private CommentTO commentTemplate = null;
    
    /**
     * The {@link CorrCommentsViewPropertyBinder}
     */
    private final CorrCommentsViewPropertyBinder binder;
    
	/**
	 * The {@link IItemsPreloadedAndValueChangeNotifier.IValueChangeListener} informs the parent that the set of comments has changed.
	 */
    private final IItemsPreloadedAndValueChangeNotifier.IValueChangeListener valueChange;
    
    public CorrCommentsView(final LocaleSupport localeSupport, ITypedPropertyData<List<CommentTO>> correctionCommentsPE)
    {
        super();
        
        SafeGuard.notNull(localeSupport);
        SafeGuard.notNull(correctionCommentsPE);
        
    	setClassName(CORR_COMMENTS_VIEW_ID);
    	
        this.localeSupport = localeSupport;
        
        setWidthFull();
        
        mainLayout = new VerticalLayout();
        mainLayout.setClassName("mainLayout");
        mainLayout.setWidthFull();
        add(mainLayout);
        
        correctionCommentsContent = new VerticalLayout();
        correctionCommentsContent.setPadding(false);
        correctionCommentsContent.setMargin(false);
        correctionCommentsContent.setSpacing(false);
        
        scroller = new PaladinoScroller();
        scroller.setScrollDirection(Scroller.ScrollDirection.VERTICAL);
        scroller.setContent(correctionCommentsContent);
        scroller.setWidthFull();
        
        correctionCommentsContent.setWidthFull();
        mainLayout.add(scroller);
        
        binder = new CorrCommentsViewPropertyBinder(this, correctionCommentsPE);
        
        valueChange = value ->
        {
       		if (value instanceof CommentTO)
       		{
               	final CommentTO comment = (CommentTO) value;
               	
               	// Key 0 means the edit came from the template's clone, so the comment is new.
               	if (comment.getKey() == 0) {
               		
           			// means this is a new comment, we create a new key and place it in the map
               		
           			Optional<Integer> min = this.comments.keySet().stream().min( Comparator.comparing(Integer::valueOf));

               		// New comments get a key one below the smallest existing key: keys 0, 5, 7
               		// give -1, then -2. The map is not empty here because the template entry only
               		// exists when the template, with key 0, was put into it.
               		comment.setKey( min.get() - 1);
               		
                   	this.comments.put( comment.getKey(), comment);
               	}
           		
           		// The template is moved to the end of the list that is sent back.
           		final List<CommentTO> comments = new ArrayList<>();

           		comments.addAll(this.comments.values());
            	comments.remove(commentTemplate);
           		if (commentTemplate != null) {
           			comments.add(commentTemplate);
           		}
           		
           		correctionCommentsPE.setValue(comments);
       		}	
        };
        
    }

    
    /* ================================================================================================
	 * Helpers
	 * ================================================================================================
	 */

    public synchronized void setCorrectionComments( final List<CommentTO> comments)
    {
    	// Everything is rebuilt from scratch. The scroller is re-added first so the template entry
    	// ends up below it.
    	this.comments.clear();
    	commentTemplate = null;
    	
    	mainLayout.removeAll();
    	mainLayout.add(scroller);
    	
    	correctionCommentsContent.removeAll();
    	final boolean readOnly = binder.getData().isReadOnly();
    	
    	for (final CommentTO comment : comments)
    	{
        	this.comments.put(comment.getKey(), comment);
        	
        	if( comment.getKey() == 0)
        	{
        		// the template comment has key 0 and is displayed below the scroller
        		commentTemplate = comment;
        	}
        	else
        	{
        		// The first associated action serves as the options action for every entry, so
        		// that list must not be empty.
        		correctionCommentsContent.add( new CorrCommentsEntry(comment, valueChange, binder.getData().getAssociatedActions().get(0), readOnly));
        	}
        	
    	}//eof: all corrections comments
    	
    	// A read-only view shows no template, so no new comment can be written.
    	if (commentTemplate != null && !readOnly) {
    		
    		mainLayout.add( new CorrCommentsEntry(commentTemplate, valueChange, binder.getData().getAssociatedActions().get(0), readOnly));
    	}

    }//eof: setCorrectionComments
	
	/* ================================================================================================
	 * IBoundComponent
	 * ================================================================================================
	 */

	@Override
	protected void bindComponent()
	{
		if (binder != null) {
			
			binder.bind();
		}
		
	}

	@Override
	protected void unbindComponent()
	{
		if (binder != null) {
			
			binder.unbind();
		}
	}

	public LocaleSupport getLocaleSupport()
	{
		return localeSupport;
	}
	
	
}//eof: class
