/*
 * Tests in-app purchase and restore through NDKJavaLink commands, comparing the engine calls
 * recorded in Utils.told. SKUs added to IabHelper.approved get paid for, and IabHelper.owned holds
 * what the store counts as owned.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.briverio.game.natives.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

// The engine asks through NDKJavaLink; the store answers on the next frame.
public class BillingTest extends GameTestBase {
	/**
	 * par1 7 comes back as the first number of the PurchaseResponse, which is the only recorded
	 * call kept.
	 */
	List<String> purchase(String sku) {
		Utils.told.clear();
		// SendCommand answers 0 at once, before the store has replied.
		assertEquals(0, send(NDKJavaLink.CMD_INAPPPURCHASE, sku, 7, 0));
		renderer.onDrawFrame(null);
		return Utils.told.subList(0, 1);
	}

	List<String> restore() {
		Utils.told.clear();
		assertEquals(0, send(NDKJavaLink.CMD_RESTOREALL, null, 9, 0));
		renderer.onDrawFrame(null);
		// Drops the last two recorded calls so that only the restore messages are compared.
		return Utils.told.subList(0, Utils.told.size() - 2);
	}

	@Test
	public void purchaseIsToldPurchasedFailedWhenUnpaidOrNotSetUpAndPurchasedWhenAlreadyOwned() {
		startEngine();
		// An unpaid purchase gives status 1 with an empty SKU, and an approved one gives status 2
		// with the SKU. Buying again once the SKU is owned still gives 2.
		assertEquals(Arrays.asList("PurchaseResponse 7  1 1"), purchase("gold"));
		IabHelper.approved.add("gold");
		assertEquals(Arrays.asList("PurchaseResponse 7 gold 2 1"), purchase("gold"));
		assertTrue(IabHelper.owned.containsKey("gold"));
		assertEquals(Arrays.asList("PurchaseResponse 7 gold 2 1"), purchase("gold"));

		// "none" reports purchased but, unlike gold, is not left in owned.
		IabHelper.approved.add("none");
		assertEquals(Arrays.asList("PurchaseResponse 7 none 2 1"), purchase("none"));
		assertFalse(IabHelper.owned.containsKey("none"));

		// With setup marked not done, a purchase fails the same way an unpaid one does.
		game.billingAction.mHelper.mSetupDone = false;
		assertEquals(Arrays.asList("PurchaseResponse 7  1 1"), purchase("gold"));
	}

	@Test
	public void restoreTellsEachOwnedSkuConsumesConsumablesAndReportsRestored() {
		startEngine();
		assertEquals(Arrays.asList("PurchasesRestored 9"), restore());

		IabHelper.owned.put("gold", new Purchase("gold"));
		IabHelper.owned.put("none", new Purchase("none"));
		// Each owned SKU gets a status 2 PurchaseResponse before the report, and afterwards only
		// gold stays owned.
		assertEquals(Arrays.asList("PurchaseResponse 9 gold 2 1", "PurchaseResponse 9 none 2 1", "PurchasesRestored 9"), restore());
		assertEquals(Arrays.asList("gold"), Arrays.asList(IabHelper.owned.keySet().toArray()));

		// Without setup, restore reports PurchasesRestoredFailed instead.
		game.billingAction.mHelper.mSetupDone = false;
		assertEquals(Arrays.asList("PurchasesRestoredFailed 9"), restore());
	}
}
