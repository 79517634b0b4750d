/*
 * Runs the main control screen. It lays out two pages of status labels and command buttons plus a
 * hidden notes panel, sends short command strings through the starter's SendCmd, and parses the
 * framed replies handed to _newdata. Replies are routed by the starter's _controlmode, which each
 * sender sets just before it sends. Polling is a loop: the one-shot status query timer sends a
 * query and stops itself, and the reply handler or _timeout turns it back on. While recording is
 * active, each frame handled by _dostatustlmquery appends a comma-separated row to the starter's
 * record list, which is written to a .rec file when recording stops. The rest is lifecycle glue:
 * it creates the runtime objects, waits for the first layout, and raises the create, resume, key,
 * menu and permission events.
 */
package b4a.edsfl.fuzex;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Nearly all state is static, so the static event handlers below reach the live instance through
 * mostCurrent. The per-instance view wrappers are recreated by _globals each time an instance is
 * created.
 */
public class control extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume, and cleared in onPause unless dontPause is set. Every static
	 * handler dereferences it, so those handlers can only work while an instance is current.
	 */
	public static control mostCurrent;
	/**
	 * Reset to false in onCreate and set by WaitForLayout once the layout has a width, so
	 * afterFirstLayout runs once per created instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed as that
	 * event's _firsttime argument and then cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime, created by the first onCreate only and kept across instances. All
	 * timers are initialized against it, so their ticks arrive through it even between instances.
	 */
	public static BA processBA;
	/**
	 * Per-instance runtime bound to the layout and created in afterFirstLayout. Dialogs and
	 * percent-of-screen sizes use it, so it is null until the first layout has completed.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem during _createmenu and turned into real entries in
     * onCreateOptionsMenu. Null means no item was added.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing. A later onCreate finishes it,
     * so only one control screen stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the activity marked running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Looked up lazily on the first key press and cached. Null means it has not been looked up
     * yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	
/**
 * One-shot polling timer. Each tick disables it after sending a query, and _newdata or _timeout
 * re-enables it.
 */
public static Timer _statusquerytimer = null;
/**
 * 1 s watchdog. It calls the starter's Disconnect whenever the link state reads disconnected, and
 * it refreshes the keep-alive label.
 */
public static Timer _tictoctimer = null;
/**
 * 5 s timer started on the transition into FIRING. Its tick stops a recording that is still
 * active.
 */
public static Timer _recordtimer = null;
/**
 * Its 125 ms ticks advance the connect progress bar. The 100th tick, 12.5 s after Connect, counts
 * as a failed attempt.
 */
public static Timer _connecttimer = null;
/**
 * Enabled in _activity_resume according to the starter's _wifidebug flag. Its 100 ms ticks show
 * both views of the link state.
 */
public static Timer _debugtimer = null;
/**
 * 3 s timer started together with the record timer on the transition into FIRING. While it runs,
 * _dostatustlmquery skips showing readings.
 */
public static Timer _firingtimer = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlpage1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlpage2 = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlnotes = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _pws = null;
public anywheresoftware.b4a.phone.Phone.PhoneVibrate _pv = null;
public adr.stringfunctions.stringfunctions _sf = null;
public static int _recordndx = 0;
public static int _recordcount = 0;
public static long _stoptime = 0L;
public anywheresoftware.b4a.objects.IME _ime = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnconnect = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnshownotes = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnnotessave = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnnotesclear = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnnoteshide = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnidle = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnarm = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnfire = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnreboot = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnidentify = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvpobfault = null;
public anywheresoftware.b4a.agraham.dialogs.InputDialog _id = null;
public anywheresoftware.b4a.objects.ButtonWrapper _lblsocketstatus = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltictoc = null;
/**
 * Recording state values compared against starter._recording. _globals zeroes all three, and
 * activity_create then gives them 0, 1 and 2, so they differ only after activity_create has run.
 */
public static int _record_now = 0;
public static int _record_delayed = 0;
public static int _record_off = 0;
/**
 * Tick count of the connect timer and the value of its progress bar. It is reset to 0 on each
 * connect attempt.
 */
public static int _connectprogress = 0;
/**
 * Seconds parsed from the most recent well-formed status frame. _dostate shows this value for the
 * 'a' state.
 */
public static int _armingdelay = 0;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstate = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbllastcmd = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltargetdevice = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblx = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbly = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblz = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbls = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvip = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbladc1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbladc2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbladc3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbladc4 = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _pbadc1 = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _pbadc2 = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _pbadc3 = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _pbadc4 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblfiresource = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label4 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label5 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblkeepalive = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnrecording = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnstartrecording = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnstoprecording = null;
public anywheresoftware.b4a.objects.EditTextWrapper _etnotes = null;
/**
 * Set after each frame whose readings were displayed, and cleared by the firing timer's tick. A
 * true value together with a running firing timer makes _dostatustlmquery skip a frame's readings.
 */
public static boolean _donefiringtimer = false;
/**
 * Panel size and the position of page 2 and the notes panel, computed in _populatecontrolpage.
 * _ime_heightchanged reuses _pnl2top to put the notes panel back after the keyboard hides.
 */
public static int _pnlwidth = 0;
public static int _pnlheight = 0;
public static int _pnl2top = 0;
public static int _pnl2left = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.debug _debug = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.plotrecords _plotrecords = null;
public b4a.edsfl.fuzex.selectbluetooth _selectbluetooth = null;
public b4a.edsfl.fuzex.selectfuse _selectfuse = null;
public b4a.edsfl.fuzex.starter _starter = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.utils _utils = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;

    /**
     * Creates the process runtime on the first call only and registers the display density for
     * layout scaling. On later calls it instead finishes a lingering previous instance. It then
     * installs an empty BALayout and defers all B4A-level creation until the layout has been
     * measured. The WaitForLayout runnable is posted after 5 ms only when the starter helper
     * returns true; in the other case the helper was given the runnable itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.control");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            // The weak reference may already be cleared, and it may point to this same instance;
            // in either case nothing is finished.
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (control).");
                p.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout or ResumeMessage clears this flag.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the link to the previous instance's activity runtime. afterFirstLayout stores the
        // new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }

/**
 * Runs after _globals on every creation. It fixes the three recording state values, resets
 * recording and connect progress, builds the panels and menu, and initializes the timers against
 * processBA. Each timer gets its period in ms and an event prefix that selects its matching
 * _..._tick handler. The status query timer is initialized later, in _activity_resume, because its
 * period comes from the starter's settings.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._starter._appname));
_record_off = (int) (0);
_record_now = (int) (1);
// waiting for the ARMED state before recording starts
_record_delayed = (int) (2);
// Any recording state the starter still holds from an earlier instance is forced off on each
// creation.
mostCurrent._starter._recording = _record_off;
_connectprogress = (int) (0);
// Binds the label and button wrappers to views through LoadLayout, so it must come before the
// setText and setTag calls that follow.
_populatecontrolpage();
mostCurrent._starter._appmode = (int) (1);
_createmenu();
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("  "));
mostCurrent._lbltargetdevice.setText(BA.ObjectToCharSequence("None"));
mostCurrent._lbladc1.setTag((Object)("0"));
mostCurrent._lbladc2.setTag((Object)("0"));
mostCurrent._lbladc3.setTag((Object)("0"));
mostCurrent._lbladc4.setTag((Object)("0"));
mostCurrent._starter._tmocount = (int) (0);
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// Mode 0 makes _newdata treat the next reply as the fuze type answer.
mostCurrent._starter._controlmode = (int) (0);
mostCurrent._lvip.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Event prefixes are matched case-insensitively, so "TicTocTimer" is handled by _tictoctimer_tick,
// and likewise for the others.
_tictoctimer.Initialize(processBA,"TicTocTimer",(long) (1000));
_recordtimer.Initialize(processBA,"RecordTimer",(long) (5000));
_connecttimer.Initialize(processBA,"ConnectTimer",(long) (125));
_debugtimer.Initialize(processBA,"DebugTimer",(long) (100));
_firingtimer.Initialize(processBA,"FiringTimer",(long) (3000));
mostCurrent._ime.Initialize("IME");
mostCurrent._sf._initialize(processBA);
// This date format stays in effect for DateTime.Date until _btnstoprecording_click sets its own.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyyMMMdd_HHmm");
return "";
}
/**
 * Keeps the notes text in the starter so it outlives this instance.
 */
