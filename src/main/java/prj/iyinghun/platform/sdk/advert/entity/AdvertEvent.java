/*
 * Purchase data for an advert report; payInfo is final and created with each event, so callers
 * fill it in place.
 */
package prj.iyinghun.platform.sdk.advert.entity;

/**
 * 广告事件
 */
public class AdvertEvent {

  /** 支付信息 */
  public final PayInfo payInfo = new PayInfo();

  public static class PayInfo {
    /** 支付金额 */
    public int amount;
    /** true - 支付成功 */
    public boolean success;
  }
}
