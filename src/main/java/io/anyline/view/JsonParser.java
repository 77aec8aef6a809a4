/*
 * Turns a JSON scan configuration into scan view plugin objects, either a single plugin or a
 * SerialScanViewComposite that holds several. init looks for a "serialViewPluginComposite" object;
 * if it finds one, it creates the composite and fills it with one plugin for each entry of its
 * "viewPlugins" array, each built by parseViewPlugin. Otherwise it hands the top-level
 * "viewPlugin" object to parseViewPlugin. parseViewPlugin first stores a new ScanViewPluginConfig
 * in a static field, then builds the plugin type named by the key found under "plugin" and applies
 * the optional settings it reads from that key's object. The static fields serialComposite and
 * scanViewPluginConfig are reassigned by every call, so their values come from whichever call ran
 * last.
 */
package io.anyline.view;

import android.content.Context;
import android.util.Log;

import io.anyline.plugin.barcode.BarcodeFormat;
import io.anyline.plugin.barcode.BarcodeScanPlugin;
import io.anyline.plugin.barcode.BarcodeScanViewPlugin;
import io.anyline.plugin.document.DocumentScanPlugin;
import io.anyline.plugin.document.DocumentScanViewPlugin;
import io.anyline.plugin.id.DrivingLicenseConfig;
import io.anyline.plugin.id.DrivingLicenseFieldConfidences;
import io.anyline.plugin.id.DrivingLicenseFieldScanOptions;
import io.anyline.plugin.id.GermanIDFrontFieldConfidences;
import io.anyline.plugin.id.GermanIdFrontConfig;
import io.anyline.plugin.id.GermanIdFrontFieldScanOptions;
import io.anyline.plugin.id.IDFieldConfidences;
import io.anyline.plugin.id.IDFieldScanOptions;
import io.anyline.plugin.id.IdScanViewPlugin;
import io.anyline.plugin.id.MrzConfig;
import io.anyline.plugin.id.MrzFieldConfidences;
import io.anyline.plugin.id.MrzFieldScanOptions;
import io.anyline.plugin.licenseplate.LicensePlateScanMode;
import io.anyline.plugin.licenseplate.LicensePlateScanPlugin;
import io.anyline.plugin.licenseplate.LicensePlateScanViewPlugin;
import io.anyline.plugin.meter.MeterScanMode;
import io.anyline.plugin.meter.MeterScanPlugin;
import io.anyline.plugin.meter.MeterScanViewPlugin;
import io.anyline.plugin.ocr.AnylineCattleTagConfig;
import io.anyline.plugin.ocr.AnylineContainerConfig;
import io.anyline.plugin.ocr.AnylineOcrBaseConfig;
import io.anyline.plugin.ocr.AnylineOcrConfig;
import io.anyline.plugin.ocr.AnylineTINConfig;
import io.anyline.plugin.ocr.AnylineVINConfig;
import io.anyline.plugin.ocr.OcrScanViewPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Set in init's composite branch; a nested composite's recursive init call reassigns it before
     * the outer call adds plugins or returns it.
     */
    private static AbstractScanViewPluginComposite serialComposite;
    /**
     * Reassigned at the start of every parseViewPlugin call, so after a composite is parsed it
     * holds the config of the last view plugin parsed.
     */
    protected static ScanViewPluginConfig scanViewPluginConfig;

    /**
     * True only when the key exists and its value is not JSON null, so an explicit null counts the
     * same as an absent key.
     */
    private static boolean hasSerialViewPluginComposite(JSONObject jsonConfig) {
        try {
            return jsonConfig.has("serialViewPluginComposite") && jsonConfig.get("serialViewPluginComposite") != JSONObject.NULL;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when "viewPlugins" exists and is not JSON null; an empty array still counts as
     * present and gives a composite with no plugins.
     */
    private static boolean hasViewPlugins(JSONObject jsonConfig) {
        try {
            return jsonConfig.has("viewPlugins") && jsonConfig.get("viewPlugins") != JSONObject.NULL;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the composite, a single plugin or null. JSONExceptions are caught and turn into a
     * null result, but RuntimeExceptions that parseViewPlugin rethrows pass straight out to the
     * caller.
     */
    public static AbstractBaseScanViewPlugin init(JSONObject scanConfig, String licenseKey, Context context) {
        // A null config becomes an empty object, which has no composite key, so the single-plugin
        // branch then receives a null "viewPlugin".
        if (scanConfig == null) {
            scanConfig = new JSONObject();
        }

        // Check if config contains multiple view plugins
        if (hasSerialViewPluginComposite(scanConfig)) {
            try {
                JSONObject serialViewPluginObj = scanConfig.getJSONObject("serialViewPluginComposite");
                // getString throws when the composite has no "id"; the catch below then leaves the
                // method to return null.
                String compositeId = serialViewPluginObj.getString("id");
                // create SerialScanViewComposite
                serialComposite = new SerialScanViewComposite(compositeId);

                // parse a nested composite; this replaces the static composite
                if (hasSerialViewPluginComposite(serialViewPluginObj)) {
                    // The recursive result is discarded. The loop below adds this level's plugins
                    // to whatever composite the call left in serialComposite, and that composite
                    // is what gets returned.
                    init(serialViewPluginObj, licenseKey, context);
                }
                // initialize individual ViewPlugins
                if (hasViewPlugins(serialViewPluginObj)) {
                    try {
                        // getJSONArray throws if "viewPlugins" is not an array, which is caught
                        // below, and the empty composite is still returned.
                        JSONArray viewPluginsArray = serialViewPluginObj.getJSONArray("viewPlugins");

                        // add all the view plugins in the composite
                        for (int i = 0; i < viewPluginsArray.length(); i++) {
                            // Each array element must wrap its config in a "viewPlugin" object;
                            // getJSONObject throws for an element that does not.
                            AbstractScanViewPlugin viewPlugin = parseViewPlugin(viewPluginsArray.getJSONObject(i).getJSONObject("viewPlugin"), licenseKey, context);
                            serialComposite.add(viewPlugin);
                        }
                    } catch (JSONException e) {
                        // A failing element ends the loop, so the composite is still returned with
                        // only the plugins added before it.
                        e.printStackTrace();
                    }
                    // Reached only when "viewPlugins" is present; a composite without that key
                    // falls through to the null return.
                    return serialComposite;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // a single AnylineViewPlugin was passed
            try {
                // optJSONObject yields null when "viewPlugin" is missing, and that null is passed
                // on unchanged.
                return parseViewPlugin(scanConfig.optJSONObject("viewPlugin"), licenseKey, context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when a JSONException was caught, or when the composite had no "viewPlugins".
        return null;
    }

    /**
     * Builds one plugin from a "viewPlugin" object. The key found under "plugin" selects the type,
     * checked in a fixed order: ocrPlugin, licensePlatePlugin, idPlugin, documentPlugin,
     * barcodePlugin, meterPlugin. Returns null when "plugin" is missing or an idPlugin has no
     * recognised sub-config. Any RuntimeException, such as an unknown enum name, is logged and
     * rethrown wrapped in a new RuntimeException. JSONExceptions are not caught here and reach the
     * caller.
     */
    public static AbstractScanViewPlugin parseViewPlugin(JSONObject viewPluginconfig, String licenseKey, Context context) throws JSONException {

        JSONObject pluginConfig;
        JSONObject json = null;
        JSONObject pluginobj;
        JSONObject configObj;
        AbstractScanViewPlugin plugin = null;
        try {

            // Must run before any plugin constructor below, since each one receives this shared
            // static config.
            scanViewPluginConfig = new ScanViewPluginConfig(context, viewPluginconfig);
            String id;
            pluginConfig = viewPluginconfig.optJSONObject("plugin");

            if (pluginConfig != null) {
                // Reads the same "plugin" object as pluginConfig; when "plugin" is absent, json
                // stays null, no branch runs and null is returned.
                json = viewPluginconfig.optJSONObject("plugin");
            }
            if (json != null) {

                pluginobj = json;

                if (pluginobj != null) {
                    // Whatever this yields is passed as the id to the constructor of the plugin
                    // built below.
                    id = pluginobj.optString("id") != null ? pluginobj.optString("id") : "unknown";

                    // OCRPLUGIN
                    if (pluginobj.optJSONObject("ocrPlugin") != null) {
                        configObj = pluginobj.optJSONObject("ocrPlugin");
                        AnylineOcrBaseConfig config;

                        JSONObject containerConfig = configObj.optJSONObject("containerConfig");
                        JSONObject vinConfig = configObj.optJSONObject("vinConfig");
                        JSONObject cattleTagConfig = configObj.optJSONObject("cattleTagConfig");
                        JSONObject ocrConfig = configObj.optJSONObject("ocrConfig");
                        JSONObject tinConfig = configObj.optJSONObject("tinConfig");

                        // TINConfig
                        if (tinConfig != null) {
                            config = new AnylineTINConfig();
                            String scanMode = tinConfig.optString("scanMode");
                            boolean enableUpsideDownScan = tinConfig.optBoolean("enableUpsideDownScan");

                            // The mode is upper-cased before valueOf, so "abc" looks up ABC; a
                            // name with no matching constant throws IllegalArgumentException,
                            // which the outer catch wraps.
                            if (scanMode != null && !scanMode.equals("")) {
                                ((AnylineTINConfig) config).setScanMode(AnylineTINConfig.TINScanMode.valueOf(scanMode.toUpperCase()));
                            }

                            // Only a true value is forwarded; false or a missing key leaves the
                            // config's own setting untouched.
                            if (enableUpsideDownScan) {
                                ((AnylineTINConfig) config).enableUpsideDownScan(enableUpsideDownScan);
                            }
                        } else if (containerConfig != null) {
                            // ContainerConfig
                            config = new AnylineContainerConfig();
                            String scanMode = containerConfig.optString("scanMode");

                            // Same upper-case lookup as the TIN mode, here against
                            // ContainerScanMode.
                            if (scanMode != null && !scanMode.equals("")) {
                                ((AnylineContainerConfig) config).setScanMode(AnylineContainerConfig.ContainerScanMode.valueOf(scanMode.toUpperCase()));
                            }
                        } else if (vinConfig != null) {
                            // VinConfig
                            config = new AnylineVINConfig();
                        } else if (cattleTagConfig != null) {
                            // AnylineCattleTagConfig
                            config = new AnylineCattleTagConfig();
                        } else if (ocrConfig != null) {
                            // AnylineOcrConfig
                            config = new AnylineOcrConfig(ocrConfig);
                        } else {
                            // AnylineOcrConfig
                            config = new AnylineOcrConfig(configObj);
                        }


                        // The scan view config and the chosen OCR config are combined here; the
                        // config subtype decides what the OCR plugin reads.
                        plugin = new OcrScanViewPlugin(context, licenseKey, config, (ScanViewPluginConfig) scanViewPluginConfig, id);

                    } else if (pluginobj.optJSONObject("licensePlatePlugin") != null) {
                        // LicensePlatePlugin
                        configObj = pluginobj.optJSONObject("licensePlatePlugin");
                        // The plugin is created first because the scan mode is set on its inner
                        // scanPlugin, cast to LicensePlateScanPlugin.
                        plugin = new LicensePlateScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, id);
                        // if there are any modifications, apply them to the plugin
                        if (configObj != null) {
                            String scanMode = configObj.optString("scanMode");
                            // The isEmpty test keeps substring from running on an empty mode. The
                            // mode is reshaped to a capital first letter with the rest in lower
                            // case, so "aBC" becomes "Abc" before the LicensePlateScanMode lookup.
                            if (scanMode != null && !scanMode.isEmpty()) {
                                try {
                                    ((LicensePlateScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setScanMode(io.anyline.plugin.licenseplate.LicensePlateScanMode.valueOf(scanMode.substring(0, 1).toUpperCase() + scanMode.substring(1).toLowerCase()));
                                } catch (Exception e) {
                                    // Any failure of the lookup or cast is replaced by this
                                    // message, and the outer catch then wraps it once more.
                                    throw new RuntimeException("Country " + scanMode + "is not recognized!");
                                }
                            }
                        }

                    } else if (pluginobj.optJSONObject("idPlugin") != null) {
                        // IdPlugin
                        configObj = pluginobj.optJSONObject("idPlugin");

                        JSONObject mrzConfig = configObj.optJSONObject("mrzConfig");
                        JSONObject drivingLicenseConfig = configObj.optJSONObject("drivingLicenseConfig");
                        JSONObject germanIdFrontConfig = configObj.optJSONObject("germanIdFrontConfig");

                        // The three sub-configs are tested independently; each one found builds a
                        // plugin and replaces any plugin built before it.
                        if (germanIdFrontConfig != null && !germanIdFrontConfig.toString().equals("")) {
                            // if there are any modifications, apply them to the plugin
                            int minConfidence = germanIdFrontConfig.optInt("minConfidence");
                            // minConfidence is always set here, so a missing key sets 0, unlike
                            // the MRZ branch, which skips 0.
                            GermanIdFrontConfig idFrontConfig = new GermanIdFrontConfig();

                            JSONObject idFieldScanOptions = germanIdFrontConfig.optJSONObject("germanIdFrontFieldScanOptions");
                            JSONObject idMinFieldConfidences = germanIdFrontConfig.optJSONObject("germanIdFrontMinFieldConfidences");

                            if (idMinFieldConfidences != null && !idMinFieldConfidences.toString().equals("")) {
                                GermanIDFrontFieldConfidences idMinLieldAcceptanceParameter = new GermanIDFrontFieldConfidences();
                                // The static helper fills the freshly created confidences object
                                // from the JSON before it is attached to the config.
                                IDFieldConfidences.initDictionaryStartVariableFromJsonObject(context, idMinFieldConfidences, idMinLieldAcceptanceParameter);
                                idFrontConfig.setIdMinFieldConfidences(idMinLieldAcceptanceParameter);
                            }
                            if (idFieldScanOptions != null && !idFieldScanOptions.toString().equals("")) {
                                GermanIdFrontFieldScanOptions idFrontFieldScanOptions = new GermanIdFrontFieldScanOptions();
                                IDFieldScanOptions.initDictionaryStartVariableFromJsonObject(context, idFieldScanOptions, idFrontFieldScanOptions);
                                idFrontConfig.setIdFieldScanOptions(idFrontFieldScanOptions);
                            }
                            idFrontConfig.setMinConfidence(minConfidence);

                            boolean faceDetection = germanIdFrontConfig.optBoolean("faceDetection");
                            if (faceDetection) {
                                idFrontConfig.enableFaceDetection(faceDetection);
                            }
                            // This plugin is replaced if an mrzConfig or drivingLicenseConfig is
                            // also present, because the checks below run afterwards.
                            plugin = new IdScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, idFrontConfig, id);

                        }
                        // MRZ wins over drivingLicenseConfig through the else-if, so a block with
                        // both builds an MRZ plugin.
                        if (mrzConfig != null && !mrzConfig.toString().equals("")) {
                            MrzConfig idConfig = new MrzConfig();

                            if (mrzConfig != null && !mrzConfig.toString().equals("")) {
                                // if there are any modifications, apply them to the plugin
                                int minConfidence = mrzConfig.optInt("minConfidence");
                                JSONObject idFieldScanOptions = mrzConfig.optJSONObject("mrzFieldScanOptions");
                                JSONObject idMinFieldConfidences = mrzConfig.optJSONObject("mrzMinFieldConfidences");

                                if (idFieldScanOptions != null && !idFieldScanOptions.toString().equals("")) {
                                    MrzFieldScanOptions mrzScanOptions = new MrzFieldScanOptions();
                                    IDFieldScanOptions.initDictionaryStartVariableFromJsonObject(context, idFieldScanOptions, mrzScanOptions);
                                    idConfig.setIdFieldScanOptions(mrzScanOptions);
                                }
                                if (idMinFieldConfidences != null && !idMinFieldConfidences.toString().equals("")) {
                                    MrzFieldConfidences mrzMinFieldAcceptanceParameter = new MrzFieldConfidences();
                                    IDFieldConfidences.initDictionaryStartVariableFromJsonObject(context, idMinFieldConfidences, mrzMinFieldAcceptanceParameter);
                                    idConfig.setIdMinFieldConfidences(mrzMinFieldAcceptanceParameter);
                                }
                                // optInt gives 0 for a missing key; 0 is skipped so MrzConfig
                                // keeps its own default.
                                if (minConfidence != 0) {
                                    idConfig.setMinConfidence(minConfidence);
                                }
                            }

                            // strictMode, faceDetection and cropAndTransformID are each forwarded
                            // only when true; false or a missing key leaves the defaults.
                            boolean strictMode = mrzConfig.optBoolean("strictMode");
                            if (strictMode) {
                                idConfig.setStrictMode(strictMode);
                            }

                            boolean faceDetection = mrzConfig.optBoolean("faceDetection");
                            if (faceDetection) {
                                idConfig.enableFaceDetection(faceDetection);
                            }

                            boolean cropAndTransformID = mrzConfig.optBoolean("cropAndTransformID");
                            if (cropAndTransformID) {
                                idConfig.setCropAndTransformID(cropAndTransformID);
                            }

                            // The MRZ config, with any field options and confidences attached
                            // above, becomes the plugin's ID config.
                            plugin = new IdScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, idConfig, id);
                        } else if (drivingLicenseConfig != null && !drivingLicenseConfig.toString().equals("")) {
                            DrivingLicenseConfig drivingLicenseIdConfig = new DrivingLicenseConfig();
                            // if there are any modifications, apply them to the plugin
                            int minConfidence = drivingLicenseConfig.optInt("minConfidence");
                            JSONObject drivingLicenseFieldScanOptions = drivingLicenseConfig.optJSONObject("drivingLicenseFieldScanOptions");
                            JSONObject drivingLicenseMinFieldConfidences = drivingLicenseConfig.optJSONObject("drivingLicenseMinFieldConfidences");

                            if (drivingLicenseFieldScanOptions != null && !drivingLicenseFieldScanOptions.toString().equals("")) {
                                DrivingLicenseFieldScanOptions idDrivingLicenseScanOptions = new DrivingLicenseFieldScanOptions();
                                IDFieldScanOptions.initDictionaryStartVariableFromJsonObject(context, drivingLicenseFieldScanOptions, idDrivingLicenseScanOptions);
                                drivingLicenseIdConfig.setIdFieldScanOptions(idDrivingLicenseScanOptions);
                            }
                            if (drivingLicenseMinFieldConfidences != null && !drivingLicenseMinFieldConfidences.toString().equals("")) {
                                DrivingLicenseFieldConfidences drivingLicenseMinFieldAcceptanceParameter = new DrivingLicenseFieldConfidences();
                                IDFieldConfidences.initDictionaryStartVariableFromJsonObject(context, drivingLicenseMinFieldConfidences, drivingLicenseMinFieldAcceptanceParameter);
                                drivingLicenseIdConfig.setIdMinFieldConfidences(drivingLicenseMinFieldAcceptanceParameter);
                            }

                            // Set even when the key is missing, in which case optInt passes 0.
                            drivingLicenseIdConfig.setMinConfidence(minConfidence);

                            String scanMode = drivingLicenseConfig.optString("scanMode");
                            boolean faceDetection = drivingLicenseConfig.optBoolean("faceDetection");
                            // Upper-cased before the DrivingLicenseCountry lookup; an unknown name
                            // throws IllegalArgumentException, which the outer catch wraps.
                            if (scanMode != null && !scanMode.equals("")) {
                                ((DrivingLicenseConfig) drivingLicenseIdConfig).setScanMode(DrivingLicenseConfig.DrivingLicenseCountry.valueOf(scanMode.toUpperCase()));
                            }
                            if (faceDetection) {
                                drivingLicenseIdConfig.enableFaceDetection(faceDetection);
                            }
                            // The country mode and face detection are applied to the config before
                            // the plugin receives it.
                            plugin = new IdScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, drivingLicenseIdConfig, id);

                        }

                        // DocumentPlugin
                    } else if (pluginobj.optJSONObject("documentPlugin") != null) {
                        configObj = pluginobj.optJSONObject("documentPlugin");
                        // Created before the settings below, which are all applied to its inner
                        // scanPlugin cast to DocumentScanPlugin.
                        plugin = new DocumentScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, id);

                        // optDouble gives NaN for a missing or non-numeric value. NaN passes the
                        // != 0 test, so the isNaN check is what skips it; an explicit 0 is skipped
                        // as well. Example: 1.41 is forwarded, while an absent key is not.
                        if (configObj.optDouble("documentRatios") != 0 && !Double.valueOf(configObj.optDouble("documentRatios")).isNaN()) {
                            ((DocumentScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setDocumentRatios(configObj.optDouble("documentRatios"));
                        }
                        if (configObj.optDouble("maxDocumentRatioDeviation") != 0 && !Double.valueOf(configObj.optDouble("maxDocumentRatioDeviation")).isNaN()){
                            ((DocumentScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setMaxDocumentRatioDeviation(configObj.optDouble("maxDocumentRatioDeviation"));

                        }
                        // Only a true value is forwarded.
                        if(configObj.optBoolean("postProcessingEnabled")) {
                            ((DocumentScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setPostProcessingEnabled(configObj.optBoolean("postProcessingEnabled"));
                        }

                        // Width and height come from optDouble, so a missing one is passed as NaN.
                        if(configObj.optJSONObject("maxOutputResolution") != null) {
                            ((DocumentScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setMaxDocumentOutputResolution(configObj.optJSONObject("maxOutputResolution").optDouble("width"), configObj.optJSONObject("maxOutputResolution").optDouble("height"));
                        }
                    } else if (pluginobj.optJSONObject("barcodePlugin") != null) {
                        configObj = pluginobj.optJSONObject("barcodePlugin");
                        JSONArray barcodeFormatOptions = configObj.optJSONArray("barcodeFormatOptions");
                        // A missing or empty array skips this block, and the plugin keeps its
                        // default formats.
                        if (barcodeFormatOptions != null && barcodeFormatOptions.length() != 0) {
                            BarcodeFormat[] barcodeFormats = new BarcodeFormat[barcodeFormatOptions.length()];
                            for (int i = 0; i < barcodeFormatOptions.length(); i++) {
                                try {
                                    // valueOf uses the element's text exactly as written, with no
                                    // case change; a name with no match throws
                                    // IllegalArgumentException naming that element, which the
                                    // outer catch wraps.
                                    barcodeFormats[i] = BarcodeFormat.valueOf(barcodeFormatOptions.get(i).toString());
                                } catch (Exception e) {
                                    throw new IllegalArgumentException("The barcode format is wrong " + barcodeFormatOptions.get(i).toString());
                                }
                            }
                            // The formats are applied only after every element has been parsed, so
                            // one bad entry stops the plugin from being built at all.
                            plugin = new BarcodeScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, id);
                            ((BarcodeScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setBarcodeFormats(barcodeFormats);
                        } else {
                            plugin = new BarcodeScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, id);
                        }
                        // MeterPlugin
                    } else if (pluginobj.optJSONObject("meterPlugin") != null) {
                        configObj = pluginobj.optJSONObject("meterPlugin");
                        // Created first so the settings below can be applied to it and to its
                        // inner MeterScanPlugin.
                        plugin = new MeterScanViewPlugin(context, licenseKey, (ScanViewPluginConfig) scanViewPluginConfig, id);
                        // if there are any modifications, apply them to the plugin
                        if (configObj != null) {
                            String scanMode = configObj.optString("scanMode");
                            // The mode is looked up exactly as written, with no case change, and
                            // is set on the view plugin itself, not on its scanPlugin.
                            if (scanMode != null && !scanMode.isEmpty()) {
                                ((MeterScanViewPlugin) plugin).setScanMode(MeterScanMode.valueOf(scanMode));
                            }

                            // optString gives an empty string for a missing key, so the regex and
                            // the whitelist are forwarded only when non-empty.
                            String validationRegex = configObj.optString("serialNumberValidationRegex");
                            if (validationRegex != null && !validationRegex.isEmpty()) {
                                ((MeterScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setSerialNumberValidationRegex(validationRegex);
                            }
                            String whitelist = configObj.optString("serialNumberCharWhitelist");
                            if (whitelist != null && !whitelist.isEmpty()) {
                                ((MeterScanPlugin) ((AbstractScanViewPlugin) plugin).scanPlugin).setSerialNumberCharWhitelist(whitelist);
                            }
                        }

                    } else {
                        // A "plugin" object with none of the known keys ends here; the outer catch
                        // wraps this exception.
                        throw new IllegalArgumentException("Incompatible scanPlugin set");
                    }
                }

            }

        } catch (RuntimeException re) {
            // Logs under the tag of AnylineViewConfig and rethrows with the original exception as
            // the cause, so callers receive a RuntimeException wrapping it.
            Log.d(at.nineyards.anyline.camera.AnylineViewConfig.TAG, "Invalid JSON File" + re.getMessage());
            throw new RuntimeException(re);
        }
        // Null when no "plugin" object was given, or when an idPlugin held none of the three
        // sub-configs.
        return plugin;
    }

}
