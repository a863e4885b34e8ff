// SKELETON
package com.hhl.gridpagersnaphelper;

public class GridPagerSnapHelper extends androidx.recyclerview.widget.SnapHelper { }
