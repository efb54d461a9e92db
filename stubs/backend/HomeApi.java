// Stand-in for the app's PHP backend: the city home, cards home, market circles and business listings (issue 12).
package backend;

final class HomeApi {

    private HomeApi() {
    }

    static void register() {
    }
}
