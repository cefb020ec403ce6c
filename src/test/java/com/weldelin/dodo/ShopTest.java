/*
 * Tests ShopActivity's product list, its gem balance and purchases, with IabHelper.setPaying
 * deciding whether a purchase succeeds. setUp waits until the list has more than one row and the
 * balance reads 20, so every test starts from that loaded state. tearDown turns paying off before
 * stopping the Host so that no later test inherits it. Purchases start by tapping a row's price.
 * Repeat confirmations go straight through ConfirmGemController.
 */
package com.weldelin.dodo;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldelin.dodo.Model.GemsModel;
import com.weldelin.dodo.adapters.GemsAdapter;
import com.weldelin.dodo.controllers.ConfirmGemController;
import com.weldelin.dodo.util.IabHelper;
import com.weldelin.template.app.GITApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shop lists the server's products and buys gems through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Host host;
    private ShopActivity shop;
    private RecyclerView products;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        shop = host.launch(ShopActivity.class, new Intent());
        products = (RecyclerView) shop.findViewById(R.id.rv_products);
        host.until(() -> products.getChildCount() > 1 && balance().equals("20"));
    }

    @After
    public void tearDown() {
        IabHelper.setPaying(false);
        host.stop();
    }

    private String balance() {
        return ((TextView) shop.findViewById(R.id.gems_status)).getText().toString();
    }

    private void tapPrice(int row) {
        products.getChildAt(row).findViewById(R.id.rv_price).performClick();
    }

    @Test
    public void listsTheServersSixProducts() {
        assertEquals(6, products.getAdapter().getItemCount());
        assertEquals("50 Gems", ((TextView) products.getChildAt(1).findViewById(R.id.item_count_gems)).getText());
        assertEquals("$3.99", ((TextView) products.getChildAt(1).findViewById(R.id.price_gem)).getText());
    }

    @Test
    public void aClosedGemListLeavesTheBus() throws Exception {
        RecyclerView gems = new RecyclerView(shop);
        gems.setLayoutManager(new LinearLayoutManager(shop));
        GemsAdapter adapter = new GemsAdapter(Arrays.asList(new GemsModel("50 Gems", "$3.99")), shop);
        gems.setAdapter(adapter);
        ViewGroup screen = (ViewGroup) shop.findViewById(android.R.id.content);
        screen.addView(gems);
        // Waiting for one laid-out row lets the adapter attach, which is when it must be
        // registered on the bus.
        host.until(() -> gems.getChildCount() == 1);
        assertTrue(EventBus.getDefault().isRegistered(adapter));
        // Removal is checked without another looper round, so the adapter must unregister
        // synchronously as its view is removed.
        screen.removeView(gems);
        assertFalse(EventBus.getDefault().isRegistered(adapter));
    }

    @Test
    public void anUnpaidPurchaseTellsTheUserAndChangesNothing() throws Exception {
        // Paying is off, so the purchase fails and the toast must start with the purchase_failed
        // text.
        tapPrice(1);
        host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(shop.getString(R.string.purchase_failed)));
        // Pausing and resuming the shop gives it a chance to reload the balance, which must still
        // read 20.
        host.started.get(0).pause().resume();
        host.until(() -> true);
        assertEquals("20", balance());
    }

    @Test
    public void aPaidPurchaseIsConfirmedOnceAndGrowsTheBalance() throws Exception {
        // With paying on, buying row 1, the 50 Gems product, must raise the balance from 20 + 50 =
        // 70.
        IabHelper.setPaying(true);
        tapPrice(1);
        host.until(() -> balance().equals("70"));

        ConfirmGemController again = new ConfirmGemController(
                (GITApplication) RuntimeEnvironment.getApplication(), "+0000", "English", "UTC");
        // The first confirmation of this order id for gems_100 must raise the balance from 70 to
        // 170.
        again.sendData(3, "gems_100", "GPA.same-order", "token", "1");
        host.until(() -> balance().equals("170"));
        // Sending the same order id again must be refused with the purchase_failed toast, leaving
        // the balance at 170.
        again.sendData(3, "gems_100", "GPA.same-order", "token", "1");
        host.until(() -> shop.getString(R.string.purchase_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("170", balance());
    }
}
