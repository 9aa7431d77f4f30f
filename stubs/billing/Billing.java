package billing;

import android.content.Context;

/**
 * Stand-in for the payment channel an order is handed to (not served here): it takes the order
 * and answers that it is not paid. A payment never arrives through it.
 */
public class Billing {
    /** Returns whether the order was paid: never. */
    public static boolean pay(Context context, String orderID, String money) {
        System.out.println("[billing] order " + orderID + " (" + money + "): not paid");
        return false;
    }
}
