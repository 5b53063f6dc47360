package net.nend.android.b.h.p;

import java.util.Arrays;
import java.util.List;

/**
 * プラグイン起動判断クラス
 * <p>StackTraceからプラグイン起動を検知します。</p>
 */
public class b {
    /**
     * These are fully qualified class names of mediation and plugin loaders. Matching is by
     * substring, so nested or anonymous classes such as Name$1 also match.
     */
    private static final List<String> a_3 = Arrays.asList(
            a.NATIVE_AD.a(),
            a.NATIVE_VIDEO_AD.a(),
            c.NATIVE_AD.a(),
            c.NATIVE_VIDEO_AD.a(),
            d.NATIVE_AD.a(),
            d.NATIVE_VIDEO_AD.a(),
            e.NATIVE_VIDEO_AD.a(),
            e.NATIVE_AD.a(),
            b_2.NATIVE_AD.a()
    );

    /**
     * Returns true when any frame on the current thread's stack belongs to a listed class, meaning
     * the call came through a plugin. The whole stack is walked on every call, and the result is
     * not cached.
     */
    public static boolean a() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            for (String name : a_3) {
                if (stackTraceElement.getClassName().contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private enum a {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String a;

        a(String className) {
            a = className;
        }

        public String a() {
            return "com.google.ads.mediation.nend." + a;
        }
    }

    private enum c {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String a;

        c(String className) {
            a = className;
        }

        public String a() {
            return "net.nend.nendplugin." + a;
        }
    }

    private enum e {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NendUnityNativeAdClient");

        private final String a;

        e(String className) {
            a = className;
        }

        public String a() {
            return "net.nend.unity.plugin." + a;
        }
    }

    private enum d {
        NATIVE_VIDEO_AD("NendVideoNativeAdModule"),
        NATIVE_AD("NendNativeAdModule");

        private final String a;

        d(String className) {
            a = className;
        }

        public String a() {
            return "net.nend.reactmodule." + a;
        }
    }

    private enum b_2 {
        NATIVE_AD("NendNativeAdClient");

        private final String a;

        b_2(String className) {
            a = className;
        }

        public String a() {
            return "net.nend.NendModule." + a;
        }
    }
}
