// Stand-in for the in-app billing helper's inventory: the owned purchases when it was queried.
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> owned) { mPurchases = new LinkedHashMap<String, Purchase>(owned); }

	public List<String> getAllOwnedSkus() { return new ArrayList<String>(mPurchases.keySet()); }
	public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
}
