/*
 * Shutdown screen launched by MainApplication.Exit(). On creation it deletes the files in internal
 * storage and in the external temp folder, unregisters the screen receiver, clears the current
 * activity and asks Utils to end the process.
 */
package com.quaroria.ohmanapp.eng;

import android.app.Activity;
import android.os.Bundle;

import com.quaroria.ohmanapp.eng.utils.Utils;

import java.io.File;

public class ExitActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteTempFiles();
		((MainApplication)getApplicationContext()).unRegBroadcastReceiver();
        MainApplication.setCurrentActivity(null);
        onBackPressed();
        Utils.getInstance().ExitProcess(this);
	}
	
	public void deleteTempFiles() {
		try {
			File[] files = getFilesDir().listFiles();
			for(File f : files) {
				f.delete();
			}
			// A null result here ends the cleanup through the catch.
			File dir = getExternalFilesDir(MainApplication.TEMP_PATH);
			if(!dir.exists())
				return;
			files = dir.listFiles();
			for(File f : files) {
				f.delete();
			}
		} catch(Exception e) {
			
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.getInstance().ExitProcess(this);
	}
	
}
