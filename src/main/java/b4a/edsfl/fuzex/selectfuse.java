/*
 * Lists the fuze settings files in the app folder, lets the user pick one, shows its parameter
 * lines, connects to or disconnects from the device through the starter module, and uploads the
 * chosen file's settings as commands. The Android lifecycle methods at the top create the process
 * and activity BA contexts, wait for the first real layout, and then raise the script events
 * globals, activity_create and activity_resume, which are the static underscore methods below.
 * Those methods share state through static fields (mostCurrent, processBA, the connect timer and
 * its counter) and through starter fields such as the current fuze name and index, the settings
 * list, the last command and fusemode. Replies reach _newdata, which either records the fuze name
 * after a type query or, with fusemode 1, steps through the uploaded settings.
 */
package b4a.edsfl.fuzex;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.Timer;

import java.lang.ref.WeakReference;

public class selectfuse extends Activity implements B4AActivity{
	/**
	 * Instance that is currently in front. onCreate and onResume set it, and onPause clears it
	 * unless dontPause is set. Every static script method reaches views through it, so those
	 * methods need it to be non-null when they run.
	 */
	public static selectfuse mostCurrent;
	/**
	 * Becomes true once WaitForLayout sees a non-zero width and calls afterFirstLayout. Every
	 * onCreate resets it, so a recreated instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as the first-time flag. It is true only for the first creation in
	 * the process and is cleared right after that event.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first instance in the process and kept across later instances, so every event
	 * for this screen is raised through the same context.
	 */
	public static BA processBA;
	/**
	 * Per-instance context bound to the layout. It stays null until afterFirstLayout, which lets
	 * onResume tell a first create apart from a later resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes that
     * instance so that only one stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the process paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;
        /**
         * Cached result of the activity_keypress lookup; null means the lookup has not run yet.
         */
        private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
/**
 * Created once in _process_globals and initialized in activity_create with a 125 ms interval. Each
 * tick adds one to _connectprogress, so the 100 ticks before "Connection failed" take about 12.5
 * seconds.
 */
public static Timer _connecttimer = null;
/**
 * Count of connect-timer ticks, from 0 up to 100, shown directly as the progress bar value.
 */
public static int _connectprogress = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblfusename = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsocketstatus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnshowfusesettings = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnupload = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnconnect = null;
public anywheresoftware.b4a.objects.WebViewWrapper _wbvfuses = null;
public anywheresoftware.b4a.objects.IME _ime = null;
/**
 * Row 0 holds the header "Name Picture", and every later row holds "NAME folder/image". A fuze at
 * row r therefore has index r - 1, the rule used wherever currentfuzeindex is set from this list.
 */
public anywheresoftware.b4a.objects.collections.List _lstfuses = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvfusesettings = null;
/**
 * Holds the raw type names in the same order as rows 1 and up of _lstfuses, with no header row.
 */
public anywheresoftware.b4a.objects.collections.List _lstfuzetype = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.control _control = null;
public b4a.edsfl.fuzex.debug _debug = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.plotrecords _plotrecords = null;
public b4a.edsfl.fuzex.selectbluetooth _selectbluetooth = null;
public b4a.edsfl.fuzex.starter _starter = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.utils _utils = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;

@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.selectfuse");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (selectfuse).");
				p.finish();
			}
		}
        // The process stays marked paused until afterFirstLayout clears the flag after
        // activity_create has run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the weak reference to the old activity context so that nothing reaches it before
        // the new context exists.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Must be reset before the wait starts, otherwise WaitForLayout would return at once and
		// this instance would never be set up.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout width is non-zero, then runs afterFirstLayout exactly once
	 * for the current instance. It stops quietly if setup has already happened or no instance is
	 * current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout parameters to the measured size so that later percentage-based
			// sizing works from fixed dimensions.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Runs the setup steps in a fixed order: activity context, activity wrapper, optional shell
	 * events, process globals, globals, activity_create, then resume. _globals must run before
	 * activity_create because activity_create uses the wrappers that _globals creates.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.selectfuse");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering so the views of this layout get their ids from zero.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.edsfl.fuzex.selectfuse", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (selectfuse) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If activity_create replaced this instance, for example by starting another screen, the
		// resume step is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (selectfuse) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and above the options menu is invalidated through reflection, so the menu
        // items added in activity_create are rebuilt into the menu.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		 if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			 return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
    @Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // A home-button tap is raised as its own event and is consumed here.
        if (item.getItemId() == android.R.id.home) {
        	processBA.raiseEvent(null, "activity_actionbarhomeclick");
        	return true;
        }
        else
            return super.onOptionsItemSelected(item); 
       
    }
 @Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a handler for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return selectfuse.class;
	}
	/**
	 * Hooks get the first chance at the key. Without an activity_keypress handler the key is left
	 * to the system. On API 18 and above, Back is consumed at once and its handler runs later from
	 * a posted task; other keys call the handler directly.
	 */
	private Boolean onKeyDownHandler(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
                android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.keyCode = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.keyCode = keyCode;
                if (hk.runDirectly(keyCode))
                    return true;
            }
		}
		return false;
	}
    private class HandleKeyDelayed implements Runnable {
        int keyCode;
        public void run() {
            runDirectly(keyCode);
        }
        /**
         * A null or true result from the handler means the key is consumed. A false result for
         * Back finishes the activity, and any other key falls through to the system.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res;
            res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res)
                return true;
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
        
    }

@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (onKeyDownHandler(keyCode, event)) 
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
    /**
     * Works like the key-down path without deferral: a null or true result from activity_keyup
     * consumes the key.
     */
    private Boolean onKeyUpHandler(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return false;
    }
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (onKeyUpHandler(keyCode, event))
            return true;
        else
            return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the one that
		// first created the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (selectfuse) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (selectfuse) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
		// Clears the stale reference so that a later onCreate has no instance to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly and does nothing if another instance became current before the
     * posted task ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (selectfuse) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result goes to the process context. The hook receives only the request and result
		// codes, without the returned intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals and creates fresh view wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one event per permission, with the grant flag true when the result is 0. The loop
     * indexes both arrays by the length of permissions.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
            
        }
                
    }

