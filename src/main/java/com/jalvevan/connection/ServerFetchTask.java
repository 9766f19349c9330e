package com.jalvevan.connection;

import android.os.AsyncTask;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.SimpleResolver;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvevan.servers.ServerList;

public final class ServerFetchTask extends AsyncTask<String, Void, String[]> {
    private static final String configKey = ServerList.decode("");
    private Call httpClient;
    private final String url;
    private final ConnectionController statusListener;

    public ServerFetchTask(ConnectionController controller, String url) {
        this.statusListener = controller;
        this.url = url;
    }

    private String resolveRedirect(String input) throws IOException {
        Lookup redirectChecker = new Lookup(input, 5);
        redirectChecker.setResolver(new SimpleResolver(ServerList.decode("")));
        redirectChecker.run();
        if (redirectChecker.getResult() != 0 || redirectChecker.getAnswers().length <= 0) {
            return input;
        }
        String location = stripTrailingChar(redirectChecker.getAnswers()[0].rdataToString());
        return resolveRedirect(location);
    }

    private String stripTrailingChar(String input) {
        if (input.endsWith(ServerList.decode(""))) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    private String[] splitServers(String input) throws IOException {
        Lookup parser = new Lookup(input, 2);
        parser.setResolver(new SimpleResolver(ServerList.decode("")));
        parser.run();
        if (parser.getResult() == 0) {
            String[] servers = new String[parser.getAnswers().length];
            for (int i = 0; i < parser.getAnswers().length; i++) {
                servers[i] = stripTrailingChar(parser.getAnswers()[i].rdataToString());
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
                Lookup parser = new Lookup(baseUrl);
                parser.setResolver(new SimpleResolver(candidate));
                parser.run();
                if (parser.getResult() == 0) {
                    String[] result = new String[parser.getAnswers().length];
                    for (int i = 0; i < parser.getAnswers().length; i++) {
                        result[i] = parser.getAnswers()[i].rdataToString();
                    }
                    return result;
                }
                if (!TextUtils.isEmpty(url)) {
					HttpUrl.Builder builder = HttpUrl.get(url)
                            .newBuilder();
                    builder.addQueryParameter(ServerList.decode(""), urls[0]);
					httpClient = new OkHttpClient().newCall(new Request.Builder().url(builder.build())
                            .build());
                    Response response = httpClient.execute();
                    if (response.isSuccessful()) {
                        JSONArray serversArray = new JSONObject(response.body()
                                .string()).getJSONArray(ServerList.decode(""));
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
            this.httpClient.cancel();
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
