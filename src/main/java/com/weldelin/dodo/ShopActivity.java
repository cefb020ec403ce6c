/*
 * Runs the gem shop around three server requests and the store's purchase flow. afterViews builds
 * the controllers and the product list, and puts the list's adapter on the event bus so it gets
 * its own answers; onResume asks for the balance each time the screen shows. A tap on a price
 * arrives as a Bundle event and starts the store flow. A paid purchase goes to
 * ConfirmGemController, whose successful answer triggers a new balance request instead of using
 * the balance it returned. Through LoadingBehaviour the adapter shows and hides one shared
 * progress dialog.
 */
package com.weldelin.dodo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.weldelin.dodo.adapters.ProductsAdapter;
import com.weldelin.dodo.controllers.ConfirmGemController;
import com.weldelin.dodo.controllers.GemsController;
import com.weldelin.dodo.networks.RequestCode;
import com.weldelin.dodo.networks.responses.ConfirmGemResponse;
import com.weldelin.dodo.networks.responses.GemsResponse;
import com.weldelin.dodo.util.IabHelper;
import com.weldelin.dodo.util.IabResult;
import com.weldelin.dodo.util.Purchase;
import com.weldelin.template.activities.GITActivity;
import com.weldelin.template.interfaces.LoadingBehaviour;

import de.greenrobot.event.EventBus;

/**
 * The gem shop: the balance (code 10), the products (code 11) and their purchase through the
 * store; a paid purchase is confirmed with the server (code 12), which refreshes the balance.
 */
public class ShopActivity extends GITActivity implements LoadingBehaviour {

    /**
     * Keys of the Bundle that a tap on a price posts.
     */
    public static final String IAP_POSITION = "iap_position";
    public static final String PRODUCT_ID = "product_id";
    public static final String NAME = "name";

    /**
     * Indexed by the product's 1-based position, so position 1 uses IN_APP_1 and only positions 1
     * to 6 have a request code.
     */
    private static final int[] PURCHASE_REQUEST_CODES = {RequestCode.IN_APP_1, RequestCode.IN_APP_2,
            RequestCode.IN_APP_3, RequestCode.IN_APP_4, RequestCode.IN_APP_5, RequestCode.IN_APP_6};

    private GemsController gemsController;
    private ConfirmGemController confirmController;
    private ProductsAdapter adapter;
    private IabHelper iabHelper;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_shop;
    }

    @Override
    protected int[] getReleasedResource() {
        return new int[0];
    }

    @Override
    protected void afterViews() {
        gemsController = new GemsController(app, gmt(), locale(), gmtId());
        confirmController = new ConfirmGemController(app, gmt(), locale(), gmtId());
        iabHelper = new IabHelper();

        RecyclerView products = (RecyclerView) findViewById(R.id.rv_products);
        products.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductsAdapter(this, gmt(), locale(), gmtId(), this);
        products.setAdapter(adapter);
        // Registered before load() so the adapter is already listening when the products answer is
        // posted.
        EventBus.getDefault().register(adapter);
        adapter.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a balance that changed meanwhile is fetched
        // again.
        gemsController.onStart();
    }

    public void onEvent(GemsResponse response) {
        // Only a successful answer to request 10 changes the text; failed answers leave the old
        // balance on screen.
        if (response.getRequestCode() == 10 && response.isStatus()) {
            query.id(R.id.gems_status).text(response.getGem());
        }
    }

    /**
     * A tap on a price: the product's id, its store id and its name.
     */
    public void onEvent(Bundle bundle) {
        // Bundles posted for other purposes have no PRODUCT_ID and are ignored.
        if (!bundle.containsKey(PRODUCT_ID)) {
            return;
        }
        // IAP_POSITION holds a decimal string: "3" selects IN_APP_3. A non-numeric value throws
        // NumberFormatException, and a value outside 1 to 6 throws ArrayIndexOutOfBoundsException
        // at the lookup below.
        final int productId = Integer.parseInt(bundle.getString(IAP_POSITION));
        iabHelper.launchPurchaseFlow(this, bundle.getString(PRODUCT_ID),
                PURCHASE_REQUEST_CODES[productId - 1],
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isFailure()) {
                            makeText(getString(R.string.purchase_failed) + ": " + result.getMessage());
                            return;
                        }
                        // The server gets the position number as the product id, together with the
                        // store's sku, order id, token and the purchase time as a decimal string.
                        confirmController.sendData(productId, purchase.getSku(), purchase.getOrderId(),
                                purchase.getToken(), String.valueOf(purchase.getPurchaseTime()));
                    }
                });
    }

    public void onEvent(ConfirmGemResponse response) {
        if (response.getRequestCode() == 12) {
            if (response.isStatus()) {
                // On success the balance is fetched again through request 10; the gem value in
                // this answer is not read.
                gemsController.onStart();
            } else {
                makeText(getString(R.string.purchase_failed));
            }
        }
    }

    @Override
    public void showLoading() {
        // One dialog is created on first use and reused afterwards, so repeated calls never stack
        // dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing before the first showLoading or when the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no answer reaches the adapter while it is being torn down.
        EventBus.getDefault().unregister(adapter);
        adapter.onDestroy();
        confirmController.onDestroy();
        super.onDestroy();
    }
}
