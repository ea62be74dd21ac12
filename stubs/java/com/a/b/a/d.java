// Stand-in for an obfuscated in-app billing helper that no registry serves. There is no billing
// service here: it binds to nothing, and a purchase it is asked for is never paid. Only a test's
// own call (setPaidForTest) may mark a product paid.
package com.a.b.a;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class d {
    private static final Set<String> sPaidForTest = new HashSet<String>();

    private final Context mContext;
    private boolean mStarted = false;
    private String mLastRequestedProduct;

    public d(Context context) {
        mContext = context;
    }

    /** Starts the helper. */
    public void a() {
        mStarted = true;
    }

    /** Stops the helper. */
    public void b() {
        mStarted = false;
    }

    /** Asks to buy a product. Nothing is bought: the product stays unpaid. */
    public void a(String productId, String type, String developerPayload) {
        mLastRequestedProduct = productId;
    }

    /** Whether the product is paid: only when a test said so. */
    public boolean isPaid(String productId) {
        return sPaidForTest.contains(productId);
    }

    /** For tests only: marks the product paid. */
    public static void setPaidForTest(String productId) {
        sPaidForTest.add(productId);
    }
}
