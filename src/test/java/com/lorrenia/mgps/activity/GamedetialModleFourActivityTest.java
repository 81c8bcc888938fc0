package com.lorrenia.mgps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.mgps.dto.ExtBean;
import com.wufan.test2018031456446296.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GamedetialModleFourActivityTest
{
  static final File DATA = new File("stubs/data");

  private GameServer server;

  @Before
  public void startServer() throws IOException
  {
    server = new GameServer(DATA, 8123);
  }

  @After
  public void stopServer()
  {
    server.http.stop(0);
  }

  static GamedetialModleFourActivity_ open(GamedetialModleFourActivity_.IntentBuilder_ builder)
  {
    return Robolectric.buildActivity(GamedetialModleFourActivity_.class, builder.get()).setup().get();
  }

  static GamedetialModleFourActivity_ open(String gameId)
  {
    return open(GamedetialModleFourActivity_.intent(RuntimeEnvironment.getApplication()).setGameId(gameId));
  }

  /**
   * Runs the main looper until the worker threads are done and nothing is due on it, for at most 10 s.
   */
  static void settle() throws InterruptedException
  {
    ThreadPoolExecutor workers = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
    for (int i = 0; i < 1000; i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (workers.getTaskCount() == workers.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle())
      {
        return;
      }
      Thread.sleep(10);
    }
    fail("the screen did not settle");
  }

  static boolean shows(View view)
  {
    return view.getVisibility() == View.VISIBLE;
  }

  static void click(GamedetialModleFourActivity activity, int id)
  {
    activity.findViewById(id).performClick();
  }

  @Test
  public void opensGameFromServer() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    assertTrue(shows(activity.mainContent));
    assertFalse(shows(activity.lodingLayout));
    assertEquals("Star Racer", activity.titleTextView.getText().toString());
    assertEquals(2, activity.slidingTabLayout.getChildCount());
    assertEquals("Screens", ((TextView) activity.slidingTabLayout.getChildAt(1)).getText().toString());
    assertEquals(2, activity.viewPager.getAdapter().getCount());
    assertEquals("Download", activity.installButton.getText().toString());
    assertEquals("Follow", activity.followButton.getText().toString());
  }

  @Test
  public void unknownGameShowsEmptyView() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("999");
    settle();
    assertTrue(shows(activity.nullView));
    assertFalse(shows(activity.mainContent));
    assertFalse(shows(activity.lodingFaile));
  }

  @Test
  public void unreachableServerShowsErrorPageAndReloadLoadsOnceItAnswers() throws Exception
  {
    server.http.stop(0);
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    assertTrue(shows(activity.lodingFaile));
    assertFalse(shows(activity.mainContent));
    server = new GameServer(DATA, 8123);
    click(activity, R.id.relodingimag);
    settle();
    assertFalse(shows(activity.lodingFaile));
    assertTrue(shows(activity.mainContent));
    assertEquals("Star Racer", activity.titleTextView.getText().toString());
  }

  @Test
  public void errorPageOpensWirelessSettings() throws Exception
  {
    server.http.stop(0);
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    click(activity, R.id.setNetwork);
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void backFromEitherTitleBarAndErrorPage() throws Exception
  {
    for (int id : new int[] {R.id.iv_back, R.id.back_image, R.id.iv_backx})
    {
      GamedetialModleFourActivity_ activity = open("101");
      settle();
      click(activity, id);
      assertTrue(activity.isFinishing());
    }
  }
}