/**
 * Looks up main.initializeProcessGlobals by reflection under the app's package name. Any failure
 * is rethrown unchecked and stops the activity setup.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
       
    }
/**
 * Loads the "SelectFuse" layout, takes the title from the starter's app name, and adds the menu
 * items, with Debug added only in debug mode. It also sets up the connect timer and the IME,
 * initializes both fuse lists, and sets the text colour of the settings list rows. Menu names map
 * to handlers by lowercasing, so "mnuControl" leads to _mnucontrol_click.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("SelectFuse",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._starter._appname));
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Control"),"mnuControl");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Bluetooth Setup"),"mnuBluetooth");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Device Settings"),"mnuNVParams");
if (mostCurrent._starter._debugmode) { 
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Debug"),"mnuDebug");};
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("About"),"mnuAbout");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Exit"),"mnuExit");
_connecttimer.Initialize(processBA,"ConnectTimer",(long) (125));
mostCurrent._ime.Initialize("IME");
mostCurrent._lstfuses.Initialize();
mostCurrent._lstfuzetype.Initialize();
mostCurrent._lvfusesettings.getSingleLineLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// The same starter appmode value is set again in _activity_resume and _mnubluetooth_click.
mostCurrent._starter._appmode = 4;
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back first hides the settings list, and a second press goes back to Control.
// True is returned for every key, so the activity never handles a key itself.
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
if (mostCurrent._lvfusesettings.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._lvfusesettings.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else {
// Starting Control and then finishing this screen leaves only the Control screen open.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Control");
mostCurrent._activity.Finish();
 };
 };
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Nothing is saved on pause; the fuse list and the status are rebuilt in _activity_resume.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Places the controls by percentage of the screen width. On a 1000 px wide screen: connect is at
 * left 20 with width 350; socket status has width 480 and left 980 - 480 = 500; show-settings is
 * at left 20 with width 300; upload has width 300 and left 680; the fuze name has width 360 and
 * left 20 + 300 = 320, right after show-settings. It then rebuilds the fuse list and sets the
 * status label from the serial state.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._btnconnect.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._btnconnect.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (35),mostCurrent.activityBA));
mostCurrent._lblsocketstatus.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (48),mostCurrent.activityBA));
mostCurrent._lblsocketstatus.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (98),mostCurrent.activityBA)-mostCurrent._lblsocketstatus.getWidth()));
mostCurrent._btnshowfusesettings.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnshowfusesettings.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._btnupload.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnupload.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (98),mostCurrent.activityBA)-mostCurrent._btnupload.getWidth()));
mostCurrent._lblfusename.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (36),mostCurrent.activityBA));
mostCurrent._lblfusename.setColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
mostCurrent._lblfusename.setLeft((int) (mostCurrent._btnshowfusesettings.getLeft()+mostCurrent._btnshowfusesettings.getWidth()));
mostCurrent._lblfusename.setText(BA.ObjectToCharSequence(mostCurrent._starter._currentfuzename));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
// Scans the folder again on every resume, so files added while the screen was away appear in the
// list.
_listfoldercontent(mostCurrent._starter._appfolder,mostCurrent._starter._fusefileext);
// The page built from _lstfuses is loaded into the web view; taps on its links come back through
// _wbvfuses_overrideurl.
mostCurrent._wbvfuses.LoadHtml(mostCurrent._utils._executehtml(mostCurrent.activityBA,mostCurrent._lstfuses,anywheresoftware.b4a.keywords.Common.True));
// When connected, the label shows the current fuze name first, then the ID query text, and
// "Connected" only if both are empty.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
if (mostCurrent._starter._currentfuzename.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._currentfuzename));
 }else if(mostCurrent._starter._idquery.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._idquery));
 }else {
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Connected"));
 };
 }else {
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
 };
mostCurrent._starter._appmode = 4;
return "";
}
/**
 * A stream error is handled like a disconnect, and the error text is logged afterwards.
 */
