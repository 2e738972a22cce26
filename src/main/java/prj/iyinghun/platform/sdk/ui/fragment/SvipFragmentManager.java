package prj.iyinghun.platform.sdk.ui.fragment;

/**
 * svip 网页窗口，与游戏精灵窗口同一实现（viewType 选页面）
 */
public class SvipFragmentManager extends GameSpiritFragmentManager {
}
