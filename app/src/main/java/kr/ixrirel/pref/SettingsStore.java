/*
 * Persists camera, push, account and feature settings in one private SharedPreferences file
 * through typed setters and getters. Each one is bound to a constant key string. Each instance
 * opens the file and creates a single editor in its constructor. Every setter stages its value on
 * that editor and commits it, so writes land in call order. Getters read prefs directly with an
 * inline fallback, and that fallback is what callers see until resetDefaults or the matching
 * setter has run. Several fallbacks differ from the values resetDefaults writes. clearAll empties
 * the file, which sends every getter back to its fallback.
 */
package kr.ixrirel.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Wraps the "RaltaRix" preferences file. Every setter goes through one shared editor and calls
 * commit(), so each call writes to disk on the calling thread. The key strings are what is stored,
 * so renaming one leaves earlier values unread.
 */
public class SettingsStore {
	/**
	 * Opened once in the constructor; getters read it directly, so they see a committed value as
	 * soon as commit returns.
	 */
	SharedPreferences prefs;
	/**
	 * One editor per instance, reused by every setter; anything put on it stays pending until the
	 * next commit, so a put without commit would be written by the next setter's commit.
	 */
	SharedPreferences.Editor editor;
	Context context;

	/**
	 * Read in the constructor; field initializers run before the constructor body, so the file is
	 * opened with MODE_PRIVATE unless this line changes.
	 */
	int prefMode = Context.MODE_PRIVATE;

	/**
	 * Static, so shared by every instance and not stored in the preferences file; it starts at 1
	 * when the class is loaded and getLaunchCount returns it unchanged.
	 */
	static int launchCount = 1;

	private static final String PREF_NAME = "RaltaRix";
	
	// Keys for preferences
	private static final String KEY_VER_CODE	   = "verCode";				// verCode
	private static final String KEY_PREVIEW_GRID     = "previewGrid";			// 미리보기 - 기본 그리드 모양
	private static final String IS_PREVIEW          = "IsPreview";					// 미리보기 - 기본 미리보기 설정
	private static final String IS_TITLE            = "IsTitle";					// 로고 - 기본 타이틀 사용 여부  
	private static final String IS_DATE             = "IsDate";						// 날짜시간스탬프 - 기본 날짜시간스탬프 사용 여부
	private static final String IS_SOUND            = "IsSound";					// 셔터음 - 기본 셔터음 사용 여부
	private static final String IS_FRONT_CAMERA     = "IsFrontCamera";				// 기본 카메라 전/후 여부
	private static final String IS_TIMER            = "IsTimer";					// 타이머 - 사용여부
	private static final String IS_FLASH            = "IsFlash";					// 플래쉬 - 사용여부
	private static final String KEY_SOUND_IDX       = "soundIdx";					// 셔터음 - 기본 설정값 index
	private static final String KEY_TIMER_IDX       = "timerIdx";					// 타이머 - 기본 설정값 index
	private static final String KEY_FLASH_VALUE     = "flashValue";					// 플래쉬 - 기본 설정값
	private static final String KEY_TITLE_TXT       = "titleTxt";					// 로고 - 기본 설정값 String
	private static final String IS_LOCK             = "IsLock";						// 잠금 사용 여부
	private static final String KEY_TOKEN           = "token";						// 토큰
	private static final String KEY_REGID           = "regid";						// regid
	private static final String KEY_USER_IDX        = "userIdx";					// 고유번호
	private static final String KEY_APP_IDX         = "appIdx";
	private static final String KEY_USER_NAME       = "userName";					// 사용자 이름
	private static final String KEY_USER_EMAIL      = "userEmail";					// 사용자 이메일
	private static final String KEY_USER_PWD        = "userPwd";					// 사용자 비밀번호
	private static final String KEY_USER_MODEL      = "userModel";					// MODEL
	private static final String KEY_USER_PHONE_NUMBER = "userPhoneNumber";			// 폰번호 
	private static final String KEY_PC_PROFILE      = "pcProfile";					// PC 프로파일
	private static final String KEY_PROFILE_STATE_MESSAGE = "profileStateMessage";	// 프로파일 상태메시지 
	private static final String KEY_PROFILE_PATH    = "profilePath";				// 프로파일
	private static final String KEY_PROFILE_BG_PATH = "profileBgPath";				// 프로파일 backgournd
	private static final String KEY_MACRO_NAME      = "macroName";					// 선택된자동매크로
	private static final String KEY_PHOTO_TARGET_WIDTH   = "photoTargetWidth";		// 사진해상도	  
	private static final String KEY_PHOTO_TARGET_HEIGHT  = "photoTargetHeight";					

