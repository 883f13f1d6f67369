/*
 * Builds a single-sheet spreadsheet report of scanned contacts with the jxl library, and reads
 * such a file back. A caller sets the target file with setOutputFile and then calls write, which
 * either opens the file as a writable copy or creates it, and then writes the header row. Next the
 * caller calls save_content once per data row, then writecontent, then close. The workbook, its
 * first sheet and both cell formats live in fields that write sets up, so every later writer call
 * needs write to have run first. getRowCount and read open the file read-only and share no writer
 * state.
 */
package com.fenromex.xporience.db;

import android.content.Context;
import android.util.Log;

import com.fenromex.xporience.utils.LocalStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import jxl.Cell;
import jxl.CellType;
import jxl.CellView;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class WriteExcel {

    /**
     * Header format (bold, single underline, wrapped). It is set only in createLabel, so it exists
     * only after write has run.
     */
    private WritableCellFormat timesBoldUnderline;
    /**
     * Plain wrapped format used for every data cell written by addLabel. Like the header format,
     * it is created in createLabel.
     */
    private WritableCellFormat times;
    private String inputFile;
    /**
     * Target file stored by setOutputFile; write opens it for writing and read opens it read-only.
     */
    private File tempFile;
    /**
     * Writable workbook created by write. writecontent and close act on it, so calling either
     * before write fails with a NullPointerException.
     */
    public WritableWorkbook workbook;
    /**
     * First sheet of the workbook, set at the end of write. save_content writes into it, so it
     * stays null until write has run.
     */
    WritableSheet excelSheet;
    int row;
    LocalStorage mStore;


        /**
         * Only stores the file; nothing is opened or checked until write or read is called.
         */
        public void setOutputFile(File inputFile) {

            this.tempFile = inputFile;
        }



        /**
         * If the file already holds a workbook jxl can parse, a writable copy is made so earlier
         * rows are kept. If jxl cannot parse the file (BiffException) or it does not exist
         * (FileNotFoundException), a new workbook with one sheet named "Report" is created
         * instead. Any other IOException reaches the caller.
         */
        public void write(Context mContext) throws IOException, WriteException {
            File file = tempFile;
            WorkbookSettings wbSettings = new WorkbookSettings();
            // These settings are passed only when a new workbook is created; the copy branch at
            // createWorkbook(file, existingWorkbook) does not take them.
            wbSettings.setLocale(new Locale("en", "EN"));
            try {
                Log.i("========try===> ",   "in try block of setOutPut");
                // The writable copy is built from the read workbook, which is closed only after
                // createWorkbook has taken its contents.
                Workbook existingWorkbook = Workbook.getWorkbook(file);
                workbook = Workbook.createWorkbook(file, existingWorkbook);
                existingWorkbook.close();
            } catch (BiffException e) {
                Log.i("========catch===> ", "in catch block of setOutPut");
                e.printStackTrace();
                workbook = Workbook.createWorkbook(file, wbSettings);
                workbook.createSheet("Report", 0);

            } catch (FileNotFoundException e) {
                Log.i("========catch FileNotFoundException===> ", "in catch block of setOutPut");
                e.printStackTrace();
                workbook = Workbook.createWorkbook(file, wbSettings);
                workbook.createSheet("Report", 0);
            }

            // In the copy branch this is the existing file's first sheet, whatever its name.
            excelSheet = workbook.getSheet(0);
            // Header captions are written to row 0 on every open, so a copied file's header row is
            // rewritten with the current captions.
            createLabel(excelSheet, mContext);
        }

     /**
      * Writes one data row at index row. Row 0 holds the captions, so data rows start at 1;
      * getRowCount on the file gives the next free index, for example 4 after a header and three
      * rows.
      */
     public void save_content(String eventNm, String date, String badgeNumber, String fName, String lName, String desig, String company, String country, String email, String landline, String mobile,
                              String city, String visitorType, String photo
            , String audio, String gender, String syncStatus, String userType, String leadType, String interestProd, String nextActionType,
                              String primaryInterest, String salesCycle, String industry, String feedback , String isStaff , String staffId ,
                              String staffFname,  String staffLname,String staffEmail , int row) {
        try {

            createContent(excelSheet, eventNm,date,badgeNumber,fName,lName,desig,company,country,email,landline,mobile,city,visitorType,photo,
                    audio,gender,syncStatus,userType,leadType,interestProd,nextActionType,primaryInterest,salesCycle,industry,feedback,row);

        } catch (Exception e) {
            // Every exception is printed and swallowed, including the NullPointerException from
            // calling this before write, so the caller gets no sign that the row was not written.
            e.printStackTrace();
        }
    }





    /**
     * Lays out all cells for the file. Run it after the last save_content and before close. A
     * failure is printed and thrown on to the caller.
     */
    public void writecontent() throws IOException {
        try {
            workbook.write();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Writes the workbook to the file and closes it. Write and IO failures (a full disk, say) are
     * printed and thrown on to the caller, so a report that was not saved is not taken for saved.
     */
    public void close() throws WriteException, IOException {
        try {
            workbook.close();
        } catch (WriteException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

        /**
         * Builds both cell formats before any caption is added, because addCaption and addLabel
         * read them from the fields. It then writes the captions into row 0, columns 0 to 20, in
         * the same column order createContent uses.
         */
        private void createLabel(WritableSheet sheet, Context mContext)
                throws WriteException {
            // Create a cell format for Arial 10 point font
            WritableFont times10pt = new WritableFont(WritableFont.ARIAL, 10);

            times = new WritableCellFormat(times10pt);

            // wrap the cells text
            times.setWrap(true);

            // Create a bold font with underlines
            WritableFont times10ptBoldUnderline = new WritableFont(
                    WritableFont.ARIAL, 10, WritableFont.BOLD, false,
                    UnderlineStyle.SINGLE);

            timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);
            // wrap the cells text
            timesBoldUnderline.setWrap(true);

            CellView cv = new CellView();
            cv.setFormat(times);
            cv.setFormat(timesBoldUnderline);
            // Autosize lets each column width follow its contents; the view is applied to the
            // columns in the loop below.
            cv.setAutosize(true);

            // Write a few headers


            addCaption(sheet,0,0,"Event Name");
            addCaption(sheet,1,0,"Date of Scanning");
            addCaption(sheet,2,0,"Badge Number");
            addCaption(sheet,3,0,"First Name");
            addCaption(sheet,4,0,"Last Name");
            addCaption(sheet,5,0,"Job Title");
            addCaption(sheet,6,0,"Company");
            addCaption(sheet,7,0,"Country");
            addCaption(sheet,8,0,"Email");
            addCaption(sheet,9,0,"Telephone");
            addCaption(sheet,10,0,"Mobile");
            // Columns 11 and 12 are the cells that createContent also links to their URLs.
            addCaption(sheet,11,0,"Photo");
            addCaption(sheet,12,0,"Audio Note");
            addCaption(sheet,13,0,"Data Status");
            addCaption(sheet,14,0,"User Type");
            addCaption(sheet,15,0,"Lead Rating");
            addCaption(sheet,16,0,"Product Interest");
            addCaption(sheet,17,0,"Next Action");
            addCaption(sheet,18,0,"Sales Cycle");
            addCaption(sheet,19,0,"Nature of Business");

            addCaption(sheet,20,0,"Notes");

            mStore = new LocalStorage(mContext);

            // i runs from 0 to 22, so columns 21 and 22, which hold no caption, get the same
            // autosize view as the 21 filled columns.
            for(int i=0;i<23;i++)
            {
                sheet.setColumnView(i, cv);
            }

        }


    /**
     * Each value goes to the fixed column whose caption createLabel wrote, all in the given row
     * and with the plain format. A WriteException stops the row part-way through and reaches
     * save_content.
     */
    private void createContent(WritableSheet sheet, String eventNm, String date, String badgeNumber, String fName, String lName, String desig, String company, String country, String email, String landline, String mobile,
                               String city, String visitorType, String photo
            , String audio, String gender, String syncStatus, String userType, String leadType, String interestProd, String nextActionType,
                               String primaryInterest, String salesCycle, String industry, String feedback , int row) throws WriteException,
            RowsExceededException {

        addLabel(sheet, 0, row, eventNm);
        addLabel(sheet, 1, row, date);
        addLabel(sheet, 2, row, badgeNumber);
        addLabel(sheet, 3, row, fName);
        addLabel(sheet, 4, row, lName);
        addLabel(sheet, 5, row, desig);
        addLabel(sheet, 6, row, company);
        addLabel(sheet, 7, row, country);
        addLabel(sheet, 8, row, email);
        addLabel(sheet, 9, row, landline);
        addLabel(sheet, 10, row, mobile);
        addLabel(sheet, 11, row, photo);
        addLabel(sheet, 12, row, audio);
        addLabel(sheet, 13, row, syncStatus);
        addLabel(sheet, 14, row, userType);
        addLabel(sheet, 15, row, leadType);
        addLabel(sheet, 16, row, interestProd);
        addLabel(sheet, 17, row, nextActionType);
        addLabel(sheet, 18, row, salesCycle);
        addLabel(sheet, 19, row, industry);
        addLabel(sheet, 20, row, feedback);

        // link the photo and audio cells to their URLs
        if (!("" + photo).equals("")) {
            try {
                // The link is added at the same column and row as the photo text cell.
                sheet.addHyperlink(new WritableHyperlink(11, row, new URL(photo)));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Same check as for the photo: empty text skips the link, and null or text without a
        // protocol ends in a printed MalformedURLException.
        if (!("" + audio).equals("")) {
            try {
                sheet.addHyperlink(new WritableHyperlink(12, row, new URL(audio)));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

    }

        /**
         * Same as addLabel but with the bold-underline format; used only for row 0.
         */
        private void addCaption(WritableSheet sheet, int column, int row, String s)
                throws RowsExceededException, WriteException {
            sheet.addCell(new Label(column, row, s, timesBoldUnderline));
        }

        private void addLabel(WritableSheet sheet, int column, int row, String s)
                throws WriteException, RowsExceededException {
            sheet.addCell(new Label(column, row, s, times));
        }

        /**
         * Returns the first sheet's row count, which includes the header row, so a header plus 3
         * data rows gives 4. That count is also the index of the next empty row. A file jxl cannot
         * parse gives 0, and a missing file throws IOException. The loop only prints indexes.
         */
        public int getRowCount(String fnm) throws IOException {
            int rCount = 0;
            File inputWorkbook = new File(fnm);
            Workbook w;
            try {

                w = Workbook.getWorkbook(inputWorkbook);
                Sheet sheet = w.getSheet(0);
                for (int i = 0; i < sheet.getRows(); i++)
                 {
                    System.out.println("I got a row " + i);
                }
                rCount = sheet.getRows();
                w.close();

            } catch (BiffException e) {
                e.printStackTrace();
            }
            return rCount;
        }

    /**
     * Static twin of the String version, so the count can be read without an instance or an output
     * file. It has the same results: header included, 0 on BiffException, IOException passed on.
     */
    public static int getRowCount(File fnm) throws IOException {
        int rCount = 0;
        Workbook w;
        try {

            w = Workbook.getWorkbook(fnm);
            Sheet sheet = w.getSheet(0);
            for (int i = 0; i < sheet.getRows(); i++)
             {
                System.out.println("I got a row " + i);
            }
            rCount = sheet.getRows();
            w.close();

        } catch (BiffException e) {
            e.printStackTrace();
        }
        return rCount;
    }


        /**
         * Prints every label and number cell of the first sheet to standard output and passes over
         * other cell types. The file comes from setOutputFile.
         */
        public void read() throws IOException {
            Workbook w;
            Cell cell;
            try {
                w = Workbook.getWorkbook(tempFile);
                // Get the first sheet
                Sheet sheet = w.getSheet(0);
                // Loop over column and lines
                for (int i = 0; i < sheet.getRows(); i++) {
                    // Columns are scanned inside rows, so output goes row by row, left to right.
                    for (int j= 0; j<sheet.getColumns() ; j++ )
                    {
                        // getCell takes column then row, so j is the column and i the row.
                        cell = sheet.getCell(j,i);
                        CellType type = cell.getType();
                        if (type == CellType.LABEL) {
                            System.out.println("I got a label " + cell.getContents());
                        }

                        if (type == CellType.NUMBER) {
                            System.out.println("I got a number "+ cell.getContents());
                            String number1 = cell.getContents();
                        }

                    }
                }
                // Reached only when the scan finishes; a BiffException from opening is printed and
                // nothing is read.
                w.close();

            } catch (BiffException e) {
                e.printStackTrace();
            }
        }


}
