/*
 * Part of the backend stand-in (not part of the app): base of one area of the API.
 */
package backend;

import java.util.Map;

public abstract class Api {

    /** Route key of the handler for GET requests of stored files. */
    static final String DOWNLOADS = "GET *";

    public interface Handler {
        void handle(Call call) throws Exception;
    }

    /** Puts this area's paths (without the leading "/") and their handlers into routes. */
    abstract void register(Map<String, Handler> routes);
}
