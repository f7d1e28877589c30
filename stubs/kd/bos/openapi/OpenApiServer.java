// Stand-in for the platform's open API gateway: serves each @ApiPostMapping method of the controllers named over HTTP POST with JSON.
package kd.bos.openapi;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import kd.bos.context.RequestContext;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;

public class OpenApiServer {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        for (int i = 1; i < args.length; i++) {
            Object controller = Class.forName(args[i]).getDeclaredConstructor().newInstance();
            for (Method method : controller.getClass().getMethods()) {
                ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
                if (mapping != null) {
                    server.createContext(mapping.value(), exchange -> {
                        Object result;
                        try {
                            result = call(controller, method, exchange);
                        } catch (Exception e) {
                            result = CustomApiResult.fail("500", e.toString());
                        }
                        byte[] body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                        exchange.sendResponseHeaders(200, body.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(body);
                        }
                    });
                }
            }
        }
        server.start();
    }

    private static Object call(Object controller, Method method, HttpExchange exchange) throws Exception {
        if (!exchange.getRequestMethod().equals("POST")) {
            return CustomApiResult.fail("405", "POST only");
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Parameter[] parameters = method.getParameters();
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            ApiParam param = parameters[i].getAnnotation(ApiParam.class);
            JsonElement value = body.isJsonObject() ? body.getAsJsonObject().get(param.value()) : null;
            if (value == null && param.required()) {
                return CustomApiResult.fail("400", "missing required parameter: " + param.value());
            }
            values[i] = GSON.fromJson(value, parameters[i].getParameterizedType());
        }
        RequestContext.set(Long.parseLong(Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("userId"), "0")),
                exchange.getRequestHeaders().getFirst("userName"),
                Long.parseLong(Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("orgId"), "0")));
        return method.invoke(controller, values);
    }
}
