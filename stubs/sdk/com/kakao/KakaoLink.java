/*
 * Small working replacement for the Kakao link SDK's KakaoLink: hands a built link message to
 * KakaoTalk (ACTION_VIEW on its kakaolink URI).
 */
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {

	private final Context context;

	private KakaoLink(Context context) {
		this.context = context;
	}

	public static KakaoLink getKakaoLink(Context context) {
		return new KakaoLink(context);
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder(context.getPackageName());
	}

	public void sendMessage(String linkMessage, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkMessage)));
	}
}
