package com.lorrenia.mgps.activity;

import static com.lorrenia.mgps.activity.GamedetialModleFourActivityTest.DATA;
import static com.lorrenia.mgps.activity.GamedetialModleFourActivityTest.open;
import static com.lorrenia.mgps.activity.GamedetialModleFourActivityTest.settle;
import static com.lorrenia.mgps.activity.GamedetialModleFourActivityTest.shows;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** The README's start: the screen for -Dgame=ID, from the stand-in server, printed as it shows. */
@RunWith(RobolectricTestRunner.class)
public class ShowGame
{
  @Test
  public void show() throws Exception
  {
    GameServer server = new GameServer(DATA, 8123);
    GamedetialModleFourActivity_ activity = open(System.getProperty("game", "101"));
    settle();
    server.http.stop(0);
    String shown = "title: " + activity.titleTextView.getText() + "\ntabs:";
    for (int i = 0; i < activity.slidingTabLayout.getChildCount(); i++)
    {
      shown += " " + ((TextView) activity.slidingTabLayout.getChildAt(i)).getText();
    }
    shown += "\ninstall: " + activity.installButton.getText() + "\nfollow: " + activity.followButton.getText();
    System.out.println(shows(activity.nullView) ? "the empty view shows"
      : shows(activity.lodingFaile) ? "the network-error page shows" : shown);
  }
}
