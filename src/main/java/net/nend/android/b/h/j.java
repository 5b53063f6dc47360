/*
 * Sends SDK log messages to the shared NendAdLogger. The public overloads pick an Android Log
 * level, and the k-based ones take their text from k. The private dispatcher maps that level to a
 * NendAdLogger.LogLevel, then drops the message if it is below the configured level. Messages that
 * pass are prefixed with the calling class and method, and a stack trace is added when a throwable
 * is present.
 */
package net.nend.android.b.h;

import android.util.Log;

import net.nend.android.NendAdLogger;

/**
 * SDK内ログメソッドを集めたクラス
 */
public final class j {

    public static void a(String message) {
        a(Log.DEBUG, message, null);
    }

    public static void c(String message) {
        a(Log.INFO, message, null);
    }

    public static void d(String message) {
        a(Log.WARN, message, null);
    }

    public static void b(String message, Throwable throwable) {
        a(Log.WARN, message, throwable);
    }

    public static void b(String message) {
        a(Log.ERROR, message, null);
    }

    public static void a(String message, Throwable throwable) {
        a(Log.ERROR, message, throwable);
    }

    /**
     * Unlike the other k overloads, this one builds its text with arg and logs it at ERROR.
     */
    public static void a(k message, String arg) {
        a(Log.ERROR, message.a(arg), null);
    }

    public static void a(k message, Throwable throwable) {
        a(Log.DEBUG, message.b(), throwable);
    }

    public static void c(k message, Throwable throwable) {
        a(Log.WARN, message.b(), throwable);
    }

    public static void a(k message) {
        a(Log.WARN, message.b(), null);
    }

    public static void b(k message, Throwable throwable) {
        a(Log.ERROR, message.b(), throwable);
    }

    /**
     * Log.*のレベルとNendAdLogger.LogLevelのレベルの差異を吸収しつつディスパッチ
     * @param androidLogLevel デバッグレベル
     * @param message ログ内容
     * @param throwable 例外
     */
    private static void a(int androidLogLevel, String message, Throwable throwable){
        // VERBOSE is logged as DEBUG. Any other level, such as ASSERT, matches no case and is not
        // logged.
        switch(androidLogLevel){
            case Log.INFO:
                a(message, throwable, NendAdLogger.LogLevel.INFO);
                break;
            case Log.DEBUG:
            case Log.VERBOSE:
                a(message, throwable, NendAdLogger.LogLevel.DEBUG);
                break;
            case Log.WARN:
                a(message, throwable, NendAdLogger.LogLevel.WARN);
                break;
            case Log.ERROR:
                a(message, throwable, NendAdLogger.LogLevel.ERROR);
                break;
        }
    }

    private static void a(String message, Throwable throwable, NendAdLogger.LogLevel logLevel){
        if(a(logLevel)){
            // Index 5 skips the Android stack-reading frames and the three logging methods in this
            // class, landing on the code that called a public overload. Adding or removing a call
            // layer here would shift that index.
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[5];
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(stackTrace.getClassName());
            stringBuilder.append(".");
            stringBuilder.append(stackTrace.getMethodName());
            stringBuilder.append(":\n");
            stringBuilder.append(message);
            if(throwable != null){
                stringBuilder.append("\n");
                stringBuilder.append(Log.getStackTraceString(throwable));
            }
            // With no logger set, the built message is discarded.
            if(NendAdLogger.sharedInstance().logger != null){
                NendAdLogger.sharedInstance().logger.logMessage(stringBuilder.toString(),logLevel);
            }
        }
    }

    private static boolean a(NendAdLogger.LogLevel targetLevel){
        NendAdLogger.LogLevel logLevel = NendAdLogger.getLogLevel();
        // A message passes when its level's getInt() is at least the configured level's getInt().
        return targetLevel.getInt() >= logLevel.getInt();
    }
}
