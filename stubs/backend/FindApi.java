// Stand-in for the app's PHP backend: the find and game tabs and the H5 pages (issue 15).
package backend;

final class FindApi {

    private FindApi() {
    }

    static void register() {
    }
}
