/*
 * Stand-in for the in-app billing helper's inventory: what the store knows of the user's
 * purchases and of the SKUs. The stand-in's store knows none.
 */
package util;

public class Inventory {
	public boolean hasPurchase(String sku) {
		return false;
	}

	public String getSkuDetails(String sku) {
		return null;
	}
}
