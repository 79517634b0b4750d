// Replaces B4A's Excel library (anywheresoftware.b4a.objects.WorkbookWrapper) for this app: writes .xls through jxl, which B4A's wraps.
package anywheresoftware.b4a.objects;

import java.io.IOException;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import anywheresoftware.b4a.AbsObjectWrapper;

public class WorkbookWrapper {
	public static class WritableWorkbookWrapper extends AbsObjectWrapper<WritableWorkbook> {
		/** Creates the workbook file Dir/FileName (an existing file is replaced when the workbook is written). */
		public void Initialize(String dir, String fileName) throws IOException {
			setObject(Workbook.createWorkbook(new java.io.File(dir, fileName)));
		}

		public WritableSheetWrapper AddSheet(String name, int index) {
			WritableSheetWrapper sheet = new WritableSheetWrapper();
			sheet.setObject(getObject().createSheet(name, index));
			return sheet;
		}

		public void Write() throws IOException {
			getObject().write();
		}

		public void Close() throws IOException, WriteException {
			if (IsInitialized())
				getObject().close();
		}
	}

	public static class WritableSheetWrapper extends AbsObjectWrapper<WritableSheet> {
		public void SetColumnWidth(int col, int width) {
			getObject().setColumnView(col, width);
		}

		public void AddCell(WritableCell cell) throws WriteException {
			getObject().addCell(cell);
		}
	}

	public static class WritableCellWrapper extends AbsObjectWrapper<WritableCell> {
		/** A new text cell at (col, row); add it with WritableSheetWrapper.AddCell. */
		public void InitializeText(int col, int row, String value) {
			setObject(new Label(col, row, value));
		}

		public void SetCellFormat(WritableCellFormatWrapper format) {
			getObject().setCellFormat(format.getObject());
		}
	}

	public static class WritableCellFormatWrapper extends AbsObjectWrapper<WritableCellFormat> {
		public static final WritableFont.FontName FONT_ARIAL = WritableFont.ARIAL;
		public static final Colour COLOR_BLACK = Colour.BLACK;
		public static final Colour COLOR_GREY_25_PERCENT = Colour.GREY_25_PERCENT;
		public static final Alignment HALIGN_GENERAL = Alignment.GENERAL;
		public static final Alignment HALIGN_CENTRE = Alignment.CENTRE;
		public static final Alignment HALIGN_RIGHT = Alignment.RIGHT;
		public static final VerticalAlignment VALIGN_CENTRE = VerticalAlignment.CENTRE;
		public static final Border BORDER_ALL = Border.ALL;
		public static final BorderLineStyle BORDER_STYLE_MEDIUM = BorderLineStyle.MEDIUM;

		public void Initialize() {
			setObject(new WritableCellFormat());
		}

		public void Initialize2(WritableFont.FontName font, int fontSize, boolean bold, boolean underline, boolean italic,
				Colour fontColor) {
			WritableFont f = new WritableFont(font, fontSize, bold ? WritableFont.BOLD : WritableFont.NO_BOLD, italic,
					underline ? UnderlineStyle.SINGLE : UnderlineStyle.NO_UNDERLINE, fontColor);
			setObject(new WritableCellFormat(f));
		}

		public void setHorizontalAlignment(Alignment alignment) throws WriteException {
			getObject().setAlignment(alignment);
		}

		/** Spelled as in B4A's library and at the app's call site. */
		public void setVertivalAlignment(VerticalAlignment alignment) throws WriteException {
			getObject().setVerticalAlignment(alignment);
		}

		public void SetBorder(Border border, BorderLineStyle style, Colour color) throws WriteException {
			getObject().setBorder(border, style, color);
		}

		public void setBackgroundColor(Colour color) throws WriteException {
			getObject().setBackground(color);
		}
	}
}
