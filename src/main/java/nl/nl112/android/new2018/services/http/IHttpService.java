/*
 * Contract for blocking HTTP calls that return the response body as a string. OkHttpService
 * implements it, and LocationHelperService uses get for geocoding requests.
 */
package nl.nl112.android.new2018.services.http;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface IHttpService {
    String get(final String url) throws InterruptedException, ExecutionException, TimeoutException;

    String get(final String url, final Map<String, String> headers)
            throws InterruptedException, ExecutionException, TimeoutException;

    /**
     * postDataMediaType is the content type string applied to the postData request body.
     */
    String post(final String url, final Map<String, String> headers, final String postData,
                final String postDataMediaType)
            throws InterruptedException, ExecutionException, TimeoutException;
}
