// Stand-in for the PictureSelector fork's PictureBaseActivity: the base of its screens.
package com.luck.picture.lib;

import androidx.fragment.app.FragmentActivity;

/**
 * Has no body here, unlike PictureSelector's base activity, which loads the selection config and
 * applies its theme in onCreate.
 */
public class PictureBaseActivity extends FragmentActivity {
}
