/*
 * Logs test messages under one fixed tag and records whether any error was logged.
 */
package p.haeg.adapters;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public abstract class SdkTestLogger {

    public String commonLog = "";
    public boolean errorDetected;
    public final String testLog = "[ExampleSDKTest]";

    public final boolean isErrorDetected() {
        return errorDetected;
    }

    public final String getCommonLog() {
        return commonLog;
    }

    public final void setCommonLog(String commonLog) {
        Intrinsics.checkNotNullParameter(commonLog, "<set-?>");
        this.commonLog = commonLog;
    }

    public final void logInfo(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Log.i(testLog, text);
    }

    public final void logError(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Errors are written at info level with the error prefix and commonLog appended;
        // errorDetected stays true, as nothing here resets it.
        Log.i(testLog, LogLevel.ERROR.getPrefix() + text + " " + commonLog);
        errorDetected = true;
    }
}