public static String  _astreamerror(String _error) throws Exception{
_disconnect();
anywheresoftware.b4a.keywords.Common.LogImpl("016842754",_error,0);
return "";
}
/**
 * Chooses its action from the button text. "Connect" asks the starter to connect, sets the button
 * to "Disconnect" so a second tap disconnects, clears both starter NV parameter lists, and
 * restarts the progress count at 0 with the timer running. Any other text asks the starter to
 * disconnect and resets the status and the progress bar.
 */
public static String  _btnconnect_click() throws Exception{
mostCurrent._lvfusesettings.setVisible(anywheresoftware.b4a.keywords.Common.False);
if ((mostCurrent._btnconnect.getText()).equals("Connect")) { 
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connecting..."));
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Connect");
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Connecting..."));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
mostCurrent._starter._lstnvparams.Clear();
mostCurrent._starter._lstnvparamshidden.Clear();
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_connectprogress = (int) (0);
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Acts as a toggle. If the settings list is visible it is hidden and a toast prompts for a fuze.
 * If no fuze is selected it does nothing. Otherwise it lists the lines of the fuze file that have
 * exactly three comma-separated fields and no "CheckBox", showing the first and third fields, so
 * "Delay,5,20" appears as "Delay, 20".
 */
public static String  _btnshowfusesettings_click() throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
String[] _d = null;
String _line = "";
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_d = new String[(int) (0)];
java.util.Arrays.fill(_d,"");
if (mostCurrent._lvfusesettings.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._lvfusesettings.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Select a fuze"),anywheresoftware.b4a.keywords.Common.False);
 }else if(mostCurrent._lblfusename.getText().length()==0) { 
return "";
 }else {
mostCurrent._lvfusesettings.setVisible(anywheresoftware.b4a.keywords.Common.True);
// The file name is the label text lowercased plus the starter's extension, so a label of "M417"
// opens "m417" plus that extension in the app folder.
_tr.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(mostCurrent._starter._appfolder,mostCurrent._lblfusename.getText().toLowerCase()+mostCurrent._starter._fusefileext).getObject()));
mostCurrent._lvfusesettings.Clear();
mostCurrent._lvfusesettings.AddSingleLine(BA.ObjectToCharSequence("PARAMETER, VALUE"));
mostCurrent._lvfusesettings.getSingleLineLayout().Label.setTextSize((float) (18));
_line = _tr.ReadLine();
while (_line!= null){
anywheresoftware.b4a.keywords.Common.LogImpl("016318480",_line,0);
if (_line.indexOf("CheckBox")==-1) { 
_d = Regex.Split(",",_line);
if (_d.length==3) { 
mostCurrent._lvfusesettings.AddSingleLine(BA.ObjectToCharSequence(_d[(int) (0)]+", "+_d[(int) (2)]));
 };
 };
_line = _tr.ReadLine();
 }
;
_tr.Close();
// shrink the list to its content when it fits on the screen
if (mostCurrent._lvfusesettings.getSize()*mostCurrent._lvfusesettings.getSingleLineLayout().getItemHeight()<anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvfusesettings.getTop()) { 
// With 10 rows of 60 px each, a list top of 300 and a screen height of 1920, 600 < 1620, so the
// height becomes 600; a list that would not fit keeps its height from the layout.
mostCurrent._lvfusesettings.setHeight((int) (mostCurrent._lvfusesettings.getSize()*mostCurrent._lvfusesettings.getSingleLineLayout().getItemHeight()));
 };
 };
