package com.fendavel.irisco;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendavel.irisco.dialogs.DialogManager;
import com.fendavel.irisco.dialogs.RiscoEULA;
import com.fendavel.iriscomodulelib.module.RGColorMap;
import com.fendavel.iriscomodulelib.module.RGSystem;
import com.fendavel.iriscomodulelib.module.RGUser;

/**
 * The launcher. Creates the module's singletons, asks for the EULA of this version, then logs in
 * with the stored user, password and PIN, or opens the login screen. A push notification's extras
 * (panel, text, priority) are handed on to MainScreen.
 */
public class AppLaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (RGSystem.getInstance() == null) {
			RGSystem.initialize(getApplicationContext(), getString(R.string.elas_url),
					getString(R.string.default_police_number));
		}
		if (RGUser.getInstance() == null) {
			RGUser.initialize(getApplicationContext());
		}
		if (RGColorMap.getInstance() == null) {
			RGColorMap.initialize(getApplicationContext());
		}
		if (DialogManager.getInstance() == null) {
			DialogManager.initialize();
		}

		new RiscoEULA(this).show(new Runnable() {
			@Override
			public void run() {
				if (RGUser.getInstance().canLogin()) {
					RGSystem.getInstance().loadInitialSystemData(new LoginActivity.LoginChain(AppLaunchActivity.this));
				} else {
					startActivity(new Intent(AppLaunchActivity.this, LoginActivity.class));
					finish();
				}
			}
		});
	}

	/**
	 * A notification opened while the stored login runs: its extras are the ones handed on.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
}
