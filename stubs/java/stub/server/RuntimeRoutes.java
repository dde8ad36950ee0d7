// Stand-in for the app's servers: the runtime's bundle store and version checks.
package stub.server;

/**
 * Endpoints for the runtime's bundle store and version checks.
 */
final class RuntimeRoutes {
    private RuntimeRoutes() {
    }

    static void register(final AppServer s) {
    }
}
