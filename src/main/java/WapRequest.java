import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Holds one HTTP request (URL, upper-cased method, body bytes and header table) and sends it
 * through the MIDP HttpConnection API. sendRequest takes host, port and path from the URL and can
 * route the call through the gateway address with an X-Online-Host header. It follows 301 and 302
 * responses by sending a new GET, and returns a table with the status, content type and body.
 * Failures other than SecurityException are wrapped with the URL and rethrown unchecked through
 * rethrowUnchecked.
 */
public class WapRequest
{
	private String url;
	private String method;
	private Hashtable headers;
	private byte[] body;
	// Host and port of the WAP gateway that onLine requests go through
	public static String gateway = "10.0.0.172:80";

	public WapRequest(String url, String method, byte[] body, Hashtable headers)
	{
		this.url = url;
		this.method = method.toUpperCase();
		this.body = body;
		this.headers = headers;
	}

	/** For GET the body is appended to the URL as query string, otherwise it is sent UTF-8 encoded. */
	public WapRequest(String url, String method, String body, Hashtable headers, boolean isTcp)
	{
		this.url = url;
		this.method = method.toUpperCase();
		if (body != null && !body.equals(""))
		{
			if ("GET".equals(this.method))
			{
				this.url = this.url + '?' + body;
			}
			else
			{
				try
				{
					this.body = body.getBytes("UTF-8");
				}
				catch (Exception ex)
				{
					this.body = body.getBytes();
				}
			}
		}
		this.headers = headers;
	}

	public Hashtable getHeaders()
	{
		return headers;
	}

	public String getMethod()
	{
		return method;
	}

	public byte[] getBody()
	{
		return body;
	}

	public String getUrl()
	{
		return url;
	}

	public static Hashtable sendRequest(WapRequest req, boolean onLine,
	                                    String referer)
	{
		// A null referer becomes empty, and nmcType 0 means the URL is not stripped.
		if (referer == null)
			referer = "";
		return sendRequest(req, onLine, referer, (byte) 0);
	}

