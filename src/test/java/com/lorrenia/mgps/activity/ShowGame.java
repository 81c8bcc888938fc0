/*
 * Opens the detail screen for the game id in the system property game, 101 by default, against a
 * local game server and lets it settle. It then prints which error view is up, or else the title,
 * the tab titles and the button labels.
 */
package com.lorrenia.mgps.activity;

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
    GameServer server = new GameServer(GamedetialModleFourActivityTest.DATA, 8123);
    GamedetialModleFourActivity_ activity = GamedetialModleFourActivityTest.open(System.getProperty("game", "101"));
    GamedetialModleFourActivityTest.settle();
    // Stopped once the screen has settled; the views already hold what was loaded.
    server.http.stop(0);
    String shown = "title: " + activity.titleTextView.getText() + "\ntabs:";
    for (int i = 0; i < activity.slidingTabLayout.getChildCount(); i++)
    {
      shown += " " + ((TextView) activity.slidingTabLayout.getChildAt(i)).getText();
    }
    shown += "\ninstall: " + activity.installButton.getText() + "\nfollow: " + activity.followButton.getText();
    System.out.println(GamedetialModleFourActivityTest.shows(activity.nullView) ? "the empty view shows"
      : GamedetialModleFourActivityTest.shows(activity.lodingFaile) ? "the network-error page shows" : shown);
  }
}
