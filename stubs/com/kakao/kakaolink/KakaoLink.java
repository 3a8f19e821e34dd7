// Stand-in for KakaoLink (com.kakao.kakaolink.KakaoLink): the message goes to KakaoTalk as a plain
// text share.
package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;

public class KakaoLink {

	public static KakaoLink getKakaoLink(Context context) {
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.kakao.talk");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, builder.getText());
		context.startActivity(intent);
	}
}