return "";
}
public static void  _btnupload_click() throws Exception{
// parent is null, but each parent.mostCurrent access reads a static field, so no instance is
// needed.
ResumableSub_btnUpload_Click rsub = new ResumableSub_btnUpload_Click(null);
rsub.resume(processBA, null);
}
/**
 * The upload runs as a state machine: state holds the next step, and resume loops through the
 * switch until a case returns. Sleep returns from resume, and the framework calls resume again
 * later, continuing at state 67.
 */
public static class ResumableSub_btnUpload_Click extends BA.ResumableSub {
public ResumableSub_btnUpload_Click(b4a.edsfl.fuzex.selectfuse parent) {
this.parent = parent;
}
b4a.edsfl.fuzex.selectfuse parent;
String[] _d = null;
String _cmd = "";
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
String _line = "";
boolean _notdone = false;
int _i = 0;
int step8;
int limit8;

// Reads the selected fuze file and sends each setting to the device, 200 ms apart.
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_d = new String[(int) (0)];
java.util.Arrays.fill(_d,"");
_cmd = "";
if (true) break;

case 1:
// Stops with a toast when the serial link is not connected.
this.state = 4;
if (parent.mostCurrent._starter._sercom1.STATE!=parent.mostCurrent._starter._state_connected) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
return;

// Stops with a toast when no fuze is selected in the label.
case 4:
this.state = 7;
if (parent.mostCurrent._lblfusename.getText().length()==0) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No Fuze Selection"),anywheresoftware.b4a.keywords.Common.False);
return;

case 7:
this.state = 8;
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_line = "";
if (true) break;

case 8:
this.state = 11;
if (parent.mostCurrent._lblfusename.getText().length()==0) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Select a fuze"),anywheresoftware.b4a.keywords.Common.False);
return;

case 11:
this.state = 12;
// The starter's settings list is cleared first, so it holds only lines read from this file.
parent.mostCurrent._starter._lstfusesettings.Clear();
_tr.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(parent.mostCurrent._starter._appfolder,parent.mostCurrent._lblfusename.getText().toLowerCase()+parent.mostCurrent._starter._fusefileext).getObject()));
_notdone = anywheresoftware.b4a.keywords.Common.True;
if (true) break;

// Head of the read loop. The loop ends when ReadLine returns null, going through state 17 to state
// 50.
case 12:
this.state = 50;
if (_notdone) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
_line = _tr.ReadLine();
if (true) break;

case 15:
this.state = 20;
if (_line== null) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 50;
if (true) break;

case 20:
this.state = 21;
if (true) break;

