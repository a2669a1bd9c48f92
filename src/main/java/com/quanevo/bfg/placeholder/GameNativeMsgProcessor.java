/*
 * Producers call pushMessage with a message number and zero or more strings, and the lock-free
 * queue lets any thread add while the GL thread polls. processMessages empties the queue in
 * arrival order, including messages added while it runs. IAPPurchaseState turns billing response
 * codes into the engine's three purchase states.
 */
package com.quanevo.bfg.placeholder;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues messages for the engine from any thread. GameView's renderer delivers them on the GL
 * thread, where the engine runs, through the GameCoreLib.onMessage native that fits the number of
 * parameters.
 */
public class GameNativeMsgProcessor {

    static class NativeMsg {
        final int msg;
        final String[] params;

        NativeMsg(int msg, String[] params) {
            this.msg = msg;
            this.params = params;
        }
    }

    final ConcurrentLinkedQueue<NativeMsg> m_Messages = new ConcurrentLinkedQueue<NativeMsg>();

    public void pushMessage(int msg, String... params) {
        // Called with no strings, Java passes an empty array, so params is empty rather than null
        // and goes to onMessage.
        m_Messages.add(new NativeMsg(msg, params));
    }

    /** Called on the GL thread once the engine is initialised. */
    void processMessages() {
        NativeMsg m;
        while ((m = m_Messages.poll()) != null) {
            // Only the first two parameters are delivered: pushMessage(2000, "a", "b", "c")
            // reaches onMessage2 with a and b.
            if (m.params.length == 0)
                GameCoreLib.onMessage(m.msg);
            else if (m.params.length == 1)
                GameCoreLib.onMessage1(m.msg, m.params[0]);
            else
                GameCoreLib.onMessage2(m.msg, m.params[0], m.params[1]);
        }
    }

    /** The engine's purchase states, as the 6000 message carries them. */
    public static class IAPPurchaseState {
        public static final int PURCHASED = 0;
        public static final int CANCELED = 1;
        public static final int ERROR = 11;

        /** Takes Google Play's BillingResponseCode values; BillingAmazon reports in the same codes. */
        public static int FromInAppBillingResponceCodeToAPPurchaseState(int responseCode) {
            // For example, ITEM_ALREADY_OWNED gives 0 like OK, USER_CANCELED gives 1, and
            // ITEM_UNAVAILABLE or any unlisted code gives 11.
            switch (responseCode) {
                case BillingResponseCode.OK:
                case BillingResponseCode.ITEM_ALREADY_OWNED:
                    return PURCHASED;
                case BillingResponseCode.USER_CANCELED:
                    return CANCELED;
                default:
                    return ERROR;
            }
        }
    }
}
