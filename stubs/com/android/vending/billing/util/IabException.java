// Stand-in for the in-app billing helper's exception.
package com.android.vending.billing.util;

public class IabException extends Exception {
}
