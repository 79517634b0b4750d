/*
 * Covers the record viewer. rec writes record files made up for the test, and plot opens View
 * Records, picks the second file and returns the plotrecords activity. The graph is checked by
 * counting pixels of each curve colour in the bitmap behind the graph panel. Other tests touch the
 * cursor panel at an x worked out from the plot's own grid fields, move the zoom bar and toggle
 * the curve boxes. The rest run the Email All Data dialog chain and read back the exported CSV,
 * XLS and PNG files and the share intent. Cursor and window state is read from plotrecords' static
 * fields, and curve and email choices from starter's.
 */
package b4a.edsfl.fuzex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRecordsTest {
	/**
	 * Name of the record the tests choose; the record file is this plus ".rec", and every export
	 * uses it as its base name.
	 */
	static final String BOB = "Bob-02-Mar-2024 11:30";

	static File dir() {
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** A record file as Control writes it: 41 lines one second apart, "time,state,source,r1..r4,lastCmd"; the last command is empty from line 35 on. */
	static void rec(String name) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Line i holds time 12:00:i, IDLE for i < 20 and ARMED after, then values 50 + (i % 10) *
		// 4, 20 + i, 90 - i and 60. For i = 19 that gives 86, 39, 71 and 60, which are the values
		// the cursor test reads.
		for (int i = 0; i <= 40; i++)
			sb.append(String.format("12:00:%02d,%s,NONE,%d,%d,%d,60,%s\n", i, i < 20 ? "IDLE" : "ARMED", 50 + i % 10 * 4, 20 + i, 90 - i, i < 35 ? "ARM" : ""));
		Files.writeString(new File(dir(), name).toPath(), sb);
	}

	/** From the app's start with two record files: View Records, then the second file. */
	static plotrecords plot() throws Exception {
		rec("Ann-01-Mar-2024 10:00.rec");
		rec(BOB + ".rec");
		Host.start();
		Host.menu("View Records");
		selectrecords s = (selectrecords) Host.top();
		assertEquals(2, s._lvrecords.getSize());
		// The list shows the file names in full, and the chosen file is row 1.
		assertEquals(BOB + ".rec", s._lvrecords.GetItem(1));
		s._lvrecords.getObject().performItemClick(null, 1, 1);
		Host.run(200);
		return (plotrecords) Host.top();
	}

	/**
	 * Counts the pixels of exactly this colour in the graph's bitmap; zero means nothing was drawn
	 * in that colour.
	 */
	static int pixels(plotrecords p, int color) {
		Bitmap b = ((BitmapDrawable) p._pnlgraph.getObject().getBackground()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int c : px)
			n += c == color ? 1 : 0;
		return n;
	}

	static CheckBox curveBox(plotrecords p, int i) {
		return (CheckBox) p._pnlcurvetools.getObject().getChildAt(i);
	}

	static void touch(plotrecords p, int index) throws Exception {
		// Maps a record index to an x inside the cursor panel, as the plot places it: gridx0 +
		// (index - startindex) * gridw / dispnbrecs. The float cast keeps the fraction. y = 20
		// just has to fall inside the panel.
		float x = plotrecords._gridx0 + (index - plotrecords._startindex) * plotrecords._gridw / (float) plotrecords._dispnbrecs;
		p._pnlcursor.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
		Host.run(50);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Email All Data with that file type button; the address is given and no notes are attached. */
	static Intent email(int typeButton) throws Exception {
		Host.menu("Email All Data");
		Host.answer("ann@example.com", AlertDialog.BUTTON_POSITIVE);
		// The chosen button picks the file type. The negative button on the next dialog declines
		// notes, so the share intent is started with no notes attached.
		dialog().getButton(typeButton).performClick();
		Host.run(100);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The main looper is run until idle, so the share activity has been started before it is
		// read back.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Email All Data as CSV with an address, answering Yes to notes with Ann.notes in the folder: the notes picker is open. */
	static void openNotesPicker() throws Exception {
		plot();
		Files.writeString(new File(dir(), "Ann.notes").toPath(), "note");
		Host.menu("Email All Data");
		Host.answer("ann@example.com", AlertDialog.BUTTON_POSITIVE);
		// On the file type dialog the negative button is CSV (emailXlsWritesEightColumns uses the
		// positive button for XLS). The positive button then accepts notes and opens the notes
		// picker.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(100);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
	}

	@Test
	public void viewRecordsListsTheFilesAndPlotsTheChosenOne() throws Exception {
		plotrecords p = plot();
		assertEquals(BOB, p._lblrecordname.getText());
		// One list row for each of the 41 record lines.
		assertEquals(41, p._lvrecords.getSize());
		assertEquals("Time Scale: 4 sec/div", p._lbltimescale.getText());
		// Each of these colours must be found somewhere in the graph.
		int[] colors = {Color.DKGRAY, Color.BLUE, Color.RED, Color.rgb(150, 90, 0), Color.rgb(64, 192, 0)};
		for (int c : colors)
			assertTrue(pixels(p, c) > 0);
		// Drawables are moved to their final state before the screenshot is taken.
		p.getWindow().getDecorView().jumpDrawablesToCurrentState();
		Host.screenshot("target/viewrecords.png");
	}

	@Test
	public void noRecordFileGivesTheToastAndBackGoesToControl() throws Exception {
		Host.start();
		Host.menu("View Records");
		assertEquals("No .rec file(s) found", ShadowToast.getTextOfLatestToast());
		// Back from the empty viewer leads to Control.
		Host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.run(100);
		assertTrue(Host.top() instanceof control);
		// the plot brought back with no record file chosen, as after the process was ended
		anywheresoftware.b4a.keywords.Common.StartActivity(control.processBA, "PlotRecords");
		Host.run(100);
		// With no file chosen, the plot asks for one with a toast.
		assertEquals("Select a record file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void curveCheckBoxHidesAndShowsItsCurveAndTheChoiceIsKept() throws Exception {
		plotrecords p = plot();
		// Box 1 controls the blue curve. Unchecking it removes every blue pixel and clears
		// starter._curvedraw[1].
		Host.click(curveBox(p, 1));
		assertEquals(0, pixels(p, Color.BLUE));
		assertFalse(starter._curvedraw[1]);
		// Leaving and opening the plot again shows the choice is kept in starter: the box starts
		// unchecked and no blue is drawn.
		Host.menu("Exit");
		p = plot();
		assertFalse(curveBox(p, 1).isChecked());
		assertEquals(0, pixels(p, Color.BLUE));
		Host.click(curveBox(p, 1));
		assertTrue(pixels(p, Color.BLUE) > 0);
		assertTrue(starter._curvedraw[1]);
	}

	@Test
	public void touchShowsTheCursorAndValuesAndCursorOffHidesThem() throws Exception {
		plotrecords p = plot();
		// Index 19 gives 86 and 39 by rec's formulas, state IDLE because 19 < 20, and last command
		// ARM because 19 < 35.
		touch(p, 19);
		assertEquals(19, plotrecords._indexatcursor);
		assertTrue(p._pnldispvalues.getVisible() && p._btncursoroff.getVisible());
		assertEquals("12:00:19", p._lblvalue0.getText());
		assertEquals("Axial: 86", p._lblvalue1.getText());
		assertEquals("Tilt: 39", p._lblvalue2.getText());
		assertEquals("IDLE", p._lblvalue5.getText());
		assertEquals("ARM", p._lblvalue6.getText());
		Host.click(p._btncursoroff.getObject());
		// Cursor Off hides the value panel and its own button, shows the record list again and
		// sets the index back to -1.
		assertFalse(p._pnldispvalues.getVisible() || p._btncursoroff.getVisible());
		assertTrue(p._lvrecords.getVisible());
		assertEquals(-1, plotrecords._indexatcursor);
		// a touch left of the grid, in its border, places no cursor
		p._pnlcursor.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 20, 0));
		Host.run(50);
		assertEquals(-1, plotrecords._indexatcursor);
	}

	@Test
	public void zoomNarrowsTheWindowAroundTheCursorAndResetRestoresIt() throws Exception {
		plotrecords p = plot();
		// 30 + 20/2 reaches the last index (39) the window may show
		touch(p, 30);
		p._sbzoom.setValue(10);
		Host.run(50);
		// Zoom 10 gives a window from 19 to 39. The time scale halves to 2 sec/div, and the cursor
		// still shows 12:00:30.
		assertEquals(19, plotrecords._startindex);
		assertEquals(39, plotrecords._stopindex);
		assertEquals("Time Scale: 2 sec/div", p._lbltimescale.getText());
		assertEquals("12:00:30", p._lblvalue0.getText());
		Host.click(p._btnresetzoom.getObject());
		// Reset brings back the full window 0 to 39 and 4 sec/div.
		assertEquals(0, plotrecords._startindex);
		assertEquals(39, plotrecords._stopindex);
		assertEquals("Time Scale: 4 sec/div", p._lbltimescale.getText());
	}

	@Test
	public void emailCsvWritesTheFilesAndMailsThemWithTheNotes() throws Exception {
		openNotesPicker();
		// Item 0 is the notes file written by openNotesPicker.
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		java.util.List<String> csv = Files.readAllLines(new File(dir(), BOB + ".csv").toPath());
		assertEquals("Time,State,Last Trigger,Axial,Tilt,Spin,Side,Last Command", csv.get(0));
		assertEquals("12:00:00,IDLE,NONE,50,20,90,60,ARM", csv.get(1));
		assertEquals(42, csv.size());
		// 0x89 is the first byte of the PNG signature, so the graph image was written as a PNG.
		assertEquals(0x89, Files.readAllBytes(new File(dir(), BOB + ".png").toPath())[0] & 0xff);
		assertEquals("ann@example.com", starter._exportemail);
		// The address is kept both in starter and in settings.txt under ExportEmail.
		assertEquals("ann@example.com", anywheresoftware.b4a.keywords.Common.File.ReadMap(dir().getPath(), "settings.txt").getObject().get("ExportEmail"));
		assertEquals(Intent.ACTION_SEND_MULTIPLE, in.getAction());
		assertArrayEquals(new String[] {"ann@example.com"}, in.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(in.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(BOB + ".csv\nIncludes notes:Ann.notes"));
		ArrayList<Uri> files = in.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Three attachments with notes, against two without them (see the next two tests). Each
		// attachment sits in the shared subfolder of the files folder, and each must exist.
		assertEquals(3, files.size());
		for (Uri u : files) {
			assertEquals(new File(dir(), "shared").getPath(), new File(u.getPath()).getParent());
			assertTrue(new File(u.getPath()).exists());
		}
	}

	@Test
	public void closingTheNotesPickerWithoutAChoiceMailsWithoutNotes() throws Exception {
		openNotesPicker();
		// Closing the picker without a choice still sends the mail, with two attachments and an
		// empty notes file name.
		dialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(2, in.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertEquals("", starter._notesfilename);
	}

	@Test
	public void emailXlsWritesEightColumns() throws Exception {
		plot();
		Intent in = email(AlertDialog.BUTTON_POSITIVE);
		// The workbook is read back with the jxl library.
		jxl.Sheet s = jxl.Workbook.getWorkbook(new File(dir(), BOB + ".xls")).getSheet(0);
		assertEquals(8, s.getColumns());
		assertEquals(42, s.getRows());
		assertEquals("Last Command", s.getCell(7, 0).getContents());
		String[] row = new String[8];
		for (int c = 0; c < 8; c++)
			row[c] = s.getCell(c, 1).getContents();
		assertEquals("12:00:00,IDLE,NONE,50,20,90,60,ARM", String.join(",", row));
		// The last row is record 40, where the fourth value is 60 and the last command is empty,
		// because 40 >= 35.
		assertEquals("60", s.getCell(6, 41).getContents());
		assertEquals("", s.getCell(7, 41).getContents());
		assertEquals(2, in.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void cancelWritesNothing() throws Exception {
		plot();
		Host.menu("Email All Data");
		// The neutral button cancels the file type choice, so no file is exported and no activity
		// is started.
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.run(100);
		for (String ext : new String[] {".csv", ".xls", ".png"})
			assertFalse(new File(dir(), BOB + ext).exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