public static String  _activity_finish() throws Exception{
mostCurrent._starter._etnotestext = mostCurrent._etnotes.getText();
return "";
}
/**
 * Returns true to consume the key, and false to let HandleKeyDelayed finish the activity. Back
 * first closes the notes panel or the fault list if either is visible. Otherwise it asks whether
 * to quit, and only a YES answer, after stopping any recording, returns false. Volume keys step
 * the music stream by one within 0..max; for example, at 15 of 15 a further up press stays at 15.
 * The final true consumes these and every other key.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _msgresult = 0;
int _maxm = 0;
int _cm = 0;
_msgresult = 0;
_maxm = 0;
_cm = 0;
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
if (mostCurrent._pnlnotes.getVisible()) { 
// Hiding the notes also copies their text into the starter.
_btnnoteshide_click();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else if(mostCurrent._lvpobfault.getVisible()) { 
mostCurrent._lvpobfault.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
// Arguments are positive, cancel and negative. The cancel label is empty, so the choice is
// effectively YES or NO.
_msgresult = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("QUIT?"),BA.ObjectToCharSequence(mostCurrent._starter._appname),"YES","","NO",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_msgresult==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) {
// Stopping the recording first writes its file before the screen closes.
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
// False lets the activity close
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 };
 }else if(_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_VOLUME_UP) { 
_maxm = mostCurrent._starter._ph.GetMaxVolume(android.media.AudioManager.STREAM_MUSIC);
_cm = mostCurrent._starter._ph.GetVolume(android.media.AudioManager.STREAM_MUSIC);
_cm = (int) (_cm+1);
if (_cm>_maxm) { 
_cm = _maxm;};
mostCurrent._starter._ph.SetVolume(android.media.AudioManager.STREAM_MUSIC,_cm,anywheresoftware.b4a.keywords.Common.True);
 }else if(_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_VOLUME_DOWN) { 
_maxm = mostCurrent._starter._ph.GetMaxVolume(android.media.AudioManager.STREAM_MUSIC);
_cm = mostCurrent._starter._ph.GetVolume(android.media.AudioManager.STREAM_MUSIC);
_cm = (int) (_cm-1);
if (_cm<0) { 
_cm = (int) (0);};
mostCurrent._starter._ph.SetVolume(android.media.AudioManager.STREAM_MUSIC,_cm,anywheresoftware.b4a.keywords.Common.True);
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * Stores the notes text and releases the screen keep-alive that _activity_resume acquires. The two
 * calls stay paired across every pause and resume.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._starter._etnotestext = mostCurrent._etnotes.getText();
mostCurrent._pws.ReleaseKeepAlive();
return "";
}
/**
 * Runs on every resume, including right after creation. It re-initializes the status query timer
 * with the starter's current period, fills the target labels from the radio mode, and takes the
 * keep-alive again. It then restores the socket and recording indicators from the starter's state.
 * If the link is not connected, it asks the starter to Disconnect instead of enabling polling.
 */
public static String  _activity_resume() throws Exception{
_statusquerytimer.Initialize(processBA,"StatusQueryTimer",mostCurrent._starter._queryperiod);
if (mostCurrent._starter._radiomode==mostCurrent._starter._bt_mode) { 
mostCurrent._label1.setText(BA.ObjectToCharSequence("Bluetooth"));
// One particular device name also gets its MAC appended after " - "; every other name is shown
// alone.
if ((mostCurrent._starter._connecteddevice.Name).equals("HC-05")) { 
mostCurrent._lbltargetdevice.setText(BA.ObjectToCharSequence(mostCurrent._starter._connecteddevice.Name+" - "+mostCurrent._starter._connecteddevice.MAC));
 }else {
mostCurrent._lbltargetdevice.setText(BA.ObjectToCharSequence(mostCurrent._starter._connecteddevice.Name));
 };
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
// no access point
if (mostCurrent._starter._myip.indexOf(".")==-1) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("No WiFi Access Point"),BA.ObjectToCharSequence(mostCurrent._starter._appname),processBA);
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._btnconnect.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
if (mostCurrent._starter._radiomode==mostCurrent._starter._wifi_tcp_mode) { 
mostCurrent._label1.setText(BA.ObjectToCharSequence("Target IP (TCP):"));
 }else {
mostCurrent._label1.setText(BA.ObjectToCharSequence("Target IP (UDP):"));
 };
mostCurrent._lbltargetdevice.setText(BA.ObjectToCharSequence(mostCurrent._starter._targetdevice));
 };
mostCurrent._lbltargetdevice.setVisible(anywheresoftware.b4a.keywords.Common.True);
// True keeps the screen bright while this page is shown.
mostCurrent._pws.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Label precedence: the fuze name from the type reply first, then the starter's id string, then
// plain "Connected".
if (mostCurrent._starter._currentfuzename.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._currentfuzename));
 }else if(mostCurrent._starter._idquery.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._idquery));
 }else {
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Connected"));
 };
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
_tictoctimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (mostCurrent._starter._recording==_record_now) { 
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Recording ON"));
mostCurrent._btnrecording.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._btnrecording.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else if(mostCurrent._starter._recording==_record_delayed) { 
mostCurrent._btnrecording.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Waiting..."));
 }else {
mostCurrent._btnrecording.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
 };
_debugtimer.setEnabled(mostCurrent._starter._wifidebug);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(mostCurrent._starter._idquery));
// Registers the IME height-changed event so _ime_heightchanged can move the notes panel when the
// keyboard opens or closes.
mostCurrent._ime.AddHeightChangedEvent(mostCurrent.activityBA);
// Only when the notes box, the saved notes and the student name are all empty does it set a
// default name and return. Otherwise any saved notes text is copied back into the box.
if (mostCurrent._etnotes.getText().length()==0 && mostCurrent._starter._etnotestext.length()==0 && mostCurrent._starter._studentname.length()==0) { 
mostCurrent._starter._studentname = "Student1";
if (true) return "";
 };
if (mostCurrent._starter._etnotestext.length()>0) { 
mostCurrent._etnotes.setText(BA.ObjectToCharSequence(mostCurrent._starter._etnotestext));};
return "";
}
/**
 * Resets the UI through _disconnect and stops the connect and polling timers. The error text is
 * logged only when traffic logging is on.
 */
public static String  _astreamerror(String _error) throws Exception{
if (mostCurrent._starter._logalltraffic) { 
_dolog(_error);};
_disconnect();
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Every command button follows the same pattern. When connected, it sends the command, sets
 * control mode 1 so _newdata parses the reply as telemetry or an acknowledgement, starts the
 * starter's timeout timer, logs the send and shows the command name. When not connected, it only
 * shows a toast.
 */
public static String  _btnarm_click() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
_sendcmd("3");
// waiting for the ARM reply
mostCurrent._starter._controlmode = (int) (1);
mostCurrent._starter._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_dolog("Sent ARM");
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("ARM"));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Toggles the link. It first hides the IP and fault lists, clears a FAULT display, and stops
 * polling and the watchdog. From disconnected it asks the starter to Connect and starts the 12.5 s
 * connect timer with its progress bar. From any other state, including connecting, it asks for
 * Disconnect.
 */
public static String  _btnconnect_click() throws Exception{
mostCurrent._lvip.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lvpobfault.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Only the FAULT state is cleared here, so other state texts stay visible until the next status
// frame.
if (mostCurrent._lblstate.getText().equals("FAULT")) { 
mostCurrent._lblstate.setText(BA.ObjectToCharSequence(""));
mostCurrent._lblstate.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._lblstate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblstate.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
 };
if (mostCurrent._starter._radiomode==mostCurrent._starter._wifi_tcp_mode || mostCurrent._starter._radiomode==mostCurrent._starter._wifi_udp_mode) { 
// In both WiFi modes the label holds the target address, which Connect reads from the starter.
mostCurrent._starter._targetdevice = mostCurrent._lbltargetdevice.getText();
 };
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tictoctimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Connect");
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connecting..."));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_connectprogress = (int) (0);
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
return "";
}
/**
 * Same pattern as the ARM button, with the FIRE command.
 */
public static String  _btnfire_click() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
_sendcmd("4");
mostCurrent._starter._controlmode = (int) (1);
mostCurrent._starter._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_dolog("Sent FIRE");
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("FIRE"));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Same pattern. The device keeps identifying until IDLE is sent, hence the longer toast.
 */
public static String  _btnidentify_click() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
_sendcmd("I");
mostCurrent._starter._controlmode = (int) (1);
mostCurrent._starter._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_dolog("Sent Identify");
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("IDENTIFY"));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Click IDLE To Stop"),anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Same pattern as ARM, with the IDLE command.
 */
public static String  _btnidle_click() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
_sendcmd("2");
mostCurrent._starter._controlmode = (int) (1);
mostCurrent._starter._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_dolog("Sent IDLE");
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("IDLE"));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Clears both the box and the starter copy, so _activity_resume and _btnshownotes_click do not
 * bring the old text back.
 */
public static String  _btnnotesclear_click() throws Exception{
mostCurrent._starter._etnotestext = "";
mostCurrent._etnotes.setText(BA.ObjectToCharSequence(""));
return "";
}
public static String  _btnnoteshide_click() throws Exception{
mostCurrent._pnlnotes.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlpage2.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._starter._etnotestext = mostCurrent._etnotes.getText();
return "";
}
/**
 * An empty box deletes the notes file instead of writing an empty one. The success toast appends
 * "d" to the operation word, giving "saved" or "deleted". On an I/O failure it shows the exception
 * text and returns before that toast.
 */
