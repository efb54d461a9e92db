// Stand-in for the app's PHP backend: business cards, business circles, kandian and city-owner hub (issue 10).
package backend;

final class CardApi {

    private CardApi() {
    }

    static void register() {
    }
}
