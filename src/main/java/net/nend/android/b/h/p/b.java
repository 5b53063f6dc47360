/*
 * Tells whether the current call came through a native-ad plugin or wrapper. It searches the
 * current thread's stack for the class names built by the nested enums. Each enum joins its own
 * package prefix with a class name, and the list below gathers nine of those full names.
 */
package net.nend.android.b.h.p;

import java.util.Arrays;
import java.util.List;

/**
 * プラグイン起動判断クラス
 * <p>StackTraceからプラグイン起動を検知します。</p>
 */
public class b {
    /**
     * Built once when the class loads. Each entry is a package prefix followed by a class name,
     * for example "net.nend.reactmodule.NendNativeAdModule".
     */
    private static final List<String> PLUGIN_LOADER_CLASS_NAMES = Arrays.asList(
            AdMobMediationLoader.NATIVE_AD.fullName(),
            AdMobMediationLoader.NATIVE_VIDEO_AD.fullName(),
            NendPluginLoader.NATIVE_AD.fullName(),
            NendPluginLoader.NATIVE_VIDEO_AD.fullName(),
            ReactModuleLoader.NATIVE_AD.fullName(),
            ReactModuleLoader.NATIVE_VIDEO_AD.fullName(),
            UnityPluginLoader.NATIVE_VIDEO_AD.fullName(),
            UnityPluginLoader.NATIVE_AD.fullName(),
            NendModuleLoader.NATIVE_AD.fullName()
    );

    /**
     * Checks every stack frame against every name and returns true at the first match. It returns
     * false only when no frame matches.
     */
    public static boolean a() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            for (String name : PLUGIN_LOADER_CLASS_NAMES) {
                // contains() is used instead of equals(), so nested or anonymous classes such as
                // "NativeAdLoader$1" also count as a match.
                if (stackTraceElement.getClassName().contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private enum AdMobMediationLoader {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String className;

        AdMobMediationLoader(String className) {
            this.className = className;
        }

        public String fullName() {
            return "com.google.ads.mediation.nend." + className;
        }
    }

    private enum NendPluginLoader {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        NATIVE_AD("NativeAdLoader");

        private final String className;

        NendPluginLoader(String className) {
            this.className = className;
        }

        public String fullName() {
            return "net.nend.nendplugin." + className;
        }
    }

    private enum UnityPluginLoader {
        NATIVE_VIDEO_AD("NativeVideoAdLoader"),
        /**
         * For this target the native ad class name differs from the loader naming the other enums
         * use.
         */
        NATIVE_AD("NendUnityNativeAdClient");

        private final String className;

        UnityPluginLoader(String className) {
            this.className = className;
        }

        public String fullName() {
            return "net.nend.unity.plugin." + className;
        }
    }

    private enum ReactModuleLoader {
        NATIVE_VIDEO_AD("NendVideoNativeAdModule"),
        NATIVE_AD("NendNativeAdModule");

        private final String className;

        ReactModuleLoader(String className) {
            this.className = className;
        }

        public String fullName() {
            return "net.nend.reactmodule." + className;
        }
    }

    /**
     * Has only a native ad entry, so it adds one name to the list.
     */
    private enum NendModuleLoader {
        NATIVE_AD("NendNativeAdClient");

        private final String className;

        NendModuleLoader(String className) {
            this.className = className;
        }

        public String fullName() {
            return "net.nend.NendModule." + className;
        }
    }
}
