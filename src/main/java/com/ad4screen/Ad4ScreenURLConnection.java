/*
 * Sends HTTP requests for the Ad4Screen client through the Apache HttpClient bundled with Android,
 * and returns the response body as a String or null. connectToURL issues a GET built by appending
 * a query to a base URL. callAd4ScreenServer POSTs an XML body and reads the reply by its declared
 * length. Each call builds its own client with fixed timeouts and shuts it down afterwards, so no
 * connection or state is shared between calls. Failures are logged rather than thrown.
 */
package com.ad4screen;

import android.util.Log;

import java.io.DataInputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Ad4ScreenURLConnection {
  private static final String TAG_AD4SCREEN_URL_CONNECTION = "AD4SCREEN_URL_CONNECTION";

  /**
   * Joins baseUrl and parameters with no separator, so parameters must already begin with whatever
   * the URL needs, such as "?". Any exception is logged and swallowed, so the result is null if it
   * happens before the body is read.
   */
  public String connectToURL(String baseUrl, String parameters) {
    String response = null;
    try {

      String urlText = baseUrl + parameters;
      // Only spaces are escaped: "a b" becomes "a%20b", while other reserved characters pass
      // through unchanged.
      urlText = urlText.replaceAll(" ", "%20");

      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "BaseURL: " + baseUrl);
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "RequestURL: " + urlText);

      HttpGet http = new HttpGet(urlText);
      HttpParams httpParameters = new BasicHttpParams();
      // Timeouts are in milliseconds: 15 s to open the connection and 30 s of read inactivity on
      // the socket.
      int timeoutConnection = 15000;
      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
      int timeoutSocket = 30000;
      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

      HttpClient client = new DefaultHttpClient(httpParameters);

      HttpResponse responseGet = client.execute(http);

      HttpEntity resEntity = responseGet.getEntity();

      // The body is returned for every status code; the status appears only in the log below.
      response = EntityUtils.toString(resEntity);
      client.getConnectionManager().shutdown();

      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "--------------------");
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "response status: " + responseGet.getStatusLine().getStatusCode());
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "response size: " + response.length());
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "response: ");
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, " " + response);
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "--------------------");
    } catch (Exception e) {
      Log.e(TAG_AD4SCREEN_URL_CONNECTION, "Exception: " + e.toString());
    }
    return response;
  }

  /**
   * Posts an XML request body to the Ad4Screen server.
   * 
   * @param SERVER_URL
   *          : Server URL
   * @param xml
   *          : request body
   */
  public String callAd4ScreenServer(URI SERVER_URL, String xml) {
    byte[] res = null;
    String resp = null;
    // A null body returns before any client is created, so no connection is opened.
    if (xml == null) {
      return null;
    }
    HttpParams httpParameters = new BasicHttpParams();
    int timeoutConnection = 15000;
    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    // The read timeout here is 35 s, 5 s longer than for the GET. TCP_NODELAY below turns off
    // Nagle batching, so writes go out without waiting to fill a packet.
    int timeoutSocket = 35000;
    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    // set TcpNoDelay
    HttpConnectionParams.setTcpNoDelay(httpParameters, true);
    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

    try {
      if (SERVER_URL != null) {
        HttpPost httppost = new HttpPost(SERVER_URL);
        httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

        System.out.println("executing request" + httppost.getRequestLine());

        // The XML is wrapped in one leading and one trailing newline before sending; the final
        // empty append adds nothing.
        StringBuffer str = new StringBuffer();
        str.append("\n");
        str.append(xml);
        str.append("\n");
        str.append("");
        Log.i(TAG_AD4SCREEN_URL_CONNECTION, "Server message : " + str);
        HttpEntity entity;
        entity = new StringEntity(str.toString(), "UTF-8");
        httppost.setEntity(entity);
        HttpResponse response;
        try {
          // A failed send shuts the client down here and returns null, because this return skips
          // the shutdown that follows the outer try.
          response = httpclient.execute(httppost);
        } catch (Exception ex) {
          Log.e(TAG_AD4SCREEN_URL_CONNECTION, "ERROR ON HTTPCLIENT");
          ex.printStackTrace();
          httpclient.getConnectionManager().shutdown();
          return null;
        }
        HttpEntity r_entity = response.getEntity();

        // READ RESPONSE HEADER
        {
          Log.i(TAG_AD4SCREEN_URL_CONNECTION, "--------------------");
          Log.i(TAG_AD4SCREEN_URL_CONNECTION, "Response Header , Begin...");
          Log.i(TAG_AD4SCREEN_URL_CONNECTION, "Response Header , StatusLine: " + String.valueOf(response.getStatusLine()));
          Header[] headers = response.getAllHeaders();
          for (Header h : headers) {
            Log.i(TAG_AD4SCREEN_URL_CONNECTION, "Reponse Header " + h.getName() + ": " + h.getValue());
          }

          Log.i(TAG_AD4SCREEN_URL_CONNECTION, "Response Header , END...");
          Log.i(TAG_AD4SCREEN_URL_CONNECTION, "--------------------");
        }

        if (r_entity != null) {
          // The buffer is sized by the Content-Length header, and readFully blocks until it is
          // full. With Content-Length 512, exactly 512 bytes are read; a stream that ends after
          // 300 throws an EOFException, which the catch below turns into a null result.
          res = new byte[(int) r_entity.getContentLength()];
          if (r_entity.isStreaming()) {
            DataInputStream is = new DataInputStream(r_entity.getContent());
            try {
              is.readFully(res);
            } catch (Exception ex) {
              Log.e(TAG_AD4SCREEN_URL_CONNECTION, "No response from server ..." + ex.getMessage());
              ex.printStackTrace();
              // A body cut short is no reply
              res = null;
            }
          }

        }
      } else {
        return null;
      }
    } catch (Exception e) {
      Log.e(TAG_AD4SCREEN_URL_CONNECTION, "Exception While Connecting ..." + e.getMessage());
      e.printStackTrace();
    }
    // Reached after a successful read and after any exception caught by the outer try, so the
    // client is released on both paths.
    httpclient.getConnectionManager().shutdown();
    // read response from server
    if (res != null) {
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "Start Server Response--------------------");
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, " " + new String(res).toString());
      Log.i(TAG_AD4SCREEN_URL_CONNECTION, "End Server Response--------------------");
      // new String(byte[]) decodes with the platform default charset, not with any charset named
      // in the response.
      resp = new String(res).toString();
    } else
      resp = null;
    return resp;
  }
}
