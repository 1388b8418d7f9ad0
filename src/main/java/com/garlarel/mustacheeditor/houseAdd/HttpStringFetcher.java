/*
 * Downloads a URL with a plain GET and returns the body as text, read line by line.
 */
package com.garlarel.mustacheeditor.houseAdd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpStringFetcher {
    public String fetch(String urlString) throws IOException {
        HttpURLConnection httpConnection = (HttpURLConnection) new URL(urlString).openConnection();
        httpConnection.setRequestMethod("GET");
        // For an error status HttpURLConnection throws an IOException here, which fetch passes on
        // to its caller.
        InputStream in = new BufferedInputStream(httpConnection.getInputStream());
        return readStream(in);
    }

    private String readStream(InputStream in) {
        // The reader uses the platform default charset, and each line is re-terminated with a
        // newline, so the result ends with one even when the body did not.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                    sb.append('\n');
                } else {
                    try {
                        in.close();
                        return sb.toString();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                        return sb.toString();
                    }
                }
            }
        } catch (IOException readError) {
            // A read error returns whatever was read so far instead of failing; only throwables
            // other than IOException are rethrown, after the stream is closed.
            readError.printStackTrace();
            try {
                in.close();
                return sb.toString();
            } catch (IOException closeError) {
                closeError.printStackTrace();
                return sb.toString();
            }
        } catch (Throwable throwable) {
            try {
                in.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw throwable;
        }
    }
}
