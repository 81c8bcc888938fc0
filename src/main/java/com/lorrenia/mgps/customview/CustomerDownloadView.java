/*
 * Draws a bar that rises from the bottom of the view, filling the given percentage of its height.
 */
package com.lorrenia.mgps.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The title bar's download button: fills with the download's progress.
 */
public class CustomerDownloadView extends View
{
  private final Paint paint = new Paint();
  private int progress;

  public CustomerDownloadView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    paint.setColor(0xff4caf50);
  }

  public void setProgress(int progress)
  {
    this.progress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // The top edge is at height * (100 - progress) / 100: at 25% on a 200 px view it is 150, so
    // the bottom 50 px fill.
    canvas.drawRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight(), paint);
  }
}
