package com.lorrenia.mgps.activity;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.GameServer;

/**
 * The README's start: the stand-in server on stubs/data, the screen opened for -Dgame=ID under
 * Robolectric, and what it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowGame
{
  @Test
  public void show() throws Exception
  {
    GameServer server = new GameServer(new File("stubs/data"), 8123);
    GamedetialModleFourActivity_ activity = GamedetialModleFourActivityTest.open(System.getProperty("game", "101"));
    GamedetialModleFourActivityTest.settle();
    server.http.stop(0);
    if (GamedetialModleFourActivityTest.shows(activity.nullView))
    {
      System.out.println("the empty view shows");
    }
    else if (GamedetialModleFourActivityTest.shows(activity.lodingFaile))
    {
      System.out.println("the network-error page shows");
    }
    else
    {
      System.out.println("title: " + activity.titleTextView.getText());
      for (int i = 0; i < activity.slidingTabLayout.getChildCount(); i++)
      {
        System.out.println("tab: " + ((TextView) activity.slidingTabLayout.getChildAt(i)).getText());
      }
      System.out.println("install: " + activity.installButton.getText());
      System.out.println("follow: " + activity.followButton.getText());
    }
  }
}
