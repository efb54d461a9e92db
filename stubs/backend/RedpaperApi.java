// Stand-in for the app's PHP backend: nearby red packets, ads and their options (issue 9).
package backend;

final class RedpaperApi {

    private RedpaperApi() {
    }

    static void register() {
    }
}
