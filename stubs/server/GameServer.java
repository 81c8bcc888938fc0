/*
 * Serves game/ID from ID.json in the data folder with the current follow flag added, or 404.
 * follow/ID stores the posted true or false per id in memory and echoes it back. file/NAME sends
 * the file's bytes, or with a Range header a 206 and the bytes from N on.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server the detail screen talks to: games and their files from a data folder,
 * and each game's follow state, kept while it runs.
 */
public class GameServer
{
  public final HttpServer http;
  private final File data;
  private final Map<String, Boolean> follows = new ConcurrentHashMap<>();

  public GameServer(File data, int port) throws IOException
  {
    this.data = data;
    http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    http.createContext("/game/", this::game);
    http.createContext("/follow/", this::follow);
    http.createContext("/file/", this::file);
    http.start();
  }

  private static String name(HttpExchange exchange)
  {
    return exchange.getRequestURI().getPath().replaceFirst("/[^/]*/", "");
  }

  private static void send(HttpExchange exchange, int code, byte[] body) throws IOException
  {
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(body);
    }
  }

  private void game(HttpExchange exchange) throws IOException
  {
    String id = name(exchange);
    File file = new File(data, id + ".json");
    if (!file.isFile())
    {
      send(exchange, 404, new byte[0]);
      return;
    }
    JsonObject game = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    game.addProperty("followed", follows.getOrDefault(id, false));
    send(exchange, 200, game.toString().getBytes("UTF-8"));
  }

  private void follow(HttpExchange exchange) throws IOException
  {
    boolean followed = Boolean.parseBoolean(new String(exchange.getRequestBody().readAllBytes(), "UTF-8").trim());
    follows.put(name(exchange), followed);
    send(exchange, 200, String.valueOf(followed).getBytes("UTF-8"));
  }

  /** A file's bytes; with "Range: bytes=N-", 206 and the bytes from N on. */
  public void file(HttpExchange exchange) throws IOException
  {
    File file = new File(data, name(exchange));
    if (!file.isFile())
    {
      send(exchange, 404, new byte[0]);
      return;
    }
    byte[] bytes = Files.readAllBytes(file.toPath());
    String range = exchange.getRequestHeaders().getFirst("Range");
    if (range == null)
    {
      send(exchange, 200, bytes);
      return;
    }
    int from = Integer.parseInt(range.replaceAll("\\D", ""));
    send(exchange, 206, Arrays.copyOfRange(bytes, from, bytes.length));
  }
}
