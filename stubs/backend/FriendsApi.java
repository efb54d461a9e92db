// Stand-in for the app's PHP backend: friends, follows, people, reports, notifications (issue 6).
package backend;

final class FriendsApi {

    private FriendsApi() {
    }

    static void register() {
    }
}
