/*
 * Build-wide settings: build type, whether Historian events are recorded, and a fixed URL.
 */
package com.raldalix.tockle;

public class Constants {
	public enum Type {DEBUG, BETA, RELEASE}

	public static final Type type = Type.RELEASE;
	public static final boolean HISTORIAN_ENABLED = true;
	public static final String ASTRO_URL = "http://www.devsite.example/projects/tockle/astro";
}
