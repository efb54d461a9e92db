// Stand-in for the app's PHP backend: the app-wide endpoints (appmenuApi: look, ad, chat server address).
package backend;

import com.google.gson.JsonElement;

import java.util.Map;

final class AppApi {

    private AppApi() {
    }

    static void register() {
        Backend.route("api:appmenuApi", AppApi::appmenu);
    }

    /** The seed's appmenu entries; hostUrl is this server, relative links are made absolute on it, server_* name the chat stand-in. */
    private static String appmenu(Req r) {
        String hostUrl = Backend.url() + "/";
        Map<String, Object> data = Backend.map();
        for (Map.Entry<String, JsonElement> e : State.seed().getAsJsonObject("appmenu").entrySet()) {
            data.put(e.getKey(), e.getValue().getAsString());
        }
        for (String link : new String[]{"link_url", "ad_url"}) {
            String value = (String) data.get(link);
            if (value != null && !value.startsWith("http")) {
                data.put(link, hostUrl + value);
            }
        }
        data.put("hostUrl", hostUrl);
        data.put("server_host", Backend.chatHost);
        data.put("server_port", String.valueOf(Backend.chatPort));
        return Backend.ok(data);
    }
}
