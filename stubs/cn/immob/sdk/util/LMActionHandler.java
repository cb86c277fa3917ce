// Stand-in for the Lmmob (immob) SDK's probe class cn.immob.sdk.util.LMActionHandler.
package cn.immob.sdk.util;

public class LMActionHandler {
}
