package com.android.phone;

import android.telephony.SubscriptionManager;

import com.android.internal.telephony.ISmsImplBase;

/**
 * Stand-in for the phone's SMS service ("isms"), which the host does not have. It answers the
 * preferred SMS subscription and that no IMS is there, so that SmsManager runs the framework's own splitting of a message.
 * Register it with ShadowServiceManager.addBinderService("isms", ISms.class, new SmsService());
 * Robolectric's ShadowSmsManager records what is sent.
 */
public class SmsService extends ISmsImplBase {

	@Override
	public int getPreferredSmsSubscription() {
		return SubscriptionManager.getDefaultSmsSubscriptionId();
	}

	/** No SMS over IMS: messages go out in the GSM format. */
	@Override
	public boolean isImsSmsSupportedForSubscriber(int subId) {
		return false;
	}
}
