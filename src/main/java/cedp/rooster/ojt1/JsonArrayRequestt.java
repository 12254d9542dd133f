/*
 * Posts a JSON object and parses the reply as a JSON array. The constructor serializes the body to
 * a string, and parseNetworkResponse decodes the reply's bytes and builds the array that is handed
 * to the listener.
 */
package cedp.rooster.ojt1;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request that posts a JSONObject body and hands on the JSONArray the server answers.
 */
public class JsonArrayRequestt extends JsonRequest<JSONArray> {

    public JsonArrayRequestt(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body is passed on as null, so no content is sent instead of the text "null".
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to PROTOCOL_CHARSET
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset, or a reply that is not a JSON array, becomes a ParseError
            // delivered to the error listener.
            return Response.error(new ParseError(e));
        }
    }
}
