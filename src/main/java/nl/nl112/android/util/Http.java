/*
 * Static helpers for HTTP traffic: form-encoded POSTs, GETs returning text, file and bitmap
 * downloads, multipart file upload and a connectivity check. The four POST entry points all funnel
 * into postBasicAuthenticationWithSSLKeyStore, passing null for credentials or key store to switch
 * off Basic authentication or custom trust. When a key store is given,
 * getUrlConnectionWithCustomSSLTrustStore opens an HTTPS connection that trusts only that store's
 * certificates, and getTrustedKeyStore builds such a store from a raw BKS resource. The parameter
 * encoding in appendGetParams matches the POST body format, and appendGetParamString decides how
 * the query joins the address.
 */
package nl.nl112.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Http {

	private static Logger log = new Logger("112", false, "Http");

	/**
	 * Null username, password and key store give a plain connection with no Authorization header.
	 */
	public static HttpPostResponse post(String address, Map<String, String> parameters, int timeout) {
		return postBasicAuthentication(address, null, null, parameters, timeout);
	}
	
	public static HttpPostResponse postWithSSLKeyStore(String address, Map<String, String> parameters, int timeout, KeyStore keyStore) {
		return postBasicAuthenticationWithSSLKeyStore(address, null, null, parameters, timeout, keyStore);
	}
	
	/**
	 * Any IOException is printed and turned into a null result, so callers must handle null.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream input = con.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static HttpPostResponse postBasicAuthentication(String address, String username, String password, Map<String, String> parameters, int timeout) {
		return postBasicAuthenticationWithSSLKeyStore(address, username, password, parameters, timeout, null);
	}
	
	/**
	 * A malformed address is the only failure thrown to the caller; any later failure is logged
	 * and the partly filled response is returned instead.
	 */
	public static HttpPostResponse postBasicAuthenticationWithSSLKeyStore(String address, String username, String password, Map<String, String> parameters, int timeout, KeyStore keyStore) {
		log.d("post", address);
		
		HttpPostResponse postResponse = new HttpPostResponse();
		
		URL url;
		try {
			url = new URL(address);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(
					"invalid url: " + address);
		}

		StringBuilder bodyBuilder = new StringBuilder();
		// parameters is read before the try block, so a null map throws instead of being logged.
		Iterator<Map.Entry<String, String>> iterator = parameters
				.entrySet().iterator();

		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Only values are encoded, keys go in verbatim; for example {a="x y", b="1"} becomes
			// "a=x%20y&b=1", in the map's iteration order.
			bodyBuilder.append(param.getKey()).append('=')
					.append(Uri.encode(param.getValue()));
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}

		String body = bodyBuilder.toString();

		// Android's default charset is UTF-8, which matches the charset declared in the
		// Content-Type header.
		byte[] bytes = body.getBytes();

		HttpURLConnection conn = null;
		try {
			log.d("post", "Create connection");
			if(keyStore != null) {
				// This cast assumes an https address; a plain http one throws ClassCastException,
				// which the catch below turns into a logged error.
				conn = getUrlConnectionWithCustomSSLTrustStore(keyStore, address);
			}
			else {
				conn = (HttpURLConnection)url.openConnection();
			}
			
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Only the connect phase is bounded by timeout; reading the reply uses the
			// connection's default read timeout.
			conn.setConnectTimeout(timeout);
			
			conn.setRequestMethod("POST");
			conn.setRequestProperty(
					"Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// The header is sent only when both parts are present; one null part sends the request
			// without authentication.
			if(username != null && password != null) {
				String login = username + ":" + password;
				// NO_WRAP keeps the encoded value on one line, since a line break would corrupt
				// the header.
				String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
				conn.setRequestProperty("Authorization", "Basic " + base64Login);
			}
			
			// post the request
			log.d("post", "post the request");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);

			out.close();

			log.d("post", "Handle the response");
			// handle the response
			int status = conn.getResponseCode();

			// The status is stored before the body is read, so if getInputStream then fails (as
			// HttpURLConnection does for error statuses) the caller still sees the code.
			postResponse.ResponseCode = status;
			
			log.d("post", "Response Data");
			InputStream in = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(in);

			StringBuilder sb = new StringBuilder();
			
			char[] b = new char[2000];
			int x = 0;

			log.d("post", "Build Result Data String");
			try {
				// read returns -1 at end of stream, so the loop stops on anything not positive;
				// each chunk holds at most 2000 chars.
				while ((x = isr.read(b)) > 0) {
					sb.append(String.copyValueOf(b, 0, x));
					b = new char[2000];
				}
				in.close();

				postResponse.ResponseData = sb.toString();
			} catch (IOException ioe) {
				log.e("post", ioe.getMessage(), ioe);

				// A failure partway through the body yields an empty ResponseData while keeping
				// the status code already stored.
				postResponse.ResponseData = "";
			}
			
			// Returning here still runs the finally block, so the connection is always
			// disconnected.
			return postResponse;
		} catch (Exception ex) {
			log.e("post", "ERROR", ex);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// Reached only after the catch above, with whatever fields were set before the failure.
		return postResponse;
	}
	
	/**
	 * Builds a TLS context whose trust managers come solely from keyStore, so server certificates
	 * must chain to an entry in that store, while hostname checking stays on the platform default
	 * verifier.
	 */
	private static HttpsURLConnection getUrlConnectionWithCustomSSLTrustStore(KeyStore keyStore, String url) 
		    throws NoSuchAlgorithmException, KeyManagementException,
		           KeyStoreException, IOException {

		String algorithm = KeyManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
	    tmf.init(keyStore);

	    // Create an SSLContext that uses our TrustManager
	    SSLContext context = SSLContext.getInstance("TLS");
	    context.init(null, tmf.getTrustManagers(), null);
	    
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	    HttpsURLConnection urlConnection = (HttpsURLConnection)new URL(url).openConnection();
	    urlConnection.setSSLSocketFactory(context.getSocketFactory());
	    urlConnection.setHostnameVerifier(hostnameVerifier);
	    return urlConnection;
	}
	
	/**
	 * Loads a BKS store from a raw resource; the password must be non-null because it is converted
	 * to a char array before loading.
	 */
	public static KeyStore getTrustedKeyStore(Context context, int certificateBksResourceId, String certificateStorePassword) 
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		InputStream certificateStoreInputStream = context.getResources().openRawResource(certificateBksResourceId);
        KeyStore trusted = KeyStore.getInstance("BKS");
        trusted.load(certificateStoreInputStream, certificateStorePassword.toCharArray());
        certificateStoreInputStream.close();
        return trusted;
	}
	
	
	/**
	 * Reads the body line by line and rebuilds it with the system line separator, so every line,
	 * including the last, ends in that separator; any failure is thrown to the caller.
	 */
	public static String executeHttpGet(String url) throws Exception {
        BufferedReader in = null;
        
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            InputStream inputStream = con.getInputStream();
            in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            return sb.toString();
        } finally {
            if (in != null) {
                try {
                    // The reader may already be closed by the normal path; closing it again here
                    // does nothing further and covers the failure path.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	public static boolean isInternetConnectionAvailable(Context context) {
		boolean isInternetAvailable = false;
		
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network getActiveNetworkInfo can return null; the resulting exception
			// is caught and reported as no connection.
			isInternetAvailable = cm.getActiveNetworkInfo().isConnected();
			
			if (isInternetAvailable) {
				 log.d("isInternetConnectionAvailable", "Internet connection available");
			} else {
				log.d("isInternetConnectionAvailable", "No internet connection available");
			}
		} catch (Exception ex) {
			isInternetAvailable = false;
		}
		
		return isInternetAvailable;
	}

	/**
	 * Returns true once the body has been written to directoryString/fileName, overwriting any
	 * existing file, and false on a bad URL or I/O error.
	 */
	public static boolean downloadFile(String urlString, String directoryString, String fileName) {
		InputStream input;
		OutputStream output;
		HttpURLConnection connection;
		
		try {
		    URL url = new URL(urlString);
		    log.d("DownloadFile", "URL TO CALL : " + url.toString());
		    connection = (HttpURLConnection) url.openConnection();
		    connection.setRequestMethod("GET");
		    connection.setDoInput(true);
		    connection.connect();

		    File directory = new File(directoryString);
		    // mkdir creates only the last path level, so a missing parent makes the file open fail
		    // with an IOException.
		    if (!directory.exists()) { directory.mkdir(); }
		    
		    File file = new File(directory, fileName);

		    output = new FileOutputStream(file);

		    input = connection.getInputStream();

		    // getContentLength gives -1 when the server sends no length, so the progress log then
		    // shows "total / -1".
		    int fileLength = connection.getContentLength();
		    byte[] data = new byte[1024];
		    int total = 0;
		    int count;
		    while ((count = input.read(data)) > 0) {
		        output.write(data, 0, count);
		        total += count;
		        log.d("DownloadFile", "progress " + total + " / " + fileLength);
		    }

		    output.close();
		    return true;
		} catch(MalformedURLException ex) {
			log.e("DownloadFile", "", ex);
			return false;
		} catch (IOException ex) {
			log.e("DownloadFile", "", ex);
			return false;
		}
	}
	
	/**
	 * Uses the same key=encodedValue&... format as the POST body, then attaches it to the address.
	 */
	public static String appendGetParams(String address, Map<String, String> parameters) {
		log.d("appendGetParams", address);
		
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = parameters
				.entrySet().iterator();

		// constructs the GET parameters using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(Uri.encode(param.getValue()));
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}

		String parametersString = bodyBuilder.toString();

		return appendGetParamString(address, parametersString);
	}
	
	public static String appendGetParamString(String url, String parameters) {
		if (url.contains("?")) {
			return url + "&" + parameters;
		} else {
			return url + "?" + parameters;
		}
	}
	
	/**
	 * Sends the file as the single multipart part "uploadedfile", with the given path as its
	 * filename, and returns the HTTP status, or 0 if anything fails.
	 */
	public static int uploadFile(String serverurl, String filename) {
        int response = 0;
        
        final int MAX_BUFFER_SIZE = 1024 * 1024;
        final String LINE_END = "\r\n";
        final String TWO_HYPHENS = "--";
        final String BOUNDARY = "*****";

        try {
            FileInputStream fileInputStream = new FileInputStream( new File(filename) ); 
            HttpURLConnection con = (HttpURLConnection) new URL(serverurl).openConnection();

            // Allow Inputs & Outputs.
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END); 
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + filename + "\"" + LINE_END);
            dos.writeBytes(LINE_END);

            // Chunk size follows available(): a 2.5 MiB file goes out as 1 MiB, 1 MiB and 0.5 MiB;
            // then available is 0, a read of 0 bytes returns 0 and the loop ends.
            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, MAX_BUFFER_SIZE);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
               dos.write(buffer, 0, bufferSize);
               bytesAvailable = fileInputStream.available();
               bufferSize = Math.min(bytesAvailable, MAX_BUFFER_SIZE);
               bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            dos.writeBytes(LINE_END);
            // The closing boundary carries trailing hyphens to mark the end of the multipart body.
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
            // Asking for the status completes the request and waits for the server's reply.
            response = con.getResponseCode();
            con.getResponseMessage();
            fileInputStream.close();
            dos.flush();
            dos.close();
        } catch (Exception e) { log.e("uploadFile", "", e); }
        return response;
	}
	
	
}
