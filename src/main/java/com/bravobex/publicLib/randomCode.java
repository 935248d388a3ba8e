/*
 * Generates a captcha and keeps one shared instance of the generator. createBitmap first picks
 * CODE_LENGTH characters from CHARS and stores them in code. It then draws each character on a
 * white WIDTH×HEIGHT bitmap. getCode returns the code of the most recent drawing, so it must be
 * read after the createBitmap whose image it should match.
 */
package com.bravobex.publicLib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Captcha for the login screen: createBitmap draws a new random code, getCode returns the code
 * drawn last.
 */
public class randomCode {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 100;
	private static final int HEIGHT = 40;
	private static randomCode instance;

	private final Random random = new Random();
	/**
	 * getCode returns this empty string until createBitmap has run once.
	 */
	private String code = "";

	public static synchronized randomCode getInstance() {
		if (instance == null) {
			instance = new randomCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		// The code is replaced before drawing, so a second createBitmap makes the first image's
		// code unusable.
		code = buffer.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.7f);
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each channel stays below 150, which keeps every character darker than the white
			// background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// With a text size of 28 (40 × 0.7), the characters start at x = 8, 30, 52 and 74 on a
			// baseline at y = 30.
			canvas.drawText(String.valueOf(code.charAt(i)), 8 + i * 22, HEIGHT * 0.75f, paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
