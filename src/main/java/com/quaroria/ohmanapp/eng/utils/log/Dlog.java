/*
 * Provides debug-only logging: e, w, i, d and v each write to Android Log under one fixed tag, but
 * only when MainApplication.DEBUG is true. Each message is prefixed with the calling file name,
 * with ".java" removed, and the method name, for example "[MainActivity::onCreate]hello".
 */
package com.quaroria.ohmanapp.eng.utils.log;

import android.util.Log;

import com.quaroria.ohmanapp.eng.MainApplication;

public class Dlog {
    final static String TAG = "[QuaroRia Ohmanapp]";

    public final static void e( String ex ) {

        if( MainApplication.DEBUG ) {
            Log.e(TAG, buildLogMsg(ex));
        }
    }

    public final static void w( String ex ) {

        if( MainApplication.DEBUG ) {
            Log.w(TAG, buildLogMsg(ex));
        }
    }
    public final static void i( String ex ) {

        if( MainApplication.DEBUG ) {
            Log.i(TAG, buildLogMsg(ex));
        }
    }

    public final static void d( String ex ) {

        if( MainApplication.DEBUG ) {
            Log.d(TAG, buildLogMsg(ex));
        }
    }
    public final static void v( String ex ) {

        if( MainApplication.DEBUG ) {
            Log.v(TAG, buildLogMsg(ex));
        }
    }

    public static String buildLogMsg(String message) {

		// The fixed index counts frames down from the top of the stack, so it names the right
		// caller only through one wrapper call. Calling buildLogMsg directly or through an extra
		// layer shifts which method gets reported.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

		StringBuilder sb = new StringBuilder();

		sb.append("[");
		sb.append(ste.getFileName().replace(".java", ""));
		sb.append("::");
		sb.append(ste.getMethodName());
		sb.append("]");
		sb.append(message);
		return sb.toString();
	}
}
