// Stand-in for the app's servers: columns, lives, topics, categories, channels and expo pages.
package stub.server;

/**
 * Endpoints for columns, lives, topics, categories, channels and expo pages.
 */
final class BrowseRoutes {
    private BrowseRoutes() {
    }

    static void register(final AppServer s) {
    }
}