public static String  _btnnotessave_click() throws Exception{
String _opstr = "";
mostCurrent._starter._etnotestext = mostCurrent._etnotes.getText();
try { if (mostCurrent._etnotes.getText().length()==0) { 
anywheresoftware.b4a.keywords.Common.File.Delete(mostCurrent._starter._appfolder,mostCurrent._starter._notesfilename);
_opstr = "delete";
 }else {
anywheresoftware.b4a.keywords.Common.File.WriteString(mostCurrent._starter._appfolder,mostCurrent._starter._notesfilename,mostCurrent._etnotes.getText());
_opstr = "save";
 };
 } 
       catch (Exception e18) {
			processBA.setLastException(e18);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot  file: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA))),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("File "+mostCurrent._starter._notesfilename+" "+_opstr+"d"),anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Control mode 6 matches none of _newdata's branches, so a reply to this command only clears the
 * REBOOT last-command label. Polling restarts at a 2 s interval. The next tick restores the
 * configured period and sets mode 1, so the following status reply replaces "Rebooting".
 */
public static String  _btnreboot_click() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
_sendcmd("@#");
mostCurrent._starter._controlmode = (int) (6);
mostCurrent._starter._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_dolog("Sent REBOOT Cmd");
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("REBOOT"));
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_statusquerytimer.setInterval((long) (2000));
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lblstate.setText(BA.ObjectToCharSequence("Rebooting"));
}else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Shows the notes panel in place of page 2. Text saved in the starter wins. Otherwise a student
 * name is needed, and cancelling that prompt aborts. The notes are then read from <name>.notes in
 * the app folder, or start with a "Student Name:" header line. The panel is pinned to the top in
 * landscape and placed 20% down in portrait. The keyboard is shown, and the cursor is moved to the
 * end later.
 */
public static String  _btnshownotes_click() throws Exception{
if (mostCurrent._starter._etnotestext.length()>0) { 
mostCurrent._etnotes.setText(BA.ObjectToCharSequence(mostCurrent._starter._etnotestext));
 }else {
// Short-circuit: the name prompt appears only when the stored name is the literal "Student" or the
// box is empty.
if ((mostCurrent._starter._studentname.equals("Student") || mostCurrent._etnotes.getText().length()==0) && !_getstudentname()) { 
if (true) return "";
 };
mostCurrent._starter._notesfilename = mostCurrent._starter._studentname+".notes";
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._starter._appfolder,mostCurrent._starter._notesfilename)) { 
mostCurrent._etnotes.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.File.ReadString(mostCurrent._starter._appfolder,mostCurrent._starter._notesfilename)));
 }else {
mostCurrent._etnotes.setText(BA.ObjectToCharSequence("Student Name: "+mostCurrent._starter._studentname+"\n"));
 };
 };
mostCurrent._pnlpage2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlnotes.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Wider than tall means landscape.
if (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._pnlnotes.setTop((int) (0));
 }else {
mostCurrent._pnlnotes.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
 };
mostCurrent._ime.ShowKeyboard((android.widget.EditText)(mostCurrent._etnotes.getObject()));
mostCurrent._etnotes.RequestFocus();
// Runs later so the text set above is in place before the cursor moves. The resumable sub then
// waits another 100 ms.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,control.getObject(),"etNotesScrollDown");
return "";
}
/**
 * Chooses when recording starts. A disconnected link aborts. In the IDLE state a dialog offers
 * Wait (positive, which defers the start until _dostate sees ARMED), Cancel, or Now (negative); in
 * any other state recording starts at once. A student name is then required. With a name, the
 * record list is cleared and, for an immediate start, the button turns green.
 */
public static String  _btnstartrecording_click() throws Exception{
int _msgresult = 0;
String _name = "";
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not connected"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
if (mostCurrent._lblstate.getText().equals("IDLE")) { 
_msgresult = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Start recording immediately or wait for Armed state?"),BA.ObjectToCharSequence(mostCurrent._starter._appname),"Wait","Cancel","Now",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_msgresult==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) {
// wait for ARMED
mostCurrent._starter._recording = _record_delayed;
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Waiting..."));
 }else if (_msgresult==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Recording cancelled"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 }else if (_msgresult==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) {
mostCurrent._starter._recording = _record_now;
 };
 }else {
mostCurrent._starter._recording = _record_now;
 };
// A cancelled or empty name turns recording off again.
_name = _collectstudentname();
if (_name.length()==0) { 
mostCurrent._starter._recording = _record_off;
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Recording OFF"));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No name, operation cancelled"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
mostCurrent._starter._studentname = _name;
// Clearing here means a .rec file holds only rows from this session. Rows are added by
// _dostatustlmquery while recording equals _record_now.
mostCurrent._starter._lstrecords.Clear();
if (mostCurrent._starter._recording==_record_now) { 
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Recording ON"));
mostCurrent._btnrecording.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._btnrecording.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
return "";
}
/**
 * Handles three cases: an active recording is written out, a pending delayed start is cancelled,
 * and otherwise only a toast is shown. The file name is the student name, a dash, the current date
 * and time in the format set here, and ".rec". The list is written with one row per line. In every
 * case the auto-stop record timer is disabled and the button colours are reset.
 */
public static String  _btnstoprecording_click() throws Exception{
String _filename = "";
if (mostCurrent._starter._recording==_record_now) { 
// This becomes the process-wide date format from here on, replacing the one set in
// _activity_create.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd-MMM-yyyy HH:mm");
mostCurrent._starter._recording = _record_off;
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Recording OFF"));
_filename = mostCurrent._starter._studentname+"-"+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+".rec";
anywheresoftware.b4a.keywords.Common.File.WriteList(mostCurrent._starter._appfolder,_filename,mostCurrent._starter._lstrecords);
anywheresoftware.b4a.keywords.Common.LogImpl("05308424","Record saved as "+_filename,0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Record saved as "+_filename),anywheresoftware.b4a.keywords.Common.True);
 }else if(mostCurrent._starter._recording==_record_delayed) { 
mostCurrent._starter._recording = _record_off;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Recording request cancelled"),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Recording OFF"));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Recording"),anywheresoftware.b4a.keywords.Common.False);
 };
_recordtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnrecording.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._btnrecording.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
return "";
}
/**
 * Converts through a double and truncates toward zero, so "12.7" becomes 12 and "-3.9" becomes -3.
 * A non-numeric string throws NumberFormatException.
 */
public static int  _cint(String _s) throws Exception{
if (_s.length()==0) { 
if (true) return (int) (0);};
// fractional portion is dropped
if (true) return (int) (0.0 + Double.parseDouble(_s));
return 0;
}
/**
 * Same conversion as _cint but to long, and without its empty-string guard, so an empty string
 * throws NumberFormatException.
 */
public static long  _clng(String _s) throws Exception{
if (true) return (long) (0.0 + Double.parseDouble(_s));
return 0L;
}
/**
 * Asks for a name with a fresh InputDialog, prefilled with the stored name cut at its first dash;
 * for example, "Student1-run2" becomes "Student1". A dash at index 0 is left in place. The typed
 * text is stored in the starter whichever button is pressed, but it is returned only for Ok.
 * Cancel or an empty entry returns an empty string.
 */
public static String  _collectstudentname() throws Exception{
int _msgboxresult = 0;
int _i = 0;
mostCurrent._id = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
mostCurrent._id.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
_i = mostCurrent._starter._studentname.indexOf("-");
if (_i>0) { 
mostCurrent._starter._studentname = mostCurrent._starter._studentname.substring((int) (0),_i);};
mostCurrent._id.setInput(mostCurrent._starter._studentname);
mostCurrent._id.setHint("student1");
mostCurrent._id.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (196),(int) (255),(int) (140),(int) (0)));
_msgboxresult = mostCurrent._id.Show("Enter Student Name",mostCurrent._starter._appname,"Ok","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._starter._studentname = mostCurrent._id.getInput();
if (_msgboxresult==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if (true) return (mostCurrent._id.getInput().equals("")) ? ("") : (mostCurrent._id.getInput());};
if (true) return "";
return "";
}
/**
 * Runs once the link is up. It marks the status green, resets control mode to 0 and sends the fuze
 * type query. It records that query as the starter's last command, which is what _newdata checks
 * to recognise the reply. Polling stays off here; _newdata enables it when the type reply arrives.
 */
