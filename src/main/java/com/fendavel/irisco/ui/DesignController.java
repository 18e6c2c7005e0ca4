package com.fendavel.irisco.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fendavel.irisco.R;
import com.fendavel.irisco.ScannerActivity;
import com.fendavel.irisco.model.StoredImageFetcher;
import com.fendavel.irisco.ui.selectors.SelectorColorElement;
import com.fendavel.irisco.ui.selectors.SelectorGenerator;
import com.fendavel.irisco.ui.views.CircularImageButton;
import com.fendavel.irisco.ui.views.MainButton;
import com.fendavel.irisco.ui.views.SecondaryButton;
import com.fendavel.irisco.ui.views.SquareButton;
import com.fendavel.irisco.ui.views.SwitchButton;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.utils.ComplexColor;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import java.util.List;

@SuppressLint("NewApi")
public abstract class DesignController
{
	private static final String TAG = "DesignController";
	private static DesignController designController;
	protected Context context;
	
	// define image logo
	public abstract boolean setImageLogo (ImageView imageView);
	
	public static class Transparency
	{
		/**
		 * 255 is the maximum alpha, meaning fully opaque.
		 */
		public static final int TableSectionHeader = 255;
	}
	
	public static class Dimentions
	{
		/**
		 * This is in dp. It is converted with dpToPx and then halved when used as a corner radius.
		 */
		public static final int MAIN_BUTTON_CORNERS_DP = 40;
		public static final int LIST_VIEW_DIVIDER_HEIGHT_DP = 1;
	}
	
