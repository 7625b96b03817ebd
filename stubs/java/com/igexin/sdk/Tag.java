// Stand-in for the Getui push service (not the real SDK): a push tag, known by its name.
package com.igexin.sdk;

public class Tag {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
