// Stand-in for the app's PHP backend: groups (issue 7).
package backend;

final class QunApi {

    private QunApi() {
    }

    static void register() {
    }
}
