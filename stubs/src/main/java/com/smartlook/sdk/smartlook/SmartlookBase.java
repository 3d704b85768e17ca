// Stand-in for the Smartlook SDK (not served by any registry here): session recording, which has no place here, so it records nothing.
package com.smartlook.sdk.smartlook;

public final class SmartlookBase {
    private static boolean recording;
    private SmartlookBase() { }
    public static void setupAndStartRecording(String apiKey) { recording = false; }
    public static void stopRecording() { recording = false; }
    public static boolean isRecording() { return recording; }
}
