/*
 * Clears references that system services keep to a given Context, so the Context can be collected,
 * and empties a Transition's listener list. fixContextLeak is the entry point, and it does nothing
 * on API 28 and above. Below that, it nulls InputMethodManager view fields that point at views of
 * that context. When RomUtil reports a Samsung device, it also replaces the context held by three
 * service objects with the application context. All access goes through reflection on non-public
 * fields; missing classes or fields are tolerated, and each block catches its own errors.
 */
package com.melrifen.app.fix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.transition.Transition;

import com.melrifen.app.common.util.RomUtil;
import com.melrifen.app.tracer.ErrorReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MemoryLeakFix {

    /**
     * 修复Context内存泄漏
     */
    public static void fixContextLeak(@Nullable Context context) {
        if (context == null) return;
        // Null contexts and API 28 or later return at once, so neither helper below runs there.
        if (Build.VERSION.SDK_INT >= 28) return;
        // 修复 InputMethodManager 导致的泄漏
        fixInputMethodLeak(context);
        // 修复某些三星手机的内存泄漏
        fixSamsungLeaks(context);
    }

    /**
     * 修复 InputMethodManager 导致的泄漏
     */
    private static void fixInputMethodLeak(@Nullable Context context) {
        if (context == null) return;
        try {
            // The service is fetched from the given context, and the field names are looked up on
            // its concrete class. A field is set to null only when it holds a View whose
            // getContext() is the same object as context, so views of other screens stay
            // referenced.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            Field field = null;
            String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
            for (String name : arr) {
                try {
                    field = imm.getClass().getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                }
                if (field != null) {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object obj = field.get(imm);
                    if (obj instanceof View) {
                        View view = (View) obj;
                        if (view.getContext() == context) {
                            // 置空持有该Context的View引用
                            field.set(imm, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reflection failures are reported instead of thrown, so callers never see an
            // exception from this method.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * 修复某些三星手机的内存泄漏
     */
    @SuppressLint("WrongConstant")
    private static void fixSamsungLeaks(@Nullable Context context) {
        if (context == null) return;
        // This gate covers all three blocks below. Each block has its own try, so a failure in one
        // does not stop the next.
        if (!RomUtil.isSamsung()) return;
        try {
            //--------------------com.samsung.android.emergencymode.SemEmergencyManager--------------------
            final String EMERGENCY_MANAGER_CLASS = "com.samsung.android.emergencymode.SemEmergencyManager";
            final String SINSTANCE_FIELD = "sInstance";
            final String EMERGENCY_MANAGER_CONTEXT_FIELD = "mContext";
            final Class<?> clazz = Class.forName(EMERGENCY_MANAGER_CLASS);
            final Field instanceField = clazz.getDeclaredField(SINSTANCE_FIELD);
            final Field contextField = clazz.getDeclaredField(EMERGENCY_MANAGER_CONTEXT_FIELD);
            instanceField.setAccessible(true);
            // sInstance is static, hence get(null). Its mContext is replaced only when it is the
            // exact object passed in.
            final Object instance = instanceField.get(null);
            if (instance != null) {
                contextField.setAccessible(true);
                if (contextField.get(instance) == context) {
                    // 替换instance的context为application
                    contextField.set(instance, context.getApplicationContext());
                }
            }
        } catch (ClassNotFoundException | NoSuchFieldException ignored) {
        } catch (Exception e) {
            // Other reflection errors here are only printed, not reported.
            e.printStackTrace();
        }

        try {

            //--------------------SemPersonaManager--------------------
            final String PERSONA_MANAGER_CLASS = "com.samsung.android.knox.SemPersonaManager";
            final String CONTEXT_FIELD = "mContext";
            final Class<?> clazz = Class.forName(PERSONA_MANAGER_CLASS);
            final Field contextField = clazz.getDeclaredField(CONTEXT_FIELD);
            // The service is looked up by the name "persona" and used only when its class is
            // exactly SemPersonaManager. Contexts are compared after unwrapping, so a wrapper
            // around the Activity matches the Activity itself.
            final Object persona = context.getSystemService("persona");
            if (persona != null && persona.getClass() == clazz) {
                contextField.setAccessible(true);
                if (unwrapContext(context) == unwrapContext((Context) contextField.get(persona))) {
                    contextField.set(persona, context.getApplicationContext());
                }
            }
        } catch (ClassNotFoundException | NoSuchFieldException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //--------------------SemClipboardManager--------------------
            final String CLIPBOARD_MANAGER_CLASS = "com.samsung.android.content.clipboard.SemClipboardManager";
            final String CONTEXT_FIELD = "mContext";
            final String PASTELISTENER_FIELD = "mPasteListener";
            final Class<?> clipboardClazz = Class.forName(CLIPBOARD_MANAGER_CLASS);
            final Field contextField = clipboardClazz.getDeclaredField(CONTEXT_FIELD);
            final Object clipBoard = context.getSystemService("semclipboard");
            if (clipBoard != null && clipBoard.getClass() == clipboardClazz) {
                contextField.setAccessible(true);
                if (unwrapContext(context) == unwrapContext((Context) contextField.get(clipBoard))) {
                    contextField.set(clipBoard, context.getApplicationContext());
                }
            }
            // The paste listener is checked apart from the mContext match above. The listener is
            // dropped when its enclosing object is a View whose unwrapped context equals the
            // unwrapped given context.
            final Field pasteListenerField = clipboardClazz.getDeclaredField(PASTELISTENER_FIELD);
            pasteListenerField.setAccessible(true);

            Object pasteListenerValue = pasteListenerField.get(clipBoard);
            if (pasteListenerValue != null) {
                // 粘贴监听器所属的外部对象
                final Field emaField = pasteListenerValue.getClass().getDeclaredField("this$0");
                emaField.setAccessible(true);
                Object emaValue = emaField.get(pasteListenerValue);

                if (emaValue instanceof View && unwrapContext(((View) emaValue).getContext()) == unwrapContext(context)) {
                    pasteListenerField.set(clipBoard, null);
                }
            }
        } catch (ClassNotFoundException | NoSuchFieldException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private static Context unwrapContext(@Nullable Context context) {
        // Follows getBaseContext() down nested ContextWrappers until it reaches a non-wrapper or a
        // null base, and returns the last non-null context; null input returns null. Example: a
        // ContextThemeWrapper around an Activity and the Activity itself both unwrap to the
        // Activity's base context.
        while (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null) break;
            context = base;
        }
        return context;
    }

    /**
     * 清除Transition的监听器，避免内存泄漏
     */
    public static void clearTransitionListeners(Transition transition) {
        if (transition == null) {
            return;
        }

        try {
            Field mListeners = null;
            try {
                // Only a field declared on androidx.transition.Transition itself is looked up. If
                // it is absent, the method returns without changes.
                mListeners = Transition.class.getDeclaredField("mListeners");
            } catch (NoSuchFieldException ignored) {
            }
            if (mListeners == null) {
                return;
            }
            if (!mListeners.isAccessible()) {
                mListeners.setAccessible(true);
            }
            Object listeners = mListeners.get(transition);
            // The list object is emptied before the field is set to null, so any other holder of
            // the same list object also sees it empty. A value that is not an ArrayList is left
            // untouched.
            if (listeners instanceof ArrayList) {
                ((ArrayList<?>) listeners).clear();
                mListeners.set(transition, null);
            }
        } catch (Throwable throwable) {
            // Throwable is caught, so reflection errors of any kind are reported instead of
            // thrown.
            ErrorReporter.reportThrowableIfNotNull(throwable);
        }
    }
}
