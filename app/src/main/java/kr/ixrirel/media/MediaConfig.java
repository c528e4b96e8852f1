package kr.ixrirel.media;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

/**
 * Paths below are built once, when this class first loads. IMAGE_EXTENSIONS is fixed-size and
 * lowercase, so a contains check is case-sensitive.
 */
public class MediaConfig {

	/*******************************************************************************************
	 * # 상수
	 *******************************************************************************************/
	// 저장가능한 확장자
	public static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png");

	/**
	 * Ascending. Each PICTURE_SIZES entry is 4/3 of the entry at the same index here, e.g. 1080
	 * gives 1440.
	 */
	public static final int[] PREVIEW_SIZES = { 480, 720, 768, 1080, 1440, 1920 };
	public static final int[] PICTURE_SIZES = { 640, 960, 1024, 1440, 1920, 2560 };

	/*******************************************************************************************
	 * # 저장되는 미디어 파일의 디렉토리 설정(STATIC FIELD)
	 *******************************************************************************************/
	// 사진 디렉토리 설정 (external storage에 사진파일 출력)
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RaltaRix/RaltaRixPhoto";

	// 동영상 디렉토리 설정 (external storage에 동영상파일 출력)
	public static final String MOVIE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RaltaRix/RaltaRixMovie";

	// 임시 디렉토리 설정
	public static final String TEMP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RaltaRix/RaltaRixTemp";
}
