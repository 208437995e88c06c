/* Stand-in for the APICloud engine's ModuleResult: what a jsmethod_*_sync returns to the page. */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {
	private final Object mValue;

	public ModuleResult(String value) {
		mValue = value;
	}

	public ModuleResult(int value) {
		mValue = value;
	}

	/** the value as the page reads it */
	@Override
	public String toString() {
		return String.valueOf(mValue);
	}
}
