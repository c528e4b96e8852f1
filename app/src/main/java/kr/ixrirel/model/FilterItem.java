/*
 * Holds one filter setting of a macro: a filter name, a type code, a strength percentage and a
 * colour, all plain values with setters. MacroItem starts from a null name and zeros, then fills
 * the fields through the setters.
 */
package kr.ixrirel.model;

/**
 * One filter setting of a macro.
 */
public class FilterItem {
	private String filterName;
	private int filterType;
	private int filterPercentage;
	private int filterColor;

	public FilterItem(String filterName, int filterType, int filterPercentage, int filterColor) {
		this.filterName = filterName;
		this.filterType = filterType;
		this.filterPercentage = filterPercentage;
		this.filterColor = filterColor;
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
