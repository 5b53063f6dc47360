/*
 * Static crash-report calls (user identity, typed key values, log lines, a forced crash) whose
 * bodies are all empty, so calling any of them has no effect.
 */
package com.zensavio.gpublib;

public class CrashlyticsWrapper {

    public static void crash(){
    }

    public static void setUserIdentifier(String id) {
    }

    public static void setUserName(String name) {
    }

    public static void setIntValue(String key,int value){
    }

    public static void setBoolValue(String key,boolean value){
    }

    public static void setFloatValue(String key,float value){
    }

    public static void writeCrashLog(String message) {
    }
}
