// Stand-in for the Alipay SDK: whether the user pays. Nobody pays unless a test's own call says so.
package com.alipay.sdk.app;

public final class AlipayStandIn {

    private static volatile boolean paid;

    private AlipayStandIn() {
    }

    /** true: the next PayTask.payV2 calls complete ("9000"); false (the default): the user cancels ("6001"). */
    public static void setPaid(boolean pay) {
        paid = pay;
    }

    static boolean isPaid() {
        return paid;
    }
}
