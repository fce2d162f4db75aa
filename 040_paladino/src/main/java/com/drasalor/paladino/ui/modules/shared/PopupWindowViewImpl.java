/*
 * Shows a message dialog: an optional icon chosen from a message style, followed by one label per
 * string passed to addData, inside a horizontal layout. The caller adds buttons with addControl,
 * and each button click is forwarded to the observer. CSS class names on the layout tell whether
 * an icon is present. Sizes default to a maximum width of 680 px unless a wider fixed width is
 * given.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.dialogs.BaseDialog;
import com.drasalor.paladino.ui.ifconnector.components.VDialogFactory;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public class PopupWindowViewImpl extends BaseDialog implements IPopupWindowView<String>
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Class names set on the content layout; LBL_WITH_ICON or LBL_NO_ICON marks whether an icon
	 * precedes the text.
	 */
	public static final String MAIN_LAYOUT = "mainLayout";
	public static final String ICON = "icon";
	public static final String LBL_WITH_ICON = "withIcon";
	public static final String LBL_NO_ICON = "noIcon";
	
	/**
	 * Maximum width in pixels, and the icon's side length in pixels.
	 */
	public static final int MAX_WIDTH = 680;
	public static final int ICON_SIZE = 70;
    
	private final HorizontalLayout components;
	/**
	 * Must be set before any button click, because buttonClicked calls it without a null check;
	 * PopupCreator sets it right after construction.
	 */
	private transient IPopupWindowObserver observer;

    public PopupWindowViewImpl(String title)
    {
    	super(title);  
    
    	setMaxWidth(MAX_WIDTH, Unit.PIXELS);
    	
    	components = new HorizontalLayout();
    	components.setClassName(MAIN_LAYOUT);
    	components.addClassName(LBL_NO_ICON);
    	components.setSpacing(true);
        setContentView(components);
    }   
    
    public PopupWindowViewImpl(String title, ISimpleMessageData.MessageStyle messageStyle)
    {
    	super(title);   
    	
    	setMaxWidth(MAX_WIDTH, Unit.PIXELS);
    	
    	components = new HorizontalLayout();
    	components.setClassName(MAIN_LAYOUT);
    	components.setSpacing(true);
    	
    	// A style with no icon gives null, and then the layout is marked noIcon just as in the
    	// title-only constructor.
    	ModuleViewIcon iconId = VDialogFactory.iconForMessageStyle(messageStyle);
    	boolean isWithIcon = iconId != null;
    	if(isWithIcon)
    	{
    		String iconSrc = PaladinoIconResolver.getIcon(iconId); 
    		Image image = new Image(iconSrc, "");
    		// The icon source is used as the image id as well.
    		image.setId(iconSrc);
    		image.setClassName(PopupWindowViewImpl.ICON);
    		image.setWidth(ICON_SIZE, Unit.PIXELS);
    		image.setHeight(ICON_SIZE, Unit.PIXELS);
    		components.add(image);
    	}
    	components.addClassName(isWithIcon ? LBL_WITH_ICON : LBL_NO_ICON); 
        setContentView(components);    	
    }
        
    public PopupWindowViewImpl(String title, int width, int height)
    {
    	this(title);

    	// -1 means keep the default size. Example: width 800 gives width and max width 800, while
    	// width 500 keeps the max at 680.
    	if(width != -1)
    	{
    		setWidth(width, Unit.PIXELS);
    		setMaxWidth(MAX_WIDTH < width ? width : MAX_WIDTH, Unit.PIXELS);
    	}
    	
    	if(height != -1)
    	{
    		setHeight(height, Unit.PIXELS);
    	}
		
    	// Sized variants are resizable and the layout fills the dialog so content follows the
    	// size.
    	setResizable(true);
        components.setSizeFull();
    }    
    
    @Override
    public void setObserver(IPopupWindowObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public void addData(Object data)
    {
    	// Only strings are shown; any other data is ignored. Each call adds another label after
    	// the icon and any earlier labels.
    	if(data instanceof String strData)
    	{
    		NativeLabel label = new NativeLabel(strData);
    		setContentTextOnly(true);
        	components.add(label);
    	}
    }

    @Override
    public void addControl(IPEDialog.ButtonId buttonId, String title)
    { 
        addButton(buttonId, title);        
    }    
    
    public void setEnabled(IPEDialog.ButtonId id, boolean enabled)
    {
    	setButtonEnabled(id, enabled);
    }
    
    @Override
	public void buttonClicked(IPEDialog.ButtonId buttonId)
	{
		observer.clickPopupButton(buttonId, this);
	}
    
	@Override
	public void addControl(IPEDialog.ButtonId id)
	{
		addButton(id);
	}
	
	// Intentionally empty
	public void setFocusAtDefaultButton(IPEDialog.ButtonId id) {}
   
	@Override
	public void setDialogId(String id) 
	{
		setId(id);		
	}

	public String getDialogId() 
	{
		// Returns an empty string when no id has been set.
		return getId().orElse("");
	}
	
	@Override
	public void show(boolean show) 
	{
	    if (show)
	    {
	        open();
	    }
	    else
	    {
	        close();
	    }
	}
	
	@Override
	public void setSizeUndefined()
	{
		super.setSizeUndefined();
	}
	
}