case 21:
this.state = 24;
// A line is skipped if it contains '#' anywhere, not only at its start.
if (_line.indexOf("#")>-1) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 12;
if (true) break;

case 24:
this.state = 49;
// Empty lines are skipped without a split.
if (_line.length()>0) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 27;
anywheresoftware.b4a.keywords.Common.LogImpl("016384051",_line,0);
_d = Regex.Split("[,]",_line);
if (true) break;

case 27:
this.state = 48;
// Three-field lines are handled in state 29 and all others in state 41.
if (_d.length==3) { 
this.state = 29;
}else {
this.state = 41;
}if (true) break;

case 29:
this.state = 30;
if (true) break;

case 30:
this.state = 35;
if ((_d[(int) (0)]).equals("CheckBox")) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 12;
if (true) break;

case 35:
this.state = 36;
// Non-CheckBox lines are stored as "77" plus the trimmed second field, a comma, and the trimmed
// third field, so "Delay, 5 , 20" becomes "775,20".
parent.mostCurrent._starter._lstfusesettings.Add((Object)("77"+_d[(int) (1)].trim()+","+_d[(int) (2)].trim()));
if (true) break;

case 36:
this.state = 39;
// For the "Fuze Type" line, the third field is parsed as a double and truncated into
// currentfuzeindex, so "3" gives 3. Text that is not a number throws here.
if ((_d[(int) (0)].trim()).equals("Fuze Type")) { 
this.state = 38;
}if (true) break;

case 38:
this.state = 39;
parent.mostCurrent._starter._currentfuzeindex = (int) (Double.parseDouble(_d[(int) (2)]));
if (true) break;

case 39:
this.state = 48;
if (true) break;

// A line without exactly three fields is skipped if its first field is CheckBox; otherwise it ends
// the upload with an error toast after closing the reader, leaving the lines already added in the
// list.
case 41:
this.state = 42;
if (true) break;

case 42:
this.state = 47;
if ((_d[(int) (0)]).equals("CheckBox")) { 
this.state = 44;
}if (true) break;

case 44:
this.state = 12;
if (true) break;

case 47:
this.state = 48;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Errort in fuze file: "+_line),anywheresoftware.b4a.keywords.Common.False);
_tr.Close();
return;

case 48:
this.state = 49;
if (true) break;

case 49:
this.state = 12;
if (true) break;

case 50:
this.state = 51;
_tr.Close();
if (true) break;

case 51:
this.state = 54;
// A file with no usable lines ends here with a toast, before anything is sent.
if (parent.mostCurrent._starter._lstfusesettings.getSize()==0) { 
this.state = 53;
}if (true) break;

case 53:
this.state = 54;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Empty file"),anywheresoftware.b4a.keywords.Common.False);
return;

case 54:
this.state = 55;
// fusemode 1 makes _newdata treat each reply as an upload acknowledgement.
parent.mostCurrent._starter._debuglogging = anywheresoftware.b4a.keywords.Common.True;
parent.mostCurrent._starter._fusemode = 1;
if (true) break;

case 55:
this.state = 64;
step8 = 1;
// Loop from 0 to size - 1: state 65 tests the bound, states 57 and 58 run the body, and state 66
// adds step8.
limit8 = (int) (parent.mostCurrent._starter._lstfusesettings.getSize()-1);
_i = (int) (0) ;
this.state = 65;
if (true) break;

case 57:
this.state = 58;
if (true) break;

case 58:
this.state = 63;
// The connection is checked again before each item, so a drop during the upload leaves the loop
// through state 62 and goes straight to the completion step.
if (parent.mostCurrent._starter._sercom1.STATE==parent.mostCurrent._starter._state_connected) { 
this.state = 60;
}else {
this.state = 62;
}if (true) break;

case 60:
this.state = 63;
_cmd = BA.ObjectToString(parent.mostCurrent._starter._lstfusesettings.Get(_i));
parent.mostCurrent._starter._lastcmd = _cmd;
_sendcmd(_cmd);
// Pauses 200 ms between commands, so 10 settings take about 2 seconds; resume comes back at state
// 67.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,(int) (200));
this.state = 67;
return;
case 67:
this.state = 63;
if (true) break;

