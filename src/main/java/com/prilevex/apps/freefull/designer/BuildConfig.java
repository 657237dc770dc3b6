package com.prilevex.apps.freefull.designer;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