	private static final String KEY_CAMERA_PICTURE_SIZE_WIDTH   = "cameraPictureSizeWidth";					
	private static final String KEY_CAMERA_PICTURE_SIZE_HEIGHT   = "cameraPictureSizeHeight";					
	private static final String IS_APP_START        = "IsAppStart";					// 사용자 설정 - 사용자 설정 여부
	private static final String IS_GUARD            = "IsGuard";					// 사용자 설정
	private static final String IS_TUTORIAL         = "IsTutorial";					// 사용자 설정 - 튜토리얼 여부
	private static final String IS_LOGIN            = "IsLoggedIn";					// 사용자 설정 - 로그인 여부
	private static final String IS_PUSH             = "IsPush";						// PUSH - 기본 푸시 설정
	private static final String IS_PUSH_SOUND       = "IsPushSound";				// PUSH음 - 기본 푸시음 설정
	private static final String IS_PUSH_VIBRATE     = "IsPushVibrate";				// PUSH진동 - 기본 푸시진동 설정
	private static final String IS_PUSH_POPUP       = "IsPushPopup";				// PUSH POPUP - 기본 푸시팝업 설정
	private static final String IS_ASPECT11         = "IsAspect11";					// 카메라 설정 - 1:1비율
	private static final String IS_EXPOSURE         = "IsExposure";					// 카메라 설정 - 노출측정
	private static final String IS_HORIZONTAL       = "IsHorizontal";				// 카메라 설정 - 수평유지
	private static final String IS_FUNC             = "IsFunc";						// 추가 기능
	private static final String IS_FUNC_CAMERA      = "IsFuncCamera";				// 추가 기능 - 카메라 사용여부
	private static final String IS_FUNC_AUTO01      = "IsFuncAuto01";				// 추가 기능 - 자동매크로 사용여부
	/**
	 * The stored string starts with lowercase "is", unlike its neighbours; lookups are
	 * case-sensitive, so it must stay exactly this to read values already saved.
	 */
	private static final String IS_FUNC_ALBUM       = "isFuncAlbum";				// 추가 기능 - 앨범 사용여부
	private static final String IS_FUNC_LOGINOK     = "IsFuncLoginOK";				// 추가 기능 - 로그인 확인
	private static final String IS_FUNC_WHITE_BALANCE= "IsFuncWhiteBalance";		// 추가 기능 - 화이트 밸런스 사용 여부
	private static final String IS_FUNC_COLOR_BALANCE= "IsFuncColorBalance";		// 추가 기능 - 컬러 밸런스 사용 여부
	private static final String IS_FUNC_FACE_DETECTION= "IsFuncFaceDetection";		// 추가 기능 - 얼굴 디텍션 사용 여부
	private static final String KEY_COLOR_BALANCE_RANGE= "colorBalanceRange";		// 컬러 밸런스 기능 DIFFuse 간격 range
		
		
	
	// Constructor
	public SettingsStore(Context context){
		this.context = context;
		// Android hands back the same SharedPreferences object for the same name within a process,
		// so separate instances share one in-memory copy.
		prefs = this.context.getSharedPreferences(PREF_NAME, prefMode);
		editor = prefs.edit();
	}
	
