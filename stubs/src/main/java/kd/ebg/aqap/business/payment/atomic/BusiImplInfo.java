// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.aqap.business.payment.atomic;

public class BusiImplInfo {
}
