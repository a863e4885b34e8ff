/*
 * Holds a single visible flag, starting true, kept by the ViewModel.
 */
package com.melrifen.app.business.search.common;

import androidx.lifecycle.ViewModel;

public class SearchPasteBoardViewModel extends ViewModel {
    public boolean visible = true;
}
