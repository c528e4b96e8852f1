package kr.ixrirel.database;

/**
 * A row of MacroItemTable: one filter setting of the macro macroIdx.
 */
public class MacroItem {
	private int macroIdx;
	private String filterName;
	private int filterType;
	private int filterPercentage;
	private int filterColor;

	public int getMacroIdx() {
		return macroIdx;
	}

	public void setMacroIdx(int macroIdx) {
		this.macroIdx = macroIdx;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public int getFilterPercentage() {
		return filterPercentage;
	}

	public void setFilterPercentage(int filterPercentage) {
		this.filterPercentage = filterPercentage;
	}

	public int getFilterColor() {
		return filterColor;
	}

	public void setFilterColor(int filterColor) {
		this.filterColor = filterColor;
	}
}