public static String  _connected() throws Exception{
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("  Connected"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._starter._controlmode = (int) (0);
_sendcmd(mostCurrent._starter._fuzetypequerycmd);
_dolog("Sent Fuze Type Query");
mostCurrent._starter._lastcmd = mostCurrent._starter._fuzetypequerycmd;
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Each tick adds one percent to the bar. At 100 ticks of 125 ms, that is 12.5 s after Connect was
 * pressed, it reports failure and asks the starter to Disconnect.
 */
public static String  _connecttimer_tick() throws Exception{
_connectprogress = (int) (_connectprogress+1);
mostCurrent._progressbar1.setProgress(_connectprogress);
// timed out
if (_connectprogress==100) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed"),anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
return "";
}
/**
 * onCreateOptionsMenu lowercases each event name and appends "_click", so "mnuViewFuses" is
 * handled by _mnuviewfuses_click. The Debug and Demo items are added only when the starter's debug
 * flag is set.
 */
public static String  _createmenu() throws Exception{
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Bluetooth Setup"),"mnuBluetooth");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Fuzes"),"mnuViewFuses");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Records"),"mnuViewRecords");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Device Settings"),"mnuNVParams");
if (mostCurrent._starter._debugmode) { 
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Debug"),"mnuDebug");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Demo"),"mnuDemo");
 };
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("About"),"mnuAbout");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Exit"),"mnuExit");
return "";
}
public static String  _cstr(Object _o) throws Exception{
if (true) return BA.ObjectToString(_o)+"";
return "";
}
/**
 * Shows two views of the link side by side, for example "Connecting, Disconnected". The first
 * comes from the starter's state, where switchObjectToInt returns 0, 1 or 2 for the listed states
 * and anything else gives "Else"; the second is the TCP socket's own connected flag.
 */
public static String  _debugtimer_tick() throws Exception{
switch (BA.switchObjectToInt(mostCurrent._starter._sercom1.STATE,mostCurrent._starter._state_disconnected,mostCurrent._starter._state_connecting,mostCurrent._starter._state_connected)) {
case 0: {
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Disconnected"));
 break; }
case 1: {
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Connecting"));
 break; }
case 2: {
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Connected"));
 break; }
default: {
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Else"));
 break; }
}
;
if (mostCurrent._starter._tcpsck1.getConnected()) { 
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(mostCurrent._lblstatus.getText()+", Connected"));
 }else {
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(mostCurrent._lblstatus.getText()+", Disconnected"));
 };
return "";
}
/**
 * Resets the UI to disconnected. It stops the polling, watchdog and record timers and clears the
 * starter's id string and timeout count. A visible progress bar means a connect attempt was
 * running, so that attempt is reported as failed. If the TCP socket still reports connected, it
 * warns and closes both the socket and the stream.
 */
public static String  _disconnect() throws Exception{
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tictoctimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_recordtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// connection in progress
if (mostCurrent._progressbar1.getVisible()) { 
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setProgress((int) (0));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed"),anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Disconnected"));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Connect"));
mostCurrent._starter._tmocount = (int) (0);
mostCurrent._starter._idquery = "";
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._lblkeepalive.setText(BA.ObjectToCharSequence(""));
if (mostCurrent._starter._tcpsck1.getConnected()) { 
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Socket still connected"),BA.ObjectToCharSequence(mostCurrent._starter._appname),processBA);
mostCurrent._starter._tcpsck1.Close();
mostCurrent._starter._astreams.Close();
 };
return "";
}
/**
 * Maps the one-character fire source code of a status frame to a label. A device whose id string
 * is exactly "X-Fuze 0.0.8" uses an eight-entry table; any other uses a six-entry one. The same
 * code can therefore read differently, for example "4" gives "3 X Shock" or "Spin". Codes outside
 * the table show "Unknown".
 */
public static String  _dofiresource(String _ch) throws Exception{
String _n = "";
if (mostCurrent._starter._idquery.equals("X-Fuze 0.0.8")) { 
switch (BA.switchObjectToInt(_ch,BA.NumberToString(0),BA.NumberToString(1),BA.NumberToString(2),BA.NumberToString(3),BA.NumberToString(4),BA.NumberToString(5),BA.NumberToString(6),BA.NumberToString(7))) {
case 0: {
_n = "NONE";
 break; }
case 1: {
_n = "Remote";
 break; }
case 2: {
_n = "Axial Shock";
 break; }
case 3: {
_n = "Tilt";
 break; }
case 4: {
_n = "3 X Shock";
 break; }
case 5: {
_n = "Slow Spin";
 break; }
case 6: {
_n = "Fast Spin";
 break; }
case 7: {
_n = "Side Shock";
 break; }
default: {
_n = "Unknown";
 break; }
}
;
 }else {
switch (BA.switchObjectToInt(_ch,BA.NumberToString(0),BA.NumberToString(1),BA.NumberToString(2),BA.NumberToString(3),BA.NumberToString(4),BA.NumberToString(5))) {
case 0: {
_n = "NONE";
 break; }
case 1: {
_n = "Remote";
 break; }
case 2: {
_n = "Axial Shock";
 break; }
case 3: {
_n = "Tilt";
 break; }
case 4: {
_n = "Spin";
 break; }
case 5: {
_n = "Side Shock";
 break; }
default: {
_n = "Unknown";
 break; }
}
;
 };
mostCurrent._lblfiresource.setText(BA.ObjectToCharSequence(_n));
return "";
}
/**
 * Every log line from this screen goes through the starter's DoLog.
 */
public static String  _dolog(String _s) throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"DoLog",(Object)(_s));
return "";
}
/**
 * Handles one fault-list reply in control mode 2. A reply longer than 5 characters adds its
 * payload as a line, grows the list to fit, and asks for the next entry. Anything shorter ends the
 * chain and resumes polling. For example, "%07E12$" (length 7) adds "E12".
 */
