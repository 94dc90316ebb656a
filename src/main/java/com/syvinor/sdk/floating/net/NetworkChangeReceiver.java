/*
 * Listens for connectivity broadcasts and turns the active network into one integer code stored in
 * NetworkTypeHolder. Wi-Fi gives 1, and no active network gives -1. For mobile data the code
 * combines the radio subtype group with the carrier that getCarrierType finds from the SIM's PLMN
 * code. An unlisted or unknown subtype gives 0, and any exception is only logged, leaving the
 * stored code unchanged.
 */
package com.syvinor.sdk.floating.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.syvinor.sdk.floating.util.ExceptionLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Returned for any operator not listed; the mobile branches then set nothing and the previous
	 * code stays.
	 */
	private static final int CARRIER_UNKNOWN = -1;
	private static final int CARRIER_CM = 1;
	private static final int CARRIER_CT = 2;
	private static final int CARRIER_CU = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Any other action reaching this receiver is ignored.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Null here means no active network, which the final else stores as -1.
				NetworkInfo nwi = cm.getActiveNetworkInfo();
				if (nwi != null) {
					if (nwi.getType() == ConnectivityManager.TYPE_WIFI) {
					    NetworkTypeHolder.setNetworkType(1);
					} else {
						TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						// Looked up before the subtype is checked, so the same carrier applies to
						// every mobile branch below.
						int carrierType = getCarrierType(tm.getSimOperator());
						switch (nwi.getSubtype()) {
						// Codes 2 to 10 run in blocks of three per carrier, newest radio first:
						// CARRIER_CM 2 to 4, CARRIER_CT 5 to 7, CARRIER_CU 8 to 10. This oldest
						// group, GPRS through IDEN, takes the last code of each block: 4, 7 and
						// 10.
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT: // 0x7
						case TelephonyManager.NETWORK_TYPE_IDEN:
							if (carrierType == CARRIER_CM) {
							    NetworkTypeHolder.setNetworkType(4);
							} else if (carrierType == CARRIER_CU) {
							    NetworkTypeHolder.setNetworkType(10);
							} else if (carrierType == CARRIER_CT) {
							    NetworkTypeHolder.setNetworkType(7);
							}
							break;
						// This group takes the middle code of each block: 3 for CARRIER_CM, 9 for
						// CARRIER_CU and 6 for CARRIER_CT.
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0: // 0x5
						case TelephonyManager.NETWORK_TYPE_EVDO_A: // 0x6
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B: // 0xc
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP: // 0xf
							if (carrierType == CARRIER_CM) {
							    NetworkTypeHolder.setNetworkType(3);
							} else if (carrierType == CARRIER_CU) {
							    NetworkTypeHolder.setNetworkType(9);
							} else if (carrierType == CARRIER_CT) {
							    NetworkTypeHolder.setNetworkType(6);
							}
							break;
						// Example: LTE with SIM operator 46001 gives CARRIER_CU and stores 8.
						case TelephonyManager.NETWORK_TYPE_LTE:
							if (carrierType == CARRIER_CM) {
							    NetworkTypeHolder.setNetworkType(2);
							} else if (carrierType == CARRIER_CU) {
							    NetworkTypeHolder.setNetworkType(8);
							} else if (carrierType == CARRIER_CT) {
							    NetworkTypeHolder.setNetworkType(5);
							}
							break;
						// NR adds 11, 12 and 13 in the same carrier order as the blocks:
						// CARRIER_CM, CARRIER_CT, CARRIER_CU.
						case TelephonyManager.NETWORK_TYPE_NR:
							if (carrierType == CARRIER_CM) {
							    NetworkTypeHolder.setNetworkType(11);
							} else if (carrierType == CARRIER_CU) {
							    NetworkTypeHolder.setNetworkType(13);
							} else if (carrierType == CARRIER_CT) {
							    NetworkTypeHolder.setNetworkType(12);
							}
							break;
						// In cases not covered above, normalize it
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						default:
						    NetworkTypeHolder.setNetworkType(0);
							break;
						}
					}
				} else {
				    NetworkTypeHolder.setNetworkType(-1);
				}
			}
		} catch (Exception e) {
			// A missing system service or any other failure ends here, after any code already set.
			ExceptionLogger.logException(e);
		}

	}

	/**
	 * Maps a PLMN code to a carrier.
	 * @param operator getSimOperator result
	 * @return CARRIER_CM, CARRIER_CT, CARRIER_CU or CARRIER_UNKNOWN
	 */
    private int getCarrierType(String operator) {
        // Only exact string matches count, so a null or padded operator falls through to
        // CARRIER_UNKNOWN; for example, 46011 gives CARRIER_CT.
        if ("46000".equals(operator) || "46002".equals(operator)
                || "46004".equals(operator) || "46007".equals(operator)
                || "46008".equals(operator) || "45412".equals(operator)) {
            return CARRIER_CM;
        } else if ("46003".equals(operator) || "46005".equals(operator)
                || "46011".equals(operator) || "45502".equals(operator)
                || "45507".equals(operator)) {
            return CARRIER_CT;
        } else if ("46001".equals(operator) || "46006".equals(operator)
                || "46009".equals(operator)) {
            return CARRIER_CU;
        } else {
            return CARRIER_UNKNOWN;
        }
    }
    
}
