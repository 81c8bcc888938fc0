package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the tab strip library's SlidingTabLayout, which is served only for another ViewPager
 * class: one tab a title, a tap selects its page, the current page's tab is marked.
 */
public class SlidingTabLayout extends LinearLayout
{
  public SlidingTabLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setViewPager(final ViewPager viewPager, String[] titles)
  {
    removeAllViews();
    for (int i = 0; i < titles.length; i++)
    {
      final int page = i;
      TextView tab = new TextView(getContext());
      tab.setText(titles[i]);
      tab.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          viewPager.setCurrentItem(page);
        }
      });
      addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        mark(position);
      }
    });
    mark(viewPager.getCurrentItem());
  }

  private void mark(int position)
  {
    for (int i = 0; i < getChildCount(); i++)
    {
      getChildAt(i).setBackgroundColor(i == position ? 0xffffcc80 : 0);
    }
  }
}
