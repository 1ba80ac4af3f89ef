package c.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing library's processor. There is no store here: every product is
 * unpaid and a purchase ends in an error. Only a test's own call to markPaidForTest owns a product.
 */
public class c_2 {
    public static final int BILLING_UNAVAILABLE = 3;

    public final c_3 handler;
    public final Set<String> owned = new HashSet<>();
    public final Handler main = new Handler(Looper.getMainLooper());
    public boolean initialized;

    public c_2(Context context, String licenseKey, c_3 handler) {
        // The context and license key are not used here.
        this.handler = handler;
    }

    /** Connects: reports initialised, then the restored purchase history. */
    public void h() {
        main.post(() -> {
            initialized = true;
            handler.e();
            handler.j();
        });
    }

    public boolean k() {
        return initialized;
    }

    /** True when the subscription is owned. */
    public boolean j(String productId) {
        return owned.contains(productId);
    }

    /** Starts a subscription purchase: the stand-in has no store, so it answers with an error. */
    public boolean o(Activity activity, String productId) {
        // The activity is not used: no purchase screen opens, and the call always returns false.
        main.post(() -> handler.i(BILLING_UNAVAILABLE, new IllegalStateException("Billing is not available")));
        return false;
    }

    public void m() {
        initialized = false;
    }

    /** For tests only: the product becomes owned and the purchase is reported. */
    public void markPaidForTest(String productId) {
        owned.add(productId);
        main.post(() -> handler.k(productId, new g()));
    }

    /** Told of the processor's outcomes. */
    public interface c_3 {
        void e();

        void i(int errorCode, Throwable error);

        void j();

        void k(String productId, g details);
    }
}