public static String  _dopobfaultquery(String _msg) throws Exception{
String _s = "";
_s = "";
if (_msg.length()>5) { 
// strip the framing characters
_s = _msg.substring((int) (3),(int) (_msg.length()-1));
mostCurrent._lvpobfault.AddSingleLine(BA.ObjectToCharSequence(_s));
// Height is line count times the fixed item height, so 3 lines of 50 dip give 150 dip.
mostCurrent._lvpobfault.setHeight(mostCurrent._lvpobfault.getSize()*mostCurrent._lvpobfault.getSingleLineLayout().getItemHeight());
mostCurrent._starter._controlmode = (int) (2);
// next fault
_sendcmd("791");
_dolog("Query Next POBFault");
 }else {
// all done, resume status queries
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Maps a one-character state code to label text, resetting the colours to white on transparent
 * first so only FAULT stays red. The label is rewritten and a change is logged only when the text
 * differs, so repeated frames in one state log nothing. An empty code, as passed by the
 * acknowledgement branches, shows "UNKNOWN STATE ".
 */
public static String  _dostate(String _ch) throws Exception{
String _n = "";
mostCurrent._lblstate.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._lblstate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblstate.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
if (_ch.equals("I")) { 
_n = "IDLE";
 }else if(_ch.equals("a")) { 
// The caller has parsed this frame's delay field before calling _dostate.
_n = "ARMING DELAY - "+BA.NumberToString(_armingdelay)+" sec";
 }else if(_ch.equals("A")) { 
_n = "ARMED";
 }else if(_ch.equals("X")) { 
// Comparing against the current label makes the vibration and the record and firing timers start
// only on the transition into FIRING, not on every FIRING frame.
if ((mostCurrent._lblstate.getText()).equals("FIRING") == false) { 
// 0.5 sec vibration
mostCurrent._pv.Vibrate(processBA,(long) (500));
_recordtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_firingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
_n = "FIRING";
 }else if(_ch.equals("x")) { 
_n = "FIRING DELAY";
 }else if(_ch.equals("D")) { 
_n = "DONE";
 }else if(_ch.equals("P")) { 
_n = "FAULT";
mostCurrent._lblstate.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblstate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 }else {
_n = "UNKNOWN STATE "+_ch;
 };
// State texts set elsewhere, such as "Bad Data", "TimeOut" or "Rebooting", also count as a
// difference, so the next valid state is always written and logged.
if (!mostCurrent._lblstate.getText().equals(_n)) { 
mostCurrent._lblstate.setText(BA.ObjectToCharSequence(_n));
// first entry into the armed state
if (_ch.equals("A")) { 
if (mostCurrent._starter._recording==_record_delayed) { 
mostCurrent._starter._recording = _record_now;
mostCurrent._btnrecording.setText(BA.ObjectToCharSequence("Recording ON"));
mostCurrent._btnrecording.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._btnrecording.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
 };
_dolog("State changed to "+_n);
 };
return "";
}
/**
 * Parses a telemetry or acknowledgement frame. Character 2 selects the kind: "8" is a status
 * frame, "2", "3" and "4" acknowledge IDLE, ARM and FIRE, and anything else is logged. A status
 * frame is 16 characters with four readings or 14 with three, with "%" first and "$" last.
 * Position 3 holds the state, position 4 the fire source, then two-digit readings from position 5,
 * then the arming delay. For example, "%08A11020304005$" gives state A, source 1, readings 10, 20,
 * 30 and 40, and a delay of 5.
 */
public static String  _dostatustlmquery(String _msg) throws Exception{
String _replycmd = "";
int _pdcadc1 = 0;
int _pdcadc2 = 0;
int _pdcadc3 = 0;
int _pdcadc4 = 0;
String _opstr = "";
// Frames shorter than 5 characters are dropped before character 2 is read, and no record row is
// added for them.
if (_msg.length()<5) { 
if (true) return "";};
_replycmd = _msg.substring((int) (2),(int) (3));
// status query reply
if (_replycmd.equals("8")) { 
if ((_msg.length()==16 && (_msg.substring((int) (0),(int) (1))).equals("%") && (_msg.substring((int) (15),(int) (16))).equals("$")) || (_msg.length()==14 && (_msg.substring((int) (0),(int) (1))).equals("%") && (_msg.substring((int) (13),(int) (14))).equals("$"))) {
if (_msg.length()==16) { 
// This parse is outside any try block, so a non-numeric delay field throws out of the method. The
// field is also read on the skip path, so _armingdelay stays current even while readings are
// suppressed. It comes before _dostate, which shows the delay.
_armingdelay = (int) (Double.parseDouble(_msg.substring((int) (13),(int) (15))));
 }else {
// A 14-character frame carries a one-digit delay at position 12, and its position 11 is not read.
_armingdelay = (int) (Double.parseDouble(_msg.substring((int) (12),(int) (13))));
 };
// Taken once the firing timer runs and a frame has been shown since it started. Labels and bars
// keep their last values, and zeros are recorded.
if (_firingtimer.getEnabled() && _donefiringtimer) { 
_pdcadc1 = (int) (0);
_pdcadc2 = (int) (0);
_pdcadc3 = (int) (0);
_pdcadc4 = (int) (0);
 }else {
_dofiresource(_msg.substring((int) (4),(int) (5)));
_dostate(_msg.substring((int) (3),(int) (4)));
mostCurrent._lbladc1.setText(BA.ObjectToCharSequence(_msg.substring((int) (5),(int) (7))));
// A parse failure logs the frame and records 0 for that reading, while the label keeps the raw
// text.
try { _pdcadc1 = (int) (Double.parseDouble(mostCurrent._lbladc1.getText()));
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
_dolog("Error in DoStatusTLMQuery(), msg = "+_msg);
_pdcadc1 = (int) (0);
 };
mostCurrent._pbadc1.setProgress(_pdcadc1);
// Reading the bar back gives the value after the bar has clamped it to its range, so the recorded
// number matches the bar; 150 on a bar with maximum 100 records 100.
_pdcadc1 = mostCurrent._pbadc1.getProgress();
mostCurrent._lbladc2.setText(BA.ObjectToCharSequence(_msg.substring((int) (7),(int) (9))));
try { _pdcadc2 = (int) (Double.parseDouble(mostCurrent._lbladc2.getText()));
 } 
       catch (Exception e21) {
			processBA.setLastException(e21);
_dolog("Error in DoStatusTLMQuery(), msg = "+_msg);
_pdcadc2 = (int) (0);
 };
mostCurrent._pbadc2.setProgress(_pdcadc2);
_pdcadc2 = mostCurrent._pbadc2.getProgress();
mostCurrent._lbladc3.setText(BA.ObjectToCharSequence(_msg.substring((int) (9),(int) (11))));
try { _pdcadc3 = (int) (Double.parseDouble(mostCurrent._lbladc3.getText()));
 } 
       catch (Exception e27) {
			processBA.setLastException(e27);
_dolog("Error in DoStatusTLMQuery(), msg = "+_msg);
_pdcadc3 = (int) (0);
 };
mostCurrent._pbadc3.setProgress(_pdcadc3);
_pdcadc3 = mostCurrent._pbadc3.getProgress();
// Only 16-character frames update the fourth reading. After a 14-character frame, its label and
// bar keep their previous values and 0 is recorded.
if (_msg.length()==16) { 
mostCurrent._lbladc4.setText(BA.ObjectToCharSequence(_msg.substring((int) (11),(int) (13))));
try { _pdcadc4 = (int) (Double.parseDouble(mostCurrent._lbladc4.getText()));
 } 
       catch (Exception e33) {
			processBA.setLastException(e33);
_dolog("Error in DoStatusTLMQuery(), msg = "+_msg);
_pdcadc4 = (int) (0);
 };
mostCurrent._pbadc4.setProgress(_pdcadc4);
_pdcadc4 = mostCurrent._pbadc4.getProgress();
 };
// Set after each displayed frame. While the firing timer runs, this causes the next frames to be
// skipped, so readings freeze from the first FIRING frame until the firing timer's tick.
_donefiringtimer = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_dolog("Invalid response: "+_msg);
mostCurrent._lblstate.setText(BA.ObjectToCharSequence("Bad Data"));
_pdcadc1 = (int) (0);
_pdcadc2 = (int) (0);
_pdcadc3 = (int) (0);
_pdcadc4 = (int) (0);
 };
 }else if(_replycmd.equals("2")) { 
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("IDLE"));
_dolog("IDLE cmd ACK");
// An empty code shows "UNKNOWN STATE " until the next status frame sets a real state.
_dostate("");
_pdcadc1 = (int) (0);
_pdcadc2 = (int) (0);
_pdcadc3 = (int) (0);
_pdcadc4 = (int) (0);
 }else if(_replycmd.equals("3")) { 
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("ARM"));
_dolog("ARM cmd ACK");
_dostate("");
_pdcadc1 = (int) (0);
_pdcadc2 = (int) (0);
_pdcadc3 = (int) (0);
_pdcadc4 = (int) (0);
 }else if(_replycmd.equals("4")) { 
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence("FIRE"));
_dolog("FIRE cmd ACK");
_dostate("");
_pdcadc1 = (int) (0);
_pdcadc2 = (int) (0);
_pdcadc3 = (int) (0);
_pdcadc4 = (int) (0);
 }else {
_dolog("Unexpected message in DoStatusTLMQuery: "+_msg);
_pdcadc1 = (int) (0);
_pdcadc2 = (int) (0);
_pdcadc3 = (int) (0);
_pdcadc4 = (int) (0);
 };
// The row is time, state text, fire source text, four readings and the last command label. For
// example: <time>,ARMED,Remote,10,20,30,40,ARM.
if (mostCurrent._starter._recording==_record_now) { 
_opstr = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+","+mostCurrent._lblstate.getText()+","+mostCurrent._lblfiresource.getText()+","+BA.NumberToString(_pdcadc1)+","+BA.NumberToString(_pdcadc2)+","+BA.NumberToString(_pdcadc3)+","+BA.NumberToString(_pdcadc4)+","+mostCurrent._lbllastcmd.getText();
mostCurrent._starter._lstrecords.Add((Object)(_opstr));
anywheresoftware.b4a.keywords.Common.LogImpl("06160504","Recording: "+_opstr,0);
 };
return "";
}
/**
 * Target of the CallSubDelayed in _btnshownotes_click. The sub is created without a parent, which
 * is why it reaches the text box through control.mostCurrent.
 */
public static void  _etnotesscrolldown() throws Exception{
ResumableSub_etNotesScrollDown rsub = new ResumableSub_etNotesScrollDown(null);
rsub.resume(processBA, null);
}
/**
 * Resumable state machine for one Sleep. State 0 schedules a 100 ms sleep and returns. The runtime
 * then calls resume again in state 1, which moves the cursor. State -1 ends the sub.
 */
public static class ResumableSub_etNotesScrollDown extends BA.ResumableSub {
public ResumableSub_etNotesScrollDown(b4a.edsfl.fuzex.control parent) {
this.parent = parent;
}
b4a.edsfl.fuzex.control parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
anywheresoftware.b4a.keywords.Common.Sleep(control.mostCurrent.activityBA,this,(int) (100));
this.state = 1;
return;
case 1:
this.state = -1;
// move the cursor to the end of the notes
control.mostCurrent._etnotes.setSelectionStart(control.mostCurrent._etnotes.getText().length());
if (true) break;

            }
        }
    }
}
/**
 * Stops the record, polling and watchdog timers before finishing, so no tick reaches a finished
 * screen. The connect, debug and firing timers are left as they are.
 */
public static String  _finish() throws Exception{
_recordtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tictoctimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.Finish();
return "";
}
/**
 * One-shot tick. It stops the firing timer and clears the flag, so the next frame shows readings
 * again.
 */
