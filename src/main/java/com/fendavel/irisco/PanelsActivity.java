/*
 * Hosts a MultiPanelFragment that asks the logged-in user to choose another panel. Its message is
 * built from the user name and a login error passed in the launching Intent. If the RGUser or
 * RGSystem singleton is missing, the activity returns to AppLaunchActivity instead. When the
 * fragment reports "multi_panel_interaction", it moves on to MainScreen and finishes.
 */
package com.fendavel.irisco;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.fregments.MultiPanelFragment;
import com.fendavel.irisco.ui.DesignController;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

public class PanelsActivity extends FragmentActivity implements
		OnFragmentInteractionListener {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both singletons are required for the rest of onCreate. Without them, the user is sent
		// back to the launch screen and no layout is set.
		if (RGUser.getInstance() == null || RGSystem.getInstance() == null) {
			startActivity(new Intent(PanelsActivity.this,
					AppLaunchActivity.class));
			finish();
		} else {

			if (DialogManager.getInstance() == null)
				DialogManager.initialize();

			setContentView(R.layout.activity_panels_layout);

			// Change background image:
			DesignController designController = DesignController.getInstance(this);
			if (designController != null)
				designController
						.setScreenBackground(findViewById(R.id.frame_container));

			// Locked orientation to portrait mode
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The launching Intent must carry extras, because getExtras() is dereferenced
			// directly. A missing "extra.login.error.message" key yields null, and that null is
			// what gets formatted into the message.
			String loginErrorMessage = getIntent().getExtras().getString(
					"extra.login.error.message");

			String message = this.getString(R.string.choose_another_panel_message, RGUser.getInstance().getUserName(), loginErrorMessage);

			MultiPanelFragment multiPanelFragmint = new MultiPanelFragment(
					message);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_container, multiPanelFragmint)
					.commit();

			this.setTitle(getString(R.string.panels));
		}
	}

	@Override
	public void onFragmentInteraction(String tag) {
		// The tag must be non-null. Any tag other than "multi_panel_interaction" is ignored.
		if (tag.equals("multi_panel_interaction")) {

			startActivity(new Intent(this, MainScreen.class));
			finish();
		}
	}

}
