/*
 * Shared string constants for the mobile gateway service: its endpoint address and the hardware,
 * vendor and token identifiers.
 */
package jp.selvedex.mbg.appradio.Bentobox.Provider.Common;

public class InrixDefine {

    public static final String kInrixMgwServiceUrl = "http://api.mobile.inrix.com/MobileGateway/Mobile.ashx";
    public static final String kInrixMgwHardwareId = "YOUR_HARDWARE_ID";
    public static final String kInrixMgwVendorId = "YOUR_VENDOR_ID";
    public static final String kInrixMgwMobileToken = "YOUR_MOBILE_TOKEN";
}
