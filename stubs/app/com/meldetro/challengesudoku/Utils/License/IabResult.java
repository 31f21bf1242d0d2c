/*
 * Stand-in for the Play billing result of the billing helper stand-in.
 */
package com.meldetro.challengesudoku.Utils.License;

public class IabResult {
    private final int mResponse;

    public IabResult(int response, String message) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
