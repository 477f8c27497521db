/*
 * Base activity that puts each subclass layout inside a shared frame holding an ad banner and a
 * remove-ads button, and runs the in-app purchase that removes the ads. Either setContentView
 * overload inflates the frame, then configureBanner() starts a per-activity Checkout, requests the
 * inventory, and either hides the ad views or loads a banner depending on PurchaseManager. The
 * purchase dialog and the inventory callback report purchases to PurchaseManager, while a
 * PurchaseNoAdsEvent from EventManager hides the ads through handleEvent.
 */
package com.jallerix.spotifypremium.Common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jallerix.CoreApplication;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.R;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

public class BaseAdActivity extends AppCompatActivity implements EventReceiver {

    private ActivityCheckout mCheckout;
    private InventoryCallback mInventoryCallback;

    LinearLayout adsLinearLayout;
    LinearLayout contentLayout;
    LinearLayout removeAdsButtonLayout;
    ImageButton closeAdsButton;
    /**
     * Static, so the product from the latest inventory load is shared by all instances; the static
     * nested InventoryCallback can only write static state.
     */
    static Inventory.Product mProduct;

    @Override
    public void setContentView(int layoutResID) {
        // The frame layout replaces the requested one, and configureBanner() must run before
        // addView because it is what assigns contentLayout.
        super.setContentView(R.layout.activity_ad_base);
        configureBanner();
        contentLayout.addView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_ad_base);
        configureBanner();
        contentLayout.addView(view);
        // Only this overload sets FLAG_LAYOUT_NO_LIMITS, and only from API 19.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The banner container and the remove-ads button are shown or hidden together; GONE also frees
     * their layout space.
     */
    protected void setAdsVisible(boolean visible) {
        if (visible) {
            adsLinearLayout.setVisibility(View.VISIBLE);
            removeAdsButtonLayout.setVisibility(View.VISIBLE);
        } else {
            adsLinearLayout.setVisibility(View.GONE);
            removeAdsButtonLayout.setVisibility(View.GONE);
        }
    }

    private void checkFullversion() {
        if(PurchaseManager.shared.isNoAdsPurchased()) {
            setAdsVisible(false);
        } else {
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);
        }
    }

    private void configureBanner() {
        // A Checkout bound to this activity is created and started on every setContentView call,
        // before the inventory request that needs it.
        mCheckout = Checkout.forActivity(this, CoreApplication.get(this).getBilling());
        mCheckout.start();
        mInventoryCallback = new InventoryCallback();
        reloadInventory();
        
        // PurchaseManager is created on demand so the isNoAdsPurchased() check below has an
        // instance.
        if(PurchaseManager.shared == null) {
            PurchaseManager.initialize();
        }

        adsLinearLayout = (LinearLayout) findViewById(R.id.layout_ad);
        removeAdsButtonLayout = (LinearLayout) findViewById(R.id.layout_close);
        // With the no-ads purchase recorded no ad request is made; otherwise the banner loads a
        // request registered for one test device.
        if(PurchaseManager.shared.isNoAdsPurchased()) {
            removeAdsButtonLayout.setVisibility(View.GONE);
            adsLinearLayout.setVisibility(View.GONE);
        } else {
             AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);
        }

            closeAdsButton = (ImageButton) findViewById(R.id.btn_close_ads);
            // The close button on the banner opens the purchase confirmation rather than just
            // hiding the ads.
            closeAdsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buyNoAds();
                }
            });

            contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
            // The subscription lets a purchase completed anywhere hide this screen's ads;
            // onDestroy() removes it.
            EventManager.shared.subscribeTo(PurchaseManager.PurchaseNoAdsEvent, this);
    }
    private void reloadInventory() {
            final Inventory.Request request = Inventory.Request.create();
            // load purchase info
            request.loadAllPurchases();
            // load SKU details
            request.loadSkus(ProductTypes.IN_APP, "com.jallerix.spotifypremium.fullversion");
            // Asks for all purchases plus the details of the single in-app full-version SKU;
            // results arrive in mInventoryCallback.onLoaded().
            mCheckout.loadInventory(request, mInventoryCallback);
        }

        protected void buyNoAds() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

            builder.setCancelable(true);
            builder.setTitle(getString(R.string.fv_title));
            builder.setMessage(getString(R.string.fv_msg));
            builder.setPositiveButton(getString(R.string.removeAdsYes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The result of this flow comes back through onActivityResult(), which
                            // forwards it to mCheckout so this listener can fire.
                            mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "com.jallerix.spotifypremium.fullversion", null, new RequestListener<Purchase>() {
                                @Override
                                public void onSuccess(@Nonnull Purchase purchase) {
                                    PurchaseManager.shared.purchaseSuccessful("com.jallerix.spotifypremium.fullversion");
                                }

                                @Override
                                public void onError(int i, @Nonnull Exception e) {
                                    // 7: item already owned
                                    if (i == 7) {
                                        // Treating this code as success records the product as
                                        // owned, so a user who already bought it still loses the
                                        // ads.
                                        PurchaseManager.shared.purchaseSuccessful("com.jallerix.spotifypremium.fullversion");
                                    } else {
                                        // Every other error code is passed to PurchaseManager as a
                                        // failure for the same product.
                                        PurchaseManager.shared.purchaseError("com.jallerix.spotifypremium.fullversion");
                                    }
                                }
                            });
                        }
                    });
            builder.setNegativeButton(getString(R.string.removeAdsNo),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }



        private static class InventoryCallback implements Inventory.Callback {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                final Inventory.Product product = products.get(ProductTypes.IN_APP);
                // An unsupported result returns before mProduct is updated, so the previous value
                // is kept.
                if (!product.supported) {
                    // billing is not supported, user can't purchase anything
                    return;
                }
        
                mProduct = product;
        
                // check if in-app product is purchased
                if(mProduct != null && mProduct.isPurchased("com.jallerix.spotifypremium.fullversion") ) {
                    PurchaseManager.shared.purchaseSuccessful("com.jallerix.spotifypremium.fullversion");
                }
            }
        }

        @Override
        protected void onDestroy() {
            EventManager.shared.removeSubscriber(PurchaseManager.PurchaseNoAdsEvent, this);
            EventManager.shared.removeSubscriber(EventManager.PurchasingFullVersionEvent, this);
            super.onDestroy();
        }
        
    @Override
    public void handleEvent(String aEventName, Object aObject)
    {
            // Only the no-ads event is acted on; other event names are ignored.
            if (aEventName.equals(PurchaseManager.PurchaseNoAdsEvent)){
                setAdsVisible(false);
            }
        }
    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
            super.onActivityResult(aRequestCode, aResultCode, aData);
            // Checkout needs the activity result forwarded to complete a purchase flow started by
            // buyNoAds().
            mCheckout.onActivityResult(aRequestCode, aResultCode, aData);
        }
}
