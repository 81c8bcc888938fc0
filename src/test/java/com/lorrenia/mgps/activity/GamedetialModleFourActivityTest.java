/*
 * Drives the detail screen under Robolectric against a local HTTP game server on port 8123 that
 * serves the files in stubs/data. It checks loading, the empty and error views, back, share,
 * follow, download with pause, resume and cancel, title bar collapse, the popup tip and
 * start-for-result. Every task handed to BackgroundExecutor is counted in WORKING, and settle()
 * waits until that count is zero and the main looper is idle, so each test opens or clicks,
 * settles, then asserts. Each test gets a fresh server, whose follow state lasts only while it
 * runs.
 */
package com.lorrenia.mgps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GamedetialModleFourActivityTest
{
  /**
   * Read by the server and by served(), which compares downloaded files with the ones served.
   */
  static final File DATA = new File("stubs/data");
  /** Worker tasks not yet done: the screen's executor, counted. */
  static final AtomicInteger WORKING = new AtomicInteger();

  static
  {
    // Installed once for the whole class. The count rises before the task is handed on, so a
    // settle() right after a click cannot see zero before the task starts.
    BackgroundExecutor.setExecutor(task ->
    {
      WORKING.incrementAndGet();
      BackgroundExecutor.DEFAULT_EXECUTOR.execute(() ->
      {
        task.run();
        WORKING.decrementAndGet();
      });
    });
  }

  private GameServer server;

  @Before
  public void startServer() throws IOException
  {
    // A new server on the same port for every test; stopping it in stopServer frees the port for
    // the next one.
    server = new GameServer(DATA, 8123);
  }

  @After
  public void stopServer()
  {
    server.http.stop(0);
  }

  static GamedetialModleFourActivity_ open(GamedetialModleFourActivity_.IntentBuilder_ builder)
  {
    // setup() takes the activity through create, start and resume, so the detail load is already
    // under way when this returns.
    return Robolectric.buildActivity(GamedetialModleFourActivity_.class, builder.get()).setup().get();
  }

  static GamedetialModleFourActivity_ open(String gameId)
  {
    return open(GamedetialModleFourActivity_.intent(RuntimeEnvironment.getApplication()).setGameId(gameId));
  }

  /**
   * Runs the main looper until the condition holds and nothing is due on it, for at most 10 s.
   */
  static void until(BooleanSupplier condition) throws InterruptedException
  {
    // At most 1000 rounds with a 10 ms sleep each. Each round runs the due main-looper work, and
    // the loop returns only when the condition holds and nothing is left due.
    for (int i = 0; i < 1000; i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean() && shadowOf(Looper.getMainLooper()).isIdle())
      {
        return;
      }
      Thread.sleep(10);
    }
    fail("the screen did not settle");
  }

  static void settle() throws InterruptedException
  {
    until(() -> WORKING.get() == 0);
  }

  static String text(TextView view)
  {
    return view.getText().toString();
  }

  static byte[] served(String name) throws IOException
  {
    return Files.readAllBytes(new File(DATA, name).toPath());
  }

  static boolean shows(View view)
  {
    return view.getVisibility() == View.VISIBLE;
  }

  /**
   * performClick goes through the listener bound to that id, the same path as a tap.
   */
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
    assertEquals("Star Racer", text(activity.titleTextView));
    // Tab 1 is the second tab, so this also checks that tabs are built in the order of the game's
    // tab titles.
    assertEquals("Screens", text((TextView) activity.slidingTabLayout.getChildAt(1)));
    assertEquals(2, activity.viewPager.getAdapter().getCount());
    assertEquals("Download", text(activity.installButton));
    assertEquals("Follow", text(activity.followButton));
  }

  @Test
  public void unknownGameShowsEmptyView() throws Exception
  {
    // No 999.json exists, so the server answers 404 and the empty view shows.
    GamedetialModleFourActivity_ activity = open("999");
    settle();
    assertTrue(shows(activity.nullView));
    assertFalse(shows(activity.mainContent));
  }

  @Test
  public void unreachableServerShowsErrorPageWithSettingsAndReload() throws Exception
  {
    // With the server stopped before opening, the load fails with -1 and the error page shows.
    server.http.stop(0);
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    assertTrue(shows(activity.lodingFaile));
    assertFalse(shows(activity.mainContent));
    click(activity, R.id.setNetwork);
    assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    // A new server on the same port lets the reload click succeed.
    server = new GameServer(DATA, 8123);
    click(activity, R.id.relodingimag);
    settle();
    assertFalse(shows(activity.lodingFaile));
    assertTrue(shows(activity.mainContent));
    assertEquals("Star Racer", text(activity.titleTextView));
  }

  @Test
  public void backFromEitherTitleBarAndErrorPage() throws Exception
  {
    for (int id : new int[] {R.id.iv_back, R.id.back_image, R.id.iv_backx})
    {
      // A fresh screen for each id, since each click finishes the one it was made on.
      GamedetialModleFourActivity_ activity = open("101");
      settle();
      click(activity, id);
      assertTrue(activity.isFinishing());
    }
  }

  @Test
  public void autoDownDownloadsWithProgressThenInstalls() throws Exception
  {
    GamedetialModleFourActivity_ activity =
      open(GamedetialModleFourActivity_.intent(RuntimeEnvironment.getApplication()).setGameId("101").setAutoDown(true));
    // settle() waits for both the load and the automatic download to finish.
    settle();
    assertEquals("100%", text(activity.percentText));
    assertArrayEquals(served("101.apk"), Files.readAllBytes(activity.apkFile().toPath()));
    // Runs the main-looper tasks due within the next second before the finished button state is
    // checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(shows(activity.installButnLayout));
    assertEquals("Install", text(activity.installButton));
    // In DONE state this click starts the installer with a content URI.
    click(activity, R.id.title_normal_download_cdv);
    Intent install = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("content", install.getData().getScheme());
  }

  @Test
  public void pauseKeepsPartResumeAppendsTheRestCancelRemovesIt() throws Exception
  {
    // The first download gets half the file, the rest once paused.
    CompletableFuture<Void> paused = new CompletableFuture<Void>().completeOnTimeout(null, 10, TimeUnit.SECONDS);
    // Holds the Range header of the latest file request, so the resume request can be checked.
    String[] range = new String[1];
    server.http.removeContext("/file/");
    // The replacement handler wraps the response stream. While paused is not complete, each write
    // sends half, flushes and blocks until paused completes; after that, writes go out whole.
    // completeOnTimeout unblocks it after 10 s even if the test fails first.
    server.http.createContext("/file/", exchange ->
    {
      range[0] = exchange.getRequestHeaders().getFirst("Range");
      exchange.setStreams(null, new FilterOutputStream(exchange.getResponseBody())
      {
        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException
        {
          int half = paused.isDone() ? 0 : length / 2;
          out.write(bytes, offset, half);
          out.flush();
          paused.join();
          out.write(bytes, offset + half, length - half);
        }
      });
      // server.file writes through the wrapped stream set above.
      server.file(exchange);
    });
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    click(activity, R.id.downloadLayout);
    until(() -> "50%".equals(text(activity.percentText)));
    // A click while DOWNLOADING pauses.
    click(activity, R.id.progress_layout);
    shadowOf(Looper.getMainLooper()).idle();
    // Releasing the server lets the blocked read return; the loop then sees PAUSED at its next
    // check and stops, keeping only part of the file.
    paused.complete(null);
    settle();
    long part = activity.apkFile().length();
    assertTrue(part < served("101.apk").length);
    assertEquals("Resume", text(activity.installButton));
    click(activity, R.id.progress_layout);
    settle();
    // Resume asked for exactly the bytes after the saved part, and appending them rebuilt the
    // whole file.
    assertEquals("bytes=" + part + "-", range[0]);
    assertArrayEquals(served("101.apk"), Files.readAllBytes(activity.apkFile().toPath()));
    click(activity, R.id.downImage);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(activity.apkFile().exists());
    assertEquals("0%", text(activity.percentText));
    assertEquals("Download", text(activity.installButton));
    assertTrue(shows(activity.installButnLayout));
  }

  @Test
  public void failedDownloadEndsPausedAndSaysWhy() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    // Stopped after the detail loaded, so only the download's connection fails.
    server.http.stop(0);
    click(activity, R.id.instalButtomButn);
    settle();
    assertEquals("Resume", text(activity.installButton));
    assertTrue(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).startsWith("Download failed"));
  }

  @Test
  public void followAndUnfollowAreKeptByServer() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    click(activity, R.id.followLayout);
    settle();
    assertEquals("Followed", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.followImage.isSelected());
    // A second screen loads followed=true from the server, which shows the state is kept there and
    // not only on the first screen.
    GamedetialModleFourActivity_ reopened = open("101");
    settle();
    assertEquals("Followed", text(reopened.followButton));
    click(activity, R.id.followLayout);
    settle();
    assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
    assertEquals("Follow", text(activity.followButton));
    // With the server down, the follow request fails with -1; the toast reports it and the button
    // keeps its last state.
    server.http.stop(0);
    click(activity, R.id.followLayout);
    settle();
    assertEquals("The network failed", ShadowToast.getTextOfLatestToast());
    assertEquals("Follow", text(activity.followButton));
  }

  @Test
  public void sharesNameAndLinkFromEitherTitleBar() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    for (int id : new int[] {R.id.share, R.id.shareTwo})
    {
      click(activity, id);
      // The chooser intent carries the ACTION_SEND intent in EXTRA_INTENT.
      Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("Star Racer http://localhost:8123/file/101.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
  }

  @Test
  public void titleBarSwitchesWhenThePageScrolls() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("101");
    settle();
    assertFalse(shows(activity.titleBarLayout));
    assertTrue(shows(activity.titleTransfer));
    // Collapsing without animation fires the offset listener with the full negative scroll range.
    activity.appBarLayout.setExpanded(false, false);
    settle();
    assertTrue(shows(activity.titleBarLayout));
    assertFalse(shows(activity.titleTransfer));
  }

  @Test
  public void popupTipShowsThenHidesAfterFourSeconds() throws Exception
  {
    GamedetialModleFourActivity_ activity = open("102");
    settle();
    assertEquals("Cave Miner is free this week", text(activity.bigGround));
    // Game 102 has a popup tip; these two steps place its hiding between 3.9 s and 4.1 s after the
    // detail shows.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
    assertTrue(shows(activity.bigGround));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertFalse(shows(activity.bigGround));
  }

  /** A platform fragment that keeps the request code of the result it gets. */
  public static class ResultFragment extends Fragment
  {
    int requestCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      this.requestCode = requestCode;
    }
  }

  @Test
  public void startsForResultFromActivityFragmentAndSupportFragment() throws Exception
  {
    // With the server down the detail never loads, so the title keeps the ExtBean name and
    // autoDown cannot start a download.
    server.http.stop(0);
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    ResultFragment fragment = new ResultFragment();
    // commitNow attaches the fragment at once, so it can start activities right away.
    host.getFragmentManager().beginTransaction().add(fragment, "platform").commitNow();
    android.support.v4.app.Fragment supportFragment = new android.support.v4.app.Fragment();
    host.getSupportFragmentManager().beginTransaction().add(supportFragment, "support").commitNow();
    // Started from the activity, the request code comes back unchanged.
    assertEquals(1, startsForResult(host, GamedetialModleFourActivity_.intent(host), 1));
    // A result for a request started from the fragment is delivered to that fragment.
    startsForResult(host, GamedetialModleFourActivity_.intent(fragment), 2);
    assertEquals(2, fragment.requestCode);
    // A support fragment's index is kept above the low 16 bits.
    assertTrue(startsForResult(host, GamedetialModleFourActivity_.intent(supportFragment), 3) > 0xffff);
  }

  /** Starts the screen for code, checks what it reads and shows, returns its result; the host's code. */
  private static int startsForResult(FragmentActivity host, GamedetialModleFourActivity_.IntentBuilder_ builder, int code)
    throws InterruptedException
  {
    ExtBean opened = new ExtBean();
    opened.name = "Cave";
    builder.setGameId("102").setBean(opened).setAutoDown(true).startForResult(code);
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    // The mask drops the higher bits a support fragment adds, leaving the code passed in.
    assertEquals(code, started.requestCode & 0xffff);
    GamedetialModleFourActivity_ screen = Robolectric.buildActivity(GamedetialModleFourActivity_.class, started.intent).create().get();
    assertEquals("102", screen.gameId);
    assertTrue(screen.autoDown);
    settle();
    assertEquals("Cave", text(screen.titleTextView));
    // Hands the result back to the host, which routes it to whichever starter made the request.
    shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
    return started.requestCode;
  }
}
