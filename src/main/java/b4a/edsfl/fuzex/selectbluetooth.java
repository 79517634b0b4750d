/*
 * Lets the user pick a paired Bluetooth device as the app's connection target, on the same B4A
 * lifecycle path used by main. activity_create loads the SelectBluetooth layout and styles the
 * title. Each activity_resume rebuilds the list from the static serial1's paired devices and keeps
 * that map in paireddevices. A tap on a row copies that entry's name and MAC into the starter,
 * switches radiomode to bt_mode, calls the starter's SaveSettings, and returns through
 * _returntocaller. Back returns the same way without touching the settings. Process globals are
 * run by reflection through main.initializeProcessGlobals.
 */
package b4a.edsfl.fuzex;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class selectbluetooth extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared on pause. The static subs below reach their views
	 * and the starter through it.
	 */
	public static selectbluetooth mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True only for the first activity_create of this screen in the process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * An instance paused without finishing is held weakly here, so a fresh onCreate can finish it.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA is built on the first creation only. Later creations reuse it and finish any
        // older live instance.
        if (processBA == null) {		
		    processBA = new BA(this.getApplicationContext(), null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.selectbluetooth");
            processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (selectbluetooth).");
				p.finish();
			}
		}
		// The screen stays marked paused until its layout has been measured and create has run.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// The layout wait is posted only if startFromActivity returns true.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // Polls every 5 ms until the layout reports a non-zero width.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds this instance's BA and wrapper, then raises globals, activity_create and
	 * activity_resume in that order.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
        activityBA = new BA(this, layout, processBA, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.selectbluetooth");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.edsfl.fuzex.selectbluetooth", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Runs the process globals of the listed modules through main, once per process, before
        // globals and activity_create.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (selectbluetooth) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If another instance became current during create, this one raises no resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (selectbluetooth) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Rebuilds the options menu on API 11 and above so that items added during create appear.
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
            // The home button is turned on by reflection only when its click sub exists. Failures
            // are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation.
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
			            // Requests SHOW_AS_ACTION_IF_ROOM for items marked addToBar.
			            android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A click raises the lower-cased event name plus _click.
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
       // Focus changes reach the app only when activity_windowfocuschanged exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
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
		return selectbluetooth.class;
	}
    /**
     * Cached results of the keypress and keyup sub lookups, null until first needed.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // Because activity_keypress exists, Back on API 18 and above is queued and consumed
            // immediately. The sub below then runs from the handler.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
				android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
                // Other keys are consumed when the sub returns anything but False.
                if (new HandleKeyDelayed().runDirectly(keyCode))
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
            // _activity_keypress always returns True, so a Back reaching this point is consumed
            // and finish() here is not reached. Leaving happens through _returntocaller.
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
		// A null or true keyup result consumes the key. False falls through to the default
		// handling.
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
		// Keeps getIntent in step with the intent that was just delivered.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Returns early when create has not completed or the instance was superseded.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (selectbluetooth) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (selectbluetooth) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Unless dontPause is set, the screen is marked paused and mostCurrent is cleared, so
        // queued resume messages for it are dropped.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is kept for the next onCreate to finish.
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
        // The resume event is raised later from the handler, not inside onResume.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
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
		@Override
		public void run() {
			selectbluetooth current = mostCurrent;
			// Skips the resume if this instance is no longer the current one.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (selectbluetooth) Resume **");
		    if (current == mostCurrent)
		        processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The runtime gets the result data first, then the hook gets the codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission raises its own event, with a flag that is true when the result is 0
        // (PERMISSION_GRANTED).
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
    }
    public static void initializeProcessGlobals() {
        try {
            // Looks up the class named by the app package plus .main and invokes its
            // initializeProcessGlobals. Any failure is rethrown as a RuntimeException.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Static, so one Serial object serves every instance of this screen. It is created in
 * _process_globals.
 */
public static anywheresoftware.b4a.objects.Serial _serial1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvdevices = null;
/**
 * Replaced on each resume. Its index order is what maps a list position back to a device.
 */
public anywheresoftware.b4a.objects.collections.Map _paireddevices = null;
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.control _control = null;
public b4a.edsfl.fuzex.debug _debug = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.plotrecords _plotrecords = null;
public b4a.edsfl.fuzex.selectfuse _selectfuse = null;
public b4a.edsfl.fuzex.starter _starter = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.utils _utils = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// The layout must load before lbltitle and lvdevices are styled or filled.
mostCurrent._activity.LoadLayout("SelectBluetooth",mostCurrent.activityBA);
// The window title comes from the starter's appname field.
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._starter._appname));
mostCurrent._lbltitle.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// Centres the title label's text and gives it a fully opaque background colour.
mostCurrent._lbltitle.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (100),(int) (116),(int) (228)));
return "";
}
/**
 * Every key is reported as handled. Back also leaves through _returntocaller.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back leaves the chosen device as it was and goes back to the screen that opened this one.
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
_returntocaller();
 };
return anywheresoftware.b4a.keywords.Common.True;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
int _i = 0;
// The list is cleared first, so an early exit below leaves it empty rather than stale.
mostCurrent._lvdevices.Clear();
// With Bluetooth off, only a toast is shown and paireddevices keeps whatever the last resume
// stored.
if (_serial1.IsEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Bluetooth is off"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
// The map is kept, so an item's position finds its name and MAC again in lvDevices_ItemClick.
mostCurrent._paireddevices = _serial1.GetPairedDevices();
// With no paired devices, a toast is shown and the list stays empty. This also keeps the loop
// below from running with a limit of -1.
if (mostCurrent._paireddevices.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No paired Bluetooth devices"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
{
final int step9 = 1;
// The upper bound is inclusive. For 3 devices, limit9 is 2 and i takes 0, 1 and 2.
final int limit9 = (int) (mostCurrent._paireddevices.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit9 ;_i = _i + step9 ) {
// Each row reads key - value, that is name then MAC as read back by _lvdevices_itemclick. Row i
// matches map entry i.
mostCurrent._lvdevices.AddSingleLine(BA.ObjectToCharSequence(BA.ObjectToString(mostCurrent._paireddevices.GetKeyAt(_i))+" - "+BA.ObjectToString(mostCurrent._paireddevices.GetValueAt(_i))));
 }
};
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lvdevices = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._paireddevices = new anywheresoftware.b4a.objects.collections.Map();
return "";
}
public static String  _lvdevices_itemclick(int _position,Object _value) throws Exception{
// The chosen device becomes the Bluetooth target and is saved at once.
mostCurrent._starter._connecteddevice.Name = BA.ObjectToString(mostCurrent._paireddevices.GetKeyAt(_position));
mostCurrent._starter._connecteddevice.MAC = BA.ObjectToString(mostCurrent._paireddevices.GetValueAt(_position));
// Choosing a device also switches the starter's radio mode to its Bluetooth mode value.
mostCurrent._starter._radiomode = mostCurrent._starter._bt_mode;
// The starter saves the new target before this screen leaves.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
// Leaves through the same path as Back, after the choice has been stored.
_returntocaller();
return "";
}
public static String  _process_globals() throws Exception{
// Runs once per process through main.initializeProcessGlobals, so serial1 exists before any
// activity_resume.
_serial1 = new anywheresoftware.b4a.objects.Serial();
return "";
}
/**
 * The screen that opened this one left its id in _appmode; the starter's CurrentScreen names it.
 */
public static String  _returntocaller() throws Exception{
// Whatever CurrentScreen returns is passed to StartActivity as the screen to open.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"CurrentScreen"));
// This screen finishes after starting the caller, so it does not remain on the back stack.
mostCurrent._activity.Finish();
return "";
}
}
