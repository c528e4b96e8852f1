package kr.ixrirel.database;

import kr.ixrirel.model.FilterItem;

/**
 * A row of MacroItemTable: one filter setting of the macro macroIdx.
 */
public class MacroItem extends FilterItem {
	private int macroIdx;

	public MacroItem() {
		super(null, 0, 0, 0);
	}

	public int getMacroIdx() {
		return macroIdx;
	}

	public void setMacroIdx(int macroIdx) {
		this.macroIdx = macroIdx;
	}
}
