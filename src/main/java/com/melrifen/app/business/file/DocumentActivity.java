/*
 * Thin activity that starts the system document picker to open or create a file, passes the chosen
 * Uri to CommonViewModel.postUri, then finishes. Callers build the launch Intent with createIntent
 * or createJpegIntent. onCreate reads the action, mime type and file name and dispatches once.
 * onSaveInstanceState stores them under the same keys, so a recreated instance keeps them while
 * the picker is still showing. A cancelled or failed pick posts null.
 */
package com.melrifen.app.business.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;

/**
 * 打开或创建文档，结果 Uri 通过 CommonViewModel 返回
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class DocumentActivity extends Activity {

    /**
     * Keys used both for intent extras and for the saved-instance bundle.
     */
    private static final String EXTRA_MIME_TYPE = ".mime_type";
    private static final String EXTRA_FILE_NAME = ".file_name";
    private static final String EXTRA_ACTION_TYPE = ".action_type";

    /**
     * Request codes checked in onActivityResult; a result with any other code posts null.
     */
    private static final int CODE_OPEN_DOCUMENT = 10;
    private static final int CODE_CREATE_DOCUMENT = 11;


    public static final int ACTION_TYPE_OPEN = 1;
    public static final int ACTION_TYPE_CREATE = 2;

    private int actionType;
    private String mimeType;
    private String fileName;

    /**
     * Always requests the create action; FLAG_ACTIVITY_NEW_TASK lets it be started from a
     * non-activity context.
     */
    public static Intent createIntent(Context context, String mimeType, String fileName) {
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.putExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_CREATE);
        intent.putExtra(EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * An unknown action type, or a create request without a file name, finishes at once without
     * posting any Uri.
     */
    private void dispatchAction() {
        switch (actionType) {
            case ACTION_TYPE_OPEN:
                openDocument();
                break;
            case ACTION_TYPE_CREATE:
                if (TextUtils.isEmpty(fileName)) {
                    ErrorReporter.reportThrowableIfNotNull(new RuntimeException("fileName is null"));
                    finish();
                    return;
                }
                createDocument();
                break;
            default:
                finish();
        }
    }

    public void createDocument() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, CODE_CREATE_DOCUMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent res) {
        Uri uri = null;
        if ((requestCode == CODE_OPEN_DOCUMENT || requestCode == CODE_CREATE_DOCUMENT)
                && resultCode == Activity.RESULT_OK && res != null) {
            uri = res.getData();
        }
        CommonViewModel.getInstance().postUri(uri);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionType = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), EXTRA_ACTION_TYPE);
        mimeType = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), EXTRA_MIME_TYPE);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*";
        }

        fileName = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), EXTRA_FILE_NAME);

        // Dispatch runs only on the first onCreate; a recreated activity waits for the pending result.
        if (savedInstanceState == null) {
            dispatchAction();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ACTION_TYPE, actionType);
        outState.putString(EXTRA_MIME_TYPE, mimeType);
        outState.putString(EXTRA_FILE_NAME, fileName);
    }

    public static Intent createJpegIntent(Context context, String fileName) {
        return createIntent(context, "image/jpeg", fileName);
    }

    public void openDocument() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        startActivityForResult(intent, CODE_OPEN_DOCUMENT);
    }
}