	public DesignController(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Set Tab background image.
	 * 
	 * @param tab - The tab view.
	 */
	public void setTabBackground(View tab)
	{
		Resources resources = context.getResources();
		Drawable tab_layer = resources.getDrawable(R.drawable.actionbar_tab_background);
		
		// Each design subclass tints or replaces the shared tab drawable before it is applied.
		tab_layer = setSelectedTabColor(tab_layer);
		setBackground(tab_layer, tab);
	}
	
	/**
	 * Set tab view background color.
	 * @param view
	 * @return
	 */
	public abstract boolean setTabViewBackgroundColor(View view);
	
	/**
	 * Set action bar background image.
	 * 
	 * @param actionBar - ActionBar associated with this activity.
	 */
	public abstract boolean setActionBarBackgroundDrawable(ActionBar actionBar);
	
	/**
	 * Set action bar icon.
	 * 
	 * @param actionBar - ActionBar associated with this activity.
	 */
	public abstract boolean setActionBarIcon(ActionBar actionBar);
	
	public abstract boolean setActionBarTitleTextColor(ActionBar actionBar, FragmentActivity context);

	/**
	 * Sets the color of the 'hamburger' icon in the Action Bar. 
	 * @param backgroundColor: The new color
	 * @return true, indicating the change was successful, or false, otherwise. 
	 */
	public abstract boolean setActionBarHamburgerIconColor(int backgroundColor);
	
	/**
	 * 
	 * @param menuItem A MenuItem (usually form an Action Bar)
	 * @param colorActiveRGSys A variable from RGSystem indicating a color. 
	 * @return true, indicating the change was successful, or false, otherwise. 
	 */
	public abstract boolean setActionBarMenuIconColor(MenuItem menuItem, int colorActiveRGSys);
	
	/**
	 * Set Navigation bar background image.
	 * 
	 * @param view - The Nvigation bar associated with this activity.
	 */
	public boolean setNavigationBarBackground(View view)
	{
		return setMenuBackground(view);
	}
	
	public abstract boolean setMenuBackground(View view);
	
	/**
	 * Set Navigation bar items background image.
	 * 
	 * @param view - The  Navigation bar items 
	 */
	public abstract  boolean  setNavigationBarItemBackground(View view);
	
	/**
	 * Set navigator icons color
	 * @param view
	 * @return
	 */
	public abstract boolean setNavigationBarImageColor(ImageView view);
	
	/**
	 * Set The Main Screen Background
	 * * @param view
	 * @return
	 */
	public abstract boolean setScreenBackground(View view);
	
	/**
	 * Set The Alert Background (big view) 
	 * @param view
	 * @return
	 */
	public abstract boolean setAlertViewBackground(View view);
	
	/**
	 * Set The Welcome Background. 
	 * @param view
	 * @return
	 */
	public abstract boolean setWellcomBackground(View view);
	
	/**
	 * Set The Security Square Background 
	 * @param view
	 * @return
	 */
	public abstract boolean setSecuritySquareBackgroundColor(View view);
	
	/**
	 * Set The main page button background 
	 * @param button
	 * @return
	 */
	public abstract boolean setMainPageButtonColors(Button button);
	public abstract boolean setMainPageButtonColors(Button button, int buttonHeight);

	/**
	 * Set the lock text color
	 * @param view
	 */
	public abstract boolean setLockTextColor(TextView view);

	/**
	 * Set the alarm red color to the given text view
	 * @param view
	 */
	public abstract boolean setAlarmRedColor(TextView view);

	/**
	 * Set the background color for the dialogs
	 * @param view
	 */
	public abstract boolean setDialogTitleBackground(View view);
	
	/**
	 * Sets the color of the 'add notification' text in the main page. 
	 * @param view
	 */
	public abstract boolean setAddNotificationTextColor(TextView view);

	/**
	 * Set Action bar tab selected color.
	 * @param tab_layer 
	 * @return
	 */
	public abstract Drawable setSelectedTabColor(Drawable tab_layer);  
	
	/**
	 * Set the general text color to the given text view
	 * @param view
	 */
	public boolean setGeneralTextColor(TextView view)
	{
		view.setTextColor(getGeneralTextColor());
		
		return true;
	}
	
	/**
	 * Set list view separator
	 * @param listView
	 * @return True. if separator was set.
	 */
	@SuppressLint("InlinedApi")
	public boolean setListDivider(ListView listView)
	{
		Drawable separator = getListSeparator();
		
		// Only a null separator is rejected. In that case the list keeps its current divider.
		if (separator == null)
		{
			return false;
		}
		
		listView.setDivider(separator);
		// Must come after setDivider. setDivider resets the height to the drawable's intrinsic
		// height, and a ColorDrawable has none, so without this line the divider would not be
		// visible.
		listView.setDividerHeight(dpToPx(Dimentions.LIST_VIEW_DIVIDER_HEIGHT_DP));
		
		return true;
	}
	
	public Drawable getListSeparator()
	{
	    Log.d(TAG, "getListSeparator()");

	    return new ColorDrawable(getListSeparatorColor());
	}
	
	
	/**
	 * Gets the global groups icon text color 
	 */
	public abstract int getGlobalGroupsColor();
	
	/**
	 * Sets the color of the global group button, and its text, in the main page.
	 * @param globalGroupsButton 
	 */
	public boolean setGlobalGroupsButtonColor(Button globalGroupsButton)
	{
		Drawable[] drawables = globalGroupsButton.getCompoundDrawables();
		int globalGroupsColor = getGlobalGroupsColor();
		
		// the right compound drawable is the icon to color
		drawables[2].setColorFilter(globalGroupsColor, PorterDuff.Mode.SRC_IN);
		globalGroupsButton.setTextColor(globalGroupsColor);
		
		return true;
	}
	
	/**
	 * Sets the background of the tool bar of the Global Groups View. 
	 */
	public abstract boolean setGlobalGroupsToolBarBackground(View globalGroupsInc);
	
	/**
	 * Sets the color of button. 
	 * Takes all the images, and changes their color, one by one.
	 * @param button
	 */
	public boolean setButtonImageColor(Button button)
	{
		Drawable[] drawables = button.getCompoundDrawables();
		
		// Sides without a drawable are null and are skipped.
		for (int i = 0; i < drawables.length; i++)
		{
			if (drawables[i] != null)
			{
				// The tinted result is stored back in this array slot.
				drawables[i] = setIconColor(drawables[i]);
			}
		}
		
		return true;
	}
	
	
    /**
     * Set Circular image button backgroun color.
     * @param card - Circular image button.
     */
    public abstract boolean setCircularImageButtonBackground (CircularImageButton card);
    
    /**
     * Set edit text background.
     * @param editText - edit text object.
     */
    public abstract boolean setEditTextBackground (EditText editText);
    
    /**
     * Set color for a frame view of the scanner screen. 
     * @param view
     */
    public abstract boolean setScannerFrameColor (View view);
    
    /**
     * Set The Square Button background 
     * @param button
     * @return
     */
    public abstract boolean setSquareButtonBackground (SquareButton button);
    
    /**
     * Sets the color of the inner frame of the scanner activity.
     * @param scannerFragment
     * @return
     */
    public abstract boolean setScannerInnerFrameColor (BarCodeScannerFragment scannerFragment);
    
    /**
     * Sets the color of the progress bar, in the neutral state, in the given image view 
     */
    public abstract boolean setProgressBarColor (ProgressBar progressBar);
    
    /**
     * Sets the color of the button.
     * Will set icons, text's color and  the square color. 
     * @param button
     */
	public abstract boolean setMainButtonBackground (MainButton button);
	
	/**
	 * Sets the color of the button's text.
	 * @param button
	 */
	public abstract boolean setMainButtonTextColor(MainButton button);
	
	/**
	 * Color the drawable, according to color set in the remote system.
	 * @param drawable 
	 */
	public abstract void setMainButtonDrawableColor (Drawable drawable);
	
	/**
	 * Sets the color of the secondary button's text.
	 * @param button
	 */
	public abstract boolean setSecondaryButtonTextColor(SecondaryButton button);
	
	/**
	 * Sets the color of the progress bar icon. 
	 * @param imageView
	 * @return true - if succeeded
	 */
	public abstract boolean setProgressBarIcon(ProgressBar progressBar);
	
	public abstract boolean setMainPageSystemStatusBackground(View tvStatus, RGSystem.SystemStatusCode code);
	
	/**
	 * Sets the given icon to the color of the Customization design
	 * @param d
	 */
	public abstract void setGlobalGroupsButtonIconColor(Drawable d);
	
	/**
	 * Sets the colors of the switch button
	 * @param sb
	 */
	public abstract boolean setSwitchButtonColors(SwitchButton sb);
	
	/**
	 * Sets the color of the color button template
	 * @param imagebutton - the color button template
	 */
	public abstract boolean setImageColor(ImageView imagebutton);
	
	/**
	 * Set Dropdown list background.
	 * @param sp
	 * @return
	 */
	public abstract boolean setSpinnerBackground(Spinner sp);
	
	/**
	 * Set Dropdown list style.
	 * @param sp
	 * @return
	 */
	public boolean setSpinnerStyle(Spinner sp)
	{
		return setSpinnerBackground(sp);
	}
	
	/**
	 * Sets the background for a Toggle Button, a.k.a. "Flash" button in the scanner
	 * @param tb
	 */
	public abstract boolean setFlashButtonBackground(ToggleButton tb);
	
	/**
	 * Sets color for views in the Scanner Activity.
	 * @param scannerActivity
	 * @return
	 */
	public boolean setScannerActivityColors(ScannerActivity scannerActivity)
	{
		// The scanner layout must contain all of these ids. The text views are cast directly and
		// coloured without a null check.
		View actionBarView = scannerActivity.findViewById(R.id.action_bar);
		View controlsLayout = scannerActivity.findViewById(R.id.layout_controls);
		
		setScannerFrameColor(actionBarView);
		setScannerFrameColor(controlsLayout);
		
		TextView titleText = (TextView) scannerActivity.findViewById(R.id.text_title);
		TextView text = (TextView) scannerActivity.findViewById(R.id.text1);
		int scannerTextColor = getScannerTextColor();
		
		titleText.setTextColor(scannerTextColor);
		text.setTextColor(scannerTextColor);
		
		// How the flash toggle is styled is left to the subclass.
		setFlashButtonBackground((ToggleButton) scannerActivity.findViewById(R.id.button_flash));
		
		return true;
	}
	
	/**
	 * Set the background color of a table section header.
	 * @param view
	 * @return
	 */
	public abstract boolean setTableSectionHeaderBackgroundColor(View view);
	
	/**
	 * Set the color of a table separator.
	 * @param view
	 * @return
	 */
	public abstract boolean setTableSeparatorColor(View view);
	
    /**
     * Get drawable object of selected color for current design.
     * @return Drawable of color.
     */
    public abstract Drawable setIconColor(Drawable icon);
    
    /** Returns default color for general text
     * @return
     */
	abstract public int getGeneralTextColor();
		
	/** Returns default color for edit text hints
	 * @return
	 */
	abstract public int getGrayedOutTextColor();
		
	/** Returns color for "List Separator"
	 * @return
	 */
	abstract public int getListSeparatorColor();

	/** Returns color for texts in the Scanner Activity
	 * @return
	 */
	abstract public int getScannerTextColor();
	
	/**
	 * Sets the hint text color of the edit text
	 * @param editText
	 * @return
	 */
	abstract public boolean setHintTextColor(EditText editText);
	
	/** Returns the design controller matching the current system's design.
	 * @return DesignController instance
	 */
	
	public static DesignController getInstance(Context fatherActivity)
	{
		// The design is chosen once and cached for the life of the process. The context from the
		// first call is kept even when later callers pass another one. Only clear() makes the next
		// call choose again.
		if (designController == null)
		{
			RGSystem rgSystem = RGSystem.getInstance();
			
			if (rgSystem != null)
			{
				if (rgSystem.isUnifiedDesign())
				{
					designController = new UnifiedDesignController(fatherActivity);
				}
				
				else if (rgSystem.isColoredDesign())
				{
					designController = new ColoredDesignController(fatherActivity);
				}
				
				else if (rgSystem.isFalckDesign())
				{
					designController = new FalckDesignController(fatherActivity);
				}

				else
				{
					designController = new DefaultDesignController(fatherActivity);
				}
			}
			
			else
			{
				// With no RGSystem yet, the default design is cached. It stays in use until
				// clear() is called, even after a system becomes available.
				designController = new DefaultDesignController(fatherActivity);
			}
		}
		
		return designController;
		
	}
	
	public static void clear()
	{
		// The next getInstance call will build a new controller from the system's current design
		// flags.
		designController = null;
		return;
	}
	
    /**
     * Sets background image to specific view. 
     * Detects current platform and set it accordingly.
     * @param image - Image.
     * @param view - Layer/Button  to set.
     */
    protected static boolean setBackground(Drawable image, View view) 
	{	
    	
		// A null view is ignored and false is returned. A null image is still applied and clears
		// the background.
		if (view == null)
		{
			return false;
		}
		
	    // View.setBackground exists only from API 16 (Jelly Bean). Older devices need the
	    // deprecated setBackgroundDrawable.
	    if (Build.VERSION.SDK_INT < 16) 
	    {
	    	view.setBackgroundDrawable(image);
	    }
	    
	    else 
	    {
	    	view.setBackground(image);
	    }
		
		return true;
	}
    
	/**
	 * Returns a colorDrawable with the value corresponding to the given color's key in the 
	 * RG Color maps
	 * @param colorKey - the key in the color maps
	 * @return the color drawable
	 */
	protected static Drawable getDrawableFromComplexColor (String colorKey)
	{
		RGColorMap colorMap = RGColorMap.getInstance();
		ComplexColor color = colorMap.getColor(colorKey);
		
		// A key missing from the colour maps gives null rather than a fallback drawable.
		if (color == null)
		{
			return null;
		}
		
		return color.getDrawableColor();
	}
    
    protected static boolean setBackgroundColor(int color, View view) 
    {	
		if (view == null)
		{
			return false;
		}
		
		view.setBackgroundColor(color);
		
		return true;
	}
    
    /**
     * Set action bar icon.
     * @param assetId - The asset id.
     * @param density - The asset density.
     * @param actionBar  - ActionBar associated with this activity.
     */
	protected boolean setActionBarIcon(String assetId, float density, ActionBar actionBar)
	{
		StoredImageFetcher imageFetcher  = new StoredImageFetcher(context);
		Drawable imageDrawable = imageFetcher.getImage(assetId, density);
		
		if (imageDrawable == null)
		{
			//asset image missing, trying the workaround image
			imageDrawable = huaweiWorkAroundSmallLogo(assetId, imageDrawable);
		}
		
		return setActionBarIcon(imageDrawable, actionBar);
	}
	
	
	private Drawable huaweiWorkAroundSmallLogo(String assetId, Drawable imageDrawable) 
	{
		String thisManufacturer = Build.MANUFACTURER;
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		//default value to return in case no other place fits
		Drawable d = imageDrawable;
		
		
		if ( (thisManufacturer != null) &&
				("HUAWEI".equalsIgnoreCase(thisManufacturer))
			 )
		{	
			if ( assetId.equalsIgnoreCase("risco_small_logo") )
			{
				// This is the complement of isFaultyDevice: API 19 and below take the other path.
				if ( (sdk > 19) ) //newer than KitKat
				{
					//take the workaround image
					d =  ResourcesCompat.getDrawable(context.getResources(), R.drawable.risco_small_logo_haewei, context.getTheme());
				}	
			}
		}
		
		return d;
	}
	
	/**
	 * Sets the given drawable as the action bar icon, unless it is null.
	 * @param imageDrawable
	 * @param actionBar
	 * @return
	 */
	protected static boolean setActionBarIcon (Drawable imageDrawable, ActionBar actionBar )
	{
		// A null icon leaves the action bar's current icon in place.
		if (imageDrawable == null)
		{
			return false;
		}
		
		actionBar.setIcon(imageDrawable);
		
		return true;
	}
	
	/**
	 * Sets background color for the ActionBar.
	 * @param colorId - Resource id. 
	 * @param actionBar - ActionBar associated with this activity.
	 * @return
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	protected boolean setActionBarBackgroundColorDrawable (int colorId, ActionBar actionBar)
	{
		// colorId is a colour resource id resolved here, not a colour value.
		int backgroundColor = context.getResources().getColor(colorId);
		ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
		actionBar.setBackgroundDrawable(colorDrawable);
		
		return true;
	}
	
	/**
	 * Set action bar title color according to selected design.
	 * @param color - Color.
	 * @param actionBar - ActionBar associated with this activity.
	 * @param context - Activity to which associated this action bar.
	 * @return True if color was successfully change, otherwise false.
	 */
	protected static boolean setActionBarTitleTextColor(int color, ActionBar actionBar, FragmentActivity context)
	{
	
		boolean colorChanged = false;
		
		// The title view's id is looked up by name in the platform's resources. A result of 0
		// means the name does not exist, and false is returned without any change.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		
		if (titleId > 0)
		{
			@SuppressWarnings("deprecation")
			TextView title = (TextView)context.findViewById(titleId);
			
			if (title != null)
			{
				
				title.setTextColor(color);
				// The title's background is set to transparent so that only the text colour
				// changes against the bar.
				title.setBackgroundColor(Color.TRANSPARENT);
				colorChanged = true;
				
			}
		}
		
		 return colorChanged;

	}
	
	protected boolean setActionBarHamburgerIconColor (int color, int identifier )
	{
		// The arguments are passed in swapped order: identifier is the drawable resource, and
		// color is the colour value for the filter. The result only reports whether the resource
		// loaded.
		Drawable drawable = changeDrawableColor (identifier, color);
                
		if (drawable  == null)
		{
			return false;
		}
                
		return true;
	}

	/**
	 * Sets the menu item's icon to the drawable in the given colour. Returns false and leaves the
	 * icon as it is when the item is null or when changeDrawableColor yields null.
	 */
	protected boolean setActionBarMenuIconColor (int color, MenuItem item, int drawableResId)
	{
		if (item == null)
		{
			return false;
		}

		Drawable icon = changeDrawableColor(drawableResId, color);
		if (icon == null)
		{
			return false;
		}

		item.setIcon(icon);
		return true;
	}

	protected Drawable changeDrawableColor (int resId, int color)
	{
		Drawable drawable = context.getResources().getDrawable(resId);
		
		if (drawable == null)
		{
			return null;
		}
		
		// SRC_IN keeps the drawable's alpha shape and replaces every visible pixel with the given
		// colour.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		
		return drawable;
	}
	
	protected Drawable changeDrawableColor (Drawable drawable, int color)
	{
		if (drawable == null)
		{
			return null;
		}
		
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		
		return drawable;
	}
	
	/**
	 * Sets the drawable named in drawableId to the given imageView
	 * @param drawableId - if it exists, it will be set to the imageview
	 * @param imageView - if the imageview exists, it will have the given image
	 * @return
	 */
	protected boolean setImageToView (String drawableId, ImageView imageView)
	{ 
		StoredImageFetcher imageFetcher  = new StoredImageFetcher(context);
		Drawable drawable = imageFetcher.getImage(drawableId);
		
		// The drawable is fetched before the view is checked, so a null view still costs a lookup.
		// Either null returns false.
		if (drawable == null)
		{
			return false;
		}
		
		if (imageView == null)
		{
			return false;
		}
		
		imageView.setImageDrawable(drawable);
		
		return true;
	}
	
	/**
	 * Sets the given drawable to the given imageView
	 * @param drawable - if it exists, it will be set to the imageview
	 * @param imageView - if the imageview exists, it will have the given image
	 * @return
	 */
	protected static boolean setDrawableToView (Drawable drawable, ImageView imageView)
	{ 
		if (drawable == null)
		{
			return false;
		}
		
		if (imageView == null)
		{
			return false;
		}
		
		imageView.setImageDrawable(drawable);
		
		return true;
	}
	
	/**
     * Generate selector for button depends on focus and pressed tab. Fill generated selector to background of given view.
     * @param view - View, which one need to change background color.
     * @param selectors - Full button selector data.
     * @return
     */
    protected static boolean setSelectorBackground (View view, List<SelectorColorElement> selectors) 
    {
    	StateListDrawable selectorShapeDrawable = SelectorGenerator.createSelector(selectors);
    
    	if (Build.VERSION.SDK_INT >= 16) 
    	{
    		view.setBackground(selectorShapeDrawable);
    	}
    	
    	else 
    	{
    		view.setBackgroundDrawable(selectorShapeDrawable);
    	}
    	
    	return true;
    }
	
    /**
     * Generate selector for button depends on focus and pressed tab. Fill generated selector to background of given view.
     * @param view - View, which one need to change background color.
     * @param selectors - Full button selector data.
     * @return
     */
    protected static boolean setSelectorBackground (View view, List<SelectorColorElement> selectors, int cornersPixels) 
    {
    	StateListDrawable selectorShapeDrawable = SelectorGenerator.createSelector(selectors, cornersPixels);
    
    	if (Build.VERSION.SDK_INT >= 16) 
    	{
    		view.setBackground(selectorShapeDrawable);
    	}
    	
    	else 
    	{
    		view.setBackgroundDrawable(selectorShapeDrawable);
    	}
    	
    	return true;
    }
    
    /**
     * Set switch button colors.
     * @param switchButton - Switch button object.
     * @param colorToChange - Thumb drawable.
     * @param thumbColor - Background color of the switch button.
     * @return
     */
    protected static boolean setSwitchBackground (SwitchButton switchButton, Drawable colorToChange, int thumbColor) 
	{
    	// thumbColor is applied as the view's background colour. colorToChange becomes the thumb.
    	setBackgroundColor(thumbColor, switchButton);
    	   	
    	// setThumbDrawable exists only from API 16. On older devices only the background colour is
    	// applied, and true is still returned.
    	if (Build.VERSION.SDK_INT >= 16) 
    	{
    		switchButton.setThumbDrawable(colorToChange);
    	}
    	
		return true;
	}
    
	/*****
	 * Convert DP to pixels.
	 * @param dp - DP.
	 * @return Pixels.
	 */
    public int dpToPx(int dp)
	{	    
		Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Scales by the screen's horizontal physical dpi over 160, not by the density bucket.
	    // Example: xdpi 320 gives 2 px per dp, so 3 dp becomes 6 px. The result is rounded to the
	    // nearest pixel.
	    float px = dp * (metrics.xdpi/160f);
	    
	    return Math.round(px);
	}
    
   /**
	* Create drawable as background for main page button
    * @param colorFrom - first color for gradient.
    * @param colorTo - last color for gradient.
    * @param colorStroke - stroke color
    * @param cornesRadiusDp - radius of corners
    */
    public GradientDrawable createDrawableForManePageButton(Button button, int colorFrom, 
			int colorTo, int colorStroke, int cornesRadiusDp)
    {
    	GradientDrawable buttonBackground = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {colorFrom, colorTo});
    	
        final int strokeWidthDp = 3;
        // The stroke width is fixed at 3 dp whatever corner radius is passed.
        buttonBackground.setStroke(dpToPx(strokeWidthDp), colorStroke);
        buttonBackground.setGradientCenter(0, 2.7f);
        // Integer division halves the converted radius. Example: 40 dp at xdpi 320 is 80 px, which
        // gives a 40 px corner radius.
        buttonBackground.setCornerRadius(dpToPx(cornesRadiusDp)/2);
        
        return buttonBackground;
    }
    