	//디폴트 값으로 세팅
	public void resetDefaults() {

		// Every default is staged on the shared editor and written by the single commit at the
		// end, so in-memory readers see all of them together once commit returns.
		editor.putBoolean(IS_APP_START, false);
		editor.putBoolean(IS_GUARD, true);
		editor.putBoolean(IS_TUTORIAL, false);
		
		editor.putBoolean(IS_LOCK, false);
		editor.putBoolean(IS_LOGIN, false);
		editor.putBoolean(IS_PREVIEW, true);
		editor.putBoolean(IS_TITLE, false);
		editor.putBoolean(IS_DATE, false);
		editor.putBoolean(IS_SOUND, true);
		editor.putBoolean(IS_FRONT_CAMERA, false);
		editor.putBoolean(IS_TIMER, false);
		editor.putBoolean(IS_FLASH, false);
		editor.putBoolean(IS_PUSH, true);
		editor.putBoolean(IS_PUSH_POPUP, true);
		editor.putBoolean(IS_PUSH_SOUND, true);
		editor.putBoolean(IS_PUSH_VIBRATE, true);
		editor.putBoolean(IS_ASPECT11, false);
		editor.putBoolean(IS_EXPOSURE, false);
		editor.putBoolean(IS_HORIZONTAL, false);
		editor.putBoolean(IS_FUNC, false);

		editor.putBoolean(IS_FUNC_CAMERA, false);
		editor.putBoolean(IS_FUNC_AUTO01, false);
		editor.putBoolean(IS_FUNC_ALBUM, false);
		editor.putBoolean(IS_FUNC_LOGINOK, false);
		editor.putBoolean(IS_FUNC_WHITE_BALANCE, false);
		editor.putBoolean(IS_FUNC_COLOR_BALANCE, false);
		editor.putBoolean(IS_FUNC_FACE_DETECTION, true);
		
		editor.putInt(KEY_VER_CODE, 0);
		editor.putInt(KEY_SOUND_IDX, 0);
		editor.putString(KEY_TITLE_TXT, "Store Camera");
		editor.putInt(KEY_TIMER_IDX, 0);
		// Account strings are reset to empty strings rather than removed, so getters such as
		// getUserIdx, getUserEmail and getToken then return "" instead of their null fallback.
		editor.putString(KEY_TOKEN, "");
		editor.putString(KEY_REGID, "");
		editor.putString(KEY_USER_IDX, "");
		editor.putString(KEY_APP_IDX, "");
		editor.putString(KEY_USER_NAME, "");
		editor.putString(KEY_USER_EMAIL, "");
		editor.putString(KEY_USER_PWD, "");
		editor.putString(KEY_USER_MODEL, "");
		editor.putString(KEY_USER_PHONE_NUMBER, "");
		editor.putString(KEY_PC_PROFILE, "");
		editor.putString(KEY_PROFILE_STATE_MESSAGE, "");
		editor.putString(KEY_PROFILE_PATH, "");
		editor.putString(KEY_PROFILE_BG_PATH, "");
		editor.putString(KEY_MACRO_NAME, "");
		editor.putString(KEY_PREVIEW_GRID, "");
		// The key "polluse" is a literal both here and in setPollUse; the two must match or the
		// reset and the setter write different entries.
		editor.putInt("polluse", 0);
		//picture default
		editor.putInt(KEY_PHOTO_TARGET_WIDTH, 1440);
		// Target size 1440 x 1920 and camera size 2448 x 3264 are both 3:4 (1440/1920 = 0.75,
		// 2448/3264 = 0.75); the matching width and height getters use the same numbers as
		// fallbacks.
		editor.putInt(KEY_PHOTO_TARGET_HEIGHT, 1920);
		editor.putInt(KEY_CAMERA_PICTURE_SIZE_WIDTH, 2448);
		editor.putInt(KEY_CAMERA_PICTURE_SIZE_HEIGHT, 3264);
		// Written as 25, while getColorBalanceRange falls back to 50 when the key is absent, so
		// the value read depends on whether resetDefaults has run.
		editor.putInt(KEY_COLOR_BALANCE_RANGE, 25);
		
		// Written as "flash_off", but getFlashValue falls back to "0", so code reading the flash
		// value has to handle either form.
		editor.putString(KEY_FLASH_VALUE, "flash_off");
		editor.commit();
	}
	//비지니스 로직
	//verCode 제어
	/**
	 * verCode 세팅
	 */
	public void setVerCode(int verCode){

		editor.putInt(KEY_VER_CODE, verCode);
		editor.commit();
	}
	/**
	 * 미리보기 GRID 세팅
	 */
	public void setPreviewGrid(String previewGrid) {
		editor.putString(KEY_PREVIEW_GRID, previewGrid);
		editor.commit();
	}
	
