package lib.base.watermark.manager;

/**
 * The app's watermark manager under the name the main screen imports; see
 * {@link com.belvilor.platcommon.manager.watermark.WatermarkManager}.
 */
public final class WatermarkManager extends com.belvilor.platcommon.manager.watermark.WatermarkManager {

    private WatermarkManager() {
    }
}
