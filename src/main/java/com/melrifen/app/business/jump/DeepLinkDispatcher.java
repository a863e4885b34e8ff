/*
 * Turns an incoming Intent's data Uri into a launch of the matching activity. The Uri string is
 * matched against the registry, path and query values are merged into one map, and that map is
 * copied into a Bundle layered over the source extras. The target Intent comes either from the
 * entry's class or from a static factory method reached by reflection, which may return a plain
 * Intent or a TaskStackBuilder. Every outcome, success or failure, goes through reportResult,
 * which sends a local broadcast and builds the returned DeepLinkResult.
 */
package com.melrifen.app.business.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.airbnb.deeplinkdispatch.DeepLinkUri;
import com.airbnb.deeplinkdispatch.Parser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Entity Responsible for dispatching incoming deepLinks to the appropriate activities
 */
public final class DeepLinkDispatcher {

  private static final String TAG = "";
  /**
   * Holds only the registry passed to the constructor, wrapped as a one-element list.
   */
  private final List<? extends Parser> parsers;

  public DeepLinkDispatcher(AppDeepLinkRegistry registry) {
    parsers = Arrays.asList(registry);
  }

  /**
   * Tries each parser in order and returns the first non-null match, or null when none matches.
   */
  private DeepLinkEntry findEntry(String uri) {
    for (Parser parser : parsers) {
      DeepLinkEntry entry = parser.parseUri(uri);
      if (entry != null) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Uses the activity's own launch Intent as the source.
   */
  public DeepLinkResult dispatch(Activity caller) {
    if (caller == null) {
      throw new NullPointerException("activity == null");
    }
    return dispatchIntent(caller, caller.getIntent());
  }

  public DeepLinkResult dispatchIntent(Activity caller, Intent sourceIntent) {
    if (caller == null) {
      throw new NullPointerException("activity == null");
    }
    if (sourceIntent == null) {
      throw new NullPointerException("sourceIntent == null");
    }

    // Without data there is nothing to match, so this fails early and reports a null uri.
    Uri uri = sourceIntent.getData();
    if (uri == null) {
      return reportResult(caller, false, null, "No Uri in given activity's intent.");
    }

    String uriString = uri.toString();
    DeepLinkEntry entry = findEntry(uriString);
    if (entry != null) {
      DeepLinkUri deepLinkUri = DeepLinkUri.parse(uriString);

      // Path values come first and query values are put over them, so for "/item/5?id=7" with path
      // param id the bundle gets id "7" and a warning is logged; a query name with several values
      // keeps its last one.
      Map<String, String> parameters = entry.getParameters(uriString);
      for (String name : deepLinkUri.queryParameterNames()) {
        for (String value : deepLinkUri.queryParameterValues(name)) {
          if (parameters.containsKey(name)) {
            Log.w(TAG, "Duplicate parameter name in path and query param: " + name);
          }
          parameters.put(name, value);
        }
      }

      // Written after the merge, so this key always holds the full incoming Uri even if the query
      // used the same name.
      parameters.put("deep_link_uri", uri.toString());

      // Copying the source extras first lets the string parameters overwrite extras that share a
      // key.
      Bundle bundle;
      if (sourceIntent.getExtras() != null) {
        bundle = new Bundle(sourceIntent.getExtras());
      } else {
        bundle = new Bundle();
      }

      for (Map.Entry<String, String> entrySet : parameters.entrySet()) {
        bundle.putString(entrySet.getKey(), entrySet.getValue());
      }

      try {
        Intent intent;
        TaskStackBuilder taskStack;
        Class<?> activityClass = entry.getActivityClass();
        if (entry.getType() == DeepLinkEntry.Type.CLASS) {
          intent = new Intent(caller, activityClass);
          taskStack = null;
        } else {
          // The one-argument (Context) signature is looked up first; the (Context, Bundle) form is
          // tried only when it is absent.
          try {
            Method method = activityClass.getMethod(entry.getMethod(), Context.class);

            // The return type decides whether a whole back stack or a single activity is started.
            if (method.getReturnType().equals(TaskStackBuilder.class)) {
              taskStack = (TaskStackBuilder) method.invoke(activityClass, caller);
              if (taskStack.getIntentCount() == 0) {
                return reportResult(caller, false, uri,
                        "Could not deep link to method: " + entry.getMethod() + " intents length == 0");
              }
              // Edits the top intent of the stack, so the extras and flags set below reach the
              // activity that ends up shown.
              intent = taskStack.editIntentAt(taskStack.getIntentCount() - 1);
            } else {
              intent = (Intent) method.invoke(activityClass, caller);
              taskStack = null;
            }
          } catch (NoSuchMethodException e) {
            // If this lookup also fails, the NoSuchMethodException escapes to the outer catch and
            // is reported as a non-existent method.
            Method method =
                    activityClass.getMethod(entry.getMethod(), Context.class, Bundle.class);
            if (method.getReturnType().equals(TaskStackBuilder.class)) {
              taskStack = (TaskStackBuilder) method.invoke(activityClass, caller, bundle);
              if (taskStack.getIntentCount() == 0) {
                return reportResult(caller, false, uri,
                        "Could not deep link to method: " + entry.getMethod() + " intents length == 0");
              }
              intent = taskStack.editIntentAt(taskStack.getIntentCount() - 1);
            } else {
              intent = (Intent) method.invoke(activityClass, caller, bundle);
              taskStack = null;
            }
          }
        }
        // Keeps the original action and Uri available to the target when the factory left them
        // unset.
        if (intent.getAction() == null) {
          // Fall back to the action of the incoming intent.
          intent.setAction(sourceIntent.getAction());
        }

        if (intent.getData() == null) {
          // Fall back to the data of the incoming intent.
          intent.setData(sourceIntent.getData());
        }

        intent.putExtras(bundle);

        intent.putExtra("is_deep_link_flag", true);
        // The Uri object itself goes in as the referrer extra, not its string form.
        intent.putExtra(Intent.EXTRA_REFERRER, uri);

        // Forward the result to the caller's calling activity.
        if (caller.getCallingActivity() != null) {
          // setFlags replaces any flags the factory already set on this intent, leaving only this
          // one.
          intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }

        // A stack started here launches every intent it holds, including the edited top one.
        if (taskStack != null) {
          taskStack.startActivities();
        } else {
          caller.startActivity(intent);
        }
        return reportResult(caller, true, uri, null);
      } catch (NoSuchMethodException e) {
        return reportResult(caller, false, uri, "Deep link to non-existent method: " + entry.getMethod());
      } catch (IllegalAccessException e) {
        return reportResult(caller, false, uri, "Could not deep link to method: " + entry.getMethod());
      } catch (InvocationTargetException e) {
        return reportResult(caller, false, uri, "Could not deep link to method: " + entry.getMethod());
      }
    } else {
      return reportResult(caller, false, uri, "No registered entity to handle deep link: " + uri.toString());
    }
  }

  /**
   * The broadcast and the returned result carry the same success flag and message.
   */
  private static DeepLinkResult reportResult(Context context, boolean success, Uri uri, String errorMessage) {
    broadcastResult(context, !success, uri, errorMessage);
    return new DeepLinkResult(success, uri != null ? uri.toString() : null, errorMessage);
  }

  private static void broadcastResult(Context context, boolean error, Uri uri, String errorMessage) {
    Intent intent = new Intent();
    intent.setAction("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
    // A missing uri becomes an empty string here, unlike the null kept in the returned result.
    intent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_URI", uri != null ? uri.toString() : "");
    intent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", !error);
    if (error) {
      intent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_ERROR_MESSAGE", errorMessage);
    }

    // A local broadcast, so only receivers registered with this app's LocalBroadcastManager get
    // it.
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
