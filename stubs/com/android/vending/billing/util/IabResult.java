// Stand-in for the in-app billing helper's result: a billing response code.
package com.android.vending.billing.util;

public class IabResult {
	private final int mResponse;

	public IabResult(int response) { mResponse = response; }

	public int getResponse() { return mResponse; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
}
