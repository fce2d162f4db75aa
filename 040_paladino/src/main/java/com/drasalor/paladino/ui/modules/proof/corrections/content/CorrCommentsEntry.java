package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoVerticalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * A single entry of a {@link CorrCommentsView}. An entry displays the following elements
 * 
 * <li>An icon representing the user
 * <li>The short user name
 * <li>The full user name
 * <li>A text broadcast panel with the comments text
 * <li>A send button next to the text broadcast panel
 * 
 *
 */
public class CorrCommentsEntry extends PaladinoVerticalLayout
{
    private static final long serialVersionUID = 1L;
    public static final String CORR_COMMENTS_ENTRY_VIEW_ID = "corrCommentsViewEntry";

	public static final int OPTION_BUTTON_SIZE = 24;
	public static final int COMMENT_HEIGHT = 103;
	public static final int FIRST_LINE_HEIGHT = 30;
	public static final int COMMENT_TEXT_HEIGHT = 68;
    /**
	 * The {@link CommentTO} represented by the entry.
	 */
    private final transient CommentTO comment;
    
	/**
	 * The {@link IItemsPreloadedAndValueChangeNotifier.IValueChangeListener} informed if a new comment was posted.
	 */
    private final transient IItemsPreloadedAndValueChangeNotifier.IValueChangeListener valueChange;
    

