// Stand-in for a ShareSDK app-defined platform (cn.sharesdk.framework.CustomPlatform); the app only tests
// for this type.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
