// Stand-in for KakaoLink's message builder (com.kakao.kakaolink.KakaoTalkLinkMessageBuilder): the
// parts are joined into one text, one part a line.
package com.kakao.kakaolink;

public class KakaoTalkLinkMessageBuilder {

	private final StringBuilder text = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) {
		return addLine(text);
	}

	public KakaoTalkLinkMessageBuilder addImage(String url, int width, int height) {
		return addLine(url);
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String label, String url) {
		return addLine(label + " " + url);
	}

	String getText() {
		return text.toString();
	}

	private KakaoTalkLinkMessageBuilder addLine(String line) {
		if (text.length() > 0) {
			text.append('\n');
		}
		text.append(line);
		return this;
	}
}