   /**
	* Create drawable as background for the main page system status
    * @param colorStroke - stroke color
    * @param bkColor - background color
    */
    public Drawable createMainPageSystemStatusBackground(int colorStroke, int bkColor)
    {
    	GradientDrawable backGround = new GradientDrawable(
    			GradientDrawable.Orientation.BOTTOM_TOP, 
    			new int[]{bkColor, bkColor});
        
    	final int strokeWidthDp = 6;
        backGround.setStroke(dpToPx(strokeWidthDp), colorStroke);
        backGround.setShape(GradientDrawable.RECTANGLE);
        
        final int LAYERS_NUMBER = 1;
        final int MAIN_IMAGE_LAYER = 0;
        
        Drawable[] backGroundArray = new Drawable[LAYERS_NUMBER];
        backGroundArray[MAIN_IMAGE_LAYER] = backGround;
        
        LayerDrawable posGradientDrawable = new LayerDrawable(backGroundArray);
        final int paddingDP = -7;
        // Negative insets push the left, top and right edges 7 dp outside the view's bounds. That
        // is one dp more than the 6 dp stroke, so on those sides the stroke lies beyond the
        // bounds. The bottom inset is 0, so only the bottom edge stays at the bounds. Example with
        // xdpi 320: the stroke is 12 px and the inset is -14 px.
        posGradientDrawable.setLayerInset(0, dpToPx(paddingDP), dpToPx(paddingDP), dpToPx(paddingDP), 0);
        return posGradientDrawable;
    	
    }
    
    
    /**
     * Same as ResourceCompats with workaround
     * @param context
     * @param id
     * @return
     */
    public static Drawable ResourcesCompatSupport (Context context, int id)
    {	
    	
    	// On Huawei devices at API 19 or below, the drawable is loaded without a theme. Every
    	// other device goes through ResourcesCompat with the context's theme.
    	if ( isFaultyDevice() )
		{	
    		Drawable d = context.getResources().getDrawable(id);
    		
			return d;
			
		}
		
		else 
		{
			return ResourcesCompat.getDrawable(context.getResources(), id, context.getTheme());
		}
    }
    
