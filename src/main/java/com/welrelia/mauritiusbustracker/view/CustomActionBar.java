/*
 * Wraps a Toolbar subclass around title, subtitle, header and two icon views that already exist in
 * a layout, and exposes setters that change their text, typeface, visibility and click handling.
 * One constructor looks the views up in the activity's content, the other inside a given root
 * view. Either way the header text view is found inside the header layout, so that layout must be
 * present. The views are looked up once and held in fields, and every later method works on those
 * fields.
 */
package com.welrelia.mauritiusbustracker.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.fonts.OpenSansRegular;
import com.welrelia.mauritiusbustracker.fonts.VagBoldWithSpacing;

public class CustomActionBar extends Toolbar {

    Context context;
    Resources resources;
    LayoutInflater inflater;
    VagBoldWithSpacing txtTitle;
    OpenSansRegular txtSubTitle;
    ImageView leftIcon, rightIcon;
    LinearLayout actionBarHeaderLayout;
    VagBoldWithSpacing actionBarHeader;
    View toolbarLayout;
    ImageView routeMenuIcon;
    public static void setRouteDetailsMenu(){
    }

    /**
     * Callback run when a toolbar icon is tapped; setLeftButton and setRightButton call setAction
     * from the icon's click listener, on the main thread.
     */
    public abstract static class ToolbarButtonAction{
        public abstract void setAction();
    }


    /**
     * Finds every view by id in the activity's current view hierarchy, so setContentView must have
     * run first. A missing header layout throws NullPointerException at the last lookup, and a
     * view of another class throws ClassCastException.
     */
    public CustomActionBar(Activity activityContext)
    {
        super(activityContext);
        context = activityContext;
        resources = activityContext.getResources();
        inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        txtTitle = (VagBoldWithSpacing) activityContext.findViewById(R.id.action_bar_title);
        txtSubTitle = (OpenSansRegular) activityContext.findViewById(R.id.action_bar_subtitle);
        leftIcon = (ImageView) activityContext.findViewById(R.id.left_button);
        rightIcon =  (ImageView) activityContext.findViewById(R.id.right_icon);
        actionBarHeaderLayout = (LinearLayout) activityContext.findViewById(R.id.action_bar_header_layout);
        actionBarHeader = (VagBoldWithSpacing) actionBarHeaderLayout.findViewById(R.id.txt_action_bar_header);

    }

    /**
     * Does the same lookups, but scoped to rootView, which is kept in toolbarLayout; this lets the
     * bar bind to a toolbar layout inside any inflated view.
     */
    public CustomActionBar(View rootView, Context activityContext)
    {
        super(activityContext);
        context = activityContext;
        resources = activityContext.getResources();
        inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        toolbarLayout =  rootView;
        txtTitle = (VagBoldWithSpacing) toolbarLayout.findViewById(R.id.action_bar_title);
        txtSubTitle = (OpenSansRegular) toolbarLayout.findViewById(R.id.action_bar_subtitle);
        leftIcon = (ImageView) toolbarLayout.findViewById(R.id.left_button);
        rightIcon =  (ImageView) toolbarLayout.findViewById(R.id.right_icon);
        actionBarHeaderLayout = (LinearLayout) toolbarLayout.findViewById(R.id.action_bar_header_layout);
        actionBarHeader = (VagBoldWithSpacing) actionBarHeaderLayout.findViewById(R.id.txt_action_bar_header);

    }



    @Override
    public String getTitle() {
        return txtTitle.getText().toString();
    }

    /**
     * Hides the subtitle on every call, so a caller who wants a subtitle must call showSubTitle
     * after setTitle.
     */
    public void setTitle(String title) {
        txtSubTitle.setVisibility(View.GONE);
        txtTitle.setText(title);
        // Letter spacing is in ems, so 0.15f adds 0.15 times the text size between letters.
        txtTitle.setLetterSpacing(0.15f);
    }

    public void setTitleTypefaceToOpenSans() {
        // Loads the font file from assets again on every call; createFromAsset throws if the asset
        // is missing.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "open_sans_semibold.ttf");
        txtTitle.setTypeface(tf);
    }

    public void setTitleTypefaceToVega() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "VAG_Rounded_Bold.ttf");
        txtTitle.setTypeface(tf);
    }

    public void showSubTitle() {
        txtSubTitle.setVisibility(View.VISIBLE);
    }

    public String getTxtSubTitle() {
        return txtSubTitle.getText().toString();
    }

    /**
     * Changes only the text and leaves visibility as it is, so after setTitle the new subtitle
     * stays hidden until showSubTitle is called.
     */
    public void setTxtSubTitle(String txtSubTitle) {
        this.txtSubTitle.setText(txtSubTitle);
    }

    public String getActionBarHeader() {
        return actionBarHeader.getText().toString();
    }

    /**
     * Makes the header layout visible as a side effect; no method here hides it again.
     */
    public void setActionBarHeader(String actionBarHeader) {
        actionBarHeaderLayout.setVisibility(View.VISIBLE);
        this.actionBarHeader.setText(actionBarHeader);
    }

    //Should be the drawable name
    public void setLeftButton(String drawableName, final ToolbarButtonAction buttonAction) {
        // Resolves the drawable by its resource name in this app's package, e.g. "ic_back" gives
        // the id of R.drawable.ic_back. An unknown name gives 0, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier(drawableName, "drawable",
                context.getPackageName());

        leftIcon.setImageDrawable(resources.getDrawable(resourceId));
        leftIcon.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so only the most recent action runs.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonAction.setAction();

            }
        });
    }

    public void setRightButton(String drawableName, final ToolbarButtonAction buttonAction) {
        int resourceId = resources.getIdentifier(drawableName, "drawable",
                context.getPackageName());

        rightIcon.setImageDrawable(resources.getDrawable(resourceId));
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonAction.setAction();

            }
        });

    }
    public void hideRightIcon(){
        // INVISIBLE keeps the icon's space in the layout, so the other views do not shift;
        // setRightButton makes the icon visible again.
        rightIcon.setVisibility(View.INVISIBLE);
    }
    public void hideLeftIcon(){
        leftIcon.setVisibility(View.INVISIBLE);
    }

}
