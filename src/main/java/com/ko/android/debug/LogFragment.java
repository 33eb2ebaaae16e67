/*
 * A fragment base class that writes its construction and each lifecycle callback to the debug log
 * under a fixed tag with the subclass's simple name, always after calling super. Whether it logs
 * is decided once, in the constructor.
 */
package com.ko.android.debug;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class LogFragment extends Fragment {
	private boolean outputLog = false;
	
	public LogFragment() {
	    outputLog = DebugSwitch.isLoggingOn();

	    // Runs after outputLog is set, so the construction itself is logged when logging is on.
	    logEvent("onNew Instance");
	}
	
	private static final String TAG_NAME = "LogFragment";
	
	@Override
	protected void finalize() throws Throwable {
	    super.finalize();
	    
	    // Runs only when the garbage collector finalizes the instance, possibly long after
	    // onDestroy or never.
	    logEvent("Finalize");
	}
	
	/**
	 * Protected so subclasses can log their own events in the same format.
	 */
	protected void logEvent( String eventName ) {
		if (outputLog) {
			DebugLog.infoTag(TAG_NAME, " [" + getClass().getSimpleName() + "] " + eventName);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logEvent("onActivityCreated");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logEvent("onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logEvent("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logEvent("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		logEvent("onDetach");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		logEvent("onLowMemory");
	}

	@Override
	public void onPause() {
		super.onPause();
		logEvent("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		logEvent("onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		logEvent("onSaveInstanceState");
	}

	@Override
	public void onStart() {
		super.onStart();
		logEvent("onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		logEvent("onStop");
	}

}
