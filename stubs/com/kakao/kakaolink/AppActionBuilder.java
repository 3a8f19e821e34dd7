// Stand-in for KakaoLink's app button action builder (com.kakao.kakaolink.AppActionBuilder): the
// action is the link it opens.
package com.kakao.kakaolink;

public class AppActionBuilder {

	private String url;

	public AppActionBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public String build() {
		return url;
	}
}
