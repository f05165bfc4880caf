/*
 * Performs a plain HTTP GET and returns the whole response body as a string. The parameters are
 * joined into a query string, spaces become %20, and the stream is copied in 10 KB chunks into
 * memory.
 */
package com.garsazo.photostamp.support;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class UrlExplorer {
	public static String get(String path, HashMap<String, String> param)
			throws Exception {
		String phrase = "";

		InputStream connStream = null;

		try {
			StringBuffer buff = new StringBuffer();
			// Each pair is appended as key=value& in HashMap iteration order, so {a=1} yields the
			// query "a=1&"; spaces are the only characters escaped later.
			Iterator<String> it = param.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = param.get(key);
				buff.append(key + "=" + value + "&");
			}

			String params = buff.toString();

			URL url = new URL(Utility.strReplaceAll("http://" + path + "?"
					+ params, " ", "%20"));


			connStream = url.openStream();
			DataInputStream data = new DataInputStream(
					new BufferedInputStream(connStream));
			byte buffer[] = new byte[10240];
			int nCount = 0;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos, 10240);

			while ((nCount = data.read(buffer, 0, 10240)) != -1) {
				bos.write(buffer, 0, nCount);
			}
			bos.flush();
			bos.close();

			// The bytes are decoded with the platform default charset.
			phrase = baos.toString();
			
			data.close();
		} catch (MalformedURLException e) {
			throw new Exception(e);
		} catch (IOException e) {
			throw new Exception(e);
		} finally {
			try {
				if (connStream != null) {
					connStream.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}

		return phrase;
	}

}