	/**
	 * 미리보기 사용 세팅
	 */
	public void setPreview(boolean isPreview){
		editor.putBoolean(IS_PREVIEW, isPreview);
		editor.commit();
	}
	/**
	 * 초기화 , 벨류 다 지우기
	 */
	public void clearAll(){
		// Android applies clear() before any puts in the same commit, so values staged on this
		// editor but not yet committed are kept; every other key then reads as its getter's
		// fallback.
		editor.clear();
		editor.commit();
	}
	/**
	 * TimerIdx 세팅
	 */
	public void setTimerIdx(int timerIdx) {
		editor.putInt(KEY_TIMER_IDX, timerIdx);
		editor.commit();
	}
	/**
	 * Flash Value 세팅
	 */
	public void setFlashValue(String flashValue) {
		editor.putString(KEY_FLASH_VALUE, flashValue);
		editor.commit();
	}
	/**
	 * 사운드 사용 세팅
	 */
	public void setSound(boolean sound) {
		editor.putBoolean(IS_SOUND, sound);
		editor.commit();
	}
	public void setPollUse(int polluse) {
		editor.putInt("polluse", polluse);
		editor.commit();
	}
	/**
	 * 토근 세팅
	 */
	public void setToken(String token) {
		editor.putString(KEY_TOKEN, token);
		editor.commit();
	}
	/**
	 * 타이머 사용 세팅
	 */
	public void setTimer(boolean timer) {
		editor.putBoolean(IS_TIMER, timer);
		editor.commit();
	}
	/**
	 * 미리보기 사용 여부
	 */
	public boolean isPreview() {
		return prefs.getBoolean(IS_PREVIEW, true);
	}
	/**
	 * color Balance 사용 간격
	 */
	public void setColorBalanceRange(int range) {
		editor.putInt(KEY_COLOR_BALANCE_RANGE, range);
		editor.commit();
	}
	public void setRegId(String regid) {
		editor.putString(KEY_REGID, regid);
		editor.commit();
	}
	public void setPush(boolean isPush) {
		editor.putBoolean(IS_PUSH, isPush);
		editor.commit();
	}
	public boolean isSound() {
		// Falls back to false when the key is absent, though resetDefaults writes true; before any
		// reset or setSound call, the shutter sound reads as off.
		return prefs.getBoolean(IS_SOUND, false);
	}
	public int getLaunchCount() {
		return launchCount;
	}
	public void setPhotoTargetWidth(int photoTargetWidth) {
		editor.putInt(KEY_PHOTO_TARGET_WIDTH, photoTargetWidth);
		editor.commit();
	}
	public void setUserIdx(String userIdx) {
		editor.putString(KEY_USER_IDX, userIdx);
		editor.commit();
	}
	public void setPushSound(boolean isPushSound) {
		editor.putBoolean(IS_PUSH_SOUND, isPushSound);
		editor.commit();
	}
	/**
	 * 매크로 이름
	 */
	public String getMacroName() {
		return prefs.getString(KEY_MACRO_NAME, "");
	}
	public void setPhotoTargetHeight(int photoTargetHeight) {
		editor.putInt(KEY_PHOTO_TARGET_HEIGHT, photoTargetHeight);
		editor.commit();
	}
	public void setUserPwd(String userPwd) {
		// Only a salted PBKDF2 hash is kept ("salt:hash" in Base64), never the password itself.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		try {
			// PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key length yields 32 hash
			// bytes; a null userPwd throws NullPointerException at toCharArray before anything is
			// staged.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(userPwd.toCharArray(), salt, 10000, 256)).getEncoded();
			// NO_WRAP keeps each part on one line: the 16-byte salt encodes to 24 chars and the
			// 32-byte hash to 44, so the stored value is 69 chars. A checker must split at the
			// colon, rerun PBKDF2 on the decoded salt with the same parameters, and compare.
			// resetDefaults stores "" here, which has no colon.
			editor.putString(KEY_USER_PWD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(hash, Base64.NO_WRAP));
		} catch (GeneralSecurityException e) {
			// An unavailable algorithm or bad key spec surfaces as an unchecked exception; it is
			// thrown before the put and the commit, so the stored value stays as it was.
			throw new IllegalStateException(e);
		}
		editor.commit();
	}
	public void setPushVibrate(boolean isPushVibrate) {
		editor.putBoolean(IS_PUSH_VIBRATE, isPushVibrate);
		editor.commit();
	}
	
	/**
	 * 미리보기 그리드 모양
	 */
	public String getPreviewGrid() {
		// Falls back to "preference_grid_none" only when the key is absent; after resetDefaults
		// the key holds "", and that is returned instead.
		return prefs.getString(KEY_PREVIEW_GRID, "preference_grid_none");
	}
	public void setCameraPictureSizeWidth(int cameraPictureSizeWidth) {
		editor.putInt(KEY_CAMERA_PICTURE_SIZE_WIDTH, cameraPictureSizeWidth);
		editor.commit();
	}
	public void setUserModel(String userModel) {
		editor.putString(KEY_USER_MODEL, userModel);
		editor.commit();
	}
	public void setAspect11(boolean isAspect11) {
		editor.putBoolean(IS_ASPECT11, isAspect11);
		editor.commit();
	}
	public int getTimerIdx() {
		return prefs.getInt(KEY_TIMER_IDX, 0);
	}
	public void setCameraPictureSizeHeight(int cameraPictureSizeHeight) {
		editor.putInt(KEY_CAMERA_PICTURE_SIZE_HEIGHT, cameraPictureSizeHeight);
		editor.commit();
	}
	public void setUserPhoneNumber(String userPhoneNumber) {
		editor.putString(KEY_USER_PHONE_NUMBER, userPhoneNumber);
		editor.commit();
	}
	public void setExposure(boolean isExposure) {
		editor.putBoolean(IS_EXPOSURE, isExposure);
		editor.commit();
	}
	public int getColorBalanceRange() {
		return prefs.getInt(KEY_COLOR_BALANCE_RANGE, 50);
	}
	public void setUserEmail(String userEmail) {
		editor.putString(KEY_USER_EMAIL, userEmail);
		editor.commit();
	}
	public void setHorizontal(boolean isHorizontal) {
		editor.putBoolean(IS_HORIZONTAL, isHorizontal);
		editor.commit();
	}
	public int getPhotoTargetWidth() {
		return prefs.getInt(KEY_PHOTO_TARGET_WIDTH, 1440);
	}
	public void setPcProfile(String pcProfile) {
		editor.putString(KEY_PC_PROFILE, pcProfile);
		editor.commit();
	}
	public void setAppStart(boolean isAppStart) {
		editor.putBoolean(IS_APP_START, isAppStart);
		editor.commit();
	}
	public int getPhotoTargetHeight() {
		return prefs.getInt(KEY_PHOTO_TARGET_HEIGHT, 1920);
	}
	public void setLoggedIn(boolean isLoggedIn) {
		editor.putBoolean(IS_LOGIN, isLoggedIn);
		editor.commit();
	}
	public int getCameraPictureSizeWidth() {
		return prefs.getInt(KEY_CAMERA_PICTURE_SIZE_WIDTH, 2448);
	}
	public void setGuard(boolean isGuard) {
		editor.putBoolean(IS_GUARD, isGuard);
		editor.commit();
	}
	public String getFlashValue() {
		return prefs.getString(KEY_FLASH_VALUE, "0");
	}
	public void setLock(boolean isLock) {
		editor.putBoolean(IS_LOCK, isLock);
		editor.commit();
	}
	public String getUserIdx() {
		return prefs.getString(KEY_USER_IDX, null);
	}
	public String getUserEmail(){
		return prefs.getString(KEY_USER_EMAIL, null);
	}
	public String getToken() {
		return prefs.getString(KEY_TOKEN, null);
	}
	public boolean isGuard() {
		// Falls back to true, matching resetDefaults, so guard reads as on for a fresh or cleared
		// file.
		return prefs.getBoolean(IS_GUARD, true);
	}
	public boolean isLock() {
		return prefs.getBoolean(IS_LOCK, false);
	}
	public boolean isPush() {
		return prefs.getBoolean(IS_PUSH, true);
	}
	public boolean isPushSound() {
		return prefs.getBoolean(IS_PUSH_SOUND, true);
	}
	public boolean isPushVibrate() {
		return prefs.getBoolean(IS_PUSH_VIBRATE, true);
	}
	public boolean isAspect11() {
		return prefs.getBoolean(IS_ASPECT11, false);
	}
	public boolean isHorizontal() {
		return prefs.getBoolean(IS_HORIZONTAL, false);
	}
	public boolean isFuncFaceDetection() {
		// Face detection is the only IsFunc flag that defaults to true, both here and in
		// resetDefaults.
		return prefs.getBoolean(IS_FUNC_FACE_DETECTION, true);
	}
	public boolean isLoggedIn(){
		return prefs.getBoolean(IS_LOGIN, false);
	}
	public boolean isAppStart() {
		// Falls back to false, the same value resetDefaults writes, so a fresh or cleared file
		// reads as not started.
		return prefs.getBoolean(IS_APP_START, false);
	}

}
