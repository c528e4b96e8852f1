/*
 * Holds the app's start until four runtime permissions are granted: phone state, camera, read
 * storage and write storage. Once all four are granted it opens LoadingActivity. onCreate reads
 * the current states into four int fields, and if any is missing it calls a check method. A check
 * method either requests the permission directly or, when a rationale is due or deniedForGood is
 * set, shows a dialog that cannot be cancelled, lists what is missing and offers a way to the
 * app's settings. Results come back through onRequestPermissionsResult, with code 400 for camera
 * and storage and 401 for phone state, or through onActivityResult with code 402 after a trip to
 * settings. Both update the fields and hand off to goLoading, which picks the next missing
 * permission. Outside onCreate the int fields are only ever set to granted.
 */
package kr.ixrirel.raltarix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;

import kr.ixrirel.dialog.BasicDialog2;
import kr.ixrirel.pref.SettingsStore;
import kr.ixrirel.util.DeviceInfo;
import kr.ixrirel.util.Logger;

public class PermissionActivity extends AppCompatActivity implements BasicDialog2.DialogListener{
    private final static String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Set when the field is initialised, and used as the Context for the dialogs and the
     * LoadingActivity intent.
     */
    private PermissionActivity mPermissionActivity = this;

    /* Session */
    private SettingsStore mSession;

    /* Basic Dialog */
    private BasicDialog2 mBasicDialog;

    /* Permission */
    int phoneStatePermission, cameraPermission, readStoragePermission, writeStoragePermission;

    /**
     * Set when a denial comes with no rationale to show, i.e. the user chose not to be asked again:
     * a request would be denied at once, so the rationale dialog and its way to settings show
     * instead. Cleared on the return from settings, where the permission may have been granted.
     */
    boolean deniedForGood;

