/*
 * Runs a debug console screen for a serial link driven by the starter module: the user types
 * commands, they are passed to the starter to send, and each reply is shown, logged and, for some
 * message types, decoded into CAN frame fields. The Java lifecycle methods in the upper part
 * forward Android callbacks to the B4A runtime in processBA, which calls the underscore-prefixed
 * static subs below by lowercase name, such as "activity_create" or "btnsend_click". Creation has
 * two phases: onCreate installs an empty BALayout, and the real setup in afterFirstLayout waits
 * until that layout has a measured width. Every static sub reaches its views through the static
 * mostCurrent. Connection state, the command log and the last command are kept in fields reached
 * through _starter, so they outlive any one instance of this activity.
 */
package b4a.edsfl.fuzex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class debug extends Activity implements B4AActivity{
	/**
	 * The instance that last ran onCreate or onResume; onPause sets it to null unless dontPause is
	 * set, and every static sub reads its views through it.
	 */
	public static debug mostCurrent;
	/**
	 * Set once WaitForLayout has seen a measured layout; onCreate resets it so that each new
	 * instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process, and passed to that sub
	 * as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime built by the first onCreate and reused by every later instance; all
	 * events and hooks in this class go through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance runtime bound to layout; it stays null until afterFirstLayout, which lets
	 * onResume tell a resume during creation from a later one.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled through addMenuItem while activity_create runs, then turned into real menu entries in
     * onCreateOptionsMenu; it stays null until the first item is added.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; a later onCreate finishes it if
     * it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the runtime unpaused and
     * mostCurrent set.
     */
    public static boolean dontPause;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first instance in the process builds processBA, loads its sub table and sets
        // the device scale; later instances instead finish any earlier instance that is still
        // alive.
        if (processBA == null) {		
		    processBA = new BA(this.getApplicationContext(), null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.debug");
            processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (debug).");
				p.finish();
			}
		}
		// The runtime is marked paused here and unpaused only after activity_create has run in
		// afterFirstLayout.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		
		// The shared activity reference is cleared here and set again in afterFirstLayout once the
		// new activityBA exists.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// When startFromActivity returns true, WaitForLayout is posted 5 ms later; when it returns
		// false, nothing is posted here and the helper keeps the wl it was given.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the current layout has a nonzero width, then pins that width and
	 * height into its layout params and calls afterFirstLayout.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Stops polling once layout is done, or when no instance is current, such as after
			// onPause cleared mostCurrent.
			if (afterFirstLayout || mostCurrent == null)
				return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Copying the measured size into the params fixes the layout at that size before any
			// views are loaded into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Second creation phase: builds activityBA and the activity wrapper, runs both globals steps,
	 * raises activity_create and then activity_resume, and unpauses the runtime.
	 */
	private void afterFirstLayout() {
        // A delayed call that reaches an instance which is no longer current stops here without
        // building anything.
        if (this != mostCurrent)
			return;
        activityBA = new BA(this, layout, processBA, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.debug");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the runtime is told about the new activity before the wrapper is set up
        // again for shell use.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.edsfl.fuzex.debug", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run before globals, and globals creates fresh view wrappers that
        // activity_create then binds through LoadLayout.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (debug) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after the raise, so just the first creation in the process sees true.
		isFirst = false;
		// If activity_create made another instance current, resume is left to that instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (debug) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt by reflection so that the items added
        // during activity_create appear.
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
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists; any reflection failure is printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;		
		// With no items added, false is returned and no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
			            // On API 11 and later, items flagged addToBar get show-as-action value 1,
			            // MenuItem.SHOW_AS_ACTION_IF_ROOM.
			            android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, so "mnuControl" leads to the sub
			// "mnucontrol_click" defined below.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
	 @Override 
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home button raises activity_actionbarhomeclick; every other item goes to the default
        // handling.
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
	    // Always returns true after the hook, so the menu is always shown when prepared.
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
       // The focus event is raised only if the sub exists, passing the new focus state.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<eventName>_click" with the item title as sender and always reports the click as
	 * handled.
	 */
	private class B4AMenuItemsClickListener implements  android.view.MenuItem.OnMenuItemClickListener {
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
		return debug.class;
	}
    /**
     * Cached results of subExists for the key subs, looked up on the first key event and reused
     * afterwards.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A hook that returns true consumes the key before any sub is consulted.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and later Back is consumed at once and the keypress sub runs on a later
            // message; other keys run the sub synchronously and reach the default handler only
            // when it returns false for a non-Back key.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
				android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
    			    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Runs activity_keypress for one key code, either posted with kc set or called directly.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result consumes the key; false for Back finishes the activity, and
            // false for any other key lets the default handler run.
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
        }
        
    }
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		// A null or true result from activity_keyup consumes the key; only an explicit false falls
		// through to the default.
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
            }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the launch
		// intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout has built _activity there is nothing to pause, and a stale
        // instance is skipped as well.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (debug) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (debug) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause marks the runtime paused and clears mostCurrent, which stops
        // WaitForLayout and any pending ResumeMessage.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance paused without finishing is remembered so that the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clears the remembered instance on any destroy, whichever instance it referred to.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// activity_resume is posted rather than raised directly, so it runs after onResume has
        	// returned.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly and raises activity_resume only if that activity is still the
     * current one when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			debug current = mostCurrent;
			// Does nothing if the activity was paused or replaced between posting and running.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (debug) Resume **");
		    if (current == mostCurrent)
		        processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The runtime gets the full result, including data, while the hook receives only the two
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises the globals sub, which for this activity creates new view wrappers.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one activity_permissionresult per permission with a granted flag; grantResults
        // value 0 is PackageManager.PERMISSION_GRANTED, so two permissions give two events.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
    }
    public static void initializeProcessGlobals() {
        try {
            // Calls the static initializeProcessGlobals of the class named "<package>.main" by
            // reflection; any failure is rethrown as a RuntimeException and leaves
            // afterFirstLayout.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * View wrappers recreated by _globals on each creation and bound to the "Debug" layout by
 * LoadLayout in _activity_create.
 */
public anywheresoftware.b4a.objects.ButtonWrapper _btnconnect = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnclearlvlog = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexitcmd = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvlog = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvcanbus = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsocketstatus = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblcmd = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblresponse = null;
public anywheresoftware.b4a.objects.LabelWrapper _label31 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittxtcmd = null;
/**
 * References to the app's other modules; _starter is read by almost every sub below for shared
 * state and as the target of CallSubNew.
 */
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.control _control = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.plotrecords _plotrecords = null;
public b4a.edsfl.fuzex.selectbluetooth _selectbluetooth = null;
public b4a.edsfl.fuzex.selectfuse _selectfuse = null;
public b4a.edsfl.fuzex.starter _starter = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.utils _utils = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;
/**
 * Loads the "Debug" layout, titles the activity from the starter's app name and adds eight menu
 * items whose event names lead to the mnu*_click subs below.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Debug",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._starter._appname));
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Control"),"mnuControl");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Bluetooth Setup"),"mnuBluetooth");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Fuzes"),"mnuViewFuses");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Records"),"mnuViewRecords");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Device Settings"),"mnuNVParams");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Save Log"),"mnuSaveLog");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("About"),"mnuAbout");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Exit"),"mnuExit");
// Log rows are made 16 dip high with 12-point text so that more lines fit on screen.
mostCurrent._lvlog.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)));
mostCurrent._lvlog.getSingleLineLayout().Label.setTextSize((float) (12));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbltitle.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbltitle.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (100),(int) (116),(int) (228)));
// When the radio mode equals _bt_mode, Connect is enabled; otherwise an IP with no dot, for
// example "", gives indexOf -1, shows the no-access-point dialog and disables Connect.
if (mostCurrent._starter._radiomode==mostCurrent._starter._bt_mode) { 
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
if (mostCurrent._starter._myip.indexOf(".")==-1) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("No WiFi Access Point"),BA.ObjectToCharSequence(mostCurrent._starter._appname),processBA);
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * Asks for confirmation on Back; every other key, and Back answered with NO, returns true, which
 * makes the wrapper consume the key.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _x = 0;
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
// Returning false hands Back to the wrapper, which then finishes the activity.
_x = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("QUIT?"),BA.ObjectToCharSequence(mostCurrent._starter._appname),"YES","","NO",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
// Msgbox2 waits for the answer, so _x holds the pressed button when it is compared.
if (_x==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._activity.Finish();
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 };
return true;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Nothing is saved on pause, because the state shown here is already held by the starter.
return "";
}
public static String  _activity_resume() throws Exception{
// Sets the starter's app mode to 3 each time this screen resumes.
mostCurrent._starter._appmode = (int) (3);
// The status label and button text are rebuilt from the starter's link state, showing the stored
// ID reply when there is one and "Connected" otherwise.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
if (mostCurrent._starter._idquery.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._idquery));
 }else {
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Connected"));
 };
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
 }else {
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
 };
// Restores the last command passed to _sendcmd, which the starter holds in _debugedittxtcmd.
mostCurrent._edittxtcmd.setText(BA.ObjectToCharSequence(mostCurrent._starter._debugedittxtcmd));
 //refill the list from the log kept by the starter service
{
// The starter's log outlives this activity, so the list view is emptied and rebuilt from it on every
// resume. An empty log gives limit -1, and the loop does not run.
mostCurrent._lvlog.Clear();
final int limit = (int) (mostCurrent._starter._lstlog.getSize()-1);
for (int _i = 0; _i <= limit; _i++) {
mostCurrent._lvlog.AddSingleLine(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._starter._lstlog.Get(_i))));
 }
};
// Selecting the position equal to the item count scrolls the list to its last line.
mostCurrent._lvlog.SetSelection(mostCurrent._lvlog.getSize());
 //landscape: place the response label beside the command and stretch the log
if (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
// Chains the labels left to right; with the edit text at left 10 and width 200, label31 starts at
// 210 and the response label at 210 plus the width of label31.
mostCurrent._label31.setLeft((int) (mostCurrent._edittxtcmd.getLeft()+mostCurrent._edittxtcmd.getWidth()));
mostCurrent._label31.setTop(mostCurrent._lblcmd.getTop());
mostCurrent._lblresponse.setLeft((int) (mostCurrent._label31.getLeft()+mostCurrent._label31.getWidth()));
mostCurrent._lblresponse.setTop(mostCurrent._label31.getTop());
mostCurrent._lvlog.setTop((int) (mostCurrent._lblcmd.getTop()+mostCurrent._lblcmd.getHeight()));
// The log fills the height from just below the command label down to the bottom of the screen.
mostCurrent._lvlog.setHeight((int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvlog.getTop()));
 };
return "";
}
public static String  _astreamerror(String _error) throws Exception{
// A disconnected state means the stream ended normally, so only the closed socket is logged;
// otherwise a toast is shown and the error text is logged.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected) { 
_dolog("Socket closed");
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("AStream Error"),anywheresoftware.b4a.keywords.Common.False);
_dolog("Error "+_error);
 };
return "";
}
public static String  _btnclearlvlog_click() throws Exception{
// Clears the starter's log as well as the list, so the next resume does not refill the old lines.
mostCurrent._starter._lstlog.Clear();
mostCurrent._lvlog.Clear();
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence(""));
return "";
}
public static String  _btnconnect_click() throws Exception{
// The choice follows the button text: "Connect" starts a connection, while "Connecting..." or
// "Disconnect" both take the disconnect path.
if ((mostCurrent._btnconnect.getText().equals("Connect"))) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"Connect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connecting..."));
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
 };
return "";
}
public static String  _btnexitcmd_click() throws Exception{
// Clears the starter's command-mode flag and hides the exit button that _btnsend_click showed.
mostCurrent._starter._cmdmode = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._btnexitcmd.setVisible(anywheresoftware.b4a.keywords.Common.False);
_dolog("Leaving CmdMode");
return "";
}
public static String  _btnsend_click() throws Exception{
// Sends only non-empty text while the link is connected; otherwise a toast explains why nothing
// was sent.
if (mostCurrent._edittxtcmd.getText().length()>0) { 
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
 //"+++" enters command mode
if (mostCurrent._edittxtcmd.getText().equals("+++")) { 
mostCurrent._btnexitcmd.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._starter._cmdmode = anywheresoftware.b4a.keywords.Common.True;
_dolog("Entering CmdMode");
 };
_sendcmd(mostCurrent._edittxtcmd.getText());
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence(""));
_dolog("Sent Cmd "+mostCurrent._edittxtcmd.getText());
// The starter keeps the sent text as the last command.
mostCurrent._starter._lastcmd = mostCurrent._edittxtcmd.getText();
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No command to send"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Marks the link up, sends the ID query "0" and enables Send; the reply is recognised in _newdata
 * by its command character "0".
 */
public static String  _connected() throws Exception{
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("  Connected"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 //send id query
_sendcmd("0");
_dolog("Sent ID Query");
mostCurrent._starter._lastcmd = "0";
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
mostCurrent._btnsend.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _disconnect() throws Exception{
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
_dolog("Disconnect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
// Resets the starter's timeout count and clears the stored ID reply, so the next connection starts
// without the old ID.
mostCurrent._starter._tmocount = (int) (0);
mostCurrent._starter._idquery = "";
return "";
}
public static String  _dolog(String _msg) throws Exception{
// Passes the message to the starter's DoLog first, then appends a copy prefixed with the current
// time to the list and scrolls to it.
anywheresoftware.b4a.keywords.Common.CallSubNew2(debug.processBA,(Object)(mostCurrent._starter.getObject()),"DoLog",(Object)(_msg));
String _tmsg = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+_msg;
mostCurrent._lvlog.AddSingleLine(BA.ObjectToCharSequence(_tmsg));
mostCurrent._lvlog.SetSelection(mostCurrent._lvlog.getSize());
return "";
}
public static String  _finish() throws Exception{
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
// Each creation gets new, unbound wrappers, which LoadLayout fills in _activity_create.
mostCurrent._btnconnect = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnclearlvlog = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnexitcmd = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lvlog = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvcanbus = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lblsocketstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblcmd = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblresponse = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label31 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittxtcmd = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
public static String  _mnuabout_click() throws Exception{
// Shows the starter's version string under the current activity title.
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(" Version "+mostCurrent._starter._version),mostCurrent._activity.getTitle(),processBA);
return "";
}
public static String  _mnubluetooth_click() throws Exception{
// An open link is closed and settings are saved before the Bluetooth selection screen starts and
// this activity finishes.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
mostCurrent._starter._appmode = (int) (3);
anywheresoftware.b4a.keywords.Common.StartActivity(debug.processBA,(Object)("SelectBluetooth"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnucheckbaudrate_click() throws Exception{
// Asks the starter to run its SendTestMsg sub; the result arrives through the starter.
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"SendTestMsg");
return "";
}
public static String  _mnucontrol_click() throws Exception{
// Sets app mode 1 and saves settings before switching to the Control activity and finishing this
// one.
mostCurrent._starter._appmode = (int) (1);
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
anywheresoftware.b4a.keywords.Common.StartActivity(debug.processBA,(Object)("Control"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuexit_click() throws Exception{
// Terminates the starter first and then disconnects if the link still reports connected, before
// finishing this activity.
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"Starter_Terminate");
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
mostCurrent._activity.Finish();
return "";
}
public static String  _mnugraph_click() throws Exception{
// Sets app mode 4, saves settings, starts the Graph activity and finishes this one.
mostCurrent._starter._appmode = (int) (4);
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
anywheresoftware.b4a.keywords.Common.StartActivity(debug.processBA,(Object)("Graph"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnunvparams_click() throws Exception{
// Sets app mode 2, saves settings, starts the NVParams activity and finishes this one.
mostCurrent._starter._appmode = (int) (2);
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
anywheresoftware.b4a.keywords.Common.StartActivity(debug.processBA,(Object)("NVParams"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnusavelog_click() throws Exception{
String _msg = "";
String _fname = "";
int _i = 0;
// Sets the process-wide date format, so later DateTime.Date calls anywhere in the app use it as
// well; the file name becomes "<appname>.<date>.log".
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyyMMMdd_HHmm");
_fname = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_fname = mostCurrent._starter._appname+"."+_fname+".log";
{
final int step3 = 1;
final int limit3 = (int) (mostCurrent._lvlog.getSize()-1);
_i = (int) (0) ;
// Walks the list from 0 up to its size minus one with step 1; an empty list gives limit -1 and
// writes an empty file.
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
// Joins the visible list lines, which carry the timestamps from _dolog, with CRLF after each one.
_msg = _msg+BA.ObjectToString(mostCurrent._lvlog.GetItem(_i))+anywheresoftware.b4a.keywords.Common.CRLF;
 }
};
try {
anywheresoftware.b4a.keywords.Common.File.WriteString(mostCurrent._starter._appfolder,_fname,_msg);
 } 
       catch (Exception e9) {
			// On a write failure the exception is stored, an error box is shown and the sub
			// returns before the success message.
			processBA.setLastException(e9);
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Cannot save to "+mostCurrent._starter._appfolder),BA.ObjectToCharSequence(mostCurrent._starter._appname),processBA);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Log file saved as:"+anywheresoftware.b4a.keywords.Common.CRLF+mostCurrent._starter._appfolder+"/"+_fname),BA.ObjectToCharSequence(mostCurrent._starter._appname),processBA);
return "";
}
public static String  _mnuscript_click() throws Exception{
// Starts the Script activity and finishes this one without saving settings.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("Script"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuviewfuses_click() throws Exception{
// Starts SelectFuse and finishes this one, leaving the app mode and link unchanged.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("SelectFuse"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuviewrecords_click() throws Exception{
// Starts SelectRecords and finishes this one, leaving the app mode and link unchanged.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("SelectRecords"));
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuwifi_click() throws Exception{
// Sets app mode 3, starts SelectWiFi, closes an open link and then finishes this activity.
mostCurrent._starter._appmode = (int) (3);
anywheresoftware.b4a.keywords.Common.StartActivity(debug.processBA,(Object)("SelectWiFi"));
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(debug.processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
mostCurrent._activity.Finish();
return "";
}
/**
 * Parses one reply frame: character 0 is the message type, character 2 the command, and characters
 * 3 up to but not including the last form the payload; for a seven-character frame "tx0abc!", the
 * type is "t", the command "0" and the payload "abc".
 */
public static String  _newdata(String _data) throws Exception{
String _msgtype = "";
String _cmd = "";
String _idb0 = "";
String _idb1 = "";
String _canid = "";
String _rtrb0 = "";
String _extendb0 = "";
String _dlcb0 = "";
double _tempdouble1 = 0;
double _tempdouble2 = 0;
// Both guards give "" for short input, so a frame shorter than three characters yields an empty
// command.
_msgtype = _data.length()>0 ? _data.substring((int) (0),(int) (1)) : "";
 //get the command
_cmd = _data.length()>2 ? _data.substring((int) (2),(int) (3)) : "";
 //NAK
if (_msgtype.equals("&")) { 
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence("NAK "));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("NAK received on command "+_cmd),anywheresoftware.b4a.keywords.Common.False);
_dolog("Command NAK'ed");
 }else if(_data.length()>4) { 
String _response = _data.substring((int) (3),_data.length()-1);
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence(_response));
if (_response.length()>0) { 
_dolog(_response);
// Type "-" replies are decoded as a CAN frame from characters 0 to 6 of the payload, so at least
// seven characters are expected.
if (_msgtype.equals("-")) { 
mostCurrent._lvcanbus.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvcanbus.Clear();
 //each 16-bit half of the CAN id is packed into three characters: bits 8-13, bits 0-5, then bits
 //6-7 and 14-15 in the third
_tempdouble1 = (double) (anywheresoftware.b4a.keywords.Common.Bit.And((int) (63),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(1,2)))));
_tempdouble1 = _tempdouble1+anywheresoftware.b4a.keywords.Common.Bit.And((int) (63),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(0,1))))*256;
_idb0 = BA.NumberToString(_tempdouble1+anywheresoftware.b4a.keywords.Common.Bit.And((int) (3),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(2,3))))*64+anywheresoftware.b4a.keywords.Common.Bit.And((int) (12),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(2,3))))*4096);
_tempdouble1 = (double) (anywheresoftware.b4a.keywords.Common.Bit.And((int) (63),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(4,5)))));
_tempdouble1 = _tempdouble1+anywheresoftware.b4a.keywords.Common.Bit.And((int) (63),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(3,4))))*256;
_idb1 = BA.NumberToString(_tempdouble1+anywheresoftware.b4a.keywords.Common.Bit.And((int) (3),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(5,6))))*64+anywheresoftware.b4a.keywords.Common.Bit.And((int) (12),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(5,6))))*4096);
// The two halves join as idb0*65536+idb1; idb0 450 and idb1 0 give 29491200, which is shown as
// "ID: 0x1C20000".
_tempdouble2 = Double.parseDouble(_idb0)*65536.0;
_canid = BA.NumberToString(Double.parseDouble(_idb1)+_tempdouble2);
mostCurrent._lvcanbus.AddSingleLine(BA.ObjectToCharSequence("ID: 0x"+anywheresoftware.b4a.keywords.Common.Bit.ToHexString((int) (Double.parseDouble(_canid))).toUpperCase()));
// Character 6 carries the flags: for code 56, bit value 32 gives rtr 1, bit value 16 gives
// extended 1, and the low four bits give length 8.
_rtrb0 = anywheresoftware.b4a.keywords.Common.Bit.And((int) (32),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(6,7))))==0 ? BA.NumberToString(0) : BA.NumberToString(1);
mostCurrent._lvcanbus.AddSingleLine(BA.ObjectToCharSequence("rtr: "+_rtrb0));
_extendb0 = anywheresoftware.b4a.keywords.Common.Bit.And((int) (16),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(6,7))))==0 ? BA.NumberToString(0) : BA.NumberToString(1);
mostCurrent._lvcanbus.AddSingleLine(BA.ObjectToCharSequence("Extended: "+_extendb0));
_dlcb0 = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Bit.And((int) (15),anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar(_response.substring(6,7)))));
mostCurrent._lvcanbus.AddSingleLine(BA.ObjectToCharSequence("Length: "+_dlcb0));
 };
 }else {
// Reached when the frame is long enough but the payload is empty, for example a five-character
// frame, which is shown as a plain ACK.
_dolog("ACK how did I get there? "+_data+"-"+_response);
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence("ACK"));
 };
 //answer to the id query
