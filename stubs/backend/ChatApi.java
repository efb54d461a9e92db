// Stand-in for the app's PHP backend: chat screens (issue 5).
package backend;

final class ChatApi {

    private ChatApi() {
    }

    static void register() {
    }
}
