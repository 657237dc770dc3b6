/*
 * Small working replacement for the Kakao link SDK's message builder: collects the text, the
 * image (url, width, height) and the app button, and builds the kakaolink URI that KakaoTalk
 * opens.
 */
package com.kakao;

import android.net.Uri;
import android.text.TextUtils;

public class KakaoTalkLinkMessageBuilder {

	private final String packageName;
	private String text;
	private String imageUrl;
	private int imageWidth;
	private int imageHeight;
	private String appButton;

	KakaoTalkLinkMessageBuilder(String packageName) {
		this.packageName = packageName;
	}

	public KakaoTalkLinkMessageBuilder addText(String text) {
		this.text = text;
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String url, int width, int height) {
		this.imageUrl = url;
		this.imageWidth = width;
		this.imageHeight = height;
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text) {
		this.appButton = text;
		return this;
	}

	public String build() throws KakaoParameterException {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(appButton)) {
			throw new KakaoParameterException("a link message needs its text, image and app button");
		}
		return new Uri.Builder().scheme("kakaolink").authority("send")
				.appendQueryParameter("package", packageName)
				.appendQueryParameter("text", text)
				.appendQueryParameter("image", imageUrl)
				.appendQueryParameter("width", String.valueOf(imageWidth))
				.appendQueryParameter("height", String.valueOf(imageHeight))
				.appendQueryParameter("appbutton", appButton)
				.build().toString();
	}
}