public static String  _firingtimer_tick() throws Exception{
_firingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_donefiringtimer = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Modal prompt that reuses the shared _id dialog, unlike _collectstudentname, which builds a new
 * one; settings that method left on _id, such as its hint, carry over. It returns true only for
 * Yes with a non-empty name, and that name is also saved through the starter's SaveSettings. No or
 * an empty name hides the keyboard and returns false, but the typed text has already been stored
 * in the starter.
 */
public static boolean  _getstudentname() throws Exception{
int _msgboxresult = 0;
mostCurrent._id.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
mostCurrent._id.setInput(mostCurrent._starter._studentname);
mostCurrent._id.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (196),(int) (255),(int) (140),(int) (0)));
_msgboxresult = mostCurrent._id.Show("Enter student name",mostCurrent._starter._appname,"Yes","No","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._starter._studentname = mostCurrent._id.getInput();
if (_msgboxresult==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if (mostCurrent._id.getInput().equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No name, cancelled"),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 }else {
mostCurrent._starter._studentname = mostCurrent._id.getInput();
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
 };
 }else {
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * Raised as the "globals" event before every activity_create. It gives each view field a fresh,
 * unbound wrapper that LoadLayout in _populatecontrolpage binds later. It also zeroes the
 * per-screen numbers, including the three recording state values that activity_create then sets.
 */
public static String  _globals() throws Exception{
mostCurrent._pnlpage1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlpage2 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlnotes = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pws = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._pv = new anywheresoftware.b4a.phone.Phone.PhoneVibrate();
mostCurrent._sf = new adr.stringfunctions.stringfunctions();
mostCurrent._ime = new anywheresoftware.b4a.objects.IME();
mostCurrent._btnconnect = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnshownotes = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnnotessave = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnnotesclear = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnnoteshide = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnidle = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnarm = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnfire = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnreboot = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnidentify = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._lvpobfault = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._id = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
mostCurrent._lblsocketstatus = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lbltictoc = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstate = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbllastcmd = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbltargetdevice = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblx = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbly = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblz = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbls = new anywheresoftware.b4a.objects.LabelWrapper();
// IP address list
mostCurrent._lvip = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lbladc1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbladc2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbladc3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbladc4 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._pbadc1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._pbadc2 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._pbadc3 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._pbadc4 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._lblfiresource = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label4 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label5 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblkeepalive = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnrecording = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnstartrecording = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnstoprecording = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._etnotes = new anywheresoftware.b4a.objects.EditTextWrapper();
_record_now = (int) (0);
_record_delayed = (int) (0);
_record_off = (int) (0);
_connectprogress = (int) (0);
_armingdelay = (int) (0);
_donefiringtimer = false;
_pnlwidth = (int) (0);
_pnlheight = (int) (0);
_pnl2top = (int) (0);
_pnl2left = (int) (0);
return "";
}
public static String  _ime_handleaction() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("03866625","IME_HandleAction",0);
return "";
}
/**
 * Moves the notes panel around the soft keyboard. A new height equal to the full activity height
 * means no keyboard: the panel returns to page 2's top and, in landscape, regains the full height.
 * Otherwise, in portrait its top is the new height minus the panel height plus one button height;
 * for example, 1100 − 960 + 120 gives a top of 260. In landscape it is pinned to the top and
 * shrunk to the visible height.
 */
public static String  _ime_heightchanged(int _newheight,int _oldheight) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("03932161","NewHeight "+BA.NumberToString(_newheight)+", OldHeight "+BA.NumberToString(_oldheight),0);
// keyboard hidden
if (_newheight==anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._pnlnotes.setTop(_pnl2top);
if (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._pnlnotes.setHeight(_newheight);
 };
 }else {
if (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._pnlnotes.setTop((int) (_newheight-mostCurrent._pnlnotes.getHeight()+mostCurrent._btnnoteshide.getHeight()));
 }else {
mostCurrent._pnlnotes.setTop((int) (0));
mostCurrent._pnlnotes.setHeight(_newheight);
 };
 };
return "";
}
public static String  _inittimer_tick() throws Exception{
return "";
}
/**
 * Tapping the state label while it reads FAULT opens the fault list with a single "==> Close"
 * line. It then pauses polling and starts the fault query chain, which _newdata and
 * _dopobfaultquery continue in control mode 2. Any other label text does nothing.
 */
public static String  _lblstate_click() throws Exception{
if (mostCurrent._lblstate.getText().equals("FAULT")) { 
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
mostCurrent._lvpobfault.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvpobfault.BringToFront();
mostCurrent._lvpobfault.Clear();
mostCurrent._lvpobfault.AddSingleLine(BA.ObjectToCharSequence("==> Close"));
mostCurrent._lvpobfault.setHeight(mostCurrent._lvpobfault.getSize()*mostCurrent._lvpobfault.getSingleLineLayout().getItemHeight());
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._controlmode = (int) (2);
// query the first fault
_sendcmd("790");
_dolog("Query First POBFault");
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not Connected"),anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * Any item, not just "==> Close", clears and hides the list.
 */
public static String  _lvpobfault_itemclick(int _position,Object _value) throws Exception{
mostCurrent._lvpobfault.Clear();
mostCurrent._lvpobfault.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _mnuabout_click() throws Exception{
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(" Version "+mostCurrent._starter._version),BA.ObjectToCharSequence(mostCurrent._activity.getTitle()),processBA);
return "";
}
/**
 * Menu handlers that leave this screen share one order. They stop any recording so its file is
 * written, drop the link where needed, save settings, set the starter's app mode, start the next
 * activity and finish this one.
 */
public static String  _mnubluetooth_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
_savesettings();
mostCurrent._starter._appmode = (int) (1);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("SelectBluetooth"));
mostCurrent._activity.Finish();
return "";
}
/**
 * Keeps the link open and sets app mode 3.
 */
public static String  _mnudebug_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
_savesettings();
mostCurrent._starter._appmode = (int) (3);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("Debug"));
mostCurrent._activity.Finish();
return "";
}
/**
 * Besides stopping any recording and the four timers, it asks the starter to terminate and, if
 * still linked, to Disconnect. It then saves settings and finishes.
 */
public static String  _mnuexit_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tictoctimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_recordtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Starter_Terminate");
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
_savesettings();
mostCurrent._activity.Finish();
return "";
}
/**
 * Keeps the link open and sets app mode 2.
 */
public static String  _mnunvparams_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
_savesettings();
mostCurrent._starter._appmode = (int) (2);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("NVParams"));
mostCurrent._activity.Finish();
return "";
}
/**
 * Keeps the link open and sets app mode 6.
 */
public static String  _mnuviewfuses_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
_savesettings();
mostCurrent._starter._appmode = (int) (6);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("SelectFuse"));
mostCurrent._activity.Finish();
return "";
}
/**
 * Unlike the other menu exits, it neither saves settings nor changes the app mode.
 */
public static String  _mnuviewrecords_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("SelectRecords"));
mostCurrent._activity.Finish();
return "";
}
/**
 * Same sequence as the Bluetooth item, with app mode 1 and the WiFi selection activity.
 */
public static String  _mnuwifi_click() throws Exception{
if (mostCurrent._starter._recording!=_record_off) { 
_btnstoprecording_click();
 };
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
_savesettings();
mostCurrent._starter._appmode = (int) (1);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("SelectWiFi"));
mostCurrent._activity.Finish();
return "";
}
/**
 * Entry point for every reply frame. Any reply also ends a pending connect attempt. Character 0
 * ("&" marks a NAK) and character 2 (the command answered) are read first; a frame shorter than 3
 * characters makes the substring throw and is dropped. The payload between the 3-character header
 * and the final character is taken only when the frame is longer than 5. The starter's control
 * mode then picks the handler: 0 expects the fuze type reply, 1 a status or acknowledgement frame,
 * and 2 a fault list entry.
 */
public static String  _newdata(String _newstr) throws Exception{
String _firstchar = "";
String _lastcmd = "";
String _nv = "";
// Data arriving while the button still says "Connecting..." ends the attempt before the timer
// reaches 100.
if (mostCurrent._btnconnect.getText().equals("Connecting...")) { 
mostCurrent._btnconnect.setText(BA.ObjectToCharSequence("Disconnect"));
_connecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setProgress((int) (0));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
try { _firstchar = _newstr.substring((int) (0),(int) (1));
_lastcmd = _newstr.substring((int) (2),(int) (3));
 } 
       catch (Exception e8) {
			processBA.setLastException(e8);
if (true) return "";
 };
_nv = "";
if (_newstr.length()>5) { 
// strip the framing characters
_nv = _newstr.substring((int) (3),(int) (_newstr.length()-1));
 };
if (mostCurrent._lbllastcmd.getText().equals("REBOOT")) { 
mostCurrent._lbllastcmd.setText(BA.ObjectToCharSequence(""));
 };
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// waiting for the fuze type reply
if (mostCurrent._starter._controlmode==0) { 
// For example, "%01OTHR$" gives the payload "OTHR", which is shown as "CUSTOM". Any other payload
// is shown as the fuze name, and polling starts.
if (mostCurrent._starter._lastcmd.equals(mostCurrent._starter._fuzetypequerycmd) && _nv.length()>0) { 
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence("Connected"));
if (_nv.equals("OTHR")) { 
_nv = "CUSTOM";};
mostCurrent._starter._currentfuzename = _nv;
mostCurrent._lblsocketstatus.setText(BA.ObjectToCharSequence(_nv));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_dolog("Fuze Type received "+mostCurrent._lblsocketstatus.getText());
 };
// The mode moves to 1 even when this frame was not the type reply, so later frames are parsed as
// telemetry.
mostCurrent._starter._controlmode = (int) (1);
 }else if(mostCurrent._starter._controlmode==1) { 
// negative acknowledge
if (_firstchar.equals("&")) { 
_dolog("NAK "+_newstr);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("NAK received on command "+_lastcmd),anywheresoftware.b4a.keywords.Common.False);
}else {
_dostatustlmquery(_newstr);
 };
// Re-enabled after every reply in this mode, NAK included, which keeps the one-shot polling loop
// going.
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else if(mostCurrent._starter._controlmode==2) { 
// Only replies to a command starting with "7" belong to the fault chain. A NAK ends it: with only
// the Close line in the list, it reports that the function is not supported; otherwise it reports
// done.
if (_lastcmd.equals("7")) { 
if (_firstchar.equals("&")) { 
_dolog("NAK "+_newstr);
if (mostCurrent._lvpobfault.getSize()<2) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Function not supported"),anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Done"),anywheresoftware.b4a.keywords.Common.False);
 };
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else if (_newstr.length()>4) { 
_dopobfaultquery(_newstr);
 };
 };
 };
