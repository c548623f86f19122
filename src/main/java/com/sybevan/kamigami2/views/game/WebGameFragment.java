/*
 * Runs a programming game inside a web view and connects its JavaScript app to a
 * GameProgramPresenter. When the view is created, the code builds a web view manager and a
 * JavaScript bridge and registers a page-loaded handler. On the first load of the page whose URL
 * ends with the stored url, the handler fades the view in, sends the web app its localised strings
 * and optional command library, and asks the presenter to initialise the program. The web app then
 * calls the bridge to run, save, stop or clear programs. The presenter drives the page back
 * through view callbacks, which post JavaScript calls to the main looper. The last program
 * reported by the web app is kept in loadedProgram and handed to the presenter when a game ends or
 * the user exits.
 */
package com.sybevan.kamigami2.views.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameProgramManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.presenters.GameProgramAdapter;
import com.sybevan.kamigami2.presenters.GameProgramPresenter;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.javascript.DashJavascriptBuilder;
import com.sybevan.kamigami2.utils.javascript.GameJavascriptInterface;
import com.sybevan.kamigami2.utils.javascript.WebInteractionProvider;
import com.sybevan.kamigami2.utils.javascript.WebViewManager;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Serves three roles: the presenter's view, the presenter's program adapter, and the listener for
 * the buttons of challenge dialogs. The generated builder fills challengeId, game and robot from
 * the fragment arguments, and throws if any of them is missing.
 */
@FragmentWithArgs
public class WebGameFragment extends BaseGameFragment<ProgrammingGameView, GameProgramPresenter> implements ProgrammingGameView, GameProgramAdapter, ChallengeDialogBuilder.OnClickListener {

     // ---------------------------------------------------------------------------------------------
     // Constants
     // ---------------------------------------------------------------------------------------------

     private static final String         TAG               = WebGameFragment.class.getSimpleName();

     /**
      * Name of the JavaScript object that receives every call this fragment makes. It is passed as
      * the first argument to each DashJavascriptBuilder.generateJavaScript call.
      */
     private static final String         APIWEB            = "apiWeb";

     // ---------------------------------------------------------------------------------------------
     // Arguments
     // ---------------------------------------------------------------------------------------------

     @Arg
     String                              challengeId;

     // ---------------------------------------------------------------------------------------------
     // Fields
     // ---------------------------------------------------------------------------------------------

     WeakHandler handler = new WeakHandler(Looper.getMainLooper());

     /**
      * The program most recently reported by the web app through runProgram or saveProgram. It
      * stays null until one of them is called, so presenter calls that read it can receive null.
      */
     List<String>              loadedProgram;

     /**
      * Created in onCreateView and dismissed only after the first matching page load.
      */
     ILQProgressDialog         loadingDialog;

     /**
      * Set by loadUrl, which can run before or after the view exists. The page-loaded handler uses
      * it as the suffix that identifies the game page.
      */
     String                    url;

     /**
      * Stays null until onViewCreated runs, which is why loadUrl checks it before loading.
      */
     WebViewManager            webViewManager;

     /**
      * Assigned twice: a plain WebGameInterface in onCreate, then whatever WebInteractionProvider
      * returns in onViewCreated. The erase button of the load-error dialog calls through this
      * field.
      */
     GameJavascriptInterface webInterface;

     // ---------------------------------------------------------------------------------------------
     // Constructors
     // ---------------------------------------------------------------------------------------------

     public WebGameFragment() {

          super();

          // Set in the constructor so the inherited flag is already in place before any lifecycle
          // method of the base class runs.
          doNotStartGame = true;
     }

     // ---------------------------------------------------------------------------------------------
     // Methods: Lifecycle
     // ---------------------------------------------------------------------------------------------

     @Override
     protected void injectDependencies() {
     }

     @Override
     protected void onInitialCreate() {
     }

     /**
      * Wires the web view before the page is loaded. The bridge and the page-loaded handler must
      * both exist by the time loadUrl runs, or the first load would go unhandled.
      */
     @Override
     public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

