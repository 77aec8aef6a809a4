package io.anyline.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import at.nineyards.anyline.R;
import at.nineyards.anyline.util.AssetUtil;

import io.anyline.util.ColorValidationUtil;
import io.anyline.util.JSONUtil;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Config Object for creating a DocumentScanView
 */
public class DocumentScanViewConfig{

    // general
    private DocumentScanViewEnums.ScanMode scanMode = DocumentScanViewEnums.ScanMode.SINGLE_PAGE;
    private boolean postProcessing = false;

    // constraints
    private boolean[][] scanFormats;

    // reducePictureSize
    private int maxSizeSmall = 854;
    private int maxSizeMedium = 1366;
    private int maxSizeLarge = 1920;
    /**
     * The custom size is not part of the small < medium < large check in invalidateProperties.
     */
    private int maxSizeCustom = 1024;
    private boolean allowChangeCustomSize = true;
    private DocumentScanViewEnums.ReducePictureSizeOption reducePictureSizeOption = DocumentScanViewEnums.ReducePictureSizeOption.NO_REDUCE_SIZE;
    /**
     * The default custom ratio is 2:3 (short side to long side). Both sides must be nonzero to
     * pass validation.
     */
    private int customRatioValueShortSide = 2;
    private int customRatioValueLongSide = 3;

    private SharedPreferences sharedPreferences;

    // bottomBar
    private DocumentScanViewEnums.BottomBarControl[] bottomBarControls;
    /**
     * Parallel to bottomBarControls, so index i gives the width of slot i.
     */
    private int[] bottomBarWidths;
    private DocumentScanViewEnums.BottomBarControl[] bottomBarExtensionControls;

    // colors
    private int colorTintControls, colorTintControlsDisabled, colorTintManualPictureButton, colorTextMessage, colorBackgroundMessage, colorTextHint, colorBackgroundHint, colorTextBottomBar, colorBackgroundBottomBar, colorDivider;
    private String tintControlsHex = "#007acc", tintControlsDisabledHex = "#c0c0c0", tintManualPictureButtonHex = "#e52d00", textMessageHex = "#1a1a1a", backgroundMessageHex = "#99d6ff", textHintHex = "#1a1a1a", backgroundHintHex = "#32adff", textBottomBarHex = "#1a1a1a", backgroundBottomBarHex = "#e5e5e5", dividerHex =  "#0099ff";

    /**
     * Kept for resource strings in exception messages and for color validation.
     */
    private Context context;
    private Boolean showCancelOnCropView = false;

    /**
     * Default constructor
     *
     * @param context - Android Context
     */
    public DocumentScanViewConfig(Context context){
        // A null JSON means only the defaults apply. Stored user settings are not read until
        // getSharedPreferences is called.
        loadFromJson(context,null);
    }


