package com.prirotix.android.support;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A class for performing HTTP requests
 */
public class HttpFetcher {
    // helper method for retrieving the contents of a url
    public static HttpResult fetch(String location,
                                   String user,
                                   String pass,
                                   String host,
                                   int port) {
        // Returns null on protocol or I/O failure. Otherwise statusCode holds whatever the server
        // sent, including non-2xx codes, and body holds the content. A new client is made for each
        // call.
        StringBuilder builder = new StringBuilder();
        DefaultHttpClient client = new DefaultHttpClient();

        // if all auth params are given (non-null and a non-zero port),
        // then set credentials for that host and port
        if ((user != null)
                && (pass != null)
                && (host != null)
                && (port != 0)) {
            UsernamePasswordCredentials creds =
                    new UsernamePasswordCredentials(user, pass);
            // AuthScope limits these credentials to the given host and port.
            client.getCredentialsProvider().setCredentials(
                    new AuthScope(host, port),
                    creds);
        }

        HttpGet httpRequest = new HttpGet(location);
        HttpResult result = new HttpResult();

        try {
            HttpResponse response = client.execute(httpRequest);
            result.statusCode = response.getStatusLine().getStatusCode();

            // should check status code of response, handle non-200 responses
            // A response without a body, such as a 204, has no entity and reads as "".
            HttpEntity entity = response.getEntity();
            InputStream content = entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();

            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(content));
            String line;

            // readLine strips line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result.body = builder.toString();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Closes the connection and its stream on success and on failure.
            client.getConnectionManager().shutdown();
        }

        return result;
    }
}
