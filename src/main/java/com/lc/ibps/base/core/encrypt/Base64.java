package com.lc.ibps.base.core.encrypt;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of text in a given charset, as the definition export stores its XML parts.
 */
public class Base64 {

	public static String encodeBase64(String text, String charset) throws UnsupportedEncodingException {
		// The basic encoder writes a single line with no line breaks.
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(charset));
	}

	public static String decodeBase64(String text, String charset) throws UnsupportedEncodingException {
		// The MIME decoder also accepts input wrapped in lines. An unknown charset throws
		// UnsupportedEncodingException.
		return new String(java.util.Base64.getMimeDecoder().decode(text), charset);
	}
}