return "";
}
/**
 * Builds three panels sized from the screen: page 1 at the origin, with page 2 and the notes panel
 * overlaid at the same spot. In portrait, 1080×1920 gives 1080×960 panels with page 2 at top 960.
 * In landscape, 1920×1080 gives 960×1080 panels with page 2 starting 5 dip right of 960. The fault
 * list is added to the activity itself, centred and hidden.
 */
public static String  _populatecontrolpage() throws Exception{
float _mul = 0f;
_mul = 0f;
// portrait: panels stacked; landscape: side by side
if (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)) { 
_pnlwidth = anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA);
_pnlheight = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (50),mostCurrent.activityBA);
_pnl2top = _pnlheight;
_pnl2left = (int) (0);
 }else {
_pnlwidth = anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA);
_pnlheight = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA);
_pnl2top = (int) (0);
_pnl2left = (int) (_pnlwidth+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
 };
mostCurrent._pnlpage1.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlpage1.getObject()),(int) (0),(int) (0),_pnlwidth,_pnlheight);
// Views from a layout file can be positioned only after LoadLayout has bound them, so the page 1
// adjustments follow this call.
mostCurrent._pnlpage1.LoadLayout("Control1",mostCurrent.activityBA);
mostCurrent._lvpobfault.Initialize(mostCurrent.activityBA,"lvPOBFault");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lvpobfault.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lvpobfault.setColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
// A fixed 50 dip item height lets list height be computed as line count times item height.
mostCurrent._lvpobfault.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._lvpobfault.getSingleLineLayout().Label.setTextSize((float) (24));
if (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._lvpobfault.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (12.5),mostCurrent.activityBA));
mostCurrent._lvpobfault.setLeft((int) (((anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvpobfault.getWidth())/(double)2)));
 }else {
mostCurrent._lvpobfault.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._lvpobfault.setLeft((int) (((anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvpobfault.getWidth())/(double)2)));
 };
mostCurrent._lvpobfault.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbltargetdevice.setLeft((int) (_pnlwidth-mostCurrent._lbltargetdevice.getWidth()));
// The status label is right-aligned if it fits beside the Connect button. Otherwise it starts 5
// dip after the button and stretches to the panel edge.
if (mostCurrent._lblsocketstatus.getWidth()<_pnlwidth-mostCurrent._btnconnect.getWidth()) { 
mostCurrent._lblsocketstatus.setLeft((int) (_pnlwidth-mostCurrent._lblsocketstatus.getWidth()));
 }else {
mostCurrent._lblsocketstatus.setLeft((int) (mostCurrent._btnconnect.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lblsocketstatus.setWidth((int) (_pnlwidth-mostCurrent._lblsocketstatus.getLeft()));
 };
mostCurrent._lblstate.setLeft((int) (_pnlwidth-mostCurrent._lblstate.getWidth()));
// Each bar runs from the end of its value label to 5 dip short of the panel edge, and bars 2 to 4
// copy bar 1's size and position.
mostCurrent._pbadc1.setWidth((int) (_pnlwidth-mostCurrent._lbladc1.getLeft()-mostCurrent._lbladc1.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._pbadc1.setLeft((int) (mostCurrent._lbladc1.getLeft()+mostCurrent._lbladc1.getWidth()));
mostCurrent._pbadc2.setWidth(mostCurrent._pbadc1.getWidth());
mostCurrent._pbadc2.setLeft(mostCurrent._pbadc1.getLeft());
mostCurrent._pbadc3.setWidth(mostCurrent._pbadc1.getWidth());
mostCurrent._pbadc3.setLeft(mostCurrent._pbadc1.getLeft());
mostCurrent._pbadc4.setWidth(mostCurrent._pbadc1.getWidth());
mostCurrent._pbadc4.setLeft(mostCurrent._pbadc1.getLeft());
mostCurrent._btnarm.setLeft((int) ((_pnlwidth-mostCurrent._btnarm.getWidth())/(double)2));
mostCurrent._btnfire.setLeft((int) (_pnlwidth-mostCurrent._btnfire.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._pnlpage2.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlpage2.getObject()),_pnl2left,_pnl2top,_pnlwidth,_pnlheight);
mostCurrent._pnlpage2.LoadLayout("Control2",mostCurrent.activityBA);
mostCurrent._pnlpage2.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lbllastcmd.setLeft((int) (_pnlwidth-mostCurrent._lbllastcmd.getWidth()));
mostCurrent._lblfiresource.setLeft((int) (_pnlwidth-mostCurrent._lblfiresource.getWidth()));
mostCurrent._lbltictoc.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (85),mostCurrent.activityBA));
// rows are spaced at 1/8 of the panel height
_mul = (float) (_pnlheight*0.125);
mostCurrent._label1.setTop((int) (0));
mostCurrent._lbltargetdevice.setTop(mostCurrent._label1.getTop());
mostCurrent._btnconnect.setTop((int) (_mul*1));
mostCurrent._lblsocketstatus.setTop(mostCurrent._btnconnect.getTop());
mostCurrent._label3.setTop((int) (_mul*2+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3))));
mostCurrent._lblstate.setTop(mostCurrent._label3.getTop());
mostCurrent._lblx.setTop((int) (_mul*3));
mostCurrent._lbladc1.setTop(mostCurrent._lblx.getTop());
mostCurrent._pbadc1.setTop((int) (mostCurrent._lblx.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lbly.setTop((int) (_mul*4));
mostCurrent._lbladc2.setTop(mostCurrent._lbly.getTop());
mostCurrent._pbadc2.setTop((int) (mostCurrent._lbly.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lblz.setTop((int) (_mul*5));
mostCurrent._lbladc3.setTop(mostCurrent._lblz.getTop());
mostCurrent._pbadc3.setTop((int) (mostCurrent._lblz.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lbls.setTop((int) (_mul*6));
mostCurrent._lbladc4.setTop(mostCurrent._lbls.getTop());
mostCurrent._pbadc4.setTop((int) (mostCurrent._lbls.getTop()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._btnidle.setTop((int) (_mul*7-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3))));
mostCurrent._btnarm.setTop(mostCurrent._btnidle.getTop());
mostCurrent._btnfire.setTop(mostCurrent._btnidle.getTop());
mostCurrent._label4.setTop((int) (0));
mostCurrent._lbllastcmd.setTop((int) (0));
mostCurrent._label5.setTop((int) (_mul*1));
mostCurrent._lblfiresource.setTop((int) (_mul*1));
mostCurrent._btnidentify.setTop((int) (_mul*2));
mostCurrent._btnreboot.setTop((int) (_mul*2));
mostCurrent._lblstatus.setTop((int) (_mul*2));
mostCurrent._lbltictoc.setTop((int) (_mul*2));
mostCurrent._lblkeepalive.setTop((int) (_mul*3+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
mostCurrent._btnshownotes.setTop((int) (_mul*4));
// On the recording row, the status button takes the left half, and start and stop take a quarter
// each.
mostCurrent._btnrecording.setWidth((int) (_pnlwidth*0.5));
mostCurrent._btnstartrecording.setWidth((int) (_pnlwidth*0.25));
mostCurrent._btnstartrecording.setLeft((int) (_pnlwidth*0.5));
mostCurrent._btnstoprecording.setWidth((int) (_pnlwidth*0.25));
mostCurrent._btnstoprecording.setLeft((int) (_pnlwidth*0.75));
mostCurrent._btnarm.setLeft((int) ((_pnlwidth-mostCurrent._btnarm.getWidth())/2.0));
mostCurrent._lblsocketstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblsocketstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._pnlnotes.Initialize(mostCurrent.activityBA,"");
// Same position and size as page 2, so showing the notes panel replaces that page.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlnotes.getObject()),_pnl2left,_pnl2top,_pnlwidth,_pnlheight);
mostCurrent._pnlnotes.LoadLayout("Control3",mostCurrent.activityBA);
mostCurrent._pnlnotes.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._pnlnotes.setVisible(anywheresoftware.b4a.keywords.Common.False);
// The notes buttons take a 55 dip strip at the bottom.
mostCurrent._etnotes.setHeight((int) (mostCurrent._pnlnotes.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55))));
mostCurrent._btnnotesclear.setTop((int) (mostCurrent._pnlnotes.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55))));
mostCurrent._btnnotessave.setTop((int) (mostCurrent._pnlnotes.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55))));
mostCurrent._btnnoteshide.setTop((int) (mostCurrent._pnlnotes.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55))));
mostCurrent._btnnotesclear.setWidth((int) (mostCurrent._pnlnotes.getWidth()*0.3));
mostCurrent._btnnotessave.setWidth((int) (mostCurrent._pnlnotes.getWidth()*0.3));
mostCurrent._btnnoteshide.setWidth((int) (mostCurrent._pnlnotes.getWidth()*0.3));
// Clear is centred at 50% of the panel width and Save at 85%, while Hide keeps its position from
// the layout file.
mostCurrent._btnnotesclear.setLeft((int) (mostCurrent._pnlnotes.getWidth()*0.5-mostCurrent._btnnotesclear.getWidth()/(double)2));
mostCurrent._btnnotessave.setLeft((int) (mostCurrent._pnlnotes.getWidth()*0.85-mostCurrent._btnnotessave.getWidth()/(double)2));
return "";
}
/**
 * Creates the process-wide timers. They get their intervals and event names only in
 * _activity_create and _activity_resume, which must run before any of them is enabled.
 */