    private static boolean isFaultyDevice()
	{
		String thisManufacturer = Build.MANUFACTURER;
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		if ( (thisManufacturer != null) &&
				("HUAWEI".equalsIgnoreCase(thisManufacturer))
			 )
		{	
			 if (sdk <= 19) //KitKat and older
			 {
				//device is affected
				return true; 
			 }
			
		}
	
		return false;
	}
    
    /**
     * returns a drawalbe with a layout version of the given icon on top of a colored dot
     * @param ctx - context used to load the resource
     * @param drawableId - the id of the drawable to make a background from, for example the flash icon
     * @param dotColor - color of the future dot
     */
    public LayerDrawable createFlashLayerDrawable(Context ctx, int drawableId, int dotColor)
    {
    	//a lot of constants
    	final int BITMAP_LAYER = 1;
    	final int DOT_LAYER = BITMAP_LAYER - 1;
    	final int DOT_PADDING_DP = 10;
    	final int LAYERS_NUMBER = 2; //layer 0 - dot layer, layer 1 - bitmap layer
    	
    	Bitmap bitMap = BitmapFactory.decodeResource(ctx.getResources(), drawableId);
    	Drawable iconDrawable = new BitmapDrawable(ctx.getResources(), bitMap);
    	
    	ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
    	dotDrawable.getPaint().setColor(dotColor);
    	dotDrawable.setPadding(dpToPx(DOT_PADDING_DP), dpToPx(DOT_PADDING_DP),dpToPx(DOT_PADDING_DP),dpToPx(DOT_PADDING_DP));
    	
    	 Drawable[] layerArray = new Drawable[LAYERS_NUMBER];
         layerArray[BITMAP_LAYER] = iconDrawable;
         layerArray[DOT_LAYER] = dotDrawable;
         
         
         // Layer 0 is drawn first, so the dot is underneath the icon. By default LayerDrawable
         // nests each layer inside the previous layer's padding, so the dot's 10 dp padding insets
         // the icon within the dot.
         LayerDrawable d = new LayerDrawable(layerArray);
         
    	
    	return d;
    	
    }
    
