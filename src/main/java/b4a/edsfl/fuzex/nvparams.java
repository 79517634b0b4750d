/*
 * Reads, shows and edits a device's numbered parameters over a link owned by the starter module,
 * on top of the B4A activity framework. The framework part, from onCreate to WaitForLayout, builds
 * the shared process BA once and waits for the first layout. It then runs the globals,
 * activity_create and activity_resume, and forwards lifecycle, menu and key events as named subs.
 * Reading is a chain: _connected sends "0", _newdata takes each reply, NVParamTimer sends "71"
 * plus the next index, and _donvparamquery adds each answer to the lists. Saving sends "77" with
 * index and value, and _donvparamupdate applies the reply. State is shared through the starter's
 * _nvpmode, _lastcmd and parameter lists, so activity_resume can rebuild the screen.
 */
package b4a.edsfl.fuzex;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.audio.Beeper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;

public class nvparams extends Activity implements B4AActivity{
	/**
	 * The live instance; every static sub below reaches its views through it, so it must be set
	 * before an event sub runs, and a real pause clears it.
	 */
	public static nvparams mostCurrent;
	/**
	 * Reset in onCreate and set by WaitForLayout, so afterFirstLayout runs once per create.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has run; it is passed to activity_create
	 * as the first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * One per process: the first onCreate builds it and later instances reuse it, so the static
	 * timers and state outlive a recreated activity.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing; the next onCreate finishes that
     * instance so only one stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the activity marked running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    public static Timer _debugtimer = null;
    /**
     * Drives the parameter read chain; each tick sends one "71" query and disables the timer, so
     * it fires once per arming.
     */
    public static Timer _nvparamtimer = null;
    /**
     * Index of the selected parameter, kept as a float; 999 marks no selection, and the value
     * indexes the starter's _lstmin and _lstmax.
     */
    public static float _currentnvp = 0.0F;
    /**
     * Value that Save sends: the parsed number for typed entries, the list position for picked
     * entries, or the parsed hex value.
     */
    public static float _currentval = 0.0F;
    /**
     * Index expected in the next query reply; _donvparamquery rejects a reply whose first field
     * differs from it.
     */
    public static int _nvpindex = 0;
    /**
     * Type code from field 2 of the selected parameter's raw row; it picks the editor in
     * _lvnvparam_itemclick and the check in _btnsave_click.
     */
    public static int _currenttype = 0;
    /**
     * Counts Cancel taps while DebugTimer runs; reaching 6 shows the debug list.
     */
    public static int _debugcounter = 0;
    public ButtonWrapper _btnconnect = null;
    public ButtonWrapper _btnrefresh = null;
    public ButtonWrapper _btncancel = null;
    public ButtonWrapper _btnsave = null;
    public LabelWrapper _lbltitle = null;
    public LabelWrapper _lblsocketstatus = null;
    public LabelWrapper _lblnvparamval = null;
    public LabelWrapper _lblnvparamdef = null;
    public EditTextWrapper _edittxtnvparamval = null;
    public ListViewWrapper _lvnvparam = null;
    public ListViewWrapper _lvnvparamval = null;
    /**
     * Holds the raw comma-separated reply rows in the same order as _lvnvparam, so a display row's
     * position finds its raw fields here.
     */
    public ListViewWrapper _lvnvparamhidden = null;
    public ListViewWrapper _lvdebugmode = null;
    /**
     * Scratch copy that _donvparamupdate fills while the starter lists are cleared and rebuilt.
     */
    public List _lstnvparam = null;
    public stringfunctions _sf = null;
    public IME _ime = null;
    public Beeper _beep = null;
    public main _main = null;
    public control _control = null;
    public debug _debug = null;
    public plotrecords _plotrecords = null;
    public selectbluetooth _selectbluetooth = null;
    public selectfuse _selectfuse = null;
    public starter _starter = null;
    public selectrecords _selectrecords = null;
    public utils _utils = null;
    public httputils2service _httputils2service = null;

/**
 * Collects the items that AddMenuItem adds; onCreateOptionsMenu turns them into real menu entries.
 */
public void addMenuItem(B4AMenuItem item) {
	if (menuItems == null)
		menuItems = new java.util.ArrayList<B4AMenuItem>();
	menuItems.add(item);
}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this; 
        // Only the first create in a process builds the process BA; loadHtSubs indexes this
        // class's subs so that events can be raised by their lower-case names.
        if (processBA == null) {
		    processBA = new BA(this.getApplicationContext(), null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.nvparams");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (nvparams).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout raises activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // afterFirstLayout waits until the layout has a real size, and WaitForLayout polls for
        // that; when startFromActivity returns true, the first poll is posted here after 5 ms.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	private void afterFirstLayout() {
        // An instance already replaced by a newer create does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.nvparams");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "b4a.edsfl.fuzex.nvparams", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // activity_create fills the view wrappers that _globals makes and initializes the timers,
        // so both initializers must run before it.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (nvparams) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Later creates in this process pass false to activity_create.
		isFirst = false;
		// If a newer instance took over during activity_create, resume is not raised for this one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (nvparams) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is reached by reflection so the menu is rebuilt from the items
        // that activity_create added.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when a handler sub exists; reflection failures are
            // printed, not thrown.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu, and the items below are not added.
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
				        // 1 is the platform's SHOW_AS_ACTION_IF_ROOM flag, set by reflection only
				        // for items marked addToBar.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises its event name in lower case plus "_click"; for example
			// "mnuControl" reaches _mnucontrol_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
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
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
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
		return nvparams.class;
	}
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		// The existence check for the sub is cached after the first key press.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On SDK 18 and later, Back is handled on a later message-loop turn and is always
            // reported as consumed here.
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
                android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hkd = new HandleKeyDelayed();
                hkd.kc = keyCode;
                BA.handler.post(hkd);
                return true;
            }
            else {
			    boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result from activity_keypress consumes the key; false lets Back
            // finish the activity and other keys fall through. _activity_keypress below always
            // returns true.
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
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
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
        }
	@Override 
	public void onPause() {
		super.onPause();
        // There is nothing to do if the pause comes before afterFirstLayout built _activity, or if
        // a newer instance is current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (nvparams) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (nvparams) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Clearing mostCurrent keeps static subs away from this instance's views until onResume
        // sets it again.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only a pause that is not finishing leaves a weak link for the next onCreate to finish.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// ResumeMessage raises activity_resume after onResume returns, and only if this is
        	// still the current instance.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Skipped when another instance became current, or this one paused again, before the
			// message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (nvparams) Resume **");
            if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            // One activity_permissionresult event is raised per permission; a grant result of 0 is
            // PackageManager.PERMISSION_GRANTED and is passed as true.
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

    /**
     * Process globals are initialized through main's method, found by reflection; any failure
     * becomes an unchecked exception.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// LoadLayout binds the views of layout "NVParams" into the wrappers made by _globals.
mostCurrent._activity.LoadLayout("NVParams",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._starter._appname));
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Control"),"mnuControl");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Bluetooth Setup"),"mnuBluetooth");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Fuzes"),"mnuViewFuses");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Records"),"mnuViewRecords");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Save Settings to File"),"mnuSaveSettingsToFile");
// The Debug entry appears only when the starter's debug flag was already set when the screen was
// created.
if (mostCurrent._starter._debugmode) { 
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Debug"),"mnuDebug");};
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("About"),"mnuAbout");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Exit"),"mnuExit");
// The visible list uses 36 dip rows; the raw list uses 20 dip rows with small text.
mostCurrent._lvnvparam.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (36)));
mostCurrent._lvnvparam.getSingleLineLayout().Label.setTextSize((float) (20));
mostCurrent._lvnvparam.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparamhidden.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._lvnvparamhidden.getSingleLineLayout().Label.setTextSize((float) (10));
mostCurrent._lvnvparamval.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (36)));
mostCurrent._lvnvparamval.getSingleLineLayout().Label.setTextSize((float) (20));
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
// The value label is laid exactly over the edit box and hidden; the pick-list branches of
// _lvnvparam_itemclick show it.
mostCurrent._lblnvparamval.setTop(mostCurrent._edittxtnvparamval.getTop());
mostCurrent._lblnvparamval.setLeft(mostCurrent._edittxtnvparamval.getLeft());
mostCurrent._lblnvparamval.setWidth(mostCurrent._edittxtnvparamval.getWidth());
mostCurrent._lblnvparamval.setHeight(mostCurrent._edittxtnvparamval.getHeight());
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// Stretches the status label up to the Refresh button's left edge.
mostCurrent._lblsocketstatus.setWidth((int) (mostCurrent._btnrefresh.getLeft()-mostCurrent._lblsocketstatus.getLeft()));
mostCurrent._lbltitle.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbltitle.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (230),(int) (167),(int) (167)));
// When _radiomode equals _bt_mode, Connect is enabled; otherwise a _myip without a dot shows a
// message and disables Connect, and in any other case the button keeps its layout state.
if (mostCurrent._starter._radiomode==mostCurrent._starter._bt_mode) { 
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else if(mostCurrent._starter._myip.indexOf(".")==-1) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("No WiFi Access Point"),BA.ObjectToCharSequence(mostCurrent._starter._appname),processBA);
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
// Mode 1 makes _newdata pass incoming replies to _donvparamquery.
mostCurrent._starter._nvpmode = (int) (1);
mostCurrent._sf._initialize(processBA);
mostCurrent._lstnvparam.Initialize();
// NVParamTimer's 50 ms is the gap between one good reply and the next "71" query; DebugTimer's 5 s
// bounds the Cancel tap window. Both stay off until something enables them.
_nvparamtimer.Initialize(processBA,"NVParamTimer",(long) (50));
mostCurrent._beep.Initialize((int) (500),(int) (500));
mostCurrent._ime.Initialize("IME");
_debugtimer.Initialize(processBA,"DebugTimer",(long) (5000));
_debugcounter = (int) (0);
// The debug list holds one row, so position 0 is the only choice in _lvdebugmode_itemclick.
mostCurrent._lvdebugmode.Clear();
mostCurrent._lvdebugmode.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (36)));
mostCurrent._lvdebugmode.getSingleLineLayout().Label.setTextSize((float) (18));
mostCurrent._lvdebugmode.AddSingleLine(BA.ObjectToCharSequence("Enable Debug Mode"));
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back returns to Control instead of closing; returning true for every key tells HandleKeyDelayed
// the key is consumed, so the framework never finishes the activity itself.
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Control");
mostCurrent._activity.Finish();
 };
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
int _i = 0;
// Records this screen as the starter's current app mode.
mostCurrent._starter._appmode = (int) (2);
// The status shows the fuze name found by _donvparamquery when one is known, else "Connected".
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
if (mostCurrent._starter._currentfuzename.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._currentfuzename));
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
// Both lists are refilled from the starter's copies, so rows read before a rotation or navigation
// come back; an empty list gives a limit of -1 and no iterations.
mostCurrent._lvnvparam.Clear();
{
final int step12 = 1;
final int limit12 = (int) (mostCurrent._starter._lstnvparams.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
mostCurrent._lvnvparam.AddSingleLine(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._starter._lstnvparams.Get(_i))));
 }
};
mostCurrent._lvnvparamhidden.Clear();
{
final int step15 = 1;
final int limit15 = (int) (mostCurrent._starter._lstnvparamshidden.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit15 ;_i = _i + step15 ) {
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._starter._lstnvparamshidden.Get(_i))));
 }
};
// A saved selection restores the editor text and the type, value and index; with none, 999 marks
// that nothing is selected.
if (mostCurrent._starter._nvparamdef.length()>0) { 
mostCurrent._lblnvparamdef.setText(BA.ObjectToCharSequence(mostCurrent._starter._nvparamdef));
mostCurrent._edittxtnvparamval.setText(BA.ObjectToCharSequence(mostCurrent._starter._nvparamval));
_currenttype = (int) (mostCurrent._starter._currenttype);
_currentval = (float) (mostCurrent._starter._currentval);
_currentnvp = (float) (mostCurrent._starter._currentnvp);
 }else {
_currentnvp = (float) (999);
 };
// Landscape: place the value editor beside the definition label
if (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._edittxtnvparamval.setLeft((int) (mostCurrent._lblnvparamdef.getLeft()+mostCurrent._lblnvparamdef.getWidth()));
mostCurrent._edittxtnvparamval.setTop(mostCurrent._lblnvparamdef.getTop());
mostCurrent._lblnvparamval.setTop(mostCurrent._edittxtnvparamval.getTop());
mostCurrent._lblnvparamval.setLeft(mostCurrent._edittxtnvparamval.getLeft());
mostCurrent._lblnvparamval.setWidth(mostCurrent._edittxtnvparamval.getWidth());
mostCurrent._lblnvparamval.setHeight(mostCurrent._edittxtnvparamval.getHeight());
mostCurrent._lvnvparamval.setLeft(mostCurrent._edittxtnvparamval.getLeft());
mostCurrent._lvnvparamval.setTop((int) (mostCurrent._edittxtnvparamval.getTop()+mostCurrent._edittxtnvparamval.getHeight()));
// Save moves to the left of Cancel on the same row, and the main list fills from below the editor
// to the bottom of the screen.
mostCurrent._btnsave.setTop(mostCurrent._btncancel.getTop());
mostCurrent._btnsave.setLeft((int) (mostCurrent._btncancel.getLeft()-mostCurrent._btnsave.getWidth()));
mostCurrent._lvnvparam.setTop((int) (mostCurrent._edittxtnvparamval.getTop()+mostCurrent._edittxtnvparamval.getHeight()));
mostCurrent._lvnvparam.setHeight((int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvnvparam.getTop()));
 };
return "";
}
public static String  _astreamerror(String _data) throws Exception{
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(_data),anywheresoftware.b4a.keywords.Common.False);
_dolog(_data);
return "";
}
public static String  _btncancel_click() throws Exception{
// Cancel clears the editor and the starter's copy of the selection only when the edit box has
// text, and it uses 999 for no selection, as activity_resume expects.
if ((mostCurrent._edittxtnvparamval.getText()).equals("") == false) { 
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparamval.Clear();
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lblnvparamdef.setText(BA.ObjectToCharSequence(""));
mostCurrent._edittxtnvparamval.setText(BA.ObjectToCharSequence(""));
mostCurrent._edittxtnvparamval.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._nvparamdef = "";
mostCurrent._starter._nvparamval = "";
mostCurrent._starter._currentnvp = (int) (999);
mostCurrent._starter._currenttype = (int) (0);
mostCurrent._starter._currentval = (float) (0);
 };
// Repeated taps while the debug timer runs reveal the debug mode list
if (_debugtimer.getEnabled()) { 
// Tap 1 with the timer off resets the count and starts the 5 s window; taps 2 to 7 count 1 to 6,
// so seven taps within 5 s show the list.
_debugcounter = (int) (_debugcounter+1);
if (_debugcounter==6) { 
mostCurrent._lvdebugmode.setLeft(Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._lvdebugmode.setWidth(Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._lvdebugmode.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvdebugmode.BringToFront();
// The height is rows times row height, here one 36 dip row; toggling the timer off and on below
// restarts the 5 s before _debugtimer_tick hides the list.
mostCurrent._lvdebugmode.setHeight((int) (mostCurrent._lvdebugmode.getSize()*mostCurrent._lvdebugmode.getSingleLineLayout().getItemHeight()));
mostCurrent._lvdebugmode.setTop(mostCurrent._btnsave.getTop());
_debugtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_debugtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._starter._debugmode = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_debugcounter = (int) (0);
_debugtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _btnconnect_click() throws Exception{
// A target of "device", in any case, means nothing was selected.
if (mostCurrent._starter._targetdevice.toLowerCase().equals("device")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Select a device"),anywheresoftware.b4a.keywords.Common.False);
 }else if(mostCurrent._btnconnect.getText().equals("Connect")) { 
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connecting..."));
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Connect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
mostCurrent._starter._lstnvparams.Clear();
mostCurrent._starter._lstnvparamshidden.Clear();
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
 };
return "";
}
public static String  _btnrefresh_click() throws Exception{
// The selection is cleared even when not connected.
mostCurrent._starter._nvparamdef = "";
mostCurrent._starter._nvparamval = "";
mostCurrent._starter._currentnvp = (int) (999);
mostCurrent._starter._currenttype = (int) (0);
mostCurrent._starter._currentval = (float) (0);
// Restarts the read at index 0: the lists are emptied and "710" is sent and kept in _lastcmd, so
// _newdata will accept the reply.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
mostCurrent._lvnvparam.Clear();
mostCurrent._starter._lstnvparams.Clear();
mostCurrent._starter._lstnvparamshidden.Clear();
mostCurrent._lvnvparam.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparamhidden.Clear();
mostCurrent._lvnvparamval.Clear();
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._tmocount = (int) (0);
_nvpindex = (int) (0);
String _s = "71"+BA.NumberToString(_nvpindex);
mostCurrent._starter._nvpmode = (int) (2);
_sendcmd(_s);
mostCurrent._starter._lastcmd = _s;
mostCurrent._lblnvparamdef.setText(BA.ObjectToCharSequence(""));
mostCurrent._edittxtnvparamval.setText(BA.ObjectToCharSequence(""));
mostCurrent._edittxtnvparamval.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittxtnvparamval.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._debug.getObject()),"DoLog");
// Mode is back at 1 before the reply arrives, so _newdata hands it to _donvparamquery and
// NVParamTimer carries the chain on.
mostCurrent._starter._nvpmode = (int) (1);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _btnsave_click() throws Exception{
String _s = "";
float _ff = 0f;
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
// The edited text and type go to the starter before any check, so activity_resume can restore them
// even if the save is refused.
mostCurrent._starter._nvparamdef = mostCurrent._lblnvparamdef.getText();
mostCurrent._starter._nvparamval = mostCurrent._edittxtnvparamval.getText();
mostCurrent._starter._currenttype = _currenttype;
// If _vvvvvvv4 leaves nothing of the text, no command is sent.
if (mostCurrent._starter._sf._vvvvvvv4(mostCurrent._edittxtnvparamval.getText()).length()==0) { 
 }else {
// Numeric types are checked against the limits stored for this parameter
if (_currenttype<2 || _currenttype==9 || _currenttype==11 || _currenttype==12 || _currenttype==13) { 
_ff = (float) (0.0+Double.parseDouble(mostCurrent._edittxtnvparamval.getText()));
// The limits come from the lists built by _donvparamquery, indexed by parameter; with limits 0 and
// 100, a value of 150 beeps and sends nothing. Text that is not a number makes parseDouble throw
// out of this sub.
if (_ff<(int) BA.ObjectToNumber(mostCurrent._starter._lstmin.Get((int) (_currentnvp))) || _ff>(int) BA.ObjectToNumber(mostCurrent._starter._lstmax.Get((int) (_currentnvp)))) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Value too low or too high"),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._beep.Beep();
return "";
 };
// Types 2, 3 and 4 keep the position stored by _lvnvparamval_itemclick.
_currentval = (float) (_ff);
 }else if(_currenttype==16 || _currenttype==17) { 
// For hex types the edit text is parsed base 16, trimmed and without the 0x prefix it is shown with.
_s = mostCurrent._starter._sf._vvvvvvv4(mostCurrent._edittxtnvparamval.getText());
if (_s.startsWith("0x")) { 
_s = _s.substring((int) (2));};
_currentval = (float) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_s,(int) (16)));
 };
mostCurrent._starter._currentval = _currentval;
// Builds "77" plus index, comma and value, so index 3 with value 40 gives "773,40";
// _donvparamupdate later reads this same string back from _lastcmd.
_s = "77"+mostCurrent._starter._sf._vvvvvvv4(BA.NumberToString(_currentnvp))+","+mostCurrent._starter._sf._vvvvvvv4(BA.NumberToString(_currentval));
_sendcmd(_s);
mostCurrent._starter._lastcmd = _s;
// Mode 2 makes _newdata pass the reply to _donvparamupdate.
mostCurrent._starter._nvpmode = (int) (2);
_dolog("NVP Save "+_s);
mostCurrent._edittxtnvparamval.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The lists are emptied now and refilled by _donvparamupdate when the device answers.
mostCurrent._lvnvparam.Clear();
mostCurrent._lvnvparamhidden.Clear();
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Empty text gives 0; other text is parsed as a double and truncated toward zero, so "12.9" gives
 * 12 and "-3.7" gives -3, while text that is not a number throws NumberFormatException.
 */
public static int  _cint(String _vs) throws Exception{
if (_vs.length()==0) { 
return (int) (0);
 }else {
return (int) (0.0+Double.parseDouble(_vs));
 }
}
/**
 * Same truncation into a long, but empty text throws.
 */
public static long  _clng(String _vs) throws Exception{
return (long) (0.0+Double.parseDouble(_vs));
}
/**
 * Mode 0 makes _newdata treat the reply to "0" as the ID and arm NVParamTimer, whose first tick
 * clears the lists and starts reading at index 0.
 */
public static String  _connected() throws Exception{
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("  Connected"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._starter._nvpmode = (int) (0);
_sendcmd("0");
_dolog("Sent ID Query");
mostCurrent._starter._lastcmd = "0";
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
return "";
}
public static String  _cstr(Object _v) throws Exception{
return ""+BA.ObjectToString(_v);
}
public static String  _debugtimer_tick() throws Exception{
// Ends the Cancel tap window: the timer stops itself, resets the count and hides the debug list.
_debugtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_debugcounter = (int) (0);
mostCurrent._lvdebugmode.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _disconnect() throws Exception{
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
_dolog("Disconnect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
// Clears the stored ID and hides any open pick list; the parameter lists are kept.
mostCurrent._starter._tmocount = (int) (0);
mostCurrent._starter._idquery = "";
mostCurrent._lvnvparamval.Clear();
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _dolog(String _s) throws Exception{
// Forwards the text to the starter's DoLog sub.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"DoLog",(Object)(_s));
return "";
}
/**
 * Parses one parameter reply: field 0 is the index, 1 the name, 2 the type code, 3 the access mode
 * and 4 the value. From field 5 come min and max, or for type 4 an option count with option names
 * from field 6. It appends a raw row to _lvnvparamhidden and a display row to _lvnvparam, and
 * pushes min and max to the starter's lists. An empty return means success; any text is an error
 * for the caller to show.
 */
public static String  _donvparamquery(String _s) throws Exception{
int _vtype = 0;
int _vmode = 0;
int _vval = 0;
int _ix = 0;
int _i2;
String _fuzename = "";
String _display = "";
String _ret = "";
int _field = 0;
final String[] _sa = anywheresoftware.b4a.keywords.Common.Regex.Split("\\,",_s);
// With fewer than five fields, the text is logged to the raw list and an error is returned, with
// no display row and no limits added.
if (_sa.length<5) { 
_ret = "NVParam query returned insufficient data";
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence(_ret+": "));
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence(_s));
 }else {
// _dp joins fields 1 onward with commas, each passed through _vvvvvvv4; the raw row is field 0
// plus _dp.
String _dp = mostCurrent._sf._vvvvvvv4(_sa[(int) (1)]);
{
final int step28 = 1;
final int limit28 = (int) (_sa.length-1);
_field = (int) (2) ;
for (;_field <= limit28 ;_field = _field + step28 ) {
_dp = _dp+","+mostCurrent._sf._vvvvvvv4(_sa[_field]);
 }
};
// Parameter 0 selects the fuze; its value indexes the option names that start at field 6
if (_sa[(int) (0)].equals(BA.NumberToString(0))) { 
// Everything from the first "OTHR" on is replaced, so "A,4,1,OTHR,B" becomes "A,4,1,CUSTOM".
if (_dp.indexOf("OTHR")>-1) { 
_dp = _dp.substring((int) (0),_dp.indexOf("OTHR"))+"CUSTOM";};
if (anywheresoftware.b4a.keywords.Common.IsNumber(_sa[(int) (4)])) { 
// A value of 2 in field 4 picks field 8; a negative value or one past the end leaves the name
// empty.
final int _fuzeidx = (int) (Double.parseDouble(_sa[(int) (4)])+6.0);
if (_fuzeidx>=6 && _fuzeidx<_sa.length) { 
_fuzename = _sa[_fuzeidx];
 };
 };
if (_fuzename.equals("OTHR")) { 
mostCurrent._starter._currentfuzename = "CUSTOM";
 }else {
mostCurrent._starter._currentfuzename = _fuzename;
 };
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._currentfuzename));
 };
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence(_sa[(int) (0)]+","+_dp));
// The raw row also goes to starter subs that log it.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"DoLogNVParamsHidden",(Object)(_sa[(int) (0)]+","+_dp));
_dolog(_sa[(int) (0)]+","+_dp);
mostCurrent._lvnvparamhidden.SetSelection(mostCurrent._lvnvparamhidden.getSize());
try {
// The raw row is added before this check, so a reply that arrives out of order still leaves its
// row in the raw list; a first field that is not a number lands in the catch.
if (0.0+Double.parseDouble(_sa[(int) (0)])!=_nvpindex) { 
_ret = "NV Param "+mostCurrent._starter._lastcmd+" has wrong index (got "+_sa[(int) (0)]+", expected: "+BA.NumberToString(_nvpindex)+")";
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence(_ret+":"));
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence(_s));
return _ret;
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_ret = "Error in message "+_s;
_dolog(_ret);
return _ret;
 };
// Fields 0, 2 and 3 must all be numbers, else "Corrupted data" is returned after the raw row was
// already added.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_sa[(int) (0)]) && anywheresoftware.b4a.keywords.Common.IsNumber(_sa[(int) (2)]) && anywheresoftware.b4a.keywords.Common.IsNumber(_sa[(int) (3)])) { 
final int _curidx = (int) (0.0+Double.parseDouble(_sa[(int) (0)]));
_vtype = (int) (0.0+Double.parseDouble(_sa[(int) (2)]));
_vmode = (int) (0.0+Double.parseDouble(_sa[(int) (3)]));
// Types other than 5, 6 and those above 13 read field 4 as a truncated number, types 16 and 17
// parse it in base 16, and types 5, 6, 14 and 15 get 0.
if (anywheresoftware.b4a.keywords.Common.Not((_vtype==5) || (_vtype==6) || (_vtype>13))) { 
if (_sa.length>4 && anywheresoftware.b4a.keywords.Common.IsNumber(_sa[(int) (4)])) { 
_vval = (int) (0.0+Double.parseDouble(_sa[(int) (4)]));}
else {
_vval = (int) (0);};
 }else if(_vtype==16 || _vtype==17) { 
try {
// Hex values may arrive with a 0x prefix
if (_sa[(int) (4)].substring((int) (0),(int) (2)).equals("0x")) { 
_sa[(int) (4)] = _sa[(int) (4)].substring((int) (2),_sa[(int) (4)].length());};
_vval = (int) (anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_sa[(int) (4)],(int) (16)));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot convert "+_sa[(int) (4)]+" as Hex to integer"),anywheresoftware.b4a.keywords.Common.False);
_vval = (int) (0);
 };
 }else {
_vval = (int) (0);
 };
// Each case sets the display text and the max in _i2, while _ix, the min, stays 0 unless fields 5
// and 6 are read. "3,Delay,0,1,25,0,100" displays "25 [0 to 100]" with limits 0 and 100.
switch (_vtype) {
case 0: {
// Type 0 falls back to 0 to 255 when no min and max fields are present; if the parse throws, the
// values set before the throw stay.
_i2 = (int) (255);
if (_sa.length>6) { 
try {
_ix = _cint(_sa[(int) (5)]);
_i2 = _cint(_sa[(int) (6)]);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Incorrect value in Min or Max field"),anywheresoftware.b4a.keywords.Common.False);
 };
 };
_display = _sa[(int) (4)]+" ["+BA.NumberToString(_ix)+" to "+BA.NumberToString(_i2)+"]";
 break; }
case 1: {
_display = ""+_sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 2: {
// Types 2 and 3 read any nonzero value as ON or YES.
if (_vval==0) { 
_display = "OFF";}
else {
_display = "ON";};
_i2 = (int) (0);
 break; }
case 3: {
if (_vval==0) { 
_display = "NO";}
else {
_display = "YES";};
_i2 = (int) (0);
 break; }
case 4: {
// Selection: the value indexes the option names that start at field 6
_i2 = (int) (0);
try {
final String _option = _sa[(int) (_vval+6)];
if (_option.equals("OTHR")) { 
_display = "CUSTOM";
 }else {
_display = _option;
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Message truncated"),anywheresoftware.b4a.keywords.Common.False);
_display = BA.NumberToString(0);
 };
 break; }
case 5: {
_display = _sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 6: {
_display = _sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 7: {
_display = "ASCII on TODO list";
_i2 = (int) (0);
 break; }
case 8: {
_display = _sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 9: {
// Type 9 falls back to a max of 65535, and without min and max fields the bracket is left off.
_i2 = (int) (65535);
if (_sa.length>6) { 
try {
_ix = (int) (Double.parseDouble(_sa[(int) (5)]));
_i2 = (int) (Double.parseDouble(_sa[(int) (6)]));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Incorrect value in Min or Max field"),anywheresoftware.b4a.keywords.Common.False);
 };
_display = _sa[(int) (4)]+" ["+BA.NumberToString(_ix)+" to "+BA.NumberToString(_i2)+"]";
 }else {
_display = ""+_sa[(int) (4)];
 };
 break; }
case 10: {
_display = ""+_sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 11: {
// Types 11 and 12 show a range only for an access mode below 2 with min and max present; otherwise
// the value gets one decimal for type 11, so "7" becomes "7.0", or two for type 12, so "12.5"
// becomes "12.50", with a max of 6553 or 655.
if (_sa.length>6 && _vmode<2) { 
try {
_ix = (int) (Double.parseDouble(_sa[(int) (5)]));
_i2 = (int) (Double.parseDouble(_sa[(int) (6)]));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Incorrect value in Min or Max field"),anywheresoftware.b4a.keywords.Common.False);
_i2 = (int) (6553);
 };
_display = _sa[(int) (4)]+" ["+BA.NumberToString(_ix)+" to "+BA.NumberToString(_i2)+"]";
 }else {
_display = ""+anywheresoftware.b4a.keywords.Common.NumberFormat2(Double.parseDouble(_sa[(int) (4)]),(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.False);
_i2 = (int) (6553);
 };
 break; }
case 12: {
if (_sa.length>6 && _vmode<2) { 
try {
_ix = (int) (Double.parseDouble(_sa[(int) (5)]));
_i2 = (int) (Double.parseDouble(_sa[(int) (6)]));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Incorrect value in Min or Max field"),anywheresoftware.b4a.keywords.Common.False);
_i2 = (int) (655);
 };
_display = _sa[(int) (4)]+" ["+BA.NumberToString(_ix)+" to "+BA.NumberToString(_i2)+"]";
 }else {
_display = ""+anywheresoftware.b4a.keywords.Common.NumberFormat2(Double.parseDouble(_sa[(int) (4)]),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False);
_i2 = (int) (655);
 };
 break; }
case 13: {
// Type 13 falls back to a max of 65.
_i2 = (int) (65);
if (_sa.length>6) { 
try {
_ix = (int) (Double.parseDouble(_sa[(int) (5)]));
_i2 = (int) (Double.parseDouble(_sa[(int) (6)]));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Incorrect value in Min or Max field"),anywheresoftware.b4a.keywords.Common.False);
 };
_display = _sa[(int) (4)]+" ["+BA.NumberToString(_ix)+" to "+BA.NumberToString(_i2)+"]";
 };
 break; }
case 14: {
_display = ""+_sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 15: {
_display = ""+_sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 16: {
// Hex types get a 0x prefix; _lvnvparam_itemclick puts this text in the edit box, and
// _btnsave_click strips the prefix again.
_display = "0x"+_sa[(int) (4)];
_i2 = (int) (0);
 break; }
case 17: {
_display = "0x"+_sa[(int) (4)];
_i2 = (int) (0);
 break; }
default: {
_display = "ELSE";
_i2 = (int) (0);
 break; }
}
;
// The display row is index, name, ": " and display, such as "3 Delay: 25 [0 to 100]";
// _lvnvparam_itemclick splits it back on ":" and "[".
mostCurrent._lvnvparam.AddSingleLine(BA.ObjectToCharSequence(_sa[(int) (0)]+" "+_sa[(int) (1)]+": "+mostCurrent._sf._vvvvvvv4(_display)));
mostCurrent._lvnvparam.SetSelection(mostCurrent._lvnvparam.getSize());
// One min and one max per reply, so entry n matches parameter n only while replies arrive in order
// from 0.
mostCurrent._starter._lstmin.Add((Object)(_ix));
mostCurrent._starter._lstmax.Add((Object)(_i2));
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"DoLogNVParams",(Object)(_sa[(int) (0)]+" "+_sa[(int) (1)]+": "+mostCurrent._sf._vvvvvvv4(_display)));
// A reply for index 4 with only 4 display rows means an earlier row is missing, so an error asks
// for a refresh.
if (mostCurrent._lvnvparam.getSize()<_curidx+1) { 
_ret = "Config Item missing, please refresh";}
else {
_ret = "";};
 }else {
_ret = "Corrupted data, disconnect and retry";
 };
 };
return _ret;
}
/**
 * Applies a confirmed save: it reads the index and value back from _lastcmd, patches field 4 of
 * that row in a copy of the starter's raw rows, clears every list, and replays each row through
 * _donvparamquery to rebuild the display, limits and stored lists. The reply text itself is not
 * read.
 */
public static String  _donvparamupdate(String _s) throws Exception{
String[] _sx = null;
int _i = 0;
int _x = 0;
String _si = "";
final int _comma = mostCurrent._starter._lastcmd.indexOf(",");
// For "775,12.5" the comma is at 3, so chars 2 to 2 give index 5 and the text after the comma
// gives 12.5.
final int _idx = _cint(mostCurrent._starter._lastcmd.substring((int) (2),_comma));
final float _val = (float) (Double.parseDouble(mostCurrent._starter._lastcmd.substring((int) (_comma+1))));
// The rows are copied out first because the starter lists are cleared before the replay.
mostCurrent._lstnvparam.Clear();
{
final int step7 = 1;
final int limit7 = (int) (mostCurrent._starter._lstnvparamshidden.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_si = BA.ObjectToString(mostCurrent._starter._lstnvparamshidden.Get(_i));
if (_i==_idx) { 
_sx = anywheresoftware.b4a.keywords.Common.Regex.Split("\\,",_si);
_si = _sx[(int) (0)];
// A patched row with fewer than five fields stops here, before any list is cleared, so nothing
// changes.
if (_sx.length<5) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Incorrect parameter in Starter.lstNVParamsHidden"),BA.ObjectToCharSequence(""),processBA);
return "";
 };
_sx[(int) (4)] = _cstr(_val);
if ((int) (0.0+Double.parseDouble(_sx[(int) (2)]))==0) { 
// For type 0 the value loses its decimals, so _cstr's "40.0" becomes "40".
_sx[(int) (4)] = anywheresoftware.b4a.keywords.Common.NumberFormat(Double.parseDouble(_sx[(int) (4)]),(int) (1),(int) (0));};
// Hex types were sent as a decimal number and are shown in hex again, for example 26 becomes "1A".
if ((int) (0.0+Double.parseDouble(_sx[(int) (2)]))==16 || (int) (0.0+Double.parseDouble(_sx[(int) (2)]))==17) { 
_sx[(int) (4)] = anywheresoftware.b4a.keywords.Common.Bit.ToHexString((int) (_val)).toUpperCase();};
{
final int step17 = 1;
final int limit17 = (int) (_sx.length-1);
_x = (int) (1) ;
for (;_x <= limit17 ;_x = _x + step17 ) {
_si = _si+","+_sx[_x];
 }
};
 };
mostCurrent._lstnvparam.Add((Object)(_si));
 }
};
mostCurrent._lvnvparam.Clear();
mostCurrent._lvnvparamhidden.Clear();
mostCurrent._starter._lstnvparams.Clear();
mostCurrent._starter._lstnvparamshidden.Clear();
mostCurrent._starter._lstmin.Clear();
mostCurrent._starter._lstmax.Clear();
{
final int step31 = 1;
final int limit31 = (int) (mostCurrent._lstnvparam.getSize()-1);
_x = (int) (0) ;
for (;_x <= limit31 ;_x = _x + step31 ) {
final String _lx = BA.ObjectToString(mostCurrent._lstnvparam.Get(_x));
// _nvpindex follows the replay so the order check in _donvparamquery passes; a row whose own index
// differs from its position still shows a message.
_nvpindex = _x;
if (Double.parseDouble(anywheresoftware.b4a.keywords.Common.Regex.Split("\\,",_lx)[(int) (0)])!=_x) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Houston we have a problem"),BA.ObjectToCharSequence(""),processBA);};
// The first error stops the replay and returns, leaving the lists only partly rebuilt.
final String _eq = _donvparamquery(BA.ObjectToString(mostCurrent._lstnvparam.Get(_x)));
if (_eq.length()>0) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_eq+", Item "+BA.NumberToString(_x)),BA.ObjectToCharSequence(""),processBA);
return "";
 };
 }
};
mostCurrent._lstnvparam.Clear();
return "";
}
/**
 * Done on the keyboard saves just as the Save button does.
 */
public static String  _edittxtnvparamval_enterpressed() throws Exception{
_btnsave_click();
return "";
}
public static String  _finish() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Runs before activity_create on each create, making new wrappers for LoadLayout to fill and
 * resetting the selection state to 0.
 */
public static String  _globals() throws Exception{
mostCurrent._btnconnect = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnrefresh = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btncancel = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnsave = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblsocketstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblnvparamval = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblnvparamdef = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittxtnvparamval = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lvnvparam = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvnvparamval = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvnvparamhidden = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvdebugmode = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lstnvparam = new anywheresoftware.b4a.objects.collections.List();
_currentnvp = (float) (0);
_currentval = (float) (0);
_nvpindex = (int) (0);
_currenttype = (int) (0);
mostCurrent._sf = new stringfunctions();
mostCurrent._ime = new anywheresoftware.b4a.objects.IME();
mostCurrent._beep = new anywheresoftware.b4a.audio.Beeper();
_debugcounter = 0;
return "";
}
public static String  _lblnvparamval_click() throws Exception{
return "";
}
public static String  _lvdebugmode_itemclick(int _position,Object _value) throws Exception{
// Position 0, the only row, turns debug mode on and moves to the Debug screen; any click hides the
// list.
switch (_position) {
case 0: {
mostCurrent._starter._debugmode = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Debug Mode enabled"),anywheresoftware.b4a.keywords.Common.False);
_mnudebug_click();
 break; }
}
;
mostCurrent._lvdebugmode.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Loads a display row into the editor. "3 Delay: 25 [0 to 100]" splits at ":" into "3 Delay" and "
 * 25 [0 to 100]"; the index 3 is the text before the first space, and cutting the bracket and the
 * space before it leaves " 25". The raw row at the same position supplies type, access mode and
 * value.
 */
public static String  _lvnvparam_itemclick(int _position,Object _value) throws Exception{
String[] _nvpar = null;
String[] _secpar = null;
int _curmo = 0;
int _curit = 0;
double _dd = 0;
_nvpar = anywheresoftware.b4a.keywords.Common.Regex.Split(":",BA.ObjectToString(_value));
final String _num = _nvpar[(int) (0)].trim();
_currentnvp = (float) (_cint(_num.substring((int) (0),_num.indexOf(" "))));
mostCurrent._starter._currentnvp = (int) (_currentnvp);
// The row's own index must equal its position; if not, the lists are out of step and the read
// chain is stopped.
if (_currentnvp!=_position) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("NV Param list out of sync"),BA.ObjectToCharSequence(""),processBA);
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
final int _st = _nvpar[(int) (1)].indexOf("[");
if (_st>0) { 
// substring up to st-1 also drops the space before "[".
_nvpar[(int) (1)] = _nvpar[(int) (1)].substring((int) (0),_st-1);};
final String _si = _nvpar[(int) (1)];
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittxtnvparamval.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edittxtnvparamval.setText(BA.ObjectToCharSequence(_si));
mostCurrent._starter._nvparamval = _si;
mostCurrent._lblnvparamdef.setText(BA.ObjectToCharSequence(_num));
mostCurrent._starter._nvparamdef = _num;
// Reads the raw row at the same position, so both lists must have been filled in the same order.
_secpar = anywheresoftware.b4a.keywords.Common.Regex.Split("\\,",BA.ObjectToString(mostCurrent._lvnvparamhidden.GetItem(_position)));
if (_secpar.length<5) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Not enough parameters returned from command 71x"),BA.ObjectToCharSequence(""),processBA);
 }else {
try {
_currenttype = (int) (Double.parseDouble(_secpar[(int) (2)]));
_curmo = (int) (Double.parseDouble(_secpar[(int) (3)]));
_dd = Double.parseDouble(_secpar[(int) (4)]);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Value error in received NV Param string, operation aborted"),BA.ObjectToCharSequence(starter._appname),processBA);
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
 };
// The truncated value is the option index used by type 4.
_curit = (int) (_dd);
mostCurrent._starter._currenttype = _currenttype;
// Access modes 0 and 2 are shown as read-only
if (_curmo!=0 && _curmo!=2) { 
// Typed types enable the edit box and open the keyboard; the shown value parsed as a number
// becomes _currentval, or 0 if parsing fails.
if (_currenttype==0 || _currenttype==1 || (_currenttype>=9 && _currenttype<=13) || _currenttype==16 || _currenttype==17) { 
mostCurrent._edittxtnvparamval.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.True);
try {
_currentval = (float)(Double.parseDouble(_si));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_currentval = (float) (0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error trying to convert "+_si),anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._ime.ShowKeyboard(mostCurrent._edittxtnvparamval.getObject());
 }else if(_currenttype==2) { 
// Types 2 and 3 show a two-row pick list and disable the main list until a choice is made, with
// the value label shown over the edit box.
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparamval.Clear();
mostCurrent._lvnvparamval.AddSingleLine(BA.ObjectToCharSequence("OFF"));
mostCurrent._lvnvparamval.AddSingleLine(BA.ObjectToCharSequence("ON"));
// The height fits two rows plus 5 dip.
mostCurrent._lvnvparamval.setHeight((int) (mostCurrent._lvnvparamval.getSingleLineLayout().getItemHeight()*2+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_currenttype==3) { 
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparamval.Clear();
mostCurrent._lvnvparamval.AddSingleLine(BA.ObjectToCharSequence("NO"));
mostCurrent._lvnvparamval.AddSingleLine(BA.ObjectToCharSequence("YES"));
mostCurrent._lvnvparamval.setHeight((int) (mostCurrent._lvnvparamval.getSingleLineLayout().getItemHeight()*2+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else if(_currenttype==4) { 
// Rejects the pick when the stored value is past the last option: fields 0 to 5 are fixed, so N
// fields leave N-6 options. For example, with 10 fields a value of 4 aborts and disconnects.
if (_curit>=_secpar.length-6) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Internal problem: CurVal beyond end of List"),BA.ObjectToCharSequence(""),processBA);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
return "";
 };
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparamval.Clear();
// Field 5 holds the option count, the options follow from field 6
final int _topindex = (int) (Double.parseDouble(_secpar[(int) (5)])-1.0);
{
final int step84 = 1;
// A field 5 of 4 gives a top index of 3, and with 10 fields length-7 is also 3, so fields 6 to 9
// are listed; the min keeps _i+6 inside the array when field 5 claims more options than were sent.
final int limit84 = Math.min(_topindex,_secpar.length-7);
int _i = (int) (0) ;
for (;_i <= limit84 ;_i = _i + step84 ) {
mostCurrent._lvnvparamval.AddSingleLine(BA.ObjectToCharSequence(_secpar[(int) (_i+6)]));
 }
};
// The height follows the claimed count, then is cut so the list ends at the bottom of the screen.
mostCurrent._lvnvparamval.setHeight((int) ((Double.parseDouble(_secpar[(int) (5)])*mostCurrent._lvnvparamval.getSingleLineLayout().getItemHeight())+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
if (mostCurrent._lvnvparamval.getTop()+mostCurrent._lvnvparamval.getHeight()>Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._lvnvparamval.setHeight((int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvnvparamval.getTop()));};
mostCurrent._lblnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Variable type "+BA.NumberToString(_currenttype)+" not supported"),anywheresoftware.b4a.keywords.Common.False);
 };
// Signed decimal number input
mostCurrent._edittxtnvparamval.setInputType((int) (12290));
// Puts the cursor at the end of the text.
mostCurrent._edittxtnvparamval.setSelectionStart(mostCurrent._edittxtnvparamval.getText().length());
 }else {
// Read-only parameters show a marker in the edit box instead of their value.
mostCurrent._edittxtnvparamval.setText(BA.ObjectToCharSequence("Value is R-O!!!"));
 };
 };
 };
return "";
}
public static String  _lvnvparamval_itemclick(int _position,Object _value) throws Exception{
// For parameter 0 the first four positions are refused; otherwise the picked text fills the edit
// box and its position becomes the value, so picking "ON" at position 1 stores 1 for Save to send.
if (_currentnvp==0 && _position<4) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Invalid selection, can only change to CUSTOM from here"),anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._edittxtnvparamval.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edittxtnvparamval.setText(BA.ObjectToCharSequence(mostCurrent._lvnvparamval.GetItem(_position)));
mostCurrent._starter._nvparamval = mostCurrent._edittxtnvparamval.getText();
_currentval = (float) (_position);
mostCurrent._starter._currentval = _position;
mostCurrent._lvnvparamval.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvnvparam.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _mnuabout_click() throws Exception{
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(" Version "+mostCurrent._starter._version),mostCurrent._activity.getTitle(),processBA);
return "";
}
public static String  _mnubluetooth_click() throws Exception{
// An open connection is closed before switching screens.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectBluetooth");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnucontrol_click() throws Exception{
// Stops the read chain, sets the app mode and saves settings before Control replaces this screen.
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._appmode = (int) (1);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Control");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnudebug_click() throws Exception{
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._appmode = (int) (3);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Debug");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuexit_click() throws Exception{
// Stops the read chain, then calls the starter's terminate, disconnect and save subs before
// finishing.
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Starter_Terminate");
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
mostCurrent._activity.Finish();
return "";
}
/**
 * Writes a text file whose first line is "# Custom fuze settings: " plus the name, followed by one
 * "name,index,value" line per raw row that has more than five fields and an index below 5; the row
 * for index 0 writes 4 as its value.
 */
public static String  _mnusavesettingstofile_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog _id = null;
int _result = 0;
int _i = 0;
String _s = "";
anywheresoftware.b4a.objects.collections.List _sl = null;
String[] _secpar = null;
_id = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
// With no rows read, no dialog is shown.
if (mostCurrent._lvnvparam.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No settings to save"),anywheresoftware.b4a.keywords.Common.False);
 }else {
_id.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
_id.setInput(mostCurrent._starter._savefuzefilename);
_id.setHint("custom123.fuze");
_id.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (196),(int) (255),(int) (140),(int) (0)));
_result = _id.Show("Enter Fuze File Name",mostCurrent._starter._appname,"Yes","No","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
// Only the positive button goes on; any other button just hides the keyboard.
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if (_id.getInput().equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No file name, cancelled"),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
 }else {
_s = _id.getInput();
// The name is stored as typed, before ".fuze" is added.
mostCurrent._starter._savefuzefilename = _s;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
// "custom1" becomes "custom1.fuze" with the header name "custom1"; a name that already holds
// ".fuze" is kept, and the header uses the text before the first dot.
if (_s.indexOf(".fuze")==-1) { 
_s = _s+".fuze";};
_sl = new anywheresoftware.b4a.objects.collections.List();
_sl.Initialize();
_sl.Add((Object)("# Custom fuze settings: "+_s.substring((int) (0),_s.indexOf("."))));
{
final int step28 = 1;
final int limit28 = (int) (mostCurrent._lvnvparam.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit28 ;_i = _i + step28 ) {
anywheresoftware.b4a.keywords.Common.LogImpl("09568302",BA.ObjectToString(mostCurrent._lvnvparamhidden.GetItem(_i)),0);
// The raw row at each display position is split on commas.
_secpar = anywheresoftware.b4a.keywords.Common.Regex.Split(",",BA.ObjectToString(mostCurrent._lvnvparamhidden.GetItem(_i)));
if (_secpar.length>5 && Double.parseDouble(_secpar[(int) (0)])<5.0) { 
if (_i==0) { 
_sl.Add((Object)(_secpar[(int) (1)]+","+_secpar[(int) (0)]+",4"));
 }else {
_sl.Add((Object)(_secpar[(int) (1)]+","+_secpar[(int) (0)]+","+_secpar[(int) (4)]));
 };
 };
 }
};
try {
// Written to the starter's app folder; a failure only shows a toast.
anywheresoftware.b4a.keywords.Common.File.WriteList(mostCurrent._starter._appfolder,_s,_sl);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Unable to save file"),anywheresoftware.b4a.keywords.Common.True);
return "";
 };
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("File saved"),anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
 };
 };
return "";
}
public static String  _mnuviewfuses_click() throws Exception{
mostCurrent._starter._appmode = (int) (6);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectFuse");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuviewrecords_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectRecords");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuwifi_click() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
mostCurrent._starter._appmode = (int) (2);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectWiFi");
mostCurrent._activity.Finish();
return "";
}
/**
 * Routes one reply by the starter's _nvpmode: 0 takes the ID reply and arms the read chain, 1
 * parses a parameter reply, and 2 confirms a save. A reply is taken only while _lastcmd holds a
 * command, and _lastcmd is cleared after each one, so a stray reply is dropped.
 */
public static String  _newdata(String _data) throws Exception{
String _s = "";
if (!mostCurrent._starter._lastcmd.equals("")) { 
// Needs at least three characters: char 0 is checked for "&" and char 2 is the command type.
final String _cmdchar = _data.substring((int) (0),(int) (1));
final String _cmdtype = _data.substring((int) (2),(int) (3));
if (_data.length()>4) { 
// The payload drops the first three characters and the last, so 10 characters give chars 3 to 8.
_s = _data.substring((int) (3),_data.length()-1);};
if (mostCurrent._starter._nvpmode==0) { 
// Any reply in mode 0 arms NVParamTimer, and its tick starts reading at index 0.
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (_cmdtype.equals("0") && _s.length()>0) { 
mostCurrent._starter._idquery = _s;
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._idquery));
_dolog("ID Query received "+mostCurrent._starter._idquery);
 };
 }else if(mostCurrent._starter._nvpmode==1) { 
// In mode 1, "&" ends the read: the timer stays off, so no further query goes out.
if (_cmdchar.equals("&")) { 
mostCurrent._starter._nvpmode = (int) (1);
_dolog("Read All NVParams");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Read all parameters"),anywheresoftware.b4a.keywords.Common.False);
 }else {
if (_data.length()>4) { 
final String _eq = _donvparamquery(_s);
// A parse error stops the chain, while a good reply re-arms the timer so the next index is queried
// 50 ms later.
if (_eq.length()>0) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_eq),BA.ObjectToCharSequence(""),processBA);
_dolog(_eq);
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_dolog("Read All NVParams");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Read all parameters"),anywheresoftware.b4a.keywords.Common.False);
 }else {
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
// A short reply is logged and the timer re-armed, which moves the read on to the next index.
mostCurrent._lvnvparamhidden.AddSingleLine(BA.ObjectToCharSequence("NV Param "+mostCurrent._starter._lastcmd+" too short, "+_data));
mostCurrent._lvnvparamhidden.SetSelection(mostCurrent._lvnvparamhidden.getSize());
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 }
;
 }else if(mostCurrent._starter._nvpmode==2) { 
// In mode 2, "&" means the save was refused and anything else is applied through _donvparamupdate;
// either way the mode returns to 0.
if (_cmdchar.equals("&")) { 
_dolog("Setting NV Param got a NAK");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("NAK received on command "+_cmdtype),anywheresoftware.b4a.keywords.Common.False);
 }else {
_donvparamupdate(_s);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Parameter saved"),anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._starter._nvpmode = (int) (0);
 };
mostCurrent._starter._lastcmd = "";
 };
return "";
}
public static String  _nvparamtimer_tick() throws Exception{
// In mode 0, just after the ID reply, the read restarts at index 0 with every list emptied;
// otherwise it moves on, so after index 5 it sends "716".
if (mostCurrent._starter._nvpmode==0) {
_nvpindex = (int) (0);
mostCurrent._lvnvparam.Clear();
mostCurrent._lvnvparamhidden.Clear();
mostCurrent._starter._lstnvparams.Clear();
mostCurrent._starter._lstnvparamshidden.Clear();
mostCurrent._starter._lstmin.Clear();
mostCurrent._starter._lstmax.Clear();
 }else {
_nvpindex = (int) (_nvpindex+1);
 };
mostCurrent._starter._nvpmode = (int) (1);
final String _s = "71"+BA.NumberToString(_nvpindex);
_sendcmd(_s);
mostCurrent._starter._lastcmd = _s;
// One-shot: the timer stays off until _newdata re-arms it after a reply.
_nvparamtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _process_globals() throws Exception{
// The timers are created once per process and initialized in activity_create.
_debugtimer = new anywheresoftware.b4a.objects.Timer();
_nvparamtimer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _sendcmd(String _cmdstring) throws Exception{
// Passes the command to the starter's SendCmd sub; callers set _lastcmd right after, so _newdata
// accepts the reply.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"SendCmd",(Object)(_cmdstring));
return "";
}
public static String  _timeout() throws Exception{
return "";
}

    /**
     * Polls every 5 ms until the layout has a width, then pins the layout params to the measured
     * size and runs afterFirstLayout once.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!nvparams.afterFirstLayout && nvparams.mostCurrent != null) {
                if (nvparams.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    nvparams.mostCurrent.layout.getLayoutParams().height = nvparams.mostCurrent.layout.getHeight();
                    nvparams.mostCurrent.layout.getLayoutParams().width = nvparams.mostCurrent.layout.getWidth();
                    nvparams.afterFirstLayout = true;
                    nvparams.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
