// Stand-in for the app's PHP backend: red packets in chat and their payment (issue 8).
package backend;

final class PaperApi {

    private PaperApi() {
    }

    static void register() {
    }
}
