// Stand-in for the Razorpay custom-UI SDK (not served by any registry here; its checkout part, com.razorpay:checkout, is served and in libs):
// no payment can be made here, so every payment answers failed, a VPA is checked by its form alone and no UPI app is found.
package com.razorpay;

/** A UPI app installed on the device. */
public class ApplicationDetails {
    private final String appName, iconBase64, packageName;
    public ApplicationDetails(String appName, String iconBase64, String packageName) { this.appName = appName; this.iconBase64 = iconBase64; this.packageName = packageName; }
    public String getAppName() { return appName; }
    public String getIconBase64() { return iconBase64; }
    public String getPackageName() { return packageName; }
}
