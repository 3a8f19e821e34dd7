// Stand-in for simple-fb's permission list (com.sromku.simple.fb.Permission).
package com.sromku.simple.fb;

public enum Permission {
	USER_PHOTOS,
	EMAIL,
	PUBLISH_ACTION
}