    /**
     * Constructor that reads the DocumentScanViewConfig from a json file in an android asset folder
     *
     * @param context - Android Context
     * @param assetName - name of the json asset file in the anyline assets
     */
    public DocumentScanViewConfig(Context context, String assetName) {
        JSONObject jsonObject;
        try {
            jsonObject = AssetUtil.getAnylineAssetsJson(context, assetName);
            // Keys are lowercased recursively, so every lookup in loadFromJson uses lowercase key
            // names. JSON keys therefore match regardless of their case in the asset.
            jsonObject = JSONUtil.recursiveJsonKeyConverterToLower(jsonObject);
            loadFromJson(context, jsonObject);
        } catch (IOException e) {
            // Checked exceptions are wrapped so the constructor needs no throws clause. A missing
            // or malformed asset fails construction.
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Constructor that reads the DocumentScanViewConfig from a json object
     *
     * @param context - Android Context
     * @param jsonObject - JSONObject
     */
    public DocumentScanViewConfig(Context context, JSONObject jsonObject){

        try {
            jsonObject = JSONUtil.recursiveJsonKeyConverterToLower(jsonObject);
            loadFromJson(context, jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Every constructor ends here. Fields start at their declared defaults, the arrays and colors
     * are rebuilt, and then only the keys present in the JSON override them. A missing key always
     * leaves its default in place.
     */
    private void loadFromJson(Context context, JSONObject jsonObject){

        this.context = context;

        // init json object
        if(jsonObject == null){
            jsonObject = new JSONObject();
        }

        // The same preferences file backs getSharedPreferences, the setUser* methods and
        // clearUserSettings. The key strings used in those methods must stay identical.
        sharedPreferences = context.getSharedPreferences("DocScanViewConfig", Context.MODE_PRIVATE);

        // init scanFormats
        scanFormats = new boolean[DocumentScanViewEnums.ScanRatio.values().length][DocumentScanViewEnums.ScanOrientation.values().length];
        // All formats start disabled and only the JSON or stored user values can enable them.
        for(int i = 0; i< DocumentScanViewEnums.ScanRatio.values().length; i++){
            for(int j = 0; j< DocumentScanViewEnums.ScanOrientation.values().length; j++) {
                scanFormats[i][j] = false;
            }
        }

        // init bottomBarControls
        bottomBarControls = new DocumentScanViewEnums.BottomBarControl[5];
        bottomBarWidths = new int[5];
        Arrays.fill(bottomBarControls, DocumentScanViewEnums.BottomBarControl.EMPTY);
        bottomBarControls[0] = DocumentScanViewEnums.BottomBarControl.CANCEL;
        bottomBarControls[1] = DocumentScanViewEnums.BottomBarControl.MANUAL_PICTURE;
        bottomBarControls[2] = DocumentScanViewEnums.BottomBarControl.OK;
        // Every slot starts at width 1, including EMPTY slots.
        Arrays.fill(bottomBarWidths, (int) 1);

        // init bottomBarExtension controls
        bottomBarExtensionControls = new DocumentScanViewEnums.BottomBarControl[4];
        Arrays.fill(bottomBarExtensionControls,  DocumentScanViewEnums.BottomBarControl.EMPTY);
        bottomBarExtensionControls[0] = DocumentScanViewEnums.BottomBarControl.FLASH;
        bottomBarExtensionControls[1] = DocumentScanViewEnums.BottomBarControl.SCAN_MODE;


        // init colors
        colorTintControls = Color.parseColor(tintControlsHex);
        colorTintControlsDisabled = Color.parseColor(tintControlsDisabledHex);
        colorTintManualPictureButton = Color.parseColor(tintManualPictureButtonHex);
        colorTextMessage = Color.parseColor(textMessageHex);
        colorBackgroundMessage = Color.parseColor(backgroundMessageHex);
        colorTextHint = Color.parseColor(textHintHex);
        colorBackgroundHint = Color.parseColor(backgroundHintHex);
        colorTextBottomBar = Color.parseColor(textBottomBarHex);
        colorBackgroundBottomBar = Color.parseColor(backgroundBottomBarHex);
        colorDivider = Color.parseColor(dividerHex);

        // read from json (settings)
        if(jsonObject.has("scanmode")){
            scanMode = DocumentScanViewEnums.ScanMode.fromString(jsonObject.optString("scanmode"));
        }

        if(jsonObject.has("enablepostprocessing")){
            postProcessing = jsonObject.optBoolean("enablepostprocessing");
        }

        if(jsonObject.has("showcanceloncropview")){
            showCancelOnCropView = jsonObject.optBoolean("showcanceloncropview");
        }

        // read from json (reducePictureSize)
        JSONObject reducePictureSize = jsonObject.optJSONObject("reducepicturesize");
        if(reducePictureSize != null) {
            if (reducePictureSize.has("allowchangecustomsize")) {
                allowChangeCustomSize = reducePictureSize.optBoolean("allowchangecustomsize");
            }
            if (reducePictureSize.has("option")) {
                reducePictureSizeOption = DocumentScanViewEnums.ReducePictureSizeOption.fromString(reducePictureSize.optString("option"));
            }
            if (reducePictureSize.has("maxsizesmall")) {
                maxSizeSmall = reducePictureSize.optInt("maxsizesmall");
            }
            if (reducePictureSize.has("maxsizemedium")) {
                maxSizeMedium = reducePictureSize.optInt("maxsizemedium");
            }
            if (reducePictureSize.has("maxsizelarge")) {
                maxSizeLarge = reducePictureSize.optInt("maxsizelarge");
            }
            if (reducePictureSize.has("maxsizecustom")) {
                maxSizeCustom = reducePictureSize.optInt("maxsizecustom");
            }
        }

        // read from json (constraint)
        JSONObject constraints = jsonObject.optJSONObject("scanformat");
        if(constraints != null) {
            if (constraints.has("a4portrait")) {
                // The table is indexed by getValue() of ratio and orientation. The array is sized
                // from values().length, so each getValue() must stay below that length.
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("A4").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = constraints.optBoolean("a4portrait");
            }
            if (constraints.has("a4landscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("A4").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = constraints.optBoolean("a4landscape");
            }
            if (constraints.has("complimentslipportrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("ComplimentSlip").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = constraints.optBoolean("complimentslipportrait");
            }
            if (constraints.has("complimentsliplandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("ComplimentSlip").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = constraints.optBoolean("complimentsliplandscape");
            }
            if (constraints.has("businesscardportrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("BusinessCard").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = constraints.optBoolean("businesscardportrait");
            }
            if (constraints.has("businesscardlandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("BusinessCard").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = constraints.optBoolean("businesscardlandscape");
            }
            if (constraints.has("letterportrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("Letter").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = constraints.optBoolean("letterportrait");
            }
            if (constraints.has("letterlandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("Letter").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = constraints.optBoolean("letterlandscape");
            }
            if (constraints.has("customratioportrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("CustomRatio").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = constraints.optBoolean("customratioportrait");
            }
            if (constraints.has("customratiolandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("CustomRatio").getValue() ][DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = constraints.optBoolean("customratiolandscape");
            }

            if (constraints.has("customratiovalueshortside")) {
                customRatioValueShortSide = constraints.optInt("customratiovalueshortside");
            }
            if (constraints.has("customratiovaluelongside")) {
                customRatioValueLongSide = constraints.optInt("customratiovaluelongside");
            }
        }

        // read from json (bottomBar)
        JSONObject bottomBar = jsonObject.optJSONObject("bottombar");
        if(bottomBar != null){
            for (int i = 0; i < 5; i ++){
                // The keys are "position0" through "position4". A missing position, control or
                // width keeps that slot's default.
                JSONObject position = bottomBar.optJSONObject("position"+String.valueOf(i));
                if(position != null) {
                    if (position.has("control")) {
                        bottomBarControls[i] = DocumentScanViewEnums.BottomBarControl.fromString(position.optString("control"));
                    }
                    if (position.has("width")) {
                        bottomBarWidths[i] = position.optInt("width");
                    }
                }
            }
        }


        // read from json (bottomBarExtension)
        JSONObject bottomBarExtension = jsonObject.optJSONObject("bottombarextension");
        if(bottomBarExtension != null){
            for (int i = 0; i < 4; i ++){
                // The keys are "line0" through "line3". Each one holds a control name string
                // directly, not an object.
                if(bottomBarExtension.has("line"+String.valueOf(i))){
                    bottomBarExtensionControls[i] = DocumentScanViewEnums.BottomBarControl.fromString(bottomBarExtension.optString("line"+String.valueOf(i)));
                }
            }
        }

        // read from json (colors)
        JSONObject colors = jsonObject.optJSONObject("colors");
        if(colors != null) {
            if(colors.has("tintcontrols")){
                tintControlsHex = readColor(colors, "tintcontrols");
            }
            // This parse runs even when the key is absent, using whichever hex string is current.
            // The same holds for each color below.
            colorTintControls = Color.parseColor(tintControlsHex);

            if(colors.has("tintcontrolsdisabled")){
                tintControlsDisabledHex = readColor(colors, "tintcontrolsdisabled");
            }
            colorTintControlsDisabled = Color.parseColor(tintControlsDisabledHex);

            if(colors.has("tintmanualpicturebutton")){
                tintManualPictureButtonHex = readColor(colors, "tintmanualpicturebutton");
            }
            colorTintManualPictureButton = Color.parseColor(tintManualPictureButtonHex);

            if(colors.has("textmessage")){
                textMessageHex = readColor(colors, "textmessage");
            }
            colorTextMessage = Color.parseColor(textMessageHex);

            if(colors.has("backgroundmessage")){
                backgroundMessageHex = readColor(colors, "backgroundmessage");
            }
            colorBackgroundMessage = Color.parseColor(backgroundMessageHex);

            if(colors.has("texthint")){
                textHintHex = readColor(colors, "texthint");
            }
            colorTextHint = Color.parseColor(textHintHex);

            if(colors.has("backgroundhint")){
                backgroundHintHex = readColor(colors, "backgroundhint");
            }
            colorBackgroundHint = Color.parseColor(backgroundHintHex);

            if(colors.has("textbottombar")){
                textBottomBarHex = readColor(colors, "textbottombar");
            }
            colorTextBottomBar = Color.parseColor(textBottomBarHex);

            if(colors.has("backgroundbottombar")){
                backgroundBottomBarHex = readColor(colors, "backgroundbottombar");
            }
            colorBackgroundBottomBar = Color.parseColor(backgroundBottomBarHex);

            if(colors.has("divider")){
                dividerHex = readColor(colors, "divider");
            }
            colorDivider = Color.parseColor(dividerHex);
        }

    }

    /**
     * The value is expected without a leading "#", which is added only after validation. For
     * example, "007acc" becomes "#007acc". An empty or invalid value yields an empty string.
     */
    private String readColor(JSONObject colors, String id){
        String color = colors.optString(id);
        if(!color.isEmpty() && ColorValidationUtil.isColorValid(context, color)) {
            color = "#" + color;
        }else{
            color = "";
        }
        return color;
    }

    /**
     * Loads the values the user stored through the setUser* methods, so it must run after
     * construction or it would be overwritten. A setting is only taken from the preferences when
     * its bar control exists, because that control is where the user changes it. Each read falls
     * back to the current value, so an empty preferences file changes nothing.
     */
    public void getSharedPreferences() {

        if (containsControl(DocumentScanViewEnums.BottomBarControl.PICTURE_RESIZE)) {
            // The stored custom size is ignored when changing it is not allowed, so the configured
            // maxSizeCustom wins.
            if (allowChangeCustomSize) {
                maxSizeCustom = sharedPreferences.getInt("ReducePictureSize_maxSizeCustom", maxSizeCustom);
            }
            // The option is stored as its int value and converted back with fromInt.
            reducePictureSizeOption = DocumentScanViewEnums.ReducePictureSizeOption.fromInt(sharedPreferences.getInt("ReducePictureSize_Option", reducePictureSizeOption.getValue()));
        }

        if (containsControl(DocumentScanViewEnums.BottomBarControl.SCAN_MODE)) {
            scanMode = DocumentScanViewEnums.ScanMode.fromInt(sharedPreferences.getInt("ScanMode", scanMode.getValue()));
        }

        if (containsControl(DocumentScanViewEnums.BottomBarControl.FORMAT)) {
            customRatioValueShortSide = sharedPreferences.getInt("CustomRatioValueShortSide", customRatioValueShortSide);
            customRatioValueLongSide = sharedPreferences.getInt("CustomRatioValueLongSide", customRatioValueLongSide);

            // Only stored keys override the format table. These key names must equal what
            // setUserScanFormat builds by concatenating StringFromInt of the ratio and the
            // orientation, otherwise the user's choice is never read back.
            if (sharedPreferences.contains("A4Portrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("a4").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = sharedPreferences.getBoolean("A4Portrait", true);
            }
            if (sharedPreferences.contains("A4Landscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("a4").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = sharedPreferences.getBoolean("A4Landscape", true);
            }
            if (sharedPreferences.contains("ComplimentSlipPortrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("ComplimentSlip").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = sharedPreferences.getBoolean("ComplimentSlipPortrait", true);
            }
            if (sharedPreferences.contains("ComplimentSlipLandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("ComplimentSlip").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = sharedPreferences.getBoolean("ComplimentSlipLandscape", true);
            }
            if (sharedPreferences.contains("BusinessCardPortrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("BusinessCard").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = sharedPreferences.getBoolean("BusinessCardPortrait", true);
            }
            if (sharedPreferences.contains("BusinessCardLandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("BusinessCard").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = sharedPreferences.getBoolean("BusinessCardLandscape", true);
            }
            if (sharedPreferences.contains("LetterPortrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("Letter").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = sharedPreferences.getBoolean("LetterPortrait", true);
            }
            if (sharedPreferences.contains("LetterLandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("Letter").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = sharedPreferences.getBoolean("LetterLandscape", true);
            }
            if (sharedPreferences.contains("CustomRatioPortrait")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("CustomRatio").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Portrait").getValue()] = sharedPreferences.getBoolean("CustomRatioPortrait", true);
            }
            if (sharedPreferences.contains("CustomRatioLandscape")) {
                scanFormats[ DocumentScanViewEnums.ScanRatio.fromString("CustomRatio").getValue() ][ DocumentScanViewEnums.ScanOrientation.fromString("Landscape").getValue()] = sharedPreferences.getBoolean("CustomRatioLandscape", true);
            }
        }
    }

    /**
     * Validate config object
     *
     */
    public void invalidateProperties(){
        if(maxSizeSmall >= maxSizeMedium){
            throw new ConfigException(context.getResources().getString(R.string.maxSize_small_lt_medium));
        }

        if(maxSizeMedium >= maxSizeLarge){
            throw new ConfigException(context.getResources().getString(R.string.maxSize_medium_lt_large));
        }

        // OK is required whenever multiple pages can be scanned, either fixed by MULTIPLE_PAGES or
        // switchable through a SCAN_MODE control.
        if(containsControl(DocumentScanViewEnums.BottomBarControl.SCAN_MODE) || scanMode == DocumentScanViewEnums.ScanMode.MULTIPLE_PAGES ){
            if(!containsControl(DocumentScanViewEnums.BottomBarControl.OK)){
                throw new ConfigException(context.getResources().getString(R.string.ok_control_missing));
            }
        }

        // The reverse rule is that OK is rejected in fixed single-page mode. Together with the
        // check above, OK must be present exactly when SCAN_MODE is a control or the mode is
        // MULTIPLE_PAGES.
        if(containsControl(DocumentScanViewEnums.BottomBarControl.OK) ){
            if(!containsControl(DocumentScanViewEnums.BottomBarControl.SCAN_MODE) && scanMode == DocumentScanViewEnums.ScanMode.SINGLE_PAGE){
                throw new ConfigException(context.getResources().getString(R.string.ok_control_not_required));
            }
        }

        // CANCEL, OK and MANUAL_PICTURE are allowed only in the main bar, never on an extension
        // line.
        if(containsExtensionControl(DocumentScanViewEnums.BottomBarControl.CANCEL) || containsExtensionControl(DocumentScanViewEnums.BottomBarControl.OK) || containsExtensionControl(DocumentScanViewEnums.BottomBarControl.MANUAL_PICTURE)){
            throw new ConfigException(context.getResources().getString(R.string.ok_cancel_manual_not_on_extension));
        }

        for(int i = 0; i < 5; i++){
            Log.i("Config", "---------------- place, control: " + i + "  " + bottomBarControls[i]);
        }
        for(int j = 0; j < 4; j++){
            Log.i("Config", "---------------- place, control: " + j + "  " + bottomBarExtensionControls[j]);
        }

        // Each control may appear at most once across both bars combined. This relies on
        // fromInt(k) covering every BottomBarControl constant.
        for(int k = 0; k < DocumentScanViewEnums.BottomBarControl.values().length; k++){
            if(countControlOccurrences(DocumentScanViewEnums.BottomBarControl.fromInt(k)) > 1){
                throw new ConfigException(context.getResources().getString(R.string.duplicate_control_not_allowed));
            }
        }

        // Only zero is rejected here. Any other int, including a negative one, passes.
        if(customRatioValueShortSide == 0 || customRatioValueLongSide == 0){
            throw new ConfigException(context.getResources().getString(R.string.custom_ratio_value_must_not_be_null));
        }

        // An extension line with controls needs at least one non-EMPTY control in the main bar.
        if(countBottomBarControls() == 0 && countBottomBarExtensionControls() > 0){
            throw new ConfigException(context.getResources().getString(R.string.bottombar_empty_extension_not));
        }

    }

    /**
     * Searches the main bar first, then the extension lines. A control found in either one counts.
     */
    private Boolean containsControl(DocumentScanViewEnums.BottomBarControl control){

        for(int place=0; place < 5; place++){
            if(bottomBarControls[place] == control){
                return true;
            }
        }

        for(int place=0; place < 4; place++){
            if(bottomBarExtensionControls[place] == control){
                return true;
            }
        }

        return false;
    }

    /**
     * Searches the extension lines only, unlike containsControl.
     */
    private Boolean containsExtensionControl(DocumentScanViewEnums.BottomBarControl control){
        for(int place=0; place < 4; place++){
            if(bottomBarExtensionControls[place] == control){
                return true;
            }
        }
        return false;
    }

    /**
     * EMPTY always counts as 0, so any number of empty slots never counts as a duplicate.
     */
    private int countControlOccurrences(DocumentScanViewEnums.BottomBarControl control){

        if(control == DocumentScanViewEnums.BottomBarControl.EMPTY){
            return 0;
        }else{
            int countOccurrences = 0;
            for (int place = 0; place < 5; place++) {
                if (bottomBarControls[place] == control) {
                    countOccurrences++;
                }
            }

            for (int place = 0; place < 4; place++) {
                if (bottomBarExtensionControls[place] == control) {
                    countOccurrences++;
                }
            }

            if (countOccurrences > 1) Log.i("DSVC", countOccurrences + " bottom bar controls: " + control);
            return countOccurrences;
        }
    }
    /**
     * Counts the main-bar slots that are not EMPTY, out of 5.
     */
    private int countBottomBarControls(){
        int count = 0;
        for (int place = 0; place < 5; place++) {
            if (bottomBarControls[place] != DocumentScanViewEnums.BottomBarControl.EMPTY) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the extension lines that are not EMPTY, out of 4.
     */
    private int countBottomBarExtensionControls(){
        int count = 0;
        for (int place = 0; place < 4; place++) {
            if (bottomBarExtensionControls[place] != DocumentScanViewEnums.BottomBarControl.EMPTY) {
                count++;
            }
        }
        return count;
    }

    /**
     * Get reduce picture size options as {@link io.anyline.view.DocumentScanViewEnums.ReducePictureSizeOption}
     * @return {@link io.anyline.view.DocumentScanViewEnums.ReducePictureSizeOption} reduce picture size option as enum
     */
    public DocumentScanViewEnums.ReducePictureSizeOption getReducePictureSizeOption(){
        return reducePictureSizeOption;
    }

    /**
     * Set reduce picture size options
     * @param selected selected {@link io.anyline.view.DocumentScanViewEnums.ReducePictureSizeOption}
     */
    public void setReducePictureSizeOption(DocumentScanViewEnums.ReducePictureSizeOption selected){
        reducePictureSizeOption = selected;
    }

    /**
     * Set reduce picture size option and store it in the shared preferences
     * @param optionId
     */
    public void setUserReducePictureSizeOption(DocumentScanViewEnums.ReducePictureSizeOption optionId){
        // The in-memory value changes at once. apply() writes to disk asynchronously, and the
        // stored int is read back by getSharedPreferences.
        reducePictureSizeOption = optionId;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt("ReducePictureSize_Option", optionId.getValue());
        prefsEditor.apply();
    }

    /**
     * Get maximum size for picture in SMALL size
     * @return int
     */
    public int getReducePictureSize_maxSizeSmall(){
        return maxSizeSmall;
    }

    /**
     * Set maximum size for picture in SMALL size
     * @param maxSizeSmall
     */
    public void setReducePictureSize_maxSizeSmall(int maxSizeSmall){
        this.maxSizeSmall = maxSizeSmall;
    }

    /**
     * Get maximum size for picture in MEDIUM size
     * @return int
     */
    public int getReducePictureSize_maxSizeMedium(){
        return maxSizeMedium;
    }

    /**
     * Set maximum size for picture in MEDIUM size
     * @param maxSizeMedium
     */
    public void setReducePictureSize_maxSizeMedium(int maxSizeMedium){
        this.maxSizeMedium = maxSizeMedium;
    }

    /**
     * Get maximum size for picture in LARGE size
     * @return int
     */
    public int getReducePictureSize_maxSizeLarge(){
        return maxSizeLarge;
    }

    /**
     * Set maximum size for picture in LARGE size
     * @param maxSizeLarge
     */
    public void setReducePictureSize_maxSizeLarge(int maxSizeLarge){
        this.maxSizeLarge = maxSizeLarge;
    }

    /**
     * Get maximum size value for the reduction of the picture in CUSTOM size
     * @return int
     */
    public int getReducePictureSize_maxSizeCustom(){
        return maxSizeCustom;
    }

    /**
     * Set maximum size value for the reduction of the picture in CUSTOM size
     * @param maxSizeCustom
     */
    public void setReducePictureSize_maxSizeCustom(int maxSizeCustom){
        this.maxSizeCustom = maxSizeCustom;
    }

    /**
     * Set maximum size value for the reduction of the picture in CUSTOM size
     * and store it in the shared preferences
     * @param maxSizeCustom
     */

    public void setUserReducePictureSize_maxSizeCustom(int maxSizeCustom){
        // Stored under the key that getSharedPreferences reads only when allowChangeCustomSize is
        // true.
        this.maxSizeCustom = maxSizeCustom;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt("ReducePictureSize_maxSizeCustom", maxSizeCustom);
        prefsEditor.apply();
    }

    /**
     * Get if to allow user to change custom value for max size
     * @return boolean if use can change the value of the custom size
     */
    public boolean getReducePictureSize_AllowChangeCustomSize() {
        return allowChangeCustomSize;
    }

    /**
     * Set if to allow user to change custom value for max size
     * @param allowChangeCustomSize
     */
    public void setReducePictureSize_AllowChangeCustomSize(boolean allowChangeCustomSize) {
        this.allowChangeCustomSize = allowChangeCustomSize;
    }

    /**
     * Get current scan format
     * @param ratio {@link io.anyline.view.DocumentScanViewEnums.ScanRatio}
     * @param orientation {@link io.anyline.view.DocumentScanViewEnums.ScanOrientation}
     * @return boolean if constraint on scanFormats with given ratio and orientation is set
     */
    public boolean getScanFormat( DocumentScanViewEnums.ScanRatio ratio, DocumentScanViewEnums.ScanOrientation orientation){
        return scanFormats[ratio.getValue()][orientation.getValue()];
    }

    /**
     * Set if a format is allowed to be scanned
     * @param ratio {@link io.anyline.view.DocumentScanViewEnums.ScanRatio}
     * @param orientation {@link io.anyline.view.DocumentScanViewEnums.ScanOrientation}
     * @param constraint
     */
    public void setScanFormat( DocumentScanViewEnums.ScanRatio ratio, DocumentScanViewEnums.ScanOrientation orientation, boolean constraint){
        scanFormats[ratio.getValue()][orientation.getValue()] = constraint;
    }

    /**
     * Set if a format is allowed to be scanned and store it in the shared preferences
     * @param ratio {@link io.anyline.view.DocumentScanViewEnums.ScanRatio}
     * @param orientation {@link io.anyline.view.DocumentScanViewEnums.ScanOrientation}
     * @param enabled
     */
    public void setUserScanFormat( DocumentScanViewEnums.ScanRatio ratio, DocumentScanViewEnums.ScanOrientation orientation, boolean enabled){
        scanFormats[ratio.getValue()][orientation.getValue()] = enabled;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // The key is the ratio string followed by the orientation string. It must match the keys
        // checked in getSharedPreferences.
        prefsEditor.putBoolean(DocumentScanViewEnums.ScanRatio.StringFromInt(ratio.getValue())+ DocumentScanViewEnums.ScanOrientation.StringFromInt(orientation.getValue()), enabled);
        prefsEditor.apply();
    }

    /**
     * Get custom ratio short side
     * @return int
     */
    public int getCustomRatioValueShortSide(){
        return customRatioValueShortSide;
    }

    /**
     * Set custom ratio short side
     * @param value value of the shorter side of the custom format ratio
     */
    public void setCustomRatioValueShortSide(int value){
        customRatioValueShortSide = value;
    }

    /**
     * Set custom ratio short side and store it in the shared preferences
     * @param value
     */
    public void setUserCustomRatioValueShortSide(int value) {
        this.customRatioValueShortSide = value;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Read back by getSharedPreferences only when a FORMAT control exists.
        prefsEditor.putInt("CustomRatioValueShortSide", value);
        prefsEditor.apply();
    }

    /**
     * Get custom ratio long side
     * @return int
     */
    public int getCustomRatioValueLongSide(){
        return customRatioValueLongSide;
    }

    /**
     * Set custom ratio long side
     * @param value value of the longer side of the custom format ratio
     */
    public void setCustomRatioValueLongSide(int value){
        customRatioValueLongSide = value;
    }

    /**
     * Set custom ratio long side and store it in the shared preferences
     * @param value
     */
    public void setUserCustomRatioValueLongSide(int value) {
        this.customRatioValueLongSide = value;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt("CustomRatioValueLongSide", value);
        prefsEditor.apply();
    }

    /**
     * Get configured bottom bar control
     * @param index between 0 and 4
     * @return {@link io.anyline.view.DocumentScanViewEnums.BottomBarControl} desired control
     */
    public DocumentScanViewEnums.BottomBarControl getBottomBarControl(int index){
        // Only the upper bound is checked. A negative index reaches the array and raises
        // ArrayIndexOutOfBoundsException. The limit 5 is passed into the message.
        if(index >= 5){
            throw  new ConfigException(context.getResources().getString(R.string.index_in_bottom_bar_too_high, 5));
        }
        return bottomBarControls[index];
    }

    /**
     * Set bottom bar control button
     * @param index between 0 and 4
     * @param bottomBarControls controls from {@link io.anyline.view.DocumentScanViewEnums.BottomBarControl} to set on the bottom bar
     */
    public void setBottomBarControl(int index , DocumentScanViewEnums.BottomBarControl bottomBarControls){
        if(index >= 5){
            throw  new ConfigException(context.getResources().getString(R.string.index_in_bottom_bar_too_high, 5));

        }
        this.bottomBarControls[index] = bottomBarControls;
    }

    /**
     * Get bottom bar extensions controls
     * @param index between 0 and 3
     * @return {@link io.anyline.view.DocumentScanViewEnums.BottomBarControl} desired control
     */
    public DocumentScanViewEnums.BottomBarControl getBottomBarExtensionControl(int index){
        // The extension bar has four lines, so indices 0 to 3 are valid. As above, a negative
        // index is not checked here.
        if(index >= 4){
            throw  new ConfigException(context.getResources().getString(R.string.index_in_bottom_bar_too_high, 4));
        }
        return bottomBarExtensionControls[index];
    }

    /**
     * Set bottom bar extension controls
     * @param index between 0 and 3
     * @param bottomBarExtensionControls controls from {@link io.anyline.view.DocumentScanViewEnums.BottomBarControl} to set on an extension line
     */
    public void setBottomBarExtensionControl(int index , DocumentScanViewEnums.BottomBarControl bottomBarExtensionControls){
        if(index >= 4){
            throw  new ConfigException(context.getResources().getString(R.string.index_in_bottom_bar_too_high, 4));
        }
        this.bottomBarExtensionControls[index] = bottomBarExtensionControls;
    }

    /**
     * Get width of a given bottom bar position
     * @param index between 0 and 4
     * @return int width
     */
    public int getBottomBarWidth(int index){
        if(index >= 5){
            throw  new ConfigException(context.getResources().getString(R.string.index_in_bottom_bar_too_high, 5));
        }
        return bottomBarWidths[index];
    }

    /**
     * Set width of a given bottom bar position
     * @param index between 0 and 4
     * @param width
     */
    public void setBottomBarWidth(int index, int width){
        if(index >= 5){
            throw  new ConfigException(context.getResources().getString(R.string.index_in_bottom_bar_too_high, 5));
        }
        this.bottomBarWidths[index] = width;
    }

    /**
     * Get scan mode as {@link io.anyline.view.DocumentScanViewEnums.ScanMode} enum
     * @return enum {@link io.anyline.view.DocumentScanViewEnums.ScanMode}
     */
    public DocumentScanViewEnums.ScanMode getScanMode() {
        return scanMode;
    }

    /**
     * Set scan mode using {@link io.anyline.view.DocumentScanViewEnums.ScanMode} enum object
     * @param scanMode
     */
    public void setScanMode(DocumentScanViewEnums.ScanMode scanMode){
        this.scanMode = scanMode;
    }

    /**
     * Set scan mode for user and store it in the shared preferences
     * @param newScanMode
     */
    public void setUserScanMode(DocumentScanViewEnums.ScanMode newScanMode) {
        this.scanMode = newScanMode;
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Read back by getSharedPreferences only when a SCAN_MODE control exists.
        prefsEditor.putInt("ScanMode", newScanMode.getValue());
        prefsEditor.apply();
    }


    /**
     * Get post processing setting on the image
     * @return boolean
     */
    public boolean getPostProcessing() {
        return postProcessing;
    }

    /**
     * Set post processing setting on the image
     * @param postProcessing
     */
    public void setPostProcessing(boolean postProcessing) {
        this.postProcessing = postProcessing;
    }


    /**
     * Get the color used as tint on several controlElement buttons
     * @return int color
     */
    public int getColorTintControls() {
        return colorTintControls;
    }

    /**
     * Set color in HEX format of the color used as tint on several controlElement buttons
     * @param colorTintControls {@link String} HEX color string
     */
    public void setColorTintControls(String colorTintControls) {
        // The argument must be hex without "#". An input that fails validation is ignored, and
        // both the hex string and the parsed color keep their previous values. The other color
        // setters follow the same rule.
        if(ColorValidationUtil.isColorValid(context, colorTintControls)) {
            tintControlsHex = "#" + colorTintControls;
            this. colorTintControls = Color.parseColor(tintControlsHex);
        }
    }

    /**
     * Get the color used as tint on several controlElement buttons if they are disabled
     * @return int color
     */
    public int getColorTintControlsDisabled() {
        return colorTintControlsDisabled;
    }

    /**
     * Set color in HEX format of the color used as tint on several controlElement buttons if they are disabled
     * @param colorTintControlsDisabled {@link String} String HEX color string
     */
    public void setColorTintControlsDisabled(String colorTintControlsDisabled) {
        if(ColorValidationUtil.isColorValid(context, colorTintControlsDisabled)) {
            tintControlsDisabledHex = "#" + colorTintControlsDisabled;
            this.colorTintControlsDisabled = Color.parseColor(tintControlsDisabledHex);
        }
    }

    /**
     * Get the color used as tint on the ManualPicture Button
     * @return int color
     */
    public int getColorTintManualPictureButton() {
        return colorTintManualPictureButton;
    }

    /**
     * Set color in HEX format of the color used as tint on the ManualPicture Button
     * @param colorTintManualPictureButton {@link String} HEX color string
     */
    public void setColorTintManualPictureButton(String colorTintManualPictureButton) {
        if(ColorValidationUtil.isColorValid(context, colorTintManualPictureButton)) {
            tintManualPictureButtonHex = "#" + colorTintManualPictureButton;
            this. colorTintManualPictureButton = Color.parseColor(tintManualPictureButtonHex);
        }
    }

    /**
     * Get the color used as text color for the Message Views
     * @return int color
     */
    public int getColorTextMessage() {
        return colorTextMessage;
    }

    /**
     * Set color in HEX format of the color used as text color for the Message Views
     * @param colorTextMessage {@link String} HEX color string
     */
    public void setColorTextMessage(String colorTextMessage) {
        if(ColorValidationUtil.isColorValid(context, colorTextMessage)) {
            textMessageHex = "#" + colorTextMessage;
            this. colorTextMessage = Color.parseColor(textMessageHex);
        }
    }

    /**
     * Get the color used as background color for the Message Views
     * @return int color
     */
    public int getColorBackgroundMessage() {
        return colorBackgroundMessage;
    }

    /**
     * Set color in HEX format of the color used as background color for the Message Views
     * @param colorBackgroundMessage {@link String} HEX color string
     */
    public void setColorBackgroundMessage(String colorBackgroundMessage) {
        if(ColorValidationUtil.isColorValid(context, colorBackgroundMessage)) {
            backgroundMessageHex = "#" + colorBackgroundMessage;
            this. colorBackgroundMessage = Color.parseColor(backgroundMessageHex);
        }
    }

    /**
     * Get the color used as text color for the Hint Views
     * @return int color
     */
    public int getColorTextHint() {
        return colorTextHint;
    }

    /**
     * Set color in HEX format of the color used as text color for the Hint Views
     * @param colorTextHint {@link String} HEX color string
     */
    public void setColorTextHint(String colorTextHint) {
        if(ColorValidationUtil.isColorValid(context, colorTextHint)) {
            textHintHex = "#" + colorTextHint;
            this. colorTextHint = Color.parseColor(textHintHex);
        }
    }

    /**
     * Get the color used as background color for the Hint Views
     * @return int color
     */
    public int getColorBackgroundHint() {
        return colorBackgroundHint;
    }

    /**
     * Set color in HEX format of the color used as background color for the Hint Views
     * @param colorBackgroundHint {@link String} HEX color string
     */
    public void setColorBackgroundHint(String colorBackgroundHint) {
        if(ColorValidationUtil.isColorValid(context, colorBackgroundHint)) {
            backgroundHintHex = "#" + colorBackgroundHint;
            this. colorBackgroundHint = Color.parseColor(backgroundHintHex);
        }
    }

    /**
     * Get the color used as text color for the Bottom Bar Text Button
     * @return int color
     */
    public int getColorTextBottomBar() {
        return colorTextBottomBar;
    }

    /**
     * Set color in HEX format of the color used as text color for the Bottom Bar Text Button
     * @param colorTextBottomBar {@link String} HEX color string
     */
    public void setColorTextBottomBar(String colorTextBottomBar) {
        if(ColorValidationUtil.isColorValid(context, colorTextBottomBar)) {
            textBottomBarHex = "#" + colorTextBottomBar;
            this. colorTextBottomBar = Color.parseColor(textBottomBarHex);
        }
    }

    /**
     * Get the color used as background color for the Bottom Bar View
     * @return int color
     */
    public int getColorBackgroundBottomBar() {
        return colorBackgroundBottomBar;
    }

    /**
     * Set color in HEX format of the color used as background color for the Bottom Bar View
     * @param colorBackgroundBottomBar {@link String} HEX color string
     */
    public void setColorBackgroundBottomBar(String colorBackgroundBottomBar) {
        if(ColorValidationUtil.isColorValid(context, colorBackgroundBottomBar)) {
            backgroundBottomBarHex = "#" + colorBackgroundBottomBar;
            this. colorBackgroundBottomBar = Color.parseColor(backgroundBottomBarHex);
        }
    }

    /**
     * Get the color of the divider
     * @return int color
     */
    public int getColorDivider() {
        return colorDivider;
    }

    /**
     * Set color in HEX format of the divider
     * @param colorDivider {@link String} HEX color string
     */
    public void setColorDivider(String colorDivider) {
        if(ColorValidationUtil.isColorValid(context, colorDivider)) {
            dividerHex = "#" + colorDivider;
            this. colorDivider = Color.parseColor(dividerHex);
        }
    }

    /**
     * Get cancel button showing on crop view, defaults to false
     * @return boolean
     */
    public boolean getShowCancelOnCropView() {
        return showCancelOnCropView;
    }
    /**
     * Set cancel button showing on crop view, defaults to false
     * @param showCancelOnCropView
     */
    public void setShowCancelOnCropView(boolean showCancelOnCropView) {
        this.showCancelOnCropView = showCancelOnCropView;
    }

    public void clearUserSettings(){
        // commit() writes synchronously, unlike the apply() in the setters. Only the stored values
        // are removed; the fields in this object keep their current values.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Unchecked, so config errors surface at runtime from invalidateProperties and the index
     * checks. Because it is an inner class, each instance is tied to a config object.
     */
    final class ConfigException extends RuntimeException  {
        ConfigException(String message) {
            super(message);
        }
    }
}
