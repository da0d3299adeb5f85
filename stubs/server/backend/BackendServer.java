/*
 * Stand-in for the app's backend server (not part of the app): a small HTTP server on loopback
 * that answers the API paths the app sends, keeping its state (users, maps, files, ...) in memory.
 * Each area of the API is one Api subclass; AREAS below is the one place they are registered.
 * Tests start it in-process on a free port; main() starts it on its own.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Every area of the API; add a new area's class here. */
    private static Api[] areas() {
        return new Api[]{new BaseApi(), new UserApi(), new MindmapApi(), new FileApi(), new CrispsApi(),
                new CollectionApi(), new ShareLinkApi(), new SheetApi(),
                new TemplateApi(), new MaterialApi(), new PayApi(), new GroupApi(),
                new LatexApi(), new OcrApi(), new ArchiveApi(), new StyleApi()};
    }

    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Api.Handler> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        for (Api area : areas()) {
            area.register(routes);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        store.community.webRoot = root();
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The API root to give the app, ending in "/". */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, store);
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Api.Handler handler = routes.get(path);
            if (handler == null && "GET".equals(exchange.getRequestMethod())) {
                handler = routes.get(Api.DOWNLOADS);
            }
            if (handler == null) {
                call.status(404, "no such path: " + path);
            } else {
                handler.handle(call);
            }
        } catch (Exception e) {
            call.status(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Runs the server on its own: java backend.BackendServer [port] (default 12300). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 12300);
        System.out.println("backend stand-in on " + server.root());
    }
}
