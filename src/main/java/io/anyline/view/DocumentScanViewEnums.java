/*
 * Holds the enums that configure document scanning: page ratio, orientation, bottom-bar controls,
 * scan mode and picture-size reduction. Four of them carry an explicit int value, with a
 * SparseArray reverse index filled in a static block. For these, valueOf(int) and fromInt return
 * null for an unknown key. Every fromString lower-cases its input and falls back to a fixed
 * default instead of failing, but a null input throws NullPointerException. BottomBarControl
 * stores no value and maps ints by hand in declaration order.
 */
package io.anyline.view;

import android.util.SparseArray;

/**
 * Enum for defining various document-scan related settings.
 */
public class DocumentScanViewEnums {

    /**
     * Int values match declaration order, but lookups go through byValue rather than ordinal().
     */
    public enum ScanRatio {
        A4(0),
        COMPLIMENTSLIP(1),
        BUSINESSCARD(2),
        LETTER(3),
        CUSTOMRATIO(4);

        /**
         * Key stored in byValue and returned by getValue.
         */
        private int value;

        private ScanRatio(int value) {
            this.value = value;
        }

        /**
         * Enum static fields are initialized after the constants, so values() is complete when
         * this block runs. Keys must stay unique, since SparseArray.put overwrites an existing
         * key.
         */
        private static SparseArray<ScanRatio> byValue = new SparseArray<ScanRatio>();
        static {
            for (ScanRatio num: ScanRatio.values()) {
                byValue.put(num.value, num);
            }
        }

        /**
         * Overloads the built-in valueOf(String). Returns null for a key with no constant, e.g. 7.
         */
        public static ScanRatio valueOf (int key) {
            return byValue.get(key);
        }

        public final int getValue() {
            return value;
        }

        /**
         * Case-insensitive match on the constant name; any unknown text yields A4.
         */
        public static ScanRatio fromString(String from) {

            String from_ = from.toLowerCase();
            if(from_.equals("a4")) {
                return A4;
            }
            else if(from_.equals("complimentslip")) {
                return COMPLIMENTSLIP;
            }
            else if(from_.equals("businesscard")) {
                return BUSINESSCARD;
            }
            else if(from_.equals("letter")) {
                return LETTER;
            }
            else if(from_.equals("customratio")) {
                return CUSTOMRATIO;
            }

            return A4;
        }

        /**
         * Same as valueOf(int). So 5 returns null, while unknown text passed to fromString still
         * gets a default.
         */
        public static ScanRatio fromInt(int from ){
            return ScanRatio.valueOf(from);
        }


        /**
         * Display name for a stored int, e.g. 2 gives "BusinessCard". Values outside 0 to 4 return
         * an empty string instead of throwing.
         */
        public static String StringFromInt(int from ){

            if (from == 0)
                return "A4";
            else if (from == 1)
                return "ComplimentSlip";
            else if (from == 2)
                return "BusinessCard";
            else if (from == 3)
                return "Letter";
            else if (from == 4)
                return "CustomRatio";

            return "";
        }
    }

    /**
     * Same value and lookup scheme as ScanRatio. fromString defaults to PORTRAIT, and
     * StringFromInt returns an empty string for anything but 0 and 1.
     */
    public enum ScanOrientation {
        PORTRAIT(0),
        LANDSCAPE(1);

        private int value;

        private ScanOrientation(int value) {
            this.value = value;
        }

        private static SparseArray<ScanOrientation> byValue = new SparseArray<ScanOrientation>();
        static {
            for (ScanOrientation num: ScanOrientation.values()) {
                byValue.put(num.value, num);
            }
        }

        public static ScanOrientation valueOf (int key) {
            return byValue.get(key);
        }

        public final int getValue() {
            return value;
        }

        public static ScanOrientation fromString(String from) {

            String from_ = from.toLowerCase();
            if(from_.equals("portrait")) {
                return PORTRAIT;
            }
            else if(from_.equals("landscape")) {
                return LANDSCAPE;
            }
            return PORTRAIT;
        }

        public static ScanOrientation fromInt(int from ){
            return ScanOrientation.valueOf(from);
        }

        public static String StringFromInt(int from ){

            if (from == 0)
                return "Portrait";
            else if (from == 1)
                return "Landscape";

            return "";
        }
    }

