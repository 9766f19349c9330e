/*
 * AsyncTask that turns a name passed to execute into a list of server addresses and hands the list
 * to the controller. In the background it follows CNAME records to a final name, finds that name's
 * NS servers, and asks each one directly for the name's address records. After each failed name
 * server, if a fallback URL was given, it queries that HTTP endpoint and reads a JSON array
 * instead. Any exception, or no successful source, returns the input names unchanged. onPreExecute
 * publishes a MessageState, onPostExecute passes the result to controller.setServers, and
 * onCancelled cancels an HTTP call in flight.
 */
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
import org.xbill.DNS.Type;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvevan.servers.ServerList;

public final class ServerFetchTask extends AsyncTask<String, Void, String[]> {
    private static final String configKey = ServerList.decode("");
    /**
     * Holds the HTTP call in flight so that onCancelled can cancel it; each fallback request
     * replaces it.
     */
    private Call call;
    private final String url;
    private final ConnectionController controller;

    public ServerFetchTask(ConnectionController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    /**
     * Follows CNAME records recursively, taking the first answer each time. Example: for a name a
     * with a→b and b→c, where c has no CNAME, it returns c.
     */
    private String resolveRedirect(String input) throws IOException {
        Lookup lookup = new Lookup(input, Type.CNAME);
        lookup.setResolver(new SimpleResolver(ServerList.decode("")));
        lookup.run();
        if (lookup.getResult() != Lookup.SUCCESSFUL || lookup.getAnswers().length <= 0) {
            return input;
        }
        String location = stripTrailingChar(lookup.getAnswers()[0].rdataToString());
        return resolveRedirect(location);
    }

    /**
     * Drops exactly one trailing character when the input ends with the decoded suffix; otherwise
     * returns the input as is.
     */
    private String stripTrailingChar(String input) {
        if (input.endsWith(ServerList.decode(""))) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    /**
     * On a failed NS lookup, retries with everything up to and including the first separator
     * removed; for x, sep, y, sep, z it tries y, sep, z, then z. When no separator remains, it
     * returns a one-entry fallback list.
     */
    private String[] lookupNameServers(String input) throws IOException {
        Lookup lookup = new Lookup(input, Type.NS);
        lookup.setResolver(new SimpleResolver(ServerList.decode("")));
        lookup.run();
        if (lookup.getResult() == Lookup.SUCCESSFUL) {
            String[] nameServers = new String[lookup.getAnswers().length];
            for (int i = 0; i < lookup.getAnswers().length; i++) {
                nameServers[i] = stripTrailingChar(lookup.getAnswers()[i].rdataToString());
            }
            return nameServers;
        }
        // Retry with the part after the first separator removed.
        int separatorIndex = input.indexOf(ServerList.decode(""));
        // indexOf returns -1 when the separator is absent, which makes the test false and stops
        // the recursion.
        if (separatorIndex + 1 > 0) {
            return lookupNameServers(input.substring(separatorIndex + 1));
        }
        return new String[]{ServerList.decode("")};
    }

    @Override
    protected String[] doInBackground(String... urls) {
        return fetchServers(urls);
    }

    /**
     * Runs on the UI thread through onPostExecute and passes the array to the controller.
     */
    protected void deliverResult(String[] result) {
        super.onPostExecute(result);
        this.controller.setServers(result);
    }

    /**
     * Only urls[0] is used; an empty array throws inside the try and the empty array itself is
     * returned.
     */
    protected String[] fetchServers(String... urls) {
        try {
            String baseUrl = resolveRedirect(urls[0]);
            String[] nameServers = lookupNameServers(baseUrl);
            for (String nameServer : nameServers) {
                Lookup lookup = new Lookup(baseUrl);
                lookup.setResolver(new SimpleResolver(nameServer));
                lookup.run();
                if (lookup.getResult() == Lookup.SUCCESSFUL) {
                    // The first name server that answers wins; the remaining name servers are not
                    // queried.
                    String[] result = new String[lookup.getAnswers().length];
                    for (int i = 0; i < lookup.getAnswers().length; i++) {
                        result[i] = lookup.getAnswers()[i].rdataToString();
                    }
                    return result;
                }
                // The fallback request is repeated after each failing name server, so several name
                // servers can mean several HTTP calls.
                if (!TextUtils.isEmpty(url)) {
					HttpUrl.Builder builder = HttpUrl.get(url)
                            .newBuilder();
                    // The query parameter carries the original input name, not the CNAME-resolved
                    // one.
                    builder.addQueryParameter(ServerList.decode(""), urls[0]);
					call = new OkHttpClient().newCall(new Request.Builder().url(builder.build())
                            .build());
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        // Expects a JSON object holding an array of objects, each with a string
                        // field; a missing key throws a JSONException, which the catch below
                        // handles.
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
        // Falling back to the input array means the controller always receives a non-null list.
        return urls;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.call != null) {
            this.call.cancel();
            this.call = null;
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.controller.setState(new MessageState(ServerList.decode("")));
    }
}