case 62:
this.state = 64;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Fuze Disconnected"),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 63:
this.state = 66;
if (true) break;

case 64:
this.state = -1;
// After the loop, fusemode goes back to 0, and lastcmd is set before the type query is sent so
// that _newdata recognizes the reply.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Upload complete"),anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._starter._fusemode = 0;
parent.mostCurrent._starter._lastcmd = parent.mostCurrent._starter._fuzetypequerycmd;
_sendcmd(parent.mostCurrent._starter._fuzetypequerycmd);
_dolog("Sent Fuze Type Query");
if (true) break;

case 65:
this.state = 64;
if ((step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8)) this.state = 57;
if (true) break;

case 66:
this.state = 65;
_i = ((int)(0 + _i + step8));
if (true) break;
            }
        }
    }
}
/**
 * Shows the connected state, hides the progress bar, stops the connect timer, returns to fusemode
 * 0, and sends the fuze type query. lastcmd is set to the query so the reply takes the type-query
 * branch of _newdata.
 */
public static String  _connected() throws Exception{
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("  Connected"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._fusemode = 0;
_sendcmd(mostCurrent._starter._fuzetypequerycmd);
_dolog("Sent Fuze Type Query");
mostCurrent._starter._lastcmd = mostCurrent._starter._fuzetypequerycmd;
return "";
}
/**
 * Advances the progress bar by one per tick. Only the tick that reaches exactly 100 shows
 * "Connection failed" and asks the starter to disconnect.
 */
public static String  _connecttimer_tick() throws Exception{
_connectprogress = (int) (_connectprogress+1);
mostCurrent._progressbar1.setProgress(_connectprogress);
if (_connectprogress==100) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed"),anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
return "";
}
/**
 * Resets the status label and the connect button. A visible progress bar means an attempt was
 * still running, so the timer is stopped, the bar reset and hidden, and a failure toast shown.
 */
public static String  _disconnect() throws Exception{
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
_dolog("Disconnect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
if (mostCurrent._progressbar1.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setProgress((int) (0));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _dolog(String _txt) throws Exception{
// Logging goes through the starter's DoLog, with the text passed as its single argument.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"DoLog",(Object)(_txt));
return "";
}
public static String  _finish() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Runs before activity_create on every creation and gives each view field a new, empty wrapper.
 * The connect progress is also reset to 0.
 */
public static String  _globals() throws Exception{
mostCurrent._lblfusename = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblsocketstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnshowfusesettings = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnupload = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnconnect = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._wbvfuses = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._ime = new anywheresoftware.b4a.objects.IME();
mostCurrent._lstfuses = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._lvfusesettings = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lstfuzetype = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
_connectprogress = 0;
return "";
}
/**
 * Compares the label text with "Disconnected" exactly. Any other text, such as a fuze name or "
 * Connected" with its leading spaces, takes the disconnect branch.
 */
public static String  _lblsocketstatus_click() throws Exception{
if ((mostCurrent._lblsocketstatus.getText()).equals("Disconnected")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Connect");
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Connecting..."));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
 };
return "";
}
/**
 * Lists and sorts the folder, then fills _lstfuses after its header row and _lstfuzetype with
 * every file that ends in the extension. A toast is shown if none match. If a current fuze name is
 * stored, its row is found, the label is set to it, and currentfuzeindex becomes the row minus
 * one.
 */
public static String  _listfoldercontent(String _foldername,String _aextension) throws Exception{
anywheresoftware.b4a.objects.collections.List _lst = null;
String _fname = "";
String _img = "";
int _i = 0;
int _j = 0;
String _fuzetype = "";
String[] _d = null;
_lst = new anywheresoftware.b4a.objects.collections.List();
_fname = "";
_img = "";
_fuzetype = "";
DateTime.setDateFormat("dd-MMM-yyyy HH:mm:ss");
_lst = anywheresoftware.b4a.keywords.Common.File.ListFiles(_foldername);
_lst.Sort(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lstfuses.Clear();
mostCurrent._lstfuses.Add((Object)("Name Picture"));
mostCurrent._lstfuzetype.Clear();
_i = (int) (0);
{
final int step15 = 1;
final int limit15 = (int) (_lst.getSize()-1);
_j = (int) (0) ;
for (;_j <= limit15 ;_j = _j + step15 ) {
_fname = BA.ObjectToString(_lst.Get(_j));
if (_fname.endsWith(_aextension)) { 
// The type is the file name before its first '.', so "m417" plus the extension gives "m417".
_fuzetype = _fname.substring((int) (0),_fname.indexOf("."));
// Only the four names in this check get an image named after themselves. Any other type uses
// "custom.ext.png", so "m417" gives the row "M417 folder/m417.ext.png".
if ((_fuzetype.toUpperCase()).equals("M417") == false && (_fuzetype.toUpperCase()).equals("M557") == false && (_fuzetype.toUpperCase()).equals("V429") == false && (_fuzetype.toUpperCase()).equals("TC6") == false) { 
_img = "custom.ext.png";
 }else {
_img = _fuzetype+".ext.png";
 };
mostCurrent._lstfuses.Add((Object)(_fuzetype.toUpperCase()+" "+_foldername+"/"+_img));
mostCurrent._lstfuzetype.Add((Object)(_fuzetype));
_i = (int) (_i+1);
 };
 }
};
if (_i==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No "+_aextension+" file(s) found"),anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._starter._currentfuzename.length()>0) { 
{
final int step25 = 1;
final int limit25 = (int) (mostCurrent._lstfuses.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit25 ;_i = _i + step25 ) {
_d = new String[(int) (0)];
java.util.Arrays.fill(_d,"");
// The first space-separated word of a row is the upper-cased type, so the stored name matches only
// if it is stored in upper case.
_d = Regex.Split(" ",BA.ObjectToString(mostCurrent._lstfuses.Get(_i)));
if ((_d[(int) (0)].trim()).equals(mostCurrent._starter._currentfuzename)) { 
mostCurrent._lblfusename.setText(BA.ObjectToCharSequence(_d[(int) (0)]));
// lstFuses starts with a header row
mostCurrent._starter._currentfuzeindex = _i - 1;
if (true) break;
 };
 }
};
 };
return "";
}
/**
 * Taps on a settings row are ignored.
 */
public static String  _lvfusesettings_itemclick(int _position,Object _value) throws Exception{
return "";
}
public static String  _mnuabout_click() throws Exception{
// Shows the starter's version in a non-blocking message box titled with the activity title.
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(" Version "+mostCurrent._starter._version),mostCurrent._activity.getTitle(),processBA);
return "";
}
public static String  _mnubluetooth_click() throws Exception{
// Any serial state other than disconnected triggers a disconnect before the Bluetooth screen
// opens.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
mostCurrent._starter._appmode = 4;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectBluetooth");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnucontrol_click() throws Exception{
// Settings are saved before the screen switches to Control.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Control");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnudebug_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Debug");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnudemo_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Demo");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuexit_click() throws Exception{
// Exits by running the starter's Starter_Terminate, disconnecting only when connected, saving the
// settings, and finishing this screen.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Starter_Terminate");
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnunvparams_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"NVParams");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuwifi_click() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
mostCurrent._starter._appmode = 4;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectWiFi");
mostCurrent._activity.Finish();
return "";
}
/**
 * Handles one line of received data. A reply that arrives while the button reads "Connecting..."
 * stops the connect progress. With fusemode 0 and lastcmd equal to the type query, the name is the
 * text from index 3 up to the first '$', so "abcM417$" gives "M417". With fusemode 1, the reply is
 * logged as NAK when it starts with '&' and as ACK otherwise, and then the next setting is sent.
 */
public static String  _newdata(String _line) throws Exception{
String _fnm = "";
String _resp = "";
String _d = "";
String _cmd = "";
if ((mostCurrent._btnconnect.getText()).equals("Connecting...")) { 
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setProgress((int) (0));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._starter._fusemode==0 && (mostCurrent._starter._lastcmd).equals(mostCurrent._starter._fuzetypequerycmd) && _line.length()>0) { 
_fnm = _line.substring((int) (3),_line.indexOf("$"));
mostCurrent._starter._currentfuzename = _fnm;
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(_fnm));
_dolog("Fuze Type Query received "+mostCurrent._starter._idquery);
 }else if(mostCurrent._starter._fusemode==1) { 
_resp = _line.substring((int) (0),(int) (1));
// The payload runs from index 3 to one before the last character.
_d = _line.substring((int) (3),_line.length()-1);
if ((_resp).equals("&")) { 
_resp = "NAK";
 }else {
// A payload that is non-empty and contains '@' is logged as a bare ACK, unless the '@' is at
// position 1 while debug mode is on. Every other payload is shown in quotes.
if (_d.length()!=0 && _d.indexOf("@")!=-1 && (_d.indexOf("@")!=1 || mostCurrent._starter._debugmode==anywheresoftware.b4a.keywords.Common.False)) { 
_resp = "ACK ";
 }else {
_resp = "ACK '"+_d+"'";
 };
 };
_dolog("Resp "+_resp);
// Moves to the next setting until the last index is reached. With 5 settings, index 2 sends item
// 3, while index 4 turns debug logging off and calls _connected, which sends the type query.
if (mostCurrent._starter._currentfuzeindex<mostCurrent._starter._lstfusesettings.getSize()-1) { 
mostCurrent._starter._currentfuzeindex = (int) (mostCurrent._starter._currentfuzeindex+1);
_cmd = "";
try {
_cmd = BA.ObjectToString(mostCurrent._starter._lstfusesettings.Get(mostCurrent._starter._currentfuzeindex));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error in lstFuseSettings"),anywheresoftware.b4a.keywords.Common.False);
return "";
 };
_sendcmd(_cmd);
 }else {
mostCurrent._starter._debuglogging = anywheresoftware.b4a.keywords.Common.False;
_connected();
 };
 };
return "";
}
public static String  _process_globals() throws Exception{
// The timer object is created once per process; activity_create initializes it again on every
// creation.
_connecttimer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _sendcmd(String _cmd) throws Exception{
// Commands are sent through the starter's SendCmd; the reply comes back through _newdata.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"SendCmd",(Object)(_cmd));
return "";
}
public static String  _timeout() throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Time Out"),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Hides the settings list, then takes the URL from its eighth character and splits it on dots. The
 * second piece is parsed as a row of _lstfuses, so text "a.3.b" selects row 3. Its first word
 * becomes the label and the current fuze name, currentfuzeindex becomes the row minus one, and the
 * settings are saved. Returning True tells the web view that the URL was handled.
 */
public static boolean  _wbvfuses_overrideurl(String _url) throws Exception{
int _i = 0;
String[] _d = null;
String _fuzename = "";
mostCurrent._lvfusesettings.setVisible(anywheresoftware.b4a.keywords.Common.False);
_i = 0;
_d = new String[(int) (0)];
java.util.Arrays.fill(_d,"");
_d = Regex.Split("[.]",_url.substring((int) (7)));
_i = (int) (Double.parseDouble(_d[(int) (1)]));
_d = Regex.Split("[ ]",BA.ObjectToString(mostCurrent._lstfuses.Get(_i)));
_fuzename = _d[(int) (0)];
mostCurrent._lblfusename.setText(BA.ObjectToCharSequence(_fuzename.toUpperCase()));
{
final int step15 = 1;
final int limit15 = (int) (mostCurrent._lstfuses.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit15 ;_i = _i + step15 ) {
_d = Regex.Split(" ",BA.ObjectToString(mostCurrent._lstfuses.Get(_i)));
if ((_fuzename).equals(_d[(int) (0)])) { 
// lstFuses starts with a header row
mostCurrent._starter._currentfuzeindex = _i - 1;
mostCurrent._starter._currentfuzename = _fuzename;
if (true) break;
 };
 }
};
mostCurrent._starter._savesettings();
return anywheresoftware.b4a.keywords.Common.True;
}
}
