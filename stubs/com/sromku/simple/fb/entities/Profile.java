// Stand-in for simple-fb's user profile (com.sromku.simple.fb.entities.Profile).
package com.sromku.simple.fb.entities;

public class Profile {

	private final String id;
	private final String name;
	private final String email;
	private final String picture;

	public Profile(String id, String name, String email, String picture) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getPicture() {
		return picture;
	}

	/**
	 * The profile fields a request asks for. This stand-in always answers with all of them.
	 */
	public static class Properties {

		private Properties() {
		}

		public static class Builder {

			public Builder add(String property) {
				return this;
			}

			public Properties build() {
				return new Properties();
			}
		}
	}
}
