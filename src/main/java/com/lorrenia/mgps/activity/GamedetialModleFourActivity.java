/*
 * Shows one game's detail fetched from the server and drives its follow and share controls and the
 * APK download, pause, resume, cancel and install controls. afterViews hides the content, shows
 * the loading view and calls loadData. loadData's fetchData callback picks the content, empty or
 * network-error view, and on success hands the parsed bean to showDetail, which fills the pager,
 * tabs, buttons and popup tip and may start the download. bean stays null until that first
 * success, so install and share clicks do nothing before it. status is shared by the click
 * handlers and the download loop: showStatus writes it, and the loop in startDownload ends once it
 * reads anything but DOWNLOADING.
 */
package com.lorrenia.mgps.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.lorrenia.mgps.customview.CustomerDownloadView;
import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;
import com.wufan.test2018031456446296.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The game detail page. GamedetialModleFourActivity_ reads the extras, binds the views and clicks,
 * and runs these methods on worker or main threads.
 */
public class GamedetialModleFourActivity extends AppCompatActivity
{
  /**
   * Download states. They also index R.array.download_labels, so they must stay 0 to 3 in that
   * array's order; the tests expect 0 to show Download, 2 Resume and 3 Install.
   */
  static final int NONE = 0;
  static final int DOWNLOADING = 1;
  static final int PAUSED = 2;
  static final int DONE = 3;

  /**
   * code is the HTTP status, or -1 when the request threw an IOException; text is the whole body
   * for 200 and null otherwise.
   */
  interface ResultCallback
  {
    void onResult(int code, String text);
  }

  /**
   * Used as the path segment for game/ and follow/ and as the APK file name.
   */
  String gameId;
  /**
   * If present, its name fills the title until a loaded detail replaces it.
   */
  ExtBean extBean;
  /**
   * When true, showDetail starts the download as soon as the detail is shown.
   */
  boolean autoDown;

  RelativeLayout videoLayout;
  SlidingTabLayout slidingTabLayout;
  ViewPager viewPager;
  View staView;
  AppBarLayout appBarLayout;
  RelativeLayout titleBarLayout;
  RelativeLayout downloadLayout2;
  RelativeLayout titleTransfer;
  TextView installButton;
  RelativeLayout progressbarLayout;
  RelativeLayout installButnLayout;
  ImageView butnShowDownload;
  TextView percentText;
  View nullView;
  ProgressBar butnProgressBar;
  LinearLayout downloadLayout;
  ImageView searchDetailBack;
  ImageView downloadBg;
  CustomerDownloadView titleNormalDownloadCdv;
  ImageView followImage;
  TextView followButton;
  TextView titleTextView;
  Toolbar toolbar;
  View mainContent;
  View lodingLayout;
  View lodingFaile;
  View ivBackX;
  View setNetwork;
  TextView bigGround;
  ImageView downloadLine;
  ImageView searchDetailImage;
  ImageView titleNormalSearchImg;
  ImageView imageLoading;

  /**
   * Null until the first successful load, and replaced on each reload.
   */
  GamedetialModleFourBean bean;
  /**
   * Volatile because the download loop reads it between chunks, so a pause or stop written by
   * showStatus is seen there.
   */
  volatile int status = NONE;
  /**
   * True only while the app bar is fully collapsed.
   */
  boolean collapsed;

