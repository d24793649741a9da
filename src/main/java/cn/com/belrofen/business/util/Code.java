package cn.com.belrofen.business.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：把验证码文字画成带干扰线的图片
 */
public class Code {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4, LINES = 4, FONT_SIZE = 32;

	private static Code code;

	private final Random random = new Random();
	private String text;

	public static Code getInstance() {
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	/**
	 * 生成随机验证码的图片
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return createBitmap(sb.toString());
	}

	/**
	 * 生成指定验证码的图片
	 */
	public Bitmap createBitmap(String text) {
		this.text = text;
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		int step = WIDTH / (text.length() + 1);
		for (int i = 0; i < text.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			c.drawText(String.valueOf(text.charAt(i)), step / 2 + i * step, HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(6), paint);
		}
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(1);
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	/**
	 * 当前图片上的验证码
	 */
	public String getCode() {
		return text;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
