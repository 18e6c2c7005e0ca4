/*
 * Shows a full-screen, transparent help overlay that mimics the security screen of a
 * SecurityScreenFragment and closes on the first touch. The constructor loads the layout and keeps
 * the fragment. onCreate then scrolls that fragment to the top and copies its toolbar height and
 * the theme's action bar height into spacer views. It builds a column of SecurityElementLayout
 * placeholders in which only one is visible, and places an explanation block with a
 * status-specific arrow directly below that element. The element count and the status shown are
 * read from the fragment at onCreate time.
 */
package com.fendavel.irisco.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavel.irisco.R;
import com.fendavel.irisco.fregments.SecurityScreenFragment;
import com.fendavel.irisco.views.SecurityElementLayout;
import com.fendavel.irisco.views.SecurityElementLayout.SecurityElementStatus;

public class HelpDialog extends Dialog {

    /**
     * Used to load font assets and cast to the Activity passed to each SecurityElementLayout; only
     * the two-argument constructor sets it.
     */
    private Context context;
    /**
     * Receives the placeholder elements and then the bottom explanation; the getChildAt positions
     * used below refer to its children.
     */
    private RelativeLayout relativeLayoutToAddSecurityElement;
    /**
     * Kept so showBottomArrow can find the arrow images after addBottomExplanationAndArrow has
     * inflated the block.
     */
    private LinearLayout linearLayoutBottomExplanation;
    private View viewAboveActionBar;
    private SecurityScreenFragment fragmentSecurityElement;

    @SuppressWarnings("unused")
    public HelpDialog(Context context, int theme) {
        super(context, theme);
    }

