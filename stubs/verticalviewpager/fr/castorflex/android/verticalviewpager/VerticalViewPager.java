// SKELETON
package fr.castorflex.android.verticalviewpager;

public class VerticalViewPager extends androidx.viewpager.widget.ViewPager { public VerticalViewPager(android.content.Context c){super(c);} public VerticalViewPager(android.content.Context c, android.util.AttributeSet a){super(c,a);} }
