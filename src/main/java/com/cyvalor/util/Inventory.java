package com.cyvalor.util;

import java.util.HashMap;

// The purchases the user owns, by product id.
public class Inventory {
	HashMap<String, Purchase> mPurchases = new HashMap<>();

	public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
	void addPurchase(Purchase p) { mPurchases.put(p.getSku(), p); }
}
