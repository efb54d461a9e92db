// Stand-in for the app's PHP backend: wallet, bank cards, withdrawals, top-up, settings and account security (issue 13).
package backend;

final class WalletApi {

    private WalletApi() {
    }

    static void register() {
    }
}