if (_cmd.equals("0") && _response.length()>0) { 
mostCurrent._starter._idquery = _response;
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._idquery));
 };
 }else if(_data.length()<4) { 
// Frames of one to three characters that are not NAKs are reported as bad; an empty frame also
// ends here.
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence("Bad message "+_data));
_dolog("Message too short: "+_data);
 }else {
// A four-character frame has no payload and is treated as a plain acknowledgement.
mostCurrent._lblresponse.setText(BA.ObjectToCharSequence("ACK"));
_dolog("ACK no data "+_data+"-");
 };
return "";
}
public static String  _process_globals() throws Exception{
// This module keeps no process globals of its own.
return "";
}
/**
 * Empty commands are refused with a toast; otherwise the command is stored for _activity_resume to
 * restore and passed to the starter's SendCmd, so after _connected the edit box shows "0" on the
 * next resume.
 */
public static String  _sendcmd(String _cmd) throws Exception{
if (_cmd.length()>0) { 
mostCurrent._starter._debugedittxtcmd = _cmd;
anywheresoftware.b4a.keywords.Common.CallSubNew2(debug.processBA,(Object)(mostCurrent._starter.getObject()),"SendCmd",(Object)(_cmd));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Enter a command"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _timeout() throws Exception{
// A no-op, so a timeout raised for this activity has no visible effect.
return "";
}
}