public static String  _process_globals() throws Exception{
_statusquerytimer = new anywheresoftware.b4a.objects.Timer();
_tictoctimer = new anywheresoftware.b4a.objects.Timer();
_recordtimer = new anywheresoftware.b4a.objects.Timer();
_connecttimer = new anywheresoftware.b4a.objects.Timer();
_debugtimer = new anywheresoftware.b4a.objects.Timer();
// guards against spurious readings after firing
_firingtimer = new anywheresoftware.b4a.objects.Timer();
_recordndx = (int) (0);
_recordcount = (int) (0);
_stoptime = (long) (0);
return "";
}
/**
 * One-shot tick 5 s after the transition into FIRING. A recording that is still active is stopped
 * and its file written.
 */
public static String  _recordtimer_tick() throws Exception{
_recordtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._starter._recording==_record_now) { 
_btnstoprecording_click();
 };
return "";
}
public static String  _savesettings() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"SaveSettings");
return "";
}
/**
 * The indicator turns green on send; _newdata makes it transparent on a reply and _timeout makes
 * it red.
 */
public static String  _sendcmd(String _s) throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._starter.getObject()),"SendCmd",(Object)(_s));
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
return "";
}
/**
 * One polling step. In TCP mode, a socket that reports closed forces the starter's state to
 * disconnected. A disconnected link, or a button still reading "Connect", triggers the starter's
 * Disconnect instead of a query. Otherwise it sends the status query in mode 1, arms the starter's
 * timeout, stops itself and restores the configured interval for the next round.
 */
public static String  _statusquerytimer_tick() throws Exception{
String _querycmd = "8";
mostCurrent._lblkeepalive.setText(BA.ObjectToCharSequence(mostCurrent._starter._keepalivestatus));
if (mostCurrent._starter._sercom1.MODE==mostCurrent._starter._wifi_tcp_mode) {
// The starter's state can still read connected after the TCP socket has closed, so the socket is
// checked directly here.
if (mostCurrent._starter._tcpsck1.getConnected()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._starter._sercom1.STATE = mostCurrent._starter._state_disconnected;
 };
 };
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected || mostCurrent._btnconnect.getText().equals("Connect")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 }else {
_sendcmd(_querycmd);
// reply is expected in telemetry format
mostCurrent._starter._controlmode = (int) (1);
if (_querycmd.length()>4) { 
mostCurrent._starter._lastcmd = _querycmd.substring((int) (2),_querycmd.length()-2);
 };
mostCurrent._starter._delaysendcmd = "";
mostCurrent._starter._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._starter._tmocount = (int) (0);
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_statusquerytimer.setInterval(mostCurrent._starter._queryperiod);
 };
return "";
}
/**
 * Keeps watching the link between polls, so a dropped link is noticed even when polling has
 * stopped.
 */
public static String  _tictoctimer_tick() throws Exception{
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected) {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._starter.getObject()),"Disconnect");
 };
mostCurrent._lblkeepalive.setText(BA.ObjectToCharSequence(mostCurrent._starter._keepalivestatus));
return "";
}
/**
 * Marks a missed reply with a red indicator and the "TimeOut" state. Polling resumes unless the
 * link reads disconnected, so one lost reply does not stop the loop.
 */
public static String  _timeout() throws Exception{
mostCurrent._lbltictoc.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected) {
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
_statusquerytimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
mostCurrent._lblstate.setText(BA.ObjectToCharSequence("TimeOut"));
return "";
}

    /**
     * Only collects the items; onCreateOptionsMenu builds the real menu from them.
     */
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    /**
     * Enables the action bar home button only when an activity_actionbarhomeclick handler exists,
     * and lets a hook take over the whole menu. Otherwise it adds each collected item with its
     * icon, and items marked addToBar use show-as-action value 1. A click raises the item's
     * lowercased event name plus "_click".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here. Other items use their own click listeners set in
        // onCreateOptionsMenu.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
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

/**
 * A hook may consume the key first. If activity_keypress exists, Back on API 18 and later is
 * posted to run after the current event and is reported handled at once. Other keys call the
 * handler directly and fall back to default handling when it returns false.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
		return true;
	if (onKeySubExist == null)
		onKeySubExist = processBA.subExists("activity_keypress");
	if (onKeySubExist) {
		// on API 18+ the back key is handled after the current event completes
		if (keyCode == KeyCodes.KEYCODE_BACK &&
				Build.VERSION.SDK_INT >= 18) {
			HandleKeyDelayed hk = new HandleKeyDelayed();
			hk.kc = keyCode;
			BA.handler.post(hk);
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
/**
 * Raises activity_keypress. A null or true result consumes the key, while false for Back finishes
 * the activity here, which is how the quit confirmation in _activity_keypress closes the screen.
 */
private class HandleKeyDelayed implements Runnable{
	int kc;
	public void run() {
		runDirectly(kc);
	}
	public boolean runDirectly(int keyCode) {
		Boolean res =  (Boolean)processBA.raiseEvent2(control.this._activity, false, "activity_keypress", false, keyCode);
		if (res == null || res == true) {
            return true;
        }
        else if (keyCode == KeyCodes.KEYCODE_BACK) {
			control.this.finish();
			return true;
		}
		return false;
	}
}
/**
 * Same pattern for activity_keyup, without delaying Back.
 */
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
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
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the newest intent rather than the one that created the
		// activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
/**
 * Only the current, fully created instance handles pause. It dismisses open message boxes and
 * raises activity_pause with whether the activity is finishing. Unless dontPause is set, it marks
 * the activity paused and clears mostCurrent. A non-finishing instance is kept in previousOne so
 * the next onCreate can finish it.
 */
@Override 
	public void onPause() {
		super.onPause();
		if (_activity == null || this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (control) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (control) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// After destruction no previous instance is left for a later onCreate to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}

    /**
     * The first resume after creation has no activityBA yet, so afterFirstLayout raises
     * activity_resume instead. Later resumes post a ResumeMessage.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Raises activity_resume only if the instance that posted it is still current when it runs, so
     * a message queued behind a newer instance is dropped.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            control mc = mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (control) Resume **");
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The runtime delivers the result to whatever call started the activity; the hook gets
        // only the codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
    	   processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Class handle used as the target of CallSubDelayed, as in _btnshownotes_click.
     */
    public static Class<?> getObject() {
		return control.class;
	}
	/**
	 * Polls every 5 ms until the layout has a width, then fixes its measured size in the layout
	 * params and runs afterFirstLayout once. It stops without effect if no instance is current or
	 * the first layout has already been handled.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
               return;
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
     * Second half of creation. It builds the activity runtime and wrapper, resets view ids and
     * runs shell-mode hooks when present. It then initializes process globals through the main
     * module and raises "globals", then activity_create with isFirst. Finally it raises
     * activity_resume and refreshes the options menu. The order matters because _activity_create
     * needs the fresh wrappers from _globals and the activityBA for percent sizes.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.control");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.edsfl.fuzex.control", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
		initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (control) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Another instance may have become current during the create event; in that case this one
		// skips its resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (control) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (Build.VERSION.SDK_INT >= 11) {
			try {
			    Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Calls the main module's initializeProcessGlobals by reflection. Any failure, including a
	 * missing class, is rethrown unchecked and stops creation.
	 */
	public static void initializeProcessGlobals() {
		try {
	        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
/**
 * Raising the "globals" event runs _globals for this instance.
 */
private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}

    /**
     * Raises one activity_permissionresult per permission with a granted flag, where a result of 0
     * is PackageManager.PERMISSION_GRANTED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
}
