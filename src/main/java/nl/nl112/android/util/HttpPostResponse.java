package nl.nl112.android.util;

/**
 * Response object for posting data to a website
 */
public class HttpPostResponse { 
	/**
	 * Plain data holder. Public fields default to 0 and null until set.
	 */
	public int ResponseCode;
	public String ResponseData;
}
