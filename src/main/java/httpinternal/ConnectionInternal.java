/*
 * Groups okhttp3 internals for header parsing, TLS setup, pooled connections and calls behind
 * abstract methods. Code reaches them only through a static instance that some subclass assigns.
 */
package httpinternal;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import network.CallRegistry;
import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;

/** Internal okhttp3 operations, reached through {@link #instance}. */
public abstract class ConnectionInternal {
  /**
   * Starts null and has no setter here, so every call through it throws NullPointerException until
   * an implementation is assigned; being public and mutable, it holds whichever assignment ran
   * last.
   */
  public static ConnectionInternal instance;

  public abstract void addLenient(Headers.Builder builder, String line);

  public abstract void addLenient(Headers.Builder builder, String name, String value);

  public abstract void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback);

  public abstract int code(Response.Builder responseBuilder);

  public abstract boolean equalsForSharing(Address a, Address b);

  public abstract RealConnection get(
      ConnectionPool pool, Address address, StreamAllocation streamAllocation, Route route);

  public abstract void put(ConnectionPool pool, RealConnection connection);

  public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);

  public abstract Socket deduplicate(
      ConnectionPool pool, Address address, StreamAllocation streamAllocation);

  public abstract CallRegistry getCallRegistry(ConnectionPool connectionPool);

  public abstract Call newCall(OkHttpClient client, Request request);

  public abstract IOException timeoutExit(Call call, IOException e);

  public abstract StreamAllocation getStreamAllocation(Call call);
}
