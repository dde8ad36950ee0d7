// Stand-in for the app's servers: media details, comments, likes, lives and chat.
package stub.server;

/**
 * Endpoints for media details, comments, likes, lives and chat.
 */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(final AppServer s) {
    }
}