          super.onViewCreated(view, savedInstanceState);

          // Fade-in length taken from the platform's short animation time.
          final int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
          final View wv = view.findViewById(R.id.webView);
          wv.setBackgroundResource(R.drawable.background_tiled_drawable);

          // Lets the provider choose the bridge implementation that suits the web view in use,
          // wrapping a fresh WebGameInterface. This replaces the instance created in onCreate.
          webInterface = WebInteractionProvider.getSupportedGameJavascriptInterface(new WebGameInterface());

          webViewManager = WebInteractionProvider.getSupportedWebViewManager(wv);

          // Registered ahead of any loadUrl call below, so the page loaded here can reach the
          // bridge.
          webViewManager.setJavascriptInterface(webInterface);

          webViewManager.setPageLoadedHandler(new WebViewManager.PageLoadedHandler() {
               // Per-handler flag that limits fade-in, initialisation and dialog dismissal to one
               // run per view, even if the game page reports loaded again.
               private boolean bLoaded;
               @Override
               public void onLoadFinished(String url) {
                    // The reported URL may be longer than the stored one; endsWith accepts any URL
                    // that finishes with the stored value. Loads of other URLs are ignored.
                    if (url.endsWith(WebGameFragment.this.url) && !bLoaded) {
                         wv.setVisibility(View.VISIBLE);
                         wv.setAlpha(0f);
                         wv.setVisibility(View.VISIBLE);
                         wv.animate()
                                 .alpha(1f)
                                 .setDuration(shortAnimationDuration)
                                 .setListener(null);
                         // webAppInitialize posts its script to the main-looper handler. Any
                         // program load the presenter triggers next is posted to the same queue,
                         // so the initialise script reaches the page first.
                         webAppInitialize();
                         getPresenter().initializeGameProgram();
                         bLoaded = true;
                         // The dialog is dismissed only here, so it stays up if no matching page
                         // ever finishes loading.
                         loadingDialog.dismiss();
                    }
               }
          });