    /**
     * returns a color from the RG Color maps, by the given colorKey 
     * represented by a String
     * @param colorKey - the key in the maps
     * @param dafaultColor - the default color to return if colorKey is not found in the maps
     * @return the color from the maps, or the defaultColor given if not found in the maps
     */
    public static int getColor (String colorKey, int defaultColor)
    {
    	RGColorMap colorMap = RGColorMap.getInstance();
		ComplexColor color = colorMap.getColor(colorKey);
		
		// A key missing from the maps falls back to the caller's default.
		if (color == null)
		{
			return defaultColor;
		}
		
		// color was found in the maps
		return color.getHexColor();
		
    }
    
    public static void setColor (View v, String colorKey)
    {
    	
    	if (v == null)
    	{
    		return;
    	}
    	
    	RGColorMap colorMap = RGColorMap.getInstance();
    	
    	ComplexColor c = colorMap.getColor(colorKey);
    	
    	// A missing key leaves the view's current background as it is.
    	if (c != null)
    	{
    		v.setBackgroundColor(c.getHexColor());
    	}

    }
    
    /**
     * uses setColorFilter(int color, Mode mode) to set the drawable's color according to
     * map or according to default value if not present in map
     * @param d - the drawable to color
     * @param colorKey - the key to search the color in the map (represented by a String)
     * @param defaultColor - if the colorKey is not found in the map, use this color instead. If -1 leaves the color as-is
     */
    public static void setColor (Drawable d, String colorKey, int defaultColor)
    {
    	
    	if (d == null)
    	{
    		return;
    	}
    	
    	RGColorMap colorMap = RGColorMap.getInstance();
    	
    	ComplexColor c = colorMap.getColor(colorKey);
    	
    	// A map entry is used only for a non-null key that is found. In every other case the
    	// default applies.
    	if ( (colorKey != null) && (c != null) )
    	{
    		d.setColorFilter(c.getHexColor(), PorterDuff.Mode.SRC_IN);
    	}
    	
    	 //color filter not found in map...sticking to default color
    	else if (defaultColor != -1) 
    	{
    		d.setColorFilter(defaultColor, PorterDuff.Mode.SRC_IN);		
    	}
    	

    }
    