	/**
	 * The comment text area. This has two purposes, on one hand it displays the {@link #comment}'s 
	 * text, on the other hand it is also used to edit a new entry.
	 */
    private final TextArea commentText;

	
    public CorrCommentsEntry( final CommentTO comment, final IItemsPreloadedAndValueChangeNotifier.IValueChangeListener valueChange, final IPropertiesGroupAction commentOptions, final boolean readOnly)
    {
    	super();
    
    	this.comment = comment;
    	this.valueChange = valueChange;
    	
    	setClassName(CORR_COMMENTS_ENTRY_VIEW_ID);
    	DefaultStylesRenderer.addQFStuff(this, "corr-comments-entry", comment, false);		// TODO: extract the id (and name) here to a class in ifconnector.values

    	setWidthFull();
    	setPadding(false);
    	setSpacing(false);
    	setMargin(false);
    	setHeight(COMMENT_HEIGHT, Unit.PIXELS);

    	// Key 0 marks the template entry used to write a new comment. It gets no timestamp, no
    	// options button, and may show a prompt text.
    	final boolean isTemplate = this.comment.getKey() == 0;
    	

		final HorizontalLayout firstLine = new HorizontalLayout();
		
		firstLine.setClassName("firstLine");
    	firstLine.setWidthFull();
    	firstLine.setHeight(FIRST_LINE_HEIGHT, Unit.PIXELS);
    	firstLine.setPadding(false);
    	firstLine.setSpacing(true);
    	firstLine.setMargin(false);
    	
		final VerticalLayout labelsLayout = new VerticalLayout();
		labelsLayout.setClassName("labelsLayout");
    	labelsLayout.setWidthFull();
    	labelsLayout.setHeight(FIRST_LINE_HEIGHT, Unit.PIXELS);
    	labelsLayout.setPadding(false);
    	labelsLayout.setSpacing(false);
    	labelsLayout.setMargin(false);

    	
    	final Div icon = new Div();
    	icon.setText(this.comment.getUserShort());
    	icon.setClassName(this.comment.isCorrCommOwner() ? "myIcon" : "otherIcon");

    	firstLine.add(icon);

    	final NativeLabel userName = new NativeLabel(this.comment.getUserFull());
    	userName.setClassName("userName");

    	labelsLayout.setWidthFull();
    	labelsLayout.add(userName);

    	if (!isTemplate) {
    		
    		final String time = this.comment.getDateTimeModificationInfo();
    		final NativeLabel timeStamp = new NativeLabel(time);
    		timeStamp.setClassName("timeStamp");

        	timeStamp.setWidthFull();
        	labelsLayout.add(timeStamp);
    	}

    	firstLine.add(labelsLayout);

    	// The options button appears only for saved comments the user may delete, and never in
    	// read-only mode.
    	if (!readOnly && this.comment.isMayDelete() && this.comment.getKey() != 0) {

			final ButtonComponentWrapper btnOptions = VComponentFactory.createButton(commentOptions, true);
			btnOptions.getButton().setText(commentOptions.getCaption());
			
			// the popup window that is displayed when clicking the option button is configured to be displayed on the left/right of the button
			btnOptions.getButton().setPopupPosLeftRight(true);
			
	    	btnOptions.setData(this.comment);		
	    	btnOptions.setWidth(OPTION_BUTTON_SIZE, Unit.PIXELS);
    		btnOptions.setHeight(OPTION_BUTTON_SIZE, Unit.PIXELS);
	    	
	    	firstLine.add(btnOptions);	    	
    	}

    	add(firstLine);
    	
    	commentText = new TextArea();
    	commentText.setClassName("commentText");
    	commentText.setWidthFull();
    	commentText.setHeight(COMMENT_TEXT_HEIGHT, Unit.PIXELS);
    	// Deleted comments show their deletion text instead of the comment text.
    	commentText.setValue(this.comment.isDeleted() ? this.comment.getDeletionText() : this.comment.getText());
		
    	// Text is editable only when the view is writable, the comment is the user's own, may be
    	// deleted, and is not deleted. The template follows these same flags.
    	final boolean enableEntry = !(readOnly || !this.comment.isOwnComment() || !this.comment.isMayDelete() || this.comment.isDeleted());
		commentText.setReadOnly(!enableEntry);
		
    	
    	// set the prompt only for template comments
    	if (this.comment.getKey() == 0 && StringUtils.isNoneBlank(this.comment.getPromptText())) {
    		
    		commentText.setPlaceholder(this.comment.getPromptText());
    	}
		
    	
    	// The send button rule is looser than the editing rule: the template or an own comment,
    	// not deleted, in a writable view.
    	if (!readOnly && (this.comment.getKey() == 0 || this.comment.isOwnComment()) && !this.comment.isDeleted()) {
    		
    		// only the template comment and own, not deleted comments get a send option
        	final HorizontalLayout commentTextGroup = new HorizontalLayout();
        	commentTextGroup.setClassName("commentTextGroup");
        	commentTextGroup.setWidthFull();
        	commentTextGroup.setHeight(COMMENT_TEXT_HEIGHT, Unit.PIXELS);
        	commentTextGroup.setPadding(false);
        	commentTextGroup.setSpacing(false);
        	commentTextGroup.setMargin(false);
        	
        	final VButton sendBtn = new VButton( "sendComment", true, false);
    		sendBtn.getButton().addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable)
    				(ClickEvent<Button> evt) -> {
    		        
    		        // Thread-local context is set up for the duration of the listener and closed
    		        // by try-with-resources. Any failure, including on close, goes to the error
    		        // handler.
    		        try( final AutoCloseable context = paladinoUI.configueThreadLocals();
    		            )
    		        {
        		        dispatchCommentChange();
    		        } catch (Exception e) {
    		            PaladinoErrorHandler.handleUncaughtException(e);
    		        }
    		    });
        	
    		commentTextGroup.add(commentText);
    		commentTextGroup.add(sendBtn);
    		
    		add(commentTextGroup);
    	}
    	else {
    		
    		add(commentText);
    	}
    	
    }//eof: constructor


	/* ================================================================================================
	 * User actions
	 * ================================================================================================
	 */

	private void dispatchCommentChange()
	{
	    
		try
		{
		    String txt = commentText.getValue();

		    // Sending unchanged text, or a null value, does nothing.
		    if (txt != null && !txt.equals(comment.getText())) {

                // The template is cloned so the displayed template object keeps key 0 for the next
                // new comment; the clone gets its real key from the view's listener.
                CommentTO comment = this.comment.getKey() == 0 ? this.comment.clone() : this.comment;

		        comment.setText(txt);
                comment.setChangedOn(null);

                // Existing comments are changed in place, so the view's map already holds the
                // edited object.
                valueChange.valueChange(comment);
            }
		}catch (Exception e) {
	        PaladinoErrorHandler.handleUncaughtException(e);
		}
		
	}//eof: dispatchCommentChange

}//eof: class
