// Stand-in for the app's PHP backend: profile, posts, collections, invites, city owner, lottery, messages (issue 14).
package backend;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register() {
    }
}