    /**
     * This enum has no int field. fromInt hard-codes 0 to 7 in declaration order, so reordering or
     * inserting constants means updating fromInt too. Unmatched strings and ints both become
     * EMPTY.
     */
    public enum BottomBarControl {
        FLASH,
        SCAN_MODE,
        MANUAL_PICTURE,
        CANCEL,
        OK,
        FORMAT,
        PICTURE_RESIZE,
        EMPTY;

        public static BottomBarControl fromString(String from) {
            String from_ = from.toLowerCase();
            if(from_.equals("flash")) {
                return FLASH;
            }
            else if(from_.equals("scan_mode")) {
                return SCAN_MODE;
            }
            else if(from_.equals("manual_picture")) {
                return MANUAL_PICTURE;
            }
            else if(from_.equals("cancel")) {
                return CANCEL;
            }
            else if(from_.equals("ok")) {
                return OK;
            }
            else if(from_.equals("format")) {
                return FORMAT;
            }
            else if(from_.equals("picture_resize")) {
                return PICTURE_RESIZE;
            }
            else if(from_.equals("empty")) {
                return EMPTY;
            }
            return EMPTY;
        }

        public static BottomBarControl fromInt(int from){
            if(from == 0 ) {
                return FLASH;
            }
            else if(from == 1) {
                return SCAN_MODE;
            }
            else if(from == 2) {
                return MANUAL_PICTURE;
            }
            else if(from == 3) {
                return CANCEL;
            }
            else if(from == 4) {
                return OK;
            }
            else if(from == 5) {
                return FORMAT;
            }
            else if(from == 6) {
                return PICTURE_RESIZE;
            }
            else if(from == 7) {
                return EMPTY;
            }
            return EMPTY;
        }
    }

    /**
     * Same value and lookup scheme as ScanRatio.
     */
    public enum ScanMode {
        SINGLE_PAGE(0),
        MULTIPLE_PAGES(1);

        private int value;

        private ScanMode(int value) {
            this.value = value;
        }

        private static SparseArray<ScanMode> byValue = new SparseArray<ScanMode>();
        static {
            for (ScanMode num: ScanMode.values()) {
                byValue.put(num.value, num);            }
        }

        public static ScanMode valueOf (int key) {
            return byValue.get(key);
        }

        public final int getValue() {
            return value;
        }

        /**
         * Unknown text yields MULTIPLE_PAGES, the second constant, not SINGLE_PAGE.
         */
        public static ScanMode fromString(String from) {
            String from_ = from.toLowerCase();
            if(from_.equals("single_page")) {
                return SINGLE_PAGE;
            }
            else if(from_.equals("multiple_pages")) {
                return MULTIPLE_PAGES;
            }
            return MULTIPLE_PAGES;
        }

        public static ScanMode fromInt(int from ){
            return ScanMode.valueOf(from);
        }
    }

    /**
     * fromString falls back to NO_REDUCE_SIZE, while fromInt returns null for ints outside 0 to 4.
     */
    public enum ReducePictureSizeOption {
        NO_REDUCE_SIZE(0),
        SMALL(1),
        MEDIUM(2),
        LARGE(3),
        CUSTOM(4);

        private int value;

        private ReducePictureSizeOption(int value) {
            this.value = value;
        }

        private static SparseArray<ReducePictureSizeOption> byValue = new SparseArray<ReducePictureSizeOption>();
        static {
            for (ReducePictureSizeOption num: ReducePictureSizeOption.values()) {
                byValue.put(num.value, num);
            }
        }

        public static ReducePictureSizeOption valueOf (int key) {
            return byValue.get(key);
        }

        public final int getValue() {
            return value;
        }


        public static ReducePictureSizeOption fromString(String from) {
            String from_ = from.toLowerCase();
            if(from_.equals("no_reduce_size")) {
                return NO_REDUCE_SIZE;
            }
            else if(from_.equals("small")) {
                return SMALL;
            }
            else if(from_.equals("medium")) {
                return MEDIUM;
            }
            else if(from_.equals("large")) {
                return LARGE;
            }
            else if(from_.equals("custom")) {
                return CUSTOM;
            }

            return NO_REDUCE_SIZE;
        }

        public static ReducePictureSizeOption fromInt(int from ){
            return ReducePictureSizeOption.valueOf(from);
        }
    }
}
