// Stand-in for simple-fb's settings (com.sromku.simple.fb.SimpleFacebookConfiguration). Only the
// permissions are kept; the app id and namespace address a Facebook app this stand-in never calls.
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.List;

public class SimpleFacebookConfiguration {

	final List<Permission> permissions;

	private SimpleFacebookConfiguration(Permission[] permissions) {
		this.permissions = Arrays.asList(permissions);
	}

	public static class Builder {
		private Permission[] permissions = new Permission[0];

		public Builder setAppId(String appId) {
			return this;
		}

		public Builder setNamespace(String namespace) {
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(permissions);
		}
	}
}
