package com.jalvevan.connection;

import android.os.AsyncTask;
import android.text.TextUtils;

import okhttp3.ac;
import okhttp3.e;

import org.c.a.am;
import org.c.a.ci;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvevan.servers.ServerList;

public final class ServerFetchTask extends AsyncTask<String, Void, String[]> {
    private static final String configKey = ServerList.decode("");
    private e httpClient;
    private final String url;
    private final ConnectionController statusListener;

    public ServerFetchTask(ConnectionController controller, String url) {
        this.statusListener = controller;
        this.url = url;
    }

    private String resolveRedirect(String input) {
        am redirectChecker = new am(input, 5);
        redirectChecker.a(new ci(ServerList.decode("")));
        redirectChecker.d();
        if (redirectChecker.f() != 0 || redirectChecker.e().length <= 0) {
            return input;
        }
        String location = stripTrailingChar(redirectChecker.e()[0].i());
        return resolveRedirect(location);
    }

    private String stripTrailingChar(String input) {
        if (input.endsWith(ServerList.decode(""))) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    private String[] splitServers(String input) {
        am parser = new am(input, 2);
        parser.a(new ci(ServerList.decode("")));
        parser.d();
        if (parser.f() == 0) {
            String[] servers = new String[parser.e().length];
            for (int i = 0; i < parser.e().length; i++) {
                servers[i] = stripTrailingChar(parser.e()[i].i());
            }
            return servers;
        }
        // Retry with the part after the first separator removed.
        int separatorIndex = input.indexOf(ServerList.decode(""));
        if (separatorIndex + 1 > 0) {
            return splitServers(input.substring(separatorIndex + 1));
        }
        return new String[]{ServerList.decode("")};
    }

    @SuppressWarnings("unchecked")
	@Override
    protected String[] doInBackground(String... urls) {
        return fetchServers(urls);
    }

    protected void deliverResult(String[] result) {
        super.onPostExecute(result);
        this.statusListener.setServers(result);
    }

    protected String[] fetchServers(String... urls) {
        try {
            String baseUrl = resolveRedirect(urls[0]);
            String[] candidates = splitServers(baseUrl);
            for (String candidate : candidates) {
                am parser = new am(baseUrl);
                parser.a(new ci(candidate));
                parser.d();
                if (parser.f() == 0) {
                    String[] result = new String[parser.e().length];
                    for (int i = 0; i < parser.e().length; i++) {
                        result[i] = parser.e()[i].i();
                    }
                    return result;
                }
                if (!TextUtils.isEmpty(url)) {
					okhttp3.t.a_2 builder = okhttp3.t.e(url)
                            .o();
                    builder.a(ServerList.decode(""), urls[0]);
					httpClient = new okhttp3.x().a(new okhttp3.aa.a_2().a(builder.c())
                            .a());
                    ac response = httpClient.a();
                    if (response.c()) {
                        JSONArray serversArray = new JSONObject(response.g()
                                .d()).getJSONArray(ServerList.decode(""));
                        String[] servers = new String[serversArray.length()];
                        for (int i = 0; i < serversArray.length(); i++) {
                            servers[i] = serversArray.getJSONObject(i).getString(
                                    ServerList.decode(""));
                        }
                        return servers;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.httpClient != null) {
            this.httpClient.b();
            this.httpClient = null;
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.statusListener.setState(new MessageState(ServerList.decode("")));
    }
}
