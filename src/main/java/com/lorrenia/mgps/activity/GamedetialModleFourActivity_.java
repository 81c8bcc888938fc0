/*
 * Extends the game detail activity so that its fields and threading are filled in at runtime:
 * extras from the launching intent are copied into fields before the parent's onCreate runs, and
 * setting the content view triggers onViewChanged, which looks up views by id, attaches click
 * listeners that forward to the parent's handlers and then calls afterViews. The overridden work
 * methods re-route the parent's methods: data fetching, loading, refreshing, following and
 * download start run on a background executor, while display and download-state methods are posted
 * to the main thread, two of them after a fixed delay. IntentBuilder_ builds the launching intent
 * under the same extra keys that readExtras reads, and starts it from a context, a framework
 * fragment or a support fragment.
 */
package com.lorrenia.mgps.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.mgps.dto.ExtBean;
import com.lorrenia.mgps.dto.GameFromPopoWinBean;
import com.lorrenia.mgps.dto.GamedetialModleFourBean;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass: reads intent extras, binds views and click listeners,
 * and dispatches the parent's methods to background or UI threads.
 */
public final class GamedetialModleFourActivity_
  extends GamedetialModleFourActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered during init; every setContentView overload notifies it, so
   * onViewChanged runs each time content is set.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  /**
   * Registers this activity on whichever notifier is current at that moment; onCreate makes
   * viewNotifier current first, so the registration lands there. The bundle is not used here.
   */
  private void init(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Extras are read before super.onCreate, so the parent's onCreate already sees gameId, extBean
    // and autoDown.
    readExtras();
  }
  
  /**
   * Entry points for launching this activity: chain the setters on the returned builder, then
   * start it.
   */
  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }
  
  public static IntentBuilder_ intent(Fragment fragment)
  {
    return new IntentBuilder_(fragment);
  }
  
  public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment)
  {
    return new IntentBuilder_(supportFragment);
  }
  
  /**
   * A field is overwritten only when its key is present; a null extras bundle or an absent key
   * leaves the field at its current value. For example, an intent carrying only gameId leaves
   * extBean and autoDown untouched. The keys must stay in step with the IntentBuilder_ setters,
   * including the lower-case "autodown".
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("gameId")) {
        this.gameId = extras.getString("gameId");
      }
      if (extras.containsKey("extBean")) {
        // A value of a different type stored under this key makes the cast throw
        // ClassCastException.
        this.extBean = ((ExtBean)extras.getSerializable("extBean"));
      }
      if (extras.containsKey("autodown")) {
        this.autoDown = extras.getBoolean("autodown");
      }
    }
  }
  
  /**
   * Posts the parent's autoHide to the main thread after a 4000 ms delay; each call posts its own
   * runnable, so two calls inside that window run it twice.
   */
  @Override
  void autoHide()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.autoHide();
      }
    }, 4000L);
  }
  
  /**
   * Returns at once; the parent's fetchData runs on a worker thread with the three arguments
   * captured at call time, so views must be changed only through the main-thread methods of this
   * class.
   */
  @Override
  void fetchData(final String path, final String body, final GamedetialModleFourActivity.ResultCallback callback)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          GamedetialModleFourActivity_.super.fetchData(path, body, callback);
          return;
        }
        catch (Throwable throwable)
        {
          // Hands any failure to the default uncaught-exception handler instead of letting it
          // disappear inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * Posted to the main thread's queue with no delay, so the parent's method runs there whichever
   * thread calls this one.
   */
  @Override
  void hideContent()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.hideContent();
      }
    }, 0L);
  }
  
  @Override
  void hideLoading()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.hideLoading();
      }
    }, 0L);
  }
  
  @Override
  void hideNetworkError()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.hideNetworkError();
      }
    }, 0L);
  }
  
  /**
   * The generic return is unchecked. The element type is decided by the caller's target type, not
   * verified here.
   */
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  /**
   * Same background pattern as fetchData: the caller does not wait for the parent's loadData to
   * finish.
   */
  @Override
  void loadData()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          GamedetialModleFourActivity_.super.loadData();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    // Makes viewNotifier current so that the registration done in init is recorded on it rather
    // than on another notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init(bundle);
    // The parent's onCreate runs after extras are read but before any view field is bound.
    super.onCreate(bundle);
    // Restores the previous notifier, so later registrations elsewhere do not land on this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires viewNotifier, which runs onViewChanged and then afterViews, so
    // afterViews runs at the end of onCreate, after the parent's onCreate.
    setContentView(com.wufan.test2018031456446296.R.layout.gamedetial_modle_four_activity);
  }
  
  /**
   * Each lookup may return null when the current layout lacks that id. Listeners are attached only
   * to views that were found, but fields can still hold null. A view whose type differs from the
   * field's type throws ClassCastException here.
   */
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // All view fields are assigned before any listener is attached, so handlers fired later can
    // read them.
    this.videoLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.videolayout);
    this.slidingTabLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.tabs);
    this.viewPager = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.viewPager);
    this.staView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.stauView);
    this.appBarLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.appBarLayout);
    this.titleBarLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.title_bar_layout);
    this.downloadLayout2 = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.downloadRLayout2);
    this.titleTransfer = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.titleTransfer);
    this.installButton = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.instalButtomButn);
    this.progressbarLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.progressbarLayout);
    this.installButnLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.instalbutnLayout);
    this.butnShowDownload = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.butn_showdownload);
    this.percentText = hasViews.internalFindViewById(org.ppsspp.ppsspp.R.id.percent);
    this.nullView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.nullView);
    this.butnProgressBar = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.butnProgressBar);
    this.downloadLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.downloadLayout);
    this.searchDetailBack = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.search_detial_back);
    this.downloadBg = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.download_bg);
    this.titleNormalDownloadCdv = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.title_normal_download_cdv);
    this.followImage = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.followImage);
    this.followButton = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.followButton);
    this.titleTextView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.title_textview);
    this.toolbar = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.toolbar);
    this.mainContent = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.main_content);
    this.lodingLayout = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.loding_layout);
    this.lodingFaile = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.loding_faile);
    this.ivBackX = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.iv_backx);
    this.setNetwork = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.setNetwork);
    this.bigGround = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.biground);
    this.downloadLine = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.downloadLine);
    this.searchDetailImage = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.search_detial_image);
    this.titleNormalSearchImg = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.title_normal_search_img);
    this.imageLoading = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.imageLoading);
    // These views are needed only to attach click listeners, so they stay local instead of
    // becoming fields.
    View reloadView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.relodingimag);
    View backView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.iv_back);
    View backImageView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.back_image);
    View progressLayoutView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.progress_layout);
    View downImageView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.downImage);
    View shareView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.share);
    View shareTwoView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.shareTwo);
    View followLayoutView = hasViews.internalFindViewById(com.wufan.test2018031456446296.R.id.followLayout);
    // Each handler is invoked on the activity itself; the clicked view argument is not passed on.
    if (reloadView != null) {
      reloadView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onReloadClick();
        }
      });
    }
    // setNetwork, ivBackX, installButton, downloadLayout and titleNormalDownloadCdv are both
    // stored as fields and given listeners, so the null checks use the fields just assigned.
    if (this.setNetwork != null) {
      this.setNetwork.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onSetNetworkClick();
        }
      });
    }
    if (backView != null) {
      backView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onBackClick();
        }
      });
    }
    if (backImageView != null) {
      backImageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onBackImageClick();
        }
      });
    }
    if (progressLayoutView != null) {
      progressLayoutView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onProgressClick();
        }
      });
    }
    if (this.ivBackX != null) {
      this.ivBackX.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onIvBackXClick();
        }
      });
    }
    if (this.installButton != null) {
      this.installButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onInstallClick();
        }
      });
    }
    if (this.downloadLayout != null) {
      this.downloadLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onDownloadLayoutClick();
        }
      });
    }
    if (this.titleNormalDownloadCdv != null) {
      this.titleNormalDownloadCdv.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onTitleNormalDownloadClick();
        }
      });
    }
    if (downImageView != null) {
      downImageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onDownImageClick();
        }
      });
    }
    if (shareView != null) {
      shareView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onShareClick();
        }
      });
    }
    if (shareTwoView != null) {
      shareTwoView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onShareTwoClick();
        }
      });
    }
    if (followLayoutView != null) {
      followLayoutView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GamedetialModleFourActivity_.this.onFollowLayoutClick();
        }
      });
    }
    // Runs after every lookup and listener above, so afterViews sees bound fields, though any of
    // them may still be null.
    afterViews();
  }
  
  /**
   * pauseDownload, resumeDownload and stopDownload run on the main thread, while startDownload
   * runs on a worker thread.
   */
  @Override
  void pauseDownload()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.pauseDownload();
      }
    }, 0L);
  }
  
  /**
   * Background dispatch like loadData; exceptions take the same route to the default handler.
   */
  @Override
  void refreshData()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          GamedetialModleFourActivity_.super.refreshData();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void resumeDownload()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.resumeDownload();
      }
    }, 0L);
  }
  
  /**
   * Each content change reruns onViewChanged, which rebinds every field, attaches new listeners
   * and calls afterViews again.
   */
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  /**
   * Replacing the intent refreshes the extras fields only; keys absent from the new intent keep
   * their old values, and views are not rebound.
   */
  @Override
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    readExtras();
  }
  
  /**
   * Delayed by 1000 ms with the flag captured at call time. If setDownloadState(true) is followed
   * at once by stopDownload(), stopDownload runs first and the state change lands about a second
   * later.
   */
  @Override
  void setDownloadState(final boolean state)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.setDownloadState(state);
      }
    }, 1000L);
  }
  
  @Override
  void showContent()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showContent();
      }
    }, 0L);
  }
  
  /**
   * The bean reference is captured when this method is called and handed to the parent on the main
   * thread.
   */
  @Override
  void showDetail(final GamedetialModleFourBean bean)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showDetail(bean);
      }
    }, 0L);
  }
  
  @Override
  void showEmpty()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showEmpty();
      }
    }, 0L);
  }
  
  @Override
  void showLoading()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showLoading();
      }
    }, 0L);
  }
  
  @Override
  void showMessage(final String message)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showMessage(message);
      }
    }, 0L);
  }
  
  @Override
  void showNetworkError()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showNetworkError();
      }
    }, 0L);
  }
  
  @Override
  void showPopupInfo(final GameFromPopoWinBean popupBean)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showPopupInfo(popupBean);
      }
    }, 0L);
  }
  
  /**
   * The progress value is captured when this method is called; several quick calls each post their
   * own update, applied in posting order.
   */
  @Override
  void showProgress(final int progress)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showProgress(progress);
      }
    }, 0L);
  }
  
  /**
   * Same main-thread posting as showProgress, with the status value captured when this method is
   * called.
   */
  @Override
  void showStatus(final int status)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showStatus(status);
      }
    }, 0L);
  }
  
  @Override
  void showToast(final String text)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.showToast(text);
      }
    }, 0L);
  }
  
  /**
   * Unlike the other download controls, the parent's startDownload runs on a worker thread.
   */
  @Override
  void startDownload()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          GamedetialModleFourActivity_.super.startDownload();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  @Override
  void stopDownload()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.stopDownload();
      }
    }, 0L);
  }
  
  @Override
  void updateButtons()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.updateButtons();
      }
    }, 0L);
  }
  
  /**
   * Runs on a worker thread like loadData; any visible change must go through the main-thread
   * methods.
   */
  @Override
  void updateFollow()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          GamedetialModleFourActivity_.super.updateFollow();
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  /**
   * Main-thread dispatch like the other display methods.
   */
  @Override
  void updateTitle()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        GamedetialModleFourActivity_.super.updateTitle();
      }
    }, 0L);
  }
  
  /**
   * Wraps an intent aimed at this activity class; each constructor sets at most one of the two
   * fragment fields, and the field that is set decides how startForResult launches.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    /**
     * Plain-context constructor: neither fragment field is set, so startForResult chooses by
     * whether the context is an Activity.
     */
    public IntentBuilder_(Context context)
    {
      super(context, GamedetialModleFourActivity_.class);
    }
    
    /**
     * The context comes from fragment.getActivity(), so the fragment should be attached when this
     * is built.
     */
    public IntentBuilder_(Fragment fragment)
    {
      super(fragment.getActivity(), GamedetialModleFourActivity_.class);
      this.fragment = fragment;
    }
    
    public IntentBuilder_(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), GamedetialModleFourActivity_.class);
      this.supportFragment = supportFragment;
    }
    
    /**
     * Stored under "autodown", the key readExtras checks for the autoDown field.
     */
    public IntentBuilder_ setAutoDown(boolean autoDown)
    {
      return super.extra("autodown", autoDown);
    }
    
    /**
     * ExtBean travels as a serializable extra and is cast back in readExtras.
     */
    public IntentBuilder_ setBean(ExtBean extBean)
    {
      return super.extra("extBean", extBean);
    }
    
    public IntentBuilder_ setGameId(String gameId)
    {
      return super.extra("gameId", gameId);
    }
    
    /**
     * Launch order: support fragment, then framework fragment, then an Activity context, then any
     * other context, so a result reaches the fragment that started it when one was given.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        // Options can be passed to the framework fragment only on Jelly Bean and later; older
        // versions start without lastOptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if (this.context instanceof Activity) {
        // ActivityCompat takes the options and handles version differences itself.
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // A context that is not an Activity cannot receive a result, so requestCode is dropped and
        // the activity is simply started.
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
      // The returned starter wraps the builder's context whichever branch launched the activity.
      return new PostActivityStarter(this.context);
    }
  }
}