	/**
	 * Sends the request and collects the response.
	 * 
	 * @param req request to send
	 * @param onLine true to go through the WAP gateway (gateway)
	 * @param referer value for the Referer header
	 * @param nmcType 2 strips nested "http://" prefixes from the URL
	 * @return table with "respCode", "contType" and "data" entries
	 */
	public static Hashtable sendRequest(WapRequest req, boolean onLine,
	                                    String referer, byte nmcType)
	{
		try
		{
			// A null request or a blank URL returns null without opening a connection.
			if (req == null)
			{
				return null;
			}
			String url = req.getUrl();
			if (url == null || "".equals(url.trim()))
			{
				return null;
			}

			String method = req.getMethod();
			Hashtable headers = req.getHeaders();
			byte[] data = req.getBody();
			HttpConnection conn = null;
			InputStream is = null;
			Hashtable result;

			try
			{
				String address = url;
				String port = null;
				if (address.toLowerCase().startsWith("http://"))
				{
					address = address.substring(7);
				}
				String destAddress;
				String host;
				int iStart;
				if ((iStart = address.indexOf('/')) > 0)
				{
					destAddress = address.substring(iStart);
					host = address.substring(0, iStart);
				}
				else
				{
					destAddress = "";
					host = address;
				}
				int iPortStart;
				if ((iPortStart = host.indexOf(":")) > -1)
				{
					port = host.substring(iPortStart + 1);
					host = host.substring(0, iPortStart);
				}
				// Without an explicit port, one named host defaults to 9080 and every other host
				// to 80. The port is used only in the X-Online-Host header.
				if (port == null)
				{
					if (host.equals("wap.provider.example"))
					{
						port = "9080";
					}
					else
					{
						port = "80";
					}
				}

				String target;
				if (onLine)
				{
					target = "http://" + gateway + destAddress;
				}
				else
				{
					target = url;
				}
				if (2 == nmcType)
				{
					target = stripNestedHttpPrefix(target);
				}

				// POST needs a read-write connection so the body can be written; the third
				// argument asks for timeout exceptions.
				if ("POST".equals(method))
				{
					conn = (HttpConnection) Connector
					       .open(target, Connector.READ_WRITE, true);
				}
				else
				{
					conn = (HttpConnection) Connector.open(target,
					                                       Connector.READ,
					                                       true);
				}
				conn.setRequestMethod(method);
				conn.setRequestProperty("Connection", "close");
				// headers
				if (headers != null)
				{
					Enumeration e = headers.keys();
					while (e.hasMoreElements())
					{
						String key = (String) e.nextElement();
						// Header values are cast to String, so any other value type fails and is
						// reported through the wrapping catch below.
						conn.setRequestProperty(key, (String) headers
						                        .get(key));
					}
				}
				// referer
				if (referer != null && !"".equals(referer.trim()))
				{
					conn.setRequestProperty("Referer", referer);
				}
				if (onLine)
				{
					conn.setRequestProperty("X-Online-Host", host + ":"
					                        + port);
				}

				if ("POST".equals(method) && data != null)
				{
					OutputStream os = conn.openOutputStream();
					try
					{
						os.write(data);
					}
					finally
					{
						os.close();
					}
				}

				int status = conn.getResponseCode();
				result = new Hashtable();
				result.put("respCode", new Integer(status));
				String contentType = conn.getHeaderField("Content-Type");
				if (contentType != null)
				{
					result.put("contType", contentType);
				}
				// Statuses other than 200, 301 and 302 return only respCode and contType, with no
				// data entry.
				if (status != 200 && status != 302 && status != 301)
				{
					conn.close();
					return result;
				}
				if (status == 302 || status == 301)
				{
					String location = conn.getHeaderField("Location");
					if (location != null && !"".equals(location.trim()))
					{
						// A Location holding only a path stays on the old URL's host and port.
						if (location.startsWith("/"))
						{
							location = url.substring(0, url.length() - destAddress.length()) + location;
						}
						// Each redirect recurses with the original headers, the current URL as
						// referer and nmcType reset to 0, and its table is returned in place of
						// this one.
						return sendRequest(
						        new WapRequest(
						            location,
						            "GET",
						            null,
						            req.getHeaders()),
						        onLine,
						        req.getUrl());
					}
					// A redirect without a Location lands in the catch below and is rethrown with
					// the URL.
					throw new Exception(
					    "WapPay.sendHttpRequest() "
					    + status
					    + " Jump==> conn.getRequestProperty(\"Location\") ==null ");
				}

				is = conn.openInputStream();
				String lengthHeader = conn.getHeaderField("content-length");
				int length;
				try
				{
					// A missing header makes parseInt fail, so length -1 selects reading until the
					// end of the stream.
					length = Integer.parseInt(lengthHeader);
				}
				catch (Exception ex)
				{
					length = -1;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (length > 0)
				{
					int read;
					// Reads at most length bytes and stops early if the stream ends first.
					for (int i = 0; i < length && (read = is.read()) >= 0; i++)
					{
						bytes.write(read);
					}
				}
				else
				{
					int read;
					while ((read = is.read()) != -1)
					{
						bytes.write((byte) read);
					}
				}
				result.put("data", bytes.toByteArray());
				bytes.close();
				return result;
			}
			catch (SecurityException ex)
			{
				// SecurityException is rethrown unchanged, not wrapped like the other exceptions
				// below.
				throw ex;
			}
			catch (Exception ex)
			{
				throw new Exception("WapPay.sendHttpRequest() ==> url: "
				                    + req.getUrl()
				                    + " "
				                    + ex);
			}
			finally
			{
				// The stream and connection are closed on every exit, and close failures are
				// ignored.
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception e)
					{
					}
				}
				if (conn != null)
				{
					try
					{
						conn.close();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		catch (Throwable t)
		{
			throw rethrowUnchecked(t);
		}
	}

	// Removes every "http://" that appears after the start of the URL.
	private static String stripNestedHttpPrefix(String url) {
		if (url == null)
			return null;
		String lower = url.toLowerCase();
		StringBuffer sb = new StringBuffer();
		// 跳过第一次出现“http://”。
		int prev = 0, index = lower.indexOf("http://", prev + 1);
		while (index > 0) {
			sb.append(url.substring(prev, index));
			prev = index + "http://".length();
			index = lower.indexOf("http://", prev);
		}
		if (prev < url.length())
			sb.append(url.substring(prev));
		return sb.toString();
	}

	// Lets checked exceptions leave methods that do not declare them.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast is not checked at run time, so the original throwable, checked or not, is
		// thrown as it is. The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

}