    public HelpDialog(Context context, SecurityScreenFragment fragmentSecurityElement) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set here, before onCreate, so the findViewById calls in onCreate and its
        // helpers resolve against it.
        setContentView(R.layout.help_dialog_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A null fragment is replaced by a new SecurityScreenFragment, so later calls on it always
        // have an object to act on.
        if (fragmentSecurityElement != null) {
            this.fragmentSecurityElement = fragmentSecurityElement;
        } else {
            this.fragmentSecurityElement = new SecurityScreenFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Steps run in order: scroll the fragment, size the spacers, then build the elements; the
        // bottom explanation needs the elements to exist because it is anchored to one of them.
        if (fragmentSecurityElement != null) {
            fragmentSecurityElement.scrollToTop();
        }
        setGroupsToolBarHeight();
        // Matching the parent in both directions makes the overlay cover the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buildViewAboveActionBar();
        buildSecurityElementByNumOfElements();
    }

    /**
     * Gives the help layout's toolbar the fragment's global groups toolbar height by changing its
     * existing layout params.
     */
    private void setGroupsToolBarHeight() {
        View viewGroupsToolBar = findViewById(R.id.globalGroupsToolBarForHelpScreen);
        ViewGroup.LayoutParams paramsToolBar = viewGroupsToolBar.getLayoutParams();
        paramsToolBar.height = fragmentSecurityElement.getGlobalGroupsToolBarHeight();
    }

    private void buildSecurityElementByNumOfElements() {
        TextView textViewUpperExplanation = (TextView) findViewById(R.id.textViewUpperExplanation);
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/bradley_hand_itc.ttf");
        textViewUpperExplanation.setTypeface(fontType);
        relativeLayoutToAddSecurityElement = (RelativeLayout) findViewById(R.id.relativeLayoutToAddSecurityElement);
        int numOfSecurityElemnts = fragmentSecurityElement.getNumOfSecurityElemnts();
        // One element: three placeholders are built and the middle one (position 1) is shown,
        // using element 0's status.
        if (numOfSecurityElemnts == 1) {
            buildSecurityElementsAndBottomExplanation(3, 1, fragmentSecurityElement.getSecurityElementStatus(0));
        } else if (numOfSecurityElemnts == 2) {
            buildSecurityElementsAndBottomExplanation(2, 0, fragmentSecurityElement.getSecurityElementStatus(0));
        } else {
            buildSecurityElementsAndBottomExplanation(numOfSecurityElemnts, 1, fragmentSecurityElement.getSecurityElementStatus(1));
        }
    }

    private void buildViewAboveActionBar() {
        // Reads the theme's actionBarSize; getDimension falls back to 0 if the attribute is
        // absent, and the TypedArray is recycled right after reading.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        viewAboveActionBar = findViewById(R.id.viewAboveActionBar);
        LinearLayout.LayoutParams paramsViewAboveActionBar = (LinearLayout.LayoutParams) viewAboveActionBar
                .getLayoutParams();
        paramsViewAboveActionBar.height = actionBarHeight;
        viewAboveActionBar.setLayoutParams(paramsViewAboveActionBar);
    }

    private void buildSecurityElementsAndBottomExplanation(int numOfElementsToAdd, int statusEnabledPosition, SecurityElementStatus status) {
        // Elements must be added first, because the explanation is placed below one of them by
        // child position, and the arrow lives inside the explanation.
        addSecurityElements(numOfElementsToAdd, statusEnabledPosition, status);
        addBottomExplanationAndArrow(statusEnabledPosition);
        showBottomArrow(status);

    }

    private void addBottomExplanationAndArrow(int bottomExplanationPostion) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent, so its RelativeLayout params are built here after it is
        // added.
        linearLayoutBottomExplanation = (LinearLayout) layoutInflater.inflate(R.layout.help_dialog_bottom_explanation, null);
        TextView textViewBottomExplanation = (TextView) linearLayoutBottomExplanation.findViewById(R.id.textViewBottomExplanation);
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/bradley_hand_itc.ttf");
        textViewBottomExplanation.setTypeface(fontType);

        // Added after all elements, so it does not shift their child positions.
        relativeLayoutToAddSecurityElement.addView(linearLayoutBottomExplanation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the block below the one visible element, using the id that addSecurityElements
        // gave it.
        View viewLayoutAbove = relativeLayoutToAddSecurityElement.getChildAt(bottomExplanationPostion);
        int idOfViewAbove = viewLayoutAbove.getId();
        params.addRule(RelativeLayout.BELOW, idOfViewAbove);
        linearLayoutBottomExplanation.setLayoutParams(params);

    }

    /**
     * Builds numOfElementsToAdd stacked placeholders with empty text, the given status and
     * movement disabled; the first is pinned to the parent top and each later one sits BELOW the
     * previous id.
     */
    private void addSecurityElements(int numOfElementsToAdd, int statusEnabledPosition, SecurityElementStatus status) {
        int idOfViewAbove = -1;
        int idOfViewBelow = -1;
        String temp = "";
        // Each element gets its id and is added before the next findAvailableId call, so
        // consecutive calls return distinct ids.
        idOfViewAbove = findAvailableId();
        SecurityElementLayout securityElementLayout = new SecurityElementLayout((Activity) context, temp, status, RelativeLayout.LayoutParams.WRAP_CONTENT, false, RelativeLayout.LayoutParams.WRAP_CONTENT);
        securityElementLayout.setId(idOfViewAbove);
        securityElementLayout.disableAllMovement();
        // All placeholders start INVISIBLE, which keeps their space, so the single element made
        // visible sits at the height its position gives.
        securityElementLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams paramsTopView = null;
        relativeLayoutToAddSecurityElement.addView(securityElementLayout);
        paramsTopView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTopView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        securityElementLayout.setLayoutParams(paramsTopView);
        Log.d("numOfElementsToAdd", String.valueOf(numOfElementsToAdd));
        for (int i = 1; i < numOfElementsToAdd; i++) {
            String temp1 = "";
            SecurityElementLayout securityElementLayout1 = new SecurityElementLayout((Activity) context, temp1, status, RelativeLayout.LayoutParams.WRAP_CONTENT, false, RelativeLayout.LayoutParams.WRAP_CONTENT);
            securityElementLayout1.setVisibility(View.INVISIBLE);
            idOfViewBelow = findAvailableId();
            securityElementLayout1.setId(idOfViewBelow);
            securityElementLayout1.disableAllMovement();
            relativeLayoutToAddSecurityElement.addView(securityElementLayout1);
            RelativeLayout.LayoutParams paramsThis = null;

            paramsThis = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsThis.addRule(RelativeLayout.BELOW, idOfViewAbove);

            securityElementLayout1.setLayoutParams(paramsThis);

            // Carries the id forward so the next element goes under this one; with three elements
            // of ids a, b and c, b is below a and c is below b.
            idOfViewAbove = idOfViewBelow;
        }
        // statusEnabledPosition is a child index in the container; that child alone is shown.
        View viewLayoutStatusEnabled = relativeLayoutToAddSecurityElement.getChildAt(statusEnabledPosition);
        viewLayoutStatusEnabled.setVisibility(View.VISIBLE);
    }

    // first id, counting up from 1, that no view in this dialog uses
    private int findAvailableId() {
        int id = 0;
        View view = null;
        do {
            // With ids 1 and 2 already in use, the loop tries 1, 2 and 3 and returns 3.
            id++;
            view = findViewById(id);
        } while (view != null);
        return id;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch closes the overlay; since super is not called, the event never reaches the
        // dialog's views.
        dismiss();
        return false;
    }

    /**
     * Only the arrow matching the status is made visible; any other status leaves the arrows as
     * the layout defines them.
     */
    private void showBottomArrow(SecurityElementStatus status) {
        switch (status) {
            case ARMED:
                linearLayoutBottomExplanation.findViewById(R.id.imageArrowArmed).setVisibility(View.VISIBLE);
                break;
            case DISARMED:
                linearLayoutBottomExplanation.findViewById(R.id.imageArrowDisarmed).setVisibility(View.VISIBLE);
                break;
            case PARTIAL:
                linearLayoutBottomExplanation.findViewById(R.id.imageArrowPartial).setVisibility(View.VISIBLE);
                break;
        }
    }
}
