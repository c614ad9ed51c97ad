// Stand-in for Fabric's kit base type.
package io.fabric.sdk.android;

/**
 * Neither generic nor abstract in any method, unlike Fabric's Kit.
 */
public abstract class Kit {
}
