// Stand-in for the app's PHP backend: the forum: sections, posts, replies, notices, rankings (issue 11).
package backend;

final class ForumApi {

    private ForumApi() {
    }

    static void register() {
    }
}