          // If loadUrl has not been called yet, nothing loads here; a later loadUrl call performs
          // the load once the manager exists.
          if(url != null) {
               webViewManager.loadUrl(url);
          }
     }

     // ---------------------------------------------------------------------------------------------
     // Methods: Callbacks
     // ---------------------------------------------------------------------------------------------

     @Override
     public void onCreate(Bundle savedInstanceState) {

          super.onCreate(savedInstanceState);

          // Gives the fragment a bridge before the view exists; onViewCreated replaces it.
          webInterface = new WebGameInterface();
     }

     @Override
     public void onPause() {

          super.onPause();

          getPresenter().pauseGame();
     }

     @Override
     public void onResume() {

          super.onResume();

          getPresenter().resumeGame();
     }

     @Override
     public void onDestroy() {

          super.onDestroy();

          // The presenter's game is torn down first, then tracked.
          getPresenter().destroyGame();
          getPresenter().trackGame();
     }

     // ---------------------------------------------------------------------------------------------
     // Methods: Override
     // ---------------------------------------------------------------------------------------------

     @Override
     public GameProgramPresenter createPresenter() {

          // Requires the host application to be a KamigamiApplication and the activity to be a
          // WebGameActivity; otherwise these casts throw ClassCastException.
          KamigamiApplication app = (KamigamiApplication) getActivity().getApplication();

          RobotManager rm = app.getRobotManager();
          ResourceManager resourceManager = app.getResourceManager();

          GameProgramManager programManager = ((WebGameActivity) getActivity()).getOrCreateGameProgramManager();

          // robot is the inherited field that the builder injects from the fragment arguments.
          return new GameProgramPresenter(robot, rm, programManager, resourceManager, this, challengeId);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          // Shown before the layout is inflated, so it covers the whole page load.
          loadingDialog = ILQDialogUtils.showLoading(getActivity());

          return inflater.inflate(getLayoutRes(), container, false);
     }

     @Override
     public void showInstructionsDialog() {
     }

     @Override public void showDisconnectionView() {}
     @Override public void hideDisconnectionView() {}
     @Override public void showReconnectionView() {}
     @Override public void hideReconnectionView() {}

     /**
      * STARTED only notifies the web app. Each end state (stopped, failure, success) first lets
      * the presenter test the challenge with the last reported program, then tells the page the
      * run ended, then leaves the game. Other states are ignored.
      */
     @Override
     public void updateGameViewState(GameView.GameViewState state) {
          switch(state) {
               case STARTED:
                    webAppProgramStarted();
                    break;
               case STOPPED:
               case GAMEOVER_FAILURE:
               case GAMEOVER_SUCCESS:
                    getPresenter().challengeTestIfNeeded(loadedProgram);
                    webAppProgramEnded();
                    getPresenter().leaveGame();
                    break;
               default:
                    break;
          }
     }

     @Override
     protected int getLayoutRes() {
          // Picks the layout that holds the kind of web view the provider reports as supported.
          return WebInteractionProvider.shouldUseStockWebView() ? R.layout.fragment_web_webview : R.layout.fragment_web;
     }

     @Override
     public void stopExecutingProgramEntity(int index) {

     }

     /**
      * The presenter reports entities by index; only starts are forwarded, and the page is told
      * the same index through actionStarted.
      */
     @Override
     public void startExecutingProgramEntity(int index) {

          webAppActionStarted(index);
     }

     /**
      * A program the presenter can parse is sent to the page. Otherwise a modal dialog offers
      * exit, which finishes the activity, or erase, which replaces the stored program with an
      * empty one.
      */
     @Override
     public void loadProgram(final List<String> program) {
          if(getPresenter().parseProgram(program)) {
               webAppLoadProgram(program.toArray(new String[program.size()]));
          }
          else {
               // The anonymous subclass makes the back key both close the dialog and finish the
               // activity, so back cannot leave the user on an unparsable program.
               AlertDialog dialog = new AlertDialog(getContext()) {
                    @Override
                    public void onBackPressed() {
                         super.onBackPressed();
                         getActivity().finish();
                    }
               };

               dialog.setMessage(getString(R.string.programming_game_load_error));
               dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.programming_game_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                         dialogInterface.dismiss();
                         getActivity().finish();
                    }
               });

               // Erasing stops the running program through the bridge, runs the presenter with an
               // empty list, records that empty list (loadedProgram becomes a list of size 0), and
               // loads the empty program into the page.
               dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.programming_game_erase), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                         dialogInterface.dismiss();
                         webInterface.stopProgram();
                         final String[] empty = new String[0];
                         getPresenter().executeGameProgram(Arrays.asList(empty));
                         webInterface.saveProgram(empty);
                         webAppLoadProgram(empty);
                    }
               });

               // Touching outside does not close the dialog, so the user must pick exit, erase or
               // back.
               dialog.setCanceledOnTouchOutside(false);
               dialog.show();
          }
     }

     // ---------------------------------------------------------------------------------------------
     // Methods: Private
     // ---------------------------------------------------------------------------------------------

     void webAppInitialize() {

          // Posted to the main looper and skipped if the fragment has detached by the time it
          // runs.
          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {

                         // The language code picks the strings file: a French locale gives "fr",
                         // so webui_strings_fr.json is loaded. If that file is not found, the
                         // English file is loaded instead.
                         String lang = Locale.getDefault().getLanguage().toLowerCase();

                         String jsonString =
                             KamigamiApplication.getApp().getResourceManager().loadFile(String.format("html/games/programming/data/webui_strings_%s.json", lang));

                         if (jsonString == null) {

                              LoggerProvider.getInstance()
                                  .logUnexpectedError(TAG,
                                                      String.format("Missing localised strings for 'webui_strings_%s.json', " + "loading English version.", lang));

                              jsonString =
                                  KamigamiApplication.getApp().getResourceManager().loadFile("html/games/programming/data/webui_strings_en.json");
                         }

                         final List<String> commandLibraryList = getPresenter().getChallengeLibrary();
                         // A non-empty challenge library is passed to the page as an extra
                         // argument; a null or empty library leaves that argument out.
                         if(commandLibraryList != null && commandLibraryList.size() > 0) {
                             final String[] commandLibrary = new String[commandLibraryList.size()];
                              commandLibraryList.toArray(commandLibrary);

                              // The JSON is sent as bytes in the platform default charset, which
                              // is UTF-8 on Android.
                              webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(APIWEB, "initialize", "android", jsonString.getBytes(), commandLibrary));
                         }
                         else {
                              webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(APIWEB, "initialize", "android", jsonString.getBytes()));
                         }
                    }
               }
          });
     }

     void webAppLoadProgram(final String[] array) {

          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {

                         // The array is wrapped in an Object[] so the varargs call receives it as
                         // one argument; passed bare, Java would spread its elements as separate
                         // arguments.
                         webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(APIWEB, "loadProgram", new Object[]{array}));
                    }
               }
          });
     }

     void webAppProgramStarted() {

          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {

                         webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(APIWEB, "programStarted"));
                    }
               }
          });
     }

     void webAppActionStarted(final int index) {

          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {

                         // Tells the page which program entity the presenter has just started.
                         webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(APIWEB, "actionStarted", index));
                    }
               }
          });
     }

     void webAppProgramEnded() {

          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {
                         webViewManager.evaluateJavascript(DashJavascriptBuilder.generateJavaScript(APIWEB, "programEnded"));
                    }
               }
          });
     }

     /**
      * Asks the page to validate the challenge JSON. The script's result is delivered to the
      * callback through evaluateJavascript.
      */
     @Override
     public void webAppValidateChallenge(final String challengeJson, final ValueCallback<String> callback) {

          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {
                         // Wrapped as a single argument for the same varargs reason as in
                         // webAppLoadProgram.
                         String jsEval = DashJavascriptBuilder.generateJavaScript(APIWEB, "validate", new Object[]{challengeJson.getBytes()});
                         webViewManager.evaluateJavascript(jsEval, callback);
                    }
               }
          });
     }

     // ---------------------------------------------------------------------------------------------
     // Methods: Public
     // ---------------------------------------------------------------------------------------------

     @Override
     public void showDialog(final String msg) {
          // Posting defers the dialog to the main looper; if the fragment has detached by then, no
          // dialog is shown.
          handler.post(new Runnable() {

               @Override
               public void run() {

                    if (!isDetached()) {

                         final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(msg)
                                 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialogInterface, int which) {
                                           dialogInterface.dismiss();
                                      }
                                 }).setCancelable(true).create();

                         dialog.show();
                    }
               }
          });
     }

     @Override
     public void showGameHelp() {
          // Help reuses the challenge dialog in its STARTED form. This fragment receives its
          // button clicks through onExit, onRestart and onGoPlay.
          ChallengeDialogBuilder builder = ChallengeDialogBuilder.createBuilder(getContext(), GameView.GameViewState.STARTED);
          builder.setChallengeData(getPresenter().getChallengeDetails());
          builder.setOnClickListener(this);
          builder.create().show();
     }

     @Override
     public void showGameWon() {
          ChallengeDialogBuilder builder = ChallengeDialogBuilder.createBuilder(getContext(), GameView.GameViewState.GAMEOVER_SUCCESS);
          builder.setChallengeData(getPresenter().getChallengeDetails());
          builder.setOnClickListener(this);
          builder.create().show();
     }

     @Override
     public void showGameFail(String reason) {
          // The failure form is the only one here that is also given a reason text.
          ChallengeDialogBuilder builder = ChallengeDialogBuilder.createBuilder(getContext(), GameView.GameViewState.GAMEOVER_FAILURE);
          builder.setChallengeData(getPresenter().getChallengeDetails());
          builder.setReason(reason);
          builder.setOnClickListener(this);
          builder.create().show();
     }

     @Override
     public void showChallengeInvalidExitDialog(final int messageId) {
          // Checked at call time rather than posted, so the dialog is built on whatever thread
          // calls this method.
          if (!isDetached()) {
               final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(messageId)
                       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                 dialogInterface.dismiss();
                                 // OK closes the dialog and exits; cancel only closes it.
                                 exit();
                            }
                       })
                       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                 dialogInterface.dismiss();
                            }
                       })
                       .setCancelable(true).create();
               dialog.show();
          }
     }

     @Override
     public void exit() {
          // Exits through the activity's back handling rather than by finishing directly.
          getActivity().onBackPressed();
     }

     @Override
     public void onExit() {
          exit();
     }
     @Override public void onRestart() {}

     /**
      * Requires the host to be a WebGameActivity, which switches to the driving game.
      */
     @Override
     public void onGoPlay() {
          ((WebGameActivity)getActivity()).goToDrivingGame();
     }

     /**
      * Stores the url for the page-loaded match. It loads now if the view exists; otherwise
      * onViewCreated loads it.
      */
     public void loadUrl(String url) {
          this.url = url;
          if(webViewManager != null) {
               webViewManager.loadUrl(url);
          }
     }

     /**
      * Hands the presenter the last reported program, which may be null if the page never reported
      * one.
      */
     public void handleExiting() {
          getPresenter().exitChallengeTest(loadedProgram);
     }

     // ---------------------------------------------------------------------------------------------
     // Classes & interfaces
     // ---------------------------------------------------------------------------------------------

     private class WebGameInterface implements GameJavascriptInterface {

          /**
           * Bridge methods are called from JavaScript off the main thread; the methods that reach
           * UI or the presenter post their work to the main-looper handler.
           */
          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void showHelp() {

               handler.post(new Runnable() {

                    @Override
                    public void run() {

                         getPresenter().helpRequest();
                    }
               });
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void showDialog(final String msg) {

               handler.post(new Runnable() {

                    @Override
                    public void run() {

                         getPresenter().dialogRequest(msg);
                    }
               });
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void runProgram(String[] program) {

               LoggerProvider.getInstance().logDebugging(TAG, "WebApp reported: runProgram");

               // Arrays.asList wraps the array from the page in a fixed-size list. This call is
               // not posted, so the presenter runs the program on the bridge thread.
               loadedProgram = Arrays.asList(program);

               getPresenter().runUserProgram(loadedProgram);
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void saveProgram(final String[] program) {
               // Only records the program without running it. The erase and clear paths also call
               // this with an empty array.
               loadedProgram = Arrays.asList(program);
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void stopProgram() {

               // Leaves the game first, then tells the page the program ended. Erase and clear
               // call this as their first step.
               LoggerProvider.getInstance().logDebugging(TAG, "WebApp reported: stopProgram");

               getPresenter().leaveGame();
               webAppProgramEnded();
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void clearProgram() {

               // Posted so the confirmation is built and shown on the main thread, not on the
               // thread the bridge uses.
               handler.post(new Runnable() {

                    @Override
                    public void run() {

                         // Cancel keeps the program unchanged. Clear runs the same stop, empty
                         // run, save and load sequence as the erase choice in loadProgram.
                         new AlertDialog.Builder(getActivity()).setMessage(R.string.programming_game_clear_warning)
                                 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialogInterface, int which) {
                                           dialogInterface.dismiss();
                                      }
                                 }).setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialogInterface, int which) {
                                   dialogInterface.dismiss();
                                   stopProgram();
                                   final String[] empty = new String[0];
                                   getPresenter().executeGameProgram(Arrays.asList(empty));
                                   saveProgram(empty);
                                   webAppLoadProgram(empty);
                              }
                         }).show();
                    }
               });
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void onError(String errorMsg, String url, int lineNumber, int column) {

               // Only the message is logged; the url, line and column are dropped.
               LoggerProvider.getInstance().logUnexpectedError(TAG, errorMsg);
          }

          @android.webkit.JavascriptInterface
          @Keep
          @Override
          public void reportError(final String message) {

               handler.post(new Runnable() {

                    @Override
                    public void run() {

                         // Errors reported by the page take the same presenter dialog path as
                         // showDialog.
                         getPresenter().dialogRequest(message);
                    }
               });
          }
     }
}
