/*
 * Runs its scan-view plugins one at a time, in the insertion order of `scanViewPlugins`. `start`
 * or `startWithId` clears earlier results and starts one plugin. Each plugin result is stored by
 * plugin id. The current plugin is then stopped, the index advances and the next plugin is
 * started. `getId`, `getCutoutRect` and `getScanViewPluginConfig` all read the plugin at
 * `currentPluginIndex`. After the last plugin has finished, these return null.
 */
package io.anyline.view;

import io.anyline.plugin.ScanResult;

import java.util.ArrayList;

public class SerialScanViewComposite extends AbstractScanViewPluginComposite {

    private boolean cancelOnResult = true;
    /**
     * Position of the active plugin in the map's insertion order. After the last plugin's result
     * it equals the plugin count, so every current-plugin lookup then finds nothing.
     */
    private int currentPluginIndex = 0;

    public SerialScanViewComposite(
            String id
    ) {
        super(id);
    }

    @Override
    public void setCancelOnResult(boolean cancelOnResult) {
        this.cancelOnResult = cancelOnResult;
    }

    @Override
    public boolean getCancelOnResult() {
        return cancelOnResult;
    }

    // Plugins are ordered by their insertion into the map; returns null for an out-of-range index.
    private AbstractScanViewPlugin getPluginAt(int index) {
        if (index < 0 || index >= this.scanViewPlugins.size()) {
            return null;
        }

        // Builds a fresh array of all values on each call, so each lookup costs time in proportion
        // to the plugin count.
        Object item = this.scanViewPlugins.values().toArray()[index];
        return (AbstractScanViewPlugin) item;
    }

    @Override
    public String getId() {
        return this.getPluginAt(this.currentPluginIndex) != null ? this.getPluginAt(this.currentPluginIndex).getId() : null;
    }


    @Override
    protected void fireOnPluginResult(ScanResult scanResult) {
        // Base-class listeners get the result before the index moves to the next plugin.
        super.fireOnPluginResult(scanResult);
        AbstractScanViewPlugin plugin = this.getPluginAt(this.currentPluginIndex);
        // Results are keyed by plugin id, so a second result with the same id replaces the first.
        scanResults.put(scanResult.getPluginId(), scanResult);
        if (plugin != null) {
            plugin.stop();
            // Uses the finished plugin's cutout and id. Example: with three plugins, a result at
            // index 2 stops that plugin and sets the index to 3. The size check then fails, so no
            // further plugin starts.
            this.notifyUIChangeListener(this.getCutoutRect(), plugin.getId());
            this.currentPluginIndex++;
            if (this.currentPluginIndex < this.scanViewPlugins.size()) {
                plugin = this.getPluginAt(this.currentPluginIndex);
                if (plugin != null) {
                    plugin.start();
                    this.notifyDelayListener();
                    this.notifyUIChangeListener(this.getCutoutRect());
                    this.notifyUIChangeListener(this.getScanViewPluginConfig().getVisualFeedbackConfig());
                }
            }
        }
    }

    @Override
    public void start() {
        scanResults.clear();
        this.currentPluginIndex = 0;
        AbstractScanViewPlugin plugin = this.getPluginAt(this.currentPluginIndex);
        if (plugin != null) {
            this.notifyDelayListener();
            this.notifyUIChangeListener(this.getScanViewPluginConfig());
            plugin.start();
        }
    }

    public void startWithId(String id) {
        scanResults.clear();
        // Finds the id's position among the keys in insertion order; for example, the second key
        // gives index 1.
        this.currentPluginIndex = this.scanViewPlugins.containsKey(id) ? new ArrayList<>(this.scanViewPlugins.keySet()).indexOf(id) : -1;
        AbstractScanViewPlugin plugin = this.getPluginAt(this.currentPluginIndex);
        this.notifyUIChangeListener(this.getCutoutRect());
        this.notifyUIChangeListener(this.getScanViewPluginConfig().getVisualFeedbackConfig());
        plugin.start();
    }


    @Override
    public CutoutRect getCutoutRect() {
        // Fetches the current plugin again by its id from the map. Returns null when no plugin
        // exists at the current index.
        return this.getPluginAt(this.currentPluginIndex) != null && this.getPluginAt(this.currentPluginIndex).getId() != null ? this.scanViewPlugins.get(this.getPluginAt(this.currentPluginIndex).getId()).getCutoutRect() : null;
    }

    @Override
    public ScanViewPluginConfig getScanViewPluginConfig() {
        return this.getPluginAt(this.currentPluginIndex) != null && this.getPluginAt(this.currentPluginIndex).getId() != null ? this.scanViewPlugins.get(this.getPluginAt(this.currentPluginIndex).getId()).getScanViewPluginConfig() : null;
    }

    @Override
    public void setDelayScanTime() {
        this.scanViewPlugins.get(this.getPluginAt(this.currentPluginIndex).getId()).getScanPlugin()
                .setDelayScanTime(this.getScanViewPluginConfig().getDelayStartScanTime());
    }
}
