/*
 * Gives empty start and end hooks, so subclasses need only implement handleCrash.
 */
package com.lanrezo.baselibrary.commom.crash;

public abstract class CrashCallbackAdapter implements CrashCallback{
	@Override
	public void onCrashStart() {
	}

	@Override
	public void onCrashEnd() {
	}
}
