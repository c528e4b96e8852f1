package kr.ixrirel.database;

/**
 * A row of MacroTable: type 1 is a preset, 0 a user macro.
 */
public class MacroTableBean {
	private int macroIdx;
	private String macroName;
	private int macroType;

	public int getMacroIdx() {
		return macroIdx;
	}

	public void setMacroIdx(int macroIdx) {
		this.macroIdx = macroIdx;
	}

	public String getMacroName() {
		return macroName;
	}

	public void setMacroName(String macroName) {
		this.macroName = macroName;
	}

	public int getMacroType() {
		return macroType;
	}

	public void setMacroType(int macroType) {
		this.macroType = macroType;
	}
}
