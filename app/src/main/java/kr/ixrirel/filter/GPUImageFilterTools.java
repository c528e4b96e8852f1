package kr.ixrirel.filter;

/**
 * The camera's filters; the macros store their names.
 */
public class GPUImageFilterTools {

	public enum FilterType {
		BRIGHTNESS, CONTRAST, SATURATION, TEMPERATURE, SHARPEN, WHITEBALANCE, EXPOSURE, HD
	}
}
