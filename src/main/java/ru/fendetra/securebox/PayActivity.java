/*
 * Lets the user buy the one product named by the PAY_KEY config value, and records a completed
 * purchase through the secure provider. onCreate builds a d from the ADV_KEY config value, shows a
 * progress dialog and calls a(f). When that callback sees result.b() true, it hands
 * inventoryListener to d, which hides the progress and, if the inventory holds the product with
 * the expected payload, marks it purchased. The pay button starts a request carrying productId,
 * the PAYLOAD config value and purchaseListener. onActivityResult offers each result to d first.
 * Both listeners rely on productId being set in onCreate before any callback arrives.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.a.a.a.a.d;
import com.a.a.a.a.e;
import com.a.a.a.a.f;
import com.a.a.a.a.g;
import com.a.a.a.a.h;
import com.a.a.a.a.i;
import com.a.a.a.a.j;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.dialog.LoadingDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class PayActivity extends BaseActivity {

    /**
     * Read once from the PAY_KEY config in onCreate; the pay request, the inventory lookup and the
     * purchase check all use this value.
     */
    String productId;
    d billingService;
    LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because both the f callback and inventoryListener hide it.
        progressDialog = new LoadingDialog(this);
        productId = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(this,
                ConfigItems.PAY_KEY.getName());
        String advKey = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(this,
                ConfigItems.ADV_KEY.getName());
        billingService = new d(this, advKey);

        ((Button) findViewById(R.id.pay)).setOnClickListener(payClickListener);
        // The progress stays up until either the f callback fails or inventoryListener runs; both
        // of those paths call hideProgress.
        progressDialog.showProgress(getString(R.string.progress));
        billingService.a(new f() {
            public void a(h result) {
                // A false b() ends the flow here with a connection error, so inventoryListener is
                // never passed to d.
                if (!result.b()) {
                    progressDialog.hideProgress();
                    DialogHelper dialog = new DialogHelper(PayActivity.this);
                    dialog.showMessage(getString(R.string.error_cannot_connect_to_store));
                    return;
                }
                billingService.a(inventoryListener);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // d handles every result first; the default handling runs only when d returns false.
        if (!billingService.a(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_pay_layout);
    }

    private View.OnClickListener payClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Read fresh on each click; isPayloadValid later compares the returned j against this
            // same PAYLOAD config value.
            String payload = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(
                    PayActivity.this, ConfigItems.PAYLOAD.getName());
            // Passes this activity, productId, a request code and the payload; purchaseListener
            // receives the outcome.
            billingService
                    .a(
                            PayActivity.this, productId, 10001, purchaseListener, payload);
        }
    };

    e purchaseListener = new e() {
        public void a(h result, j info) {
            DialogHelper dialog = new DialogHelper(PayActivity.this);
            // The callback is set before any message is shown, so whichever message this listener
            // shows, its callback opens MenuActivity and finishes this activity.
            dialog.setCallback(new Callback<Context>() {
                @Override
                public void onResult(Context result) {
                    Intent intent = new Intent(PayActivity.this, MenuActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            // When c() is true, the message adds result.a() on a new line and nothing is marked
            // purchased.
            if (result.c()) {
                dialog.showMessage(getString(R.string.error_cannot_complite_purchase) + "\n"
                        + result.a());
                return;
            }

            if (!isPayloadValid(info)) {
                dialog.showMessage(getString(R.string.error_purchase_not_verified));
                return;
            }

            // Only a j whose b() equals productId marks the purchase; when it does not match, no
            // dialog is shown at all.
            if (info != null && info.b().equals(productId)) {
                ProviderHolder.getInstance().getProviderFactory().getSecureProvider().markPurchased(
                        PayActivity.this);
                dialog.showMessage(getString(R.string.purchase_ok));
            }
        }
    };

    /**
     * Returns true only when info.c() equals the PAYLOAD config value. equals is called on the
     * config value, so a null c() gives false.
     */
    final boolean isPayloadValid(j info) {
        String payload = info.c();
        String defPayload = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(this,
                ConfigItems.PAYLOAD.getName());
        if (defPayload.equals(payload)) {
            return true;
        }
        return false;
    }

    /**
     * Runs only after the f callback reports success. It always hides the progress first, then
     * shows the connection error when c() is true; otherwise it looks up productId in i.
     */
    g inventoryListener = new g() {
        public void a(h result, i inv) {
            progressDialog.hideProgress();
            if (result.c()) {
                DialogHelper dialog = new DialogHelper(PayActivity.this);
                dialog.showMessage(getString(R.string.error_cannot_connect_to_store));
            } else {
                j purchase = inv.a(productId);
                // A found purchase counts only if its payload matches. When nothing is found, the
                // screen simply stays open for the pay button.
                boolean isPurchased = (purchase != null && isPayloadValid(purchase));
                if (isPurchased) {
                    ProviderHolder.getInstance().getProviderFactory().getSecureProvider().markPurchased(
                            PayActivity.this);
                    DialogHelper dialog = new DialogHelper(PayActivity.this);
                    dialog.setCallback(new Callback<Context>() {
                        @Override
                        public void onResult(Context result) {
                            Intent intent = new Intent(PayActivity.this, MenuActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.showMessage(getString(R.string.already_purchased));
                }
            }
        }
    };
}
