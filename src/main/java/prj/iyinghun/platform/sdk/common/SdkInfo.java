/*
 * Process-wide holder for the screen orientation the game passes in; it stays 0 until
 * setOrientation runs.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * SDK运行信息
 */
public final class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();

    public static SdkInfo getInstance() {
        return instance;
    }

    /** 游戏传入的屏幕方向 */
    private int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
