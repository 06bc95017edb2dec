/*
 * Stand-in for the in-app billing helper's inventory: what the store knows of the user's
 * purchases and of the SKUs. The stand-in's store knows none.
 */
package util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, String> skuDetails = new HashMap<String, String>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public String getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
