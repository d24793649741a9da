package com.store;

import android.util.Log;

/** A stand-in for the location SDK's error reporter: AesCipher's failures go to the log. */
public final class ErrorReporter {
	private ErrorReporter() {
	}

	public static void report(Throwable e) {
		Log.e("STORE", String.valueOf(e.getMessage()), e);
	}
}