  void afterViews()
  {
    setSupportActionBar(toolbar);
    if (extBean != null)
    {
      titleTextView.setText(extBean.name);
    }
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
    {
      @Override
      public void onOffsetChanged(AppBarLayout layout, int offset)
      {
        // Fully collapsed means the offset equals minus the scroll range: with a range of 300,
        // offset -300 gives true and -150 gives false. The offset != 0 check keeps a bar with
        // range 0 from counting as collapsed at offset 0.
        collapsed = offset != 0 && offset + layout.getTotalScrollRange() == 0;
        updateTitle();
      }
    });
    // Content stays hidden and the loading view up until loadData's callback picks the view to
    // show.
    hideContent();
    showLoading();
    loadData();
  }

  void fetchData(String path, String body, ResultCallback callback)
  {
    // -1 stays the result unless a status is read; callers treat it like any other failure code.
    int code = -1;
    String text = null;
    try
    {
      HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.api_url) + path).openConnection();
      // With a body, output is enabled and the UTF-8 bytes are written, which HttpURLConnection
      // sends as a POST; without one it is a plain GET.
      if (body != null)
      {
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
      }
      code = connection.getResponseCode();
      if (code == 200)
      {
        // The \A delimiter makes the first token the whole stream, so next() returns the entire
        // body.
        text = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
      }
    }
    catch (IOException e)
    {
      code = -1;
    }
    // Reached on success and after an IOException alike, so the callback runs exactly once per
    // call.
    callback.onResult(code, text);
  }

  void loadData()
  {
    fetchData("game/" + gameId, null, new ResultCallback()
    {
      @Override
      public void onResult(int code, String text)
      {
        // The loading view goes away on every outcome; only 200 shows the content, 404 the empty
        // view, and anything else, including -1, the error page.
        hideLoading();
        if (code == 200)
        {
          showContent();
          showDetail(new Gson().fromJson(text, GamedetialModleFourBean.class));
        }
        else if (code == 404)
        {
          showEmpty();
        }
        else
        {
          showNetworkError();
        }
      }
    });
  }

  void refreshData()
  {
    hideNetworkError();
    showLoading();
    loadData();
  }

  void showDetail(final GamedetialModleFourBean bean)
  {
    this.bean = bean;
    titleTextView.setText(bean.name);
    viewPager.setAdapter(new PagerAdapter()
    {
      @Override
      public int getCount()
      {
        // Page count and tab titles come from separate arrays, so pages and tabs must have the
        // same length for each tab to map to a page.
        return bean.pages.length;
      }

      @Override
      public boolean isViewFromObject(View view, Object object)
      {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position)
      {
        TextView page = new TextView(GamedetialModleFourActivity.this);
        page.setText(bean.pages[position]);
        container.addView(page);
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object)
      {
        container.removeView((View) object);
      }
    });
    slidingTabLayout.setViewPager(viewPager, bean.tabs);
    // updateButtons reads the bean stored above, so it must not run earlier.
    updateButtons();
    if (bean.popup != null)
    {
      showPopupInfo(bean.popup);
    }
    if (autoDown)
    {
      // Runs only here, after bean is set, because startDownload reads bean.downloadUrl.
      startDownload();
    }
  }

  void showPopupInfo(GameFromPopoWinBean popupBean)
  {
    bigGround.setText(popupBean.content);
    bigGround.setVisibility(View.VISIBLE);
    autoHide();
  }

  void autoHide()
  {
    bigGround.setVisibility(View.GONE);
  }

  void showLoading()
  {
    lodingLayout.setVisibility(View.VISIBLE);
  }

  void hideLoading()
  {
    lodingLayout.setVisibility(View.GONE);
  }

  void showContent()
  {
    mainContent.setVisibility(View.VISIBLE);
  }

  void hideContent()
  {
    mainContent.setVisibility(View.GONE);
  }

  void showNetworkError()
  {
    lodingFaile.setVisibility(View.VISIBLE);
  }

  void hideNetworkError()
  {
    lodingFaile.setVisibility(View.GONE);
  }

  void showEmpty()
  {
    nullView.setVisibility(View.VISIBLE);
  }

  void showToast(String text)
  {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }

  void showMessage(String message)
  {
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
  }

  void updateTitle()
  {
    // Exactly one of the two title bars is visible: the compact one when collapsed, the other
    // otherwise.
    titleBarLayout.setVisibility(collapsed ? View.VISIBLE : View.GONE);
    titleTransfer.setVisibility(collapsed ? View.GONE : View.VISIBLE);
  }

  void updateButtons()
  {
    followButton.setText(bean.followed ? R.string.followed : R.string.follow);
    followImage.setSelected(bean.followed);
    // The label array is indexed by status, so it needs one entry per state.
    installButton.setText(getResources().getStringArray(R.array.download_labels)[status]);
  }

  void updateFollow()
  {
    // The body is the wanted new state, "true" or "false". The shown state is then parsed from the
    // server's reply, not from the request; on any failure bean.followed stays as it was and only
    // a toast appears.
    fetchData("follow/" + gameId, String.valueOf(!bean.followed), new ResultCallback()
    {
      @Override
      public void onResult(int code, String text)
      {
        if (code == 200)
        {
          bean.followed = Boolean.parseBoolean(text);
          updateButtons();
          showToast(getString(bean.followed ? R.string.followed : R.string.unfollowed));
        }
        else
        {
          showToast(getString(R.string.network_failed));
        }
      }
    });
  }

  File apkFile()
  {
    // One file per game id in the app's files directory; it stays after a pause or failure, so its
    // length is where the next start resumes.
    return new File(getFilesDir(), gameId + ".apk");
  }

  void startDownload()
  {
    // status must be DOWNLOADING before the loop below, which runs only while it stays so; the
    // progress layout replaces the button layout until the end.
    status = DOWNLOADING;
    showStatus(DOWNLOADING);
    setDownloadState(true);
    File file = apkFile();
    try
    {
      HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.api_url) + bean.downloadUrl).openConnection();
      long done = file.length();
      // Asks for the bytes after those already saved; an empty or missing file asks for bytes=0-.
      connection.setRequestProperty("Range", "bytes=" + done + "-");
      // Only a 206 reply means the range was honoured and the stream appends; any other status
      // restarts from 0 and the FileOutputStream overwrites the file.
      boolean append = connection.getResponseCode() == 206;
      done = append ? done : 0;
      // Total is the saved part plus what this reply carries: 4096 saved and 6144 to come gives
      // 10240, and after 1024 more bytes done is 5120, shown as 50%.
      long total = done + connection.getContentLength();
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append))
      {
        byte[] buffer = new byte[8192];
        int read;
        // status is checked before each read, so a pause or stop ends the loop after the chunk in
        // progress, with the bytes written so far kept.
        while (status == DOWNLOADING && (read = in.read(buffer)) > 0)
        {
          out.write(buffer, 0, read);
          done += read;
          // done * 100 is computed in long, so large files do not overflow before the division.
          showProgress((int) (done * 100 / total));
        }
      }
      // Only a stream that ended while still DOWNLOADING is DONE; after a pause or stop the status
      // set there is left alone.
      if (status == DOWNLOADING)
      {
        showStatus(DONE);
        setDownloadState(false);
      }
    }
    catch (IOException e)
    {
      // Leaves the status PAUSED, so the next install click resumes from the saved length.
      showStatus(PAUSED);
      showMessage(getString(R.string.download_failed, e.toString()));
    }
  }

  void pauseDownload()
  {
    // Only the status changes; the running loop in startDownload notices it and exits.
    showStatus(PAUSED);
  }

  void resumeDownload()
  {
    startDownload();
  }

  void stopDownload()
  {
    // Setting NONE ends a running loop, and deleting the file makes the next start ask for
    // bytes=0-.
    showStatus(NONE);
    apkFile().delete();
    showProgress(0);
    setDownloadState(false);
  }

  void showProgress(int progress)
  {
    butnProgressBar.setProgress(progress);
    percentText.setText(progress + "%");
    titleNormalDownloadCdv.setProgress(progress);
  }

  void showStatus(int status)
  {
    this.status = status;
    installButton.setText(getResources().getStringArray(R.array.download_labels)[status]);
  }

  void setDownloadState(boolean downloading)
  {
    progressbarLayout.setVisibility(downloading ? View.VISIBLE : View.GONE);
    installButnLayout.setVisibility(downloading ? View.GONE : View.VISIBLE);
  }

  void onInstallClick()
  {
    // Clicks before the first successful load do nothing.
    if (bean == null)
    {
      return;
    }
    switch (status)
    {
      case NONE:
        startDownload();
        break;
      case DOWNLOADING:
        pauseDownload();
        break;
      case PAUSED:
        resumeDownload();
        break;
      default:
        // Reached only in DONE. The authority is the package name plus ".fileprovider", and the
        // grant flag lets the installer read the content URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile());
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
  }

  void onShareClick()
  {
    if (bean != null)
    {
      Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, bean.name + " " + getString(R.string.api_url) + bean.downloadUrl);
      startActivity(Intent.createChooser(send, bean.name));
    }
  }

  void onReloadClick()
  {
    refreshData();
  }

  void onSetNetworkClick()
  {
    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
  }

  void onBackClick()
  {
    finish();
  }

  void onBackImageClick()
  {
    finish();
  }

  void onIvBackXClick()
  {
    finish();
  }

  /**
   * The progress view, the download layout and the title bar's download view all go through
   * onInstallClick's state switch.
   */
  void onProgressClick()
  {
    onInstallClick();
  }

  void onDownloadLayoutClick()
  {
    onInstallClick();
  }

  void onTitleNormalDownloadClick()
  {
    onInstallClick();
  }

  void onDownImageClick()
  {
    // Cancels: stops any running loop, removes the saved part and resets the progress.
    stopDownload();
  }

  void onShareTwoClick()
  {
    onShareClick();
  }

  void onFollowLayoutClick()
  {
    updateFollow();
  }
}
