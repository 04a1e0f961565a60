/*
 * Holds three String values, all null until set. Its setters assign through this. because each
 * parameter shares its field's name, and with no toString the object prints in Object's
 * class-name-and-hash form.
 */
package com.solmevan.client.entity;

public class VersionBean {
	private String Down_path;

	private String Version;

	private String Version_ID;

	public String getDown_path() {
		return Down_path;
	}

	public void setDown_path(String Down_path) {
		this.Down_path = Down_path;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getVersion_ID() {
		return Version_ID;
	}

	public void setVersion_ID(String Version_ID) {
		this.Version_ID = Version_ID;
	}

}
