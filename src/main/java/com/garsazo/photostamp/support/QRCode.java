package com.garsazo.photostamp.support;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCode {

	/**
	 * Makes a size x size QR code image of the text (UTF-8).
	 * 
	 * @throws IllegalArgumentException when the text is empty or cannot be encoded
	 */
	public static BufferedImage generate(String text, int size) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints));
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