    public static void setColor (Drawable d, int color)
    {
    	if (d == null)
    	{
    		return;
    	}
    	
    	d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    
   /** 
    * create a state list background by geting the original background drawable, coloring it
    * for the pressed, disabled and normal states, and set it as background
    * @param v  - the view to set the backgrounds
    * @param pressed - colorTag in maps of the pressed drawable
    * @param disabled - colorTag in maps of the disabled drawable
    * @param normal - colorTag in maps of the normal drawable
    */
   public static void setStateListDrawable (View v, String pressed, String disabled, String normal)
   {
		RGColorMap colorMap = RGColorMap.getInstance();
		ComplexColor pressedColor = colorMap.getColor(pressed);
		ComplexColor disabledColor = colorMap.getColor(disabled);
		ComplexColor normalColor = colorMap.getColor(normal);
	
		// A background without a constant state cannot be copied, so the view's background is left
		// untouched.
		if ( (v.getBackground()).getConstantState() == null )
		{
			return;
		}
		
		// get the background, 
		// clone it for each state
		// set a filter on it
		Drawable[] pressedIcon = new Drawable[1];
		// Each state gets its own drawable instance, built from the current background's constant
		// state, so each can carry its own colour filter. State keys missing from the colour maps
		// leave that copy's colour unchanged.
		pressedIcon[0] = (v.getBackground()).getConstantState().newDrawable().mutate();
		Drawable[] disabledIcon = new Drawable[1];  
		disabledIcon[0] = (v.getBackground()).getConstantState().newDrawable().mutate();
		Drawable[] normalIcon = new Drawable[1];  
		normalIcon[0] = (v.getBackground()).getConstantState().newDrawable().mutate();
		
		if (pressedColor!=null)
		{
			pressedIcon[0].setColorFilter(pressedColor.getHexColor(), PorterDuff.Mode.SRC_IN);
		}
		if (disabledColor!=null)
		{
			disabledIcon[0].setColorFilter(disabledColor.getHexColor(), PorterDuff.Mode.SRC_IN);
		}
		
		if (normalColor!=null)
		{
			normalIcon[0].setColorFilter(normalColor.getHexColor(), PorterDuff.Mode.SRC_IN);
		}
		
		 // create the new drawable state list
		StateListDrawable list = new StateListDrawable();
		list.addState(new int[] {android.R.attr.state_pressed}, pressedIcon[0]);
		// Order matters: a StateListDrawable uses the first state set that matches. Pressed is
		// checked before disabled, and the empty set matches every state, so it must stay last or
		// it would hide the other two. The minus sign makes this entry match only when the view is
		// not enabled.
		list.addState(new int[] {- android.R.attr.state_enabled}, disabledIcon[0]);
		list.addState(new int[] {}, normalIcon[0]);
        
		// set it as the background
		v.setBackground(list);
   }


}