    @Override
    public void onRightButtonClick(int requestCode) {
        // Turns a dialog code into a system request. Code 400 asks for camera and both storage
        // permissions in one prompt, and 401 asks for phone state. The AlertDialog close buttons
        // below also call this, so closing asks again instead of leaving, and the answer arrives
        // in onRequestPermissionsResult under the same code.
        if(requestCode == 400){
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 400);
        } else if(requestCode == 401){
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, 401);
        }
    }//onRightButtonClick()

    /**
     * Does nothing, so a left-button press leaves the flow where it is.
     */
    @Override
    public void onLeftButtonClick(int requestCode) {
    }//onLeftButtonClick()


    /**
     * 퍼미션 메세지 만들기
     * @return
     */
    private String buildPermissionMessage(){
        // Lists whichever of phone state, camera and storage (read or write) are still missing.
        // Each entry is followed by two HTML line breaks for Html.fromHtml. Returns an empty
        // string when all four are granted.
        StringBuffer message = new StringBuffer();

        // Example: phone state granted, camera denied, read granted and write denied gives the
        // camera text and then the storage text, each followed by two breaks.
        if(phoneStatePermission != PackageManager.PERMISSION_GRANTED){
            message.append(getString(R.string.permission_read_phone_state));
            message.append("<br><br>");
        }

        if(cameraPermission != PackageManager.PERMISSION_GRANTED){
            message.append(getString(R.string.permission_camera_only));
            message.append("<br><br>");
        }

        // Storage shows up once whether one or both storage permissions are missing.
        if(readStoragePermission != PackageManager.PERMISSION_GRANTED
                || writeStoragePermission != PackageManager.PERMISSION_GRANTED){
            message.append(getString(R.string.permission_storage));
            message.append("<br><br>");
        }

        return message.toString();
    }

    /**
     * 권한을 가졌는지 파악하기 ( 폰 ) 후 권한체크 or 설정화면으로 이동
     */
    private void checkPhoneStatePermission(){
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            // The rationale check is false both before the first request and after the user has
            // chosen not to be asked again. In the second case deniedForGood is set, since the
            // direct request below would end in a denial without showing the system prompt.
            if (deniedForGood || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Logger.d(TAG, "폰 권한 설명해라");

                // The message is built when the dialog opens, so it lists every permission still
                // missing, not only phone state.
                String permissionMsg = buildPermissionMessage();
                // Because the dialog cannot be cancelled, the user has to press one of its two
                // buttons to leave it.
                new AlertDialog.Builder(mPermissionActivity)
                        .setTitle(getString(R.string.permission_title))
                        .setMessage(Html.fromHtml(permissionMsg))
                        .setCancelable(false)
                        // 취소
                        .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Asks for phone state again under 401. If the user had chosen not
                                // to be asked again, the system denies at once and the result
                                // handler runs without showing a prompt.
                                onRightButtonClick(401);
                            }
                        })
                        // 권한설정으로 이동
                        .setPositiveButton(R.string.pc_setting_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = null;
                                        try {
                                            // Opens this app's details page in system settings.
                                            // Request code 402 brings control back to
                                            // onActivityResult, which clears deniedForGood and
                                            // calls goLoading. NO_HISTORY drops the settings
                                            // screen from the back stack once the user leaves it.
                                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + "kr.ixrirel.raltarix"));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivityForResult(intent, 402);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            // Used when no activity handles the app-details
                                            // action: the general app list opens under the same
                                            // 402 code.
                                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivityForResult(intent, 402);
                                        }
                                    }
                                }).create().show();
            } else {
                // This is the first-time case, with no rationale due and no earlier refusal to be
                // asked, so the system prompt can be shown.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, 401);
            }
        }else{
            Logger.d(TAG, "폰 권한 승인상태");
            // Phone state is already granted, so the flow moves on to camera and storage.
            phoneStatePermission = PackageManager.PERMISSION_GRANTED;
            requestCameraAndStoragePermissions();
        }
    }//checkPhoneStatePermission()


    /**
     * 권한을 가졌는지 파악하기 ( 카메라 ) 후 권한체크 or 설정화면으로 이동
     */
    private void checkCameraPermission(){
        // Reached from goLoading, which checks camera first, and from the phone-state result when
        // read storage is already granted. Its close button asks under 400 for camera and both
        // storage permissions, while the direct request below asks for camera alone.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (deniedForGood || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Logger.d(TAG, "카메라 권한 설명해라");

                String permissionMsg = buildPermissionMessage();
                new AlertDialog.Builder(mPermissionActivity)
                        .setTitle(getString(R.string.permission_title))
                        .setMessage(Html.fromHtml(permissionMsg))
                        .setCancelable(false)
                        // 취소
                        .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onRightButtonClick(400);
                            }
                        })
                        // 권한설정으로 이동
                        .setPositiveButton(R.string.pc_setting_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = null;
                                        try {
                                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + "kr.ixrirel.raltarix"));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivityForResult(intent, 402);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivityForResult(intent, 402);
                                        }
                                    }
                                }).create().show();
            } else {
                // Camera alone is requested under 400, and onRequestPermissionsResult handles it
                // in the same case as the combined request.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 400);
            }
        }else{
            Logger.d(TAG, "카메라 권한 승인상태");
            cameraPermission = PackageManager.PERMISSION_GRANTED;
            // Camera is granted here, so goLoading picks whichever permission is still missing, or
            // opens LoadingActivity.
            goLoading();
        }
    }//checkCameraPermission()

    /**
     * 권한을 가졌는지 파악하기 ( 카메라, 앨범 ) 후 권한체크 or 설정화면으로 이동
     */
    private void requestCameraAndStoragePermissions(){
        if(cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (deniedForGood || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Logger.d(TAG, "설명해라");

                String permissionMsg = buildPermissionMessage();
                new AlertDialog.Builder(mPermissionActivity)
                        .setTitle(getString(R.string.permission_title))
                        .setMessage(Html.fromHtml(permissionMsg))
                        .setCancelable(false)
                        // 취소
                        .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onRightButtonClick(400);
                            }
                        })
                        // 권한설정으로 이동
                        .setPositiveButton(R.string.pc_setting_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = null;
                                        try {
                                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + "kr.ixrirel.raltarix"));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivityForResult(intent, 402);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivityForResult(intent, 402);
                                        }
                                    }
                                }).create().show();
            } else {
                // One prompt covers all three. Example: camera and read storage missing and write
                // storage granted still lists write storage, and the system skips any permission
                // it has already granted.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 400);
            }
        }else{
            Logger.d(TAG, "카메라 권한 승인상태");
            cameraPermission = PackageManager.PERMISSION_GRANTED;
            goLoading();
        }
    }//requestCameraAndStoragePermissions()


    /**
     * 권한을 가졌는지 파악하기 ( 앨범읽기 ) 후 권한체크 or 설정화면으로 이동
     */
    private void checkReadStoragePermission(){
        // Reached from goLoading after camera and phone state are granted, and from the
        // phone-state result when camera is granted but read storage is not.
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (deniedForGood || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Logger.d(TAG, "설명해라");

                String permissionMsg = buildPermissionMessage();
                new AlertDialog.Builder(mPermissionActivity)
                        .setTitle(getString(R.string.permission_title))
                        .setMessage(Html.fromHtml(permissionMsg))
                        .setCancelable(false)
                        // 취소
                        .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onRightButtonClick(400);
                            }
                        })
                        // 권한설정으로 이동
                        .setPositiveButton(R.string.pc_setting_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = null;
                                        try {
                                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + "kr.ixrirel.raltarix"));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivityForResult(intent, 402);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivityForResult(intent, 402);
                                        }
                                    }
                                }).create().show();
            } else {
                // Read storage alone is requested under 400, and the result loop updates only
                // readStoragePermission.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 400);
            }
        }else{
            Logger.d(TAG, "앨범 읽기 권한 승인상태");
            readStoragePermission = PackageManager.PERMISSION_GRANTED;
            goLoading();
        }
    }//checkReadStoragePermission()


    /**
     * 권한을 가졌는지 파악하기 ( 앨범쓰기 ) 후 권한체크 or 설정화면으로 이동
     */
    private void checkWriteStoragePermission(){
        // Reached only from goLoading, once camera, phone state and read storage are all granted.
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (deniedForGood || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Logger.d(TAG, "설명해라");

                String permissionMsg = buildPermissionMessage();
                new AlertDialog.Builder(mPermissionActivity)
                        .setTitle(getString(R.string.permission_title))
                        .setMessage(Html.fromHtml(permissionMsg))
                        .setCancelable(false)
                        // 취소
                        .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onRightButtonClick(400);
                            }
                        })
                        // 권한설정으로 이동
                        .setPositiveButton(R.string.pc_setting_title,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = null;
                                        try {
                                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + "kr.ixrirel.raltarix"));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivityForResult(intent, 402);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            startActivityForResult(intent, 402);
                                        }
                                    }
                                }).create().show();
            } else {
                // Write storage alone is requested under 400.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 400);
            }
        }else{
            Logger.d(TAG, "앨범 쓰기 권한 승인상태");
            writeStoragePermission = PackageManager.PERMISSION_GRANTED;
            // Write storage is granted here, so goLoading finds all four granted, unless another
            // field is still missing, and starts LoadingActivity.
            goLoading();
        }
    }//checkWriteStoragePermission()

    /**
     * 로딩페이지로
     */
    private void goLoading() {
        // Checks in the order camera, phone state, read storage, write storage, and handles only
        // the first one missing. Each check result or settings return calls back in here, so the
        // permissions are worked through one at a time. Example: phone state and camera granted,
        // read storage granted and write storage denied goes straight to
        // checkWriteStoragePermission.
        Logger.d(TAG, "goLoading()");
        Logger.d(TAG, "goLoading() mPermissionReadPhoneState : " + phoneStatePermission);
        Logger.d(TAG, "goLoading() mPermissionCamera : " + cameraPermission);
        Logger.d(TAG, "goLoading() mPermissionReadExternalStorage : " + readStoragePermission);
        Logger.d(TAG, "goLoading() mPermissionWriteExternalStorage : " + writeStoragePermission);

        /** 카메라 권한 체크여부 */
        if (cameraPermission != PackageManager.PERMISSION_GRANTED){
            checkCameraPermission();

        } else if (phoneStatePermission != PackageManager.PERMISSION_GRANTED){
            checkPhoneStatePermission();
        }

        else if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkReadStoragePermission();

        }else if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkWriteStoragePermission();
        }

        else if(cameraPermission == PackageManager.PERMISSION_GRANTED
                && phoneStatePermission == PackageManager.PERMISSION_GRANTED
             && readStoragePermission == PackageManager.PERMISSION_GRANTED
                && writeStoragePermission == PackageManager.PERMISSION_GRANTED) {


            /** LoadingActivity로 이동 */
            Intent intent = new Intent(mPermissionActivity, LoadingActivity.class);
            // CLEAR_TOP and SINGLE_TOP reuse a LoadingActivity already in the task instead of
            // stacking a new one, NEW_TASK lets it start as the root when needed, and finish keeps
            // back from returning to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Activity로부터 내 권한을 설정하러 가는 경우 수행
            case 402:
                // Clearing the flag lets the next check try a direct request. If the permission is
                // still blocked, the system denies at once, onRequestPermissionsResult sets the
                // flag again, and the dialog with the settings button comes back.
                deniedForGood = false;
                goLoading();
                break;
        }
    }//onActivityResult()

    @Override
    public void onBackPressed() {
        // Back closes this screen without opening LoadingActivity.
        finish();
    }

    /**
     * oncreate
      * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // Needed only when a phone-state grant arrives, to read or store the device token.
        mSession = new SettingsStore(PermissionActivity.this);

        // Phone
        phoneStatePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        // 카메라
        cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        // 저장소
        readStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // 저장소
        writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Each value logs as PackageManager's grant or deny constant.
        Logger.d(TAG, "mPermissionReadPhoneState : " + phoneStatePermission);
        Logger.d(TAG, "mPermissionCamera : " + cameraPermission);
        Logger.d(TAG, "mPermissionReadExternalStorage : " + readStoragePermission);
        Logger.d(TAG, "mPermissionWriteExternalStorage : " + writeStoragePermission);

        // If every permission is already granted, no prompt or dialog is shown and LoadingActivity
        // opens straight away.
        if(phoneStatePermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED
                && readStoragePermission == PackageManager.PERMISSION_GRANTED
                && writeStoragePermission == PackageManager.PERMISSION_GRANTED){


            /** LoadingActivity로 이동 */
            Intent intent = new Intent(mPermissionActivity, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (phoneStatePermission != PackageManager.PERMISSION_GRANTED){
            // On first start, phone state is checked first. This differs from goLoading's order,
            // which puts camera first.
            checkPhoneStatePermission();

        } else if (cameraPermission != PackageManager.PERMISSION_GRANTED){
            checkCameraPermission();

        } else if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkReadStoragePermission();

        }else if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkWriteStoragePermission();
        }

    }//onCreate()


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs over every result before the switch, so the check methods called below already see
        // the updated deniedForGood.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                // Example: camera denied with "don't ask again" makes the grant value not granted
                // and the rationale check false, so the flag is set and later checks show the
                // dialog instead of a request that would fail silently. A denial while a rationale
                // is still due leaves the flag as it was.
                deniedForGood = true;
            }
        }

        switch (requestCode) {

            /** 카메라, 저장소 권한 일경우 **/
            case 400:
                // Only a grant changes a field. A denial leaves the old value, so goLoading
                // reaches the same check again.
                for(int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    /** 카메라 권한 결과 **/
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            cameraPermission = PackageManager.PERMISSION_GRANTED;
                            Logger.d(TAG, "camera permission authorized");
                        } else {
                            Logger.d(TAG, "camera permission denied");
                        }
                    }/** 저장소(Extenal) 권한 결과 **/
                    else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            readStoragePermission = PackageManager.PERMISSION_GRANTED;
                            Logger.d(TAG, "read storage permission authorized");
                        } else {
                            Logger.d(TAG, "read storage permission denied");
                        }
                    }/** 저장소(Write) 권한 결과 **/
                    else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            writeStoragePermission = PackageManager.PERMISSION_GRANTED;
                            Logger.d(TAG, "write storage permission authorized");
                        } else {
                            Logger.d(TAG, "write storage permission denied");
                        }
                    }
                }
                Logger.d(TAG, "onRequestPermissionsResult goLoading()");
                // Runs after every 400 result, granted or denied. When the results arrays are
                // empty, the loop above is skipped and this still runs.
                goLoading();
                break;

            /** 폰 권한 일경우 **/
            case 401:
                // Unlike 400, any follow-up here happens inside the loop, so it runs only when
                // READ_PHONE_STATE is among the results.
                for(int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    /** 폰권한 */
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            Logger.d(TAG, "phone permission authorized");
                            phoneStatePermission = PackageManager.PERMISSION_GRANTED;

                            // userToken 체크
                            String userToken = "";
                            // A stored token is kept; otherwise a token is made from the device
                            // UUID.
                            if(mSession.getToken() != null && mSession.getToken() != ""){
                                userToken = mSession.getToken();
                                Logger.d(TAG, "userToken 있음 : " + userToken);

                            } else {
                                Logger.d(TAG, "userToken 생성");

                                // The hyphens are removed before the token is saved: "ab12-cd34"
                                // becomes "ab12cd34". A token is created or read only when phone
                                // state has been granted.
                                userToken = new DeviceInfo(PermissionActivity.this).getDeviceUuid();
                                userToken = userToken.replace("-", "");

                                Logger.d(TAG, "DeviceUtil.GetDevicesUUID() userToken : " + userToken);

                                // 기기 토큰 저장
                                mSession.setToken(userToken);
                            }

                        } else {
                            Logger.d(TAG, "phone permission denied");

                        }

                        // 추가로 카메라, 저장소 권한이 필요한 경우
                        if(cameraPermission != PackageManager.PERMISSION_GRANTED
                                && readStoragePermission != PackageManager.PERMISSION_GRANTED){
                            // This runs whether phone state was granted or denied. The follow-up
                            // depends only on camera and read storage; when both are granted,
                            // goLoading asks for what is still missing or opens LoadingActivity.
                            requestCameraAndStoragePermissions();

                        }else if(cameraPermission != PackageManager.PERMISSION_GRANTED
                                && readStoragePermission == PackageManager.PERMISSION_GRANTED){
                            // Read storage is already granted, so only camera is asked for,
                            // through checkCameraPermission.
                            checkCameraPermission();

                        }else if(cameraPermission == PackageManager.PERMISSION_GRANTED
                                && readStoragePermission != PackageManager.PERMISSION_GRANTED){
                            // Camera is already granted, so the flow moves to read storage, and
                            // write storage follows later through goLoading.
                            checkReadStoragePermission();
                        }else{
                            // Camera and read storage are both granted, so goLoading covers write
                            // storage or opens LoadingActivity.
                            goLoading();
                        }
                    }
                }
                break;

            // 권한 설정화면에서 돌아온 경우
            case 402:
                goLoading();
                break;
        }
    }//onRequestPermissionsResult()

}//class
