/*
 * Routes lifecycle events to SelectPicturesController: only a non-onAny ON_DESTROY event calls
 * controller.onDestroy. When a MethodCallsLogger is supplied it must approve the call first, which
 * lets it refuse a repeat call for the same event.
 */
package com.melrifen.app.business.chat;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SelectPicturesController_LifecycleAdapter implements GeneratedAdapter {

	final SelectPicturesController controller;

	SelectPicturesController_LifecycleAdapter(SelectPicturesController controller) {
		this.controller = controller;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_DESTROY) {
			if (!hasLogger || logger.approveCall("onDestroy", 1)) {
				controller.onDestroy();
			}
		}
	}
}
