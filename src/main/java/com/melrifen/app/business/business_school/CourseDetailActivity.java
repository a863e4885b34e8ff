/*
 * Shows one course in fl_content, choosing CourseDetailFragment for type 1 or
 * VideoCourseDetailFragment for type 2, using the id and type from the intent or from saved state.
 * Before the first fragment is shown, it checks whether the active network is mobile and passes
 * the result to the first video fragment only. A CodedLabel event switches to another course in
 * place. Pressing back posts a Placeholder event before the normal back handling.
 */
package com.melrifen.app.business.business_school;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.business_school.values.CodedLabel;
import com.melrifen.app.business.business_school.values.Placeholder;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.base.util.AndroidUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CourseDetailActivity extends BaseActivity {
    private String courseId;
    private int courseType;
    /**
     * Starts as true and is cleared only by checkMobileNetwork when the active network is mobile;
     * it is reset to true for every video after the first one.
     */
    private boolean mobileDataAllowed = true;
    private boolean isFirstVideo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        EventBus.getDefault().register(this);
        // Uses the same ".mCourseId" and ".mType" keys that newIntent and intentForLink write.
        this.courseId = AndroidUtils.getStringExtra(savedInstanceState, getIntent(), ".mCourseId");
        this.courseType = AndroidUtils.getIntExtra(savedInstanceState, getIntent(), ".mType");
        // checkMobileNetwork must run before showCourseFragment so the first video receives the network check
        // result.
        this.checkMobileNetwork();
        this.showCourseFragment();
    }

    private void checkMobileNetwork(){
        // If there is no connectivity service, no active network, or the network is unavailable,
        // the flag stays true.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                //手机移动网络
                mobileDataAllowed = false;
            }
        }
    }

    /**
     * Each call replaces whatever is in fl_content, so only one course fragment is shown; a type
     * other than 1 or 2 leaves the current fragment in place. commitAllowingStateLoss lets an
     * event-driven switch commit even after the state has been saved.
     */
    private void showCourseFragment() {
        Bundle bundle = new Bundle();
        Fragment fragment = null;
        switch (this.courseType) {
            case 1:
                fragment = new CourseDetailFragment();
                bundle.putString(".mCourseId", this.courseId);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                        fragment, AndroidUtils.makeFragmentTag(R.id.v_content, 0)).commitAllowingStateLoss();
                break;
            case 2:
                // For example, if the first video opens on mobile data it gets false; a second
                // video opened through an event gets true because isFirstVideo is already false.
                if (!isFirstVideo) {
                    mobileDataAllowed = true;
                }
                fragment = new VideoCourseDetailFragment();
                bundle.putString(".mCourseId", this.courseId);
                bundle.putBoolean(".isHave_wife", mobileDataAllowed);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                        fragment, AndroidUtils.makeFragmentTag(R.id.v_content, 1)).commitAllowingStateLoss();
                isFirstVideo = false;
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onEvent(CodedLabel  holder) {
        if (holder == null) {
            return;
        }
        this.courseType = holder.code;
        this.courseId = holder.label;
        this.showCourseFragment();
    }

    public static Intent newIntent(Context context, String courseId, int type) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(".mCourseId", courseId);
        intent.putExtra(".mType", type);
        return intent;
    }

    @AppDeepLink("/college/detail")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle extras) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(".mCourseId", extras.getString("classId"));
        intent.putExtra(".mType", 1);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当点击返回键时，同时发一个eventbus的消息
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Subscribers are told about the back key before the default handling runs; the key still
        // goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new Placeholder());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is printed instead of ending the
        // activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
